package com.dalneza.account.data.pref

import com.c.a.d_2

object AccountPref:d_2(){

    override fun e()="gknotes_account"


    /**
     * A non-null uid is what AccountServiceImpl treats as a logged-in user.
     */
    var uid:String? by a(key = "uid")

    var   username:String? by a(key = "username")

    var   nickname:String? by a(key = "nickname")

    var   avatar:String? by a(key = "avatar")

    var lastLoginFormatTime:String? by a(key = "last_login_format_time")

    var   cookie:String? by a(key = "cookie")

    /**
     * Unlike the other fields, this one is a non-null Int; 0 is passed along with its key.
     */
    var loginType:Int by a(0, "login_type")

    var profileExamTime:String? by a(key = "profile_exam_time")
}
