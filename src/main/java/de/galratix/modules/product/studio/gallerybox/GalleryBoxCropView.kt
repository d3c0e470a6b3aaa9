/*
 * Draws a box frame in perspective: a textured front frame around an opening, with a top face
 * above it and a right face beside it, both slanting back. All geometry comes from topSide,
 * rightSide, frontBorder and innerBorder, which the caller sets along with the bitmaps before
 * drawing; the paths are then laid out inside the view's current width and height. The front frame
 * is four trapezoids sharing one paint whose shader is swapped between the vertical and horizontal
 * textures. The side faces follow with their own textures and exposure filters, and outlines are
 * drawn last.
 */
package de.galratix.modules.product.studio.gallerybox

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import de.galratix.R
import de.galratix.common.util.BitmapExposure

class GalleryBoxCropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * This value is copied into paintStroke again on every draw, because the activity can change
     * it after init has already copied the default.
     */
    var strokeColor = Color.DKGRAY

    private lateinit var paintStroke: Paint
    private lateinit var paintTop: Paint
    private lateinit var paintRight: Paint
    private lateinit var paintBorder: Paint
    private lateinit var paintPath: Paint
    /**
     * Both front bitmaps must be assigned before the first draw; onDraw reads them, and reading an
     * unset lateinit throws.
     */
    lateinit var frontBitmapVertical: Bitmap
    lateinit var frontBitmapHorizontal: Bitmap
    var frontBorder: Float = 0f
    /**
     * Optional textures for the top and right faces; when null, those faces fall back to the
     * horizontal and vertical front textures.
     */
    var topBitmap: Bitmap? = null
    var rightBitmap: Bitmap? = null
    var topSide = 0f
    var rightSide = 0f
    /**
     * These offsets are passed to BitmapExposure.exposureBitmap to build the color matrix filters
     * for the top and right faces.
     */
    var topExposureBitmap = 0f
    var rightExposureBitmap = 0f
    var innerBorder = 0f

    private var shadowBorder = 1.0f

    init {
        paintPath = Paint().apply {
            setShadowLayer(0f, 0f, shadowBorder, Color.LTGRAY)
            style = Paint.Style.FILL
        }

        paintTop = Paint().apply {
            style = Paint.Style.FILL
            setShadowLayer(0f, 0f, shadowBorder, Color.LTGRAY)
        }

        paintRight = Paint().apply {
            style = Paint.Style.FILL
            setShadowLayer(0f, 0f, shadowBorder, Color.LTGRAY)
        }

        paintStroke = Paint().apply {
            style = Paint.Style.STROKE
            color = strokeColor
            strokeWidth = 0.3f
        }

        paintBorder = Paint().apply {
            style = Paint.Style.FILL
            color = resources.getColor(R.color.background)
        }

    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let { canvas ->
            paintStroke.color = strokeColor

            // The front of the box fills the view minus topSide at the top and rightSide at the
            // right, and front is the opening inside the frame. With an 822x544 view, topSide 78,
            // rightSide 156 and border 33, outerBox runs from 0,78 to 666,544 and front from
            // 33,111 to 633,511, a 600x400 opening.
            val outerBox = RectF(0f, topSide, width - rightSide, height.toFloat())
            val front = RectF(
                outerBox.left + frontBorder,
                outerBox.top + frontBorder,
                outerBox.right - frontBorder,
                outerBox.bottom - frontBorder
            )

            // Frame Front left and right side
            val borderFrontSideShaderVertical = BitmapShader(
                frontBitmapVertical,
                Shader.TileMode.MIRROR,
                Shader.TileMode.MIRROR
            )
            // MIRROR tiling repeats the texture with alternating flips, so it fills a path of any
            // length.
            paintPath.shader = borderFrontSideShaderVertical

            // Left path
            val pathLeft = Path()
            pathLeft.moveTo(outerBox.left, outerBox.top)
            pathLeft.lineTo(
                outerBox.left + frontBorder,
                outerBox.top + frontBorder
            )
            pathLeft.lineTo(
                outerBox.left + frontBorder,
                outerBox.bottom - frontBorder
            )
            pathLeft.lineTo(outerBox.left, outerBox.bottom)
            pathLeft.lineTo(outerBox.left, topSide)
            pathLeft.close()
            canvas.drawPath(pathLeft, paintPath)

            // Right Path
            val pathRight = Path()
            pathRight.moveTo(outerBox.right, outerBox.bottom)
            pathRight.lineTo(
                outerBox.right - frontBorder,
                outerBox.bottom - frontBorder
            )
            pathRight.lineTo(
                outerBox.right - frontBorder,
                outerBox.top + frontBorder
            )
            pathRight.lineTo(outerBox.right, outerBox.top)
            pathRight.lineTo(outerBox.right, outerBox.bottom)
            pathRight.close()
            canvas.drawPath(pathRight, paintPath)

            // Frame Front top and bottom side
            val borderFrontSideShaderHorizontal = BitmapShader(
                frontBitmapHorizontal,
                Shader.TileMode.MIRROR,
                Shader.TileMode.MIRROR
            )
            // This reassigns the shader on the shared paint, so the left and right paths must be
            // drawn before this line.
            paintPath.shader = borderFrontSideShaderHorizontal

            // Top path
            val pathTop = Path()
            pathTop.moveTo(outerBox.left, outerBox.top)
            pathTop.lineTo(outerBox.right, outerBox.top)
            pathTop.lineTo(
                outerBox.right - frontBorder,
                outerBox.top + frontBorder
            )
            pathTop.lineTo(
                outerBox.left + frontBorder,
                outerBox.top + frontBorder
            )
            pathTop.lineTo(outerBox.left, outerBox.top)
            pathTop.close()
            canvas.drawPath(pathTop, paintPath)

            // Bottom Path
            val pathBottom = Path()
            pathBottom.moveTo(outerBox.right, outerBox.bottom)
            pathBottom.lineTo(outerBox.left, outerBox.bottom)
            pathBottom.lineTo(
                outerBox.left + frontBorder,
                outerBox.bottom - frontBorder
            )
            pathBottom.lineTo(
                outerBox.right - frontBorder,
                outerBox.bottom - frontBorder
            )
            pathBottom.lineTo(outerBox.right, outerBox.bottom)
            pathBottom.close()
            canvas.drawPath(pathBottom, paintPath)


            // Put a border in between
            val pathStrokeTl = Path()
            pathStrokeTl.moveTo(outerBox.left, outerBox.top)
            pathStrokeTl.lineTo(front.left, front.top)
            pathStrokeTl.close()
            canvas.drawPath(pathStrokeTl, paintStroke)

            val pathStrokeTr = Path()
            pathStrokeTr.moveTo(outerBox.right, outerBox.top)
            pathStrokeTr.lineTo(front.right, front.top)
            pathStrokeTr.close()
            canvas.drawPath(pathStrokeTr, paintStroke)

            val pathStrokeBl = Path()
            pathStrokeBl.moveTo(outerBox.left, outerBox.bottom)
            pathStrokeBl.lineTo(front.left, front.bottom)
            pathStrokeBl.close()
            canvas.drawPath(pathStrokeBl, paintStroke)

            val pathStrokeBr = Path()
            pathStrokeBr.moveTo(outerBox.right, outerBox.bottom)
            pathStrokeBr.lineTo(front.right, front.bottom)
            pathStrokeBr.close()
            canvas.drawPath(pathStrokeBr, paintStroke)

            val borderTopSideShader = BitmapShader(
                topBitmap ?: frontBitmapHorizontal,
                Shader.TileMode.MIRROR,
                Shader.TileMode.MIRROR
            )
            paintTop.shader = borderTopSideShader

            // A new shader and filter are built on each draw, so changes to the bitmaps or
            // exposure fields take effect on the next redraw.
            val colorTopMatrix = BitmapExposure.exposureBitmap(topExposureBitmap)
            val colorTopFilter = ColorMatrixColorFilter(colorTopMatrix)
            paintTop.colorFilter = colorTopFilter

            // The top face is a parallelogram from the outer box's top edge up to y = 0, shifted
            // right by rightSide. In the example it runs 0,78 to 156,0 to 822,0 to 666,78.
            val pathTopSide = Path()
            pathTopSide.moveTo(0f, topSide)
            pathTopSide.lineTo(rightSide, 0f)
            pathTopSide.lineTo(width.toFloat(), 0f)
            pathTopSide.lineTo(width - rightSide, topSide)
            pathTopSide.lineTo(0f, topSide)
            pathTopSide.close()
            canvas.drawPath(pathTopSide, paintTop)

            val borderRightSideShader = BitmapShader(
                rightBitmap ?: frontBitmapVertical,
                Shader.TileMode.MIRROR,
                Shader.TileMode.MIRROR
            )
            paintRight.shader = borderRightSideShader

            val colorRightMatrix = BitmapExposure.exposureBitmap(rightExposureBitmap)
            val colorRightFilter = ColorMatrixColorFilter(colorRightMatrix)
            paintRight.colorFilter = colorRightFilter

            // The right face is the matching parallelogram between the outer box's right edge and
            // the view's right edge, raised by topSide at the back. In the example it runs 822,0
            // down to 822,466, across to 666,544 and up to 666,78.
            val pathRightSide = Path()
            pathRightSide.moveTo(width.toFloat(), 0f)
            pathRightSide.lineTo(width.toFloat(), height - topSide)
            pathRightSide.lineTo(width - rightSide, height.toFloat())
            pathRightSide.lineTo(width - rightSide, topSide)
            pathRightSide.lineTo(width.toFloat(), 0f)
            pathRightSide.close()
            canvas.drawPath(pathRightSide, paintRight)

            // The final outline of the whole front is inset by innerBorder and drawn last, so it
            // sits over the frame textures and the edges of the side faces.
            val stroke = RectF(
                outerBox.left + innerBorder,
                outerBox.top + innerBorder,
                outerBox.right - innerBorder,
                outerBox.bottom - innerBorder
            )

            canvas.drawRect(stroke, paintStroke)
        }
    }
}
