package com.alnoza.nile.nileelectronics

import android.support.v7.app.AlertDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase

private lateinit var mAuth: FirebaseAuth
private val database = FirebaseDatabase.getInstance()
private var myref=database.getReference()


var once=ArrayList<String>()

var email:String?=null

var alertboxload:AlertDialog.Builder?= null
var alertboxload2: AlertDialog?=null

var mobileonce:Int=0


var oncenum=0


var finalotp:String=""
