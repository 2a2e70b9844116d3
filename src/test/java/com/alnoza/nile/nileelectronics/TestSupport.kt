package com.alnoza.nile.nileelectronics

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.google.firebase.database.FirebaseDatabase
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

/** The text of the Snackbar showing on `activity`, or null. */
fun snackbar(activity: Activity): String? =
    activity.window.decorView.findViewById<TextView>(android.support.design.R.id.snackbar_text)?.text?.toString()

/** Waits up to 10 s for work on other threads (the network stand-ins) to post back and start a screen. */
fun waitForStart(activity: Activity): android.content.Intent? {
    repeat(100) {
        idle()
        shadowOf(activity).nextStartedActivity?.let { return it }
        Thread.sleep(100)
    }
    return null
}
