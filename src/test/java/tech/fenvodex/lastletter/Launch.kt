/*
 * The app's start (mvn test -Dtest=Launch): Robolectric, standing in for the device, starts
 * MainActivity as Android would, prints what it shows and draws the screen to target/screen.png.
 */
package tech.fenvodex.lastletter

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    @Test
    fun start() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        println("${a.title}\n${a.pack.text}: ${a.card.text}\n${a.progress.text}")
        a.boxes.forEach { println("[${if (it.isChecked) "x" else " "}] ${it.text}") }
        val screen = a.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
