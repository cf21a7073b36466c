package com.dalneza.gknotes.paper.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.github.landatro.brvah.multitype.MultiTypeAdapter
import com.github.landatro.d.a.c_2
import com.dalneza.base.BaseSearchActivity
import com.dalneza.base.observeResult
import com.dalneza.gknotes.paper.R
import com.dalneza.gknotes.paper.adapter.binder.KnowledgePointBinder
import com.dalneza.gknotes.paper.entity.SearchResult
import com.dalneza.gknotes.paper.viewmodel.KnowledgePointSearchViewModel
import com.dalneza.gknotes.paper.viewmodel.PaperViewModelFactory
import me.yokeyword.fragmentation.f_2
import me.yokeyword.fragmentation.h
import me.zephyr.arch.app.RouteOptions

class KnowledgePointSearchActivity : BaseSearchActivity() {

    private lateinit var viewModel: KnowledgePointSearchViewModel
    private val adapter: MultiTypeAdapter = MultiTypeAdapter(ArrayList())

    override fun getLayoutResId() = R.layout.activity_knowledge_point_search

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Rows of type SearchResult.Item are drawn by KnowledgePointBinder, and the click handler
        // below acts only on that type.
        adapter.a(SearchResult.Item::class.java, KnowledgePointBinder())
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItemOrNull(position)
            // Items without a uid are ignored, because the detail route receives the uid as its
            // only argument.
            if (item is SearchResult.Item && item.uid != null) {
                // Opens the knowledge point detail fragment through ARouter
                val activity = this@KnowledgePointSearchActivity
                // The detail fragment is opened only when c_2.b returns false and the host is an
                // f_2, whose g() supplies the transaction used below.
                if (!c_2.b(activity) && activity is f_2) {
                    val options = RouteOptions()
                    options.putArgument("uid" to item.uid)
                    // Falls back to a new bundle when RouteOptions has no arguments, so the two
                    // animation keys can always be written.
                    val bundle = options.getArguments() ?: Bundle(1)
                    // Pop animations travel to the route in these keys; they are removed from the
                    // fragment's arguments again once navigation returns it.
                    bundle.putInt("arch_activity_b_exit_anim", options.getPopExitAnim())
                    bundle.putInt("arch_activity_a_enter_anim", options.getPopEnterAnim())
                    var fragment: h? = null
                    try {
                        // The route result is cast with as?, so a target that is not an h leaves
                        // fragment null and nothing is shown.
                        fragment = ARouter.getInstance().build("/paper/knowledge/detail")
                            .with(bundle)
                            .withTransition(options.getEnterAnim(), options.getExitAnim())
                            .navigation(activity, object : NavigationCallback {
                                override fun onLost(postcard: Postcard?) {
                                    options.onNavigationFailed()
                                }

                                override fun onArrival(postcard: Postcard?) {
                                    options.onNavigationSucceeded()
                                }

                                override fun onFound(postcard: Postcard?) {
                                }

                                override fun onInterrupt(postcard: Postcard?) {
                                }
                            }) as? h
                    } catch (e: Exception) {
                        // A thrown navigation error counts as a failure and leaves fragment null,
                        // so no transaction is started.
                        options.onNavigationFailed()
                    }
                    if (fragment != null) {
                        // These edits are skipped when the fragment has no arguments bundle.
                        fragment.arguments?.putBoolean("arch_start_fragment", true)
                        fragment.arguments?.remove("arch_activity_b_exit_anim")
                        fragment.arguments?.remove("arch_activity_a_enter_anim")
                        val transaction = activity.g()
                        // Custom animations are set on the transaction before the fragment is
                        // added.
                        if (options.hasCustomAnimations()) {
                            transaction.a(options.getEnterAnim(), options.getExitAnim(), options.getPopExitAnim(), options.getPopEnterAnim())
                        }
                        transaction.a(fragment, 1)
                        options.onNavigationSucceeded()
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        viewModel = ViewModelProvider(this, PaperViewModelFactory.getInstance()).get(KnowledgePointSearchViewModel::class.java)
        // A null item list is replaced by an empty one, so results from an earlier keyword never
        // stay on screen.
        viewModel.result.observeResult(this, success = {
            if (it.items == null) {
                adapter.replaceData(emptyList<Any>())
            } else {
                adapter.replaceData(it.items)
            }

            val itemCount = it.items?.size ?: 0
            if (it.keyword.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.resultCountLayout).visibility = View.GONE
                findViewById<TextView>(R.id.noResultTv).visibility = View.GONE
            } else {
                if (itemCount > 0) {
                    findViewById<LinearLayout>(R.id.resultCountLayout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.noResultTv).visibility = View.GONE
                    // For example, 3 matches fill the count string with 3.
                    findViewById<TextView>(R.id.resultCountTv).text = getString(R.string.knowledge_point_search_result_count, itemCount)
                } else {
                    findViewById<LinearLayout>(R.id.resultCountLayout).visibility = View.GONE
                    findViewById<TextView>(R.id.noResultTv).visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        viewModel.search(query)
        return true
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Every text change starts a search, the same as submitting; true marks the event as
        // handled.
        viewModel.search(newText)
        return true
    }

    companion object Launcher {

        fun launch(context: Context) {
            ARouter.getInstance().build("/paper/knowledge/search").navigation(context)
        }
    }
}
