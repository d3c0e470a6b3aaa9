/*
 * A loading overlay holding a progress indicator and an optional title. It inflates its own layout
 * into itself and swallows every touch, so views beneath it cannot be touched while it is shown.
 * When built from XML, the attributes set a dimmed or transparent background, the starting
 * visibility and a white indicator tint.
 */
package de.galratix.common.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import de.galratix.R
import de.galratix.databinding.ViewLoadingBinding

class LoadingView : RelativeLayout {

    /**
     * Assigned in init, which every constructor calls before anything else, so binding is ready
     * before readAttributes uses it.
     */
    lateinit var binding: ViewLoadingBinding

    enum class Style {
        STANDARD, LIGHT
    }

    constructor (context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
        readAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
        readAttributes(attrs)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
        readAttributes(attrs)
    }

    /**
     * The layout is inflated without attaching so it can be bound first and then added as this
     * view's only child.
     */
    private fun init() {
        val view = LayoutInflater.from(context).inflate(R.layout.view_loading, this, false)
        binding = ViewLoadingBinding.bind(view)
        this.addView(view)
        // Returning true consumes every touch event that reaches the overlay.
        this.setOnTouchListener { _, _ -> true }
    }

    private fun readAttributes(attrs: AttributeSet) {
        // Skipped in the layout editor preview, where the view keeps its defaults.
        if (!isInEditMode) {
            val typedArray = context.theme
                .obtainStyledAttributes(attrs, R.styleable.loading_view, 0, 0)
            try {
                // Indexes are positions in the loading_view styleable: index 0 sets full screen
                // with default true, index 2 sets loading with default false, and index 1 chooses
                // LIGHT with default false.
                setFullScreen(typedArray.getBoolean(0, true))
                setLoading(typedArray.getBoolean(2, false))
                setStyle(if (typedArray.getBoolean(1, false)) Style.LIGHT else Style.STANDARD)
            } finally {
                // Recycling in finally returns the TypedArray even if one of the setters throws.
                typedArray.recycle()
            }
        }
    }

    private fun setFullScreen(isFullScreen: Boolean) {
        if (isFullScreen) {
            // Alpha 0x7f is about half opacity, so full-screen mode dims whatever lies underneath.
            setBackgroundColor(Color.parseColor("#7f000000"))
        } else {
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

    fun setLoading(isLoading: Boolean) {
        // INVISIBLE keeps the view's layout space and its touch blocking is off while hidden.
        this.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
    }

    /**
     * A null title hides the text with GONE so it takes no space; any string shows it.
     */
    fun setTitle(title: String?) {
        if (title == null) {
            binding.loadingTextView.visibility = View.GONE
        } else {
            binding.loadingTextView.text = title
            binding.loadingTextView.visibility = View.VISIBLE
        }
    }

    /**
     * Only LIGHT changes anything here; STANDARD leaves whatever tint is already set.
     */
    fun setStyle(style: Style) {
        if (style == Style.LIGHT) {
            // indeterminateTintList exists only from Lollipop on, so older devices keep the
            // default indicator colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                binding.loadingProgressBar.indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
            }
        }
    }
}
