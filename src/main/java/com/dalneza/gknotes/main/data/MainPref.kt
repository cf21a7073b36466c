package com.dalneza.gknotes.main.data

import com.chibatching.kotpref.KotprefModel

object MainPref : KotprefModel() {

    /**
     * The key string carries a version number; changing it changes the stored key.
     */
    override val kotprefName: String = "gknotes_main"

    var firstRun by booleanPref(true, "first_run")

    var launchCount by intPref(0, "launch_count")

    var noEvaluationAnymore by booleanPref(false, "no_evaluation_anymore")

    var userAgreeProtocol by booleanPref(false, "userAgreeProtocol")

    var latestVersionInfoDisplayed by booleanPref(false, "latestVersionInfoDisplayed1.3.8")
}
