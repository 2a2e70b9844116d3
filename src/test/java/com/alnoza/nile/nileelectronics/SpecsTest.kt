/*
 * Robolectric tests for the phone specs activity (mobile_specs): its five-tab pager, the fragments
 * for In Short, Full Specs, Videos and Reviews, and the videoplay activity. open() starts the
 * activity with an "id" extra, then moves the pager and idles so the chosen page's fragment is
 * attached. tab<T>() then finds that fragment by type. Several tests seed Firebase after opening
 * to show that on-screen tabs update while paged-away tabs do not. Picasso logging is turned on so
 * image loads can be read back from ShadowLog.
 */
package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.squareup.picasso.Picasso
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import standin.StandInNetwork

/** The phone specs screen (mobile_specs), its tabs and the video player. */
@RunWith(RobolectricTestRunner::class)
class SpecsTest {
    /**
     * Kept per test instance so one test can change featuresvideo before seeding. Expected texts
     * come from these fields: Rear Camera "12" plus Second Camera Resolution "5" with dual "true"
     * gives "12 + 5 Mp", Ram and Internal Storage across three enabled variants give three spinner
     * entries and "4/6/8 Gb", and the "true"/"false" flags pick icons and Yes/No.
     */
    private val phone = hashMapOf<String, Any>(
        "Brand Name" to "Samsung", "Phone Name" to "Galaxy S9", "Rear Camera" to "12", "Second Camera Resolution" to "5",
        "Dual Camera Available?" to "true", "Front Camera" to "8", "Battery" to "3000", "Simcard Type" to "Dual Sim",
        "Processor" to "Exynos 9810", "Colors Available" to "black, blue", "Screen Size" to "5.8", "Pixel Density" to "570",
        "Faceid Available?" to "true", "Fingerprint Available?" to "false", "OIS" to "true", "Sim-1 G-type" to "4G", "Sim-1 Size" to "Nano",
        "Ram" to "4", "Internal Storage" to "64", "Varient 2" to "true", "Ram 2" to "6", "Internal Storage 2" to "128",
        "Varient 3" to "true", "Ram 3" to "8", "Internal Storage 3" to "256",
        "unboxingvideo" to "PtYgjmUhBel", "featuresvideo" to "31iEl2hpChY",
        "Image0" to "https://img.test/s9-0.jpg", "Image1" to "https://img.test/s9-1.jpg", "Image2" to "https://img.test/s9-2.jpg",
        "Image3" to "https://img.test/s9-3.jpg", "Image4" to "https://img.test/s9-4.jpg")

    @Before
    fun setUp() {
        // Signs out so the Reviews tests start signed out unless a test creates a user.
        StandInNetwork.enable()
        FirebaseAuth.getInstance().signOut()
        Picasso.with(RuntimeEnvironment.getApplication()).isLoggingEnabled = true
    }

    @After
    fun tearDown() {
        Picasso.with(RuntimeEnvironment.getApplication()).isLoggingEnabled = false
    }

    /**
     * Sets the page only after the first idle, then idles again so the fragment for the target
     * page is created before tab() looks for it.
     */
    private fun open(id: String = "p1", page: Int = 0): mobile_specs {
        val specs = Robolectric.buildActivity(mobile_specs::class.java,
            Intent(RuntimeEnvironment.getApplication(), mobile_specs::class.java).putExtra("id", id)).setup().get()
        // Lets the activity's first data read finish before the page changes.
        idle()
        specs.findViewById<ViewPager>(R.id.container).currentItem = page
        idle()
        return specs
    }

    /**
     * first() throws if no fragment of type T is attached, so callers must open on or near that
     * tab's page.
     */
    private inline fun <reified T : Fragment> tab(specs: mobile_specs): View =
        specs.supportFragmentManager.fragments.filterIsInstance<T>().first().view!!

    /**
     * Yields the drawable resource a view's background was made from, which is how icon choices
     * are checked.
     */
    private fun background(v: View) = shadowOf(v.background).createdFromResId

    /** URLs Picasso has been asked to load so far. */
    private fun picassoLoads() = ShadowLog.getLogsForTag("Picasso").map { it.msg }.joinToString("\n")

    @Test
    fun tabsAndPagerMoveTogetherAndIdIsStored() {
        // Opening "old" and then "p1" leaves one row holding "p1", so each open replaces the
        // stored id instead of adding one.
        open("old")
        val specs = open("p1")
        // The local database "algostatus" table senddata holds the id of the phone last opened.
        val cursor = mydbhandler("algostatus", specs).readableDatabase.rawQuery("select data from senddata", null)
        assertEquals(1, cursor.count)
        cursor.moveToFirst()
        assertEquals("p1", cursor.getString(0))
        val tabs = specs.findViewById<TabLayout>(R.id.tabs)
        val pager = specs.findViewById<ViewPager>(R.id.container)
        // Tab child 3 of the strip is Videos: clicking it moves the pager to 3, and moving the
        // pager to 1 selects tab 1, so the two stay linked both ways.
        assertEquals(listOf("In Short", "Full Specs", "Buy", "Videos", "Reviews"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        ((tabs.getChildAt(0) as ViewGroup).getChildAt(3)).performClick()
        idle()
        assertEquals(3, pager.currentItem)
        pager.currentItem = 1
        idle()
        assertEquals(1, tabs.selectedTabPosition)
    }

    @Test
    fun inShortShowsPhoneIconsDialogAndVariants() {
        // The phone is not there yet: the loading dialog goes all the same.
        val specs = open()
        // The loading dialog is dismissed although mobile_data/p1 does not exist yet.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Seeding after open still fills the visible In Short tab, so it keeps listening for
        // changes.
        seed("mobile_data/p1", phone)
        val v = tab<inshort_tab>(specs)
        // With dual camera "true", the rear and second resolutions are joined with " + " and the
        // label is "Mp Dual Rear Camera".
        assertEquals("12 + 5 Mp Dual Rear Camera", v.findViewById<TextView>(R.id.camera_bt).text.toString())
        assertEquals("3000 mah Battery", v.findViewById<TextView>(R.id.battery_bt).text.toString())
        // The colours string is upper-cased after the fixed prefix.
        assertEquals("Colors Available BLACK, BLUE", v.findViewById<TextView>(R.id.colors_bt).text.toString())
        assertEquals("Samsung Galaxy S9", v.findViewById<TextView>(R.id.phonename_bt).text.toString())
        // Fingerprint "false" selects the no-logo drawable; Faceid "true" selects the logo and
        // makes the icon clickable.
        assertEquals(R.drawable.fingerprint_no_logo, background(v.findViewById(R.id.fingerprint_bt)))
        val faceid = v.findViewById<ImageView>(R.id.faceid_bt)
        assertEquals(R.drawable.faceid_logo, background(faceid))
        // The click opens an alert whose title (with two spaces) and icon name the feature.
        faceid.performClick()
        idle()
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Faceid  Available", dialog.title.toString())
        assertEquals(R.drawable.faceid_logo, dialog.iconId)
        // The data has no NFC flag: the layout's icon stays and a tap opens nothing.
        val nfc = v.findViewById<ImageView>(R.id.nfc_bt)
        assertEquals(R.drawable.nfc_no_logo, background(nfc))
        assertFalse(nfc.hasOnClickListeners())

        // Each variant whose flag is "true" adds a "<Ram> GB Ram - <Storage> Gb Internal" entry
        // after the base variant.
        val spinner = v.findViewById<Spinner>(R.id.varient_spinner)
        assertEquals(listOf("4 GB Ram - 64 Gb Internal", "6 GB Ram - 128 Gb Internal", "8 GB Ram - 256 Gb Internal"),
            (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() })
        // A phone without Image0 still fills in.
        seed("mobile_data/p1/Image0", null)
        // Turning off Varient 3 and 2 shrinks the spinner to the base entry, even though Image0
        // was removed first.
        seed("mobile_data/p1/Varient 3", "false")
        seed("mobile_data/p1/Varient 2", "false")
        assertEquals(1, spinner.adapter.count)
        assertEquals("4 GB Ram - 64 Gb Internal", spinner.adapter.getItem(0).toString())
    }

    @Test
    fun inShortButtonsSwitchTabsAndVideosOpenPlayer() {
        seed("mobile_data/p1", phone)
        val specs = open()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        val pager = specs.findViewById<ViewPager>(R.id.container)
        val v = tab<inshort_tab>(specs)
        // The pager goes back to 0 before each click. Buy and seller lead to Buy (2), more videos
        // to Videos (3) and the image to Full Specs (1).
        for ((button, page) in listOf(R.id.buy_bt to 2, R.id.seller_bt to 2, R.id.morevideos_bt to 3, R.id.image_bt to 1)) {
            pager.currentItem = 0
            idle()
            v.findViewById<View>(button).performClick()
            idle()
            assertEquals(page, pager.currentItem)
        }
        // Both thumbnails start videoplay with the video id from the phone data and the opened
        // phone's id as "phoneid".
        for ((thumb, video) in listOf(R.id.unboxing_video to "PtYgjmUhBel", R.id.features_video to "31iEl2hpChY")) {
            v.findViewById<View>(thumb).performClick()
            val started = shadowOf(specs).nextStartedActivity
            assertEquals(videoplay::class.java.name, started.component!!.className)
            assertEquals(video, started.getStringExtra("videoid"))
            assertEquals("p1", started.getStringExtra("phoneid"))
        }
    }

    @Test
    fun tabsPagedAwayStopListening() {
        seed("mobile_data/p1", phone)
        // Opens on Full Specs so that fragment exists, then jumps to Reviews without animation so
        // Videos and Reviews attach.
        val specs = open(page = 1)
        val pager = specs.findViewById<ViewPager>(R.id.container)
        val full = tab<fullspecs_tab>(specs)
        pager.setCurrentItem(4, false)
        idle()
        val videos = tab<videos_tab>(specs)
        val reviews = tab<reviews_tab>(specs)
        // In Short and Full Specs are off screen: a change to the phone leaves them as they were.
        seed("mobile_data/p1/Phone Name", "Galaxy S9 Plus")
        assertEquals("Samsung Galaxy S9", full.findViewById<TextView>(R.id.phonename_full).text.toString())
        // Returning to page 0 puts Videos and Reviews off screen. A later features video change is
        // ignored (the old id still plays), and new reviews leave the list without an adapter.
        pager.setCurrentItem(0, false)
        idle()
        seed("mobile_data/p1/featuresvideo", "gCfrL1spNxn")
        videos.findViewById<View>(R.id.features_video_video).performClick()
        assertEquals("31iEl2hpChY", shadowOf(specs).nextStartedActivity.getStringExtra("videoid"))
        seed("Reviews/p1", hashMapOf("r1" to hashMapOf("Message" to "Price?")))
        assertNull(reviews.findViewById<ListView>(R.id.review_list).adapter)
    }

    @Test
    fun fullSpecsFieldsAndSlider() {
        seed("mobile_data/p1", phone)
        val v = tab<fullspecs_tab>(open(page = 1))
        fun text(id: Int) = v.findViewById<TextView>(id).text.toString()
        assertEquals("Samsung Galaxy S9", text(R.id.phonename_full))
        // The Ram values of the base and both enabled variants are joined with "/".
        assertEquals("4/6/8 Gb", text(R.id.ram_full))
        assertEquals("12 + 5 Mp", text(R.id.rearcamera_full))
        // OIS "true" shows "Yes" and Fingerprint "false" shows "No". Sim-1 G-type and size are
        // joined with " + ".
        assertEquals("Yes", text(R.id.ois_full))
        assertEquals("4G + Nano", text(R.id.sim1_full))
        assertEquals("No", text(R.id.fingeravail_full))
        assertEquals(R.drawable.faceid_logo, background(v.findViewById(R.id.faceid_img_full)))
        assertEquals(R.drawable.fingerprint_no_logo, background(v.findViewById(R.id.fingerprint_img_full)))
        // The slider: one slide per image, each loaded through Picasso.
        val slides = ArrayList<ImageView>()
        // Walks the slider's view tree and collects every ImageView, since the slides are nested
        // at unknown depth.
        fun collect(view: View) {
            if (view is ImageView) slides.add(view) else if (view is ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(v.findViewById(R.id.banner_slider1))
        // Five slides for Image0 to Image4, each of whose URLs must appear in Picasso's log.
        assertEquals(5, slides.size)
        val loads = picassoLoads()
        (0..4).forEach { assertTrue(loads, loads.contains("https://img.test/s9-$it.jpg")) }
    }

    @Test
    fun videosTabThumbnailsSimilarVideosAndUnknownId() {
        // An id absent from the video catalogue; the tab still plays it from the phone data.
        phone["featuresvideo"] = "zzNotListed"
        seed("mobile_data/p1", phone)
        val specs = open(page = 3)
        val v = tab<videos_tab>(specs)
        val similar = v.findViewById<RecyclerView>(R.id.similarvideos_video_video)
        // Waits up to 100 × 100 ms for the similar-videos adapter and its first thumbnail load,
        // since idle() alone does not complete them.
        for (i in 0 until 100) {
            idle()
            if (similar.adapter != null && picassoLoads().contains("PtYgjmUhBel/hqdefault.jpg")) break
            Thread.sleep(100)
        }
        // The catalogue has three "Galaxy S9" videos: fewer than the 15 asked for.
        assertEquals(3, similar.adapter?.itemCount)
        // Thumbnails are fetched from i.ytimg.com/vi/<id>/hqdefault.jpg.
        assertTrue(picassoLoads().contains("https://i.ytimg.com/vi/PtYgjmUhBel/hqdefault.jpg"))
        idle()
        // Idles again so the RecyclerView has laid out its first row before getChildAt(0).
        val row = similar.getChildAt(0)
        assertEquals("Samsung Galaxy S9 Unboxing and First Look", row.findViewById<TextView>(R.id.rel_recent_videos_title).text.toString())
        // A similar-video row sends an empty phoneid, while the features thumbnail sends the
        // unlisted id with phoneid "p1".
        for ((thumb, video, phoneid) in listOf(Triple(row.findViewById<View>(R.id.rel_recent_videos_image), "PtYgjmUhBel", ""),
                Triple(v.findViewById(R.id.features_video_video), "zzNotListed", "p1"))) {
            thumb.performClick()
            val started = shadowOf(specs).nextStartedActivity
            assertEquals(videoplay::class.java.name, started.component!!.className)
            assertEquals(video, started.getStringExtra("videoid"))
            assertEquals(phoneid, started.getStringExtra("phoneid"))
        }
    }

    @Test
    fun videoplayLoadsEmbedOrShowsMessage() {
        fun play(videoid: String) = Robolectric.buildActivity(videoplay::class.java,
            Intent(RuntimeEnvironment.getApplication(), videoplay::class.java).putExtra("phoneid", "p1").putExtra("videoid", videoid)).setup().get()
        val playing = play("PtYgjmUhBel")
        // A non-empty id loads the YouTube embed URL and hides the message view.
        assertEquals("https://www.youtube.com/embed/PtYgjmUhBel", shadowOf(playing.findViewById<WebView>(R.id.videoplay_web)).lastLoadedUrl)
        assertEquals(View.GONE, playing.findViewById<View>(R.id.videoplay_message).visibility)
        // An empty id loads nothing and shows the message view instead.
        val empty = play("")
        assertNull(shadowOf(empty.findViewById<WebView>(R.id.videoplay_web)).lastLoadedUrl)
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.videoplay_message).visibility)
    }

    @Test
    fun reviewsListedOrNoQuestionsPanel() {
        // r1 has a Name and a Reply. r2 has neither, so it is expected to show "Anonymous" and a
        // collapsed reply section.
        seed("Reviews/p1", hashMapOf("r1" to hashMapOf("Name" to "Ravi", "Message" to "Battery life?", "Reply" to "Two days"),
            "r2" to hashMapOf("Message" to "Price?", "Id" to "u2")))
        val v = tab<reviews_tab>(open(page = 4))
        val list = v.findViewById<ListView>(R.id.review_list)
        val panel = v.findViewById<View>(R.id.login_noquestions_main)
        // The no-questions panel stays collapsed while reviews exist.
        assertEquals(0, panel.layoutParams.height)
        val rows = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
            .associateBy { it.findViewById<TextView>(R.id.review_message).text.toString() }
        assertEquals(setOf("Battery life?", "Price?"), rows.keys)
        assertEquals("Ravi", rows["Battery life?"]!!.findViewById<TextView>(R.id.review_name).text.toString())
        assertEquals("Two days", rows["Battery life?"]!!.findViewById<TextView>(R.id.review_reply).text.toString())
        // Rows are matched by message text because the two reviews may be listed in any order.
        assertEquals("Anonymous", rows["Price?"]!!.findViewById<TextView>(R.id.review_name).text.toString())
        assertEquals(0, rows["Price?"]!!.findViewById<View>(R.id.review_reply_main).layoutParams.height)
        // Deleting the node expands the panel and collapses the list, so the tab listens while on
        // screen.
        seed("Reviews/p1", null)
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, panel.layoutParams.height)
        assertEquals(0, list.layoutParams.height)
    }

    @Test
    fun signedInUserPostsQuestion() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("asha@example.com", "secret1")
        idle()
        val v = tab<reviews_tab>(open(page = 4))
        val question = v.findViewById<EditText>(R.id.questions_reviews)
        // The surrounding spaces are trimmed before posting.
        question.setText("  Is it waterproof? ")
        v.findViewById<View>(R.id.done_reviews).performClick()
        idle()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Posting This Question Publically Do Want To Continue??", shadowOf(dialog).title.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The question is stored under a generated key holding Message and Id (the poster's uid),
        // and the field is cleared afterwards.
        val posted = (read("Reviews/p1") as Map<*, *>).values.single() as Map<*, *>
        assertEquals("Is it waterproof?", posted["Message"])
        assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, posted["Id"])
        assertEquals("", question.text.toString())
    }

    @Test
    fun signedOutUserIsSentToLogin() {
        // setUp signed out, so posting is blocked.
        val specs = open(page = 4)
        val v = tab<reviews_tab>(specs)
        v.findViewById<EditText>(R.id.questions_reviews).setText("Price?")
        v.findViewById<View>(R.id.done_reviews).performClick()
        idle()
        // A toast appears, the login panel expands to WRAP_CONTENT and nothing is written under
        // Reviews/p1.
        assertEquals("You Need To Login Before Writing Any Questions!", ShadowToast.getTextOfLatestToast())
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, v.findViewById<View>(R.id.login_reviews_main).layoutParams.height)
        assertNull(read("Reviews/p1"))
        v.findViewById<View>(R.id.login_reviews).performClick()
        val started = shadowOf(specs).nextStartedActivity
        assertEquals(login_main::class.java.name, started.component!!.className)
        // The login button opens phone login with mobileonce 0, the same extra the password
        // screen's back icon uses.
        assertEquals(0, started.getIntExtra("mobileonce", -1))
    }
}
