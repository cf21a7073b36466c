/*
 * Declares the account operations that other modules call through ARouter, with a companion object
 * that resolves the implementation by route path.
 */
package com.dalneza.base.router.account

import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter
import io.reactivex.Completable

interface AccountService: IProvider {

    /**
     * 获取当前登录用户
     */
    fun getAccountInfo(): AccountInfo?

    /**
     * 注销
     */
    fun logout()

    /**
     * 获取Cookie
     */
    fun getCookie(): String?

    /**
     * 保存Cookie
     */
    fun setCookie(cookie: String?)

    /**
     * 获取自己所处合格考的信息
     */
    fun getProfileExamTime(): String?

    /**
     * 刷新个人信息
     */
    fun refreshUserInfo(): Completable


    companion object ServiceLocator {
        /**
         * Looks up the provider on every access and yields null if the route does not resolve to
         * an AccountService.
         */
        val service: AccountService?
            get() = ARouter.getInstance().build("/account/router/account_info").navigation() as? AccountService
    }
}
