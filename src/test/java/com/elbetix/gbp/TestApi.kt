package com.elbetix.gbp

import android.os.Looper
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The API for the tests: one MockWebServer that GBP_BASE_URL points at (call [answer] in @Before,
 * before any screen starts). Each call is answered by its `type` with the JSON given; any other
 * call gets HTTP 500.
 */
object TestApi {
    val server = MockWebServer().apply { start() }
    val requests = CopyOnWriteArrayList<RecordedRequest>()

    init {
        System.setProperty("gbp.base.url", server.url("/").toString().trimEnd('/'))
    }

    fun answer(vararg byType: Pair<String, String>) {
        val bodies = byType.toMap()
        requests.clear()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add(request)
                val body = bodies[request.requestUrl?.queryParameter("type")]
                return if (body == null) MockResponse().setResponseCode(500) else MockResponse().setBody(body)
            }
        }
    }

    /** The query and form parameters of the calls of that type, in order. */
    fun sent(type: String): List<Map<String, String?>> =
        requests.filter { it.requestUrl?.queryParameter("type") == type }
            .map { r -> listOfNotNull(r.requestUrl, r.body.clone().readUtf8().ifEmpty { null }?.let { HttpUrl.get("http://form/?$it") })
                .flatMap { u -> u.queryParameterNames().map { it to u.queryParameter(it) } }.toMap() }

    /** Runs the main looper until the condition holds (the io thread answers meanwhile). */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("condition not met in time", condition())
    }
}
