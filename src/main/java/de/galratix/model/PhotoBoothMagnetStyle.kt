/*
 * Maps each photo booth magnet style to its image container size, bleed, design identifier and
 * German display name, and turns a stored position back into a style.
 */
package de.galratix.model

enum class PhotoBoothMagnetStyle {
  PHOTOS_ONLY,
  WITH_CAPTION;

  val imageContainerSize: Size
    get() = when (this) {
      PHOTOS_ONLY -> Size(46, 42)
      WITH_CAPTION -> Size(46, 37)
    }

  val bleed: Bleed
    get() = when (this) {
      PHOTOS_ONLY -> Bleed(3)
      WITH_CAPTION -> Bleed.zero
    }

  val designString: String
    get() = when (this) {
      PHOTOS_ONLY -> "images"
      WITH_CAPTION -> "images&text"
    }

  val designName: String
    get() = when (this) {
      PHOTOS_ONLY -> "Bilder"
      WITH_CAPTION -> "Bilder mit Text"
    }

  companion object {
    /**
     * Looks up by declaration position: 0 gives PHOTOS_ONLY, 1 gives WITH_CAPTION, and 2 or more
     * gives null.
     */
    fun fromValue(value: Int): PhotoBoothMagnetStyle? {
      val values = values()
      return if (values.size > value) {
        values[value]
      } else {
        null
      }
    }
  }
}
