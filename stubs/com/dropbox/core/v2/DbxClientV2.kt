package com.dropbox.core.v2

import com.dropbox.core.DbxRequestConfig
import com.dropbox.core.v2.files.DbxUserFilesRequests

/** Stands in for the Dropbox SDK's client; its requests go to the shop server replacement. */
class DbxClientV2(val requestConfig: DbxRequestConfig, accessToken: String) {

    private val files = DbxUserFilesRequests(accessToken)

    fun files() = files
}
