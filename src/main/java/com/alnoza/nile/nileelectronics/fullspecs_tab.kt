/*
 * Shows a phone's full specification sheet inside a fragment. When the view is built, it reads a
 * stored id from the local SQLite table "senddata" through mydbhandler. It then subscribes to the
 * matching child of "mobile_data" in Firebase Realtime Database. Each snapshot is split by key
 * name into strings, which become text, yes/no labels and icon backgrounds, and five image ids are
 * handed to a banner slider. The listener and its reference are kept in fields so onDestroyView
 * can detach them from the same node they were added to.
 */
package com.alnoza.nile.nileelectronics

import android.annotation.SuppressLint
import android.database.sqlite.SQLiteQueryBuilder
import android.os.Bundle
import android.support.v4.app.Fragment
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

import ss.com.bannerslider.Slider

/**
 * Holds no layout state of its own beyond the image ids and the Firebase listener pair; every view
 * update happens inside the listener created in onCreateView.
 */
class fullspecs_tab : Fragment() {



    /**
     * Both initialisers run when the fragment object is constructed, so the database instance and
     * its root reference exist before onCreateView builds the phone's path from myref.
     */
    private var database = FirebaseDatabase.getInstance()
    private var myref = database.reference
    private var mAuth : FirebaseAuth? = null
    // The phone's node and its listener, removed again in onDestroyView.
    var phoneref: DatabaseReference? = null
    var phonelistener: ValueEventListener? = null

    /**
     * These are fields, not locals of onDataChange, so they survive between snapshots: if a later
     * snapshot drops "Image2", imageid3 keeps the earlier value. Before any snapshot arrives, each
     * holds an empty string.
     */
    var imageid1: String=""
    var imageid2: String=""
    var imageid3: String=""
    var imageid4: String=""
    var imageid5: String=""



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Suppresses the lint warning raised because almost every setText below passes concatenated
     * strings, such as sizes with " Gb" or " inches" appended.
     */
    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The !! throws if the inflater is null. Passing false for attachToRoot leaves attaching
        // the view to the fragment machinery; the view is returned at the end.
        val myview= inflater!!.inflate(R.layout.fullspecs_tab_layout,container,false)


        mAuth = FirebaseAuth.getInstance()

        // context!! throws if the fragment is not attached. The database is opened here only to
        // read the id and is closed below, before any Firebase callback can run.
        val db=mydbhandler("algostatus",context!!).writableDatabase

        val querybuilder= SQLiteQueryBuilder()
        querybuilder.tables="senddata"
        // The pattern "%" matches any non-null value of column data, so every row with data is
        // returned. Rows whose data is NULL do not match, because LIKE on NULL is not true. Only
        // the first returned row is used below.
        val cursor2=querybuilder.query(db, arrayOf("data"),"data like ?",arrayOf("%"),null,null,null)

        // With no matching row, no listener is registered and the layout's default texts stay in
        // place; phonelistener stays null, so onDestroyView removes nothing.
        if(cursor2.moveToFirst()){
            // The column index lookup works because "data" is the only column in the projection.
            // The string is copied out here, so the callback no longer needs the cursor once it is
            // closed.
            val mainid: String = cursor2.getString(cursor2.getColumnIndex("data"))

            // The slider's image loader is set up on every onCreateView, before the listener that
            // later calls setAdapter is registered.
            Slider.init(PicassoImageLoadingService(context!!))
            // addValueEventListener stays attached until onDestroyView, so this callback runs once
            // with the current data and again each time the node under "mobile_data" changes.
            // Every run rewrites all the views and builds a new slider adapter.
            phoneref = myref.child("mobile_data").child(mainid.toString())
            // addValueEventListener returns the same listener object it receives, which is why its
            // result can be stored and later passed to removeEventListener.
            phonelistener = phoneref!!.addValueEventListener(object : ValueEventListener{
                // Only logs the cancellation; no view is cleared, so whatever the last successful
                // snapshot wrote stays on screen.
                override fun onCancelled(p0: DatabaseError?) {
                    println("Cancelled")
                }

                override fun onDataChange(p0: DataSnapshot?) {
                    // p0!! throws on a null snapshot. When the node does not exist, the whole
                    // block is skipped and the views keep their current content.
                    if (p0!!.exists()){
                        // These locals are reset to empty on every callback, unlike the image
                        // fields. A key missing from the snapshot therefore shows as a bare
                        // suffix; a snapshot without "Screen Size" displays " inches".
                        var phone_name: String=""
                        var brand_name: String=""
                        var keyvalues:String
                        var valuesa: String
                        var battery: String = ""
                        var processor: String = ""
                        var graphics: String = ""
                        var ram: String = ""
                        var internal: String = ""
                        var android_version: String = ""
                        var ui_name: String = ""
                        var rear_cam: String = ""
                        var front_cam: String = ""
                        var dual_cam_avail: String = ""
                        var image_resolution: String = ""
                        var ois_avail: String = ""
                        var second_camera: String = ""
                        var colors_avail: String = ""
                        var pixel_density: String = ""
                        var screen_size: String = ""
                        var simcard_type: String = ""
                        var sim_1: String = ""
                        var sim_1size: String = ""
                        var sim_2: String = ""
                        var sim_2size: String = ""
                        var bt_version: String = ""
                        var fingerprint_avail: String = ""
                        var gps_avail: String = ""
                        var faceid_avail: String = ""
                        var ir_avail: String = ""
                        var iris_avail: String = ""
                        var nfc_avail: String = ""
                        var radio_avail: String = ""
                        var varient2: String = ""
                        var ram2:String=""
                        var internal2:String=""
                        var varient3:String=""
                        var ram3:String=""
                        var internal3:String=""
                        var varient4:String=""
                        var ram4:String=""
                        var internal4:String=""
                        var varient5:String=""
                        var ram5:String=""
                        var internal5:String=""


                        // The unchecked cast needs the node to hold child keys; if
                        // "mobile_data/<id>" held a single plain value, the cast would throw.
                        val td = p0.getValue() as HashMap<String, Any>
                        val keySet = td.keys
                        for (key in keySet) {
                            keyvalues = key
                            // toString turns any stored type into text. A boolean true and the
                            // string "true" both give "true", so the flag comparisons further down
                            // accept either form. A number 4000 becomes "4000".
                            valuesa = td[key].toString()
                            // Keys are matched exactly and case-sensitively; any key not listed in
                            // this chain is ignored. Each key writes its own variable, so the
                            // map's iteration order does not change the result. The snapshot keys
                            // Image0 to Image4 fill imageid1 to imageid5, in that order.
                            if(keyvalues=="Image0"){
                                imageid1= valuesa
                            }
                            else if(keyvalues=="Image1"){
                                imageid2= valuesa
                            }
                            else if(keyvalues=="Image2"){
                                imageid3= valuesa
                            }
                            else if(keyvalues=="Image3"){
                                imageid4= valuesa
                            }
                            else if(keyvalues=="Image4"){
                                imageid5= valuesa
                            }
                            else if(keyvalues=="Battery"){
                                battery= valuesa
                            }
                            else if(keyvalues=="Processor"){
                                processor= valuesa
                            }
                            else if(keyvalues=="Graphics"){
                                graphics= valuesa
                            }
                            else if(keyvalues=="Internal Storage"){
                                internal= valuesa
                            }
                            else if(keyvalues=="Ram"){
                                ram= valuesa
                            }
                            else if(keyvalues=="Phone Name"){
                                phone_name= valuesa
                            }
                            else if(keyvalues=="Brand Name"){
                                brand_name= valuesa
                            }
                            else if(keyvalues=="Android Version"){
                                android_version= valuesa
                            }
                            else if(keyvalues=="UI Name"){
                                ui_name= valuesa
                            }
                            else if(keyvalues=="Rear Camera"){
                                rear_cam= valuesa
                            }
                            else if(keyvalues=="Front Camera"){
                                front_cam= valuesa
                            }
                            else if(keyvalues=="Dual Camera Available?"){
                                dual_cam_avail= valuesa
                            }
                            else if(keyvalues=="Second Camera Resolution"){
                                second_camera= valuesa
                            }
                            else if(keyvalues=="Image Resolution"){
                                image_resolution= valuesa
                            }
                            else if(keyvalues=="OIS"){
                                ois_avail= valuesa
                            }
                            else if(keyvalues=="Colors Available"){
                                colors_avail= valuesa
                            }
                            else if(keyvalues=="Pixel Density"){
                                pixel_density= valuesa
                            }
                            else if(keyvalues=="Screen Size"){
                                screen_size= valuesa
                            }
                            else if(keyvalues=="Simcard Type"){
                                simcard_type= valuesa
                            }
                            else if(keyvalues=="Sim-1 G-type"){
                                sim_1= valuesa
                            }
                            else if(keyvalues=="Sim-1 Size"){
                                sim_1size= valuesa
                            }
                            else if(keyvalues=="Sim-2 G-type"){
                                sim_2= valuesa
                            }
                            else if(keyvalues=="Sim-2 Size"){
                                sim_2size= valuesa
                            }
                            else if(keyvalues=="Bluetooth Version"){
                                bt_version= valuesa
                            }
                            else if(keyvalues=="Fingerprint Available?"){
                                fingerprint_avail= valuesa
                            }
                            else if(keyvalues=="Faceid Available?"){
                                faceid_avail= valuesa
                            }
                            else if(keyvalues=="Gps Available?"){
                                gps_avail= valuesa
                            }
                            else if(keyvalues=="IR Available?"){
                                ir_avail= valuesa
                            }
                            else if(keyvalues=="Iris Available?"){
                                iris_avail= valuesa
                            }
                            else if(keyvalues=="NFC Available?"){
                                nfc_avail= valuesa
                            }
                            else if(keyvalues=="Radio Available?"){
                                radio_avail= valuesa
                            }
                            else if(keyvalues=="Varient 2"){
                                varient2= valuesa
                            }
                            else if(keyvalues=="Internal Storage 2"){
                                internal2= valuesa
                            }
                            else if(keyvalues=="Ram 2"){
                                ram2= valuesa
                            }
                            else if(keyvalues=="Varient 3"){
                                varient3= valuesa
                            }
                            else if(keyvalues=="Internal Storage 3"){
                                internal3= valuesa
                            }
                            else if(keyvalues=="Ram 3"){
                                ram3= valuesa
                            }
                            else if(keyvalues=="Varient 4"){
                                varient4= valuesa
                            }
                            else if(keyvalues=="Internal Storage 4"){
                                internal4= valuesa
                            }
                            else if(keyvalues=="Ram 4"){
                                ram4= valuesa
                            }
                            else if(keyvalues=="Varient 5"){
                                varient5= valuesa
                            }
                            else if(keyvalues=="Internal Storage 5"){
                                internal5= valuesa
                            }
                            else if(keyvalues=="Ram 5"){
                                ram5= valuesa
                            }
                            else if(keyvalues=="Phone Name"){
                                phone_name= valuesa
                            }
                        }

                        // Brand and model are joined with one space, e.g. "Brand" and "X1" give
                        // "Brand X1"; if both are missing the text is a single space.
                        myview.findViewById<TextView>(R.id.phonename_full).setText(brand_name.toString()+" "+phone_name.toString())
                        myview.findViewById<TextView>(R.id.battery_full).setText(battery).toString()


                        myview.findViewById<TextView>(R.id.processor_full).setText(processor).toString()

                        myview.findViewById<TextView>(R.id.graphics_full).setText(graphics).toString()

                        // The highest variant flag set to "true" decides how many storage/RAM options are listed
                        if (varient5=="true"){
                            // The flags are tested from the highest down, so "Varient 5" set to
                            // "true" lists five values even if lower flags are absent. Example:
                            // only varient3 is "true", with internal "64", internal2 "128" and
                            // internal3 "256". The third branch then shows "64/128/256 Gb".
                            myview.findViewById<TextView>(R.id.internal_full).setText(internal+"/"+internal2+"/"+
                                    internal3+"/"+internal4+"/"+internal5+" Gb")
                            myview.findViewById<TextView>(R.id.ram_full).setText(ram.toString()+"/"+ram2+"/"+ram3+"/"+ram4+"/"+ram5+" Gb")
                        }
                        else if (varient4=="true"){
                            myview.findViewById<TextView>(R.id.internal_full).setText(internal.toString()+"/"+internal2+"/"+
                                    internal3+"/"+internal4+" Gb")
                            myview.findViewById<TextView>(R.id.ram_full).setText(ram.toString()+"/"+ram2+"/"+ram3+"/"+ram4+" Gb")
                        }
                        else if (varient3=="true"){
                            myview.findViewById<TextView>(R.id.internal_full).setText(internal.toString()+"/"+internal2+"/"+
                                    internal3+" Gb")
                            myview.findViewById<TextView>(R.id.ram_full).setText(ram.toString()+"/"+ram2+"/"+ram3+" Gb")
                        }
                        else if (varient2=="true") {
                            myview.findViewById<TextView>(R.id.internal_full).setText(internal.toString()+"/"+internal2+" Gb")
                            myview.findViewById<TextView>(R.id.ram_full).setText(ram.toString()+"/"+ram2+" Gb")
                        }
                        else {
                            // Reached when no variant flag is exactly "true", including when none
                            // is present, so only the first storage and RAM values are shown.
                            myview.findViewById<TextView>(R.id.internal_full).setText(internal + " Gb")
                            myview.findViewById<TextView>(R.id.ram_full).setText(ram + " Gb")
                        }

                        myview.findViewById<TextView>(R.id.androidversion_full).setText(android_version).toString()

                        myview.findViewById<TextView>(R.id.ui_full).setText(ui_name).toString()

                        // Only the exact text "true" counts as dual camera. Rear "12" and second
                        // "5" give "12 + 5 Mp"; any other value, or a missing key, shows the
                        // single rear value and the no-dual-camera icon.
                        if (dual_cam_avail.toString()=="true"){
                            myview.findViewById<TextView>(R.id.rearcamera_full).setText(rear_cam.toString()+" + "+ second_camera.toString()+" Mp")
                            myview.findViewById<ImageView>(R.id.dualcam_img_full).setBackgroundResource(R.drawable.dualcam_logo)

                        }
                        else{
                            myview.findViewById<TextView>(R.id.rearcamera_full).setText(rear_cam.toString()+" Mp")
                            myview.findViewById<ImageView>(R.id.dualcam_img_full).setBackgroundResource(R.drawable.dualcam_no_logo)

                        }

                        myview.findViewById<TextView>(R.id.frontcamera_full).setText(front_cam.toString()+" Mp").toString()

                        myview.findViewById<TextView>(R.id.imagereso_full).setText(image_resolution.toString()).toString()

                        // OIS is two-way: any value other than "true", including a missing key, is
                        // shown as "No".
                        if (ois_avail.toString()=="true"){
                            myview.findViewById<TextView>(R.id.ois_full).setText("Yes")
                        }
                        else{
                            myview.findViewById<TextView>(R.id.ois_full).setText("No")

                        }

                        // toUpperCase uses the device's default locale, so the colour list is
                        // shown entirely in capitals. For example, "black, blue" becomes "BLACK,
                        // BLUE".
                        myview.findViewById<TextView>(R.id.colors_full).setText(colors_avail.toUpperCase().toString()).toString()

                        myview.findViewById<TextView>(R.id.pixeldensity_full).setText(pixel_density.toString()+" PPi").toString()

                        myview.findViewById<TextView>(R.id.screensize_full).setText(screen_size.toString()+" inches").toString()

                        myview.findViewById<TextView>(R.id.simcardtype_full).setText(simcard_type.toString()).toString()

                        // The network type and the SIM size are joined with " + ", so "4G" and
                        // "Nano" give "4G + Nano".
                        myview.findViewById<TextView>(R.id.sim1_full).setText(sim_1+" + "+sim_1size).toString()

                        myview.findViewById<TextView>(R.id.sim2_full).setText(sim_2+" + "+sim_2size).toString()

                        myview.findViewById<TextView>(R.id.btversion_full).setText(bt_version.toString()).toString()


                        // Unlike OIS, this check and the ones after it are three-way. Only "true"
                        // or "false" update the label and icon; any other value leaves them as
                        // they were, either the layout default or the text from an earlier
                        // snapshot.
                        if (fingerprint_avail=="true"){
                            myview.findViewById<TextView>(R.id.fingeravail_full).setText("Yes")
                            myview.findViewById<ImageView>(R.id.fingerprint_img_full).setBackgroundResource(R.drawable.fingerprint_logo)

                        }
                        else if(fingerprint_avail=="false"){
                            myview.findViewById<TextView>(R.id.fingeravail_full).setText("No")
                            myview.findViewById<ImageView>(R.id.fingerprint_img_full).setBackgroundResource(R.drawable.fingerprint_no_logo)

                        }

                        if (faceid_avail=="true"){
                            myview.findViewById<TextView>(R.id.faceidavail_full).setText("Yes")
                            myview.findViewById<ImageView>(R.id.faceid_img_full).setBackgroundResource(R.drawable.faceid_logo)

                        }
                        else if(faceid_avail=="false"){
                            myview.findViewById<TextView>(R.id.faceidavail_full).setText("No")
                            myview.findViewById<ImageView>(R.id.faceid_img_full).setBackgroundResource(R.drawable.faceid_no_logo)
                        }

                        // GPS, NFC and radio only change their text label; no icon is switched for
                        // them.
                        if (gps_avail=="true"){
                            myview.findViewById<TextView>(R.id.gpsavail_full).setText("Yes")
                        }
                        else if(gps_avail=="false"){
                            myview.findViewById<TextView>(R.id.gpsavail_full).setText("No")
                        }

                        if (ir_avail=="true"){
                            myview.findViewById<TextView>(R.id.iravail_full).setText("Yes")
                            myview.findViewById<ImageView>(R.id.ir_img_full).setBackgroundResource(R.drawable.ir_logo)

                        }
                        else if(ir_avail=="false"){
                            myview.findViewById<TextView>(R.id.iravail_full).setText("No")
                            myview.findViewById<ImageView>(R.id.ir_img_full).setBackgroundResource(R.drawable.ir_no_logo)

                        }

                        if (iris_avail=="true"){
                            myview.findViewById<TextView>(R.id.irisavail_full).setText("Yes")
                            myview.findViewById<ImageView>(R.id.iris_img_full).setBackgroundResource(R.drawable.iris_logo)

                        }
                        else if(iris_avail=="false"){
                            myview.findViewById<TextView>(R.id.irisavail_full).setText("No")
                            myview.findViewById<ImageView>(R.id.iris_img_full).setBackgroundResource(R.drawable.iris_no_logo)

                        }


                        if (nfc_avail=="true"){
                            myview.findViewById<TextView>(R.id.nfcavail_full).setText("Yes")
                        }
                        else if(nfc_avail=="false"){
                            myview.findViewById<TextView>(R.id.nfcavail_full).setText("No")
                        }

                        if (radio_avail=="true"){
                            myview.findViewById<TextView>(R.id.radioavail_full).setText("Yes")
                        }
                        else if(radio_avail=="false"){
                            myview.findViewById<TextView>(R.id.radioavail_full).setText("No")
                        }

                        // A new MainSliderAdapter is built on every snapshot from the five image
                        // id fields, in the order Image0 to Image4. Because these are fields, ids
                        // left over from earlier snapshots are passed along too.
                        val bannerslider= myview.findViewById<Slider>(R.id.banner_slider1)
                        bannerslider.setAdapter(MainSliderAdapter("picasso",imageid1.toString(),imageid2.toString()
                                ,imageid3.toString(),imageid4.toString(),imageid5.toString()))


                    }
                }

            })



        }
        // The cursor and database are closed right after the listener is registered. The callback
        // only uses the already copied mainid, so closing them does not affect later snapshots.
        cursor2.close()
        db.close()

        return myview
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here stops later database changes from calling onDataChange and writing into a
        // view that is being destroyed. phonelistener is only assigned in the same branch that
        // sets phoneref, so the !! finds phoneref set whenever the let block runs.
        phonelistener?.let { phoneref!!.removeEventListener(it) }
    }

}
