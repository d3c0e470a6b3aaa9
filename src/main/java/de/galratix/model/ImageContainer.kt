/*
 * Describes one uploaded photo. Constructor values fix its source and identity, while mutable
 * fields hold server-side details that update copies over from a newer instance.
 */
package de.galratix.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.net.URL

class ImageContainer(
    val fileUrl: URL, var s3Key: String?, val objectId: Int?, val photoId: String, val shouldRotate: Boolean = false
) : Serializable {
    var orientation: String? = null
    var url: ImageUrl? = null
    var name: String? = null
    /**
     * The JSON key "s3key" fills this URL pair, which is separate from the s3Key string given to
     * the constructor.
     */
    @SerializedName("s3key")
    var s3url: ImageUrl? = null
    var md5: String? = null
    /**
     * Built anew from width and height on every read, so it is 0 by 0 until both are set.
     */
    val size: Size
        get() = Size(width, height)
    var width = 0
    var height = 0
    @SerializedName("size")
    var fileSize: Float? = null
    var type: String? = null
    @SerializedName("colorprofile")
    var colorProfile: String? = null
    var token: String? = null
    var transformations: ArrayList<Transformation>? = null

    /**
     * Copies every mutable detail except fileUrl, objectId, photoId and shouldRotate. The
     * transformations list is assigned by reference, so both containers then share one list.
     */
    fun update(other: ImageContainer) {
        name = other.name
        s3Key = other.s3Key
        s3url = other.s3url
        url = other.url
        fileSize = other.fileSize
        md5 = other.md5
        width = other.width
        height = other.height
        orientation = other.orientation
        type = other.type
        colorProfile = other.colorProfile
        token = other.token
        transformations = other.transformations
    }
}
