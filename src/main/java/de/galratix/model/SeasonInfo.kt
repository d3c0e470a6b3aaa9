/*
 * Holds one optional tag string, possibly null, as Serializable.
 */
package de.galratix.model

import java.io.Serializable

class SeasonInfo(val tag: String?) : Serializable
