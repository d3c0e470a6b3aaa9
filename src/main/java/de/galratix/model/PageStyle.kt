/*
 * Wraps one design string in an immutable Serializable value.
 */
package de.galratix.model

import java.io.Serializable

class PageStyle(val design: String) : Serializable
