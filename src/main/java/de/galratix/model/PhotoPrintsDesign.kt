/*
 * Describes the two photo print designs, giving each its inner image area as Android Rect insets,
 * plus a design identifier and a display name.
 */
package de.galratix.model

import android.graphics.Rect

enum class PhotoPrintsDesign {
  FULL,
  FRAME;

  val imageContainerInsets: Rect
    get() = when (this) {
      FULL -> Rect(0, 0, 0, 0)
      FRAME -> Rect(8, 8, 8, 8)
    }

  /**
   * Subtracts the insets on both sides from each dimension: FRAME with a 100 by 150 page gives 84
   * by 134, while FULL returns the page size unchanged.
   */
  fun imageContainerSize(fullPageSize: Size): Size {
    val inset = imageContainerInsets
    return Size(
      fullPageSize.width - inset.left - inset.right,
      fullPageSize.height - inset.top - inset.bottom
    )
  }

  val designString: String
    get() = when (this) {
      FULL -> "image"
      FRAME -> "image-1"
    }

  val designName: String
    get() = when (this) {
      FULL -> "Bild"
      FRAME -> "Bild mit Rand"
    }

  companion object {
    fun fromValue(value: Int): PhotoPrintsDesign? {
      val values = values()
      return if (values.size > value) {
        values[value]
      } else {
        null
      }
    }
  }
}
