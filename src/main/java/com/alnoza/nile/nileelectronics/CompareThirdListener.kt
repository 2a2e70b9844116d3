/*
 * Fills the views whose ids end in _3 on the compare activity with one phone's specifications,
 * read from a Firebase snapshot. On each data change, onDataChange copies every known field of the
 * snapshot's top-level map into a local string. It then formats those strings into TextViews,
 * adding units and choosing a layout from "true"/"false" flags. For each feature flag it also sets
 * a click listener, built from this listener, so that the dialog opens on the same activity. The
 * activity passed in is the only state kept, and views are looked up again on every update.
 */
package com.alnoza.nile.nileelectronics

import android.widget.TextView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * The feature listeners' secondary constructors take this listener and keep only its activity,
 * which is why activity is a public property.
 */
class CompareThirdListener(val activity: compare) : ValueEventListener {

    /**
     * Only prints a line, so every view keeps whatever it showed before.
     */
    override fun onCancelled(databaseError: DatabaseError?) {
        println("Cancelled")
    }
    /**
     * Each call rewrites the same views and replaces their click listeners, so a second call with
     * changed data overwrites the first one's result.
     */
    override fun onDataChange(dataSnapshot: DataSnapshot?) {


        // The !! throws if the snapshot is null. A snapshot with no data leaves every view
        // unchanged.
        if (dataSnapshot!!.exists()) {

            // The cast assumes the snapshot holds an object. A bare string, number or list makes
            // it throw a ClassCastException.
            val td = dataSnapshot.value as HashMap<String, Any>
            // The outer key is never read. The inner loop rescans the whole top-level map, so each
            // pass sets the same texts, once per top-level key.
            for (key in td.keys)
            {
                // Every field starts empty, so a name missing from the snapshot still yields its
                // unit alone; for example, an absent Front Camera shows " Mp".
                var frontcamera : String =""
                var rearcamera : String =""
                var secondcamera : String =""
                var battery : String =""
                var simcardtype : String =""
                var processor : String =""
                var colors : String =""
                var graphics : String =""
                var screensize : String =""
                var pixeldensity : String =""
                var androidversion : String =""
                var imagereso : String =""
                var btversion : String =""
                var uiname : String =""
                var dualcameraavail : String =""
                var phonename :String = ""
                var faceidavail : String =""
                var fingerprintavail : String =""
                var irisavail : String =""
                var iravail : String =""
                var radioavail : String =""
                var nfcavail : String =""

                // Ram and Internal Storage hold the base variant. Each numbered group below holds
                // one more variant together with a flag telling whether that variant exists.
                var ram : String =""
                var internal : String =""

                var varient2 : String =""
                var ram2 : String =""
                var internal2 : String =""

                var varient3 : String =""
                var ram3 : String =""
                var internal3 : String =""

                var varient4 : String =""
                var ram4 : String =""
                var internal4 : String =""

                var varient5 : String =""
                var ram5 : String =""
                var internal5 : String =""

                // td1 is the same top-level map as td, not the child stored under the outer key.
                val td1 = dataSnapshot.value as HashMap<String, Any>
                for (key in td1.keys) {

                    // Keys must match exactly, including spacing, case and spelling such as
                    // "Varient 5". Unlisted keys are ignored. toString turns stored booleans and
                    // numbers into text, so a stored true becomes "true".
                    if(key =="Dual Camera Available?")
                    {
                        dualcameraavail = td1[key].toString()

                    }
                    else if(key =="Front Camera")
                    {
                        frontcamera = td1[key].toString()

                    }
                    else if(key =="Second Camera Resolution")
                    {
                        secondcamera = td1[key].toString()

                    }
                    else if(key =="Rear Camera")
                    {
                        rearcamera = td1[key].toString()

                    }
                    else if(key=="Battery")
                    {
                        battery = td1[key].toString()

                    }
                    else if(key=="Image Resolution")
                    {
                        imagereso = td1[key].toString()

                    }
                    else if(key=="UI Name")
                    {
                        uiname = td1[key].toString()

                    }
                    else if(key=="Simcard Type")
                    {
                        simcardtype = td1[key].toString()

                    }
                    else if(key=="Processor")
                    {
                        processor = td1[key].toString()

                    }
                    else if(key=="Colors Available")
                    {
                        colors = td1[key].toString()

                    }
                    else if(key=="Screen Size")
                    {
                        screensize = td1[key].toString()

                    }
                    else if(key=="Graphics")
                    {
                        graphics = td1[key].toString()

                    }
                    else if(key=="Pixel Density")
                    {
                        pixeldensity = td1[key].toString()

                    }
                    else if(key=="Phone Name")
                    {
                        phonename = td1[key].toString()

                    }
                    else if(key=="Android Version")
                    {
                        androidversion = td1[key].toString()

                    }
                    else if (key == "Faceid Available?") {
                        faceidavail = td1[key].toString()

                    }
                    else if (key == "Fingerprint Available?")
                    {
                        fingerprintavail = td1[key].toString()

                    }
                    else if (key == "Iris Available?")
                    {
                        irisavail = td1[key].toString()

                    }
                    else if (key == "IR Available?") {
                        iravail = td1[key].toString()

                    }
                    else if (key == "Radio Available?")
                {
                    radioavail  = td1[key].toString()

                }
                    else if (key == "NFC Available?") {
                        nfcavail = td1[key].toString()

                    }
                    else if (key == "Bluetooth Version")
                    {
                        btversion = td1[key].toString()

                    }
                    else if (key == "Varient 5") {
                        varient5 = td1[key].toString()

                    }
                    else if (key == "Ram 5") {
                        ram5 = td1[key].toString()

                    }
                    else if (key == "Internal Storage 5") {
                        internal5 = td1[key].toString()

                    }
                    else if (key == "Varient 4") {
                        varient4 = td1[key].toString()

                    }
                    else if (key == "Ram 4") {
                        ram4 = td1[key].toString()

                    }
                    else if (key == "Internal Storage 4") {
                        internal4 = td1[key].toString()

                    }
                    else if (key == "Varient 3") {
                        varient3 = td1[key].toString()

                    }
                    else if (key == "Ram 3") {
                        ram3 = td1[key].toString()

                    }
                    else if (key == "Internal Storage 3") {
                        internal3 = td1[key].toString()

                    }
                    else if (key == "Varient 2") {
                        varient2 = td1[key].toString()

                    }
                    else if (key == "Ram 2") {
                        ram2 = td1[key].toString()

                    }

                    else if (key == "Internal Storage 2") {
                        internal2 = td1[key].toString()

                    }

                    else if (key == "Ram")
                    {
                        ram = td1[key].toString()

                    }
                    else if (key == "Internal Storage") {
                        internal = td1[key].toString()

                    }
                }

                // Only the exact texts "true" and "false" are handled, and any other value,
                // including the empty default, leaves rearcam_3 as it was. For example, Rear
                // Camera 12, Second Camera Resolution 5 and a true flag give "12 + 5 Mp Dual
                // Camera".
                if (dualcameraavail == "true") {

                    activity.findViewById<TextView>(R.id.rearcam_3).text = ""+rearcamera+" + "+secondcamera+" Mp Dual Camera"
                }
                else if (dualcameraavail == "false")
                {

                    // Without the dual flag the second camera value is not shown at all, even if
                    // it is present.
                    activity.findViewById<TextView>(R.id.rearcam_3).text = ""+rearcamera+" Mp"

                }


                // Units are appended to the raw text with no parsing; for example, Battery 4000
                // shows "4000 mAh".
                activity.findViewById<TextView>(R.id.frontcam_3).text = ""+frontcamera+" Mp"

                activity.findViewById<TextView>(R.id.battery_3).text = ""+battery+" mAh"

                activity.findViewById<TextView>(R.id.graphics_3).text = ""+graphics+""

                activity.findViewById<TextView>(R.id.simtype_3).text = ""+simcardtype+""

                activity.findViewById<TextView>(R.id.processor_3).text = ""+processor+""

                // Colors Available is shown in upper case, so "black, blue" becomes "BLACK, BLUE".
                activity.findViewById<TextView>(R.id.colors_3).text = ""+colors.toString().toUpperCase()+""


                activity.findViewById<TextView>(R.id.screensize_3).text = ""+screensize+" Inches"
                activity.findViewById<TextView>(R.id.androidv_3).text = ""+androidversion+""
                activity.findViewById<TextView>(R.id.ui_3).text = ""+uiname+""
                activity.findViewById<TextView>(R.id.imagereso_3).text = ""+imagereso+""
                activity.findViewById<TextView>(R.id.pixelden_3).text = ""+pixeldensity+" PPI"
                // Bluetooth Version gets a V prefix, so 5.0 shows as "V5.0", and a missing value
                // shows "V" alone.
                activity.findViewById<TextView>(R.id.btv_3).text = "V"+btversion

                // Phone Name is shown as stored, with no prefix or unit.
                activity.findViewById<TextView>(R.id.phonename_3).text = phonename


                // Each feature flag below follows the same pattern. "true" sets Yes and a Yes
                // listener, "false" sets No and a No listener, and any other value leaves both the
                // text and the listener unchanged.
                if (faceidavail == "true") {

                    activity.findViewById<TextView>(R.id.faceid_3).text  = "Yes"

                    // FaceIdYesListener accepts only a CompareFirstListener, so the Yes case here
                    // uses ThirdFaceIdYesListener instead.
                    activity.findViewById<TextView>(R.id.faceid_3).setOnClickListener(ThirdFaceIdYesListener(this))
                }
                else if (faceidavail == "false") {


                    activity.findViewById<TextView>(R.id.faceid_3).text = "No"

                    activity.findViewById<TextView>(R.id.faceid_3).setOnClickListener(FaceIdNoListener(this))
                }
                if (fingerprintavail == "true") {

                    activity.findViewById<TextView>(R.id.fingerprint_3).text  = "Yes"

                    // setOnClickListener replaces the listener set by an earlier update, so a flag
                    // that changes from true to false also switches which dialog a tap opens.
                    activity.findViewById<TextView>(R.id.fingerprint_3).setOnClickListener(FingerprintYesListener(this))
                }
                else if (fingerprintavail == "false") {

                    activity.findViewById<TextView>(R.id.fingerprint_3).text  = "No"

                    activity.findViewById<TextView>(R.id.fingerprint_3).setOnClickListener(FingerprintNoListener(this))

                }

                if (irisavail == "true") {

                    activity.findViewById<TextView>(R.id.iris_3).text   = "Yes"

                    activity.findViewById<TextView>(R.id.iris_3).setOnClickListener(IrisYesListener(this))
                }
                else if (irisavail == "false") {

                    activity.findViewById<TextView>(R.id.iris_3).text   = "No"

                    activity.findViewById<TextView>(R.id.iris_3).setOnClickListener(IrisNoListener(this))

                }
                if (iravail == "true") {

                    activity.findViewById<TextView>(R.id.ir_3).text = "Yes"


                    activity.findViewById<TextView>(R.id.ir_3).setOnClickListener(IrYesListener(this))
                }
                else if (iravail == "false") {

                    activity.findViewById<TextView>(R.id.ir_3).text = "No"

                    activity.findViewById<TextView>(R.id.ir_3).setOnClickListener(IrNoListener(this))
                }

                if (radioavail == "true") {

                    activity.findViewById<TextView>(R.id.radio_3).text  = "Yes"


                    activity.findViewById<TextView>(R.id.radio_3).setOnClickListener(RadioYesListener(this))
                }
                else if (radioavail == "false") {

                    activity.findViewById<TextView>(R.id.radio_3).text = "No"

                    activity.findViewById<TextView>(R.id.radio_3).setOnClickListener(RadioNoListener(this))
                }
                if (nfcavail == "true") {

                    activity.findViewById<TextView>(R.id.nfc_3).text = "Yes"

                    activity.findViewById<TextView>(R.id.nfc_3).setOnClickListener(NfcYesListener(this))
                }
                else if (nfcavail == "false")
                {

                    activity.findViewById<TextView>(R.id.nfc_3).text = "No"

                    activity.findViewById<TextView>(R.id.nfc_3).setOnClickListener(NfcNoListener(this))
                }

                // Variant flags are tested from 5 down to 2, and the first "true" decides how many
                // values are joined with "/". Lower flags are not checked, so varient4 "true"
                // alone still lists four values, with empty text in place of any missing one.
                if (varient5 == "true")
                {
                    activity.findViewById<TextView>(R.id.ram_3).text =
                        "" + ram + "/" + ram2 + "/" + ram3 + "/" + ram4 + "/"+ram5+" GB"
                    activity.findViewById<TextView>(R.id.internal_3).text =
                        "" + internal + "/" + internal2 + "/" + internal3 + "/" + internal4 + "/"+internal5+" GB"

                }
                else if (varient4 == "true")
                {
                    // Example: Ram 4, Ram 2 6, Ram 3 8 and Ram 4 12 show "4/6/8/12 GB".
                    activity.findViewById<TextView>(R.id.ram_3).text =
                        "" + ram + "/" + ram2 + "/" + ram3  + "/"+ram4+" GB"
                    activity.findViewById<TextView>(R.id.internal_3).text =
                        "" + internal + "/" + internal2 + "/" + internal3 + "/" + internal4+" GB"

                }
                else if(varient3 == "true")
                {
                    // Example: Internal Storage 64, Internal Storage 2 128 and Internal Storage 3
                    // 256 show "64/128/256 GB".
                    activity.findViewById<TextView>(R.id.ram_3).text =
                        "" + ram + "/" + ram2 +"/"+ram3+" GB"
                    activity.findViewById<TextView>(R.id.internal_3).text =
                        "" + internal + "/" + internal2 + "/" + internal3+" GB"

                }
                else if(varient2 == "true")
                {

                    // With two variants, Ram 4 and Ram 2 6 show "4/6 GB".
                    activity.findViewById<TextView>(R.id.ram_3).text =  "" + ram + "/" + ram2+" GB"
                    activity.findViewById<TextView>(R.id.internal_3).text =
                        "" + internal + "/" + internal2 +" GB"

                }
                else
                {
                    // No variant flag is "true", including when all of them are absent, so only
                    // the base values show; for example, Ram 6 gives "6 GB".
                    activity.findViewById<TextView>(R.id.ram_3).text = ""+ram+" GB"
                    activity.findViewById<TextView>(R.id.internal_3).text = ""+internal+" GB"
                }

            }

        }
    }
}
