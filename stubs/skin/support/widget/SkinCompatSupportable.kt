/*
 * Stand-in for the skin library (skin.support), which no registry serves: a small working
 * replacement of the members that the app calls. Only the app's own resources form its skin.
 */
package skin.support.widget

/** A view that re-applies its skinned resources when the skin changes. */
interface SkinCompatSupportable {
    fun applySkin()
}
