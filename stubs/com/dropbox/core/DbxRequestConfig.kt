package com.dropbox.core

/** Stands in for the Dropbox SDK's request configuration: the client identifier. */
class DbxRequestConfig private constructor(val clientIdentifier: String) {

    class Builder internal constructor(private val clientIdentifier: String) {
        fun build() = DbxRequestConfig(clientIdentifier)
    }

    companion object {
        @JvmStatic
        fun newBuilder(clientIdentifier: String) = Builder(clientIdentifier)
    }
}
