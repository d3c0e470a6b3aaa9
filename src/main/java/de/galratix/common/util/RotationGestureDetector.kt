/*
 * Tracks a two-finger rotation from a stream of MotionEvents and reports an accumulated angle in
 * degrees. ACTION_DOWN records the first pointer. ACTION_POINTER_DOWN records the second pointer,
 * both start positions and the current angle as a baseline. On each ACTION_MOVE where both
 * pointers are valid, the change in direction of the line between the fingers is added to that
 * baseline, stored in mAngle and reported to the listener. Lifting or cancelling clears pointer
 * ids, so updates stop until a second finger touches down again.
 */
package de.galratix.common.util

import android.view.MotionEvent
import kotlin.math.atan2

class RotationGestureDetector(val mListener: OnRotationGestureListener) {

  /**
   * fX/fY hold the start position of the second pointer (ptrID2) and sX/sY that of the first
   * (ptrID1).
   */
  private var fX: Float = 0F
  private var fY: Float = 0F
  private var sX: Float = 0F
  private var sY: Float = 0F
  private var ptrID1: Int = 0
  private var ptrID2: Int = 0
  /**
   * Rotation in degrees for the listener to read; it is never reset, so successive gestures add
   * up.
   */
  var mAngle: Float = 0F
    private set
  private var initialAngle: Float = 0F

  init {
    ptrID1 = INVALID_POINTER_ID
    ptrID2 = INVALID_POINTER_ID
  }

  fun onTouchEvent(event: MotionEvent): Boolean {
    when (event.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        ptrID1 = event.getPointerId(event.actionIndex)
      }
      MotionEvent.ACTION_POINTER_DOWN -> {
        ptrID2 = event.getPointerId(event.actionIndex)
        // If a pointer can't be found its read fails with IllegalArgumentException, and the id is
        // then marked invalid so that ACTION_MOVE ignores the gesture.
        try {
          sX = event.getX(event.findPointerIndex(ptrID1))
          sY = event.getY(event.findPointerIndex(ptrID1))
        } catch (e: IllegalArgumentException) {
          ptrID1 = INVALID_POINTER_ID
          return true
        }

        try {
          fX = event.getX(event.findPointerIndex(ptrID2))
          fY = event.getY(event.findPointerIndex(ptrID2))
        } catch (e: IllegalArgumentException) {
          ptrID2 = INVALID_POINTER_ID
          return true
        }

        // New move angles are added to this baseline, so a fresh two-finger touch continues from
        // the previous rotation.
        initialAngle = mAngle
      }
      MotionEvent.ACTION_MOVE -> {
        if (ptrID1 != INVALID_POINTER_ID && ptrID2 != INVALID_POINTER_ID) {
          val nfX: Float
          val nfY: Float
          val nsX: Float
          val nsY: Float
          nfX = event.getX(event.findPointerIndex(ptrID2))
          nfY = event.getY(event.findPointerIndex(ptrID2))
          nsX = event.getX(event.findPointerIndex(ptrID1))
          nsY = event.getY(event.findPointerIndex(ptrID1))

          // Example: the start line from the first to the second pointer points right (atan2 gives
          // 0°), and it now points down in screen coordinates (90°), so mAngle becomes
          // initialAngle - 90.
          mAngle = initialAngle + angleBetweenLines(
            fX,
            fY,
            sX,
            sY,
            nfX,
            nfY,
            nsX,
            nsY
          )
          mListener.onRotation(this)
        }
      }

      MotionEvent.ACTION_UP -> {
        ptrID1 = INVALID_POINTER_ID
      }
      MotionEvent.ACTION_POINTER_UP -> {
        ptrID2 = INVALID_POINTER_ID
      }
      MotionEvent.ACTION_CANCEL -> {
        ptrID1 = INVALID_POINTER_ID
        ptrID2 = INVALID_POINTER_ID
      }
    }
    return true
  }

  private fun angleBetweenLines(
    fX: Float,
    fY: Float,
    sX: Float,
    sY: Float,
    nfX: Float,
    nfY: Float,
    nsX: Float,
    nsY: Float
  ): Float {
    // The start direction minus the current one means that a clockwise on-screen turn, with y
    // growing downward, gives a negative value.
    var angle = atan2((fY - sY).toDouble(), (fX - sX).toDouble()).toFloat() -
        atan2((nfY - nsY).toDouble(), (nfX - nsX).toDouble()).toFloat()
    // % keeps the dividend's sign, so the value lies in (-360, 360); the two checks fold it into
    // [-180, 180], e.g. 270 becomes -90 and -200 becomes 160.
    var angleDeg = Math.toDegrees(angle.toDouble()).toFloat() % 360
    if (angleDeg < -180f) angleDeg += 360.0f
    if (angleDeg > 180f) angleDeg -= 360.0f
    return angleDeg
  }

  interface OnRotationGestureListener {
    fun onRotation(rotationDetector: RotationGestureDetector)
  }

  companion object {
    private const val INVALID_POINTER_ID = -1
  }
}
