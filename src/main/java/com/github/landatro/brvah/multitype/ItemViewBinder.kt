package com.github.landatro.brvah.multitype

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** Draws the items of one class in a MultiTypeAdapter, each in a holder of the layout. */
abstract class ItemViewBinder<T, VH : BaseViewHolder>(private val layoutId: Int) {

    /** A holder of the binder's layout. */
    @Suppress("UNCHECKED_CAST")
    open fun onCreateViewHolder(context: Context, parent: ViewGroup): VH =
        BaseViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false)) as VH

    /** Shows the item, at its position among count items, in the holder. */
    abstract fun onBindViewHolder(holder: VH, item: T, position: Int, count: Int)

    /** The holder is recycled. */
    open fun onViewRecycled(holder: VH) {}
}
