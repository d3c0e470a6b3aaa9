/*
 * An image button that shows a small diagram of a layout as rounded rectangles and recolours it on
 * selection. setDesign scales the layout's photo and text boxes to fit the view's current size
 * while keeping the aspect ratio, and draws them in colours chosen by isSelected. setSelected
 * re-tints currentBitmap when one is set.
 */
package de.galratix.common.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import androidx.appcompat.widget.AppCompatImageButton
import de.galratix.R
import de.galratix.model.ContainerMetrics
import de.galratix.model.Size

class DesignButton: AppCompatImageButton {
    constructor(context: Context) : super(context)

    /**
     * Source image for re-tinting in setSelected; while null, changing selection leaves the shown
     * image untouched.
     */
    var currentBitmap: Bitmap? = null


    /**
     * Selected shows black and unselected shows light_peach, which matches the photo-box colours
     * that setDesign uses.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        currentBitmap?.let {
            setImageBitmap(tintBitmap(it, if (selected) resources.getColor(R.color.black) else resources.getColor(R.color.light_peach)))
        }
    }

    /**
     * SRC_IN keeps each source pixel's alpha and replaces its colour, so the shape stays and the
     * fill becomes one flat colour. The input bitmap is not modified.
     */
    private fun tintBitmap(bitmap: Bitmap, color: Int): Bitmap {
        val paint = Paint()
        val filter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        paint.colorFilter = filter
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawBitmap(bitmap, 0f, 0f, paint)
        return result
    }

    /**
     * The view must already be laid out with a non-zero width and height, because
     * Bitmap.createBitmap throws for zero dimensions.
     */
    fun setDesign(layoutSize: Size, photosMetrics: List<ContainerMetrics>, textsMetrics: List<ContainerMetrics>) {
        val fittedWidth: Int
        var fittedHeight: Int
        var widthScale: Float

        // The integer check asks whether fitting to the view's width would overflow its height.
        // For a 1000x2000 layout in a 300x400 view, 2000*300/1000 = 600 > 400, so the height wins:
        // the result is 200x400 with widthScale 0.2.
        if (layoutSize.height * width / layoutSize.width > height) {
            fittedHeight = height
            fittedWidth = layoutSize.width * fittedHeight / layoutSize.height
        } else {
            fittedWidth = width
            fittedHeight = layoutSize.height * fittedWidth / layoutSize.width
        }
        // One factor scales both axes, because the fitted size keeps the layout's aspect ratio
        // apart from integer rounding.
        widthScale = fittedWidth.toFloat() / layoutSize.width

        val bitmap = Bitmap.createBitmap(fittedWidth, fittedHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = if (isSelected) resources.getColor(R.color.black) else resources.getColor(R.color.light_peach)
        photosMetrics.forEach {
            val rect = RectF(
                it.x.toFloat() * widthScale,
                it.y.toFloat() * widthScale,
                it.x.toFloat() * widthScale + it.width.toFloat() * widthScale,
                it.y.toFloat() * widthScale  + it.height.toFloat() * widthScale,
            )
            val radius = it.radius.toFloat() * widthScale
            canvas.drawRoundRect(
                rect,
                radius,
                radius,
                paint
            )
        }
        // Text boxes are drawn after photo boxes, so where they overlap the text colour shows on
        // top.
        paint.color = if (isSelected) resources.getColor(R.color.gray) else resources.getColor(R.color.light_peach_two)
        textsMetrics.forEach {
            val rect = RectF(
                it.x.toFloat() * widthScale,
                it.y.toFloat() * widthScale,
                it.x.toFloat() * widthScale + it.width.toFloat() * widthScale,
                it.y.toFloat() * widthScale  + it.height.toFloat() * widthScale,
            )
            val radius = it.radius.toFloat() * widthScale
            canvas.drawRoundRect(
                rect,
                radius,
                radius,
                paint
            )
        }

        setImageBitmap(bitmap)
    }
}
