/*
 * Builds the app's home screen: a navigation drawer, a search bar with company-name suggestions,
 * and a list header holding an image slider, recently viewed items and brands. onCreate opens one
 * writable SQLite handle, `ref`, reads the companynames, homeimages and recentviewed tables
 * through it, and passes the same handle to the search watcher, the home-image listener and the
 * bottom loader. Home images come from the local cache when it has rows; otherwise they are read
 * once from the Firebase node Home_Images, which also fills the cache. Nested adapters turn the
 * filled arrays into horizontal RecyclerView rows, and recentclass and imageclass are plain string
 * holders shared by those adapters. Drawer items open orders, show a contact dialog, or sign out
 * through FirebaseAuth.
 */
package com.alnoza.nile.nileelectronics

import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.NavigationView
import android.support.v4.view.GravityCompat
import android.support.v4.view.ViewCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSnapHelper
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.activity_main2.*
import kotlinx.android.synthetic.main.ad_layout_ticket.view.*
import kotlinx.android.synthetic.main.header.view.*

import java.util.Calendar
import java.util.TimeZone

/**
 * Activity that is both the screen and the drawer's item listener;
 * setNavigationItemSelectedListener(this) in onCreate routes drawer taps to
 * onNavigationItemSelected below.
 */
class main : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {


    /**
     * Assigned in onCreate and read with !! only in the logout dialog, so logout depends on
     * onCreate having run first.
     */
    private var mAuth: FirebaseAuth? = null
    /**
     * Lowercased, de-duplicated company names that back the search bar's suggestion adapter; they
     * must be filled before the ArrayAdapter is built from this list.
     */
    var quicksearch = ArrayList<String>()
    /**
     * Rows for the recently viewed strip, filled from the recentviewed table in newest-first
     * order.
     */
    var recentarray = ArrayList<recentclass>()
    /**
     * Rows for the brand strip, one per company, with an empty id.
     */
    var brandarray = ArrayList<recentclass>()
    private val database = FirebaseDatabase.getInstance()
    /**
     * Root of the Firebase database; children such as Current_Version and Home_Images are read
     * from it.
     */
    private var myref = database.reference
    /**
     * Set to empty after each search launch.
     */
    var mainid: String = ""
    var temparrayimgonce = ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)
        setSupportActionBar(toolbar)
        mAuth = FirebaseAuth.getInstance()


        // addValueEventListener keeps this listener registered, so it runs on the first read and
        // again on every later change of Current_Version.
        myref.child("Current_Version").addValueEventListener(CurrentVersionListener(this@main))



        // stateListAnimator exists only from API 21, so it is cleared only there; the elevation
        // call below covers every level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            testappbar.stateListAnimator = null
        }
        ViewCompat.setElevation(testappbar, 0f)
        // The header is inflated once, and every home-screen strip and banner below is reached
        // through this view.
        var header = layoutInflater.inflate(R.layout.header, null)
        main_phone_banner_list.addHeaderView(header)


        // Tapping the special ad opens a cancellable dialog built from the ad ticket layout.
        header.home_special_ad.setOnClickListener {


            val alertbox = AlertDialog.Builder(this@main)
            // The dialog is created before its view is set; setView on the AlertDialog itself
            // still works as long as it comes before show().
            val dialog = alertbox.create()
            val myview = this@main.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as (LayoutInflater)
            val adview = myview.inflate(R.layout.ad_layout_ticket, null)


            // The done button receives the dialog instance so it can act on that same dialog.
            adview.ad_layout_done.setOnClickListener(TicketDoneListener(dialog))
            dialog.setCancelable(true)
            dialog.setView(adview)
            dialog.show()
        }


        //searchbar


        var dbhandler = mydbhandler("algostatus", this)
        // One writable handle is opened here and shared by every query, delete and insert in
        // onCreate and by the helpers it is passed to.
        var ref = dbhandler.writableDatabase

        var algostatusqbhis = SQLiteQueryBuilder()
        algostatusqbhis.tables = "companynames"
        // LIKE with "%" matches every non-null company name, so NULL names are skipped; the result
        // order is left to SQLite.
        var readhistoryhis = algostatusqbhis.query(ref, arrayOf("companyname", "imageurl"),
                "companyname like ?", arrayOf("%"), null, null, null)

        if (readhistoryhis.moveToFirst()) {
            do {

                var companyname = readhistoryhis.getString(readhistoryhis.getColumnIndex("companyname"))
                // Names are compared lowercased, so "Nile" and "nile" become one suggestion,
                // "nile".
                if (!quicksearch.contains(companyname.toString().toLowerCase())) {
                    quicksearch.add(companyname.toString().toLowerCase())
                }


            } while (readhistoryhis.moveToNext())
        }
        readhistoryhis.close()


        // The watcher receives the activity and the shared database handle.
        searchbar.addTextChangedListener(SearchTextWatcher(this, ref))


        val channeladapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, quicksearch)
        searchbar.setAdapter(channeladapter)
        searchbar.setDropDownBackgroundResource(R.drawable.background)
        // Threshold 1 shows suggestions from the first typed character.
        searchbar.threshold = 1
        searchbar.imeOptions = EditorInfo.IME_ACTION_DONE

        searchbar.setOnEditorActionListener(object : TextView.OnEditorActionListener {

            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    searchbarexe.performClick()
                }
                // Returning false leaves the editor action unconsumed, so the system's default
                // handling for DONE still runs after the click.
                return false

            }
        })
        searchbarexe.setOnClickListener {


            // Trimming both ends makes "  tv " search for "tv", and input that is empty or only
            // spaces starts nothing.
            if (searchbar.text.toString().trimStart().trimEnd().toString() != "") {

                val intent = Intent(this, search::class.java)
                intent.putExtra("query", searchbar.text.toString().trimStart().trimEnd().toString())
                startActivity(intent)
                mainid = ""
            }


        }


        val toggle = ActionBarDrawerToggle(
                this, drawer_layout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer_layout.addDrawerListener(toggle)
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState()
        nav_view.setNavigationItemSelectedListener(this)


        //image slider


        var imagearray = ArrayList<imageclass>()


        var algostatusqbhis4 = SQLiteQueryBuilder()
        algostatusqbhis4.tables = "homeimages"
        // Ordered by time descending with a limit of "4", so at most the four newest cached images
        // are shown.
        var readhistoryhis4 = algostatusqbhis4.query(ref, arrayOf("id", "time", "imageid"),
                "id like ?", arrayOf("%"), null, null, "time desc", "4")

        if (readhistoryhis4.moveToFirst()) {
            // show the cached images, then clear the cache and refresh it from Firebase
            do {

                var id = readhistoryhis4.getString(readhistoryhis4.getColumnIndex("id"))
                var imageid = readhistoryhis4.getString(readhistoryhis4.getColumnIndex("imageid"))

                imagearray.add(imageclass(id.toString(), imageid.toString()))

            } while (readhistoryhis4.moveToNext())
            // The adapter is built only after the cursor loop, so it holds every cached row at
            // once.
            var mysimilarrecycler = mainimagerecycler(imagearray)
            header.main_image_recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            header.main_image_recycler.adapter = mysimilarrecycler

            // Every cached row is deleted, and the listener gets the same handle; the slider keeps
            // showing the images already copied into imagearray.
            ref.delete("homeimages", "id like ?", arrayOf("%"))
            myref.child("Home_Images").addListenerForSingleValueEvent(HomeImagesListener(ref))
        } else {
            // nothing cached yet: load from Firebase and store each image locally
            myref.child("Home_Images").addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onCancelled(p0: DatabaseError?) {
                    println("Cancelled")
                }

                // Read once: a later change under Home_Images would insert the rows again and
                // append to the same imagearray. The next start refreshes the cache.
                override fun onDataChange(p0: DataSnapshot?) {

                    // An absent Home_Images node leaves the slider empty and stores nothing.
                    if (p0!!.exists()) {
                        var id = ""
                        var imageid = ""
                        // The snapshot value is a map of child key to child map, and each child
                        // map carries the "id" and "imageid" fields.
                        var values = p0.value as HashMap<String, Any>
                        for (viddata in values.keys) {


                            val singleUserData = values[viddata] as HashMap<String, Any>
                            for (k in singleUserData.keys) {

                                // Other keys are ignored; because id and imageid are declared
                                // outside the child loop, a child missing one of them keeps the
                                // previous child's value.
                                when (k) {
                                    "id" -> {
                                        id = singleUserData[k].toString()
                                    }
                                    "imageid" -> {
                                        imageid = singleUserData[k].toString()
                                    }
                                }
                            }


                            // Date.time is milliseconds since the epoch, so the stored number is
                            // the same whichever zone the Calendar uses.
                            val cSchedStartCal = Calendar.getInstance(TimeZone.getTimeZone("GMT+05:30"))
                            val time = cSchedStartCal.time


                            var currentTime = time.time

                            var cv2 = ContentValues()
                            cv2.put("id", id.toString())
                            cv2.put("imageid", imageid.toString())
                            // The time is stored as text of the millisecond count and is what the
                            // "time desc" query above sorts on.
                            cv2.put("time", currentTime.toString())

                            ref.insert("homeimages", null, cv2)




                            imagearray.add(imageclass(id.toString(), imageid.toString()))

                        }
                        // The adapter is set once, after all children have been inserted and
                        // added.
                        var mysimilarrecycler = mainimagerecycler(imagearray)
                        header.main_image_recycler.layoutManager = LinearLayoutManager(this@main, LinearLayoutManager.HORIZONTAL, false)
                        header.main_image_recycler.adapter = mysimilarrecycler
                    }
                }
            })
        }
        // Closing here is fine for both branches, because the Firebase callback never reads this
        // cursor.
        readhistoryhis4.close()


        var helper = LinearSnapHelper()
        // The snap helper brings the nearest image to the centre after each fling.
        helper.attachToRecyclerView(header.main_image_recycler)

        HeaderBannerLoader(header).invoke()


        //recent


        recentarray.clear()


        var algostatusqbhis2 = SQLiteQueryBuilder()
        algostatusqbhis2.tables = "recentviewed"
        // No limit here: every recently viewed row is shown, newest first.
        var readhistoryhis2 = algostatusqbhis2.query(ref, arrayOf("id", "time", "imageid", "title"),
                "id like ?", arrayOf("%"), null, null, "time desc")

        if (readhistoryhis2.moveToFirst()) {
            do {

                var id = readhistoryhis2.getString(readhistoryhis2.getColumnIndex("id"))
                var time = readhistoryhis2.getString(readhistoryhis2.getColumnIndex("time"))
                var imageid = readhistoryhis2.getString(readhistoryhis2.getColumnIndex("imageid"))
                var title = readhistoryhis2.getString(readhistoryhis2.getColumnIndex("title"))

                // The constructor order is title, image, id.
                recentarray.add(recentclass(title.toString(), imageid.toString(), id.toString()))
            } while (readhistoryhis2.moveToNext())
        }
        readhistoryhis2.close()
        var myrecentrecycler = recentrecycler(recentarray)
        header.main_recently_viewed_recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        header.main_recently_viewed_recycler.adapter = myrecentrecycler


        //brand


        brandarray.clear()


        var algostatusqbhis3 = SQLiteQueryBuilder()
        algostatusqbhis3.tables = "companynames"
        var readhistoryhis3 = algostatusqbhis3.query(ref, arrayOf("companyname", "imageurl"),
                "companyname like ?", arrayOf("%"), null, null, "companyname asc")

        if (readhistoryhis3.moveToFirst()) {
            do {

                var imageid = readhistoryhis3.getString(readhistoryhis3.getColumnIndex("imageurl"))
                var title = readhistoryhis3.getString(readhistoryhis3.getColumnIndex("companyname"))


                // Brands have no product id, so an empty string fills that slot.
                brandarray.add(recentclass(title.toString(), imageid.toString(), ""))
            } while (readhistoryhis3.moveToNext())
        }
        readhistoryhis3.close()
        var mybrandrecycler = brandrecycler(brandarray)
        header.main_brand_recycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        header.main_brand_recycler.adapter = mybrandrecycler


        // The bottom loader receives the activity and the shared database handle.
        BottomLoader(this, ref).invoke(10)


    }



    /**
     * BaseAdapter over imageclass items. Each getView call inflates a new row, loads the item's
     * image with Picasso, and opens mobile_specs with that item's id when the row is tapped.
     */
    class botimageadapter : BaseAdapter {

        /**
         * Nullable, but set only by the constructor; every use dereferences it with !!.
         */
        private var outer: main? = null
        var imagearray = ArrayList<imageclass>()

        constructor(outer: main, imagearray: ArrayList<imageclass>) {
            this.outer = outer
            this.imagearray = imagearray

        }


        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

            var currentitem = imagearray[position]

            var myview = outer!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as (LayoutInflater)


            var myrecyclerview = myview.inflate(R.layout.home_bot_list_ticket, null)

            var botimage = myrecyclerview.findViewById<ImageView>(R.id.home_bot_image)
            val creator = Picasso.with(outer!!).load(currentitem.imageid)

            creator.into(botimage)


            // currentitem is captured per call, so each row opens its own item.
            myrecyclerview.setOnClickListener {


                var intent = Intent(outer!!, mobile_specs::class.java)
                intent.putExtra("id", currentitem.id.toString())
                outer!!.startActivity(intent)


            }

            return myrecyclerview


        }


        override fun getItem(position: Int): Any {

            var item = imagearray[position]

            return item

        }


        override fun getItemId(position: Int): Long {

            // The row position doubles as the item id.
            return position.toLong()


        }


        override fun getCount(): Int {

            return imagearray.size
        }
    }



    /**
     * Back first closes an open drawer and only leaves the screen when the drawer is already
     * closed.
     */
    override fun onBackPressed() {


        when {
            drawer_layout.isDrawerOpen(GravityCompat.START) -> drawer_layout.closeDrawer(GravityCompat.START)
            else -> super.onBackPressed()
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main, menu)
        return true
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        val id = item.itemId


        //noinspection SimplifiableIfStatement

        when (id) {

            // Settings is consumed without any action.
            R.id.action_settings -> return true
            else -> return super.onOptionsItemSelected(item)
        }

    }


    /**
     * Opens the orders screen, the contact dialog or the logout prompt. It closes the drawer and
     * returns true for every item, so the tapped item is shown as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Handle navigation view item clicks here.
        val id = item.itemId


        when (id) {

            R.id.nav_myorders -> {

                var intent = Intent(this, myorders::class.java)
                startActivity(intent)
            }


            R.id.nav_contactus -> {

                val alertbox = AlertDialog.Builder(this)

                alertbox.setTitle("Email Us On contact@shop.example OR Call Us To Place A Order")


                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                alertbox.setPositiveButton("Call", DialogInterface.OnClickListener { dialogInterface, i ->
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:5550100100")
                    startActivity(intent)

                })


                alertbox.setNegativeButton("Cancel", NavigationCancelListener())

                alertbox.show()

            }

            R.id.nav_logout -> {


                val alertbox = AlertDialog.Builder(this)

                alertbox.setTitle("Are You Sure You Want To Logout??")


                // Signs out, then finishAffinity ends this activity and those below it in the
                // task, so back from login_main cannot return here.
                alertbox.setPositiveButton("Yes", DialogInterface.OnClickListener { dialogInterface, i ->


                    mAuth!!.signOut()


                    finishAffinity()
                    var intent = Intent(this, login_main::class.java)
                    // Passes "mobileonce" as 0 to the login screen.
                    intent.putExtra("mobileonce", 0)
                    startActivity(intent)
                })


                alertbox.setNegativeButton("No", NavigationNoListener())

                alertbox.show()


            }
        }

        drawer_layout.closeDrawer(GravityCompat.START)
        return true
    }



    /**
     * The runnable waits 500 ms after resume; if no view has focus, there is no keyboard window to
     * hide.
     */
    override fun onResume() {

        // hide the soft keyboard shortly after the screen comes back
        Handler().postDelayed(Runnable {

            var view = this.currentFocus
            view?.let { v ->
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }, 500)


        super.onResume()
    }


    /**
     * Inner adapter for the header image slider; being inner lets it use this@main as the Picasso
     * and inflater context.
     */
    inner class mainimagerecycler : RecyclerView.Adapter<mainimagerecycler.ViewHolder> {

        var currentchannelvideos = ArrayList<imageclass>()

        constructor(currentchannelvideos: ArrayList<imageclass>) : super() {

            this.currentchannelvideos = currentchannelvideos


        }


        /**
         * The holder is nullable in this support-library signature, so it is dereferenced with !!.
         */
        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {

            var creator = Picasso.with(this@main).load(currentchannelvideos[position].imageid.toString())
            creator.into(holder!!.category_image)
            // The click listener receives this adapter and the bound position.
            holder.category_image.setOnClickListener(

                    MainImageClickListener(this, position))


        }


        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {

            val myview = this@main.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as (LayoutInflater)
            // Inflating with a null parent drops the root layout's layout_* attributes, and the
            // RecyclerView applies its default item params instead.
            val myrecyclerview = myview.inflate(R.layout.main_image_slider_ticket, null)
            return ViewHolder(myrecyclerview)

        }


        override fun getItemCount(): Int {

            return currentchannelvideos.size

        }

        /**
         * The field initializer can read itemView because Kotlin runs property initializers after
         * super(view) has set it.
         */
        inner class ViewHolder : RecyclerView.ViewHolder {

            var category_image = itemView.findViewById<ImageView>(R.id.imagev)

            constructor(view: View) : super(view) {

            }
        }

    }


    /**
     * Inner adapter that shows each string of its list as one title row.
     */
    inner class baserecyler : RecyclerView.Adapter<baserecyler.ViewHolder> {

        var currentchannelvideos = ArrayList<String>()

        constructor(currentchannelvideos: ArrayList<String>) : super() {

            this.currentchannelvideos = currentchannelvideos


        }


        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {

            holder!!.category_name.setText(currentchannelvideos[position].toString())


        }


        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {


            val myview = this@main.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as (LayoutInflater)
            val myrecyclerview = myview.inflate(R.layout.main_recycler_ticket, null)
            return ViewHolder(myrecyclerview)

        }


        override fun getItemCount(): Int {

            return currentchannelvideos.size

        }

        inner class ViewHolder : RecyclerView.ViewHolder {

            var category_name = itemView.findViewById<TextView>(R.id.main_recycler_title)

            constructor(view: View) : super(view) {

            }
        }

    }


    /**
     * Inner adapter for recently viewed items; each row shows the title and loads imageid with
     * Picasso.
     */
    inner class recentrecycler : RecyclerView.Adapter<recentrecycler.ViewHolder> {

        var currentchannelvideos = ArrayList<recentclass>()

        constructor(currentchannelvideos: ArrayList<recentclass>) : super() {

            this.currentchannelvideos = currentchannelvideos


        }


        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {

            holder!!.category_name.setText(currentchannelvideos[position].title.toString())
            Picasso.with(this@main).load(currentchannelvideos[position].imageid.toString()).into(holder.category_image)

            // The listener receives this adapter and the position to resolve the tapped entry.
            holder.category_image.setOnClickListener(RecentItemClickListener(this, position))


        }


        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {


            val myview = this@main.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as (LayoutInflater)
            val myrecyclerview = myview.inflate(R.layout.recent_viewed_ticket, null)
            return ViewHolder(myrecyclerview)

        }


        override fun getItemCount(): Int {

            return currentchannelvideos.size

        }

        inner class ViewHolder : RecyclerView.ViewHolder {

            var category_image = itemView.findViewById<ImageView>(R.id.recent_viewed_image)
            var category_name = itemView.findViewById<TextView>(R.id.recent_viewed_title)

            constructor(view: View) : super(view) {

            }
        }

    }

    /**
     * Inner adapter for the brand strip, filled from companynames in alphabetical order.
     */
    inner class brandrecycler : RecyclerView.Adapter<brandrecycler.ViewHolder> {

        var currentchannelvideos = ArrayList<recentclass>()

        constructor(currentchannelvideos: ArrayList<recentclass>) : super() {

            this.currentchannelvideos = currentchannelvideos


        }


        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {

            holder!!.category_name.setText(currentchannelvideos[position].title.toString())
            Picasso.with(this@main).load(currentchannelvideos[position].imageid.toString()).into(holder.category_image)

            // The listener receives this adapter and the position, as in the recent strip.
            holder.category_image.setOnClickListener(BrandItemClickListener(this, position))


        }


        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {


            val myview = this@main.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as (LayoutInflater)
            val myrecyclerview = myview.inflate(R.layout.brand_ticket, null)
            return ViewHolder(myrecyclerview)

        }


        override fun getItemCount(): Int {

            return currentchannelvideos.size

        }

        inner class ViewHolder : RecyclerView.ViewHolder {

            var category_image = itemView.findViewById<ImageView>(R.id.brand_image)
            var category_name = itemView.findViewById<TextView>(R.id.brand_title)

            constructor(view: View) : super(view) {

            }
        }

    }


    /**
     * Holder for a title, an image location passed to Picasso.load, and an id; brand rows carry an
     * empty id.
     */
    class recentclass {


        var title: String? = null
        var imageid: String? = null
        var id: String? = null


        constructor(title: String, imageid: String, id: String) {

            this.title = title
            this.imageid = imageid
            this.id = id


        }

    }


    /**
     * Holder for a slider image: an id, and imageid, which adapters pass to Picasso.load as the
     * image location.
     */
    class imageclass {
        var id: String? = null
        var imageid: String? = null

        constructor(id: String, imageid: String) {
            this.id = id
            this.imageid = imageid

        }
    }


}
