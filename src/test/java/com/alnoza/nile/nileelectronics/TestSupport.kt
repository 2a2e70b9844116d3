package com.alnoza.nile.nileelectronics

import android.app.Activity
import android.content.ContentValues
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.firebase.database.FirebaseDatabase
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper: posted Firebase callbacks, dialogs, and `time` of delayed work. */
fun idle(time: Duration = Duration.ZERO) {
    shadowOf(Looper.getMainLooper()).idleFor(time)
    shadowOf(Looper.getMainLooper()).idle()
}

/** Writes `value` at `path` ("a/b/c") through the Firebase stand-in, as the server's data. */
fun seed(path: String, value: Any?) {
    FirebaseDatabase.getInstance().reference.child(path).setValue(value)
    idle()
}

/** Reads the value at `path` from the Firebase stand-in (null when missing). */
fun read(path: String): Any? {
    var value: Any? = null
    FirebaseDatabase.getInstance().reference.child(path).addListenerForSingleValueEvent(object : com.google.firebase.database.ValueEventListener {
        override fun onDataChange(p0: com.google.firebase.database.DataSnapshot) { value = p0.value }
        override fun onCancelled(p0: com.google.firebase.database.DatabaseError) {}
    })
    idle()
    return value
}

/** The text of the Snackbar shown last on `activity`, or null. */
fun snackbar(activity: Activity): String? {
    fun last(view: View): TextView? = (view as? ViewGroup)?.let { group -> (group.childCount - 1 downTo 0).firstNotNullOfOrNull { last(group.getChildAt(it)) } }
        ?: (view as? TextView)?.takeIf { it.id == android.support.design.R.id.snackbar_text }
    return last(activity.window.decorView)?.text?.toString()
}

/** Waits up to 10 s for work on other threads (the network stand-ins) to post back and start a screen. */
fun waitForStart(activity: Activity): android.content.Intent? {
    repeat(100) {
        idle()
        shadowOf(activity).nextStartedActivity?.let { return it }
        Thread.sleep(100)
    }
    return null
}

/** The rows of an SQLite table of the app's database, the given columns of each. */
fun rows(table: String, vararg columns: String): List<List<String?>> {
    val c = mydbhandler("algostatus", RuntimeEnvironment.getApplication()).readableDatabase.query(table, columns, null, null, null, null, null)
    val rows = ArrayList<List<String?>>()
    while (c.moveToNext()) rows.add(columns.indices.map { c.getString(it) })
    c.close()
    return rows
}

/**
 * Forgets the Snackbars on show. SnackbarManager is a static singleton that outlives each test's looper and queues a
 * new Snackbar behind the one showing, holding the queued one only weakly, so a GC can drop it before it shows.
 */
fun forgetSnackbars() {
    val manager = Class.forName("android.support.design.widget.SnackbarManager").getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
    for (name in listOf("mCurrentSnackbar", "mNextSnackbar")) manager.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(manager, null)
}

/** Inserts one row into the app's SQLite table (the database mydbhandler opens). */
fun sqlRow(table: String, vararg values: Pair<String, String>) {
    val cv = ContentValues()
    values.forEach { cv.put(it.first, it.second) }
    mydbhandler("algostatus", RuntimeEnvironment.getApplication()).writableDatabase.insert(table, null, cv)
}

/** The values of one column of the app's SQLite table, in row order. */
fun sqlColumn(table: String, column: String): List<String> = rows(table, column).map { it[0]!! }
