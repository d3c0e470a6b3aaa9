/*
 * Default product setup with an id, an optional hash and a default page read from the JSON key
 * defaultPageType.
 */
package de.galratix.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DefaultProductDefinition(
        val id: Int,
        val hash: String?,
        @SerializedName("defaultPageType") val defaultPage: DefaultPageDefinition
): Serializable
