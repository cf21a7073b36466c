/*
 * Tests AccountService against the local StudyServer that ServerRule starts, with AccountPref
 * cleared before each test. Account info is read from prefs and logout clears the sign-in.
 * refreshUserInfo fills prefs from the server for a known cookie and fails for an unknown one.
 */
package com.dalneza.account

import com.dalneza.account.data.pref.AccountPref
import com.dalneza.base.router.account.AccountInfo
import com.dalneza.base.router.account.AccountService
import com.dalneza.gknotes.ServerRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountServiceTest {

    @get:Rule
    val serverRule = ServerRule()

    private val service: AccountService
        get() = AccountService.service!!

    @Before
    fun setUp() {
        AccountPref.clear()
    }

    @Test
    fun answersFromPrefsAndLogoutClearsTheSignIn() {
        // Cleared prefs give no account.
        assertNull(service.getAccountInfo())
        AccountPref.uid = "u7"
        AccountPref.nickname = "小红"
        AccountPref.avatar = "a.png"
        AccountPref.loginType = 2
        service.setCookie("sessionid=1")
        // The second field comes back empty because none of the prefs set here fills it.
        assertEquals(AccountInfo("u7", "", "小红", "a.png", 2), service.getAccountInfo())
        assertEquals("sessionid=1", service.getCookie())

        service.logout()

        assertNull(service.getAccountInfo())
        assertNull(AccountPref.nickname)
        assertNull(service.getCookie())
        // Logout clears the nickname and cookie but keeps the avatar.
        assertEquals("a.png", AccountPref.avatar)
    }

    @Test
    fun refreshUserInfoStoresWhatTheServerSendsForTheCookie() {
        service.setCookie("sessionid=9f2c41")
        service.refreshUserInfo().blockingAwait()

        // These values are what the local server answers for this cookie.
        assertEquals(AccountInfo("u1001", "13800000001", "小明", null, 1), service.getAccountInfo())
        assertEquals("2027-06-07", service.getProfileExamTime())
    }

    @Test
    fun refreshUserInfoErrsForAnUnknownCookie() {
        service.setCookie("sessionid=unknown")
        assertThrows(Exception::class.java) { service.refreshUserInfo().blockingAwait() }
        // A failed refresh leaves no account behind.
        assertNull(service.getAccountInfo())
    }
}
