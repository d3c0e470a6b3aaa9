/*
 * Serializable pair of strings: the original image address and its preview address.
 */
package de.galratix.model

import java.io.Serializable

class ImageUrl(val original: String, val preview: String) : Serializable
