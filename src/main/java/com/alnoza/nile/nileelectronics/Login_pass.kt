package com.alnoza.nile.nileelectronics

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase

private lateinit var mAuth: FirebaseAuth
private val database=FirebaseDatabase.getInstance()
private val myref=database.getReference()
