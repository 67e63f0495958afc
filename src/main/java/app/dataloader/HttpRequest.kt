package app.dataloader

import android.content.Context
import android.net.Uri
import android.net.http.HttpResponseCache
import android.util.Log
import de.talnolor.data.TalnolorDataTypes.HttpMethod
import requestlog.LogSink
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

/**
 * Builds and executes a single HTTP request.
 */
class HttpRequest(val method: HttpMethod, url: String) {

    /**
     * The base URL is stored as a builder, so query parameters can be appended until execute()
     * turns it into a string.
     */
    var urlBuilder: Uri.Builder = Uri.parse(url).buildUpon()
    val headers = mutableMapOf<String, String>()

    var body = ByteArray(0)

    var connectTimeout: Int = 0
    var readTimeout: Int = 0

    var useCache = false

    /**
     * Enables the HTTP response cache for this request.
     *
     * @param newNetwork `true` to add a `Cache-Control: max-age=0` header, so that cached responses are revalidated
     */
    fun withCacheControl(newNetwork: Boolean): HttpRequest {
        useCache = true
        // The key is lowercased, so a header set as "cache-control" elsewhere overwrites this
        // entry instead of adding a second one.
        if (newNetwork) headers["Cache-Control".lowercase(Locale.US)] = "max-age=0"
        return this
    }

    /**
     * Executes this request and hands the response code, content type and body stream to [callback].
     *
     * @param context A context to use for response caching and request logging
     * @return the value returned by [callback]
     */
    fun <T> execute(context: Context, callback: (Int, String, InputStream) -> T): T {
        if (useCache && HttpResponseCache.getInstalled() == null) {
            // The cache is installed only once per process and holds 10 MiB (1024 * 1024 * 10 =
            // 10,485,760 bytes).
            HttpResponseCache.install(context.cacheDir.resolve("haf_http_cache"), 1024L * 1024L * 10L)
            // The default applies to all URLConnections; requests opt in via useCaches
            try {
                (URL("http://127.0.0.1").openConnection()).defaultUseCaches = false
            } catch (e: IOException) {
                Log.w("URL", "unable to disable global caching", e)
            }
        }

        val url = urlBuilder.toString()

        val timeStartSent = System.currentTimeMillis()
        // Start time in milliseconds plus thread id, e.g. 1234_7; this links the logged request to
        // its logged response.
        val requestUuid = "${timeStartSent}_${Thread.currentThread().id}"

        // The log gets unescaped header values, while the connection is sent the raw values.
        LogSink.instance.logRequest(context, timeStartSent, requestUuid, url, body.toString(Charsets.UTF_8), method.name, headers.mapValues { listOf(unescapeJavaString(it.value)) })

        val connection = (UrlBuilder.openConnection(context, url) as HttpURLConnection).apply {
            // The qualifier is needed because the connection has properties with the same names; a
            // value of 0 means no timeout.
            connectTimeout = this@HttpRequest.connectTimeout
            readTimeout = this@HttpRequest.readTimeout
            requestMethod = method.name
            for ((key, value) in headers) setRequestProperty(key, value)
            useCaches = useCache
            // doOutput must be set before outputStream is opened, and the body must be written
            // before any response field is read.
            if (body.isNotEmpty()) {
                doOutput = true
                outputStream.use { it.write(body) }
            }
        }

        // Reading headerFields waits for the response. A null sink means the response is not
        // captured.
        val capturingResponseStream = LogSink.instance.openResponseStream(context, requestUuid, connection.headerFields)

        // Copies the response into the request log while it is being read
        val decodedStream = try {
            if (capturingResponseStream != null)
                TeeInputStream(connection.inputStream, capturingResponseStream)
            else connection.inputStream
        } catch (e: IOException) {
            capturingResponseStream?.close()
            connection.disconnect()
            throw e
        }
        // This avoids wrapping a stream that is already buffered.
        val bufferedStream = (decodedStream as? BufferedInputStream)
                ?: BufferedInputStream(decodedStream, 8192)
        // use() closes the stream after the callback, even if the callback throws.
        val ret = bufferedStream.use { callback(connection.responseCode, connection.getHeaderField("content-type") ?: "", it) }

        return ret
    }
}
