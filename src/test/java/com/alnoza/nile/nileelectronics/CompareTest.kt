/*
 * Robolectric tests for the compare activity: each test seeds phone documents and comparelist rows
 * through open, builds the activity, drains queued work with idle, then drives slot views and
 * dialogs. Results are checked both on screen and in the comparelist table. The helpers find views
 * by resource name and treat a zero layout height as hidden. Clicks that open a dialog are
 * followed by reading the latest dialog. Adding a phone goes either through the RecyclerView of
 * recently viewed phones, which needs a manual measure and layout, or through the search box,
 * execute button and ListView of the add dialog.
 */
package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The compare screen (issue 5): its three slots, feature dialogs, removal and the add-a-phone dialog. */
@RunWith(RobolectricTestRunner::class)
class CompareTest {
    /**
     * Only `yes` varies, and it sets all six feature flags together; the other values are the same
     * for every phone. The expected strings come from them: Rear Camera "48" plus Second Camera
     * "12" with Dual Camera true shows as "48 + 12 Mp Dual Camera", and Ram "4" with Ram 2 "6"
     * shows as "4/6 GB".
     */
    private fun phone(name: String, yes: Boolean) = hashMapOf<String, Any>("Phone Name" to name, "Image0" to "http://img/$name.png",
            "Rear Camera" to "48", "Dual Camera Available?" to true, "Second Camera Resolution" to "12", "Front Camera" to "16",
            "Battery" to 4000L, "Graphics" to "Adreno 630", "Simcard Type" to "Dual Nano", "Processor" to "Snapdragon 845",
            "Colors Available" to "black, blue", "Screen Size" to "6.2", "Android Version" to "9.0", "UI Name" to "One UI",
            "Image Resolution" to "1440x2960", "Pixel Density" to "529", "Bluetooth Version" to "5.0", "Ram" to "4",
            "Internal Storage" to "64", "Varient 2" to "true", "Ram 2" to "6", "Internal Storage 2" to "128",
            "Faceid Available?" to yes, "Fingerprint Available?" to yes, "Iris Available?" to yes, "IR Available?" to yes,
            "Radio Available?" to yes, "NFC Available?" to yes)

    /**
     * Each comparelist row becomes one "id name" string, such as "p1 Alpha". Sorting makes the
     * assertions independent of row order.
     */
    private fun compared() = rows("comparelist", "id", "name").map { it.joinToString(" ") }.sorted()
    /**
     * Index i is the document p(i+1), so p2 is Beta and p5 is Gamma Pro; open relies on this to
     * name comparelist rows.
     */
    private val phones = listOf("Alpha", "Beta", "Gamma", "Delta", "Gamma Pro")
    /** Seeds mobile_data p1..p5 (phones; Beta has none of the features) and opens compare with the given ids compared. */
    private fun open(vararg ids: String): ActivityController<compare> {
        // i != 1 gives every phone all six features except Beta (p2).
        phones.forEachIndexed { i, n -> seed("mobile_data/p${i + 1}", phone(n, i != 1)) }
        // An id like "p3" drops its first character, giving 3, and so phones[2], "Gamma". Ids
        // outside p1..p5 make toInt or the index lookup throw.
        ids.forEach { sqlRow("comparelist", "id" to it, "name" to phones[it.drop(1).toInt() - 1]) }
        // setup runs the lifecycle up to resumed; the idle call after it lets queued loads finish
        // before any assertion.
        val c = Robolectric.buildActivity(compare::class.java).setup()
        idle()
        return c
    }
    /**
     * The id is resolved from its name so loops can build names like "battery_2". An unknown name
     * gives 0, findViewById then returns null, and reading text throws.
     */
    private fun text(a: compare, name: String) = a.findViewById<TextView>(a.resources.getIdentifier(name, "id", a.packageName)).text.toString()
    private fun names(a: compare) = (1..3).map { text(a, "phonename_$it") }
    /**
     * The screen collapses views by height, not visibility, so a height of 0 counts as hidden.
     */
    private fun shown(a: compare, id: Int) = a.findViewById<View>(id).layoutParams.height != 0
    /**
     * Returns whatever dialog was shown last, so the click must actually open one or a stale
     * dialog comes back.
     */
    private fun clickAdd(a: compare, id: Int): Dialog {
        a.findViewById<View>(id).performClick()
        idle()
        return ShadowDialog.getLatestDialog()
    }
    /**
     * A RecyclerView in the dialog has no child views until it is measured and laid out. This
     * forces a layout exactly 1080 px wide and at most 4000 px tall.
     */
    private fun laidOut(v: ViewGroup): ViewGroup {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        v.layout(0, 0, 1080, v.measuredHeight)
        return v
    }
    /** The rows of the dialog's search list as its adapter draws them (a phone already compared gets a blank row). */
    private fun searchRows(d: Dialog): List<View> {
        // getView with a null convertView inflates each row fresh, including the blank rows that
        // lack the name view.
        val list = d.findViewById<ListView>(R.id.add_search_list)
        return (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
    }

    @Test
    fun comparesUpToThreePhonesWithTheirFields() {
        // Four ids are compared but there are only three slots, so Delta (p4) is left off the
        // screen.
        val a = open("p1", "p2", "p3", "p4").get()
        assertEquals(listOf("Alpha", "Beta", "Gamma"), names(a))
        for (n in 1..3) {
            // The expected values are the same in every slot because all phones share their spec
            // values; the colors come out uppercased.
            val expected = mapOf("rearcam" to "48 + 12 Mp Dual Camera", "frontcam" to "16 Mp", "battery" to "4000 mAh",
                    "graphics" to "Adreno 630", "simtype" to "Dual Nano", "processor" to "Snapdragon 845", "colors" to "BLACK, BLUE",
                    "screensize" to "6.2 Inches", "androidv" to "9.0", "ui" to "One UI", "imagereso" to "1440x2960",
                    "pixelden" to "529 PPI", "btv" to "V5.0", "ram" to "4/6 GB", "internal" to "64/128 GB")
            for ((field, value) in expected) assertEquals("${field}_$n", value, text(a, "${field}_$n"))
            for (f in listOf("faceid", "fingerprint", "iris", "ir", "radio", "nfc"))
                // Slot 2 holds Beta, whose feature flags are all false.
                assertEquals("${f}_$n", if (n == 2) "No" else "Yes", text(a, "${f}_$n"))
            // A filled slot keeps its add button collapsed.
            assertFalse(shown(a, a.resources.getIdentifier("compare_add_$n", "id", a.packageName)))
        }
    }

    @Test
    fun featureCellsOpenTheirDialogInEverySlot() {
        // The order here must match the yes, no and slot2 lists, which are read by the same index
        // i.
        val features = listOf("faceid", "fingerprint", "iris", "ir", "radio", "nfc")
        // Titles are compared verbatim, double spaces and mixed capitals included.
        val yes = listOf("Faceid  Available" to R.drawable.faceid_logo, "Fingerprint  Available" to R.drawable.fingerprint_logo,
                "Iris Scanner  Available" to R.drawable.iris_logo, "IR Available" to R.drawable.ir_logo,
                "Radio Available" to R.drawable.radio_logo, "NFC Available" to R.drawable.nfc_logo)
        val no = listOf("Faceid  Not Available" to R.drawable.faceid_no_logo, "Fingerprint Not  Available" to R.drawable.fingerprint_no_logo,
                "Iris Scanner Not  Available" to R.drawable.iris_no_logo, "IR Not Available" to R.drawable.ir_no_logo,
                "Radio Not Available" to R.drawable.radio_no_logo, "NFC Not Available" to R.drawable.nfc_no_logo)
        // Slot 2 has its own titles and the accept_logo / illegal icons.
        val slot2 = listOf("Faceid", "Fingerprint", "Iris", "Infrared", "FM Radio", "NFC")
        // One activity serves both passes, so the second pass also checks that the open screen
        // follows the reseeded documents.
        val c = open("p1", "p2", "p3")
        for (available in listOf(true, false)) {
            // Only p1..p3 are reseeded, with all features set to `available`.
            listOf("Alpha", "Beta", "Gamma").forEachIndexed { i, n -> seed("mobile_data/p${i + 1}", phone(n, available)) }
            for (n in 1..3) for ((i, f) in features.withIndex()) {
                val a = c.get()
                a.findViewById<View>(a.resources.getIdentifier("${f}_$n", "id", a.packageName)).performClick()
                idle()
                val d = ShadowDialog.getLatestDialog() as AlertDialog
                // The slot-2 branches must come before the plain `available` check, otherwise slot
                // 2 would expect the shared titles.
                val (title, icon) = when {
                    n == 2 && available -> "${slot2[i]} Available" to R.drawable.accept_logo
                    n == 2 -> "${slot2[i]} not Available" to R.drawable.illegal
                    available -> yes[i]
                    else -> no[i]
                }
                assertEquals("${f}_$n", title, shadowOf(d).title.toString())
                assertEquals("${f}_$n", icon, shadowOf(d).iconId)
                assertEquals("Ok", d.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
                // Pressing Ok must dismiss the dialog before the next cell is clicked, so
                // getLatestDialog returns the new one.
                d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                idle()
                assertFalse(d.isShowing)
            }
        }
    }

    @Test
    fun cancelRemovesThePhoneAndEmptySlotsOfferAdd() {
        val c = open("p1", "p2", "p3")
        // Keeps the first instance so the end of the test can show it stops updating.
        val first = c.get()
        // c.get() is fetched again after each cancel because the controller's activity is
        // replaced.
        c.get().findViewById<View>(R.id.compare_cancel_2).performClick()
        idle()
        assertEquals(listOf("p1 Alpha", "p3 Gamma"), compared())
        // The remaining phones shift left: Gamma moves from slot 3 to slot 2, and the last slot is
        // offered for adding.
        assertEquals(listOf("Alpha", "Gamma", "Add A Phone"), names(c.get()))
        c.get().findViewById<View>(R.id.compare_cancel_1).performClick()
        idle()
        val a = c.get()
        assertEquals(listOf("p3 Gamma"), compared())
        assertEquals(listOf("Gamma", "Add A Phone", "Add A Phone"), names(a))
        // Only empty slots show the add button, and only filled slots show the cancel button.
        assertEquals(listOf(false, true, true), listOf(R.id.compare_add_1, R.id.compare_add_2, R.id.compare_add_3).map { shown(a, it) })
        assertEquals(listOf(true, false, false), listOf(R.id.compare_cancel_1, R.id.compare_cancel_2, R.id.compare_cancel_3).map { shown(a, it) })
        // A later edit of a compared phone shows on the open screen only, not on the ones the recreates destroyed.
        seed("mobile_data/p3", phone("Gamma", true).apply { put("Battery", 5000L) })
        // Gamma now sits in slot 1 of the current screen but sat in slot 3 of the first one.
        assertEquals("5000 mAh", text(a, "battery_1"))
        assertEquals("4000 mAh", text(first, "battery_3"))
    }

    @Test
    fun addsARecentlyViewedPhoneButNotOneAlreadyCompared() {
        val c = open("p1")
        // p1 is recent but already compared; the times 5, 4 and 3 are stored as strings.
        sqlRow("recentviewed", "id" to "p1", "time" to "5")
        sqlRow("recentviewed", "id" to "p2", "time" to "4")
        sqlRow("recentviewed", "id" to "p3", "time" to "3")
        // Opening the dialog again lists the recent phones again.
        clickAdd(c.get(), R.id.compare_add_3).dismiss()
        val d = clickAdd(c.get(), R.id.compare_add_2)
        // laidOut returns its argument typed as ViewGroup, so it is cast back.
        val recycler = laidOut(d.findViewById<RecyclerView>(R.id.add_recycler)) as RecyclerView
        val items = (recycler.adapter as compare.similarrecycler).currentchannelvideos
        // p1 is missing because it is already compared; the list is sorted since its order is not
        // asserted.
        assertEquals(listOf("Beta p2 http://img/Beta.png", "Gamma p3 http://img/Gamma.png"), items.map { "${it.title} ${it.id} ${it.imageid}" }.sorted())
        // Beta's row is found by its title rather than by position, which the layout order would
        // decide.
        val beta = (0 until recycler.childCount).map { recycler.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.comp_rec_title).text.toString() == "Beta" }
        beta.findViewById<Button>(R.id.comp_rec_add_bt).performClick()
        idle()
        // The dialog came from slot 2's add button, and Beta fills that slot.
        assertEquals(listOf("p1 Alpha", "p2 Beta"), compared())
        assertEquals(listOf("Alpha", "Beta", "Add A Phone"), names(c.get()))
    }

    @Test
    fun addsAPhoneChosenFromTheSuggestions() {
        val c = open("p1")
        // This stored query later shows among the suggestions even though it does not start with
        // "Gam".
        sqlRow("searchtable", "searchquery" to "pixel 3")
        // Models entries map display names to ids under a lowercase key; typing "Gam" looks up
        // "gam".
        seed("Models/gam", hashMapOf("Gamma" to "p3", "Gamma Pro" to "p5"))
        // Models2 maps one search text straight to a single id.
        seed("Models2/gamma pro", "p5")
        // A Models entry for the same text is also seeded, so the result shows which source wins.
        seed("Models/gamma pro", hashMapOf("Gamma" to "p3", "Gamma Pro" to "p5"))
        val d = clickAdd(c.get(), R.id.compare_add_2)
        val box = d.findViewById<AutoCompleteTextView>(R.id.add_search)
        box.setText("Gam")
        idle()
        val suggestions = (0 until box.adapter.count).map { box.adapter.getItem(it).toString() }
        // The Models keys are listed lowercased, together with the stored searchtable query.
        assertEquals(listOf("gamma", "gamma pro", "pixel 3"), suggestions.sorted())
        box.setText("gamma pro")  // the suggestion the user picks
        idle()
        d.findViewById<View>(R.id.add_search_exe).performClick()
        idle()
        // A Models2 hit lists just that phone, not the Models list of the same text.
        val rows = searchRows(d)
        // Only the Models2 phone is listed, not the two from the Models entry.
        assertEquals(listOf("Gamma Pro"), rows.map { it.findViewById<TextView>(R.id.add_search_tk_name).text.toString() })
        rows[0].findViewById<Button>(R.id.add_search_tk_add).performClick()
        idle()
        assertEquals(listOf("p1 Alpha", "p5 Gamma Pro"), compared())
        assertEquals(listOf("Alpha", "Gamma Pro", "Add A Phone"), names(c.get()))
    }

    @Test
    fun searchListsTheModelsPhonesHidingOnesAlreadyCompared() {
        // Alpha (p1) is among the Models results while already compared, which makes it the hidden
        // one.
        val c = open("p1", "p2")
        seed("Models/gam", hashMapOf("Alpha" to "p1", "Gamma" to "p3", "Delta" to "p4"))
        val d = clickAdd(c.get(), R.id.compare_add_3)
        // The surrounding spaces are trimmed, so the search finds Models/gam.
        d.findViewById<AutoCompleteTextView>(R.id.add_search).setText(" gam ")
        idle()
        d.findViewById<View>(R.id.add_search_exe).performClick()
        idle()
        val rows = searchRows(d)
        // All three Models phones get a row; the compared one is blank.
        assertEquals(3, rows.size)
        // Blank rows are recognised by the missing name view.
        val visible = rows.filter { it.findViewById<View>(R.id.add_search_tk_name) != null }
        assertEquals(listOf("Delta", "Gamma"), visible.map { it.findViewById<TextView>(R.id.add_search_tk_name).text.toString() }.sorted())
        visible.first { it.findViewById<TextView>(R.id.add_search_tk_name).text.toString() == "Delta" }
                .findViewById<Button>(R.id.add_search_tk_add).performClick()
        idle()
        assertEquals(listOf("p1 Alpha", "p2 Beta", "p4 Delta"), compared())
        // Delta goes into slot 3, the slot whose add button opened the dialog.
        assertEquals(listOf("Alpha", "Beta", "Delta"), names(c.get()))
    }
}
