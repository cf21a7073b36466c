/*
 * Stand-in for the app's server (production host api.studyapp.example), which cannot be had here:
 * a small HTTP server on this machine that answers the app's requests from its data file,
 * data.json beside it. The app is pointed at it by the system property "gknotes.api"; run it alone
 * as the README says.
 */
package studyapp.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.temporal.ChronoUnit

class StudyServer(port: Int = 0) {
    private val data: JsonObject = javaClass.getResourceAsStream("data.json")!!.use {
        JsonParser.parseReader(InputStreamReader(it, Charsets.UTF_8)).asJsonObject
    }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The address that the app's "gknotes.api" setting takes. */
    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/api/channel/config") { exchange ->
            val channels = data.getAsJsonObject("channels")
            val channel = query(exchange)["channel"]
            respond(exchange, channels.get(channel) ?: channels.get("default"))
        }
        server.createContext("/api/member/info") { exchange ->
            val cookie = exchange.requestHeaders.getFirst("Cookie")
            val member = data.getAsJsonArray("members").map { it.asJsonObject }
                .firstOrNull { cookie != null && it.get("cookie").asString == cookie }
            respond(exchange, member?.deepCopy()?.apply { remove("cookie") }, 401)
        }
        server.createContext("/api/home") { exchange ->
            val home = data.getAsJsonObject("home")
            respond(exchange, JsonObject().apply {
                add("countdown", JsonObject().apply { addProperty("days", daysUntilGaokao()) })
                add("slides", slides(home.getAsJsonArray("slides")))
                add("practice", slides(home.getAsJsonArray("practice")))
            })
        }
        server.createContext("/api/question") { exchange ->
            respond(exchange, byUid("questions", query(exchange)["uid"]))
        }
        server.createContext("/api/knowledge/search") { exchange ->
            val keyword = query(exchange)["keyword"].orEmpty()
            val items = JsonArray()
            data.getAsJsonArray("knowledge_points").map { it.asJsonObject }
                .filter { keyword.isNotEmpty() && it.get("name").asString.contains(keyword) }
                .forEach { point -> items.add(JsonObject().apply { add("uid", point.get("uid")); add("name", point.get("name")) }) }
            respond(exchange, JsonObject().apply { addProperty("keyword", keyword); add("items", items) })
        }
        server.createContext("/api/knowledge/point") { exchange ->
            respond(exchange, byUid("knowledge_points", query(exchange)["uid"]))
        }
    }

    fun start(): StudyServer {
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
    }

    private fun byUid(list: String, uid: String?): JsonObject? =
        data.getAsJsonArray(list).map { it.asJsonObject }.firstOrNull { it.get("uid").asString == uid }

    /** The questions of the uids as slides: {items: [{uid, title, content, ...}]}. */
    private fun slides(uids: JsonArray): JsonObject {
        val items = JsonArray()
        uids.mapNotNull { byUid("questions", it.asString) }.forEach { question ->
            items.add(JsonObject().apply {
                for (name in listOf("uid", "title", "score", "type_name", "answer", "analysis")) add(name, question.get(name))
                add("content", question.get("question"))
            })
        }
        return JsonObject().apply { add("items", items) }
    }

    /** Whole days from today until the next 7 June, the gaokao's first day. */
    private fun daysUntilGaokao(): Long {
        val today = LocalDate.now()
        var exam = LocalDate.of(today.year, 6, 7)
        if (exam.isBefore(today)) exam = exam.plusYears(1)
        return ChronoUnit.DAYS.between(today, exam)
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery?.split('&')?.filter { '=' in it }?.associate {
            val (name, value) = it.split('=', limit = 2)
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        } ?: emptyMap()

    /** The element as JSON with 200, or the error status when there is none. */
    private fun respond(exchange: HttpExchange, body: JsonElement?, errorStatus: Int = 404) {
        val bytes = (if (body == null) "{\"error\":$errorStatus}" else Gson().toJson(body)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (body == null) errorStatus else 200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StudyServer(args.firstOrNull()?.toInt() ?: 8080).start()
            println("serving on ${server.baseUrl}")
        }
    }
}
