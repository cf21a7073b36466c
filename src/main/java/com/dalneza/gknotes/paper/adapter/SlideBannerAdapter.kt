/*
 * Renders each slide question as one banner page built in code, a full-size white-on-blue TextView
 * with the question's type name above its title. Tapping the page opens the question detail screen
 * for that question's uid.
 */
package com.dalneza.gknotes.paper.adapter

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dalneza.gknotes.paper.activity.PracticeQuestionDetailActivity
import com.dalneza.gknotes.paper.entity.SlideQuestion
import com.youth.banner.adapter.BannerAdapter
import me.zephyr.arch.host.FragmentHost

/** A banner page a question, with its type and title; a tap opens the question. */
class SlideBannerAdapter(@Suppress("UNUSED_PARAMETER") fragment: FragmentHost, items: List<SlideQuestion>) :
    BannerAdapter<SlideQuestion, SlideBannerAdapter.Holder>(items) {

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * The page view is created here rather than inflated, so its look comes only from these
     * setters; the padding is in pixels.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): Holder {
        val textView = TextView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            gravity = Gravity.CENTER
            setPadding(32, 16, 32, 16)
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.rgb(0x2E, 0x7D, 0xFF))
            textSize = 16f
        }
        return Holder(textView)
    }

    override fun onBindView(holder: Holder, data: SlideQuestion, position: Int, size: Int) {
        // A missing type name or title is dropped, so a question with only a title shows one line.
        holder.textView.text = listOfNotNull(data.typeName, data.title).joinToString("\n")
        holder.textView.setOnClickListener {
            PracticeQuestionDetailActivity.launch(it.context, data.uid)
        }
    }
}
