package com.dalneza.base.net

import com.google.gson.Gson
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * The app's server. Its address is one setting, the system property "gknotes.api", which
 * defaults to the production host.
 */
object ApiClient {
    const val BASE_URL_PROPERTY = "gknotes.api"
    private const val DEFAULT_BASE_URL = "https://api.studyapp.example"

    val httpClient = OkHttpClient()
    val gson = Gson()

    fun baseUrl(): String = System.getProperty(BASE_URL_PROPERTY) ?: DEFAULT_BASE_URL

    /** GETs the path with the query parameters and parses the JSON body; an HTTP error throws. */
    fun <T> get(path: String, type: Class<T>, query: Map<String, String?> = emptyMap(), cookie: String? = null): T {
        val url = HttpUrl.get(baseUrl() + path).newBuilder().apply {
            query.forEach { (name, value) -> if (value != null) addQueryParameter(name, value) }
        }.build()
        val request = Request.Builder().url(url).apply {
            if (cookie != null) header("Cookie", cookie)
        }.build()
        httpClient.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code()} for $path")
            return gson.fromJson(response.body()!!.charStream(), type)
        }
    }
}
