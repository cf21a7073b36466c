/*
 * Stand-in for the skin library (skin.support): see SkinCompatSupportable.
 */
package skin.support.widget

object SkinCompatHelper {
    const val INVALID_ID = 0

    /** The id when it names one of the app's resources; the framework's (0x01…) and 0 are invalid. */
    @JvmStatic
    fun checkResourceId(resId: Int): Int =
        if (resId == INVALID_ID || resId ushr 24 == 0x01) INVALID_ID else resId
}
