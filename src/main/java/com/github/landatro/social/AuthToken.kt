package com.github.landatro.social

import java.io.Serializable

/** A platform's sign-in: the user's id there and the access token with its expiry (epoch millis). */
open class AuthToken(
    val uid: String,
    val accessToken: String,
    val expiresTime: Long
) : Serializable
