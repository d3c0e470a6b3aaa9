/*
 * Drives PhotoView through zoom, pan, rotation and touch, and checks that the crop area never
 * leaves the photo. cropArea and cropCanvas are RectFs whose right and bottom fields hold width
 * and height. cropArea is the crop box in view pixels; cropCanvas is the part of the scaled photo
 * under it. Scale never drops below the value at which the photo covers the crop area, and
 * translation is clamped at the photo's edges.
 */
package de.galratix.common.views

import android.graphics.Bitmap
import android.graphics.RectF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View.MeasureSpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PhotoViewTest {

    /** A 1000 x 800 view, a centred 600 x 400 crop area and a 600 x 400 photo. */
    private fun photoView() = PhotoView(RuntimeEnvironment.getApplication()).apply {
        measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 800)
        setCenterAreaSize(600, 400)
        setImageBitmap(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888))
    }

    private fun assertRect(expected: RectF, actual: RectF) {
        assertEquals(expected.toString(), expected.left, actual.left, 0.01f)
        assertEquals(expected.toString(), expected.top, actual.top, 0.01f)
        assertEquals(expected.toString(), expected.right, actual.right, 0.01f)
        assertEquals(expected.toString(), expected.bottom, actual.bottom, 0.01f)
    }

    @Test
    fun zoomAndPanKeepTheCropAreaInsideThePhoto() {
        val view = photoView()
        assertEquals(1f, view.scale, 0.0001f)
        // At scale 1 the 600 x 400 photo exactly fills the 600 x 400 crop area, so the whole photo
        // lies under it.
        assertRect(RectF(0f, 0f, 600f, 400f), view.cropCanvas)
        // Centred in 1000 x 800, the crop area starts at (1000 - 600) / 2 = 200 across and (800 -
        // 400) / 2 = 200 down.
        assertRect(RectF(200f, 200f, 600f, 400f), view.cropArea)

        view.scale = 2f
        // At scale 2 the photo is 1200 x 800 around the same centre, so the crop area covers its
        // middle: from (1200 - 600) / 2 = 300 across and (800 - 400) / 2 = 200 down.
        assertRect(RectF(300f, 200f, 600f, 400f), view.cropCanvas)
        // The photo stops where its edge meets the crop area's.
        view.setTranslation(1000f, 0f)
        // 1000 is clamped to 300, the spare width on each side of the crop area at scale 2, which
        // moves cropCanvas.left to 0.
        assertEquals(300f, view.translationX, 0.01f)
        assertRect(RectF(0f, 200f, 600f, 400f), view.cropCanvas)
        // No zooming out below covering the crop area.
        view.scale = 0.5f
        // 0.5 is raised to 1, the least scale at which a 600 x 400 photo still covers a 600 x 400
        // crop area.
        assertEquals(1f, view.scale, 0.0001f)
    }

    @Test
    fun aPhotoNamedInTheLayoutStartsAtTheScaleThatCoversTheView() {
        // As inflated from a layout whose view names its image: 96 x 96 in a 48 x 40 view.
        val attributes = Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@drawable/ic_play").build()
        val view = PhotoView(RuntimeEnvironment.getApplication(), attributes)
        view.measure(MeasureSpec.makeMeasureSpec(48, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY))
        view.layout(0, 0, 48, 40)
        // Covering takes the larger ratio: 48 / 96 = 0.5 against 40 / 96 ≈ 0.42, so the photo
        // fills both sides of the view.
        assertEquals(0.5f, view.scale, 0.0001f)
    }

    @Test
    fun aQuarterTurnZoomsToCoverAndTurnsTheBoxToCut() {
        val view = photoView()
        // After the quarter turn the photo stands 400 wide and 600 high on screen, so covering the
        // 600-wide crop area needs 600 / 400 = 1.5.
        view.rotate(-90f)
        assertEquals(-90f, view.rotation, 0.0001f)
        // 900 x 600 now, the 600 x 400 crop area standing upright in it as 400 x 600.
        assertEquals(1.5f, view.scale, 0.0001f)
        // The upright 400 x 600 box is centred in the 900 x 600 scaled photo: (900 - 400) / 2 =
        // 250 across and 0 down.
        assertRect(RectF(250f, 0f, 400f, 600f), view.cropCanvas)
    }

    @Test
    fun aDragPansThePhotoBetweenGestureCalls() {
        val view = photoView()
        view.scale = 2f
        val calls = mutableListOf<String>()
        view.setGesturesListener(object : PhotoView.GesturesListener {
            override fun gesturesStarted() { calls.add("started") }
            override fun gesturesEnded() { calls.add("ended") }
        })
        val time = SystemClock.uptimeMillis()
        // The finger moves 50 px left and 20 px up; at scale 2 there is room for both, so the
        // translation follows it unclamped.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 500f, 400f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 450f, 380f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_UP, 450f, 380f, 0))

        // The listener hears once when the touch starts and once when it lifts, not once per move.
        assertEquals(listOf("started", "ended"), calls)
        assertEquals(-50f, view.translationX, 0.01f)
        assertEquals(-20f, view.translationY, 0.01f)
        // Moving the photo left and up shifts the crop area across it by the same amount: 300 + 50
        // = 350 and 200 + 20 = 220.
        assertRect(RectF(350f, 220f, 600f, 400f), view.cropCanvas)
    }
}
