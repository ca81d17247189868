/*
 * Stand-in for the app's backend API (apix/DXApiService), whose host is not reachable here.
 * It answers the three POSTs with DXApiResult JSON ({code, message, data}) built from the request
 * and the data files in stubs/apiserver/data, and serves the files under data/files (the update
 * APK, the agreement pages). Loopback only. Point the app at it with the system property
 * elephant.api.base=http://127.0.0.1:PORT/
 */
package com.mc.powersave.elephant.stubserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSyntaxException
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

private const val FEEDBACK_PATH = "/appsvc/agmbrv/feedback/add.json"
private const val CONFIG_PATH = "/appsvc/agmbrv/configInfo/list.json"
private const val AGREEMENT_PATH = "/appsvc/agmbrv/protocol/config/getConfig.json"
private const val FILES_PATH = "/files/"

/** One feedback as the app sends it (model/FeedbackBean). */
data class Feedback(
    val appSource: String?,
    val appVersion: String?,
    val deviceId: String?,
    val content: String?,
    val contactInformation: String?,
    val feedbackType: Int?
)

/** The body of configInfo/list.json (model/UpdateRequest). */
private data class ConfigRequest(val appSource: String?, val channelName: String?, val configKey: String?)

/**
 * dataDir holds config.json, agreements.json and files/; it is read on every request. A string
 * value in the data that starts with "/" is answered as a URL on this server (the Host the
 * request came to).
 */
class ApiServer(private val dataDir: File = File("stubs/apiserver/data")) {

    private val gson = Gson()
    private var server: HttpServer? = null
    private val received = CopyOnWriteArrayList<Feedback>()

    /** Feedback received so far, oldest first. */
    val feedbacks: List<Feedback>
        get() = received.toList()

    /** Starts on 127.0.0.1 (0 = a free port) and returns the base URL, http://127.0.0.1:PORT/ */
    fun start(port: Int = 0): String {
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { exchange ->
            try {
                handle(exchange)
            } catch (e: Exception) {
                e.printStackTrace()
                send(exchange, 500, "text/plain", (e.toString()).toByteArray())
            } finally {
                exchange.close()
            }
        }
        http.start()
        server = http
        return "http://127.0.0.1:${http.address.port}/"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val method = exchange.requestMethod
        if (path.startsWith(FILES_PATH) && method == "GET") {
            serveFile(exchange, path.substring(FILES_PATH.length))
            return
        }
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val result = when {
            path != FEEDBACK_PATH && path != CONFIG_PATH && path != AGREEMENT_PATH -> {
                send(exchange, 404, "text/plain", "not found: $path".toByteArray())
                return
            }
            method != "POST" -> result(405, "请使用POST请求")
            path == FEEDBACK_PATH -> feedback(body)
            path == CONFIG_PATH -> config(body, exchange)
            else -> agreements(exchange)
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(result).toByteArray(Charsets.UTF_8))
    }

    private fun result(code: Int, message: String, data: JsonElement? = null) = JsonObject().apply {
        addProperty("code", code)
        addProperty("message", message)
        if (data != null) add("data", data)
    }

    private fun feedback(body: String): JsonObject {
        val feedback = parse(body, Feedback::class.java) ?: return result(400, "请求参数错误")
        if (feedback.content.isNullOrBlank() || feedback.contactInformation.isNullOrBlank()) {
            return result(400, "反馈内容或者联系人不能为空")
        }
        received.add(feedback)
        return result(200, "success", JsonPrimitive("反馈提交成功，感谢您的反馈"))
    }

    /**
     * config.json is a list of {appSource, channelName, configKey, status, configValue}. A record
     * for the request's channel wins over one without channelName (any channel). configValue may
     * be written as an object; it is answered as its JSON string.
     */
    private fun config(body: String, exchange: HttpExchange): JsonObject {
        val request = parse(body, ConfigRequest::class.java)
        if (request?.appSource == null || request.configKey == null) {
            return result(400, "请求参数错误")
        }
        val records = readData("config.json").asJsonArray.map { it.asJsonObject }
            .filter { it.string("appSource") == request.appSource && it.string("configKey") == request.configKey }
        val record = records.firstOrNull { it.string("channelName") == request.channelName }
            ?: records.firstOrNull { it.string("channelName") == null }
            ?: return result(404, "未找到配置: ${request.configKey}")
        val value = resolve(record.get("configValue") ?: JsonPrimitive(""), host(exchange))
        val data = JsonObject().apply {
            add("status", record.get("status"))
            addProperty("configValue", if (value.isJsonPrimitive) value.asString else gson.toJson(value))
        }
        return result(200, "success", data)
    }

    /** agreements.json is the list of {appSource, protocolUrl, channel, protocolType}. */
    private fun agreements(exchange: HttpExchange): JsonObject =
        result(200, "success", resolve(readData("agreements.json"), host(exchange)))

    private fun serveFile(exchange: HttpExchange, name: String) {
        val file = File(File(dataDir, "files"), name)
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !file.isFile) {
            send(exchange, 404, "text/plain", "not found: $name".toByteArray())
            return
        }
        val type = when (file.extension) {
            "apk" -> "application/vnd.android.package-archive"
            "html" -> "text/html; charset=utf-8"
            else -> "application/octet-stream"
        }
        send(exchange, 200, type, file.readBytes())
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun <T> parse(body: String, type: Class<T>): T? = try {
        gson.fromJson(body, type)
    } catch (e: JsonSyntaxException) {
        null
    }

    private fun readData(name: String): JsonElement =
        gson.fromJson(File(dataDir, name).readText(Charsets.UTF_8), JsonElement::class.java)

    private fun host(exchange: HttpExchange): String =
        "http://" + (exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1:${exchange.localAddress.port}")

    /** A copy of element in which every string starting with "/" is prefixed with host. */
    private fun resolve(element: JsonElement, host: String): JsonElement = when {
        element.isJsonObject -> JsonObject().also { copy ->
            element.asJsonObject.entrySet().forEach { (k, v) -> copy.add(k, resolve(v, host)) }
        }
        element.isJsonArray -> JsonArray().also { copy -> element.asJsonArray.forEach { copy.add(resolve(it, host)) } }
        element.isJsonPrimitive && element.asJsonPrimitive.isString && element.asString.startsWith("/") ->
            JsonPrimitive(host + element.asString)
        else -> element
    }

    private fun JsonObject.string(key: String): String? =
        get(key)?.takeIf { it.isJsonPrimitive }?.asString
}

/** Usage: ApiServerKt [port, default 8089] [data directory, default stubs/apiserver/data] */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8089
    val dataDir = File(args.getOrNull(1) ?: "stubs/apiserver/data")
    val server = ApiServer(dataDir)
    val base = server.start(port)
    println("API stand-in at $base (data: ${dataDir.absolutePath}); run the app with -Delephant.api.base=$base")
    Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
    Thread.currentThread().join()
}
