/*
 * Shows the upload progress for an external cart and hands the resulting cart over to web payment.
 * setUpViews registers observers on the view model's LiveData: upload state, progress, errors and
 * the cart result. Progress values move both the progress bar and a percentage tooltip. A cart
 * result of SUCCESS navigates on its own through continueToPayment, which reads the same
 * cartResult value that onResume uses to decide whether the manual continue button is shown. Every
 * way of leaving the screen on purpose goes through cancelUpload, which marks the view model as
 * cancelled before the activity is closed.
 */
package de.galratix.modules.upload

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import de.galratix.R
import de.galratix.common.Navigator
import de.galratix.common.base.BaseActivity
import de.galratix.common.tracking.AFTracker
import de.galratix.common.tracking.TrackingAction
import de.galratix.common.tracking.TrackingCategory
import de.galratix.common.tracking.TrackingScreen
import de.galratix.databinding.ActivityUploadBinding
import de.galratix.model.ExternalCart
import de.galratix.model.Resource
import kotlin.math.roundToInt

class UploadActivity : BaseActivity<ActivityUploadBinding, UploadViewModel>() {
    override val bindingInflater: () -> ActivityUploadBinding
        get() = { ActivityUploadBinding.inflate(layoutInflater) }

    companion object {
        /**
         * The cart travels as an Intent extra under KEY_EXTERNAL_CART, so ExternalCart must match
         * one of putExtra's Parcelable or Serializable overloads.
         */
        fun createIntent(context: Context, externalCart: ExternalCart): Intent {
            return Intent(context, UploadActivity::class.java).apply {
                putExtra(KEY_EXTERNAL_CART, externalCart)
            }
        }

        const val KEY_EXTERNAL_CART = "external_cart"
    }
    override fun onResume() {
        super.onResume()
        analyticsTracker.trackScreenView(TrackingScreen.UPLOAD)
        // The button is shown only once the cart result has already succeeded, so coming back to
        // this screen still allows another jump to payment. INVISIBLE rather than GONE keeps its
        // space in the layout.
        binding.continueToPaymentButton.visibility = if (viewModel.cartResult.value?.status == Resource.Status.SUCCESS) View.VISIBLE else View.INVISIBLE
    }
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            // Back click
            onBackPressed()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Super is not called here, so the back press is held back. The activity closes only through
     * the confirm button, via cancelUpload.
     */
    override fun onBackPressed() {
        analyticsTracker.trackCategory(TrackingCategory.UPLOAD, TrackingAction.UPLOAD_WILL_RETURN_BACK)
        AlertDialog.Builder(this)
            .setMessage(R.string.cancel_upload_confirm)
            .setPositiveButton(R.string.yes) { dialog, _ ->
                dialog.dismiss()
                analyticsTracker.trackCategory(TrackingCategory.UPLOAD, TrackingAction.UPLOAD_DID_RETURN_BACK)
                cancelUpload()
            }
            .setNegativeButton(R.string.no) { dialog, _ ->
                dialog.dismiss()
                analyticsTracker.trackCategory(TrackingCategory.UPLOAD, TrackingAction.UPLOAD_WILL_CONTINUE)
            }
            .show()
    }

    override fun setUpViews() {
        analyticsTracker.trackCategory(TrackingCategory.UPLOAD, TrackingAction.UPLOAD_DID_START)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // CTA button to continue to payment
        binding.continueToPaymentButton.setOnClickListener {
            continueToPayment()
        }

        // Upload progress
        updateProgress(0)
        viewModel.uploadingImages.observe(this) { uploadingImages ->
            if (uploadingImages)
                analyticsTracker.trackCategory(TrackingCategory.UPLOAD, TrackingAction.UPLOAD_WILL_UPLOAD)
        }
        viewModel.uploadProgress.observe(this) { progress ->
            updateProgress(progress.roundToInt())
        }

        // Handle error; status code 600 means no network connection
        viewModel.uploadError.observe(this) {
            if (it != null) {
                // No-connection errors are tracked only as a category action. All other errors are
                // also reported through trackError.
                val trackingAction = if (it.statusCode == Resource.NO_CONNECTION_STATUS_CODE) {
                    TrackingAction.UPLOAD_ERROR_NO_CONNECTION
                } else {
                    analyticsTracker.trackError(Error(it.errorMessage), "UploadImage")
                    TrackingAction.UPLOAD_ERROR
                }
                analyticsTracker.trackCategory(TrackingCategory.UPLOAD, trackingAction)

                val message = it.errorMessage
                // With a null message the error is tracked but no dialog appears, so the user gets
                // no retry option.
                if (message != null) {
                    AlertDialog.Builder(this)
                        .setTitle(R.string.alert_title_error)
                        .setMessage(message)
                        .setPositiveButton(R.string.retry) { dialog, _ ->
                            val posTrackingAction = if (it.statusCode == Resource.NO_CONNECTION_STATUS_CODE) {
                                TrackingAction.UPLOAD_ERROR_NO_CONNECTION_WILL_REPEAT
                            } else {
                                TrackingAction.UPLOAD_ERROR_WILL_REPEAT
                            }
                            analyticsTracker.trackCategory(TrackingCategory.UPLOAD, posTrackingAction)
                            viewModel.retryPhotoUpload()
                            dialog.dismiss()
                        }
                        .setNegativeButton(R.string.cancel) { dialog, _ ->
                            val negTrackingAction = if (it.statusCode == Resource.NO_CONNECTION_STATUS_CODE) {
                                TrackingAction.UPLOAD_ERROR_NO_CONNECTION_RETURN_BACK
                            } else {
                                TrackingAction.UPLOAD_ERROR_RETURN_BACK
                            }
                            analyticsTracker.trackCategory(TrackingCategory.UPLOAD, negTrackingAction)
                            dialog.dismiss()
                            cancelUpload()
                        }
                        .show()
                }
            }
        }

        viewModel.cartResult.observe(this) { cartResource ->
            cartResource?.let {
                // LOADING is tracked as UPLOAD_DID_UPLOAD and shows the loading view. SUCCESS
                // hides it and navigates straight to payment without waiting for the button.
                when (it.status) {
                    Resource.Status.LOADING -> {
                        analyticsTracker.trackCategory(TrackingCategory.UPLOAD, TrackingAction.UPLOAD_DID_UPLOAD)
                        binding.loadingView.setLoading(true)
                    }
                    Resource.Status.SUCCESS -> {
                        binding.loadingView.setLoading(false)
                        continueToPayment()
                    }
                    Resource.Status.ERROR -> {
                        binding.loadingView.setLoading(false)
                        // A null error message ends the let block, so nothing is tracked or shown
                        // for that error.
                        val message = it.errorMessage ?: return@let
                        analyticsTracker.trackError(Error(message), "UploadCart")
                        showError(message)
                    }
                    else -> {}
                }
            }
        }
    }

    private fun updateProgress(progress: Int) {
        val progressText = "$progress%"
        binding.tooltipTextView.text = progressText
        val layoutParams = binding.tooltipTextView.layoutParams as ConstraintLayout.LayoutParams
        // The 7dp offset is converted to pixels for the current screen density.
        val progressBarPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, resources.displayMetrics)
        // The tooltip's start margin follows the filled part of the bar. For example, with a bar
        // 300px wide, progress 50 and a density of 2, the margin is 300*50/100 + 14 = 164px.
        // Before layout the width is 0, so the margin is only the padding.
        layoutParams.marginStart = (binding.uploadProgressBar.width * progress / 100f + progressBarPadding).roundToInt()
        binding.tooltipTextView.layoutParams = layoutParams
        binding.uploadProgressBar.progress = progress
    }

    private fun cancelUpload() {
        // The flag is set before closing so the view model can tell a cancelled process apart.
        // Calling super skips this class's confirmation dialog.
        viewModel.processCancelled = true
        super.onBackPressed()
    }

    private fun continueToPayment() {
        // Track upload complete
        analyticsTracker.trackCategory(TrackingCategory.UPLOAD, TrackingAction.UPLOAD_DID_COMPLETE)

        // UPLOAD_DID_COMPLETE is tracked even when no cart data is present. Navigation and the
        // payment-method event happen only when data exists.
        viewModel.cartResult.value?.data?.let {
            Navigator.startWebPaymentScreen(this, it, viewModel.externalCart)
            AFTracker().trackSelectPaymentMethod(this)
        }
    }
}
