/*
 * photosCount is -1 until assigned and, being outside the constructor, is excluded from equals and
 * copy.
 */
package de.galratix.model

import java.io.Serializable

data class SourceAlbum(
    val id: String,
    val name: String,
    var cover: Photo?,
    val source: PhotoSource
) : Serializable {
    var photosCount: Int = -1
}
