/*
 * Checks how PhotosLayout turns page, slot and text metrics given in millimetres into positioned
 * child views, and how touches on those views reach its listener. Each test builds a new layout
 * inside a real activity, lets the main looper run so that layout happens, and records each
 * listener call as a string in events. Turning editing off hands every tap on the page to the
 * layout's own click listener instead.
 */
package de.galratix.common.views

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.EditText
import android.widget.FrameLayout
import de.galratix.model.ContainerMetrics
import de.galratix.model.TextMetrics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhotosLayoutTest {

    /**
     * JUnit creates a new test instance for every test, so this list starts empty each time.
     */
    private val events = mutableListOf<String>()

    /** 820 x 620 with 10 px padding: a 400 x 200 mm page fits at 2 px/mm, centred 100 px down. */
    private fun photosLayout(): PhotosLayout {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val layout = PhotosLayout(activity)
        activity.setContentView(FrameLayout(activity).apply { addView(layout, FrameLayout.LayoutParams(820, 620)) })
        layout.setPadding(10, 10, 10, 10)
        layout.setViews(
            400, 200,
            listOf(ContainerMetrics(0f, 0f, 200f, 200f), ContainerMetrics(200f, 0f, 200f, 200f)),
            listOf(TextMetrics(100f, 150f, 200f, 40f, 36f, lines = 2))
        )
        layout.setListener(object : PhotosLayout.Listener {
            override fun onImageClick(index: Int) { events.add("click $index") }
            override fun onPhotosSwapped(index1: Int, index2: Int) { events.add("swap $index1 $index2") }
            override fun onTextChanged(index: Int, text: String) { events.add("text $index $text") }
        })
        // Idling the main looper runs the pending layout pass, so the children have their
        // positions before the tests read them.
        shadowOf(Looper.getMainLooper()).idle()
        return layout
    }

    private fun touch(layout: PhotosLayout, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }

    @Test
    fun slotsAreTheMillimetreMetricsScaledIntoThePaddedView() {
        val layout = photosLayout()
        val right = layout.getChildAt(1)
        // The right slot starts at 10 + 200 mm × 2 = 410 across and 10 + 100 = 110 down; its 200
        // mm side becomes 400 px.
        assertEquals(listOf(410, 110, 400, 400), listOf(right.left, right.top, right.width, right.height))
        val text = layout.getChildAt(2) as EditText
        // The text box sits at 10 + 100 × 2 = 210 and 110 + 150 × 2 = 410, is 200 × 40 mm, so 400
        // × 80 px, and its text size follows the same 2 px/mm.
        assertEquals(listOf(210, 410, 400, 80), listOf(text.left, text.top, text.width, text.height))
        // 36 pt is 12.7 mm.
        assertEquals(25.4f, text.textSize, 0.01f)
    }

    @Test
    fun aTapOpensAPhotoAndALongPressDragSwapsTwo() {
        val layout = photosLayout()
        // (600, 300) lies in the right slot, which spans 410 to 810 across and 110 to 510 down, so
        // a plain tap reports click 1.
        touch(layout, MotionEvent.ACTION_DOWN, 600f, 300f)
        touch(layout, MotionEvent.ACTION_UP, 600f, 300f)

        touch(layout, MotionEvent.ACTION_DOWN, 200f, 300f)
        // Waiting past the long-press timeout on the left slot (index 0) starts a drag; releasing
        // over the right slot reports swap 0 1 and no click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 10L))
        touch(layout, MotionEvent.ACTION_MOVE, 600f, 320f)
        touch(layout, MotionEvent.ACTION_UP, 600f, 320f)
        assertEquals(listOf("click 1", "swap 0 1"), events)

        // Not editable: the page is one thing to tap, the slots report nothing.
        var pageClicks = 0
        layout.setOnClickListener { pageClicks++ }
        // From here on, slots report nothing, and taps anywhere on the page go to the click
        // listener set just above.
        layout.setEditable(false)
        touch(layout, MotionEvent.ACTION_DOWN, 600f, 300f)
        touch(layout, MotionEvent.ACTION_UP, 600f, 300f)
        // The page's click arrives only after the main looper runs what the touch posted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("click 1", "swap 0 1"), events)
        assertEquals(1, pageClicks)
    }
}
