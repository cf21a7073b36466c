package com.dalneza.gknotes.paper.entity

import com.google.gson.annotations.SerializedName

/** What the home list shows, in its order. */
data class HomeData(
    @SerializedName("countdown") val countdown: CountdownItem?,
    @SerializedName("slides") val slides: SlideGroup?,
    @SerializedName("practice") val practice: PracticeSlide?
)
