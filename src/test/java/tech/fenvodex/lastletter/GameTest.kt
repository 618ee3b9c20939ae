/*
 * These tests drive MainActivity under Robolectric by clicking its buttons and boxes and reading
 * its views. Where a click can't reach, they build a Deck directly. Each test gets a fresh
 * activity from start(). The expected figures (18 cards, 6 packs, "Classic (3)") assume the
 * bundled card file. The reopening and changed-file tests rely on Deck keeping its state in the
 * "deck" shared preferences, which carries over between start() calls within one test.
 */
package tech.fenvodex.lastletter

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GameTest {
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * This returns the labels of the ticked boxes, that is, the packs switched on.
     */
    private fun MainActivity.on() = boxes.filter { it.isChecked }.map { it.text }

    @Test
    fun startShowsACardOfTheCardFileWithItsPackName() {
        val a = start()
        val lines = File("src/main/assets/cards.txt").readLines()
        // The test finds the shown card's line in the file and takes the nearest line above it
        // that starts with "@". The pack name is that header's text after its first space.
        val header = lines.subList(0, lines.indexOf(a.card.text)).last { it.startsWith("@") }
        assertEquals(header.substringAfter(' '), a.pack.text)
    }

    @Test
    fun nextDealsEveryCardThenTellsOfTheReshuffle() {
        val a = start()
        // Each step records the shown card, then clicks Next. Seventeen clicks reach all 18 cards,
        // so the 18th click reshuffles and gives exactly one toast.
        val seen = (1..18).map { a.card.text.also { a.next.performClick() } }
        assertEquals(18, seen.toSet().size)
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals("Reshuffled", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backShowsThePreviousCardAndIsDisabledOnTheFirst() {
        val a = start()
        val first = a.card.text
        assertFalse(a.back.isEnabled)
        a.next.performClick()
        a.back.performClick()
        assertEquals(first, a.card.text)
        assertFalse(a.back.isEnabled)
    }

    @Test
    fun progressFollowsEveryMove() {
        val a = start()
        a.next.performClick()
        assertEquals("16 of 18 cards left", a.progress.text)
        a.boxes[0].performClick()
        // Switching off the first pack, whose label says 3 cards, leaves 15 cards with 14 still to
        // come.
        assertEquals("14 of 15 cards left", a.progress.text)
    }

    @Test
    fun packsSwitchOffButNeverTheLastOneOn() {
        val a = start()
        assertEquals("Classic (3)", a.boxes[0].text)
        assertEquals(6, a.on().size)
        // This clicks every box but the first, so only Classic stays on and the shown card must be
        // a Classic card.
        a.boxes.drop(1).forEach { it.performClick() }
        assertEquals(listOf(a.boxes[0].text), a.on())
        assertEquals("Classic", a.pack.text)
        // Switching off the last pack still on is refused: the toast appears and show() restores
        // the tick.
        a.boxes[0].performClick()
        assertEquals("One pack must stay on", ShadowToast.getTextOfLatestToast())
        assertTrue(a.boxes[0].isChecked)
    }

    @Test
    fun reopeningComesBackToTheSameCardPositionAndPacks() {
        val a = start()
        a.boxes[1].performClick()
        a.next.performClick()
        // A second activity, b, is built after a's changes and must restore them from the stored
        // state.
        val b = start()
        assertEquals(listOf(a.card.text, a.progress.text, a.on()), listOf(b.card.text, b.progress.text, b.on()))
    }

    @Test
    fun theReshuffleAtTheEndNeverDealsTheCardJustSeenFirst() {
        val deck = Deck(start())
        // Only the first pack stays on, making a small deck. Over 50 rounds, a chance repeat of
        // the last card would very likely show up.
        deck.packs.drop(1).forEach { deck.toggle(it.tag) }
        repeat(50) {
            // Clicking Next as many times as there are remaining cards lands on the last card. The
            // next call then reshuffles.
            repeat(deck.remaining) { deck.next() }
            val last = deck.current
            deck.next()
            assertNotEquals(last, deck.current)
        }
    }

    @Test
    fun aChangedCardFileResetsTheOrderAndThePacks() {
        val a = start()
        Deck(a).apply { toggle("RETRO"); next() }
        // The stored signature is overwritten with 1, which the test takes to differ from the real
        // one. A fresh Deck must then turn all 6 packs back on and deal from the start, with 17
        // cards left.
        a.getSharedPreferences("deck", 0).edit().putInt("signature", 1).apply()
        val deck = Deck(a)
        assertEquals(6, deck.enabled.size)
        assertEquals(17, deck.remaining)
    }
}
