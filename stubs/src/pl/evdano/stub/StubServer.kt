// A stand-in for the Evdano shop backend's mobile API (`/api/mobile/v1/`), not the real service: a small
// HTTP server on the loopback address with its users, shop, customers and orders read from stubs/data.json.
// It answers only what the app calls: auth/login, auth/refresh, auth/logout, callers/lookup and calls.
package pl.evdano.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/** Serves the mobile API on 127.0.0.1 at [port] (0: a free port chosen at start) from the [dataFile]. */
class StubServer(
    dataFile: File = File("stubs/data.json"),
    port: Int = 0,
    private val accessTtlSeconds: Long = 3600,
) : Closeable {

    private val data = Json.parseToJsonElement(dataFile.readText()).jsonObject
    private val shop = data.getValue("shop").jsonObject
    private val users = data.getValue("users").jsonArray.map { it.jsonObject }
    private val customers = data.getValue("customers").jsonArray.map { it.jsonObject }

    private class AccessGrant(val user: JsonObject, val refreshToken: String, var expiresAt: Long)

    private val accessTokens = HashMap<String, AccessGrant>()
    private val refreshTokens = HashMap<String, JsonObject>()
    private val calls = ArrayList<JsonObject>()
    private val requests = ArrayList<String>()
    private val random = SecureRandom()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0).apply {
        createContext(PREFIX) { ex -> try { handle(ex) } finally { ex.close() } }
        start()
    }

    /** The tenant host to type on the sign-in screen, e.g. `http://127.0.0.1:41234`. */
    val url: String = "http://${server.address.address.hostAddress}:${server.address.port}"

    /** A data-file user (e-mail to password) to sign in with. */
    val firstUser: Pair<String, String> get() = users[0].str("email")!! to users[0].str("password")!!

    /** The bodies of the calls posted so far, oldest first. */
    @Synchronized fun postedCalls(): List<JsonObject> = calls.toList()

    /** Requests answered so far, as "METHOD path" below the API prefix, e.g. "POST auth/refresh". */
    @Synchronized fun requests(): List<String> = requests.toList()

    /** Makes every access token issued so far expire now, as if their time had run out. */
    @Synchronized fun expireAccessTokens() = accessTokens.values.forEach { it.expiresAt = 0 }

    override fun close() = server.stop(0)

    @Synchronized
    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.removePrefix(PREFIX)
        requests += "${ex.requestMethod} $path"
        when ("${ex.requestMethod} $path") {
            "POST auth/login" -> login(ex)
            "POST auth/refresh" -> refresh(ex)
            "POST auth/logout" -> authorized(ex)?.let { token ->
                refreshTokens.remove(accessTokens.remove(token)!!.refreshToken)
                send(ex, 204)
            }
            "GET callers/lookup" -> authorized(ex)?.let { lookup(ex) }
            "POST calls" -> authorized(ex)?.let {
                val call = body(ex)
                if (call?.str("phone") == null || call.str("direction") == null || call.str("started_at") == null) {
                    send(ex, 422, problem("invalid_call"))
                } else {
                    calls += call
                    send(ex, 201)
                }
            }
            else -> send(ex, 404, problem("not_found"))
        }
    }

    private fun login(ex: HttpExchange) {
        val body = body(ex)
        val user = users.firstOrNull {
            it.str("email").equals(body?.str("email"), ignoreCase = true) && it.str("password") == body?.str("password")
        }
        if (user == null) send(ex, 401, problem("invalid_credentials")) else send(ex, 200, issueTokens(user))
    }

    /** Swaps a known refresh token for a new pair; the old refresh token is spent. */
    private fun refresh(ex: HttpExchange) {
        val user = body(ex)?.str("refresh_token")?.let { refreshTokens.remove(it) }
        if (user == null) send(ex, 401, problem("invalid_refresh_token")) else send(ex, 200, issueTokens(user))
    }

    private fun issueTokens(user: JsonObject): JsonObject {
        val access = newToken()
        val refresh = newToken()
        accessTokens[access] = AccessGrant(user, refresh, System.currentTimeMillis() + accessTtlSeconds * 1000)
        refreshTokens[refresh] = user
        return buildJsonObject {
            put("access_token", access)
            put("refresh_token", refresh)
            put("expires_in", accessTtlSeconds)
            put("user", JsonObject(user.filterKeys { it in setOf("id", "name", "email") }))
            put("shop", shop)
        }
    }

    /** The bearer token when it is known and not expired; otherwise answers 401 and returns null. */
    private fun authorized(ex: HttpExchange): String? {
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val grant = token?.let { accessTokens[it] }
        if (grant != null && grant.expiresAt > System.currentTimeMillis()) return token
        ex.responseHeaders.add("WWW-Authenticate", "Bearer")
        send(ex, 401, problem(if (grant == null) "invalid_token" else "token_expired"))
        return null
    }

    /**
     * Finds the customer by the last nine digits of the number across their phones: "exact" when the
     * whole normalized number equals one of them, "partial" when only the last nine digits do.
     */
    private fun lookup(ex: HttpExchange) {
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8)
        }
        val number = query["phone"] ?: query["raw"] ?: query["suffix"]
        val digits = number?.filter { it.isDigit() }.orEmpty()
        if (digits.length < SUFFIX) return send(ex, 400, problem("invalid_phone"))
        val normalized = normalize(number!!)
        val limit = query["orders_limit"]?.toIntOrNull() ?: 10
        val found = customers.firstOrNull { c -> c.phones().any { it.takeLast(SUFFIX) == digits.takeLast(SUFFIX) } }
            ?: return send(ex, 200, buildJsonObject { put("match", "none") })
        val orders = found.getValue("orders").jsonArray.map { it.jsonObject }.sortedByDescending { it.str("placed_at") }
        send(ex, 200, buildJsonObject {
            put("match", if (normalized in found.phones()) "exact" else "partial")
            put("customer", JsonObject(found - "orders" - "open_tickets" + mapOf(
                "total_orders" to JsonPrimitive(orders.size),
                "total_value" to JsonPrimitive(orders.sumOf { it["total"]?.jsonPrimitive?.doubleOrNull ?: 0.0 }),
            )))
            put("orders", JsonArray(orders.take(limit.coerceAtLeast(0)).map { order ->
                val count = order["items"]?.jsonArray?.sumOf { it.jsonObject["quantity"]?.jsonPrimitive?.int ?: 1 } ?: 0
                JsonObject(order + ("items_count" to JsonPrimitive(count)))
            }))
            put("open_tickets", found["open_tickets"] ?: JsonPrimitive(0))
        })
    }

    private fun JsonObject.phones() = getValue("phones").jsonArray.map { normalize(it.jsonPrimitive.content) }

    private fun body(ex: HttpExchange): JsonObject? =
        runCatching { Json.parseToJsonElement(ex.requestBody.readBytes().decodeToString()).jsonObject }.getOrNull()

    private fun send(ex: HttpExchange, code: Int, json: JsonElement? = null) {
        if (json == null) return ex.sendResponseHeaders(code, -1)
        val bytes = json.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun problem(code: String) = buildJsonObject { put("error", code) }

    private fun newToken(): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(24).also(random::nextBytes))

    private fun JsonObject.str(key: String): String? = (get(key) as? JsonPrimitive)?.takeIf { it.isString }?.content

    companion object {
        const val PREFIX = "/api/mobile/v1/"
        const val SUFFIX = 9

        /**
         * Digits with the country code: "+48 600 100 200", "0048600100200" and "600-100-200" all give
         * "48600100200"; a number without one is the shop's own (Polish).
         */
        fun normalize(number: String): String {
            val digits = number.filter { it.isDigit() }
            return when {
                number.trim().startsWith("+") -> digits
                digits.startsWith("00") -> digits.drop(2)
                digits.length <= SUFFIX -> "48$digits"
                else -> digits
            }
        }
    }
}

/** Starts the stand-in standalone: args [port] [data file]; prints its URL and the users to sign in with. */
fun main(args: Array<String>) {
    val stub = StubServer(File(args.getOrNull(1) ?: "stubs/data.json"), args.getOrNull(0)?.toInt() ?: 0)
    println("Evdano stand-in (not the real backend) at ${stub.url}${StubServer.PREFIX}")
    println("Tenant host to type on the sign-in screen: ${stub.url}")
    println("Sign in as ${stub.firstUser.first} / ${stub.firstUser.second}")
    Thread.currentThread().join()
}
