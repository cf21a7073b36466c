/*
 * Implements AccountService on top of AccountPref and registers it with ARouter at the path the
 * service locator looks up. An AccountInfo is built only while a uid is stored, logout clears the
 * identity and cookie keys, and refresh hands off to the repository.
 */
package com.dalneza.account.router

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalneza.account.data.repository.AccountRepository
import com.dalneza.account.data.pref.AccountPref
import com.dalneza.base.router.account.AccountInfo
import com.dalneza.base.router.account.AccountService
import io.reactivex.Completable

@Route(path = "/account/router/account_info")
class AccountServiceImpl:AccountService{
    override fun refreshUserInfo(): Completable {
        // Runs getMemberInfo and discards every emitted item, so callers see only completion or an
        // error.
        return AccountRepository().getMemberInfo().ignoreElements()
    }

    override fun getAccountInfo(): AccountInfo? {
            val uid = AccountPref.uid
            return if (uid != null) {
                val username = AccountPref.username
                val nickname = AccountPref.nickname
                val avatar = AccountPref.avatar
                val loginType = AccountPref.loginType
                // A missing username or nickname becomes an empty string, while avatar stays
                // nullable.
                AccountInfo(uid, username ?: "", nickname ?: "", avatar, loginType)
            } else {
                null
            }
        }

    /**
     * Clearing uid makes getAccountInfo return null afterwards; avatar, loginType and
     * profileExamTime keep their stored values.
     */
    override fun logout() {
        AccountPref.uid = null
        AccountPref.username = null
        AccountPref.nickname = null
        AccountPref.cookie = null
    }

    override fun getCookie(): String? = AccountPref.cookie

    override fun setCookie(cookie: String?) {
            AccountPref.cookie = cookie
        }

    override fun getProfileExamTime(): String? = AccountPref.profileExamTime

    override fun init(context: Context?) {
    }
}
