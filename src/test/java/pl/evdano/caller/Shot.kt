/*
 * Renders an activity's decor view into a bitmap and saves it as a PNG file under
 * target/screenshots.
 */
package pl.evdano.caller

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File

/** Writes what an activity shows to target/screenshots/NAME.png (native graphics mode only). */
object Shot {
    fun take(activity: Activity, name: String): File {
        val v = activity.window.decorView
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        val out = File("target/screenshots/$name.png")
        out.parentFile.mkdirs()
        // PNG is lossless, so the quality value of 100 is ignored.
        out.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return out
    }
}
