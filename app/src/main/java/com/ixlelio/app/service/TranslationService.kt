/*
 * Builds a translate request from the query and the two language codes, sends it on the IO
 * dispatcher and turns the status and JSON body into a TranslationResult. The base address is read
 * from the system property on every call, so changing the property affects the next lookup without
 * a new instance. I/O and JSON failures inside the request become Error values rather than
 * exceptions, and the connection is disconnected in finally on every path that opened it.
 */
package com.ixlelio.app.service

import com.ixlelio.app.data.PhraseDao
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/**
 * Looks phrases up on the translation server:
 * GET {base}/translate?q=...&from=en&to=th answers 200 with
 * {"thai":"...","english":"...","romanization":"..."}, or 404 with {"error":"..."} when a word
 * is unknown. The base address is the system property [URL_PROPERTY], by default this machine.
 * Unscoped: every injection gets a new instance.
 */
class TranslationService @Inject constructor(
    private val phraseDao: PhraseDao
) {

    /**
     * Runs on Dispatchers.IO. An unknown word (404) gives Error("Translation not found"); any
     * other HTTP status, a malformed answer or no connection gives an Error naming the fault.
     */
    suspend fun lookup(query: String, fromCode: String, toCode: String): TranslationResult =
        withContext(Dispatchers.IO) {
            // trimEnd drops any trailing slashes, so a base set as ".../" still gives a single
            // slash before "translate".
            val baseUrl = System.getProperty(URL_PROPERTY, DEFAULT_URL).trimEnd('/')
            // Each value is form-encoded as UTF-8, so a query with spaces or "&" stays one
            // parameter: "good morning" goes out as q=good+morning.
            val url = URL(
                "$baseUrl/translate?q=${URLEncoder.encode(query, "UTF-8")}" +
                    "&from=${URLEncoder.encode(fromCode, "UTF-8")}&to=${URLEncoder.encode(toCode, "UTF-8")}"
            )
            // Declared outside try so finally can reach it; it stays null if openConnection
            // throws.
            var connection: HttpURLConnection? = null
            try {
                connection = url.openConnection() as HttpURLConnection
                connection.connectTimeout = TIMEOUT_MS
                connection.readTimeout = TIMEOUT_MS
                // Reading responseCode sends the request and waits for the status, bounded by the
                // two timeouts set above.
                when (val code = connection.responseCode) {
                    HttpURLConnection.HTTP_OK -> {
                        // use closes the reader once the whole body has been read into one string.
                        val json = JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
                        // thai and english are required, so a body missing either throws
                        // JSONException and ends as the invalid-answer Error; a missing
                        // romanization becomes "".
                        TranslationResult.Success(
                            thaiText = json.getString("thai"),
                            englishText = json.getString("english"),
                            romanization = json.optString("romanization", "")
                        )
                    }
                    // The 404 body is not read; the fixed message is returned instead of the
                    // server's error text.
                    HttpURLConnection.HTTP_NOT_FOUND -> TranslationResult.Error(NOT_FOUND_MESSAGE)
                    else -> TranslationResult.Error("Translation service error (HTTP $code)")
                }
            } catch (e: IOException) {
                // Covers refused connections, timeouts (SocketTimeoutException is an IOException)
                // and failed reads.
                TranslationResult.Error("Translation service unavailable")
            } catch (e: JSONException) {
                TranslationResult.Error("Translation service sent an invalid answer")
            } finally {
                connection?.disconnect()
            }
        }

    companion object {
        /** System property holding the translation server's base address. */
        private const val URL_PROPERTY = "ixlelio.translation.url"
        private const val DEFAULT_URL = "http://127.0.0.1:8089"
        /**
         * Milliseconds, applied separately to connecting and to each read.
         */
        private const val TIMEOUT_MS = 10_000
        private const val NOT_FOUND_MESSAGE = "Translation not found"
    }
}
