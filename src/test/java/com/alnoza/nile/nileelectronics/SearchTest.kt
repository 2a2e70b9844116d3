/*
 * Robolectric tests for the search results activity, started with a "query" extra as main starts
 * it. Two lookups are exercised: Models2 maps one normalised phone name to one id, and Models maps
 * a typed name to several ids. Each id is read from mobile_data and shown as a row with formatted
 * RAM, storage and camera text. Buy now and the compare button write to the local recentviewed and
 * comparelist tables, and the compare bar shows only while comparelist has entries. The fixed
 * screen qualifiers give the ListView room to lay out the rows that getChildAt reads.
 */
package com.alnoza.nile.nileelectronics

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The search results screen (search), started the way main starts it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SearchTest {

    /**
     * The expected row texts are built from these fields: Brand Name and Phone Name give "Samsung
     * Galaxy S9", Ram with Ram 2 gives "4/6 Gb", Internal Storage with Internal Storage 2 gives
     * "64/128 Gb", and Rear Camera gives "12 Mp".
     */
    private val phone = hashMapOf("Phone Name" to "Galaxy S9", "Brand Name" to "Samsung", "Image0" to "http://img/s9",
        "Ram" to "4", "Ram 2" to "6", "Internal Storage" to "64", "Internal Storage 2" to "128", "Rear Camera" to "12")

    /**
     * The query travels as the "query" extra; idle() after setup lets the lookups finish before
     * any row is read.
     */
    private fun start(query: String): search {
        val intent = Intent(RuntimeEnvironment.getApplication(), search::class.java).putExtra("query", query)
        val screen = Robolectric.buildActivity(search::class.java, intent).setup().get()
        idle()
        return screen
    }

    /**
     * Reads laid-out children rather than adapter views, so idle() runs first so that the list has
     * been laid out and row i exists.
     */
    private fun row(screen: search, i: Int = 0): View {
        idle()
        return screen.findViewById<ListView>(R.id.search_list).getChildAt(i)
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * 0 means the compare bar is hidden, and WRAP_CONTENT means it is shown.
     */
    private fun bar(screen: search) = screen.findViewById<View>(R.id.search_compare_main).layoutParams.height

    @Test
    fun models2HitShowsThePhone() {
        // The key is lowercase, yet the queries "Galaxy S9." and "Galaxy S9" both find it, so case
        // and a trailing dot do not affect the Models2 match.
        seed("Models2/galaxy s9", "p1")
        seed("mobile_data/p1", phone)
        // Each start builds a new screen, so the trailing-dot query and the plain query are
        // checked independently.
        assertEquals("Samsung Galaxy S9", text(row(start("Galaxy S9.")), R.id.search_phonename))
        val screen = start("Galaxy S9")
        val row = row(screen)
        assertEquals("Samsung Galaxy S9", text(row, R.id.search_phonename))
        assertEquals("4/6 Gb", text(row, R.id.search_ram))
        assertEquals("64/128 Gb", text(row, R.id.search_internal))
        assertEquals("12 Mp", text(row, R.id.search_camera))
        // The lookup was read once: a later change of the model's entry adds no rows.
        seed("mobile_data/p2", phone)
        // Changing the Models2 entry after loading adds no row: the count stays 1, as the comment
        // above says.
        seed("Models2/galaxy s9", "p2")
        assertEquals(1, screen.findViewById<ListView>(R.id.search_list).adapter.count)
    }

    @Test
    fun modelsAsTypedIsTheLastLookup() {
        // Under Models each child value is an id, and every id becomes a row: two ids here give
        // two rows.
        seed("Models/Galaxy", hashMapOf("a" to "p1", "b" to "p2"))
        seed("mobile_data/p1", phone)
        seed("mobile_data/p2", hashMapOf("Phone Name" to "Galaxy A5", "Brand Name" to "Samsung", "Ram" to "3"))
        val screen = start("Galaxy")
        assertEquals(2, screen.findViewById<ListView>(R.id.search_list).adapter.count)
        // A phone with only Ram (no Ram 2) shows a single value, "3 Gb", with no slash.
        assertEquals("3 Gb", text(row(screen, 1), R.id.search_ram))
    }

    @Test
    fun noResultOffersGoBack() {
        // Called before start so that snackbar(screen) returns the message raised by this search.
        forgetSnackbars()
        val screen = start("nokia")
        assertEquals("No Result Found Please Try Something Else", snackbar(screen))
        // The snackbar's action finishes the search activity, which the isFinishing check
        // confirms.
        screen.window.decorView.findViewById<View>(android.support.design.R.id.snackbar_action).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun buyNowOpensSpecsAndRecordsRecent() {
        seed("Models2/galaxy s9", "p1")
        seed("mobile_data/p1", phone)
        val screen = start("Galaxy S9")
        row(screen).findViewById<View>(R.id.search_buynow).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(mobile_specs::class.java.name, next.component!!.className)
        assertEquals("p1", next.getStringExtra("id"))
        // Buy now stores the phone's id, and its title is the bare Phone Name, without the brand
        // prefix shown in the row.
        assertEquals(listOf("p1"), sqlColumn("recentviewed", "id"))
        assertEquals(listOf("Galaxy S9"), sqlColumn("recentviewed", "title"))
    }

    @Test
    fun compareToggleAndBar() {
        seed("Models2/galaxy s9", "p1")
        seed("mobile_data/p1", phone)
        val screen = start("Galaxy S9")
        assertEquals(0, bar(screen))
        val button = row(screen).findViewById<Button>(R.id.search_comparebt)
        // The button toggles. The first click adds p1 to comparelist, relabels the button "+
        // Added" and shows the bar. The second click removes p1 and restores "+ Compare".
        button.performClick()
        assertEquals("+ Added", button.text.toString())
        assertEquals(listOf("p1"), sqlColumn("comparelist", "id"))
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, bar(screen))
        button.performClick()
        assertEquals("+ Compare", button.text.toString())
        assertEquals(emptyList<String>(), sqlColumn("comparelist", "id"))
        screen.findViewById<View>(R.id.comparebt).performClick()
        assertEquals(compare::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun comparedPhoneShowsAddedAndTheBarAtStart() {
        // A comparelist row that exists before the screen opens is read at start, so the bar is
        // shown and the row's button already reads "+ Added".
        sqlRow("comparelist", "id" to "p1", "name" to "Galaxy S9")
        seed("Models2/galaxy s9", "p1")
        seed("mobile_data/p1", phone)
        val screen = start("Galaxy S9")
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, bar(screen))
        assertEquals("+ Added", row(screen).findViewById<Button>(R.id.search_comparebt).text.toString())
    }
}
