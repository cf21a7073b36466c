package com.dalneza.gknotes.main.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.dalneza.gknotes.main.R
import me.zephyr.arch.app.ArchFragment

/** The home screen's root fragment. */
@Route(path = "/main/main_f")
class MainFragment : ArchFragment() {

    override fun getLayoutId() = R.layout.fragment_main
}
