/*
 * Describes a teaser whose raw type string from the JSON key "type" is converted to the Type enum
 * on each access.
 */
package de.galratix.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.net.URL

class TeaserType(
    var id: Int?,
    var url: URL?,
    var name: String?,
    var urlString: String?,
    @SerializedName("type")
    val _type: String
) : Serializable {

    enum class Type(val value: String) {
        IMAGE_URL("image_url"),
        IMAGE("image"),
        VIDEO("video");

        companion object {
            /**
             * The first function throws NoSuchElementException when no constant carries the given
             * value.
             */
            fun fromValue(value: String) = Type.values().first {
                it.value == value
            }
        }
    }

    /**
     * Computed on every read. An unknown _type therefore fails here rather than during
     * deserialization.
     */
    val type: Type
        get() = Type.fromValue(_type)
}
