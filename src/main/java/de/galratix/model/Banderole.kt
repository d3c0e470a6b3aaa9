/*
 * Holds a serializable banner message with an optional display window, a background color string
 * and a text color that starts as white.
 */
package de.galratix.model

import android.graphics.Color
import java.io.Serializable
import java.util.Date

class Banderole : Serializable {

    val start: Date?
    val end: Date?
    val backgroundColor: String?
    val content: String
    var textColor: Int = Color.WHITE

    constructor(start: Date?, end: Date?, backgroundColor: String?, content: String) {
        this.start = start
        this.end = end
        this.backgroundColor = backgroundColor
        this.content = content
    }

    /**
     * Sets both start and end to the moment of creation, so the window spans a single instant.
     */
    constructor(message: String, backgroundColor: String) {
        this.start = Date()
        this.end = Date()
        this.backgroundColor = backgroundColor
        this.content = message
    }
}
