/*
 * Fetches the signed-in member's profile on an IO thread and copies each field into AccountPref
 * before emitting it. Nothing is sent until the returned Observable is subscribed.
 */
package com.dalneza.account.data.repository

import com.dalneza.account.data.pref.AccountPref
import com.dalneza.base.net.ApiClient
import com.google.gson.annotations.SerializedName
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

class AccountRepository {

    /**
     * The signed-in member's info from the server, asked for with the stored cookie, and stored in
     * AccountPref. An unknown or missing cookie ends in an error.
     */
    fun getMemberInfo(): Observable<MemberInfo> = Observable.fromCallable {
        // ApiClient.get blocks and throws on a non-2xx status or a parse failure, and fromCallable
        // turns that into the stream's error, so AccountPref keeps its old values when the fetch
        // fails.
        val info = ApiClient.get("/api/member/info", MemberInfo::class.java, cookie = AccountPref.cookie)
        AccountPref.uid = info.uid
        AccountPref.username = info.username
        AccountPref.nickname = info.nickname
        AccountPref.avatar = info.avatar
        AccountPref.loginType = info.loginType
        AccountPref.lastLoginFormatTime = info.lastLoginFormatTime
        AccountPref.profileExamTime = info.profileExamTime
        info
    }.subscribeOn(Schedulers.io())

    /**
     * Gson fills these by their JSON names; a field missing from the body stays null, and
     * loginType stays 0.
     */
    data class MemberInfo(
        @SerializedName("uid") val uid: String?,
        @SerializedName("username") val username: String?,
        @SerializedName("nickname") val nickname: String?,
        @SerializedName("avatar") val avatar: String?,
        @SerializedName("login_type") val loginType: Int,
        @SerializedName("last_login_format_time") val lastLoginFormatTime: String?,
        @SerializedName("profile_exam_time") val profileExamTime: String?
    )
}
