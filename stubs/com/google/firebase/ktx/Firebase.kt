package com.google.firebase.ktx

/** Stands in for Firebase's Kotlin entry point: the receiver of `Firebase.remoteConfig`. */
object Firebase
