/*
 * Holds one card's prompt text together with the pack it came from.
 */
package tech.fenvodex.lastletter

data class Card(val pack: Pack, val text: String)
