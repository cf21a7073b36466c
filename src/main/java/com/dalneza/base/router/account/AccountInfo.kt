package com.dalneza.base.router.account

/** The signed-in user. */
data class AccountInfo(
    val uid: String,
    val username: String,
    val nickname: String,
    val avatar: String?,
    val loginType: Int
)
