/*
 * A text span that draws and measures text with a supplied Typeface rather than only a family
 * name. Draw and measure both go through one helper, so measured widths match what is rendered.
 */
package de.galratix.common.util

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan
    (family: String, private val newType: Typeface) : TypefaceSpan(family) {
    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, newType)
    }

    // Fakes bold and italic styles the old typeface had but the new one lacks
    private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
        val oldStyle: Int
        val old = paint.typeface
        // A paint without a typeface counts as style 0, so nothing is faked.
        oldStyle = old?.style ?: 0
        // These are the style bits the old typeface had that tf lacks; for example, an old
        // BOLD_ITALIC on a plain tf leaves both bits set.
        val fake = oldStyle and tf.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.setTypeface(tf)
    }
}
