/*
 * An activity that hosts a single root fragment chosen by intent extras. A router path takes
 * precedence over a class name, and the activity finishes if neither is given or the class cannot
 * be loaded. onCreate caches both targets, and the TargetProvider getters fall back to the intent
 * while the cached values are null. matchesTarget compares against them so callers can tell
 * whether this activity already shows a target. Each branch puts a start flag and the intent's
 * extras into the fragment's arguments, and skips creation when a matching fragment already
 * exists, as after recreation.
 */
package mm.plugin

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.github.landatro.utils.activity.ActivityStatus
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportHelper
import me.zephyr.arch.R
import me.zephyr.arch.activity.BaseActivity
import me.zephyr.arch.activity.TargetProvider
import me.zephyr.arch.app.ArchFragment

open class PluginUI : BaseActivity(), TargetProvider {

    private var savedTargetPath: String? = null
    private var savedTargetClass: String? = null

    override val targetPath: String?
        get() {
            return savedTargetPath ?: intent?.getStringExtra("arch_core_target_path")
        }

    override val targetClass: String?
        get() {
            return savedTargetClass ?: intent?.getStringExtra("arch_core_target_class")
        }

    override fun matchesTarget(other: TargetProvider): Boolean {
        return matchesTarget(other.targetPath, other.targetClass)
    }

    override fun matchesTarget(path: String?, target: String?): Boolean {
        val targetPathParam = targetPath
        val targetClassParam = targetClass
        if (targetPathParam == null && targetClassParam == null) return false
        // A path, when set, is all that is compared. With path "/a" and class "X", the call ("/a",
        // null) matches but (null, "X") does not. The class is checked only when no path is set,
        // and a host with neither never matches.
        return if (targetPathParam == null) {
            targetClassParam == target
        } else {
            targetPathParam == path
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val targetPath: String? = intent?.getStringExtra("arch_core_target_path")
        val targetClass: String? = intent?.getStringExtra("arch_core_target_class")

        savedTargetPath = targetPath
        savedTargetClass = targetClass

        if (!targetPath.isNullOrEmpty()) {
            // Route path: the root fragment comes from the router, tagged by its path
            val bundle = intent?.extras

            val containerId: Int = R.id.fragment_container
            // The root is loaded only while the activity is not finishing or destroyed.
            if (!ActivityStatus.isInvalid(this)) {
                // Keying the tag by path lets a recreated activity find the fragment the manager
                // restored instead of adding a second one.
                val rootFragmentTag = "arch_root_fragment_$targetPath"
                val fragmentManager: FragmentManager = supportFragmentManager
                var fragment: ISupportFragment? = SupportHelper.findFragment(fragmentManager, rootFragmentTag)
                if (fragment == null) {
                    val fragmentBundle = Bundle()
                    fragmentBundle.putBoolean("arch_start_fragment", true)
                    if (bundle != null) {
                        // The extras are copied after the flag, so an extra with the same key
                        // overrides it.
                        fragmentBundle.putAll(bundle)
                    }

                    // A route that yields no ISupportFragment gives null and nothing is loaded,
                    // leaving the activity open with an empty container.
                    fragment = ARouter.getInstance().build(targetPath)
                        .with(fragmentBundle)
                        .navigation() as? ISupportFragment
                    if (fragment != null) {
                        extraTransaction()
                            .setTag(rootFragmentTag)
                            .loadRootFragment(containerId, fragment, false, false)
                    }
                }
            }
        } else if (!targetClass.isNullOrEmpty()) {
            // Class name: the root fragment is instantiated directly
            try {
                // A missing class, or one that is not an ArchFragment, throws here and the catch
                // below finishes the activity.
                val fragmentCls: Class<out ArchFragment> = FragmentFactory.loadFragmentClass(classLoader, targetClass)
                    .asSubclass(ArchFragment::class.java)
                val bundle = intent?.extras

                val containerId: Int = R.id.fragment_container
                if (!ActivityStatus.isInvalid(this) && findFragment(fragmentCls) == null) {
                    val fragmentBundle = Bundle()
                    fragmentBundle.putBoolean("arch_start_fragment", true)
                    fragmentBundle.putBoolean("arch_root_fragment", true)

                    if (bundle != null) {
                        fragmentBundle.putAll(bundle)
                    }

                    val fragment = Fragment.instantiate(this, fragmentCls.name, fragmentBundle) as ArchFragment

                    loadRootFragment(containerId, fragment, false, false)
                }
            } catch (ignore: Throwable) {
                finish()
            }
        } else {
            finish()
        }
    }
}
