/*
 * Stand-in for the skin library (skin.support): see skin.support.widget.SkinCompatSupportable.
 */
package skin.support.content.res

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** The skin's resources, which here are the app's own. */
object SkinCompatResources {

    @JvmStatic
    fun getColor(context: Context, resId: Int): Int = ContextCompat.getColor(context, resId)

    @JvmStatic
    fun getDrawable(context: Context, resId: Int): Drawable? = ContextCompat.getDrawable(context, resId)
}
