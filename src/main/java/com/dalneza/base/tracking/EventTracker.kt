package com.dalneza.base.tracking

import com.dalneza.base.stat.StatAgent

/** Clicks worth counting, each under its own event. */
object EventTracker {

    fun onUserProtocolClick() {
        StatAgent.onEvent("user_protocol_click")
    }

    fun onPrivacyPolicyClick() {
        StatAgent.onEvent("privacy_policy_click")
    }
}
