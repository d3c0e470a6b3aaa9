/*
 * Serializable wrapper holding just a line-count setting for a title.
 */
package de.galratix.model

import java.io.Serializable

class Title (
        val numberOfLines: NavigationItemNumberOfLines

) : Serializable
