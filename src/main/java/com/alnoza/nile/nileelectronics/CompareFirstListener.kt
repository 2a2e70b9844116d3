/*
 * Fills the first column of the phone comparison screen from a Firebase Realtime Database read.
 * onDataChange treats the snapshot as a map from field label to value and copies each known label
 * into a local string. It then writes formatted text into the activity's `_1` TextViews: numbers
 * get units, and availability flags become Yes or No with a matching click listener built from
 * this instance. RAM and storage sizes are joined with slashes up to the highest variant whose
 * flag is "true". The activity must be passed through the constructor before any callback arrives,
 * because every view lookup goes through it.
 */
package com.alnoza.nile.nileelectronics

import android.widget.TextView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import java.util.Locale

class CompareFirstListener : ValueEventListener{
    /**
     * This constructor is the only place in this code that sets the lateinit activity; reading
     * activity before it is set throws UninitializedPropertyAccessException.
     */
    constructor(compare: compare)
    {
        this.activity=compare
    }
    lateinit var activity:compare
    /**
     * Only prints to standard output; no view is cleared or changed when the read is cancelled or
     * denied.
     */
    override fun onCancelled(error: DatabaseError?) {
        println("Cancelled")
    }

    override fun onDataChange(snapshot: DataSnapshot?) {
        // snapshot!! throws NullPointerException on a null snapshot; a node that does not exist
        // leaves every view untouched.
        if(snapshot!!.exists()) {
            // Unchecked cast: if the node's value is a leaf such as a string or number rather than
            // a map, this throws ClassCastException.
            var td = snapshot.value as HashMap<String, Any>
            for (key in td.keys) {
                // Every field starts empty, so a label missing from the node still produces text
                // such as " Mp" or " GB" below, and leaves the Yes/No views unchanged.
                var phonename=""
                var dualcameraavail=""
                var faceidavail=""
                var frontcamera=""
                var rearcamera=""
                var secondcamera=""
                var fingerprintavail=""
                var irisavail=""
                var iravail=""
                var radioavail=""
                var nfcavail=""
                var graphics=""
                var androidversion=""
                var battery=""
                var uiname=""
                var imagereso=""
                var pixeldensity=""
                var simcardtype=""
                var colors=""
                var processor=""
                var screensize=""
                var btversion=""
                var img=""
                var ram=""
                var internal=""
                var varient2=""
                var ram2=""
                var internal2=""
                var varient3=""
                var ram3=""
                var internal3=""
                var varient4=""
                var ram4=""
                var internal4=""
                var varient5=""
                var ram5=""
                var internal5=""


                var tnd = snapshot.value as HashMap<String, Any>
                // The inner loop reads the snapshot's top-level map and matches labels exactly,
                // including case, spaces and question marks; unknown labels fall through the when
                // and are ignored. Values are turned into strings with toString, so a stored
                // boolean true becomes "true", which the flag checks below rely on.
                for(key in tnd.keys)
                {
                    when(key)
                    {
                        "Dual Camera Available?"-> dualcameraavail = tnd[key].toString()
                        "Front Camera"->frontcamera= tnd[key].toString()
                        "Second Camera Resolution"->secondcamera= tnd[key].toString()
                        "Rear Camera"-> rearcamera = tnd[key].toString()
                        "Battery"-> battery = tnd[key].toString()
                        "Image Resolution"-> imagereso = tnd[key].toString()
                        "UI Name"-> uiname = tnd[key].toString()
                        "Simcard Type"-> simcardtype = tnd[key].toString()
                        "Processor"-> processor = tnd[key].toString()
                        "Colors Available"-> colors = tnd[key].toString()
                        "Screen Size"-> screensize = tnd[key].toString()
                        "Graphics"-> graphics = tnd[key].toString()
                        "Pixel Density"-> pixeldensity = tnd[key].toString()
                        "Phone Name"->phonename= tnd[key].toString()
                        "Android Version"-> androidversion = tnd[key].toString()
                        "Faceid Available?"-> faceidavail = tnd[key].toString()
                        "Image0"->img= tnd[key].toString()
                        "Fingerprint Available?"-> fingerprintavail = tnd[key].toString()
                        "Iris Available?"-> irisavail = tnd[key].toString()
                        "IR Available?"-> iravail = tnd[key].toString()
                        "Radio Available?"-> radioavail = tnd[key].toString()
                        "NFC Available?"-> nfcavail = tnd[key].toString()
                        "Bluetooth Version"-> btversion = tnd[key].toString()
                        "Varient 5"->varient5= tnd[key].toString()
                        "Ram 5"->ram5= tnd[key].toString()
                        "Internal Storage 5"->internal5= tnd[key].toString()
                        "Varient 4"->varient4= tnd[key].toString()
                        "Ram 4"->ram4= tnd[key].toString()
                        "Internal Storage 4"->internal4= tnd[key].toString()
                        "Varient 3"->varient3= tnd[key].toString()
                        "Ram 3"->ram3= tnd[key].toString()
                        "Internal Storage 3"->internal3= tnd[key].toString()
                        "Varient 2"->varient2= tnd[key].toString()
                        "Ram 2"->ram2= tnd[key].toString()
                        "Internal Storage 2"->internal2= tnd[key].toString()
                        "Ram"->ram= tnd[key].toString()
                        "Internal Storage"->internal= tnd[key].toString()
                        "unboxingvideo"->img= tnd[key].toString()
                        "featuresvideo"->img= tnd[key].toString()
                    }
                }

                // Flags are compared as strings, so only exactly "true" or "false" changes the
                // text. Example: rear "48", second "8", flag "true" gives "48 + 8 Mp Dual Camera";
                // with flag "false" it gives "48 Mp".
                if(dualcameraavail=="true"){
                    activity.findViewById<TextView>(R.id.rearcam_1).setText("$rearcamera" +" + "+ "$secondcamera"+" Mp Dual Camera")
                }
                else if(dualcameraavail=="false"){
                    activity.findViewById<TextView>(R.id.rearcam_1).setText("$rearcamera"+" Mp")
                }

                // Units are appended whether or not a value was found: frontcamera "16" gives "16
                // Mp", and a missing value gives " Mp".
                activity.findViewById<TextView>(R.id.frontcam_1).setText("$frontcamera"+" Mp")
                activity.findViewById<TextView>(R.id.battery_1).setText("$battery"+" mAh")
                activity.findViewById<TextView>(R.id.graphics_1).setText("$graphics")
                activity.findViewById<TextView>(R.id.simtype_1).setText("$simcardtype")
                activity.findViewById<TextView>(R.id.processor_1).setText("$processor")
                // Upper-casing uses the device's default locale, so the same colour names can
                // render differently by locale, for example the dotted and dotless i in Turkish.
                activity.findViewById<TextView>(R.id.colors_1).setText("$colors".uppercase(Locale.getDefault()))
                activity.findViewById<TextView>(R.id.screensize_1).setText("$screensize"+ " Inches")
                activity.findViewById<TextView>(R.id.androidv_1).setText("$androidversion")
                activity.findViewById<TextView>(R.id.ui_1).setText("$uiname")
                activity.findViewById<TextView>(R.id.imagereso_1).setText("$imagereso")
                activity.findViewById<TextView>(R.id.pixelden_1).setText("$pixeldensity"+ " PPI")
                // Char plus String builds the text, so btversion "5.0" shows as "V5.0".
                activity.findViewById<TextView>(R.id.btv_1).setText('V'+"$btversion")
                activity.findViewById<TextView>(R.id.phonename_1).setText(""+"$phonename")
                // Each Yes/No row gets a click listener chosen by its flag and constructed with
                // this listener instance. When the flag is missing or holds any other value,
                // neither the text nor the listener is set, so the view keeps what it had before.
                if(faceidavail=="true"){
                    activity.findViewById<TextView>(R.id.faceid_1).setText("Yes")
                    activity.findViewById<TextView>(R.id.faceid_1).setOnClickListener(FaceIdYesListener(this))
                }
                else if(faceidavail=="false"){
                    activity.findViewById<TextView>(R.id.faceid_1).setText("No")
                    activity.findViewById<TextView>(R.id.faceid_1).setOnClickListener(FaceIdNoListener(this))
                }

                // Same Yes/No pattern as Face ID, applied to the fingerprint row.
                if(fingerprintavail=="true"){
                    activity.findViewById<TextView>(R.id.fingerprint_1).setText("Yes")
                    activity.findViewById<TextView>(R.id.fingerprint_1).setOnClickListener(FingerprintYesListener(this))
                }
                else if(fingerprintavail=="false"){
                    activity.findViewById<TextView>(R.id.fingerprint_1).setText("No")
                    activity.findViewById<TextView>(R.id.fingerprint_1).setOnClickListener(FingerprintNoListener(this))
                }

                // Same pattern for the iris row; only exact "true" or "false" strings change it.
                if(irisavail=="true"){
                    activity.findViewById<TextView>(R.id.iris_1).setText("Yes")
                    activity.findViewById<TextView>(R.id.iris_1).setOnClickListener(IrisYesListener(this))
                }
                else if(irisavail=="false"){
                    activity.findViewById<TextView>(R.id.iris_1).setText("No")
                    activity.findViewById<TextView>(R.id.iris_1).setOnClickListener(IrisNoListener(this))
                }

                // Same pattern for the IR row.
                if(iravail=="true"){
                    activity.findViewById<TextView>(R.id.ir_1).setText("Yes")
                    activity.findViewById<TextView>(R.id.ir_1).setOnClickListener(IrYesListener(this))
                }
                else if(iravail=="false"){
                    activity.findViewById<TextView>(R.id.ir_1).setText("No")
                    activity.findViewById<TextView>(R.id.ir_1).setOnClickListener(IrNoListener(this))
                }

                // Same pattern for the radio row.
                if(radioavail=="true"){
                    activity.findViewById<TextView>(R.id.radio_1).setText("Yes")
                    activity.findViewById<TextView>(R.id.radio_1).setOnClickListener(RadioYesListener(this))
                }
                else if(radioavail=="false"){
                    activity.findViewById<TextView>(R.id.radio_1).setText("No")
                    activity.findViewById<TextView>(R.id.radio_1).setOnClickListener(RadioNoListener(this))
                }

                // Same pattern for the NFC row, the last of the flag rows.
                if(nfcavail=="true"){
                    activity.findViewById<TextView>(R.id.nfc_1).setText("Yes")
                    activity.findViewById<TextView>(R.id.nfc_1).setOnClickListener(NfcYesListener(this))
                }
                else if(nfcavail=="false"){
                    activity.findViewById<TextView>(R.id.nfc_1).setText("No")
                    activity.findViewById<TextView>(R.id.nfc_1).setOnClickListener(NfcNoListener(this))
                }
                // List every RAM / storage variant up to the highest one flagged as present
                if(varient5=="true") {
                    // Flags are checked from highest to lowest, so only the top flag set to "true"
                    // decides the output. Example: varient3 "true", varient4 and varient5 absent,
                    // and ram "4", ram2 "6", ram3 "8" gives "4/6/8 GB", whatever varient2 holds.
                    // Internal storage follows the same count.
                    activity.findViewById<TextView>(R.id.ram_1).setText("$ram" + "/" + "$ram2" + "/" + "$ram3" + "/" + "$ram4" + "/" + "$ram5" + " GB")
                    activity.findViewById<TextView>(R.id.internal_1).setText("$internal" + "/" + "$internal2" + "/" + "$internal3" + "/" + "$internal4" + "/" + "$internal5" + " GB")
                }
                else if(varient4=="true") {
                    activity.findViewById<TextView>(R.id.ram_1).setText("$ram" + "/" + "$ram2" + "/" + "$ram3" + "/" + "$ram4" + " GB")
                    activity.findViewById<TextView>(R.id.internal_1).setText("$internal" + "/" + "$internal2" + "/" + "$internal3" + "/" + "$internal4" + " GB")
                }
                else if(varient3=="true") {
                    activity.findViewById<TextView>(R.id.ram_1).setText("$ram" + "/" + "$ram2" + "/" + "$ram3" + " GB")
                    activity.findViewById<TextView>(R.id.internal_1).setText("$internal" + "/" + "$internal2" + "/" + "$internal3" + " GB")
                }
                else if(varient2=="true") {
                    activity.findViewById<TextView>(R.id.ram_1).setText("$ram" + "/" + "$ram2" + " GB")
                    activity.findViewById<TextView>(R.id.internal_1).setText("$internal" + "/" + "$internal2" + " GB")
                }
                else{
                    // No variant flag is "true", so only the base Ram and Internal Storage values
                    // are shown, for example "6 GB" and "128 GB".
                    activity.findViewById<TextView>(R.id.ram_1).setText("$ram" + " GB")
                    activity.findViewById<TextView>(R.id.internal_1).setText("$internal" + " GB")
                }
            }
        }
    }

}
