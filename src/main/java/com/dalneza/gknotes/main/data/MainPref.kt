package com.dalneza.gknotes.main.data

import com.c.a.d_2
import com.github.landatro.a.a_2

object MainPref : d_2() {

    /**
     * The key string carries a version number; changing it changes the key passed to a_2.a.
     */
    override fun e(): String = "gknotes_main"

    var firstRun by a(true, "first_run")

    var launchCount by a(0, "launch_count")

    var noEvaluationAnymore by a(false, "no_evaluation_anymore")

    var userAgreeProtocol by a(false, "userAgreeProtocol")

    var latestVersionInfoDisplayed by a(false, a_2.a("latestVersionInfoDisplayed1.3.8"))
}
