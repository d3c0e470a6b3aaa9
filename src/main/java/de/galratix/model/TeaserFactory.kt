/*
 * Declares an empty class with no members or behaviour.
 */
package de.galratix.model

class TeaserFactory
