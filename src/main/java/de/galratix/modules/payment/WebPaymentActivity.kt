/*
 * Hosts the web checkout by loading the payment endpoint from WebPaymentViewModel into a WebView
 * and waiting for the page to navigate to the return URL. When that happens it asks the view model
 * to check the cart status. A paid status builds a tracking cart off the main thread, then records
 * the order, tracks the purchase and leaves for the main screen. An unpaid status, a cancelled
 * error dialog, or Back on the first page clears the stored session and closes the screen.
 * createIntent packs the session and cart that the view model reads back under the same keys.
 */
package de.galratix.modules.payment

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import de.galratix.R
import de.galratix.common.base.BaseActivity
import de.galratix.common.tracking.EcommerceTracker
import de.galratix.common.tracking.TrackingAction
import de.galratix.common.tracking.TrackingCategory
import de.galratix.common.tracking.TrackingScreen
import de.galratix.databinding.ActivityWebPaymentBinding
import de.galratix.model.ExternalCart
import de.galratix.model.PaymentSession
import de.galratix.model.Resource

class WebPaymentActivity : BaseActivity<ActivityWebPaymentBinding, WebPaymentViewModel>() {
    companion object {
        /**
         * Public because the view model reads the session under this key; the cart key is private,
         * so the view model repeats its literal value instead.
         */
        const val KEY_PAYMENT_SESSION = "payment_session"
        private const val KEY_EXTERNAL_CART = "external_cart"

        /**
         * Both extras are needed: the view model casts them to non-null types, so an intent
         * missing either one fails when its data is read.
         */
        fun createIntent(context: Context, paymentSession: PaymentSession, externalCart: ExternalCart): Intent {
            return Intent(context, WebPaymentActivity::class.java).apply {
                putExtra(KEY_PAYMENT_SESSION, paymentSession)
                putExtra(KEY_EXTERNAL_CART, externalCart)
            }
        }
    }

    override val bindingInflater: () -> ActivityWebPaymentBinding
        get() = { ActivityWebPaymentBinding.inflate(layoutInflater) }

    override fun onResume() {
        super.onResume()

        analyticsTracker.trackScreenView(TrackingScreen.PAYMENT_METHODS)
    }

    override fun onBackPressed() {
        // Back first walks the WebView history; only on the first page does it cancel the session
        // and close.
        if (binding.paymentWebView.canGoBack()) {
            binding.paymentWebView.goBack()

        } else {
            cancelPayment()
        }
    }

    override fun setUpViews() {
        binding.paymentWebView.settings.apply {
            setAppCacheEnabled(true)
            domStorageEnabled = true
            javaScriptEnabled = true
            loadsImagesAutomatically = true
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        CookieManager.getInstance().apply {
            setAcceptThirdPartyCookies(binding.paymentWebView, true)
        }
        binding.paymentWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Any new page start hides the overlay, including one that was shown while a
                // status check was running.
                binding.loadingView.setLoading(false)
            }
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // The return URL triggers the payment status check, any other URL is loaded in place
                if (url.contains("://ok")){
                    binding.loadingView.setLoading(true)
                    viewModel.checkPaymentStatus()

                } else {
                    view.loadUrl(url)
                }
                // Returning true after loading the URL by hand keeps every navigation inside this
                // WebView. The return URL itself is never loaded, only used as the signal to check
                // the status.
                return true
            }
        }

        // On error the user can retry, which posts a fresh value to this same LiveData, or cancel,
        // which ends the session. Other statuses are ignored.
        viewModel.paymentProvider.observe(this, {
            when(it.status){
                Resource.Status.SUCCESS -> {
                    it.data?.let { endpoint ->
                        binding.paymentWebView.loadUrl(endpoint.toString())
                    }
                }

                Resource.Status.ERROR -> {
                    AlertDialog.Builder(this)
                        .setTitle(R.string.oops_title)
                        .setMessage(R.string.oops_message)
                        .setPositiveButton(R.string.retry) { di, _ ->
                            di.dismiss()
                            viewModel.fetchPaymentEndpoint()
                        }
                        .setNegativeButton(R.string.cancel) { di, _ ->
                            di.dismiss()
                            this.cancelPayment()
                        }
                        .show()
                }

                else -> { }
            }
        })

        viewModel.paymentStatus.observe(this, {
            if (it != null) {
                when (it.status) {
                    Resource.Status.SUCCESS -> {
                        binding.loadingView.setLoading(false)
                        // If data or isPaid is null, the status counts as unpaid and the payment
                        // is cancelled.
                        if (it.data?.isPaid == true) {
                            // The cart and files are cleared before leaving. With a null order
                            // number the cart is still cleared, but no order is stored and no
                            // purchase is tracked. The purchase reads the database, so it is
                            // built off the main thread, before the cart is cleared.
                            val orderNumber = it.data?.orderNumber
                            viewModel.dispatchBackgroundProcess({ viewModel.makeEcommerceCart() }) { ecommerceCart ->
                                orderNumber?.let { number ->
                                    EcommerceTracker(this).trackPurchase("Android App 1.7.1 39", number, null, ecommerceCart)
                                }
                                // commitOrder runs only inside the callback, after
                                // makeEcommerceCart has already looked up the cart items it is
                                // about to clear.
                                viewModel.commitOrder(orderNumber)
                                analyticsTracker.trackCategory(TrackingCategory.PAYMENT, TrackingAction.POST_PAYMENT_BACK_HOME)
                                finishToMain(BaseActivity.Destination.MAIN, true)
                            }
                        } else {
                            // Coming back from the provider without payment ends the session and
                            // closes the screen.
                            cancelPayment()
                        }

                    }
                    Resource.Status.ERROR -> {
                        binding.loadingView.setLoading(false)
                        // An error without a message only hides the overlay and leaves the current
                        // page in place.
                        it.errorMessage?.let { errorMessage ->
                            showError(errorMessage)
                        }
                    }
                    Resource.Status.LOADING -> {
                        binding.loadingView.setLoading(true)
                    }
                }
            }
        })
    }

    /**
     * Clears the session id that a successful endpoint fetch stored before the screen closes.
     */
    private fun cancelPayment(){
        viewModel.cancelPayment()
        finish()
    }
}
