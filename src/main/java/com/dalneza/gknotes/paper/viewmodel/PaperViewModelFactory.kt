/*
 * Builds the paper view models on one shared PaperRepository. The factory itself is a lazily
 * created singleton, reached only through getInstance.
 */
package com.dalneza.gknotes.paper.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dalneza.gknotes.paper.data.repository.PaperRepository

class PaperViewModelFactory private constructor(private val repository: PaperRepository) : ViewModelProvider.Factory {

    /**
     * Only KnowledgePointSearchViewModel is known, and any other class throws, so each new view
     * model needs its own branch here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        KnowledgePointSearchViewModel::class.java -> KnowledgePointSearchViewModel(repository) as T
        else -> throw IllegalArgumentException("unknown view model $modelClass")
    }

    companion object {
        private val factory by lazy { PaperViewModelFactory(PaperRepository()) }

        fun getInstance(): PaperViewModelFactory = factory
    }
}
