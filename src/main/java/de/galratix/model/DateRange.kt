/*
 * Date span parsed by Gson from the JSON keys min and max.
 */
package de.galratix.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class DateRange(
        @SerializedName("min") val begin: Date,
        @SerializedName("max") val end: Date
) : Serializable
