/*
 * Types queries into the knowledge point search screen, then checks the result count, the empty
 * state and the detail opened from a result, with data from the server rule. Results arrive
 * asynchronously, so each setQuery is followed by awaitUntil. The detail is a
 * KnowledgePointDetailFragment whose web view loads a bundled page and reads the point through a
 * PaperJsObject bridge.
 */
package com.dalneza.gknotes.paper

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.dalneza.gknotes.ServerRule
import com.dalneza.gknotes.awaitUntil
import com.dalneza.gknotes.paper.activity.KnowledgePointSearchActivity
import com.dalneza.gknotes.paper.data.PaperJsObject
import com.dalneza.gknotes.paper.fragment.KnowledgePointDetailFragment
import com.dalneza.gknotes.paper.fragment.PracticeQuestionFragment
import me.zephyr.arch.widget.webview.DefaultWebView
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KnowledgePointSearchTest {

    @get:Rule
    val serverRule = ServerRule()

    @Test
    fun searchesEachKeystrokeShowsCountOrNoResultAndOpensTheDetail() {
        val activity = Robolectric.buildActivity(KnowledgePointSearchActivity::class.java).setup().get()
        val searchView = activity.findViewById<SearchView>(R.id.searchView)
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val count = activity.findViewById<View>(R.id.resultCountLayout)
        val noResult = activity.findViewById<View>(R.id.noResultTv)

        // submit is false, so a result here shows the search runs on text change, not only on
        // submit.
        searchView.setQuery("导数", false)
        // Waits for both the adapter items and the laid-out children, since the children are
        // clicked later.
        awaitUntil { list.adapter!!.itemCount == 2 && list.childCount == 2 }
        assertEquals(View.VISIBLE, count.visibility)
        assertEquals(View.GONE, noResult.visibility)
        assertEquals("共找到 2 个相关知识点", activity.findViewById<TextView>(R.id.resultCountTv).text.toString())

        // A query with no match shows only the no-result view and leaves the list empty.
        searchView.setQuery("没有这个", true)
        awaitUntil { noResult.visibility == View.VISIBLE }
        assertEquals(View.GONE, count.visibility)
        assertEquals(0, list.adapter!!.itemCount)

        // An empty query hides both the count and the no-result view.
        searchView.setQuery("", false)
        awaitUntil { noResult.visibility == View.GONE }
        assertEquals(View.GONE, count.visibility)

        searchView.setQuery("数列", false)
        awaitUntil { list.childCount == 1 }
        // Tapping the only result adds the detail fragment with the result's uid in its arguments.
        list.getChildAt(0).performClick()
        awaitUntil { activity.supportFragmentManager.fragments.any { it is KnowledgePointDetailFragment } }
        val detail = activity.supportFragmentManager.fragments.first { it is KnowledgePointDetailFragment }
        assertEquals("k303", detail.requireArguments().getString("uid"))
        val webView = detail.requireView().findViewById<DefaultWebView>(R.id.web_view)
        awaitUntil { shadowOf(webView).lastLoadedUrl == "file:///android_asset/knowledge_point.html" }
        // The bridge is registered under the same JS name as the practice question screen's.
        val bridge = shadowOf(webView).getJavascriptInterface(PracticeQuestionFragment.JS_NAME) as PaperJsObject
        assertEquals("等差数列的前 n 项和", bridge.getName())
        assertEquals("Sₙ = n·a₁ + n(n-1)d/2。", bridge.getContent())
    }
}
