package com.dalneza.base.stat

import com.github.landatro.logger.Logger

/** The app's usage statistics: each event goes to the app's log as "stat: <event>". */
object StatAgent {

    fun onAppStart() {
        onEvent("app_start")
    }

    fun onAgreementAccepted() {
        onEvent("agreement_accepted")
    }

    fun onEvent(event: String) {
        Logger.i("stat: $event")
    }
}
