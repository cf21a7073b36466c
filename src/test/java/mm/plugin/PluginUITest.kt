/*
 * Checks how PluginUI picks its root fragment from the launch intent under Robolectric, with a
 * ServerRule active for each test. A target path gives a MainFragment tagged by that path, and
 * that fragment survives recreation without being duplicated. A target class name hosts that class
 * in the arch fragment container. A class that is not accepted, or no target at all, finishes the
 * activity.
 */
package mm.plugin

import android.content.Intent
import androidx.fragment.app.Fragment
import com.dalneza.gknotes.ServerRule
import com.dalneza.gknotes.main.fragment.MainFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PluginUITest {

    @get:Rule
    val serverRule = ServerRule()

    /**
     * With no extra name the intent carries no extras, which the last test uses for the no-target
     * case.
     */
    private fun intent(extra: String? = null, value: String? = null) =
        Intent(RuntimeEnvironment.getApplication(), PluginUI::class.java).apply {
            if (extra != null) putExtra(extra, value)
        }

    @Test
    fun hostsRoutedFragmentByPathOnceTaggedByPath() {
        val controller = Robolectric.buildActivity(PluginUI::class.java, intent("arch_core_target_path", "/main/main_f")).setup()
        // The tag is the "arch_root_fragment_" prefix followed by the path, so this lookup finds
        // the fragment only when it was added under that tag.
        val root = controller.get().supportFragmentManager.findFragmentByTag("arch_root_fragment_/main/main_f")
        assertTrue(root is MainFragment)
        assertTrue(root!!.requireArguments().getBoolean("arch_start_fragment"))
        assertTrue(controller.get().matchesTarget("/main/main_f", null))

        // After recreate() the fragment manager restores the saved fragments, so a count of
        // exactly one shows that no second MainFragment was added on top of the restored one.
        controller.recreate()
        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it is MainFragment })
    }

    @Test
    fun hostsArchFragmentByClassName() {
        val activity = Robolectric.buildActivity(PluginUI::class.java,
                intent("arch_core_target_class", MainFragment::class.java.name)).setup().get()
        val root = activity.findFragment(MainFragment::class.java)!!
        assertTrue(root.requireArguments().getBoolean("arch_root_fragment"))
        // The container id comes from the arch module's R, not from this package's R.
        assertEquals(me.zephyr.arch.R.id.fragment_container, root.id)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun closesOnOtherClassOrNoTarget() {
        val other = Robolectric.buildActivity(PluginUI::class.java,
                intent("arch_core_target_class", Fragment::class.java.name)).setup().get()
        // Naming a plain Fragment class finishes the activity and adds no fragment at all.
        assertTrue(other.isFinishing)
        assertTrue(other.supportFragmentManager.fragments.isEmpty())
        assertTrue(Robolectric.buildActivity(PluginUI::class.java, intent()).setup().get().isFinishing)
    }
}
