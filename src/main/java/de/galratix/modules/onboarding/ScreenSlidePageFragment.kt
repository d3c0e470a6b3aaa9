/*
 * Builds one onboarding page whose content depends on a position and an optional JSON string, both
 * passed through the fragment's arguments by newInstance and read back in onCreateView. When the
 * JSON is present, position 0 becomes a discount page filled from its headline, subheadline, code
 * and terms, and the three fixed pages sit at positions 1 to 3; without it they sit at 0 to 2.
 * Tapping the code copies it to the clipboard held by OnboardingActivity and shows a confirmation
 * dialog. Any other position leaves the inflated layout as it is.
 */
package de.galratix.modules.onboarding

import android.app.AlertDialog
import android.content.ClipData
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import de.galratix.R
import de.galratix.databinding.FragmentOnboardingBinding
import kotlin.math.roundToInt
import org.json.JSONException
import org.json.JSONObject

class ScreenSlidePageFragment : Fragment() {

    companion object {

        private const val KEY_POSITION = "position"
        private const val KEY_REMOTE_DATA = "remote_data"

        /**
         * The values go into the arguments Bundle rather than fields, so they are still there when
         * the framework recreates the fragment with its no-argument constructor; a null remoteData
         * is stored as null and selects the layout without a discount page.
         */
        fun newInstance(position: Int, remoteData: String?): ScreenSlidePageFragment {
            val fragment = ScreenSlidePageFragment()
            val b = Bundle()
            b.putInt(KEY_POSITION, position)
            b.putString(KEY_REMOTE_DATA, remoteData)
            fragment.arguments = b
            return fragment
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = FragmentOnboardingBinding.inflate(layoutInflater)
        // getInt returns 0 for a missing key, so position is null only when there are no arguments
        // at all, and a bundle without a position behaves like position 0.
        val position = arguments?.getInt(KEY_POSITION)
        val remoteData = arguments?.getString(KEY_REMOTE_DATA)

        // With remote data, the first page shows the discount and the regular pages move one position back
        if (position != null && position == 0 && remoteData != null){
            // Malformed JSON, or a missing headline, subheadline, code or termsAndConditions key,
            // leaves the matching texts empty.
            val jsonObject = try { JSONObject(remoteData) } catch (e: JSONException) { JSONObject() }
            layout.root.setBackgroundResource(R.drawable.onboarding_back1)
            layout.titleTextView.text = jsonObject.optString("headline")
            layout.subtitleTextView.text = jsonObject.optString("subheadline")
            layout.discountLayout.visibility = View.VISIBLE
            layout.codeLabel.text = getString(R.string.code_label)
            layout.codeText.text = jsonObject.optString("code")
            layout.titleTextView.setTextColor(resources.getColor(R.color.colorAccent))
            layout.subtitleTextView.setTextColor(resources.getColor(R.color.colorAccent))
            // Declared var because the post block below reuses it for the image's parameters.
            var layoutParams: ConstraintLayout.LayoutParams = (layout.subtitleTextView.layoutParams as ConstraintLayout.LayoutParams)
            // Converts 100 dp to pixels using the screen density; at density 2.0 this gives 200
            // px, at 1.5 it gives 150 px.
            val marginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, resources.displayMetrics).roundToInt()
            layoutParams.topMargin = marginPx
            layout.subtitleTextView.layoutParams = layoutParams
            layout.imageOnBoard.setImageResource(R.drawable.wt_4)
            // Runs later on the view's message queue instead of now, and sets the image's top
            // margin to 32 dp converted the same way.
            layout.imageOnBoard.post {
                layoutParams = (layout.imageOnBoard.layoutParams as ConstraintLayout.LayoutParams)
                val marginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, resources.displayMetrics).roundToInt()
                layoutParams.topMargin = marginPx
                layout.imageOnBoard.layoutParams = layoutParams
            }
            // Copies whatever the code view shows at the moment of the tap, which is the code read
            // from the JSON.
            layout.codeText.setOnClickListener {
                val clip: ClipData =
                    ClipData.newPlainText("text", layout.codeText.text.toString())
                // With the safe call, a null clipboard manager skips the copy, but the dialog
                // below still appears.
                OnboardingActivity.clipboardManager?.setPrimaryClip(clip)

                val builder = AlertDialog.Builder(context)
                builder.setTitle(R.string.code_alert_tittle)
                // The empty lambda means OK only dismisses the dialog.
                builder.setPositiveButton(R.string.ok) { dialog, which -> }
                builder.show()

            }
            layout.smallPrintText.text = jsonObject.optString("termsAndConditions")
            layout.smallPrintText.visibility = View.VISIBLE
        } else if ((position != null && position == 0 && remoteData == null) || (position != null && position == 1 && remoteData != null)) {
            layout.root.setBackgroundResource(R.drawable.onboarding_back)
            layout.titleTextView.text = getString(R.string.onboarding_1_title)
            layout.subtitleTextView.text = getString(R.string.onboarding_1_subtitle)
            layout.imageOnBoard.setImageResource(R.drawable.wt_1)
        } else if ((position != null && position == 1 && remoteData == null) || (position != null && position == 2 && remoteData != null)) {
            layout.root.setBackgroundResource(R.drawable.onboarding_back1)
            layout.titleTextView.text = getString(R.string.onboarding_2_title)
            layout.subtitleTextView.text = getString(R.string.onboarding_2_subtitle)
            layout.titleTextView.setTextColor(resources.getColor(R.color.colorAccent))
            layout.subtitleTextView.setTextColor(resources.getColor(R.color.colorAccent))
            layout.imageOnBoard.setImageResource(R.drawable.wt_2)
        } else if ((position != null && position == 2 && remoteData == null) || (position != null && position == 3 && remoteData != null)) {
            layout.root.setBackgroundResource(R.drawable.onboarding_back)
            layout.titleTextView.text = getString(R.string.onboarding_3_title)
            layout.subtitleTextView.text = getString(R.string.onboarding_3_subtitle)
            layout.imageOnBoard.setImageResource(R.drawable.wt_3)
        }

        return layout.root
    }
}
