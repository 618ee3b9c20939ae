/*
 * Describes a card pack by its tag, display name and ARGB display color.
 */
package tech.fenvodex.lastletter

data class Pack(val tag: String, val name: String, val color: Int)
