/*
 * Loads card packs from a bundled text asset and deals their cards in a shuffled order that
 * persists in shared preferences. The init block parses packs and cards, then either restores the
 * saved order and position or reshuffles when the asset text has changed. next, back and toggle
 * move through or rebuild that order, and save writes each change back.
 */
package tech.fenvodex.lastletter

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color

/**
 * Tags missing from this map get a grey color when the packs are parsed.
 */
internal val PACK_COLORS = mapOf(
    "CLASSIC" to 0xFF2A9D8F.toInt(),
    "RETRO" to 0xFFE4407B.toInt(),
    "NINETIES" to 0xFF7B4FD6.toInt(),
    "TWOTHOUSANDS" to 0xFF2E86DE.toInt(),
    "FORTIES" to 0xFFD9822B.toInt(),
    "LATENIGHT" to 0xFFC0283A.toInt(),
)

/** Persisted, reshuffled only when every card has been seen (or packs change). */
class Deck(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("deck", Context.MODE_PRIVATE)
    val packs: List<Pack>
    val cards: List<Card>
    // Indices into cards in dealing order, with pos marking the current card.
    private var order = listOf<Int>()
    private var pos = 0

    init {
        val text = context.assets.open("cards.txt").bufferedReader().use { it.readText() }
        val ps = mutableListOf<Pack>()
        val cs = mutableListOf<Card>()
        var current: Pack? = null
        for (line in text.lineSequence().map { it.trim() }) {
            when {
                line.isEmpty() || line.startsWith("#") -> {}
                line.startsWith("@") -> {
                    // A header like "@RETRO Old songs" gives the tag RETRO and the name "Old
                    // songs".
                    val tag = line.substring(1).substringBefore(' ')
                    current = Pack(tag, line.substringAfter(' '), PACK_COLORS[tag] ?: Color.GRAY)
                    ps += current
                }
                // Card lines that appear before the first pack header are dropped.
                current != null -> cs += Card(current, line)
            }
        }
        packs = ps; cards = cs

        // Restore, or rebuild when the card file itself changed.
        val sig = text.hashCode()
        val saved = prefs.getString("order", null)
        if (prefs.getInt("signature", 0) != sig || saved.isNullOrEmpty()) {
            prefs.edit().putInt("signature", sig).remove("enabled").apply()
            reshuffle()
        } else {
            order = saved.split(',').map { it.toInt() }
            // The coercion keeps a stored position inside the restored order.
            pos = prefs.getInt("pos", 0).coerceIn(0, order.lastIndex)
        }
    }

    var enabled: Set<String>
        get() {
            val all = packs.map { it.tag }.toSet()
            // Stored tags are intersected with the known tags, and all packs are used when none
            // remain, so the result is never empty.
            return prefs.getStringSet("enabled", null)?.intersect(all)?.takeIf { it.isNotEmpty() } ?: all
        }
        private set(value) {
            prefs.edit().putStringSet("enabled", value).apply()
        }

    val current get() = cards[order[pos]]
    // For example, with 10 cards and pos 3, six cards follow the current one.
    val remaining get() = order.size - pos - 1
    val size get() = order.size
    val canGoBack get() = pos > 0

    /** Advance; on end-of-deck, reshuffle with no immediate repeat. */
    fun next(): Boolean {
        // At the last card the deck is reshuffled, avoiding the current card, and the method
        // returns true to signal the wrap.
        if (pos + 1 >= order.size) { reshuffle(order[pos]); return true }
        pos++; save(); return false
    }

    fun back() { if (pos > 0) { pos--; save() } }

    fun toggle(tag: String): Boolean {
        val e = enabled.toMutableSet()
        // The last enabled pack cannot be disabled, so false is returned and nothing changes.
        if (tag in e) { if (e.size == 1) return false; e -= tag } else e += tag
        enabled = e
        reshuffle()
        return true
    }

    fun countFor(tag: String) = cards.count { it.pack.tag == tag }

    private fun reshuffle(avoid: Int? = null) {
        val en = enabled
        val idx = cards.indices.filter { cards[it].pack.tag in en }.shuffled().toMutableList()
        // If the avoided index lands first, it is moved to the end, which needs at least two
        // cards.
        if (avoid != null && idx.size > 1 && idx[0] == avoid) idx.add(idx.removeAt(0))
        order = idx; pos = 0; save()
    }

    private fun save() = prefs.edit()
        .putString("order", order.joinToString(","))
        .putInt("pos", pos).apply()
}
