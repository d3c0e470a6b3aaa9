/*
 * Classic mug colour variants with product IDs; fromValue returns the constant with a matching ID,
 * else null.
 */
package de.galratix.model

enum class PhotoMugClassicProductID(val id: Int) {
  PHOTO_MUG_WHITE(7347),
  PHOTO_MUG_RED(7349),
  PHOTO_MUG_BLUE(7351),
  PHOTO_MUG_YELLOW(7353),
  PHOTO_MUG_GREEN(7355),
  PHOTO_MUG_ROSE(7357);

  companion object {
    fun fromValue(id: Int): PhotoMugClassicProductID? = values().find { it.id == id }
  }
}
