/*
 * Animates a view's layout width or height, using the animator itself as its own update listener.
 * ofInt sets the target, property and int values before registering the listener.
 */
package de.galratix.common.util

import android.animation.ValueAnimator
import android.view.View

class SizeAnimator private constructor() : ValueAnimator(), ValueAnimator.AnimatorUpdateListener {
  private lateinit var property: String
  private lateinit var target: View

  override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
    // Each frame writes the current value into the chosen layout parameter; any other property
    // changes nothing but still requests layout.
    val intProp = animatedValue as Int
    if (property == WIDTH) {
      target.layoutParams.width = intProp
    } else if (property == HEIGHT) {
      target.layoutParams.height = intProp
    }
    target.requestLayout()
  }

  companion object {
    const val WIDTH = "width"
    const val HEIGHT = "height"

    fun ofInt(target: View, property: String, vararg values: Int): SizeAnimator {
      val sizeAnimator = SizeAnimator()
      sizeAnimator.target = target
      sizeAnimator.property = property
      sizeAnimator.setIntValues(*values)
      sizeAnimator.addUpdateListener(sizeAnimator)
      return sizeAnimator
    }
  }
}
