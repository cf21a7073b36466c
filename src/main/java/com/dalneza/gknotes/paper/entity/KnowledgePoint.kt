/*
 * A knowledge point as the server sends it, read by Gson by its JSON names.
 */
package com.dalneza.gknotes.paper.entity

import com.google.gson.annotations.SerializedName

data class KnowledgePoint(
    @SerializedName("uid") val uid: String,
    @SerializedName("name") val name: String?,
    @SerializedName("content") val content: String?
)
