package de.galratix.common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.view.View

/**
 * Thirds grid over a crop area (EditorActivity adds it to the crop layout): two vertical and two
 * horizontal hairlines. Takes no touches, so gestures reach the photo below.
 */
class PixelGridView(context: Context) : View(context) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.argb(140, 255, 255, 255)
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1f, resources.displayMetrics)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (i in 1 until DIVISIONS) {
            val x = width * i / DIVISIONS.toFloat()
            val y = height * i / DIVISIONS.toFloat()
            canvas.drawLine(x, 0f, x, height.toFloat(), paint)
            canvas.drawLine(0f, y, width.toFloat(), y, paint)
        }
    }

    companion object {
        private const val DIVISIONS = 3
    }
}
