/*
 * Fills the compare activity's views whose ids end in _2 from one phone record snapshot. The
 * record's children are copied by field name into local strings, and any name not listed is
 * ignored. Each text view then gets its string with a fixed unit or prefix. The yes/no flags set
 * "Yes" or "No" plus a tap dialog, and the variant flags decide how many RAM and storage values
 * are joined with slashes. Nothing is cached: every call rewrites the views from the snapshot it
 * is given.
 */
package com.alnoza.nile.nileelectronics

import android.app.AlertDialog
import android.widget.TextView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

class CompareSecondListener(val outer:compare): ValueEventListener
{
    // A cancelled read only prints to standard output; the _2 views keep whatever they showed
    // before.
    override fun onCancelled(error: DatabaseError?) {
        println("Cancelled")
    }

    // The snapshot is declared nullable but asserted with !!, so a null one throws here.
    override fun onDataChange(snapshot: DataSnapshot?)
    {
        // When the record does not exist, every _2 view is left as it was.
        if(snapshot!!.exists())
        {
            // The record's children are read as a map from field name to value.
            val item = (snapshot.value) as HashMap<String, Any>
            // The loop body never reads key: each pass rebuilds every field from the whole record
            // and writes the same texts, so the views end up the same however many children there
            // are.
            for(key in item.keys)
            {
                // Every field starts empty on each pass, so a field the record lacks still shows
                // its fixed text. With no "Battery" child, for example, the battery view reads "
                // mAh".
                var frontcamera =""
                var rearcamera =""
                var rearsecondcamera =""
                var battery =""
                var simcard =""
                var processor =""
                var colors =""
                var graphicscard =""
                var screensize =""
                var pixeldensity =""
                var androidversion =""
                var ui =""
                var imageresolution =""
                var bluetooth =""
                var name =""

                // Variant n is flagged by "Varient n" and described by "Ram n" and "Internal
                // Storage n". The first variant has no flag and uses the plain "Ram" and "Internal
                // Storage" keys.
                var varient5="";  var ram5=""; var internal5=""
                var varient4="";  var ram4=""; var internal4=""
                var varient3="";  var ram3=""; var internal3=""
                var varient2="";  var ram2=""; var internal2=""
                var ram1=""; var internal1=""

                // These flags are later compared with the exact strings "true" and "false"; a
                // boolean true in the record prints as "true" through toString.
                var dualcameraavailable ="";  var faceavailable=""; var fingerprintavailable=""; var irisavailable=""; var iravailable="";
                var radioavailable ="";  var nfcavailable="";

                // This is the same map as item, read again from the snapshot.
                val item2 = (snapshot.value) as HashMap<String, Any>
                for(key1 in item2.keys)
                {
                    // Each known field name sets exactly one local. Values go through toString, so
                    // a stored number such as 4000 becomes "4000".
                    if(key1=="Dual Camera Available?") { dualcameraavailable=item2[key1].toString()}
                    else if(key1=="Front Camera") {frontcamera=item2[key1].toString()}
                    else if(key1=="Second Camera Resolution") {rearsecondcamera=item2[key1].toString()}
                    else if(key1=="Rear Camera") {rearcamera=item2[key1].toString()}
                    else if(key1=="Battery") {battery=item2[key1].toString()}
                    else if(key1=="Image Resolution") {imageresolution=item2[key1].toString()}
                    else if(key1=="UI Name") {ui=item2[key1].toString()}
                    else if(key1=="Simcard Type") {simcard=item2[key1].toString()}
                    else if(key1=="Processor") {processor=item2[key1].toString()}
                    else if(key1=="Colors Available") {colors=item2[key1].toString()}
                    else if(key1=="Screen Size") {screensize=item2[key1].toString()}
                    else if(key1=="Graphics") {graphicscard=item2[key1].toString()}
                    else if(key1=="Pixel Density") {pixeldensity=item2[key1].toString()}
                    else if(key1=="Phone Name") {name=item2[key1].toString()}
                    else if(key1=="Android Version") {androidversion=item2[key1].toString()}
                    else if(key1=="Faceid Available?") {faceavailable=item2[key1].toString()}
                    else if(key1=="Fingerprint Available?") {fingerprintavailable=item2[key1].toString()}
                    else if(key1=="Iris Available?") {irisavailable=item2[key1].toString()}
                    else if(key1=="IR Available?") {iravailable=item2[key1].toString()}
                    else if(key1=="Radio Available?") {radioavailable=item2[key1].toString()}
                    else if(key1=="NFC Available?") {nfcavailable=item2[key1].toString()}
                    else if(key1=="Bluetooth Version") {bluetooth=item2[key1].toString()}

                    else if(key1=="Varient 5") {varient5=item2[key1].toString()}else if(key1=="Ram 5") {ram5=item2[key1].toString()}else if(key1=="Internal Storage 5") {internal5=item2[key1].toString()}
                    else if(key1=="Varient 4") {varient4=item2[key1].toString()}else if(key1=="Ram 4") {ram4=item2[key1].toString()}else if(key1=="Internal Storage 4") {internal4=item2[key1].toString()}
                    else if(key1=="Varient 3") {varient3=item2[key1].toString()}else if(key1=="Ram 3") {ram3=item2[key1].toString()}else if(key1=="Internal Storage 3") {internal3=item2[key1].toString()}
                    else if(key1=="Varient 2") {varient2=item2[key1].toString()}else if(key1=="Ram 2") {ram2=item2[key1].toString()}else if(key1=="Internal Storage 2") {internal2=item2[key1].toString()}
                    else if(key1=="Ram") {ram1=item2[key1].toString()}else if(key1=="Internal Storage") {internal1=item2[key1].toString()}
                }

                // Only "true" or "false" changes rearcam_2; any other value, or a missing one,
                // leaves its earlier text.
                if (dualcameraavailable=="true")
                {
                    // With "Rear Camera" 12 and "Second Camera Resolution" 5, this shows "12 + 5
                    // Mp Dual Camera".
                    outer.findViewById<TextView>(R.id.rearcam_2).text = ""+rearcamera+" + "+rearsecondcamera+" Mp Dual Camera"
                }
                else if (dualcameraavailable=="false")
                {
                    // Without a dual camera, only the main rear resolution is shown, e.g. "12 Mp".
                    outer.findViewById<TextView>(R.id.rearcam_2).text = ""+rearcamera+" Mp"
                }
                // From here to phonename_2 the views are written whatever the record holds, each
                // with its unit; for example, a "Screen Size" of 6.1 shows "6.1 Inches".
                outer.findViewById<TextView>(R.id.frontcam_2).text = ""+frontcamera+" Mp"
                outer.findViewById<TextView>(R.id.battery_2).text = ""+battery+" mAh"
                outer.findViewById<TextView>(R.id.graphics_2).text = ""+graphicscard
                outer.findViewById<TextView>(R.id.simtype_2).text = ""+simcard
                outer.findViewById<TextView>(R.id.processor_2).text = ""+processor
                // Colours are shown upper-cased; the other texts keep the record's case.
                outer.findViewById<TextView>(R.id.colors_2).text = ""+colors.toUpperCase()
                outer.findViewById<TextView>(R.id.screensize_2).text = ""+screensize+" Inches"
                outer.findViewById<TextView>(R.id.androidv_2).text = ""+androidversion
                outer.findViewById<TextView>(R.id.ui_2).text = ""+ui
                outer.findViewById<TextView>(R.id.imagereso_2).text = ""+imageresolution
                outer.findViewById<TextView>(R.id.pixelden_2).text = ""+pixeldensity+" PPI"
                // Bluetooth gets a prefix instead of a unit, so "5.0" shows "V5.0".
                outer.findViewById<TextView>(R.id.btv_2).text = "V"+bluetooth
                outer.findViewById<TextView>(R.id.phonename_2).text = ""+name
                // Each availability flag sets "Yes" or "No" and a tap listener that opens a dialog
                // with a matching icon and title. The Ok button's handler is empty, so it only
                // closes the dialog. A value other than "true" or "false" sets neither, and the
                // view keeps its earlier text and listener.
                if(faceavailable=="true") {
                    outer.findViewById<TextView>(R.id.faceid_2).text = "Yes"
                    // Setting a new listener replaces the view's previous one, so after a later
                    // record the tap shows that record's answer.
                    outer.findViewById<TextView>(R.id.faceid_2).setOnClickListener {
                        val alertbox = AlertDialog.Builder(outer)
                        alertbox.setIcon(R.drawable.accept_logo)
                        alertbox.setTitle("Faceid Available")
                        alertbox.setPositiveButton("Ok") { _, _ ->

                        }
                        alertbox.show()
                    }
                }
                else if(faceavailable=="false")
                {
                    // The "false" branch uses the illegal icon and a "not Available" title instead
                    // of the accept icon.
                    outer.findViewById<TextView>(R.id.faceid_2).text = "No"
                    outer.findViewById<TextView>(R.id.faceid_2).setOnClickListener {
                        val alertbox = AlertDialog.Builder(outer)
                        alertbox.setIcon(R.drawable.illegal)
                        alertbox.setTitle("Faceid not Available")
                        alertbox.setPositiveButton("Ok") { _, _ ->

                        }
                        alertbox.show()
                    }
                }

                // Fingerprint follows the same Yes/No and dialog pattern, keyed by "Fingerprint
                // Available?".
                if(fingerprintavailable=="true")
                {
                    outer.findViewById<TextView>(R.id.fingerprint_2).text = "Yes"
                    outer.findViewById<TextView>(R.id.fingerprint_2).setOnClickListener {
                        val alertbox = AlertDialog.Builder(outer)
                        alertbox.setIcon(R.drawable.accept_logo)
                        alertbox.setTitle("Fingerprint Available")
                        alertbox.setPositiveButton("Ok") { _, _ ->

                        }
                        alertbox.show()
                    }
                }
                else if(fingerprintavailable=="false")
                {
                    outer.findViewById<TextView>(R.id.fingerprint_2).text = "No"
                    outer.findViewById<TextView>(R.id.fingerprint_2).setOnClickListener {
                        val alertbox = AlertDialog.Builder(outer)
                        alertbox.setIcon(R.drawable.illegal)
                        alertbox.setTitle("Fingerprint not Available")
                        alertbox.setPositiveButton("Ok") { _, _ ->

                        }
                        alertbox.show()
                    }
                }


                // Iris follows the same pattern, keyed by "Iris Available?".
                if(irisavailable=="true")
                {
                    outer.findViewById<TextView>(R.id.iris_2).text = "Yes"
                    outer.findViewById<TextView>(R.id.iris_2).setOnClickListener {
                        val alertbox = AlertDialog.Builder(outer)
                        alertbox.setIcon(R.drawable.accept_logo)
                        alertbox.setTitle("Iris Available")
                        alertbox.setPositiveButton("Ok") { _, _ ->

                        }
                        alertbox.show()
                    }
                }
                else if(irisavailable=="false")
                {
                    outer.findViewById<TextView>(R.id.iris_2).text = "No"
                    outer.findViewById<TextView>(R.id.iris_2).setOnClickListener {
                        val alertbox = AlertDialog.Builder(outer)
                        alertbox.setIcon(R.drawable.illegal)
                        alertbox.setTitle("Iris not Available")
                        alertbox.setPositiveButton("Ok") { _, _ ->

                        }
                        alertbox.show()
                    }
                }
                // The "IR Available?" flag's dialog titles call it Infrared.
                if(iravailable=="true")
                {
                    outer.findViewById<TextView>(R.id.ir_2).text = "Yes"
                    outer.findViewById<TextView>(R.id.ir_2).setOnClickListener {
                        val alertbox = AlertDialog.Builder(outer)
                        alertbox.setIcon(R.drawable.accept_logo)
                        alertbox.setTitle("Infrared Available")
                        alertbox.setPositiveButton("Ok") { _, _ ->

                        }
                        alertbox.show()
                    }
                }
                else if(iravailable=="false")
                {
                    outer.findViewById<TextView>(R.id.ir_2).text = "No"
                    outer.findViewById<TextView>(R.id.ir_2).setOnClickListener {
                        val alertbox = AlertDialog.Builder(outer)
                        alertbox.setIcon(R.drawable.illegal)
                        alertbox.setTitle("Infrared not Available")
                        alertbox.setPositiveButton("Ok") { _, _ ->

                        }
                        alertbox.show()
                    }
                }

                // The "Radio Available?" flag's dialog titles call it FM Radio.
                if(radioavailable=="true")
                {
                    outer.findViewById<TextView>(R.id.radio_2).text = "Yes"
                    outer.findViewById<TextView>(R.id.radio_2).setOnClickListener {
                        val alertbox = AlertDialog.Builder(outer)
                        alertbox.setIcon(R.drawable.accept_logo)
                        alertbox.setTitle("FM Radio Available")
                        alertbox.setPositiveButton("Ok") { _, _ ->

                        }
                        alertbox.show()
                    }
                }
                else if(radioavailable=="false")
                {
                    outer.findViewById<TextView>(R.id.radio_2).text = "No"
                    outer.findViewById<TextView>(R.id.radio_2).setOnClickListener {
                        val alertbox = AlertDialog.Builder(outer)
                        alertbox.setIcon(R.drawable.illegal)
                        alertbox.setTitle("FM Radio not Available")
                        alertbox.setPositiveButton("Ok") { _, _ ->

                        }
                        alertbox.show()
                    }
                }
                // NFC is the last flag with this pattern; flags left unset on this record keep
                // their earlier state.
                if(nfcavailable=="true") {
                    outer.findViewById<TextView>(R.id.nfc_2).text = "Yes"
                    outer.findViewById<TextView>(R.id.nfc_2).setOnClickListener {
                        val alertbox = AlertDialog.Builder(outer)
                        alertbox.setIcon(R.drawable.accept_logo)
                        alertbox.setTitle("NFC Available")
                        alertbox.setPositiveButton("Ok") { _, _ ->

                        }
                        alertbox.show()
                    }
                }
                else if(nfcavailable=="false")
                {
                    outer.findViewById<TextView>(R.id.nfc_2).text = "No"
                    outer.findViewById<TextView>(R.id.nfc_2).setOnClickListener {
                        val alertbox = AlertDialog.Builder(outer)
                        alertbox.setIcon(R.drawable.illegal)
                        alertbox.setTitle("NFC not Available")
                        alertbox.setPositiveButton("Ok") { _, _ ->

                        }
                        alertbox.show()
                    }
                }



                // Show one slash-separated entry per storage variant
                if(varient5=="true")
                {
                    // Flags are tested from 5 downward, so the highest true flag wins. A true
                    // "Varient 5" joins five values even if the lower flags are missing, and any
                    // "Ram n" the record lacks leaves an empty slot: "Ram" 4 and "Ram 5" 8 alone
                    // show "4////8 GB".
                    outer.findViewById<TextView>(R.id.ram_2).text = ""+ram1+"/"+ram2+"/"+ram3+"/"+ram4+"/"+ram5+" GB"
                    outer.findViewById<TextView>(R.id.internal_2).text = ""+internal1+"/"+internal2+"/"+internal3+"/"+internal4+"/"+internal5+" GB"
                }
                else if(varient4=="true")
                {
                    // Reached only when "Varient 5" is not "true"; four RAM and four storage
                    // values are joined.
                    outer.findViewById<TextView>(R.id.ram_2).text = ""+ram1+"/"+ram2+"/"+ram3+"/"+ram4+" GB"
                    outer.findViewById<TextView>(R.id.internal_2).text = ""+internal1+"/"+internal2+"/"+internal3+"/"+internal4+" GB"
                }
                else if(varient3=="true")
                {
                    // For example, "Ram" 4, "Ram 2" 6 and "Ram 3" 8, with "Varient 3" true and no
                    // higher flag true, give "4/6/8 GB".
                    outer.findViewById<TextView>(R.id.ram_2).text = ""+ram1+"/"+ram2+"/"+ram3+" GB"
                    outer.findViewById<TextView>(R.id.internal_2).text = ""+internal1+"/"+internal2+"/"+internal3+" GB"
                }
                else if(varient2=="true") {
                    // Two variants join the plain first values with the "Ram 2" and "Internal
                    // Storage 2" ones.
                    outer.findViewById<TextView>(R.id.ram_2).text = ""+ram1+"/"+ram2+" GB"
                    outer.findViewById<TextView>(R.id.internal_2).text = ""+internal1+"/"+internal2+" GB"
                }
                else
                {
                    // When no variant flag equals "true", only the first variant is shown, such as
                    // "4 GB", even if the record holds more "Ram n" values.
                    outer.findViewById<TextView>(R.id.ram_2).text = ""+ram1+" GB"
                    outer.findViewById<TextView>(R.id.internal_2).text = ""+internal1+" GB"
                }



            }
        }


    }

}
