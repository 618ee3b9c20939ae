/*
 * The game's one screen, built in code: the current card on its pack's colour with the pack's name,
 * how many cards remain, Next and Back buttons, and a check box that switches each pack on or off.
 */
package tech.fenvodex.lastletter

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

/**
 * The activity keeps no card state of its own. Each click hands off to Deck and then calls show(),
 * which redraws every view from the deck. The views are internal so the tests can read and click
 * them.
 */
class MainActivity : Activity() {
    private lateinit var deck: Deck
    internal lateinit var pack: TextView
    internal lateinit var card: TextView
    internal lateinit var progress: TextView
    internal lateinit var back: Button
    internal lateinit var next: Button
    internal lateinit var boxes: List<CheckBox>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The deck must exist before the views, because the check boxes are built from deck.packs.
        deck = Deck(this)
        pack = TextView(this).apply { setTextColor(Color.WHITE); setPadding(24, 24, 24, 0) }
        card = TextView(this).apply { setTextColor(Color.WHITE); textSize = 32f; gravity = Gravity.CENTER }
        progress = TextView(this)
        back = Button(this).apply { text = "Back"; setOnClickListener { deck.back(); show() } }
        // When deck.next() returns true, the player sees a "Reshuffled" toast before the redraw.
        next = Button(this).apply { text = "Next"; setOnClickListener { if (deck.next()) toast("Reshuffled"); show() } }
        // There is one box per pack, in deck.packs order. show() relies on this, since it sets
        // boxes[i] from packs[i].
        boxes = deck.packs.map { p ->
            CheckBox(this).apply {
                // The label shows the name and card count, for example "Classic (3)". It is set
                // once here, and show() never refreshes it.
                text = "${p.name} (${deck.countFor(p.tag)})"
                // A click ticks or unticks the box before this listener runs. When toggle refuses,
                // show() puts the box back to the deck's state.
                setOnClickListener { if (!deck.toggle(p.tag)) toast("One pack must stay on"); show() }
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(pack)
            // A zero height with weight 1 gives the card all the space the other rows leave.
            addView(card, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(progress)
            addView(LinearLayout(context).apply { addView(back); addView(next) })
            boxes.forEach { addView(it) }
        })
        // This first draw shows the deck's state before any click.
        show()
    }

    private fun show() {
        val c = deck.current
        pack.text = c.pack.name
        pack.setBackgroundColor(c.pack.color)
        card.text = c.text
        card.setBackgroundColor(c.pack.color)
        // For example, after one Next from the start, this reads "16 of 18 cards left".
        progress.text = "${deck.remaining} of ${deck.size} cards left"
        back.isEnabled = deck.canGoBack
        val on = deck.enabled
        // The deck's set of enabled packs is read once, then each box is ticked exactly when its
        // pack's tag is in it.
        deck.packs.forEachIndexed { i, p -> boxes[i].isChecked = p.tag in on }
    }

    private fun toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}
