/*
 * The home list's practice section. The items field is null when the server leaves it out.
 */
package com.dalneza.gknotes.paper.entity

import com.google.gson.annotations.SerializedName

/** The home list's practice slides, as the server sends them. */
data class PracticeSlide(@SerializedName("items") val items: List<Item>?) {

    /**
     * Same fields as SlideQuestion, but every one is nullable, uid included.
     */
    data class Item(
        @SerializedName("uid") val uid: String?,
        @SerializedName("title") val title: String?,
        @SerializedName("content") val content: String?,
        @SerializedName("score") val score: Double?,
        @SerializedName("type_name") val typeName: String?,
        @SerializedName("answer") val answer: String?,
        @SerializedName("analysis") val analysis: String?
    )
}
