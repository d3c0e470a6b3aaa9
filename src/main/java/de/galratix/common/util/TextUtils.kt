/*
 * Helpers that measure text with a TextPaint: one picks a text size from a height, the other trims
 * an EditText's text to its line limit.
 */
package de.galratix.common.util

import android.os.Build
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.EditText

object TextUtils {

  /**
   * Starts at 4 and grows in steps of 1 until the line height (bottom - top + leading) reaches
   * height, then returns the size before the last step. The paint is left one size larger. If size
   * 5 is already too tall, 4 is returned.
   */
  fun getMaxTextSize(height: Float, paint: TextPaint): Float {
    paint.textSize = 4F
    var textHeight = 0F
    var currentSize = 0F
    do {
      currentSize = paint.textSize
      paint.textSize = paint.textSize + 1
      val fm = paint.fontMetrics
      textHeight = fm.bottom - fm.top + fm.leading
    } while (textHeight < height)

    return currentSize
  }

  /**
   * Drops one trailing character at a time until a StaticLayout at the field's width fits
   * maxLines. Returns true if nothing was cut, false after setting the shortened text; the caret
   * moves to the end only for enabled fields.
   */
  fun adjustText(editText: EditText, text: String): Boolean {
    val textPaint = editText.paint
    val width = editText.width
    var newText = text
    var staticLayout = calculateStaticLayout(newText, width, textPaint)
    if (staticLayout.lineCount > editText.maxLines && newText.length > 1) {
      while (staticLayout.lineCount > editText.maxLines) {
        newText = newText.substring(0, newText.length - 1)
        staticLayout = calculateStaticLayout(newText, width, textPaint)
      }

      editText.setText(newText)
      if (editText.isEnabled) {
        editText.setSelection(newText.length)
      }
      return false
    }
    return true
  }

  private fun calculateStaticLayout(text: String, width: Int, textPaint: TextPaint): StaticLayout {
    val staticLayout: StaticLayout
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      staticLayout = StaticLayout.Builder
          .obtain(text, 0, text.length, textPaint, width)
          .build()
    } else {
      staticLayout = StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false)
    }
    return staticLayout
  }
}
