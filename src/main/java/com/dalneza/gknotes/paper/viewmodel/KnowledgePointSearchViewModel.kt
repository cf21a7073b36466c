package com.dalneza.gknotes.paper.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalneza.base.load
import com.dalneza.gknotes.paper.data.repository.PaperRepository
import com.dalneza.gknotes.paper.entity.SearchResult
import java.util.concurrent.Executors

class KnowledgePointSearchViewModel(private val repository: PaperRepository) : ViewModel() {
    /** One search at a time, so results come in the order of the keywords. */
    private val executor = Executors.newSingleThreadExecutor()
    private val searchResult = MutableLiveData<Result<SearchResult>>()

    val result: LiveData<Result<SearchResult>>
        get() = searchResult

    /** An empty keyword gives an empty result without asking the server. */
    fun search(keyword: String) {
        searchResult.load(executor) {
            if (keyword.isEmpty()) SearchResult(keyword, emptyList()) else repository.searchKnowledgePoints(keyword)
        }
    }

    override fun onCleared() {
        executor.shutdown()
    }
}
