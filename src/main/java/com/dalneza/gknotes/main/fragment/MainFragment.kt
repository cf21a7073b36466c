/*
 * Shows the home list: a multi-type RecyclerView whose rows are the countdown, the slide group and
 * the practice slides from one home request. The adapter and the observer are set up first, then
 * the load runs on the shared background pool and its posted result replaces the adapter's data.
 */
package com.dalneza.gknotes.main.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalneza.base.load
import com.dalneza.base.observeResult
import com.dalneza.gknotes.main.R
import com.dalneza.gknotes.paper.adapter.binder.GaoKaoDayBinder
import com.dalneza.gknotes.paper.adapter.binder.PracticeSlideBinder
import com.dalneza.gknotes.paper.adapter.binder.SlidesBinder
import com.dalneza.gknotes.paper.data.repository.PaperRepository
import com.dalneza.gknotes.paper.entity.CountdownItem
import com.dalneza.gknotes.paper.entity.HomeData
import com.dalneza.gknotes.paper.entity.PracticeSlide
import com.dalneza.gknotes.paper.entity.SlideGroup
import com.github.landatro.brvah.multitype.MultiTypeAdapter
import me.zephyr.arch.app.ArchFragment

/** The home screen's root fragment: the countdown, the slides and the practice slides. */
@Route(path = "/main/main_f")
class MainFragment : ArchFragment() {
    /**
     * Lives as long as the fragment, so a recreated view first gets the last result again and then
     * a fresh load.
     */
    private val home = MutableLiveData<Result<HomeData>>()

    override fun getLayoutId() = R.layout.fragment_main

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = MultiTypeAdapter(ArrayList())
        // Classes are matched in this order, and an item of an unregistered class makes the
        // adapter throw.
        adapter.register(CountdownItem::class.java, GaoKaoDayBinder(this))
        adapter.register(SlideGroup::class.java, SlidesBinder(this))
        adapter.register(PracticeSlide::class.java, PracticeSlideBinder(this))
        view.findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        // listOfNotNull drops any section the server left out and keeps the rest in order. A
        // failure falls to the default error handler, which does nothing.
        home.observeResult(viewLifecycleOwner, success = {
            adapter.replaceData(listOfNotNull(it.countdown, it.slides, it.practice))
        })
        home.load { PaperRepository().home() }
    }
}
