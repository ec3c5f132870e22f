// Stand-in for the app's backend, a sign-in and billing service not rebuilt here: it answers the
// JSON POSTs at ApiConfig's addresses from its own state. Billing is unpaid unless a test sets pay.
package backend

import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.time.LocalDate
import java.util.UUID

/** openTimes: seconds by app_id; channels: (status, statusNum) by channel code. */
class BackendServer(private val openTimes: Map<Int, Int>, private val channels: Map<String, Pair<Int, Int?>>) {
    private class User(val token: String, var loginNum: Int = 0, var memberTime: String? = null)

    private val users = mutableMapOf<String, User>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}/"
    @Volatile var pay = false

    fun start() = apply {
        server.createContext("/") { exchange ->
            val request = JSONObject(exchange.requestBody.readBytes().decodeToString())
            val data = synchronized(users) { answer(exchange.requestURI.path, request) }
            val reply = JSONObject().put("data", data ?: JSONObject.NULL).toString().toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(path: String, request: JSONObject): Any? {
        val user = users.values.find { it.token == request.optString("token") }
        return when (path) {
            "/app/openTime" -> openTimes[request.optInt("app_id")]?.let { JSONObject().put("open_time", it) }
            "/app/channel" -> channels[request.optString("code")]?.let { JSONArray().put(JSONObject().put("status", it.first).put("statusNum", it.second)) }
            "/user/login" -> users.getOrPut(request.getString("phone")) { User(UUID.randomUUID().toString()) }
                .let { it.loginNum++; JSONObject().put("token", it.token) }
            "/user/detail" -> user?.let { JSONObject().put("member_time", it.memberTime).put("login_num", "${it.loginNum}").put("is_tourist", "0") }
            "/pay/order" -> user?.let { if (pay) it.memberTime = "${LocalDate.now()}"; JSONObject().put("paid", pay) }
            else -> error("no such address: $path")
        }
    }
}
