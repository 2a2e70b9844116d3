/*
 * Robolectric tests for flash_screen, the launch screen: it either continues to login_main or
 * finishes, depending on the city in the algostatus database's cityname table. Without a stored
 * city it depends on a location fix, which is looked up on a getlocationdetails thread. Each test
 * enables StandInNetwork first, and grants fine location where a fix is used. It then launches and
 * advances the looper by three seconds before feeding fixes through the shadow LocationManager.
 * Other tests cover the permission dialog after a denial, and the copying of company names into
 * SQLite by flash_screen and by MainActivity.
 */
package com.alnoza.nile.nileelectronics

import android.Manifest
import android.content.ContentValues
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInNetwork
import java.time.Duration

/** The launcher's gate (signed-in user and the Pune start path: StartTest). */
@RunWith(RobolectricTestRunner::class)
class FlashScreenTest {
    /**
     * Runs before each test, so network routing is in place before any screen is built.
     */
    @Before
    fun routeNetwork() = StandInNetwork.enable()

    private fun grant() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    private fun launch(): flash_screen {
        val splash = Robolectric.buildActivity(flash_screen::class.java).setup().get()
        // Advances three seconds of looper time so work posted with a delay at start has run.
        idle(Duration.ofSeconds(3))
        return splash
    }

    private fun storeCity(name: String) {
        // Deleting first leaves exactly one cityname row.
        val db = mydbhandler("algostatus", RuntimeEnvironment.getApplication()).writableDatabase
        db.delete("cityname", null, null)
        db.insert("cityname", null, ContentValues().apply { put("cityname", name) })
    }

    private fun fix(splash: flash_screen, lat: Double, lng: Double) {
        val fix = Location(LocationManager.NETWORK_PROVIDER)
        fix.latitude = lat
        fix.longitude = lng
        fix.time = System.currentTimeMillis()
        // Delivers the fix to the location listeners the screen registered.
        shadowOf(splash.getSystemService(LocationManager::class.java)).simulateLocation(fix)
    }

    @Test
    fun storedCityDecidesWithoutLookup() {
        grant()
        storeCity("Mumbai")
        val closed = launch()
        // A stored "Mumbai" finishes the screen without starting anything or looking anything up.
        assertTrue(closed.isFinishing)
        assertNull(shadowOf(closed).nextStartedActivity)

        storeCity("pimpri-chinchwad")
        val next = shadowOf(launch()).nextStartedActivity
        // A stored "pimpri-chinchwad" leads to login; the default of -1 tells a missing extra
        // apart from 0.
        assertEquals(login_main::class.java.name, next.component!!.className)
        assertEquals(0, next.getIntExtra("mobileonce", -1))
    }

    @Test
    fun placeOutsidePuneClosesAppAndFirstPlaceIsReportedOnce() {
        grant()
        val mumbai = launch()
        fix(mumbai, 19.076, 72.8777)
        // The lookup runs on a real thread, so this polls up to 100 times, 100 ms apart, sleeping
        // and then draining the looper.
        for (i in 1..100) { if (mumbai.isFinishing) break; Thread.sleep(100); idle() }
        assertTrue(mumbai.isFinishing)
        assertNull(shadowOf(mumbai).nextStartedActivity)
        // A place outside Pune stores no city.
        assertEquals(emptyList<List<String?>>(), rows("cityname", "cityname"))

        val pune = launch()
        fix(pune, 18.5204, 73.8567)
        assertEquals(login_main::class.java.name, waitForStart(pune)!!.component!!.className)
        assertEquals(listOf(listOf("PUNE")), rows("cityname", "cityname"))
        // First_Time keeps only the first launch's address, so the later Pune launch adds no
        // second entry.
        assertEquals(listOf("MUMBAI, MUMBAI SUBURBAN, MAHARASHTRA, INDIA"), (read("First_Time") as Map<*, *>).values.toList())
    }

    @Test
    fun failedLookupWaitsBeforeRetryingAndAClosedScreenLooksUpNoFix() {
        grant()
        val nowhere = launch()
        // A fix at 0,0 gives a lookup that fails.
        fix(nowhere, 0.0, 0.0)
        idle()
        // Counts the live getlocationdetails threads.
        fun lookups() = Thread.getAllStackTraces().keys.filter { it is flash_screen.getlocationdetails }
        Thread.sleep(1000)
        val first = lookups()
        Thread.sleep(1000)
        assertEquals(1, first.size)
        // There is still the same single thread a second later, so no retry thread was started in
        // that time.
        assertEquals(first, lookups())
        nowhere.finish()

        val closed = Robolectric.buildActivity(flash_screen::class.java).setup()
        idle(Duration.ofSeconds(3))
        // Destroying before the fix shows that a closed screen starts nothing from a later fix.
        closed.destroy()
        fix(closed.get(), 18.5204, 73.8567)
        Thread.sleep(1000)
        idle()
        assertNull(shadowOf(closed.get()).nextStartedActivity)
    }

    @Test
    fun deniedPermissionToastsAndAsksAgain() {
        val splash = launch()
        val ask = ShadowDialog.getLatestDialog()
        ask.findViewById<View>(R.id.location_ticket_yes).performClick()
        val request = shadowOf(splash).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.ACCESS_FINE_LOCATION), request.requestedPermissions.toList())

        // Feeds the denial straight into the callback, as the system would after the request.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        assertEquals("Location Permission Is Required", ShadowToast.getTextOfLatestToast())
        val again = ShadowDialog.getLatestDialog()
        // After the toast, a new dialog asks again; the first one is not reshown.
        assertNotSame(ask, again)
        assertTrue(again.isShowing)
        assertTrue(again.findViewById<View>(R.id.location_ticket_yes) != null)
    }

    @Test
    fun companyNamesAreCopiedToSqlite() {
        seed("Company_names", hashMapOf("Apple" to "https://img/apple.png", "Samsung" to "https://img/samsung.png"))
        Robolectric.buildActivity(flash_screen::class.java).setup()
        idle()
        assertEquals(setOf(listOf("Apple", "https://img/apple.png"), listOf("Samsung", "https://img/samsung.png")),
            rows("companynames", "companyname", "imageurl").toSet())
        // Each company name is also added as a search query.
        assertEquals(setOf(listOf("Apple"), listOf("Samsung")), rows("searchtable", "searchquery").toSet())
    }

    @Test
    fun mainActivityCopiesCompanyNamesUntilDestroyed() {
        seed("Company_names", hashMapOf("Apple" to "https://img/apple.png"))
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        assertEquals(listOf(listOf("Apple")), rows("companynames", "companyname"))
        screen.destroy()
        seed("Company_names", hashMapOf("Nokia" to "https://img/nokia.png"))
        // After destroy, a new Company_names value no longer reaches SQLite, so Apple stays the
        // only row.
        assertEquals(listOf(listOf("Apple")), rows("companynames", "companyname"))
    }
}
