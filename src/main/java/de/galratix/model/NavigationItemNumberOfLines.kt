/*
 * Distinguishes a navigation item shown on one line from one spanning two.
 */
package de.galratix.model

enum class NavigationItemNumberOfLines
{
    SINGLE_LINE,
    TWO_LINES
}
