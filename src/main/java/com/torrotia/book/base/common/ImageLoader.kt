/*
 * Resolves an image reference in order and stops at the first step that applies: a bundled
 * drawable, then an address from the config or the raw string, downloaded on a two-thread pool,
 * with the bitmap posted back to the view.
 */
package com.torrotia.book.base.common

import android.content.Context
import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import java.net.URL
import java.util.concurrent.Executors
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Shows an image in an ImageView from a key or an address: a key of the config's images (for the
 * current language) gives its address, a drawable of that name is shown at once, and an address
 * is downloaded in the background. The placeholder shows until then, and the progress view while
 * loading.
 */
@Singleton
class ImageLoader @Inject constructor(private val context: Context) {

    private var images: Map<Language, Map<String, String>> = emptyMap()
    /**
     * At most two downloads run at once; later requests wait in the pool's queue.
     */
    private val downloads = Executors.newFixedThreadPool(2)

    fun setImages(images: Map<Language, Map<String, String>>) {
        this.images = images
    }

    fun load(view: ImageView, urlOrKey: String?, progress: View? = null, placeholder: Int = 0, size: Int = 0) {
        // The placeholder is set before any early return, so a null or unusable key still leaves
        // it showing.
        if (placeholder != 0) view.setImageResource(placeholder)
        val key = urlOrKey ?: return
        val drawable = context.resources.getIdentifier(key, "drawable", context.packageName)
        if (drawable != 0) {
            view.setImageResource(drawable)
            return
        }
        val url = images[TranslationManager.getLanguage()]?.get(key) ?: key
        if (!url.startsWith("http")) return
        // Tags the view with the address it expects, and the posted callback sets the bitmap only
        // while the tag still matches. A later load() on the same view that reaches this line
        // therefore wins over an earlier, slower download.
        view.tag = url
        progress?.visibility = View.VISIBLE
        downloads.execute {
            val bitmap = try {
                // With size 200 and a 400x300 image, the bitmap is scaled to 200x150, which keeps
                // the aspect ratio; size 0 keeps the original.
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                        ?.let { if (size > 0) android.graphics.Bitmap.createScaledBitmap(it, size, size * it.height / it.width, true) else it }
            } catch (e: Exception) {
                // Any failure to fetch or decode gives null, which hides the progress view and
                // leaves the placeholder in place.
                null
            }
            view.post {
                progress?.visibility = View.GONE
                if (bitmap != null && view.tag == url) view.setImageBitmap(bitmap)
            }
        }
    }
}
