/*
 * Sends the app's config request to a local test backend and checks the answers. The client is
 * built once per test instance from a request signer and a Gson provider. setUp starts the backend
 * and initialises the app constants and the HTTP client, which must happen before any request.
 * await turns the client's callback into a blocking call. One test uses the normal signed fetch;
 * the other builds the request by hand with a signature for a different id and expects a 401
 * error.
 */
package com.torrotia.book.common.config

import com.google.gson.Gson
import com.torrotia.backend.Backend
import com.torrotia.book.base.api.AppConstants
import com.torrotia.book.base.api.Environment
import com.torrotia.book.base.api.RequestFactory
import com.torrotia.book.base.api.Resource
import com.torrotia.book.base.api.ResultStatus
import com.torrotia.book.utils.RequestSigner
import com.torrotia.book.utils.RequestSignerFactory
import com.torrotia.net.HttpServiceHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.inject.Provider

@RunWith(RobolectricTestRunner::class)
class ConfigRequestTest {

    private val client = ConfigClientFactory.create(RequestSignerFactory.create(), Provider { Gson() }).get()

    @Before
    fun setUp() {
        Backend.start()
        AppConstants.init(RuntimeEnvironment.getApplication())
        HttpServiceHolder.service.initClient(false)
    }

    /**
     * Blocks the test thread on a latch until the callback runs once and fails after 10 seconds;
     * the result is stored before countDown, so it is set when the wait returns.
     */
    private fun <T> await(send: ((Resource<T>) -> Unit) -> Unit): Resource<T> {
        val latch = CountDownLatch(1)
        var result: Resource<T>? = null
        send { result = it; latch.countDown() }
        assertTrue(latch.await(10, TimeUnit.SECONDS))
        return result!!
    }

    @Test
    fun theSignedConfigRequestIsAnsweredWithTheConfig() {
        val answer = await<ConfigResponse> { client.fetchConfig(Environment.PRODUCTION, it) }
        assertEquals(ResultStatus.SUCCESS, answer.status)
        val config = answer.data!!.response!!
        // The config's api map must hold exactly one entry, and that entry's resources must
        // include LOGIN.
        assertTrue(config.configuration!!.api!!.values.single().apiResources!!.containsKey("LOGIN"))
        assertEquals("SAR", config.appInfo!!.currencyList!!.first().code)
    }

    @Test
    fun aRequestWithAWrongSignatureIsRefusedWithTheBackendsError() {
        val signer = RequestSigner()
        val request = RequestFactory.createConfigRequest(Environment.PRODUCTION).apply {
            // The signature is made for timestamp 1 and "another-id", while the request-id header
            // says "request-1", so the signature does not match the request.
            body = """{"signature":"${signer.signRequest(1L, "another-id")}","apiKey":"android-production"}""".toByteArray()
            addHeader("request-id", "request-1")
            addHeader("timestamp", "1")
            method = com.torrotia.core.error.HttpMethod.POST
        }
        val answer = await<ConfigResponse> { client.requestAs(ConfigResponse::class.java, request, it) }
        assertEquals(ResultStatus.ERROR, answer.status)
        assertEquals("401", answer.error!!.errorCode)
        // An error answer still carries a parsed body, and its isSuccess is false.
        assertEquals(false, answer.data!!.isSuccess())
    }
}
