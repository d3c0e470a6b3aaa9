/*
 * Shows a full-screen splash and navigates only once two things are both true: the view model's
 * splash timer has elapsed and the product and teaser lists have loaded. Whichever finishes last
 * triggers navigation. The timer observer covers data arriving first, and checkLoadingResult
 * covers the timer finishing first. The target is the main screen if onboarding was already shown,
 * otherwise onboarding, and the splash then finishes. Load errors lead either to the upgrade
 * screen on 401 or to a dialog whose OK retries the request. Payment errors get their own retry
 * dialog. The view model's network callback is registered in onCreate and unregistered in
 * onDestroy.
 */
package de.galratix.modules.splash

import android.app.AlertDialog
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import de.galratix.common.Navigator
import de.galratix.common.base.BaseActivity
import de.galratix.databinding.ActivitySplashBinding
import de.galratix.model.ProductItem
import de.galratix.model.RemoteTeaser
import de.galratix.model.Resource
import de.galratix.repositories.SharedPreferencesManager
import android.content.Intent
import java.net.HttpURLConnection
import kotlin.Pair

/**
 * The splash activity shows while the APIs for the product list and the payment status are called.
 *
 */
class SplashActivity : BaseActivity<ActivitySplashBinding, SplashViewModel>() {

    override val bindingInflater: () -> ActivitySplashBinding = { ActivitySplashBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hide the system navigation and status bars
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
            window.insetsController?.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
            window.insetsController?.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        } else {
            @Suppress("DEPRECATION")
            binding.contentLayout.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_LOW_PROFILE)
        }

        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).registerNetworkCallback(
            NetworkRequest.Builder().build(),
            viewModel.networkCallback
        )

        // If the loading result already holds data when the timer fires, navigation happens here.
        // Otherwise the progress bar is shown, and navigation is left to the loadingResult
        // observer once data arrives.
        viewModel.splashTimeElapsed.observe(this) { splashTimeElapsed ->
            if (splashTimeElapsed == true) {
                // first holds the product list and second the remote teasers.
                viewModel.loadingResult.value?.data?.run {
                    if (SharedPreferencesManager(this@SplashActivity).onboardingShown) {
                        navigateToMainActivity(
                            productItems = this.first,
                            remoteTeaser = this.second,
                            materialTypeId = viewModel.materialTypeId
                        )
                    } else {
                        navigateToOnBoardingActivity(
                            productItems = this.first,
                            remoteTeaser = this.second,
                            materialTypeId = viewModel.materialTypeId
                        )
                    }
                } ?: run {
                    binding.progressBar.visibility = View.VISIBLE
                }
            }
        }

        // Null values are skipped, so only an actual result reaches checkLoadingResult.
        viewModel.loadingResult.observe(this) { status ->
            status?.let {
                checkLoadingResult(it)
            }
        } // This might have already returned before the splash timer run out so navigateToMainActivity must be used with care

        viewModel.paymentError.observe(this) { hasError ->
            if (hasError == true) {
                AlertDialog.Builder(this)
                    .setTitle(de.galratix.R.string.oops_title)
                    .setMessage(de.galratix.R.string.oops_message)
                    .setPositiveButton(de.galratix.R.string.ok) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                        viewModel.checkPaymentStatus()
                    }
                    .show()
            }
        }
    }

    override fun onDestroy() {
        // unregisterNetworkCallback throws if the callback is not registered. The exception is
        // caught and printed so that super.onDestroy still runs.
        try {
            val connectivityManager =
                getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager.unregisterNetworkCallback(viewModel.networkCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onDestroy()
    }

    override fun setUpViews() {
        // Not used here
    }

    /**
     * A success that arrives before the timer has elapsed does nothing here, because the timer
     * observer handles navigation later. A success with null data does not navigate at all.
     */
    private fun checkLoadingResult(loadingResult: Resource<Pair<List<ProductItem>, List<RemoteTeaser>>>) {
        if (loadingResult.status == Resource.Status.SUCCESS) {
            // The products are ready, now we have to make sure the splash time has elapsed
            if (viewModel.splashTimeElapsed.value == true) {
                loadingResult.data?.let {
                    val accepted = SharedPreferencesManager(this).onboardingShown
                    if (accepted) {
                        navigateToMainActivity(
                            productItems = it.first,
                            remoteTeaser = it.second,
                            materialTypeId = viewModel.materialTypeId
                        )
                    } else {
                        navigateToOnBoardingActivity(
                            productItems = it.first,
                            remoteTeaser = it.second,
                            materialTypeId = viewModel.materialTypeId
                        )
                    }
                }
            }
        } else if (loadingResult.status == Resource.Status.ERROR) {
            when (loadingResult.statusCode) {
                // An unauthorized response sends the user to the upgrade screen and closes the
                // splash, with no retry.
                HttpURLConnection.HTTP_UNAUTHORIZED -> {
                    // Show the upgrade screen
                    Navigator.startUpgradeScreen(this)
                    finish()
                }

                Resource.NO_CONNECTION_STATUS_CODE -> {
                    // No connection
                    val title =
                        getString(de.galratix.R.string.no_connection_title)

                    val message =
                        getString(de.galratix.R.string.no_connection_message)

                    showErrorDialog(title, message)
                }

                else -> {
                    // everything else, we don't know what happened, but there was an error
                    val title =
                        getString(de.galratix.R.string.loading_error)

                    val message =
                        getString(de.galratix.R.string.no_connection_message)

                    showErrorDialog(title, message)
                }
            }
        }
    }

    private fun showErrorDialog(title: String, message: String) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(de.galratix.R.string.ok) { dialogInterface, _ ->
                dialogInterface.dismiss()
                // The same dialog serves both requests, and the fetchingProducts flag decides
                // which call the OK button repeats.
                if (viewModel.fetchingProducts) {
                    viewModel.fetchProducts()
                } else {
                    viewModel.checkPaymentStatus()
                }
            }
            .show()
    }

    private fun navigateToMainActivity(
        productItems: List<ProductItem>,
        remoteTeaser: List<RemoteTeaser>,
        materialTypeId: String?
    ) {
        // The lists are copied into new ArrayLists to match the Navigator parameters. finish
        // removes the splash from the back stack so Back does not return to it.
        Navigator.startMainScreen(this, ArrayList(productItems), ArrayList(remoteTeaser), materialTypeId)
        finish()
    }

    private fun navigateToOnBoardingActivity(
        productItems: List<ProductItem>,
        remoteTeaser: List<RemoteTeaser>,
        materialTypeId: String?
    ) {
        Navigator.startOnboardingScreen(this, ArrayList(productItems), ArrayList(remoteTeaser), materialTypeId)
        finish()
    }

    companion object {
        /**
         * createIntent stores the material type id in the intent under this key.
         */
        const val KEY_MATERIAL_TYPE_ID = "material"

        fun createIntent(context: Context, materialTypeId: String) =
            Intent(context, SplashActivity::class.java).apply {
                putExtra(KEY_MATERIAL_TYPE_ID, materialTypeId)
            }
    }
}
