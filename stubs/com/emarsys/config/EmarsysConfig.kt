/*
 * Builder only records the application and code given to it.
 */
package com.emarsys.config

import android.app.Application

/** Stands in for the Emarsys SDK's configuration and its builder. */
class EmarsysConfig private constructor(val application: Application?, val applicationCode: String?) {

    class Builder {
        private var application: Application? = null
        private var applicationCode: String? = null

        fun application(application: Application) = apply { this.application = application }

        fun mobileEngageApplicationCode(applicationCode: String) = apply { this.applicationCode = applicationCode }

        fun build() = EmarsysConfig(application, applicationCode)
    }
}
