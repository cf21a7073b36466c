package com.dalneza.gknotes

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import com.dalneza.base.net.ApiClient
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import studyapp.server.StudyServer
import java.io.File
import android.os.SystemClock

/**
 * Starts the app as Android would, with Robolectric as the host: the Application, then the
 * manifest's launcher activity, against the server stand-in. It runs the main looper for
 * -Dlaunch.seconds (3 by default) and saves what the screen shows, activity and any dialog, to
 * target/launch.png. Not a test: `mvn test -Dtest=Launcher` runs it (README).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Launcher {

    @Test
    fun launch() {
        val server = StudyServer().start()
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(launcher, intent).setup().get()
        idleUntil(SystemClock.uptimeMillis() + 1000L * (System.getProperty("launch.seconds") ?: "3").toLong())

        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { dialog ->
            canvas.drawColor(Color.argb(0x99, 0, 0, 0))
            drawCentered(canvas, dialog)
        }
        val file = File("target/launch.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${file.absolutePath} (${activity.javaClass.simpleName})")
        server.stop()
    }

    private fun drawCentered(canvas: Canvas, view: View) {
        canvas.save()
        canvas.translate((canvas.width - view.width) / 2f, (canvas.height - view.height) / 2f)
        view.draw(canvas)
        canvas.restore()
    }
}
