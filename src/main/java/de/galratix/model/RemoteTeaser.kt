/*
 * Describes a teaser with an image url and a type string. The product and the "app_link" value may
 * each be absent.
 */
package de.galratix.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RemoteTeaser(
    val url: ImageUrl,
    val type: String,
    val product: LinkedProduct?,
    @SerializedName("app_link")
    val appLink: String?
) : Serializable
