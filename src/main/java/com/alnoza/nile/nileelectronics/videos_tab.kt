/*
 * Shows the videos for one phone. It reads a stored id from the local "senddata" table, follows
 * that id under "mobile_data" in Firebase Realtime Database, and on each snapshot links the two
 * video images to videoplay and starts three background threads. Two loadthumb threads call the
 * YouTube Data API videos endpoint and load each video's "high" thumbnail into its ImageView.
 * searchphone searches YouTube for the phone name and fills a horizontal list through
 * similarrecycler. Network work runs off the main thread and posts view changes back with
 * runOnUiThread, and onDestroyView removes the Firebase listener that onCreateView registers.
 */
package com.alnoza.nile.nileelectronics

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.squareup.picasso.Picasso

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URL
import java.net.URLEncoder

import javax.net.ssl.HttpsURLConnection

import org.json.JSONObject

class videos_tab : Fragment() {
    private var mAuth: FirebaseAuth? = null
    /**
     * Default database instance; myref below is taken from it at construction, so it is ready
     * before onCreateView runs.
     */
    private var database:FirebaseDatabase = FirebaseDatabase.getInstance()
    private lateinit var myref: DatabaseReference
    // The phone's node and its listener, removed again in onDestroyView.
    var databaseref: DatabaseReference? = null
    var phonelistener: ValueEventListener? = null
    init {

        myref = database.reference
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
            inflater: LayoutInflater?,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        var view = inflater!!.inflate(R.layout.videos__tab_layout, container, false)
        mAuth = FirebaseAuth.getInstance()
        // mydbhandler is given "algostatus" and the context, and its writable database is read
        // here for the phone id.
        var aftersub=mydbhandler("algostatus",context!!)
        var createsql:SQLiteDatabase
        var algostatusdata: SQLiteQueryBuilder
        var readhistorydata:Cursor
        createsql=aftersub.writableDatabase
        algostatusdata= SQLiteQueryBuilder()
        algostatusdata.setTables("senddata")
        // The pattern "%" lets LIKE match any row whose data is not null, and only the first row
        // is used. With no rows, no listener is registered and the layout keeps its default
        // contents.
        readhistorydata=algostatusdata.query(createsql, arrayOf("data"),"data like ?", arrayOf("%"),null,null,null)
        if(readhistorydata.moveToFirst()){
            // Copied into a String here, so the listener can keep using it after the cursor and
            // database are closed below.
            var mainid=readhistorydata.getString(readhistorydata.getColumnIndex("data"))
            databaseref=myref.child("mobile_data").child(mainid.toString())
            // addValueEventListener fires on every change under this node until onDestroyView, so
            // each update rebinds both click listeners and starts all three fetch threads again.
            phonelistener = databaseref!!.addValueEventListener(object: ValueEventListener {
                override fun onCancelled(error: DatabaseError?) {

                }

                override fun onDataChange(snapshot: DataSnapshot?) {
                    if(snapshot!!.exists()){
                        var unboxingvideoid:String?=null
                        var featuresvideoid:String?=null
                        var phonename:String?=null
                        // The node is expected to be a map of child keys to values; only the three
                        // keys checked below are read.
                        var td=snapshot.value as HashMap<String,Any>
                        // A key that is absent leaves its variable null, and the toString() calls
                        // further down then pass the text "null" to loadthumb and searchphone.
                        for(key in td.keys){
                            if(key=="unboxingvideo"){
                                unboxingvideoid=td[key].toString()
                            }
                            else if(key=="featuresvideo"){
                                featuresvideoid=td[key].toString()
                            }
                            else if(key=="Phone Name"){
                                phonename=td[key].toString()
                            }
                        }
                        // The ids captured here come from this snapshot, and the next onDataChange
                        // sets a new listener over this one.
                        view.findViewById<ImageView>(R.id.unboxing_video_video).setOnClickListener(object: View.OnClickListener {
                            override fun onClick(it: View?) {
                                var videoplay=Intent(context,videoplay::class.java)
                                videoplay.putExtra("videoid",unboxingvideoid)
                                videoplay.putExtra("phoneid",mainid.toString())
                                startActivity(videoplay)

                            }

                        })
                        view.findViewById<ImageView>(R.id.features_video_video).setOnClickListener(object: View.OnClickListener {
                            override fun onClick(it: View?) {
                                var videoplay=Intent(context,videoplay::class.java)
                                videoplay.putExtra("videoid",featuresvideoid)
                                videoplay.putExtra("phoneid",mainid.toString())
                                startActivity(videoplay)

                            }

                        })
                        // Each thread gets the root view so it can find its own target ImageView
                        // once its request finishes.
                        var hilal=loadthumb("unboxing",unboxingvideoid.toString(),view)
                        hilal.start()
                        var hilal2=loadthumb("features",featuresvideoid.toString(),view)
                        hilal2.start()
                        var searchphone=searchphone(phonename.toString(),view)
                        searchphone.start()

                    }
                }

            })
        }
        // Runs right after registration; the listener keeps no reference to the cursor or the
        // database.
        readhistorydata.close()
        createsql.close()

        return view

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // phonelistener is set only after databaseref, so a non-null listener means databaseref is
        // set too.
        phonelistener?.let { databaseref!!.removeEventListener(it) }
    }
    /**
     * Reads the stream line by line and joins the lines with no separator. A read error is
     * swallowed and the text read so far is returned, but the stream is then left open.
     */
    fun convertstreamtostringsearch(stream: InputStream):String{
        var bufferreadersearch=BufferedReader(InputStreamReader(stream))
        var linesearch:String?
        var alllinesearch:String=""
        try{
            do{
                linesearch=bufferreadersearch.readLine()
                if(linesearch!=null){
                    alllinesearch += linesearch
                }
            }while(linesearch!=null)
            stream.close()

        }catch(smothingwentwrong:Exception){

        }
        return alllinesearch
    }
    /**
     * Fetches one video's details and shows its thumbnail. type picks the ImageView: "unboxing" or
     * "features".
     */
    inner class loadthumb(type:String,videoid:String,myview: View):Thread()
    {


        var type:String?=null
        var myview:View
        var videoid:String?=null
        init{
            this.videoid=videoid
            this.myview=myview
            this.type=type
        }
        override fun run() {
            try{

                // Requests snippet and statistics for the single id. If the id holds characters
                // that are not URL-safe, URL building or the request fails and the catch below
                // ends the thread.
                val url = URL("https://www.googleapis.com/youtube/v3/videos?id=$videoid&key=YOUR_YOUTUBE_API_KEY&part=snippet,statistics")
                println(url)
                val connect = url.openConnection() as HttpsURLConnection
                // Only the connect timeout is set, at 7000 ms.
                connect.connectTimeout = 7000
                val inputStream = connect.inputStream
                val outputprogress = convertstreamtostringsearch(inputStream)
                val json = JSONObject(outputprogress)
                val items=json.getJSONArray("items")
                // Only the first item is read. An empty items array throws here and skips to the
                // catch, so the image stays as it was.
                var itemobj=items.getJSONObject(0)
                val snippet=itemobj.getJSONObject("snippet")
                val channelId=snippet.getString("channelId")
                val Thumnails=snippet.getJSONObject("thumbnails")
                // Despite the variable name, this takes the "high" thumbnail size.
                val medium=Thumnails.getJSONObject("high")
                val imageid=medium.getString("url")
                val title=snippet.getString("title")
                val statics=itemobj.getJSONObject("statistics")
                // optString gives an empty string when likeCount or dislikeCount is absent.
                // getString on viewCount, description or channelTitle throws instead, which also
                // sends control to the catch before the image loads.
                val likecount=statics.optString("likeCount")
                val dislikecount=statics.optString("dislikeCount")
                val viewcount=statics.getString("viewCount")
                val description=snippet.getString("description")
                val channelTitle=snippet.getString("channelTitle")
                println(imageid)
                // If the fragment has no activity by now, the !! throws inside the try and the
                // result is dropped.
                this@videos_tab.activity!!.runOnUiThread(object :Runnable{
                    override fun run() {
                        // Any other type value loads nothing.
                        if(type=="unboxing"){
                            Picasso.with(this@videos_tab.context).load(imageid.toString()).into(myview.findViewById<ImageView>(R.id.unboxing_video_video))
                        }
                        else if(type=="features"){
                            Picasso.with(this@videos_tab.context).load(imageid.toString()).into(myview.findViewById<ImageView>(R.id.features_video_video))
                        }
                    }

                })
            }catch(e:Exception){
                //can't load the thumnail
            }

            // The thread was built without a Runnable, so Thread.run adds nothing here.
            super.run()
        }
    }

    /**
     * Searches YouTube for the phone name and shows the video results as a list of similar videos.
     */
    inner class searchphone(searchquery:String,myview:View):Thread(){
    var searchquery:String?=null
    var myview:View
    init{
        this.searchquery=searchquery
        this.myview=myview
    }
    override fun run() {
        try{
            // The query is URL-encoded as UTF-8, so a name such as "Galaxy S9" is sent as
            // "Galaxy+S9". At most 15 results are requested.
            val connectsearch = URL("https://www.googleapis.com/youtube/v3/search?part=snippet&maxResults=15&q=" + URLEncoder.encode(searchquery.toString(), "UTF-8") + "&key=YOUR_YOUTUBE_API_KEY").openConnection() as HttpsURLConnection
            connectsearch.connectTimeout = 7000
            val inputStream = connectsearch.inputStream
            val outputprogresssearch =  this@videos_tab.convertstreamtostringsearch(inputStream)
            val jsonsearch = JSONObject(outputprogresssearch)
            var searchitems=jsonsearch.getJSONArray("items")
            var temparray= arrayListOf<similarvideoclass>()
            // Walks the results that came back, which may be fewer than the 15 requested.
            for(i in 0 until searchitems.length()){
                var currentsearchvideo=searchitems.getJSONObject(i)
                var searchid=currentsearchvideo.getJSONObject("id")
                var type=searchid.getString("kind")
                // Only channel and video kinds are checked; any other kind also falls through with
                // no entry.
                if(type=="youtube#channel"){
                    // channels are skipped
                }
                else if(type=="youtube#video"){
                    var videoid=searchid.getString("videoId")
                    var searchsnippet=currentsearchvideo.getJSONObject("snippet")
                    var searchchannelId=searchsnippet.getString("channelId")
                    var searchchannelTitle=searchsnippet.getString("channelTitle")
                    var searchpublishedAt=searchsnippet.getString("publishedAt")
                    var searchtitle=searchsnippet.getString("title")
                    var description=searchsnippet.getString("description")
                    var searchthumbnails=searchsnippet.getJSONObject("thumbnails")
                    // Search results use the "medium" thumbnail, while loadthumb uses "high".
                    var searchmedium=searchthumbnails.getJSONObject("medium")
                    var searchimageid=searchmedium.getString("url")
                    // Each entry holds the thumbnail URL, the video id and the title, which the
                    // adapter reads as imageid, videoid and videoname.
                    temparray.add(similarvideoclass(searchimageid.toString(),videoid.toString(),searchtitle.toString()))
                }
            }
            // The adapter and layout manager are built on the UI thread. Each search run replaces
            // both, even when the list is empty.
            this@videos_tab.activity!!.runOnUiThread(object:Runnable{
                override fun run() {
                    var mysimilarrecycler=this@videos_tab.similarrecycler(temparray)
                    myview.findViewById<RecyclerView>(R.id.similarvideos_video_video).layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL, false)
                    myview.findViewById<RecyclerView>(R.id.similarvideos_video_video).adapter=mysimilarrecycler
                }

            })
        }catch(e:Exception){}

    }
}

    /**
     * Shows the similar videos in the given list. Each item shows its thumbnail and title, and a
     * tap on the image opens videoplay.
     */
    inner class similarrecycler(currentchannelvideos:ArrayList<similarvideoclass>): RecyclerView.Adapter<similarrecycler.ViewHolder>(){
        var currentchannelvideos=currentchannelvideos
        override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
            // Picasso loads into the holder's image, so a reused holder shows the new item's
            // thumbnail.
            Picasso.with(this@videos_tab.context).load(currentchannelvideos[position].imageid).into(holder!!.category_image)
            holder.category_name.text=currentchannelvideos[position].videoname.toString()
            // position is captured when the item is bound, and the listener is set again on each
            // bind. phoneid is sent empty because these videos are not tied to a phone.
            holder.category_image.setOnClickListener(object : View.OnClickListener{
                override fun onClick(it: View?) {
                    val intent = Intent(this@videos_tab.context, videoplay::class.java)
                    intent.putExtra("videoid", currentchannelvideos[position].videoid.toString())
                    intent.putExtra("phoneid","")
                    this@videos_tab.startActivity(intent)
                }

            })
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {

            var inflater=this@videos_tab.activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // The item is inflated with no parent, so the root's layout_ attributes are not turned
            // into LayoutParams here.
            var myrecyclerview=inflater.inflate(R.layout.similar_videoplay,null)
            return ViewHolder(myrecyclerview)

        }

        override fun getItemCount(): Int {
            return currentchannelvideos.size
        }

        /**
         * Looks up the title and image views once per holder, so binding does not search the view
         * tree again.
         */
        inner class ViewHolder(view: View): RecyclerView.ViewHolder(view){
            var category_name=view.findViewById<TextView>(R.id.rel_recent_videos_title)
            var category_image=view.findViewById<ImageView>(R.id.rel_recent_videos_image)

        }
    }
}
