/*
 * Holds onboarding state: the product, teaser and material type extras copied from the launch
 * bundle, and a welcome offer string read from Remote Config once, at construction.
 */
package de.galratix.modules.onboarding

import android.app.Application
import android.os.Bundle

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings

import de.galratix.common.base.BaseViewModel
import de.galratix.model.ProductItem
import de.galratix.model.RemoteTeaser

class OnboardingViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Reading these before initData has run throws, since they are lateinit.
     */
    lateinit var productItems: List<ProductItem>
    lateinit var teasers: List<RemoteTeaser>
    var materialTypeId: String? = null
    val remoteData: String?

    init {
        val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig
        remoteConfig.setConfigSettingsAsync(
            remoteConfigSettings {
                minimumFetchIntervalInSeconds =  3600
            }
        )
        // The fetch is not awaited, so the read below sees only values that were already active.
        remoteConfig.fetchAndActivate()
        val data = remoteConfig.getString("welcome_offer")
        // An empty value becomes null, which gives the pager three pages instead of four.
        remoteData = if (data.isNotEmpty()) data else null
    }

    override fun initData(data: Bundle) {
        super.initData(data)
        productItems = data.getSerializable(OnboardingActivity.KEY_PRODUCTS) as List<ProductItem>
        teasers = data.getSerializable(OnboardingActivity.KEY_TEASERS) as List<RemoteTeaser>
        materialTypeId = data.getString(OnboardingActivity.KEY_MATERIAL_TYPE_ID)
    }
}
