package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import java.util.UUID

/** Stands in for Firebase Cloud Messaging: the registration token, made on this machine (random) and kept for the process. */
class FirebaseMessaging private constructor() {

    val token: Task<String>
        get() = Task<String>().apply { setResult(TOKEN) }

    companion object {
        private val TOKEN = UUID.randomUUID().toString()
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
