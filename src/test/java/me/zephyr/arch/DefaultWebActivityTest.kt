/*
 * Runs DefaultWebActivity and a fragment's StatusManager under Robolectric and checks the UI
 * through the views and their shadows. The first test starts the activity with the routed url and
 * title extras and finds the toolbar, web view and state overlay by id. It then calls the
 * WebViewClient and WebChromeClient callbacks by hand, moving the page from loading to finished to
 * titled, and ends with a navigation click. The second test takes a fragment's view away through
 * the back stack and brings it back, then checks that the status view is added to the new view.
 */
package me.zephyr.arch

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.ImageButton
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import me.zephyr.arch.activity.DefaultWebActivity
import me.zephyr.arch.config.ArchConstants
import me.zephyr.arch.widget.state.StatusManager
import me.zephyr.arch.widget.webview.DefaultWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DefaultWebActivityTest {

    @Test
    fun showsRoutedTitleAndUrlLoadingUntilFinishedThenPageTitle() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DefaultWebActivity::class.java)
            .putExtra("arch_core_url", "https://api.studyapp.example/page/protocol/")
            .putExtra("arch_core_title", "用户协议")
        val activity = Robolectric.buildActivity(DefaultWebActivity::class.java, intent).setup().get()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        val webView = activity.findViewById<DefaultWebView>(R.id.web_view)
        val states = activity.findViewById<FrameLayout>(R.id.arch_state_view)
        // The test takes the overlay's last child to be the loading view; if the overlay adds its
        // children in another order, this picks the wrong view.
        val loading = states.getChildAt(states.childCount - 1)

        assertEquals("用户协议", toolbar.title)
        assertNotNull(toolbar.navigationIcon)
        assertEquals("https://api.studyapp.example/page/protocol/", shadowOf(webView).lastLoadedUrl)
        assertEquals(View.VISIBLE, loading.visibility)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)

        // Robolectric's WebView shadow only records the loaded url, so the finish and title
        // callbacks are called here on the clients the activity installed.
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://api.studyapp.example/page/protocol/")
        assertEquals(View.GONE, loading.visibility)
        assertTrue(webView.isFinished)
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "用户使用协议")
        assertEquals("用户使用协议", toolbar.title)

        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        // The click above goes to the toolbar's first ImageButton child, which is taken as the
        // navigation button.
        assertTrue(activity.isFinishing)
    }

    class StatusFragment : Fragment() {
        /**
         * The manager is built when the fragment is constructed, before onCreateView has made any
         * view.
         */
        val statusManager = StatusManager(fragment = this)

        /**
         * The view starts empty and carries STATE_VIEW_ID, so a child count of 1 shows that
         * exactly one state view was added to it.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { id = ArchConstants.STATE_VIEW_ID }
    }

    @Test
    fun fragmentStatusViewIsBoundAgainToTheViewThatTheFragmentGetsBackFromTheBackStack() {
        val fragments = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().supportFragmentManager
        val fragment = StatusFragment()
        fragments.beginTransaction().add(android.R.id.content, fragment).commitNow()
        assertEquals(1, (fragment.requireView() as ViewGroup).childCount)

        fragments.beginTransaction().replace(android.R.id.content, Fragment()).addToBackStack(null).commit()
        fragments.executePendingTransactions()
        // Replacing the fragment with addToBackStack keeps the fragment but destroys its view.
        // Popping the back stack creates a new FrameLayout, which must get its own state child
        // again.
        assertNull(fragment.view)
        fragments.popBackStackImmediate()
        assertEquals(1, (fragment.requireView() as ViewGroup).childCount)
    }
}
