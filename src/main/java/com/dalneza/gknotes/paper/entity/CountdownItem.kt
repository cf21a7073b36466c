package com.dalneza.gknotes.paper.entity

import com.google.gson.annotations.SerializedName

/** The home list's gaokao countdown: days left until the exam. */
data class CountdownItem(@SerializedName("days") val days: Int)
