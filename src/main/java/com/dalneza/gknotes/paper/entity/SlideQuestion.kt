package com.dalneza.gknotes.paper.entity

import com.google.gson.annotations.SerializedName

/** A question on a slide. */
data class SlideQuestion(
    @SerializedName("uid") val uid: String,
    @SerializedName("title") val title: String?,
    @SerializedName("content") val content: String?,
    @SerializedName("score") val score: Double?,
    @SerializedName("type_name") val typeName: String?,
    @SerializedName("answer") val answer: String?,
    @SerializedName("analysis") val analysis: String?
)

/** The home list's slides. */
data class SlideGroup(@SerializedName("items") val items: List<SlideQuestion>)
