/*
 * Maps each paper request to its endpoint and query parameters and returns the parsed entity.
 * ApiClient reports failures by throwing, so callers run these calls off the main thread, as the
 * fragments do through load.
 */
package com.dalneza.gknotes.paper.data.repository

import com.dalneza.base.net.ApiClient
import com.dalneza.gknotes.paper.entity.HomeData
import com.dalneza.gknotes.paper.entity.KnowledgePoint
import com.dalneza.gknotes.paper.entity.Question
import com.dalneza.gknotes.paper.entity.SearchResult

/** The paper data on the app's server; each call blocks until it answers. */
class PaperRepository {

    fun home(): HomeData = ApiClient.get("/api/home", HomeData::class.java)

    fun question(uid: String): Question = ApiClient.get("/api/question", Question::class.java, mapOf("uid" to uid))

    /**
     * HttpUrl URL-encodes the keyword as a query parameter.
     */
    fun searchKnowledgePoints(keyword: String): SearchResult =
        ApiClient.get("/api/knowledge/search", SearchResult::class.java, mapOf("keyword" to keyword))

    fun knowledgePoint(uid: String): KnowledgePoint =
        ApiClient.get("/api/knowledge/point", KnowledgePoint::class.java, mapOf("uid" to uid))
}
