/*
 * Robolectric tests that drive the buying-options tab of mobile_specs, and then checkout, through
 * clicks. The data is seeded for one phone, p1, with one seller, s1. Each test opens the activity
 * on the third tab and reads seller rows straight from the list adapter. After each action it
 * calls idle, with a duration where a delay has to pass. The checkout tests share openCheckout,
 * which signs in, optionally applies the coupon, picks variant 2 and starts checkout from the
 * intent the buy button sent.
 */
package com.alnoza.nile.nileelectronics

import android.content.DialogInterface
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInNetwork
import java.time.Duration

/** The buying-options tab of mobile_specs (tab 3) and checkout, driven as a user does. */
@RunWith(RobolectricTestRunner::class)
class BuyingTest {
    /**
     * The refund note for variant 1: 15999 * 3 / 100 = 479.97, truncated to 479. The checkout test
     * swaps in 569 for variant 2's price of 18999.
     */
    private val refund = " &&\n479 Rs Will Be Refunded To You Within 24 Working Hours"

    @Before
    fun seedPhone() {
        forgetSnackbars()
        StandInNetwork.enable() // the other tabs of mobile_specs load videos and pictures
        seed("mobile_data/p1", hashMapOf("Phone Name" to "Galaxy S9", "Brand Name" to "Samsung", "Image0" to "https://img/s9.png",
            "Ram" to "4", "Internal Storage" to "64", "Varient 2" to "true", "Ram 2" to "6", "Internal Storage 2" to "128"))
        // Only variants 1 and 2 are seeded in mobile_data, so only two variant buttons are
        // expected to show.
        seed("Phone_Prices/p1/s1", hashMapOf("Price-1" to 15999, "Price-2" to 18999, "Price-3" to 0, "Price-4" to 0, "Price-5" to 0,
            "Offer" to "Free Cover", "Offer_Price" to 500, "Shop Name" to "Galaxy Store"))
        seed("Merchant_Profiles/s1", hashMapOf("Shop Name" to "Galaxy Store", "Phone Number" to "9000000001"))
    }

    /** Opens mobile_specs for p1 on the buying-options tab; returns the activity and the tab's view. */
    private fun openTab(): Pair<mobile_specs, View> {
        val specs = Robolectric.buildActivity(mobile_specs::class.java, Intent().putExtra("id", "p1")).setup().get()
        // The pager index is zero-based, so 2 selects the third tab, the buying-options fragment.
        specs.findViewById<ViewPager>(R.id.container).currentItem = 2
        idle()
        // single() fails the test if the activity holds no buyingoptions fragment or more than
        // one.
        return specs to specs.supportFragmentManager.fragments.filterIsInstance<buyingoptions>().single().view!!
    }

    private fun rows(tab: View): List<View> {
        val list = tab.findViewById<ListView>(R.id.buyingopt_list)
        // getView builds a fresh row on each call, so clicking a button on these views runs the
        // real buy listener even though the views are never attached to the list.
        return (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun signIn(): String {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("asha@example.com", "secret1")
        idle()
        // The !! fails the test if creating the account did not leave a user signed in.
        return FirebaseAuth.getInstance().currentUser!!.uid
    }

    /**
     * Checkout reads this local profile row; the last test shows that without it, checkout signs
     * the user out and opens login.
     */
    private fun addProfile(uid: String) = sqlRow("profile", "name" to "Asha Rao", "address" to "1 MG Road , Pune",
        "phoneno" to "9876543210", "email" to "asha@example.com", "id" to uid)

    /**
     * Presses a button on the latest dialog, which must be a support AlertDialog, then lets the
     * click's work run.
     */
    private fun dialogButton(which: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        idle()
    }

    @Test
    fun tabShowsVariantsAndSellerRowsOfTheChosenOne() {
        val (_, tab) = openTab()
        assertEquals("4 Gb", text(tab, R.id.buyingopt_sta1))
        assertEquals("4 Gb Ram - 64 Gb Internal ", text(tab, R.id.buyingopt_title))
        // No coupon has been applied yet, so the single row for s1 shows variant 1's price and an
        // empty offer.
        assertEquals(listOf("Galaxy Store", "15999/- Rs Only", ""), rows(tab).map { listOf(text(it, R.id.buyingopt_shopname), text(it, R.id.buyingopt_price), text(it, R.id.buyingopt_offer)) }.single())
        // a second variant is offered; variants 3-5 are not in mobile_data and stay collapsed
        assertEquals("6 Gb", text(tab, R.id.buyingopt_sta2))
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, tab.findViewById<Button>(R.id.buyingopt_sta2).layoutParams.width)
        // Variant buttons with no data are collapsed to height 0 rather than hidden.
        assertEquals(listOf(0, 0, 0), listOf(R.id.buyingopt_sta3, R.id.buyingopt_sta4, R.id.buyingopt_sta5).map { tab.findViewById<Button>(it).layoutParams.height })
        tab.findViewById<Button>(R.id.buyingopt_sta2).performClick()
        assertEquals("6 Gb Ram - 128 Gb Internal ", text(tab, R.id.buyingopt_title))
        assertEquals("18999/- Rs Only", text(rows(tab).single(), R.id.buyingopt_price))
        // a change to the phone keeps the chosen variant; a price with decimals is listed as stored
        seed("mobile_data/p1/Phone Name", "Galaxy S9 Plus")
        assertEquals("6 Gb Ram - 128 Gb Internal ", text(tab, R.id.buyingopt_title))
        seed("Phone_Prices/p1/s1/Price-2", 18999.5)
        // Variant 2 is clicked again so its rows are rebuilt and the new price is read.
        tab.findViewById<Button>(R.id.buyingopt_sta2).performClick()
        assertEquals("18999.5/- Rs Only", text(rows(tab).single(), R.id.buyingopt_price))
    }

    @Test
    fun couponEmptyOrWrongIsRefused() {
        val (specs, tab) = openTab()
        tab.findViewById<Button>(R.id.btn_buyopt).performClick()
        idle()
        assertEquals("Coupon Code Cannot Be Empty", snackbar(specs))
        tab.findViewById<EditText>(R.id.offer_avail_text).setText("SAVE10")
        forgetSnackbars()
        tab.findViewById<Button>(R.id.btn_buyopt).performClick()
        idle()
        assertEquals("Coupon Code Is Incorrect Or Might Be Expired", snackbar(specs))
        // A refused code leaves the row's offer text empty.
        assertEquals("", text(rows(tab).single(), R.id.buyingopt_offer))
    }

    @Test
    fun couponGbmoryaAppliesOfferAfterLoading() {
        val (specs, tab) = openTab()
        // Spaces and mixed case are accepted, so the code is matched after trimming, ignoring
        // case.
        tab.findViewById<EditText>(R.id.offer_avail_text).setText(" gbMorya ")
        tab.findViewById<Button>(R.id.btn_buyopt).performClick()
        // The loading dialog is still showing at 1.9 s and gone by 2.1 s; the success snackbar
        // appears only after it closes.
        idle(Duration.ofMillis(1900))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(snackbar(specs))
        idle(Duration.ofMillis(200))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("Coupon Code Applied Please Check New Prices", snackbar(specs))
        // With the coupon applied, the row shows the seller's offer plus the refund note for
        // variant 1's price.
        assertEquals("Free Cover" + refund, text(rows(tab).single(), R.id.buyingopt_offer))
    }

    @Test
    fun buyOpensCheckoutWhenSignedInElseLogin() {
        val (specs, tab) = openTab()
        rows(tab).single().findViewById<Button>(R.id.buyingopt_buy).performClick()
        // While signed out, the buy button opens login_main instead of checkout.
        val login = shadowOf(specs).nextStartedActivity
        assertEquals(login_main::class.java.name, login.component!!.className)
        assertEquals(0, login.getIntExtra("mobileonce", -1))
        signIn()
        // Variant 2 is chosen after signing in, so the version extra is "2" and the price is
        // 18999.
        tab.findViewById<Button>(R.id.buyingopt_sta2).performClick()
        rows(tab).single().findViewById<Button>(R.id.buyingopt_buy).performClick()
        val buy = shadowOf(specs).nextStartedActivity
        assertEquals(checkout::class.java.name, buy.component!!.className)
        // Fields never set on the fragment arrive as the text "null". Both offer extras are empty
        // because no coupon was applied.
        val expected = mapOf("id" to "p1", "version" to "2", "merid" to "s1", "phoneprice" to "18999", "phoneoffer" to "", "phonename" to "Galaxy S9",
            "brandname" to "Samsung", "phoneimage" to "https://img/s9.png", "couponoffer" to "", "varient2" to "true", "varient3" to "null",
            "varient4" to "null", "varient5" to "null", "ram1" to "4", "ram2" to "6", "ram3" to "null", "ram4" to "null", "ram5" to "null",
            "internal1" to "64", "internal2" to "128", "internal3" to "null", "internal4" to "null", "internal5" to "null")
        assertEquals(expected, expected.keys.associateWith { buy.getStringExtra(it) })
    }

    /** Signs in, goes to the tab (applying GBMORYA when `coupon`), picks variant 2 and buys from the seller. */
    private fun openCheckout(coupon: Boolean): Pair<checkout, String> {
        val uid = signIn()
        addProfile(uid)
        val (specs, tab) = openTab()
        if (coupon) {
            tab.findViewById<EditText>(R.id.offer_avail_text).setText("GBMORYA")
            tab.findViewById<Button>(R.id.btn_buyopt).performClick()
            // Two seconds covers the coupon's loading delay, which
            // couponGbmoryaAppliesOfferAfterLoading measures.
            idle(Duration.ofSeconds(2))
        }
        tab.findViewById<Button>(R.id.buyingopt_sta2).performClick()
        rows(tab).single().findViewById<Button>(R.id.buyingopt_buy).performClick()
        // Checkout is built from the intent the buy button actually started.
        val page = Robolectric.buildActivity(checkout::class.java, shadowOf(specs).nextStartedActivity).setup().get()
        idle()
        return page to uid
    }

    private fun order(uid: String): Map<String, Any?> {
        val mine = read("User_My_Order/$uid") as Map<String, Map<String, Any?>>
        // single() asserts that exactly one order was written for the user.
        val key = mine.keys.single()
        // The shared order entry must match the user's copy in every field except PhoneImage.
        assertEquals(mine[key]!!.minus("PhoneImage"), read("Current_Orders/$key"))
        return mine[key]!!
    }

    @Test
    fun checkoutShowsProfileAndCashOnDeliveryPlacesOrder() {
        val (page, uid) = openCheckout(coupon = true)
        // Checkout's loading dialog must be closed once its data has arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // Name and phone title are upper-cased, and the refund becomes 569 because variant 2 costs
        // 18999.
        assertEquals(listOf("ASHA RAO", "1 MG Road , Pune", "9876543210", "Galaxy Store", "Sub Total : 18999 /- Only", "SAMSUNG GALAXY S9",
            "6 Gb Ram And 128 Gb Internal", "Free Cover" + refund.replace("479", "569"), "Free Cover" + refund.replace("479", "569")),
            listOf(R.id.checkout_name, R.id.checkout_address, R.id.checkout_phoneno, R.id.checkout_sellername, R.id.checkout_subtotal,
                R.id.checkout_phonename, R.id.checkout_ramint, R.id.checkout_offer, R.id.checkout_coupon_offer).map { text(page.window.decorView, it) })
        page.findViewById<RadioButton>(R.id.paycash_bt).performClick()
        page.findViewById<Button>(R.id.checkout_final_bt).performClick()
        idle()
        val order = order(uid)
        assertEquals(listOf("COD", "Placed", "18999", "p1", "s1", "9000000001", "https://img/s9.png"),
            listOf("PaymentType", "Status", "Amount", "Phoneid", "Merid", "SellerNum", "PhoneImage").map { order[it] })
        // Placing the order finishes checkout and opens successfully_placed.
        assertTrue(page.isFinishing)
        assertEquals(successfully_placed::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun emiAsksForCardNoRefusesYesPlaces() {
        val (page, uid) = openCheckout(coupon = false)
        // Without the coupon, the offer section is collapsed to height 0.
        assertEquals(0, page.findViewById<View>(R.id.checkout_offer_main).layoutParams.height)
        page.findViewById<RadioButton>(R.id.payemi_bt).performClick()
        page.findViewById<Button>(R.id.checkout_final_bt).performClick()
        idle()
        // Answering No to the EMI question shows the snackbar and writes no order.
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals("Sorry This Offer Is Only Valid For Existing Customers!", snackbar(page))
        assertNull(read("User_My_Order/$uid"))
        page.findViewById<Button>(R.id.checkout_final_bt).performClick()
        idle()
        // The second attempt answers Yes, which places an EMI order.
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("EMI", "Placed"), order(uid).let { listOf(it["PaymentType"], it["Status"]) })
        assertEquals(successfully_placed::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun changeAddressUpdatesProfiles() {
        val (page, uid) = openCheckout(coupon = false)
        page.findViewById<View>(R.id.checkout_address_bt).performClick()
        idle()
        val ticket = ShadowDialog.getLatestDialog()
        assertEquals("1 MG Road , Pune", ticket.findViewById<EditText>(R.id.change_add_ticket).text.toString())
        // The spaces around the new address are trimmed before it is saved both online and in the
        // local profile table.
        ticket.findViewById<EditText>(R.id.change_add_ticket).setText(" 7 FC Road , Pune ")
        ticket.findViewById<Button>(R.id.change_add_ticket_done).performClick()
        idle()
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("7 FC Road , Pune", read("Profiles/$uid/Address"))
        val row = mydbhandler("algostatus", page).readableDatabase.rawQuery("select address from profile where id = ?", arrayOf(uid))
        assertTrue(row.moveToFirst())
        assertEquals("7 FC Road , Pune", row.getString(0))
    }

    @Test
    fun checkoutWithoutMerchantProfileDropsLoading() {
        // Removing the seller's profile checks that the loading dialog still closes when the
        // seller's phone number is absent.
        seed("Merchant_Profiles/s1", null)
        val (page, _) = openCheckout(coupon = false)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("Sub Total : 18999 /- Only", text(page.window.decorView, R.id.checkout_subtotal))
    }

    @Test
    fun checkoutWithoutProfileSignsOutToLogin() {
        // The user is signed in but has no local profile row, so checkout signs them out and sends
        // them to login with mobileonce 0.
        signIn()
        val (specs, tab) = openTab()
        rows(tab).single().findViewById<Button>(R.id.buyingopt_buy).performClick()
        val page = Robolectric.buildActivity(checkout::class.java, shadowOf(specs).nextStartedActivity).setup().get()
        idle()
        assertNull(FirebaseAuth.getInstance().currentUser)
        val next = shadowOf(page).nextStartedActivity
        assertEquals(login_main::class.java.name, next.component!!.className)
        assertEquals(0, next.getIntExtra("mobileonce", -1))
    }
}
