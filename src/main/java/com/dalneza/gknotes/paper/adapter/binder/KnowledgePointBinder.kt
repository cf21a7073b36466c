/*
 * Binds a knowledge point search hit into an item_knowledge_point row, showing only its name.
 */
package com.dalneza.gknotes.paper.adapter.binder

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalneza.gknotes.paper.R
import com.dalneza.gknotes.paper.entity.SearchResult
import com.github.landatro.brvah.multitype.ItemViewBinder

/** A knowledge point search result row. */
class KnowledgePointBinder : ItemViewBinder<SearchResult.Item, BaseViewHolder>(R.layout.item_knowledge_point) {

    override fun onBindViewHolder(holder: BaseViewHolder, item: SearchResult.Item, position: Int, count: Int) {
        // Only the name is shown; this binder never reads the uid.
        holder.setText(R.id.nameTv, item.name)
    }
}
