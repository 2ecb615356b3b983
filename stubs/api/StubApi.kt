// Replacement for the maker's web API (which cannot be had): serves a JSON data file and answers each call by selecting from it.
package uz.ecma.stubs.api

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections

object StubApi {
    @Volatile var data: JsonObject = JsonObject()
    val tokens: MutableList<String> = Collections.synchronizedList(mutableListOf<String>())
    /** The first path segment of every call, in the order they came. */
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf<String>())
    /** How long every answer waits, as on a slow network. */
    @Volatile var delayMillis = 0L
    private var server: HttpServer? = null

    @Synchronized
    fun start(dataPath: String = System.getProperty("stub.api.data") ?: "stubs/api/data.json"): String {
        stop()
        data = JsonParser().parse(File(dataPath).readText(Charsets.UTF_8)).asJsonObject
        tokens.clear()
        requests.clear()
        delayMillis = 0
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}/"
    }

    @Synchronized
    fun stop() {
        server?.stop(0).also { server = null }
    }

    private fun handle(ex: HttpExchange) {
        Thread.sleep(delayMillis)
        val (status, body) = try {
            val key = ex.requestURI.path.trim('/').substringBefore('/')
            requests.add(key)
            if (key == "token" && ex.requestMethod == "POST") {
                val token = JsonParser().parse(ex.requestBody.reader(Charsets.UTF_8).readText())
                    .asJsonObject.get("token")?.asString ?: ""
                tokens.add(token)
                200 to JsonObject().apply { addProperty("token", token) }
            } else when (val value = data.get(key)) {
                is JsonObject -> 200 to value
                is JsonArray -> 200 to select(value, query(ex.requestURI.rawQuery))
                else -> 404 to error("not found")
            }
        } catch (e: Exception) {
            400 to error("bad request")
        }
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun query(raw: String?): List<Pair<String, String>> =
        raw.orEmpty().split('&').filter { it.isNotEmpty() }.map {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    private fun select(items: JsonArray, params: List<Pair<String, String>>): JsonArray {
        val out = JsonArray()
        items.filter { e -> e is JsonObject && params.all { (p, v) -> matches(e, p, v) } }.forEach { out.add(it) }
        return out
    }

    private fun matches(e: JsonObject, p: String, v: String): Boolean {
        if (p.length > 3 && p.startsWith("max") && p[3].isUpperCase()) {
            val f = e.get(p[3].lowercaseChar() + p.substring(4))
            val max = v.toDoubleOrNull() ?: return false
            return f != null && f.isJsonPrimitive && f.asJsonPrimitive.isNumber && f.asDouble <= max
        }
        return e.get(p)?.takeIf { it.isJsonPrimitive }?.asString == v
    }

    private fun error(message: String) = JsonObject().apply { addProperty("error", message) }
}
