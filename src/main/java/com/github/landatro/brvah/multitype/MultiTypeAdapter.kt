/*
 * Lets one quick adapter show items of several classes. Each registered class gets a view type
 * equal to its registration index, and that index picks the binder that creates and binds the
 * holder.
 */
package com.github.landatro.brvah.multitype

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A list of items of several classes, each class drawn by the binder registered for it. */
class MultiTypeAdapter(data: MutableList<Any>) : BaseQuickAdapter<Any, BaseViewHolder>(0, data) {
    private val types = mutableListOf<Class<*>>()
    private val binders = mutableListOf<ItemViewBinder<Any, BaseViewHolder>>()

    /** Registers the binder that draws items of the class. */
    @Suppress("UNCHECKED_CAST")
    fun <T> register(type: Class<T>, binder: ItemViewBinder<T, out BaseViewHolder>) {
        types.add(type)
        binders.add(binder as ItemViewBinder<Any, BaseViewHolder>)
    }

    override fun getDefItemViewType(position: Int): Int {
        val item = data[position]
        // The first registered class the item is an instance of wins, so a superclass registered
        // before a subclass takes the subclass's items too.
        val type = types.indexOfFirst { it.isInstance(item) }
        check(type >= 0) { "no binder for ${item.javaClass.name}" }
        return type
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        binders[viewType].onCreateViewHolder(context, parent)

    override fun convert(holder: BaseViewHolder, item: Any) {
        // The header rows are subtracted so that position counts within the data, and count is the
        // data size.
        binders[holder.itemViewType].onBindViewHolder(holder, item, holder.adapterPosition - headerLayoutCount, data.size)
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        binders.getOrNull(holder.itemViewType)?.onViewRecycled(holder)
    }
}
