package de.galratix.model

import java.io.Serializable

/**
 * A photo slot in millimetres on its page: position, size and corner radius.
 */
open class ContainerMetrics(
        val x: Float,
        val y: Float,
        val width: Float,
        val height: Float,
        val radius: Float = 0f
) : Serializable
