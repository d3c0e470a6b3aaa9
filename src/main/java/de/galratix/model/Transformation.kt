/*
 * Serializable image edit record that is either a crop or a rotation, selected by constructor.
 */
package de.galratix.model

import java.io.Serializable

/**
 * The private constructor forces callers through one of the two public constructors, so type is
 * always set.
 */
open class Transformation private constructor(val id: Int) : Serializable {
    var type: String = ""
    var top: Float? = null
    var left: Float? = null
    var width: Float? = null
    var height: Float? = null
    var angle: Int? = null

    constructor(id: Int, top: Float, left: Float, width: Float, height: Float) : this(id) {
        this.top = top
        this.left = left
        this.width = width
        this.height = height
        // The crop constructor leaves angle null.
        type = "crop"
    }

    constructor(id: Int, angle: Int) : this(id) {
        this.angle = angle
        // The rotate constructor leaves the crop geometry null.
        type = "rotate"
    }
}
