package de.galratix.modules.onboarding

import android.view.View

import androidx.viewpager.widget.ViewPager

/**
 * Page transformer for the Onboarding Screens; every page is kept fully opaque while sliding.
 */
class PagerTransformer : ViewPager.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        // Every branch sets alpha to 1, so pages never fade. Position 0 is the centred page and -1
        // is one full page to the left.
        when {
            position < -1 -> view.alpha = 1f // [-Infinity,-1)
            position <= 0 -> view.alpha = 1f // [-1,0]
            position > 0 -> view.alpha = 1f // (0,+Infinity]
        }
    }
}
