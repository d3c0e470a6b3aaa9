package de.galratix.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * An EditText that reports the back key pressed while it has the keyboard (the key closes the
 * keyboard, as usual).
 */
class BackEditText : AppCompatEditText {

    interface OnBackClickListener {
        fun onBackClick()
    }

    private var onBackClickListener: OnBackClickListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setOnBackClickListener(listener: OnBackClickListener?) {
        onBackClickListener = listener
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onBackClickListener?.onBackClick()
        }
        return super.onKeyPreIme(keyCode, event)
    }
}
