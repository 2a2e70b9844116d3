/*
 * Robolectric tests for the order-placed screen (successfully_placed) and the My Orders list
 * (myorders). Each data test signs up a fresh Firebase user, seeds one order under both
 * Current_Orders and that user's User_My_Order node, builds myorders, runs idle() and reads the
 * single list row through its adapter. The cancel test needs a fixed order of steps: click cancel,
 * confirm the dialog's positive button, run idle(), then fetch the activity again from the
 * controller before reading the cancelled row.
 */
package com.alnoza.nile.nileelectronics

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The order-placed screen and My Orders. */
@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    /**
     * Creates an account rather than logging in to one; idle() lets the create task complete so
     * currentUser is non-null and its uid can key the User_My_Order path.
     */
    private fun signIn(): String {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("asha@example.com", "secret1")
        idle()
        return FirebaseAuth.getInstance().currentUser!!.uid
    }

    /**
     * One map feeds both nodes, and Userid ties the shared Current_Orders copy to the uid.
     */
    private fun seedOrder(uid: String) {
        val order = hashMapOf("Amount" to "15999", "CustAdd" to "1 MG Road , Pune", "CustName" to "ASHA RAO", "CustNum" to "9876543210",
            "Merid" to "s1", "PhoneDesc" to "4 Gb Ram And 64 Gb Internal", "PhoneName" to "GALAXY S9", "PhoneOffer" to "Free Cover",
            "Phoneid" to "p1", "SellerName" to "Galaxy Store", "SellerNum" to "9000000001", "Userid" to uid, "PaymentType" to "COD", "Status" to "Placed")
        seed("Current_Orders/o1", order)
        // Only the user's copy gets PhoneImage, so the list rows are built from
        // User_My_Order/<uid> and not from Current_Orders.
        seed("User_My_Order/$uid/o1", order + ("PhoneImage" to "https://img/s9.png"))
    }

    /**
     * Builds row 0 with getView(0, null, list) instead of reading laid-out children, so it works
     * without a measured screen; the count check makes every caller expect exactly one order.
     */
    private fun row(page: myorders): View {
        val list = page.findViewById<ListView>(R.id.myorder_listview)
        assertEquals(1, list.adapter.count)
        return list.adapter.getView(0, null, list)
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun placedScreenLeadsToMainOrMyOrders() {
        // Both clicks start activities and nextStartedActivity hands them back oldest first, so
        // the first assertion sees main and the second sees myorders.
        val page = Robolectric.buildActivity(successfully_placed::class.java).setup().get()
        page.findViewById<View>(R.id.placed_continue_bt).performClick()
        assertEquals(main::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        page.findViewById<View>(R.id.placed_myorders_bt).performClick()
        assertEquals(myorders::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun myOrdersListsTheUsersOrders() {
        seedOrder(signIn())
        val page = Robolectric.buildActivity(myorders::class.java).setup().get()
        idle()
        val row = row(page)
        // The expected texts show how raw fields are formatted: Offer, Address and Payment get a
        // label prefix, Amount "15999" becomes "15999/- Rs Only", and PhoneName and PhoneDesc
        // appear unchanged.
        assertEquals(listOf("GALAXY S9", "Offer: Free Cover", "4 Gb Ram And 64 Gb Internal", "Address: 1 MG Road , Pune", "Payment: COD", "15999/- Rs Only"),
            listOf(R.id.myorder_phonename, R.id.myorder_phoneoffer, R.id.myorder_phonedesc, R.id.myorder_address, R.id.myorder_paymenttype, R.id.myorder_amount).map { text(row, it) })
        // A height of 0 means the empty-state panel is collapsed while at least one order is
        // listed.
        assertEquals(0, page.findViewById<View>(R.id.nothing_view).layoutParams.height)
    }

    @Test
    fun noOrdersShowsNothingPanelLeadingToMain() {
        signIn()
        val page = Robolectric.buildActivity(myorders::class.java).setup().get()
        idle()
        // With no orders seeded, the two views swap: the list is collapsed to 0 and the panel is
        // MATCH_PARENT.
        assertEquals(0, page.findViewById<View>(R.id.myorder_listview).layoutParams.height)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.findViewById<View>(R.id.nothing_view).layoutParams.height)
        page.findViewById<View>(R.id.nothing_view_contbt).performClick()
        assertEquals(main::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun cancelMarksBothNodesAndReorderOpensSpecs() {
        val uid = signIn()
        seedOrder(uid)
        // The controller is kept rather than the activity because, after the cancel,
        // controller.get() is read again and the earlier instance (first) is checked separately at
        // the end.
        val controller = Robolectric.buildActivity(myorders::class.java).setup()
        idle()
        val first = controller.get()
        row(first).findViewById<View>(R.id.myorder_cancel).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Cancelling must write Status to both the user's copy and the Current_Orders copy.
        assertEquals("Cancelled", read("User_My_Order/$uid/o1/Status"))
        assertEquals("Cancelled", read("Current_Orders/o1/Status"))
        val page = controller.get()
        val cancelled = row(page)
        // A cancelled order is read through ids ending in _can, so its row uses different views
        // from a placed one.
        assertEquals("Payment: COD", text(cancelled, R.id.myorder_paymenttype_can))
        cancelled.findViewById<View>(R.id.myorder_reorder_can).performClick()
        val next = shadowOf(page).nextStartedActivity
        assertEquals(mobile_specs::class.java.name, next.component!!.className)
        // Reorder opens the specs screen with the order's Phoneid passed as the "id" extra.
        assertEquals("p1", next.getStringExtra("id"))
        // the screen the cancel replaced no longer follows the orders
        seed("User_My_Order/$uid/o2", hashMapOf("PhoneName" to "ONEPLUS 6", "Status" to "Placed"))
        // Seeding o2 after the cancel leaves first at one row, so first's adapter does not receive
        // o2.
        assertEquals(1, first.findViewById<ListView>(R.id.myorder_listview).adapter.count)
    }
}
