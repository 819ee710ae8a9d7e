/*
 * Sends MyAsyncClass GET requests to an OkHttp MockWebServer and checks which AsyncInterface
 * callback each request ends in. get builds a request with a recording Listener, executes it and
 * waits until the listener holds an outcome, then returns the listener for assertions. Each test
 * queues replies on the server in the same order as its requests, and tearDown shuts the server
 * down.
 */
package tv.nortavik.cbtv.network

import java.io.InputStream
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import tv.nortavik.cbtv.AppHost.waitUntil

@RunWith(RobolectricTestRunner::class)
class MyAsyncClassTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    /** Records what the request reports: "success" or the error code, and the parsed body. */
    private class Listener : AsyncInterface {
        // Stays null until onSuccess or onError runs; get waits for that change.
        var outcome: String? = null
        var json: String? = null
        override fun onPreExecute() {}
        override fun onSuccess() { outcome = "success" }
        override fun onError(error: String, errorcode: Int) { outcome = "error $errorcode" }
        // An empty body and no headers, since these GET requests send nothing.
        override fun setParams(): RequestBody = "".toRequestBody()
        override fun setHeaders(): HashMap<String, String> = HashMap()
        override fun parseJson(s: String) { json = s }
        override fun parseJson(s: InputStream) {}
    }

    private fun get(url: String): Listener {
        val listener = Listener()
        MyAsyncClass(RuntimeEnvironment.getApplication(), MyAsyncClass.GET, url, null, listener).execute()
        // The callbacks may come after execute() returns, so the result is read only after one of
        // them has set outcome.
        waitUntil("the request ends") { listener.outcome != null }
        return listener
    }

    @Test
    fun aJsonReplyIsParsedAndReportsSuccess() {
        server.enqueue(MockResponse().setBody("{\"service\":\"on\"}"))
        val listener = get(server.url("/config").toString())
        assertEquals("success", listener.outcome)
        assertEquals("{\"service\":\"on\"}", listener.json)
    }

    @Test
    fun failuresReportTheirErrorCodes() {
        // A 200 reply whose body is the unterminated JSON "{" is expected to give
        // ERROR_INTERNAL_SERVER, the same code as the 500 reply below.
        server.enqueue(MockResponse().setBody("{"))
        assertEquals("error ${MyAsyncClass.ERROR_INTERNAL_SERVER}", get(server.url("/bad").toString()).outcome)
        server.enqueue(MockResponse().setResponseCode(500))
        assertEquals("error ${MyAsyncClass.ERROR_INTERNAL_SERVER}", get(server.url("/down").toString()).outcome)
        // The URL is taken before shutdown so that it still names the server's port; with nothing
        // listening there, the expected code becomes ERROR_CATCH.
        val unreachable = server.url("/gone").toString()
        server.shutdown()
        assertEquals("error ${MyAsyncClass.ERROR_CATCH}", get(unreachable).outcome)
    }
}
