/*
 * Runs the knowledge point search screen. Each submitted or changed query goes to
 * KnowledgePointSearchViewModel.search, and the observed result replaces the adapter's rows and
 * switches between the result count row and the no-result text. Tapping a row that has a uid
 * builds a route for the detail fragment and starts it inside this activity's fragment stack, not
 * as a new activity. The view model is created in onCreate, so the query callbacks depend on
 * onCreate having run first.
 */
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
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.github.landatro.brvah.multitype.MultiTypeAdapter
import com.github.landatro.utils.activity.ActivityStatus
import com.dalneza.base.BaseSearchActivity
import com.dalneza.base.observeResult
import com.dalneza.gknotes.paper.R
import com.dalneza.gknotes.paper.adapter.binder.KnowledgePointBinder
import com.dalneza.gknotes.paper.entity.SearchResult
import com.dalneza.gknotes.paper.viewmodel.KnowledgePointSearchViewModel
import com.dalneza.gknotes.paper.viewmodel.PaperViewModelFactory
import me.yokeyword.fragmentation.ISupportActivity
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportFragment
import me.zephyr.arch.app.RouteOptions

@Route(path = "/paper/knowledge/search")
class KnowledgePointSearchActivity : BaseSearchActivity() {

    /**
     * Assigned in onCreate; a query callback that ran before that would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: KnowledgePointSearchViewModel
    /**
     * Starts with an empty list; every result swaps the whole data set through replaceData.
     */
    private val adapter: MultiTypeAdapter = MultiTypeAdapter(ArrayList())

    override fun getLayoutId() = R.layout.activity_knowledge_point_search

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // SearchResult.Item is the only type given a binder here, and the click handler checks for
        // that same type.
        adapter.register(SearchResult.Item::class.java, KnowledgePointBinder())
        // The lambda's adapter parameter shadows the field; the row is looked up with
        // getItemOrNull, so a stale position gives null and is ignored.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItemOrNull(position)
            if (item is SearchResult.Item && item.uid != null) {
                // Opens the knowledge point detail fragment through ARouter
                val activity = this@KnowledgePointSearchActivity
                // The detail fragment is opened only while the activity is not finishing or
                // destroyed and is an ISupportActivity, whose extraTransaction() is used below.
                if (!ActivityStatus.isInvalid(activity) && activity is ISupportActivity) {
                    // RouteOptions carries the uid extra and the four animation ids, and it is
                    // told about success or failure.
                    val options = RouteOptions()
                    options.putExtra("uid" to item.uid)
                    // A fresh Bundle is used when buildExtras returns null, so the two animation
                    // ints can still be stored.
                    val bundle = options.buildExtras() ?: Bundle(1)
                    // Both keys ride along in the route bundle and are removed from the created
                    // fragment's arguments further down.
                    bundle.putInt("arch_activity_b_exit_anim", options.popExitAnim())
                    bundle.putInt("arch_activity_a_enter_anim", options.popEnterAnim())
                    // Stays null when navigation throws or the route does not yield a
                    // SupportFragment.
                    var fragment: SupportFragment? = null
                    try {
                        // The route result is cast with as?, so a target that is not a SupportFragment leaves
                        // fragment null and nothing is shown.
                        fragment = ARouter.getInstance().build("/paper/knowledge/detail")
                            .with(bundle)
                            .withTransition(options.enterAnim(), options.exitAnim())
                            .navigation(activity, object : NavigationCallback {
                                // A route that cannot be found reports failure through the
                                // options.
                                override fun onLost(postcard: Postcard?) {
                                    options.onFailure()
                                }

                                override fun onArrival(postcard: Postcard?) {
                                    options.onSuccess()
                                }

                                override fun onFound(postcard: Postcard?) {
                                }

                                override fun onInterrupt(postcard: Postcard?) {
                                }
                            }) as? SupportFragment
                    } catch (e: Exception) {
                        // Any exception from navigation counts as a failure and leaves fragment
                        // null, so nothing is started.
                        options.onFailure()
                    }
                    if (fragment != null) {
                        // The arguments are touched with ?., so a fragment without arguments is
                        // started without this flag.
                        fragment.arguments?.putBoolean("arch_start_fragment", true)
                        fragment.arguments?.remove("arch_activity_b_exit_anim")
                        fragment.arguments?.remove("arch_activity_a_enter_anim")
                        val transaction = activity.extraTransaction()
                        // setCustomAnimations is called only when the options hold custom
                        // animations; otherwise the transaction keeps its defaults.
                        if (options.hasCustomAnim()) {
                            transaction.setCustomAnimations(options.enterAnim(), options.exitAnim(), options.popExitAnim(), options.popEnterAnim())
                        }
                        // SINGLETOP tells Fragmentation to reuse a fragment of the same class
                        // already on top instead of stacking a second one.
                        transaction.start(fragment, ISupportFragment.SINGLETOP)
                        options.onSuccess()
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // Uses the shared PaperViewModelFactory instance, so the view model keeps its state across
        // configuration changes of this activity.
        viewModel = ViewModelProvider(this, PaperViewModelFactory.getInstance()).get(KnowledgePointSearchViewModel::class.java)
        viewModel.result.observeResult(this, success = {
            if (it.items == null) {
                // A null item list clears the rows instead of keeping the last results.
                adapter.replaceData(emptyList<Any>())
            } else {
                adapter.replaceData(it.items)
            }

            val itemCount = it.items?.size ?: 0
            if (it.keyword.isNullOrEmpty()) {
                // A blank keyword hides both the count and the no-result views. For example,
                // keyword "ab" with 3 items shows the count row with 3, and with 0 items it shows
                // only the no-result text.
                findViewById<LinearLayout>(R.id.resultCountLayout).visibility = View.GONE
                findViewById<TextView>(R.id.noResultTv).visibility = View.GONE
            } else {
                if (itemCount > 0) {
                    findViewById<LinearLayout>(R.id.resultCountLayout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.noResultTv).visibility = View.GONE
                    // The count placeholder is filled with itemCount, the same size used to pick
                    // this branch.
                    findViewById<TextView>(R.id.resultCountTv).text = getString(R.string.knowledge_point_search_result_count, itemCount)
                } else {
                    findViewById<LinearLayout>(R.id.resultCountLayout).visibility = View.GONE
                    findViewById<TextView>(R.id.noResultTv).visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Returns true to mark the submit as handled after starting the search.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        viewModel.search(query)
        return true
    }

    override fun onQueryTextChange(newText: String): Boolean {
        // Searches on every text change, so each keystroke, including clearing the field, triggers
        // a new query.
        viewModel.search(newText)
        return true
    }

    companion object Launcher {

        /**
         * Opens this screen by its route path with no extras.
         */
        fun launch(context: Context) {
            ARouter.getInstance().build("/paper/knowledge/search").navigation(context)
        }
    }
}
