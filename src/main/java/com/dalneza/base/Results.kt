package com.dalneza.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.Executor
import java.util.concurrent.Executors

private val background: Executor = Executors.newCachedThreadPool()

/** Hands each result to success or, when it failed, to error. */
fun <T> LiveData<Result<T>>.observeResult(owner: LifecycleOwner, success: (T) -> Unit, error: (Throwable) -> Unit = {}) {
    observe(owner) { it.fold(success, error) }
}

/** Runs the load off the main thread and posts its result, or its failure. */
fun <T> MutableLiveData<Result<T>>.load(executor: Executor = background, block: () -> T) {
    executor.execute { postValue(runCatching(block)) }
}
