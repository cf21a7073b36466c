package com.github.landatro.social.qq

import com.github.landatro.social.AuthToken

/** A QQ sign-in: the user's openid, the token, its lifetime in seconds and its expiry. */
class QqAuthToken(
    val openid: String,
    accessToken: String,
    val expiresIn: Long,
    expiresTime: Long
) : AuthToken(openid, accessToken, expiresTime)
