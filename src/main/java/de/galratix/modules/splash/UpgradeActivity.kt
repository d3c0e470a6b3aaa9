package de.galratix.modules.splash

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import de.galratix.R
import de.galratix.common.base.BaseActivity
import de.galratix.common.base.BaseViewModel
import de.galratix.databinding.ActivityUpgradeBinding

/**
 * The forced update: the splash screen opens it when the shop server answers 401, which it does
 * for an app version it no longer serves. The only way on is the store page.
 */
class UpgradeActivity : BaseActivity<ActivityUpgradeBinding, BaseViewModel>() {

    companion object {
        fun createIntent(context: Context) = Intent(context, UpgradeActivity::class.java)
    }

    override val bindingInflater: () -> ActivityUpgradeBinding = { ActivityUpgradeBinding.inflate(layoutInflater) }

    override fun setUpViews() {
        binding.titleTextView.text = getString(R.string.upgrade_title)
        binding.messageTextView.text = getString(R.string.upgrade_message)
        binding.storeButton.text = getString(R.string.upgrade_button)

        binding.storeButton.setOnClickListener {
            // As the rating prompt opens the store: the store app first, the web page when no
            // store app is installed.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_url))))
            } catch (ex: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_store_url))))
            }
        }
    }
}
