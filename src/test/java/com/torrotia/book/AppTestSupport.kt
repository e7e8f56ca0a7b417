/*
 * Helpers that boot the app under Robolectric against the local backend and move it from screen to
 * screen. Control goes from startHome through SplashActivity to the intent it starts, which open
 * turns into a live activity. waitUntil is the polling loop the other helpers rely on: it idles
 * the main looper between checks so posted work runs while network answers arrive on other
 * threads. serveAppInfo changes what the backend's config returns for every later request until it
 * is called again with null.
 */
package com.torrotia.book

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.google.gson.JsonParser
import com.torrotia.backend.Backend
import com.torrotia.backend.BookingsApi
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Starts the backend stand-in that the app reaches through its backend_url setting. */
fun startBackend() = Backend.start()

/** Has the backend serve these app-info fields in its config; null serves its data file's again. */
fun serveAppInfo(appInfo: String?) = BookingsApi.serveAppInfo(appInfo?.let { JsonParser.parseString(it).asJsonObject })

/** Runs the main looper until [done] holds, while the app's requests are answered on other threads. */
fun waitUntil(seconds: Int = 15, done: () -> Boolean) {
    // With the default of 15 seconds the deadline is 15000 ms ahead; the condition is checked
    // before the deadline, so one that holds on the last poll still passes.
    val end = System.currentTimeMillis() + seconds * 1000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        assertTrue("timed out", System.currentTimeMillis() < end)
        // The short sleep lets background threads deliver responses for the next idle to run.
        Thread.sleep(20)
    }
}

/** The intent [from] starts next, once it has started one. */
fun nextStarted(from: Activity): Intent {
    // Peeking leaves the intent queued, so the consuming call below returns that same intent.
    waitUntil { shadowOf(from).peekNextStartedActivity() != null }
    return shadowOf(from).nextStartedActivity
}

/** Starts the app from its launcher against the backend stand-in and returns Home once it opens. */
fun startHome(): com.torrotia.book.home.HomeActivity {
    startBackend()
    val splash = Robolectric.buildActivity(com.torrotia.book.home.SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
    return open(nextStarted(splash), com.torrotia.book.home.HomeActivity::class.java)
}

/** Opens the screen an intent names, as the system would. */
fun <T : Activity> open(intent: Intent, type: Class<T>): T {
    // The failure message is the class actually named, which shows which screen was started
    // instead.
    assertTrue(intent.component!!.className, intent.component!!.className == type.name)
    // visible() attaches the window so views are measured and laid out before tests read or draw
    // them.
    return Robolectric.buildActivity(type, intent).setup().visible().get()
}

/** Draws the activity's window into target/screenshots/<name>.png and returns the file. */
fun screenshot(activity: Activity, name: String): File {
    val root = activity.window.decorView
    // The decor view must already be laid out, because createBitmap throws on a zero width or
    // height.
    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    val file = File("target/screenshots/$name.png").absoluteFile
    file.parentFile!!.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}
