/*
 * Shows the help screen and connects four buttons to contact routes: an email chooser, a phone
 * dialog, and the ticket list and help center opened through ZendeskRepository. setUpViews
 * installs the toolbar and the click listeners. Email and phone taps log an analytics event before
 * acting, while the other two do not. Each resume logs a screen view, and the toolbar's home
 * button acts as back.
 */
package de.galratix.modules.help

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.util.TypedValue
import android.view.MenuItem
import android.widget.TextView
import de.galratix.R
import de.galratix.common.base.BaseActivity
import de.galratix.common.tracking.TrackingAction
import de.galratix.common.tracking.TrackingCategory
import de.galratix.common.tracking.TrackingScreen
import de.galratix.databinding.ActivityHelpBinding
import de.galratix.repositories.ZendeskRepository
import java.util.Locale

class HelpActivity : BaseActivity<ActivityHelpBinding, HelpViewModel>(){

    override val bindingInflater: () -> ActivityHelpBinding
        get() = { ActivityHelpBinding.inflate(layoutInflater) }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so one visit can log several screen views.
        analyticsTracker.trackScreenView(TrackingScreen.HELP_CENTER)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow is handled as a back press and consumed; other items fall
            // through to the superclass.
            android.R.id.home -> {
                onBackPressed()
                return true
            }

        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Builds an explicit intent for this activity; callers start it themselves.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, HelpActivity::class.java)
        }
    }

    override fun setUpViews() {
        setSupportActionBar(binding.toolbar)
        // Keeps the action bar from drawing its default title text over the toolbar.
        supportActionBar?.setDisplayShowTitleEnabled(false)

        binding.emailButton.setOnClickListener {
            analyticsTracker.trackCategory(TrackingCategory.HELP_CENTER, TrackingAction.HELP_CENTER_EMAIL)
            openEmail()
        }

        binding.phoneButton.setOnClickListener {
            analyticsTracker.trackCategory(TrackingCategory.HELP_CENTER, TrackingAction.HELP_CENTER_TELEPHONE)
            openPhoneCall()
        }

        binding.myTicketsButton.setOnClickListener { openMyTickets() }

        binding.helpButton.setOnClickListener { openHelpCenter() }
    }

    private fun openEmail() {
        // Device string made of manufacturer and model separated by one space.
        val info = "${Build.MANUFACTURER} ${Build.MODEL}"

        // The body is greeting, app name and a fixed version label, then device, OS release in
        // parentheses and the default locale's language code, joined by dashes.
        val message = getString(R.string.support_email_greeting) +
                        getString(R.string.app_name) +
                        " 1.7.1 (39) - " +
                        "$info (${Build.VERSION.RELEASE}) - ${Locale.getDefault().language}"

        val intent = Intent(Intent.ACTION_SEND)
        // The message/rfc822 type narrows the share targets toward mail clients.
        intent.type = "message/rfc822"
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.support_email_address)))
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_email_subject))
        intent.putExtra(Intent.EXTRA_TEXT, message)

        try {
            // The chooser lets the user pick a client; if starting it throws, a dialog shows the
            // contact_us text instead.
            startActivity(Intent.createChooser(intent, getString(R.string.send_email)))
        } catch (ex: Exception) {
            AlertDialog.Builder(this).setMessage(de.galratix.R.string.contact_us)
                    .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }.show()

        }

    }

    private fun openPhoneCall() {
        // Devices without telephony get an explanatory dialog instead of the dial choices.
        val hasCallFeature = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)

        if (hasCallFeature) {
            // Each of the two buttons picks a country number; ACTION_DIAL only opens the dialer
            // with the number filled in, so the user still confirms the call.
            AlertDialog.Builder(this)
                    .setMessage(R.string.make_phone_call)
                    .setPositiveButton(R.string.germany) { dialog, _ ->
                        val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.germany_phone)))
                        startActivity(callIntent)
                        dialog.dismiss() }
                    .setNeutralButton(R.string.austria) { dialog, _ ->
                        val callIntent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.austria_phone)))
                        startActivity(callIntent)
                        dialog.dismiss() }
                    .show()
        }else{
            AlertDialog.Builder(this)
                    .setCustomTitle(TextView(this).apply {
                        val sizeInDP = 24
                        val scale = resources.displayMetrics
                        // Converts 24 dp to pixels for the current density, e.g. 48 px at density
                        // 2, which makes the top padding 36 px.
                        val horizontalPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeInDP.toFloat(), scale).toInt()
                        val topPadding =  (horizontalPadding * 0.75).toInt()

                        setPadding(horizontalPadding, topPadding, horizontalPadding, 0)
                        text = getString(R.string.make_phone_call)
                        setTextColor(Color.BLACK)
                        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                        typeface = Typeface.DEFAULT_BOLD

                    })
                    .setMessage(R.string.can_not_call)
                    .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                    .show()
        }
    }

    /**
     * Both remaining targets are handed to ZendeskRepository with this activity as the context.
     */
    private fun openMyTickets() {
        ZendeskRepository.requestTicketsActivity(this)
    }

    private fun openHelpCenter() {
        ZendeskRepository.requestHelpCenterActivity(this)
    }
}
