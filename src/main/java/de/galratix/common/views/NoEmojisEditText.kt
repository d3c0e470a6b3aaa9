package de.galratix.common.views

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * An EditText that refuses emoji, typed or pasted; other filters (max length) stay.
 */
class NoEmojisEditText : AppCompatEditText {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setFilters(filters: Array<InputFilter>) {
        super.setFilters(if (filters.any { it is EmojiFilter }) filters else filters + EmojiFilter)
    }

    private object EmojiFilter : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            val text = source.subSequence(start, end).toString()
            val kept = StringBuilder()
            text.codePoints().forEach { if (!isEmoji(it)) kept.appendCodePoint(it) }
            // null keeps the input as it is.
            return if (kept.length == text.length) null else kept.toString()
        }

        private fun isEmoji(codePoint: Int): Boolean =
            codePoint in 0x1F000..0x1FAFF ||      // pictographs, emoticons, transport, flags, ...
                    codePoint in 0x2600..0x27BF ||    // miscellaneous symbols, dingbats
                    codePoint in 0x2B00..0x2BFF ||    // arrows and stars drawn as emoji
                    codePoint in 0xFE00..0xFE0F ||    // variation selectors
                    codePoint in 0xE0020..0xE007F ||  // tag characters
                    codePoint == 0x200D ||            // zero width joiner
                    codePoint == 0x20E3 ||            // combining keycap
                    Character.getType(codePoint) == Character.SURROGATE.toInt()
    }
}
