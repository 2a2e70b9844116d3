/*
 * Runs the app's launch screen under Robolectric at a fixed 360x640 dp xhdpi size with native
 * drawing, and checks where it leads. Before each test, network calls go through StandInNetwork
 * and fine location is granted. start delivers a location fix to the splash, waits for the screen
 * it opens, then prints and screenshots the result. The other tests check that a signed-in user
 * goes to main, and that screens built directly with their intents show.
 */
package com.alnoza.nile.nileelectronics

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.StandInNetwork
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start: runs the launcher flash_screen the way a device would (location permission granted, network routed
 * to the stand-ins, a location fix delivered) and follows the screens it opens, printing each and saving a
 * screenshot of the last. `mvn -B test -Dtest=StartTest#start -Dlocation=LAT,LNG` starts it at another place.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    @Before
    fun routeNetwork() {
        StandInNetwork.enable()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    @Test
    fun start() {
        // The property splits on commas and each part is trimmed, so "12.9, 77.6" gives 12.9 and
        // 77.6; a value with no comma fails on the second component.
        val (lat, lng) = System.getProperty("location", "18.5204,73.8567").split(",").map { it.trim().toDouble() }
        val splash = show(Robolectric.buildActivity(flash_screen::class.java).setup().get())
        // Runs work the splash delayed up to three seconds, so the fix arrives after it.
        idle(Duration.ofSeconds(3))
        val fix = Location(LocationManager.NETWORK_PROVIDER)
        fix.latitude = lat
        fix.longitude = lng
        fix.time = System.currentTimeMillis()
        // Hands the fix to listeners registered on the splash's own LocationManager.
        shadowOf(splash.getSystemService(LocationManager::class.java)).simulateLocation(fix)
        // Polls up to 100 times, 100 ms apart, and gives null if no screen started.
        val next = waitForStart(splash)
        if (next == null) {
            println("screen: none (the app closed: not a place it serves)")
            screenshot(splash)
            return
        }
        // Builds the next screen from the started intent, so its extras reach it; the screenshot
        // is taken before the assert below, so it is saved even when the assert fails.
        screenshot(show(Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()))
        assertEquals(login_main::class.java.name, next.component!!.className)
    }

    @Test
    fun signedInUserGoesToMain() {
        // Creating the account also signs it in; idling runs the task's posted callbacks.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("asha@example.com", "secret1")
        idle(Duration.ZERO)
        val splash = Robolectric.buildActivity(flash_screen::class.java).setup().get()
        idle(Duration.ofSeconds(3))
        assertEquals(main::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun screensNothingStartsOpen() {
        for (intent in listOf(Intent().putExtra("regstatus", "firsttime").setClass(RuntimeEnvironment.getApplication(), register::class.java),
                Intent().setClass(RuntimeEnvironment.getApplication(), register_images::class.java),
                Intent().setClass(RuntimeEnvironment.getApplication(), emi_payment::class.java),
                Intent().putExtra("orderid", "o1").setClass(RuntimeEnvironment.getApplication(), myorders_trackorders::class.java),
                Intent().setClass(RuntimeEnvironment.getApplication(), MainActivity::class.java))) {
            val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            // isShown needs the window attached and every ancestor visible.
            assertTrue(screen.window.decorView.isShown)
        }
    }

    private fun show(activity: Activity): Activity {
        println("screen: " + activity.javaClass.simpleName)
        return activity
    }


    private fun screenshot(activity: Activity) {
        idle(Duration.ofMillis(500))
        val root = activity.window.decorView
        // Bitmap.createBitmap rejects zero sizes, so an unlaid-out view still gives a 1x1 image.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and a screen drawn again overwrites its
        // file.
        val file = File("target/screenshots/" + activity.javaClass.simpleName + ".png")
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: " + file.absolutePath)
    }
}
