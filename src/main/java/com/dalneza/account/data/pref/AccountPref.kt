/*
 * Stores the signed-in account's fields as Kotpref-backed shared preferences in the file named by
 * kotprefName. Each property reads and writes its own key.
 */
package com.dalneza.account.data.pref

import com.chibatching.kotpref.KotprefModel

object AccountPref:KotprefModel(){

    override val kotprefName="gknotes_account"


    var uid:String? by nullableStringPref(key = "uid")

    var   username:String? by nullableStringPref(key = "username")

    var   nickname:String? by nullableStringPref(key = "nickname")

    var   avatar:String? by nullableStringPref(key = "avatar")

    var lastLoginFormatTime:String? by nullableStringPref(key = "last_login_format_time")

    var   cookie:String? by nullableStringPref(key = "cookie")

    /**
     * Unlike the other fields this one is non-null and reads 0 until a value has been written.
     */
    var loginType:Int by intPref(0, "login_type")

    var profileExamTime:String? by nullableStringPref(key = "profile_exam_time")
}
