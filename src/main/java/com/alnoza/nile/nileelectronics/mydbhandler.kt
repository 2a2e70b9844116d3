/*
 * Opens the app's SQLite database "nileelectronics" at schema version 8 and makes sure its eleven
 * tables exist. onCreate and onUpgrade run the same CREATE TABLE IF NOT EXISTS statements. A fresh
 * install and an upgrade from any lower version therefore both end with every table present.
 * Tables that already exist keep their columns and rows. The constructor also keeps the given type
 * string and context in fields.
 */
package com.alnoza.nile.nileelectronics

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The 8 is the schema version. Opening a database file stored with a lower version makes the
 * helper call onUpgrade.
 */
public class mydbhandler(type:String,context:Context) : SQLiteOpenHelper(context, "nileelectronics", null, 8) {
    var type:String?;
    var context:Context;
    /**
     * Copies the constructor arguments into the mutable fields declared above.
     */
    init{
        this.context=context;
        this.type=type;
    }
    /**
     * Called by the helper only when the database file does not exist yet, on the first readable
     * or writable open.
     */
    override fun onCreate(p0: SQLiteDatabase?) {
        // IF NOT EXISTS makes each statement harmless to repeat. SQLite does not enforce the (100)
        // length on text columns.
        p0!!.execSQL("Create table if not exists companynames(companyname text(100),imageurl text(100))")
        println("companynames Created Successfully")
        p0!!.execSQL("Create table if not exists searchtable(searchquery text(100))")
        println("searchtable Created Successfully")
        // Single-column table that mobile_specs clears and refills with one id each time it opens.
        p0!!.execSQL("Create table if not exists senddata(data text(100))")
        println("send data Created Successfully")
        p0!!.execSQL("Create table if not exists comparelist(id text(100),name text(100))")
        println("comparelist Created Successfully")
        p0!!.execSQL("Create table if not exists recentviewed(id text(100),time text(100),title text(100),imageid text(100))")
        println("recentviewed Created Successfully")
        p0!!.execSQL("Create table if not exists homeimages(id text(100),imageid text(100),time text(100))")
        println("homeimages Created Successfully")
        p0!!.execSQL("Create table if not exists profile(name text(100),address text(100),phoneno text(100),email text(100),id text(100))")
        println("profile Created Successfully")
        p0!!.execSQL("Create table if not exists cityname(cityname text(100))")
        println("cityname Created Successfully")
        p0!!.execSQL("Create table if not exists homebot(imageid text(100),mobileid text(100))")
        println("homebot Created Successfully")
        p0!!.execSQL("Create table if not exists currentversion(version text(100))")
        println("currentversion Created Successfully")
        p0!!.execSQL("Create table if not exists firsttime(time text(100))")
        println("firsttime Created Successfully")
    }

    /**
     * Runs the same statements as onCreate and does not use oldVersion or newVersion. It only adds
     * missing tables, so a changed column list in an existing table would not reach upgraded
     * installs.
     */
    override fun onUpgrade(p0: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        p0!!.execSQL("Create table if not exists companynames(companyname text(100),imageurl text(100))")
        println("companynames Created Successfully")
        p0!!.execSQL("Create table if not exists searchtable(searchquery text(100))")
        println("searchtable Created Successfully")
        p0!!.execSQL("Create table if not exists senddata(data text(100))")
        println("send data Created Successfully")
        p0!!.execSQL("Create table if not exists comparelist(id text(100),name text(100))")
        println("comparelist Created Successfully")
        p0!!.execSQL("Create table if not exists recentviewed(id text(100),time text(100),title text(100),imageid text(100))")
        println("recentviewed Created Successfully")
        p0!!.execSQL("Create table if not exists homeimages(id text(100),imageid text(100),time text(100))")
        println("homeimages Created Successfully")
        p0!!.execSQL("Create table if not exists profile(name text(100),address text(100),phoneno text(100),email text(100),id text(100))")
        println("profile Created Successfully")
        p0!!.execSQL("Create table if not exists cityname(cityname text(100))")
        println("cityname Created Successfully")
        p0!!.execSQL("Create table if not exists homebot(imageid text(100),mobileid text(100))")
        println("homebot Created Successfully")
        p0!!.execSQL("Create table if not exists currentversion(version text(100))")
        println("currentversion Created Successfully")
        p0!!.execSQL("Create table if not exists firsttime(time text(100))")
        println("firsttime Created Successfully")
    }
}
