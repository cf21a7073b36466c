/*
 * Keeps paper settings in a store named gknotes_paper, with one flag that defaults to true.
 */
package com.dalneza.gknotes.paper.data

import com.chibatching.kotpref.KotprefModel

/**
 * SharedPreferences
 */
object PaperPref : KotprefModel() {

    override val kotprefName: String = "gknotes_paper"

    // 是否第一次查看习题
    var isFirstShowPracticeList by booleanPref(true, "isFirstShowPracticeList")

}
