/*
 * Resets the database singleton and runs MainActivity through its full start lifecycle with native
 * graphics. It then draws the window's decor view into an ARGB bitmap of the same size and saves
 * that as a PNG.
 */
package tally.zikr.tasbeehcounter

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import tally.zikr.tasbeehcounter.ui.MainActivity
import java.io.File

/**
 * Example start: plays the Android host, launching MainActivity through the manifest's Application,
 * and writes what the screen shows to target/AppLaunch.png. Run with `mvn -q test -Dtest=AppLaunch`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLaunch {
    @Test
    fun launch() {
        freshDatabase()
        val view = Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView
        // setup() has already laid out the decor view, so its width and height are the real window
        // size.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/AppLaunch.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/AppLaunch.png")
    }
}
