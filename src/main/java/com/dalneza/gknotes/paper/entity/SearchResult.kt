package com.dalneza.gknotes.paper.entity

import com.google.gson.annotations.SerializedName

/** The knowledge points found for a keyword. */
data class SearchResult(
    @SerializedName("keyword") val keyword: String?,
    @SerializedName("items") val items: List<Item>?
) {
    data class Item(@SerializedName("uid") val uid: String?, @SerializedName("name") val name: String?)
}
