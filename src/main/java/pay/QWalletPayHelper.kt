/*
 * Starts an in-app wallet payment through an SDK that is reached almost entirely by reflection,
 * and later passes the payment app's return Intent back to that SDK. startPay validates the bridge
 * arguments, resolves the factory and PayApi classes from lists of candidate names, obtains an
 * OpenApi instance, checks that the app is installed and supports the API, fills a PayApi object
 * field by field and hands it to execApi. The only shared state is the volatile appId, which
 * startPay writes just before execApi and which tryHandlePayIntent falls back to when the callback
 * scheme carries none. Before handleIntent sees the callback, its URI query parameters are merged
 * into the extras and empty result fields are padded.
 */
package pay

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.tencent.mobileqq.openpay.api.IOpenApiListener

import java.lang.reflect.Field
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * QQ 钱包支付接入：SDK（mqqopenpay.jar）中的类主要通过反射查找和调用。
 *   1. 依次尝试 com.tencent.mobileqq.openpay.*、com.tencent.open.apikit.* 等包名下的类。
 *   2. 必填：appId / bargainorId / tokenId / nonce / sig / serialNumber / callbackScheme；
 *      sigType 缺省为 HMAC-SHA1；timeStamp 统一转为 long；pubAcc / pubAccHint 缺省为空串。
 *   3. 创建 PayApi 并填字段，调用 PayApi.checkParams，再交给 OpenApi 实例的 execApi。
 *
 * 找不到 SDK 类时 startPay 返回 NO_SDK 错误，而不是崩溃。
 */
object QWalletPayHelper {

    /**
     * Candidate factory class names, tried in order by loadFirstClass, so the first one that loads
     * wins when several packages are present.
     */
    @Suppress("UNCHECKED_CAST")
    private val OPEN_API_FACTORY_CLASSES = listOf(
        "com.tencent.mobileqq.openpay.api.OpenApiFactory",
        "com.tencent.open.apikit.OpenApiFactory",
        "com.tencent.mqq.open.apikit.OpenApiFactory"
    )

    /**
     * Resolved separately from the factory list, so PayApi is taken from whichever of these names
     * loads first.
     */
    @Suppress("UNCHECKED_CAST")
    private val PAY_API_CLASSES = listOf(
        "com.tencent.mobileqq.openpay.data.pay.PayApi",
        "com.tencent.mobileqq.openpay.api.PayApi",
        "com.tencent.open.apikit.PayApi",
        "com.tencent.mqq.open.apikit.PayApi"
    )

    /**
     * Only API_NAME_PAY is read from this class, and if no name loads, the support check is
     * skipped rather than failing the payment.
     */
    @Suppress("UNCHECKED_CAST")
    private val OPEN_CONSTANTS_CLASSES = listOf(
        "com.tencent.mobileqq.openpay.constants.OpenConstants",
        "com.tencent.mobileqq.openpay.api.OpenConstants",
        "com.tencent.open.apikit.OpenConstants",
        "com.tencent.mqq.open.apikit.OpenConstants"
    )

    /**
     * Marked volatile so that a write in startPay is visible to a later tryHandlePayIntent on any
     * thread; it stays null until the first startPay reaches execApi.
     */
    @Volatile
    private var appId: String? = null

    /**
     * PaySuccess only means execApi returned without throwing, not that the payment completed; Err
     * codes used here are ARG, NO_SDK, SDK, NO_QQ, UNSUPPORTED, FIELD, PARAM and EXEC.
     */
    sealed class PayResult {
        object PaySuccess : PayResult()
        data class Err(val code: String, val message: String) : PayResult()
    }

    /**
     * 启动直接支付。
     * @param activity        当前 Activity，用于 OpenApiFactory.getInstance
     * @param args            bridge 层透传过来的 Map（QWalletPayHelper 强类型只用 string key）
     */
    fun startPay(activity: Activity, args: Map<String, Any?>): PayResult {
        // getStringArg stringifies any non-null value, so only an absent or null key fails; an
        // empty string or a number passes. The checks run in source order, so only the first
        // missing required key is reported.
        val appIdArg = getStringArg(args, "appId") ?: return newError("ARG", "缺少 appId")
        val callbackScheme = getStringArg(args, "callbackScheme") ?: return newError("ARG", "缺少 callbackScheme")
        val bargainorId = getStringArg(args, "bargainorId") ?: return newError("ARG", "缺少 bargainorId")
        val tokenId = getStringArg(args, "tokenId") ?: return newError("ARG", "缺少 tokenId")
        val nonce = getStringArg(args, "nonce") ?: return newError("ARG", "缺少 nonce")
        val sig = getStringArg(args, "sig") ?: return newError("ARG", "缺少 sig")
        val pubAcc = getStringArg(args, "pubAcc").orEmpty()
        val pubAccHint = getStringArg(args, "pubAccHint").orEmpty()
        val sigType = getStringArg(args, "sigType") ?: "HMAC-SHA1"
        // serialNumber is required but checked after the optional fields, so it is reported only
        // when every earlier required key is present.
        val serialNumber = getStringArg(args, "serialNumber") ?: return newError("ARG", "缺少 serialNumber")
        // timeStamp 可能由调用方传 int / long；统一转 long
        val timeStamp = getLongArg(args, "timeStamp")

        // SDK classes are looked up only after the arguments pass, so missing arguments are
        // reported even when the SDK jar is absent.
        val factoryClass = loadFirstClass(OPEN_API_FACTORY_CLASSES)
            ?: return newError(
                "NO_SDK",
                "未找到 OpenApiFactory，请将 mqqopenpay.jar 放入 lib_common/android/libs/"
            )
        val payApiClass = loadFirstClass(PAY_API_CLASSES)
            ?: return newError(
                "NO_SDK",
                "未找到 PayApi，请确认 mqqopenpay.jar 版本与文档一致"
            )

        // 1. getInstance(activity, appId)
        val wxApi = findOpenApiInstance(factoryClass, activity, appIdArg)
            ?: return newError("SDK", "OpenApiFactory.getInstance 调用失败")

        // 2. 安装/版本校验；版本校验中的任何异常都忽略
        val isInstalled = invokeBooleanNoArg(wxApi, "isMobileQQInstalled")
        // invokeBooleanNoArg returns false when the method is missing, so a missing
        // isMobileQQInstalled also reads as not installed.
        if (!isInstalled) return newError("NO_QQ", "未安装手机 QQ")
        // loadFirstClass skips only ClassNotFoundException; this try turns any other loading error
        // into a skipped version check.
        val openConstants = try {
            loadFirstClass(OPEN_CONSTANTS_CLASSES)
        } catch (_: Throwable) {
            null
        }
        if (openConstants != null) {
            try {
                val apiName = openConstants.getField("API_NAME_PAY").get(null) as? String
                if (!apiName.isNullOrEmpty()) {
                    // Only an explicit false blocks the payment; null (no such method, or a
                    // non-Boolean result) lets it proceed, and any exception falls through to the
                    // empty catch.
                    if (invokeBooleanWithArg(wxApi, "isMobileQQSupportApi", apiName) == false) {
                        return newError("UNSUPPORTED", "当前 QQ 版本不支持钱包支付")
                    }
                }
            } catch (_: Throwable) {
            }
        }

        // 3. new PayApi() + 填字段 + execApi
        val payApi = try {
            // Requires a no-argument constructor that reflection can call; any failure becomes an
            // SDK error carrying the exception message.
            payApiClass.getDeclaredConstructor().newInstance()
        } catch (t: Throwable) {
            return newError("SDK", "无法实例化 PayApi: ${t.message}")
        }

        try {
            // A missing field or a wrong value type throws out of setField, so writing stops at
            // that field and the half-filled object is discarded with a FIELD error.
            fillPayApiFields(
                target = payApi,
                appId = appIdArg,
                bargainorId = bargainorId,
                tokenId = tokenId,
                nonce = nonce,
                sig = sig,
                pubAcc = pubAcc,
                pubAccHint = pubAccHint,
                timeStamp = timeStamp,
                sigType = sigType,
                serialNumber = serialNumber,
                callbackScheme = callbackScheme
            )
        } catch (t: Throwable) {
            return newError("FIELD", "填充 PayApi 字段失败: ${t.message}")
        }

        // checkParams()
        val checkResult = runCatching {
            // A missing checkParams, an exception or a non-Boolean result all become null and
            // count as passing; only an explicit false stops the payment.
            val m: Method = payApiClass.getMethod("checkParams")
            m.invoke(payApi) as? Boolean
        }.getOrNull()
        if (checkResult == false) {
            return newError("PARAM", "PayApi.checkParams() 未通过，请核对服务端下发参数")
        }

        return try {
            // The appId is stored before execApi runs, so it stays saved even when execApi then
            // fails with EXEC.
            this.appId = appIdArg
            invokeExecApi(wxApi, payApi)
            PayResult.PaySuccess
        } catch (t: Throwable) {
            newError("EXEC", "execApi 失败: ${t.message}")
        }
    }

    /**
     * 收到可能来自 qwallet 的回调 Intent 时调用，交给 SDK 的 handleIntent 解析。
     *
     *   - Intent 非 qwallet 来源或取不到 appId → 返回 false
     *   - retCode != 0 → 直接返回 true，不再走 SDK
     *   - retCode == 0 → 走 SDK handleIntent，返回其结果
     */
    fun tryHandlePayIntent(activity: Activity, intent: Intent?): Boolean {
        if (intent == null) return false

        if (!isPayIntent(intent)) return false

        // appId 优先取回调 scheme 中 qwallet 之后的部分，取不到再用 startPay 时保存的值
        var appIdForIntent = intent.data?.scheme?.removePrefix("qwallet")?.trim().orEmpty()
        // Example: scheme "qwallet1234" yields "1234". Scheme "qwallet" yields "" and falls back
        // to the saved appId. An Intent matched only by its extra marker keeps its whole scheme,
        // because removePrefix changes nothing there.
        if (appIdForIntent.isEmpty()) {
            if (appId.isNullOrBlank()) return false
            appIdForIntent = appId!!.trim()
        }
        if (appIdForIntent.isEmpty()) return false

        val effective = withQueryParamsAsExtras(intent)
        // A missing extras bundle or a missing retcode counts as 0 and goes to the SDK, whereas
        // any non-zero code is reported as handled without calling handleIntent.
        val retCode = effective.extras?.getRetCode() ?: 0
        if (retCode != 0) return true

        val factoryClass = loadFirstClass(OPEN_API_FACTORY_CLASSES) ?: return false
        // getInstance is called with the appId derived from this Intent, which may differ from the
        // one given to startPay.
        val wxApi = findOpenApiInstance(factoryClass, activity, appIdForIntent) ?: return false

        return try {
            // The listener interface is loaded without initialisation through the SDK's own class
            // loader, so the proxy type matches handleIntent's parameter; only
            // ClassNotFoundException falls back to the compile-time interface.
            val listenerClass = try {
                Class.forName(
                    "com.tencent.mobileqq.openpay.api.IOpenApiListener",
                    false,
                    wxApi.javaClass.classLoader
                )
            } catch (_: ClassNotFoundException) {
                IOpenApiListener::class.java
            }

            // Every listener call on the proxy is answered with null by handleProxyCall, so the
            // result reaches the caller only through the Boolean returned by handleIntent.
            val proxy = Proxy.newProxyInstance(
                listenerClass.classLoader,
                arrayOf(listenerClass),
                InvocationHandler { proxy, method, args -> proxy.handleProxyCall(method, args) }
            )
            // getMethod finds only a public handleIntent whose parameters are exactly (Intent,
            // listenerClass).
            val handleIntent = wxApi.javaClass.getMethod(
                "handleIntent",
                Intent::class.java,
                listenerClass
            )
            (handleIntent.invoke(wxApi, fixPayResponseIntent(effective), proxy) as? Boolean) == true
        } catch (_: Throwable) {
            // Reflection failures and exceptions thrown inside handleIntent all report the Intent
            // as not handled.
            false
        }
    }

    /**
     * 读取 _mqqpay_baseresp_retcode，兼容 Int / Long / String；无法解析时返回 0。
     */
    private fun Bundle.getRetCode(): Int {
        // The untyped get lets one key hold an Int, a Long or a String; an absent key counts as
        // success (0).
        val raw = get("_mqqpay_baseresp_retcode") ?: return 0
        // Examples: "-2" gives -2, "abc" gives 0, and 5L gives 5. For other types the else branch
        // asks getInt, which returns the default 0 when the stored value is not an Int.
        return when (raw) {
            is Int -> raw
            is Long -> raw.toInt()
            is String -> raw.toIntOrNull() ?: 0
            else -> try {
                getInt("_mqqpay_baseresp_retcode", 0)
            } catch (_: Throwable) {
                0
            }
        }
    }

    /**
     * qwallet scheme 的 Intent 若带 query 参数，把 extras 中还没有的非空参数合并进副本 Intent 的 extras；
     * 没有合并任何参数时返回原 Intent。
     */
    private fun withQueryParamsAsExtras(intent: Intent): Intent {
        // An Intent without data, without a qwallet scheme or without query parameters is returned
        // as the same object.
        val data = intent.data ?: return intent
        val scheme = data.scheme.orEmpty()
        if (!scheme.startsWith("qwallet")) return intent
        val keySet = data.queryParameterNames
        if (keySet.isEmpty()) return intent
        // The extras are copied so that the caller's Intent is never modified.
        val bundle = Bundle(intent.extras ?: Bundle())
        var touched = false
        for (key in keySet) {
            val v = data.getQueryParameter(key) ?: continue
            if (v.isEmpty()) continue
            // Existing extras take precedence. For example, if the query has
            // _mqqpay_baseresp_retcode=-1 and the extras lack that key, the String "-1" is added,
            // and getRetCode later parses it to -1.
            if (!bundle.containsKey(key)) {
                bundle.putString(key, v)
                touched = true
            }
        }
        if (!touched) return intent
        // The copy keeps the action, data and flags and swaps in the merged bundle.
        return Intent(intent).apply { replaceExtras(bundle) }
    }

    /**
     * retCode 为 0 且 paychanneltype 不为 "1" 时，把为空的 transactionid / paytime / totalfee
     * 补成一个空格，保证这些字段非空。
     */
    private fun fixPayResponseIntent(intent: Intent): Intent {
        // The Intent from tryHandlePayIntent is already merged, so this second pass finds every
        // key present and returns the same Intent.
        val merged = withQueryParamsAsExtras(intent)
        val isQwallet = merged.getStringExtra("com_tencent_mobileqq_open_pay") ==
                "com.tencent.mobileqq.open.pay" ||
                (merged.data?.scheme?.startsWith("qwallet") == true)
        if (!isQwallet) return intent
        val extras = merged.extras ?: return merged
        // Failed or cancelled results pass through unpadded.
        if (extras.getRetCode() != 0) return merged
        // A channel type of "1" is left exactly as the SDK sent it.
        val pct = extras.getString("_mqqpay_payresp_paychanneltype").orEmpty()
        if (pct == "1") return merged
        val out = Intent(merged)
        // getExtras() 返回的是副本，补齐后需写回 out
        val b = out.extras ?: return merged
        var changed = false
        fun fillEmptyField(key: String) {
            val v = b.getString(key)
            // Null or empty values both become a single space; for example, transactionid ""
            // becomes " ", while "4200" stays as it is.
            if (v == null || v.isEmpty()) {
                b.putString(key, " ")
                changed = true
            }
        }
        fillEmptyField("_mqqpay_payresp_transactionid")
        fillEmptyField("_mqqpay_payresp_paytime")
        fillEmptyField("_mqqpay_payresp_totalfee")
        if (changed) out.replaceExtras(b)
        // When nothing was padded, the merged Intent is returned rather than the extra copy.
        return if (changed) out else merged
    }

    /**
     * Every branch returns null, including equals and hashCode, so the listener performs no work.
     */
    private fun Any.handleProxyCall(method: Method, args: Array<out Any?>?): Any? {
        val name = method.name
        return when (name) {
            "onResp" -> null
            "onReq" -> null
            "toString", "equals", "hashCode" -> null
            else -> null
        }
    }

    /**
     * Matches either the SDK's pay marker extra or any scheme beginning with "qwallet"; the prefix
     * check is case-sensitive.
     */
    fun isQWalletIntent(intent: Intent?): Boolean {
        if (intent == null) return false
        if (intent.getStringExtra("com_tencent_mobileqq_open_pay") ==
            "com.tencent.mobileqq.open.pay") return true
        val scheme = intent.data?.scheme
        return scheme != null && scheme.startsWith("qwallet")
    }

    private fun isPayIntent(intent: Intent) = isQWalletIntent(intent)

    // ── 反射工具 ─────────────────────────────────────────

    private fun loadFirstClass(names: List<String>): Class<*>? {
        for (name in names) {
            try {
                return Class.forName(name)
            } catch (_: ClassNotFoundException) {
            }
        }
        return null
    }

    private fun getStringArg(args: Map<String, Any?>, key: String): String? =
        args[key]?.toString()

    /**
     * A missing key gives 0. Int 42 becomes 42L, Double 12.9 is truncated to 12, "77" parses to
     * 77, and "abc" gives 0.
     */
    private fun getLongArg(args: Map<String, Any?>, key: String): Long {
        val v = args[key] ?: return 0
        return when (v) {
            is Int -> v.toLong()
            is Long -> v
            is Number -> v.toLong()
            else -> v.toString().toLongOrNull() ?: 0L
        }
    }

    private fun newError(code: String, message: String) =
        PayResult.Err(code, message)

    /**
     * Picks the first public getInstance taking a Context-compatible first parameter and a String
     * second parameter. It is invoked as static with a null receiver, and any invocation failure
     * returns null.
     */
    private fun findOpenApiInstance(clazz: Class<*>, context: Context, appId: String): Any? {
        val method = clazz.methods.firstOrNull { m ->
            m.name == "getInstance"
                && m.parameterCount == 2
                && m.parameterTypes[0].let {
                    Context::class.java.isAssignableFrom(it) || Activity::class.java.isAssignableFrom(it)
                }
                && m.parameterTypes[1] == String::class.java
        } ?: return null
        return try {
            method.invoke(null, context, appId)
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * Matches the first public execApi with one parameter whatever its type; a missing method
     * throws, which startPay reports as EXEC.
     */
    private fun invokeExecApi(instance: Any, payApi: Any) {
        val m = instance.javaClass.methods.firstOrNull {
            it.name == "execApi" && it.parameterCount == 1
        } ?: throw NoSuchMethodException("execApi")
        m.isAccessible = true
        m.invoke(instance, payApi)
    }

    /**
     * Absent methods and non-Boolean results both give false; exceptions from the invoked method
     * propagate to the caller.
     */
    private fun invokeBooleanNoArg(instance: Any, name: String): Boolean {
        val m = findMethod(instance.javaClass, name, emptyArray()) ?: return false
        return m.invoke(instance) as? Boolean == true
    }

    /**
     * Returns null when the method is absent, which lets callers tell a missing method apart from
     * an explicit false.
     */
    private fun invokeBooleanWithArg(instance: Any, name: String, arg: String): Boolean? {
        val m = findMethod(instance.javaClass, name, arrayOf(String::class.java)) ?: return null
        return m.invoke(instance, arg) as? Boolean
    }

    /**
     * Long and int fields are written through setLong or setInt after casting the value via
     * Number, so a non-numeric value for such a field throws ClassCastException.
     */
    private fun setField(target: Any, name: String, value: Any?) {
        val field = findField(target.javaClass, name)
        field.isAccessible = true
        // long / int 字段按原始类型写入，其余直接 set
        val t = field.type
        when {
            value == null -> field.set(target, null)
            t == Long::class.javaPrimitiveType || t == Long::class.java ->
                field.setLong(target, (value as Number).toLong())
            t == Int::class.javaPrimitiveType || t == Int::class.java ->
                field.setInt(target, (value as Number).toInt())
            else -> field.set(target, value)
        }
    }

    /**
     * Writes go in this order, and the first missing field throws, leaving later fields unset.
     */
    private fun fillPayApiFields(
        target: Any,
        appId: String,
        bargainorId: String,
        tokenId: String,
        nonce: String,
        sig: String,
        pubAcc: String,
        pubAccHint: String,
        timeStamp: Long,
        sigType: String,
        serialNumber: String,
        callbackScheme: String
    ) {
        setField(target, "appId", appId)
        setField(target, "bargainorId", bargainorId)
        setField(target, "tokenId", tokenId)
        setField(target, "nonce", nonce)
        setField(target, "sig", sig)
        setField(target, "pubAcc", pubAcc)
        setField(target, "pubAccHint", pubAccHint)
        setField(target, "timeStamp", timeStamp)
        setField(target, "sigType", sigType)
        setField(target, "serialNumber", serialNumber)
        setField(target, "callbackScheme", callbackScheme)
    }

    /**
     * 从类及其父类沿继承链查找 Field（避免 getDeclaredField 只查当前类、漏父类字段）。
     */
    private fun findField(clazz: Class<*>?, name: String): Field {
        // For each class, findField tries the declared field first and then getField, which also
        // sees public inherited and interface fields, before moving to the superclass.
        var c: Class<*>? = clazz
        while (c != null) {
            try {
                val f = c.getDeclaredField(name)
                f.isAccessible = true
                return f
            } catch (_: NoSuchFieldException) {
                try {
                    return c.getField(name).also { it.isAccessible = true }
                } catch (_: NoSuchFieldException) {
                    c = c.superclass
                }
            }
        }
        return throw NoSuchFieldException(name)
    }

    /**
     * findMethod walks the same chain as findField but returns null instead of throwing. Methods
     * found via getMethod are left with their accessibility unchanged.
     */
    private fun findMethod(clazz: Class<*>?, name: String, types: Array<Class<*>>): Method? {
        var c: Class<*>? = clazz
        while (c != null) {
            try {
                return c.getDeclaredMethod(name, *types).apply { isAccessible = true }
            } catch (_: NoSuchMethodException) {
                try {
                    return c.getMethod(name, *types)
                } catch (_: NoSuchMethodException) {
                    c = c.superclass
                }
            }
        }
        return null
    }
}
