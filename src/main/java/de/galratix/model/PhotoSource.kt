/*
 * Lists where photos can come from, each with a fixed English display name.
 */
package de.galratix.model

enum class PhotoSource {
  LIBRARY,
  FACEBOOK,
  INSTAGRAM,
  DROPBOX;

  fun getDisplayName() = when (this) {
    LIBRARY -> "Library"
    FACEBOOK -> "Facebook"
    INSTAGRAM -> "Instagram"
    DROPBOX -> "Dropbox"
  }
}
