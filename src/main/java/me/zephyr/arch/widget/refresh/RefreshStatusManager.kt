/*
 * Ties a paged data source to a pull-to-refresh and load-more delegate and to a full-screen status
 * view. Refresh, load more and reload bump the version on one shared paging object and hand a
 * fresh copy carrying that version to requestPage. Results come back through showContent or
 * showError; a result whose paging version differs from the shared one is dropped as stale. When
 * no host activity is available, handling waits for the fragment's lifecycle hub to report the
 * fragment ready. The status view shows loading, empty or error only while the adapter holds no
 * items.
 */
package me.zephyr.arch.widget.refresh

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.github.landatro.util.net.NetworkChecker
import me.zephyr.arch.app.AppHolder
import me.zephyr.arch.app.ArchFragment
import me.zephyr.arch.component.FragmentHost
import me.zephyr.arch.component.lifecycle.FragmentCallback
import me.zephyr.arch.component.lifecycle.FragmentLifecycleHub
import me.zephyr.arch.widget.state.StateCallback
import me.zephyr.arch.widget.state.StatusManager

/**
 * PagingType is self-typed, so the copies Paging creates come back as the concrete subclass that
 * requestPage expects.
 */
abstract class RefreshStatusManager<DataType, PagingType : RefreshStatusManager.Paging<DataType, PagingType>> constructor(
        fragment: Fragment?, activity: FragmentActivity?, isOverlay: Boolean,
        containerId: Int, staticView: View?, showOnFirstLoad: Boolean,
        callback: StateCallback?, refreshLoadMoreDelegate: RefreshLoadMoreDelegate, paging: PagingType) : StatusManager(fragment, activity, isOverlay, containerId, staticView, showOnFirstLoad, callback) {
    private val delegate: RefreshLoadMoreDelegate
    /**
     * The long-lived paging: it holds the current version and receives data through bindData;
     * requests only ever get copies of it.
     */
    private val paging: PagingType
    /**
     * Starts a load for the given paging copy; its outcome must reach showContent or showError
     * with that same copy so the version check can run.
     */
    abstract fun requestPage(paging: PagingType?)
    abstract fun isEmptyResult(data: DataType?): Boolean
    abstract fun extractList(data: DataType?): List<*>?
    abstract fun getResultCode(data: DataType?): Int

    /**
     * Base paging state whose version counter lets the manager tell current responses from stale
     * ones.
     */
    abstract class Paging<DataType, ActualType : Paging<DataType, ActualType>> {
        var version: Long = 0
            private set

        fun bumpVersion() {
            version++
        }

        /**
         * Every create method copies through newInstance, which only receives the version here,
         * then lets the subclass set it up for its kind of request.
         */
        fun createRefreshPaging(): ActualType {
            val paging: ActualType = createCopy()
            paging.prepareRefresh()
            return paging
        }

        fun createLoadMorePaging(): ActualType {
            val paging: ActualType = createCopy()
            paging.prepareLoadMore()
            return paging
        }

        fun createReloadPaging(): ActualType {
            val paging: ActualType = createCopy()
            paging.prepareReload()
            return paging
        }

        private fun createCopy(): ActualType {
            val paging: ActualType = newInstance()
            paging.version = version
            return paging
        }

        abstract fun prepareRefresh()
        abstract fun prepareLoadMore()
        abstract fun prepareReload()
        abstract fun newInstance(): ActualType
        /**
         * Called on the shared paging with the response's paging copy, so the subclass can update
         * its state from the loaded data.
         */
        fun bindData(data: DataType, dataPaging: ActualType) {
            applyData(data, dataPaging)
        }

        abstract fun applyData(data: DataType, paging: ActualType)
        /**
         * showError treats the value 2 as "no more data" and shows the delegate's no-more state.
         */
        abstract val statusCode: Int
    }

    /**
     * Wraps a failure together with the paging of the failed request, so showError can check that
     * request's version.
     */
    class PagingException(val actual: Throwable, val paging: Paging<*, *>) : Exception(actual.message, actual)

    /**
     * Bumping first makes every response still in flight carry an older version, so it is ignored
     * when it arrives.
     */
    fun reload() {
        paging.bumpVersion()
        requestPage(paging.createReloadPaging())
    }

    override fun showLoading(callback: StateCallback?) {
        // A status spinner covers only an empty list that is not loading more; otherwise existing
        // rows, or the load-more footer, stay in view.
        if (!hasNoItems() || delegate.isLoadingMore) {
            statusView().hide()
        } else {
            statusView().showLoading(callback)
        }
    }

    override fun showSuccess(callback: StateCallback?) {
        // With items present the status layer is hidden rather than shown as success.
        if (!hasNoItems()) {
            super.hideStatus()
        } else {
            super.showSuccess(callback)
        }
    }

    /**
     * Runs immediately when a host activity exists or the hub is already attached; otherwise it
     * waits for onFragmentReady. It does nothing if the host fragment is not a FragmentHost or has
     * no FragmentLifecycleHub.
     */
    fun showError(t: Throwable, callback: StateCallback? = null) {
        var dataPaging: Paging<*, *>? = null
        val activity = hostActivity()
        if (activity != null) {
            if (t is PagingException) {
                t.actual
                dataPaging = t.paging
            }
            // E.g. a refresh has bumped the version to 3 and an error from a version 2 load
            // arrives: it is dropped. Errors not wrapped in PagingException skip this check.
            if (dataPaging != null && paging.version != dataPaging.version) {
                // Ignore old error
                return
            }
            if (delegate.isLoadingMore) {
                delegate.finishLoadMore()
            }
            if (dataPaging != null && dataPaging.statusCode == 2) {
                delegate.showNoMore()
            }
            // Full-screen error only for an empty list, with the network-error variant when
            // NetworkChecker reports no connection; with items present the status layer hides and
            // the rows stay.
            if (hasNoItems()) {
                val checker = NetworkChecker(AppHolder.application())
                if (checker.isConnected) {
                    statusView().showError(callback)
                } else {
                    statusView().showNetworkError(callback)
                }
            } else {
                statusView().hide()
            }
        } else {
            val host = hostFragment()
            if (host !is FragmentHost) {
                return
            }
            val hub = (host as ArchFragment).components().find(FragmentLifecycleHub::class.java)
            if (hub == null) {
                return
            }
            if (!hub!!.isAttached) {
                // The callback unregisters itself first so it runs once; the version check happens
                // at that later time, so a refresh started in between will discard this error.
                hub.addCallback(object : FragmentCallback {
                    override fun onFragmentReady(fragment: ArchFragment, savedInstanceState: Bundle?) {
                        hub.removeCallback(this)

                        var dataPaging: Paging<*, *>? = null
                        if (t is PagingException) {
                            t.actual
                            dataPaging = t.paging
                        }
                        if (dataPaging != null && paging.version != dataPaging.version) {
                            // Ignore old error
                            return
                        }
                        if (delegate.isLoadingMore) {
                            delegate.finishLoadMore()
                        }
                        if (dataPaging != null && dataPaging.statusCode == 2) {
                            delegate.showNoMore()
                        }
                        if (hasNoItems()) {
                            val checker = NetworkChecker(AppHolder.application())
                            if (checker.isConnected) {
                                statusView().showError(callback)
                            } else {
                                statusView().showNetworkError(callback)
                            }
                        } else {
                            statusView().hide()
                        }
                    }
                })
                return
            }
            // Hub already attached: same handling as the activity path, run now.
            var dataPaging: Paging<*, *>? = null
            if (t is PagingException) {
                t.actual
                dataPaging = t.paging
            }
            if (dataPaging != null && paging.version != dataPaging.version) {
                // Ignore old error
                return
            }
            if (delegate.isLoadingMore) {
                delegate.finishLoadMore()
            }
            if (dataPaging != null && dataPaging.statusCode == 2) {
                delegate.showNoMore()
            }
            if (hasNoItems()) {
                val checker = NetworkChecker(AppHolder.application())
                if (checker.isConnected) {
                    statusView().showError(callback)
                } else {
                    statusView().showNetworkError(callback)
                }
            } else {
                statusView().hide()
            }
        }
    }

    /**
     * A null data is ignored. A null dataPaging marks data not tied to a paged request: it always
     * replaces the list, is never counted as empty and skips the version check.
     */
    fun showContent(data: DataType?,
                    dataPaging: PagingType?,
                    canLoadMore: Boolean = false,
                    callback: StateCallback? = null) {
        val activity = hostActivity()
        if (activity != null) {
            if (data == null) {
                return
            }
            if (dataPaging != null) {
                if (paging.version != dataPaging.version) {
                    // Ignore old data
                    return
                }
                // Paging state is updated before the list, and only for responses that passed the
                // version check.
                paging.bindData(data, dataPaging)
            }
            val isEmpty = dataPaging != null && isEmptyResult(data)
            val list: List<*>? = extractList(data)
            // E.g. a refresh response with code 1 replaces the list and one with code 2 appends to
            // it; a null list with code 2, or any other code, leaves the adapter untouched.
            val loadWay: Int = if (dataPaging == null) 1 else getResultCode(data)
            // 1 replaces the list, 2 appends to it
            when (loadWay) {
                1 -> delegate.setData(list, isEmpty)
                2 -> if (list != null) delegate.appendData(list)
            }
            if (delegate.isLoadingMore) {
                delegate.finishLoadMore()
            }
            // An empty paged result only ends the refresh; otherwise canLoadMore decides whether
            // load more stays enabled.
            if (isEmpty) {
                delegate.finishRefresh()
            } else {
                delegate.setHasMore(canLoadMore)
            }
            // Checked after the adapter update, so the empty view reflects the list as it now
            // stands.
            if (hasNoItems()) {
                statusView().showEmpty(callback)
            } else {
                statusView().hide()
            }
        } else {
            val host = hostFragment()
            if (host !is FragmentHost) {
                return
            }
            val hub = (host as ArchFragment).components().find(FragmentLifecycleHub::class.java)
            if (hub == null) {
                return
            }
            if (!hub!!.isAttached) {
                // data and dataPaging are captured here, and the version is compared only when the
                // fragment becomes ready.
                hub.addCallback(object : FragmentCallback {
                    override fun onFragmentReady(fragment: ArchFragment, savedInstanceState: Bundle?) {
                        hub.removeCallback(this)
                        if (data == null) {
                            return
                        }
                        if (dataPaging != null) {
                            if (paging.version != dataPaging.version) {
                                // Ignore old data
                                return
                            }
                            paging.bindData(data, dataPaging)
                        }
                        val isEmpty = dataPaging != null && isEmptyResult(data)
                        val list: List<*>? = extractList(data)
                        val loadWay: Int = if (dataPaging == null) 1 else getResultCode(data)
                        // 1 replaces the list, 2 appends to it
                        when (loadWay) {
                            1 -> delegate.setData(list, isEmpty)
                            2 -> if (list != null) delegate.appendData(list)
                        }
                        if (delegate.isLoadingMore) {
                            delegate.finishLoadMore()
                        }
                        if (isEmpty) {
                            delegate.finishRefresh()
                        } else {
                            delegate.setHasMore(canLoadMore)
                        }
                        if (hasNoItems()) {
                            statusView().showEmpty(callback)
                        } else {
                            statusView().hide()
                        }
                    }
                })
                return
            }
            // Hub attached: the same steps as the activity path, run now.
            if (data == null) {
                return
            }
            if (dataPaging != null) {
                if (paging.version != dataPaging.version) {
                    // Ignore old data
                    return
                }
                paging.bindData(data, dataPaging)
            }
            val isEmpty = dataPaging != null && isEmptyResult(data)
            val list: List<*>? = extractList(data)
            val loadWay: Int = if (dataPaging == null) 1 else getResultCode(data)
            // 1 replaces the list, 2 appends to it
            when (loadWay) {
                1 -> delegate.setData(list, isEmpty)
                2 -> if (list != null) delegate.appendData(list)
            }
            if (delegate.isLoadingMore) {
                delegate.finishLoadMore()
            }
            if (isEmpty) {
                delegate.finishRefresh()
            } else {
                delegate.setHasMore(canLoadMore)
            }
            if (hasNoItems()) {
                statusView().showEmpty(callback)
            } else {
                statusView().hide()
            }
        }
    }

    /**
     * Ends any load more first, then bumps the version so that load's response, arriving later, is
     * discarded.
     */
    private fun onRefresh() {
        if (delegate.isLoadingMore) {
            delegate.finishLoadMore()
        }
        paging.bumpVersion()
        requestPage(paging.createRefreshPaging())
    }

    /**
     * Mirrors onRefresh: a running refresh is ended and its pending response becomes stale.
     */
    private fun onLoadMore() {
        if (delegate.isRefreshing) {
            delegate.finishRefresh()
        }
        paging.bumpVersion()
        requestPage(paging.createLoadMorePaging())
    }

    private fun hasNoItems(): Boolean {
        // Emptiness is judged from the adapter's current rows, not from the last response.
        return delegate.adapter.data.isEmpty()
    }

    init {
        this.delegate = refreshLoadMoreDelegate
        this.paging = paging
        // Registers the delegate's triggers, so user refresh and load-more gestures go through the
        // version bump above.
        delegate.setOnRefresh { onRefresh() }
        delegate.setOnLoadMore { onLoadMore() }
    }
}
