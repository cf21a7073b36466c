package com.github.landatro.social.qq

/** A failed QQ login: the result code, QQ's own code and a message. */
class QqAuthException(val code: Int, val subCode: Int, message: String?, cause: Throwable?) : Exception(message, cause)
