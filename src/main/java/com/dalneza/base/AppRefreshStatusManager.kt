/*
 * Adapts the generic RefreshStatusManager to this app's RefreshData and PagingParams types,
 * starting from a new PagingParams. Page requests go to the onRequestData lambda. Each result is
 * judged empty through isEmpty, and its list is taken from returnList and its code from
 * resultCode.statusCode.
 */
package com.dalneza.base

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import me.zephyr.arch.widget.refresh.RefreshLoadMoreDelegate
import me.zephyr.arch.widget.refresh.RefreshStatusManager
import me.zephyr.arch.widget.state.StateCallback

class AppRefreshStatusManager(
    fragment: Fragment? = null,
    activity: FragmentActivity? = null,
    autoRefresh: Boolean = true,
    emptyLayoutId: Int = me.zephyr.arch.R.layout.layout_empty,
    view: View? = null,
    claim: Boolean = true,
    stateCallback: StateCallback? = null,
    delegate: RefreshLoadMoreDelegate,
    private val onRequestData: (PagingParams) -> Unit
) : RefreshStatusManager<RefreshData, PagingParams>(
    fragment,
    activity,
    autoRefresh,
    emptyLayoutId,
    view,
    claim,
    stateCallback,
    delegate,
    PagingParams()
) {

    /**
     * Passes the paging state chosen by the base class to the caller's lambda without changing it.
     */
    override fun requestPage(paging: PagingParams) = onRequestData(paging)

    override fun isEmptyResult(data: RefreshData): Boolean = data.isEmpty()

    override fun extractList(data: RefreshData): List<*> = data.returnList

    override fun getResultCode(data: RefreshData): Int = data.resultCode.statusCode
}
