/*
 * Teaser data for a catalog group: an optional remote slot plus local teaser assets.
 */
package de.galratix.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CatalogTeaser(
        @SerializedName("remote_slot") val remoteSlot: String?,
        @SerializedName("local_assets") val localAssets: List<TeaserType>
): Serializable
