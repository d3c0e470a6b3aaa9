/*
 * Runs a full-screen onboarding pager and then opens the main screen. Products, teasers and the
 * material type id travel in as intent extras from createIntent, which the view model reads back
 * under the same keys. The adapter asks the view model's remoteData how many pages to show and
 * passes that string to every page. Skip, or start on the last page, records that onboarding was
 * shown, forwards the view model's lists to the main screen and finishes this activity.
 */
package de.galratix.modules.onboarding

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import de.galratix.R
import de.galratix.common.Navigator
import de.galratix.common.base.BaseActivity
import de.galratix.databinding.ActivityOnboardingBinding
import de.galratix.model.ProductItem
import de.galratix.model.RemoteTeaser
import de.galratix.repositories.SharedPreferencesManager

class OnboardingActivity: BaseActivity<ActivityOnboardingBinding, OnboardingViewModel>() {
    private var mPagerAdapter: PagerAdapter? = null

    override val bindingInflater: () -> ActivityOnboardingBinding
        get() = { ActivityOnboardingBinding.inflate(layoutInflater) }

    companion object {

        const val KEY_PRODUCTS = "products"
        const val KEY_TEASERS = "teasers"
        const val KEY_MATERIAL_TYPE_ID = "material_type_id"

        /**
         * The lists are passed as ArrayList because putExtra stores them as Serializable, and
         * OnboardingViewModel.initData casts them back under these keys.
         */
        fun createIntent(
                context: Context,
                productItems: ArrayList<ProductItem>,
                teasers: ArrayList<RemoteTeaser>,
                materialTypeId: String?): Intent {
            val intent = Intent(context, OnboardingActivity::class.java)
            intent.putExtra(KEY_PRODUCTS, productItems)
            intent.putExtra(KEY_TEASERS, teasers)
            intent.putExtra(KEY_MATERIAL_TYPE_ID, materialTypeId)
            return intent
        }

        /**
         * A companion-level instance shared across instances of this activity; it is filled in
         * each time setUpViews runs.
         */
        var clipboardManager: ClipboardManager? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 30 and above the insets controller hides both system bars, which come back
        // briefly on swipe; older versions get the same immersive effect through legacy flags on
        // the content layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            window.insetsController?.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            binding.contentLayout.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LOW_PROFILE
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    override fun setUpViews() {
            clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager?

            // Instantiate a ViewPager and a PagerAdapter.
            mPagerAdapter = ScreenSlidePagerAdapter(supportFragmentManager)
            binding.pager.setPageTransformer(true, PagerTransformer())
            binding.pager.adapter = mPagerAdapter

            // Instantiate a ViewTabItems for dots in bottom of Onboarding activity.
            binding.tabDots.setupWithViewPager(binding.pager, true)

            // Both buttons are disabled before navigating, so a second tap cannot start the main
            // screen again.
            binding.skipButton.setOnClickListener {
                it.isEnabled = false
                binding.startButton.isEnabled = false
                navigateToMainActivity(viewModel.productItems, viewModel.teasers, viewModel.materialTypeId)
            }

            binding.startButton.setOnClickListener {
                // With four pages, count minus one is 3, so taps on pages 0 to 2 advance one page
                // and a tap on page 3 navigates; with no adapter the bound is -1, and the tap
                // navigates at once.
                if (binding.pager.currentItem < (binding.pager.adapter?.count ?: 0) - 1) {
                    binding.pager.currentItem = binding.pager.currentItem + 1
                } else {
                    it.isEnabled = false
                    binding.skipButton.isEnabled = false
                    navigateToMainActivity(viewModel.productItems, viewModel.teasers, viewModel.materialTypeId)
                }
            }

            binding.pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(arg0: Int) {
                }

                override fun onPageScrolled(arg0: Int, arg1: Float, arg2: Int) {
                }

                // On the last page the skip button is hidden but keeps its layout space, and the
                // start button is relabelled; earlier pages restore both.
                override fun onPageSelected(currentPage: Int) {
                    if (currentPage == (binding.pager.adapter?.count ?: 0) - 1) {
                        binding.skipButton.visibility = View.INVISIBLE
                        binding.startButton.text = resources.getString(R.string.jetz_loslegen)
                    } else {
                        binding.skipButton.visibility = View.VISIBLE
                        binding.startButton.text = resources.getString(R.string.next)
                    }
                }
            })
    }

    private fun navigateToMainActivity(items: List<ProductItem>, teasers: List<RemoteTeaser>, materialTypeId: String?) {
        val preferencesManager = SharedPreferencesManager(this)
        // The flag is saved before the main screen starts, and finish takes onboarding off the
        // back stack.
        preferencesManager.onboardingShown = true
        Navigator.startMainScreen(this, ArrayList(items), ArrayList(teasers), materialTypeId)
        finish()
    }

    /**
     * A simple pager adapter that represents 3 ScreenSlidePageFragment objects, or 4 when
     * remote data is present, in sequence.
     */
    inner class ScreenSlidePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            // One extra page is added only when the view model holds a non-empty welcome offer
            // string.
            return if (viewModel.remoteData == null) 3 else 4
        }

        override fun getItem(position: Int): Fragment {
            // Each page gets its position and the same remote string, which may be null.
            return ScreenSlidePageFragment.newInstance(position, viewModel.remoteData)
        }
    }
}
