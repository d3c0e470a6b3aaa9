/*
 * Wraps one text string in an immutable Serializable value.
 */
package de.galratix.model

import java.io.Serializable

class TextContainer(val text: String) : Serializable
