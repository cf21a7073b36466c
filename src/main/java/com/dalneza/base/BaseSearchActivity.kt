package com.dalneza.base

import android.os.Bundle
import androidx.appcompat.widget.SearchView
import com.dalneza.gknotes.base.R
import me.zephyr.arch.activity.BaseActivity

/** A screen with a search box (R.id.searchView) that hands each change and each submit on. */
abstract class BaseSearchActivity : BaseActivity(), SearchView.OnQueryTextListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(this)
    }
}
