/*
 * A non-cancelable, title-less dialog whose rate and feedback buttons call the optional listener
 * and then close, while the third button only closes.
 */
package de.galratix.modules.main

import android.app.Dialog
import android.content.Context
import android.view.Window

import de.galratix.databinding.DialogRatingBinding

class RatingDialog(context: Context) : Dialog(context) {

    interface Listener {
        fun rateUs()
        fun giveFeedback()
    }

    var listener: Listener? = null
    val binding: DialogRatingBinding

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = DialogRatingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Back presses and outside taps cannot close the dialog, so one of the three buttons must
        // dismiss it.
        setCancelable(false)
        initViews()
    }

    private fun initViews() {
        binding.rateUsButton.setOnClickListener {
            listener?.rateUs()
            dismiss()
        }
        binding.feedbackButton.setOnClickListener {
            listener?.giveFeedback()
            dismiss()
        }
        binding.dismissButton.setOnClickListener {
            dismiss()
        }
    }
}
