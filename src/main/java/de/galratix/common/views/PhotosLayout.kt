package de.galratix.common.views

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey
import de.galratix.common.util.TextUtils
import de.galratix.model.ContainerMetrics
import de.galratix.model.Photo
import de.galratix.model.Size
import de.galratix.model.TextMetrics
import java.io.File
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * A page of photo and text slots. setViews takes the page size and the slots in millimetres and
 * scales them to fit this view (inside its padding, centred); updatePhotos and updateTexts fill
 * the slots. A photo slot shows the photo's edited file, or else its scaled file.
 *
 * While editable (the default) and with a listener set, a tap on a photo slot reports
 * onImageClick, and a long press on a photo dragged onto another slot reports onPhotosSwapped;
 * the caller swaps its photos and calls updatePhotos. Otherwise touches are the view's own (its
 * click listener). While textEditable, the text slots can be edited and report onTextChanged.
 * A mask bitmap, if set, is drawn over the whole view.
 */
class PhotosLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    interface Listener {
        fun onImageClick(index: Int)
        fun onPhotosSwapped(index1: Int, index2: Int)
        fun onTextChanged(index: Int, text: String)
    }

    private var pageWidth = 0
    private var pageHeight = 0
    private var photosMetrics: List<ContainerMetrics> = emptyList()
    private var textsMetrics: List<TextMetrics> = emptyList()
    private val photoViews = ArrayList<ImageView>()
    private val textViews = ArrayList<NoEmojisEditText>()

    private var listener: Listener? = null
    private var editable = true
    private var textEditable = false
    private var maskBitmap: Bitmap? = null
    private var settingTexts = false
    private val maskPaint = Paint(Paint.FILTER_BITMAP_FLAG)

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var touchedIndex = -1
    private var downX = 0f
    private var downY = 0f
    private var moved = false
    private var dragging = false
    private val startDrag = Runnable {
        dragging = true
        parent?.requestDisallowInterceptTouchEvent(true)
        photoViews.getOrNull(touchedIndex)?.apply { translationZ = DRAG_Z; alpha = DRAG_ALPHA }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setEditable(editable: Boolean) {
        this.editable = editable
    }

    fun setTextEditable(textEditable: Boolean) {
        this.textEditable = textEditable
        textViews.forEach { applyTextEditable(it) }
    }

    fun setMaskBitmap(maskBitmap: Bitmap?) {
        this.maskBitmap = maskBitmap
        invalidate()
    }

    /**
     * Replaces the slots: a page of width x height mm with its photo and text slots in mm.
     */
    fun setViews(width: Int, height: Int, photosMetrics: List<ContainerMetrics>, textsMetrics: List<TextMetrics> = emptyList()) {
        pageWidth = width
        pageHeight = height
        this.photosMetrics = photosMetrics
        this.textsMetrics = textsMetrics
        removeAllViews()
        photoViews.clear()
        textViews.clear()

        photosMetrics.forEach { metrics ->
            val imageView = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setBackgroundColor(EMPTY_SLOT_COLOR)
                outlineProvider = object : ViewOutlineProvider() {
                    override fun getOutline(view: View, outline: Outline) {
                        outline.setRoundRect(0, 0, view.width, view.height, metrics.radius * scale())
                    }
                }
                clipToOutline = true
            }
            photoViews.add(imageView)
            addView(imageView)
        }
        textsMetrics.forEachIndexed { index, metrics ->
            val editText = NoEmojisEditText(context).apply {
                background = null
                metrics.backgroundColor?.let { setBackgroundColor(it) }
                setPadding(0, 0, 0, 0)
                gravity = Gravity.CENTER
                setTextColor(Color.BLACK)
                includeFontPadding = false
                maxLines = metrics.lines
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or
                        (if (metrics.lines > 1) InputType.TYPE_TEXT_FLAG_MULTI_LINE else 0)
                imeOptions = EditorInfo.IME_ACTION_DONE
                addTextChangedListener(TextChange(index, this))
            }
            applyTextEditable(editText)
            textViews.add(editText)
            addView(editText)
        }
        requestLayout()
        invalidate()
    }

    /**
     * Fills the photo slots in order; a null or missing photo leaves its slot empty.
     */
    fun updatePhotos(photos: List<Photo?>) {
        if ((context as? Activity)?.isDestroyed == true) return
        photoViews.forEachIndexed { index, imageView ->
            val file = photos.getOrNull(index)?.let { photoFile(it) }
            if (file == null) {
                Glide.with(this).clear(imageView)
                imageView.setImageDrawable(null)
            } else {
                Glide.with(this)
                    .load(file)
                    .signature(ObjectKey(file.lastModified().toString()))
                    .centerCrop()
                    .into(imageView)
            }
        }
    }

    /**
     * Fills the text slots in order, without reporting them as changed.
     */
    fun updateTexts(texts: List<String>) {
        settingTexts = true
        textViews.forEachIndexed { index, editText -> editText.setText(texts.getOrNull(index) ?: "") }
        settingTexts = false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        )
        val scale = scale()
        photosMetrics.forEachIndexed { index, metrics -> measureSlot(photoViews[index], metrics, scale) }
        textsMetrics.forEachIndexed { index, metrics ->
            textViews[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, metrics.textSize * MM_PER_POINT * scale)
            measureSlot(textViews[index], metrics, scale)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        photosMetrics.forEachIndexed { index, metrics -> photoViews[index].layoutSlot(slotRect(metrics)) }
        textsMetrics.forEachIndexed { index, metrics -> textViews[index].layoutSlot(slotRect(metrics)) }
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        maskBitmap?.let { canvas.drawBitmap(it, null, Rect(0, 0, width, height), maskPaint) }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!editable || listener == null) return super.onTouchEvent(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchedIndex = photoIndexAt(event.x, event.y)
                downX = event.x
                downY = event.y
                moved = false
                dragging = false
                if (touchedIndex >= 0) postDelayed(startDrag, ViewConfiguration.getLongPressTimeout().toLong())
            }
            MotionEvent.ACTION_MOVE -> {
                if (!moved && (abs(event.x - downX) > touchSlop || abs(event.y - downY) > touchSlop)) {
                    moved = true
                    if (!dragging) removeCallbacks(startDrag)
                }
                if (dragging) photoViews.getOrNull(touchedIndex)?.apply {
                    translationX = event.x - downX
                    translationY = event.y - downY
                }
            }
            MotionEvent.ACTION_UP -> {
                removeCallbacks(startDrag)
                if (dragging) {
                    endDrag()
                    val target = photoIndexAt(event.x, event.y)
                    if (target >= 0 && target != touchedIndex) listener?.onPhotosSwapped(touchedIndex, target)
                } else if (!moved) {
                    if (touchedIndex >= 0) listener?.onImageClick(touchedIndex) else performClick()
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                removeCallbacks(startDrag)
                if (dragging) endDrag()
            }
        }
        return true
    }

    private fun endDrag() {
        dragging = false
        photoViews.getOrNull(touchedIndex)?.apply {
            translationX = 0f
            translationY = 0f
            translationZ = 0f
            alpha = 1f
        }
    }

    /** The photo slot under (x, y), or -1. */
    private fun photoIndexAt(x: Float, y: Float): Int =
        photosMetrics.indexOfFirst { slotRect(it).contains(x, y) }

    /** Pixels per millimetre: the page fitted into the view inside its padding. */
    private fun scale(): Float {
        if (pageWidth <= 0 || pageHeight <= 0) return 0f
        val contentWidth = (measuredWidth - paddingLeft - paddingRight).toFloat()
        val contentHeight = (measuredHeight - paddingTop - paddingBottom).toFloat()
        return min(contentWidth / pageWidth, contentHeight / pageHeight).coerceAtLeast(0f)
    }

    /** A slot's place in this view, the fitted page centred in the content area. */
    private fun slotRect(metrics: ContainerMetrics): RectF {
        val scale = scale()
        val contentWidth = measuredWidth - paddingLeft - paddingRight
        val contentHeight = measuredHeight - paddingTop - paddingBottom
        val left = paddingLeft + (contentWidth - pageWidth * scale) / 2f + metrics.x * scale
        val top = paddingTop + (contentHeight - pageHeight * scale) / 2f + metrics.y * scale
        return RectF(left, top, left + metrics.width * scale, top + metrics.height * scale)
    }

    private fun measureSlot(view: View, metrics: ContainerMetrics, scale: Float) {
        view.measure(
            MeasureSpec.makeMeasureSpec((metrics.width * scale).roundToInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec((metrics.height * scale).roundToInt(), MeasureSpec.EXACTLY)
        )
    }

    private fun View.layoutSlot(rect: RectF) {
        val left = rect.left.roundToInt()
        val top = rect.top.roundToInt()
        layout(left, top, left + measuredWidth, top + measuredHeight)
    }

    private fun photoFile(photo: Photo): File? {
        val edited = photo.editedFileName?.let { File(context.filesDir, it) }?.takeIf { it.exists() }
        return edited ?: photo.scaledFileName?.let { File(context.filesDir, it) }?.takeIf { it.exists() }
    }

    /** Shown and focusable only while textEditable; otherwise touches pass to this view. */
    private fun applyTextEditable(editText: NoEmojisEditText) {
        editText.isEnabled = textEditable
        editText.isFocusable = textEditable
        editText.isFocusableInTouchMode = textEditable
        editText.isClickable = textEditable
        editText.isLongClickable = textEditable
    }

    /** Reports a user's edit once it fits the slot's lines (adjustText trims it, then it fits). */
    private inner class TextChange(private val index: Int, private val editText: NoEmojisEditText) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable) {
            if (settingTexts) return
            if (TextUtils.adjustText(editText, s.toString())) listener?.onTextChanged(index, s.toString())
        }
    }

    companion object {
        /** Text sizes are in points: 1 pt = 25.4 / 72 mm. */
        private const val MM_PER_POINT = Size.MM_PER_INCH / 72f
        private const val DRAG_ALPHA = 0.7f
        private const val DRAG_Z = 8f
        private val EMPTY_SLOT_COLOR = Color.rgb(235, 235, 235)
    }
}
