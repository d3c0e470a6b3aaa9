/*
 * Holds per-style layout data for photo boxes: image container size, bleed, design path and German
 * display name. Each property picks its value with an exhaustive when, so a new constant will not
 * compile until every property handles it.
 */
package de.galratix.model

enum class PhotoBoxStyle {
  POLAROID,
  FRAME,
  FULL,
  RETRO,
  RETRO_TEXTS;

  val imageContainerSize: Size
    get() = when (this) {
      PhotoBoxStyle.POLAROID -> Size(92, 92)
      PhotoBoxStyle.FRAME -> Size(92, 112)
      PhotoBoxStyle.FULL -> Size(106, 126)
      PhotoBoxStyle.RETRO -> Size(90, 90)
      PhotoBoxStyle.RETRO_TEXTS -> Size(90, 90)
    }

  val bleed: Bleed
    get() = when (this) {
      PhotoBoxStyle.POLAROID -> Bleed.zero
      PhotoBoxStyle.FRAME -> Bleed.zero
      PhotoBoxStyle.FULL -> Bleed(3)
      PhotoBoxStyle.RETRO -> Bleed(3)
      PhotoBoxStyle.RETRO_TEXTS -> Bleed(3)
    }

  val designString: String
    get() = when (this) {
      PhotoBoxStyle.POLAROID -> "100X120/global/polaroid"
      PhotoBoxStyle.FRAME -> "100X120/global/border01"
      PhotoBoxStyle.FULL -> "100X120/global/blank"
      PhotoBoxStyle.RETRO -> "retro01"
      PhotoBoxStyle.RETRO_TEXTS -> "retro02"
    }

  val designName: String
    get() = when (this) {
      PhotoBoxStyle.POLAROID -> "Polaroid"
      PhotoBoxStyle.FRAME -> "Bild mit Rand"
      PhotoBoxStyle.FULL -> "Bild"
      PhotoBoxStyle.RETRO -> "Sofortbild-Stil"
      PhotoBoxStyle.RETRO_TEXTS -> "Sofortbild-Stil mit Text"
    }

  companion object {
    /**
     * POLAROID is filtered out before indexing, so positions shift: 0 gives FRAME, 3 gives
     * RETRO_TEXTS, and 4 or more gives null. POLAROID can never be returned from here.
     */
    fun fromValue(value: Int): PhotoBoxStyle? {
      val values = values().filter { it != POLAROID }
      return if (values.size > value) {
        values[value]
      } else {
        null
      }
    }
  }
}
