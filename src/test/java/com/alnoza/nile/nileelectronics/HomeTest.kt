/*
 * Robolectric tests for the main home activity on a fixed 360x640dp xhdpi screen. Each test seeds
 * remote data with seed and local SQLite rows with sqlRow, then starts main with setup and idle.
 * Results are read from RecyclerView holders, ListView adapter rows, the latest AlertDialog and
 * the next started Intent. Several tests seed again after start to check what the open screen
 * reacts to. The image and bottom caches are written once, while the version check keeps listening
 * until the screen finishes. Drawer items are triggered through the NavigationView menu rather
 * than by touch.
 */
package com.alnoza.nile.nileelectronics

import android.content.DialogInterface
import android.content.Intent
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The home screen (main) and the header it builds. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HomeTest {

    private fun start(): main {
        val home = Robolectric.buildActivity(main::class.java).setup().get()
        idle()
        return home
    }

    private fun recycler(home: main, id: Int) = home.findViewById<RecyclerView>(id)

    /**
     * The !! fails for any position without a bound holder, so this only works for lists short
     * enough to be laid out whole.
     */
    private fun titles(home: main, id: Int, titleId: Int) = recycler(home, id).let { r ->
        (0 until r.adapter.itemCount).map { r.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(titleId).text.toString() }
    }

    /**
     * Taps the first item only and returns the Intent it started, or null if none was started.
     */
    private fun tap(home: main, id: Int, imageId: Int): Intent {
        recycler(home, id).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(imageId).performClick()
        return shadowOf(home).nextStartedActivity
    }

    /**
     * Casts to the support AlertDialog; a platform dialog would fail the cast.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun nav(home: main, id: Int) {
        // performIdentifierAction runs the item's selection handler, just as a tap on the item
        // would.
        home.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        idle()
    }

    @Test
    fun uncachedHomeLoadsImagesBannerAndBottomList() {
        // The two Home_Images entries fill the image strip, and the two Home_Bot entries below
        // fill the bottom list.
        seed("Home_Images/a", hashMapOf("id" to "p1", "imageid" to "http://img/1"))
        seed("Home_Images/b", hashMapOf("id" to "p2", "imageid" to "http://img/2"))
        seed("Home_Bot/x", hashMapOf("imageid" to "http://bot/1", "mobileid" to "p7"))
        seed("Home_Bot/y", hashMapOf("imageid" to "http://bot/2", "mobileid" to "p8"))
        val home = start()
        assertEquals(2, recycler(home, R.id.main_image_recycler).adapter.itemCount)
        // With nothing cached, the remote images are shown and then written to homeimages.
        assertEquals(listOf("p1", "p2"), sqlColumn("homeimages", "id").sorted())
        // A later change adds no second copy of the strip or the cache.
        seed("Home_Images/c", hashMapOf("id" to "p3", "imageid" to "http://img/3"))
        // The strip and the cache are filled once, so a later remote entry changes neither.
        assertEquals(2, recycler(home, R.id.main_image_recycler).adapter.itemCount)
        assertEquals(listOf("p1", "p2"), sqlColumn("homeimages", "id").sorted())
        val slider = home.findViewById<ViewGroup>(R.id.header_banner_slider)
        assertEquals(5, ((slider.getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup).childCount)
        val list = home.findViewById<ListView>(R.id.main_phone_banner_list)
        // One row more than the two Home_Bot entries, so position 1 is the first of them.
        assertEquals(1 + 2, list.adapter.count)
        assertTrue(home.findViewById<View>(R.id.home_special_ad).isShown)
        assertEquals(listOf("p7", "p8"), sqlColumn("homebot", "mobileid").sorted())
        // Clicking that row opens the specs screen.
        list.adapter.getView(1, null, list).performClick()
        assertEquals(mobile_specs::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun cachedHomeShowsCacheRecentNewestFirstAndBrandsAToZ() {
        // The cached rows c1 and c2 fill the strip, while the table is then replaced by the single
        // remote entry p1.
        sqlRow("homeimages", "id" to "c1", "imageid" to "http://img/c1", "time" to "1000")
        sqlRow("homeimages", "id" to "c2", "imageid" to "http://img/c2", "time" to "2000")
        seed("Home_Images/a", hashMapOf("id" to "p1", "imageid" to "http://img/1"))
        sqlRow("recentviewed", "id" to "r1", "time" to "1000", "title" to "Old", "imageid" to "u")
        sqlRow("recentviewed", "id" to "r2", "time" to "2000", "title" to "New", "imageid" to "u")
        sqlRow("companynames", "companyname" to "Samsung", "imageurl" to "u")
        sqlRow("companynames", "companyname" to "Apple", "imageurl" to "u")
        val home = start()
        assertEquals(2, recycler(home, R.id.main_image_recycler).adapter.itemCount)
        assertEquals(listOf("p1"), sqlColumn("homeimages", "id"))
        seed("Home_Images/b", hashMapOf("id" to "p2", "imageid" to "http://img/2"))
        // As in the uncached case, the table is written only once.
        assertEquals(listOf("p1"), sqlColumn("homeimages", "id"))
        // Recently viewed items come newest first by time, and brands come A to Z whatever their
        // insertion order.
        assertEquals(listOf("New", "Old"), titles(home, R.id.main_recently_viewed_recycler, R.id.recent_viewed_title))
        assertEquals(listOf("Apple", "Samsung"), titles(home, R.id.main_brand_recycler, R.id.brand_title))
    }

    @Test
    fun newerVersionIsAnnouncedWhileHomeIsOpen() {
        // Equal local and remote versions show no dialog at start.
        sqlRow("currentversion", "version" to "8")
        seed("Current_Version", 8)
        val home = start()
        assertNull(ShadowDialog.getLatestDialog())
        // Raising the remote version while home is open shows the update dialog.
        seed("Current_Version", 9)
        assertTrue(dialog().isShowing)
        assertEquals("A Newer Version Of The App Is Available Please Update",
            dialog().findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle)!!.text.toString())
        dialog().dismiss()
        home.finish()
        seed("Current_Version", 10)
        // After finish, the latest dialog is still the dismissed one, so version 10 opened no new
        // one.
        assertFalse(dialog().isShowing)
    }

    @Test
    fun tapsOpenSpecsOrSearch() {
        seed("Home_Images/a", hashMapOf("id" to "p1", "imageid" to "http://img/1"))
        sqlRow("recentviewed", "id" to "r1", "time" to "1000", "title" to "Old", "imageid" to "u")
        sqlRow("companynames", "companyname" to "Apple", "imageurl" to "u")
        val home = start()
        val strip = tap(home, R.id.main_image_recycler, R.id.imagev)
        assertEquals(mobile_specs::class.java.name, strip.component!!.className)
        // A strip item passes its id as the "id" extra; a brand passes its name as "query".
        assertEquals("p1", strip.getStringExtra("id"))
        assertEquals("r1", tap(home, R.id.main_recently_viewed_recycler, R.id.recent_viewed_image).getStringExtra("id"))
        val brand = tap(home, R.id.main_brand_recycler, R.id.brand_image)
        assertEquals(search::class.java.name, brand.component!!.className)
        assertEquals("Apple", brand.getStringExtra("query"))
    }

    @Test
    fun searchBarSuggestsAndSearches() {
        sqlRow("companynames", "companyname" to "Samsung", "imageurl" to "u")
        seed("Models/galaxy", hashMapOf("Galaxy S9" to "p1"))
        val home = start()
        val bar = home.findViewById<AutoCompleteTextView>(R.id.searchbar)
        bar.setText("Galaxy")
        idle()
        // Typing makes the screen look up the Models entry and store its lowercased key as a
        // search query.
        assertEquals(listOf("galaxy s9"), sqlColumn("searchtable", "searchquery"))
        val adapter = bar.adapter
        // Lowercased company names come first, followed by the lowercased model names.
        assertEquals(listOf("samsung", "galaxy s9"), (0 until adapter.count).map { adapter.getItem(it) })
        // The surrounding spaces are trimmed before the query is passed on, and IME_ACTION_DONE
        // starts the search.
        bar.setText(" Galaxy S9 ")
        bar.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val next = shadowOf(home).nextStartedActivity
        assertEquals(search::class.java.name, next.component!!.className)
        assertEquals("Galaxy S9", next.getStringExtra("query"))
        // The typed text was read once: a later change stores nothing after the screen is gone.
        home.finish()
        seed("Models/galaxy", hashMapOf("Galaxy S9" to "p1", "Galaxy S10" to "p2"))
        assertEquals(listOf("galaxy s9"), sqlColumn("searchtable", "searchquery"))
    }

    @Test
    fun blankSearchDoesNothing() {
        val home = start()
        home.findViewById<AutoCompleteTextView>(R.id.searchbar).setText("   ")
        // A query of only spaces starts no activity.
        home.findViewById<View>(R.id.searchbarexe).performClick()
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun specialAdOpensAndCloses() {
        val home = start()
        home.findViewById<View>(R.id.home_special_ad).performClick()
        idle()
        assertTrue(dialog().isShowing)
        dialog().findViewById<View>(R.id.ad_layout_done)!!.performClick()
        // The ad's done view closes its dialog.
        assertFalse(dialog().isShowing)
    }

    @Test
    fun drawerOpensOrdersAndContactAndBackClosesIt() {
        val home = start()
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Opens the drawer without animation.
        drawer.openDrawer(GravityCompat.START, false)
        // With the drawer open, back closes it instead of finishing the activity.
        home.onBackPressed()
        // Nothing draws here, so the drawer's closing slide is stepped through by hand.
        repeat(50) { idle(Duration.ofMillis(20)); drawer.computeScroll() }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(home.isFinishing)
        nav(home, R.id.nav_myorders)
        assertEquals(myorders::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        nav(home, R.id.nav_contactus)
        // The positive button of the contact dialog starts a dial Intent.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        val dial = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:5550100100", dial.dataString)
        nav(home, R.id.nav_contactus)
        // The negative button dismisses the dialog and starts nothing.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(dialog().isShowing)
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun logoutAsksThenSignsOut() {
        // A successful account creation in FirebaseAuth also signs the user in; idle lets the call
        // finish.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("asha@example.com", "secret1")
        idle()
        val home = start()
        nav(home, R.id.nav_logout)
        // Declining keeps the user signed in.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertFalse(dialog().isShowing)
        assertTrue(FirebaseAuth.getInstance().currentUser != null)
        nav(home, R.id.nav_logout)
        // Confirming signs out and opens login with mobileonce 0.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertNull(FirebaseAuth.getInstance().currentUser)
        val next = shadowOf(home).nextStartedActivity
        assertEquals(login_main::class.java.name, next.component!!.className)
        assertEquals(0, next.getIntExtra("mobileonce", -1))
    }
}
