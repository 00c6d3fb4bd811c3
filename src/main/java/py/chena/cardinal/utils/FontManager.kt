/*
 * Loads typefaces from the fonts/ asset folder and keeps up to ten in a shared LRU cache keyed by
 * file name, so repeated lookups reuse one Typeface.
 */
package py.chena.cardinal.utils

import android.content.Context
import android.graphics.Typeface
import android.util.LruCache

class FontManager {
    companion object {
        val lruCache: LruCache<String, Typeface> = LruCache<String, Typeface>(10)

        fun getFont(context: Context, font: String): Typeface {
            var f = lruCache.get(font)
            if (f == null) {
                f = Typeface.createFromAsset(context.assets, "fonts/$font")
                lruCache.put(font, f)
            }
            return f
        }
    }
}
