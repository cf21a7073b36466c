/*
 * Shows a fixed set of share targets in a RecyclerView adapter and binds each item's icon and text
 * into the item_share layout.
 */
package com.dalneza.base.widget

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalneza.gknotes.base.R

class ShareAdapter:BaseQuickAdapter<ShareItem,BaseViewHolder>(R.layout.item_share){

    init {
        // Five targets are set in this order at construction. The weibo entry passes null as its
        // fourth argument, where the others pass a string.
        setList(
            listOf(
                ShareItem(R.string.share_wechat, R.drawable.ic_share_wechat, "wechat",
                    "session"
                ),
                ShareItem(R.string.share_moments, R.drawable.ic_share_moments, "wechat",
                    "timeline"
                ),
                ShareItem(R.string.share_qq, R.drawable.ic_share_qq, "qq",
                    "session"
                ),
                ShareItem(R.string.share_qzone, R.drawable.ic_share_qzone, "qq",
                    "qzone"
                ),
                ShareItem(R.string.share_weibo, R.drawable.ic_share_weibo, "weibo", null)

            )
        )
    }
    override fun convert(holder: BaseViewHolder, item: ShareItem) {
       convertItem(holder,item)
    }
    /**
     * Binds only the icon and text; the two trailing string arguments of ShareItem are not shown
     * in the row.
     */
    protected fun convertItem(helper: BaseViewHolder, item: ShareItem) {
        helper.setImageResource(R.id.iv_icon, item.iconRes)
        helper.setText(R.id.tv_title, item.text)
    }
}
