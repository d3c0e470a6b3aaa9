/*
 * Shows a titled page in a WebView, with an optional button that toggles analytics tracking. The
 * title comes straight from the intent, while the view model reads the endpoint and publishes
 * HTML, which an observer loads into the WebView. The analytics button flips the stored setting
 * through the view model, relabels itself and confirms the new state in a dialog.
 */
package de.galratix.modules.web

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.view.MenuItem
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import de.galratix.R
import de.galratix.common.base.BaseActivity
import de.galratix.databinding.ActivityWebBinding

class WebActivity : BaseActivity<ActivityWebBinding, WebViewModel>() {

    override val bindingInflater: () -> ActivityWebBinding = { ActivityWebBinding.inflate(layoutInflater) }

    companion object {
        const val KEY_TITLE = "title"
        const val KEY_ENDPOINT = "endpoint"
        const val KEY_SHOW_ANALYTICS = "show_analytics"
        /**
         * WebViewModel.initData reads back the endpoint and the analytics flag; the title is read
         * by setUpViews.
         */
        fun createIntent(context: Context, title: String, endpoint: String, showAnalytics: Boolean): Intent {
            return Intent(context, WebActivity::class.java).apply {
                putExtra(KEY_TITLE, title)
                putExtra(KEY_ENDPOINT, endpoint)
                putExtra(KEY_SHOW_ANALYTICS, showAnalytics)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            // The toolbar's up arrow behaves like the back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        // The toolbar's own title is hidden because titleTextView shows the title instead.
        supportActionBar?.setDisplayShowTitleEnabled(false)

        binding.titleTextView.text = intent.getStringExtra(KEY_TITLE)

        binding.webView.settings.setAppCacheEnabled(true)
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.loadsImagesAutomatically = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources such as
            // images.
            binding.webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                binding.progressBar.visibility = View.INVISIBLE
            }

            // Returning true after loading the URL keeps link navigation inside this WebView
            // rather than handing it to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }
        }

        binding.analyticsButton.setOnClickListener {
            viewModel.switchAnalyticsEnabled()
            // The label names what the next tap would do, so it reads as the disable text while
            // tracking is on.
            binding.analyticsButton.text = if (viewModel.analyticsEnabled) getString(R.string.disable_tracking) else getString(R.string.enable_tracking)
            showAnalyticsDialog(viewModel.analyticsEnabled)
        }
        // showAnalytics is only set in initData; until then it is false and the button stays
        // hidden.
        binding.analyticsButton.visibility = if (viewModel.showAnalytics) View.VISIBLE else View.GONE

        viewModel.webContent.observe(this) {
            // With a null base URL, relative links and resources in the HTML have no origin to
            // resolve against.
            binding.webView.loadDataWithBaseURL(null, it, "text/html", "UTF-8", null)
            binding.progressBar.visibility = View.INVISIBLE
        }

    }

    private fun showAnalyticsDialog(analyticsOn: Boolean)  {
        // Not cancelable, so the dialog closes only through its OK button.
        AlertDialog.Builder(this).setMessage(if (analyticsOn) R.string.tracking_enabled else R.string.tracking_disabled)
            .setPositiveButton(R.string.ok) { dialog: DialogInterface, id: Int -> dialog.dismiss() }.setCancelable(false).show()
    }
}
