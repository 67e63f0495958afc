/*
 * Sends HCI requests as JSON over an HTTP POST and turns the JSON reply into an HCIResult, with
 * optional playback and recording of exchanges through HciRecorder. Both entry points, the
 * blocking executeRequest and the suspending request, first ask requestWithRecorder for a
 * played-back result and only go to the network when it gives null. On the network path the code
 * builds the URL, posts with the shared headers, parses the reply and then records it. The Gson
 * parser, header table and urlFactory are created once and reused by every call.
 */
package hci

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import android.content.Context
import clientinfo.ClientInfoStore
import app.config.NetworkStatusException
import app.dataloader.HttpClient2
import app.dataloader.UrlBuilder
import app.dataloader.runSuspendable
import de.talnolor.app.MainConfig
import de.talnolor.hci.model.HCIClient
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResultFrame
import de.talnolor.net.hci.HciRecorder
import de.talnolor.utils.AppUtils
import app.format.EncryptionUtils
import app.format.Result
import app.format.TextDecoder
import kotlinx.coroutines.runBlocking
import app.journey3.CommonUtils
import app.journey3.HciUtils
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.util.Hashtable
import java.util.regex.Pattern

/**
 * The single urlFactory instance serves every buildRequestUrl call and also supplies the server
 * URL reported by parseResult on a parse error.
 */
class HciCommunicator @JvmOverloads constructor(context: Context, private val urlFactory: UrlBuilder = HciConfig.createHciServerConfig()) {
    @JvmField
    var recorder: HciRecorder.FileNamer? = null
    /**
     * Only 2 (record) and 3 (playback) are checked, and only while recorder is set; otherwise the
     * global HciRecorder.mode decides.
     */
    @JvmField
    var recorderMode = 0
    @JvmField
    val appContext: Context
    private val parser: Gson
    @JvmField
    val headers: Hashtable<String, String>
    /**
     * Strips the JSON body that buildRequestUrl appends, since the body starts with '{'; for
     * example "base?aid=1{"ver":...}" becomes "base?aid=1". A '{' earlier in the URL would cut
     * there instead.
     */
    private fun trimBeforeBrace(url: String): String {
        val index = url.indexOf("{")
        return if (index >= 0) url.substring(0, index) else url
    }

    /**
     * A null httpClient is only an error when playback yields nothing. NetworkStatusException,
     * including the one parseResult raises for non-JSON replies, is rethrown; any other exception
     * makes the result null.
     */
    fun executeRequest(httpClient: HttpClient2?, request: HCIRequest): HCIResult? {
        val result = runBlocking {
            requestWithRecorder(request)
        }
        if (result != null) return result
        if (httpClient == null) throw IllegalArgumentException("missing NetworkSession".toString())
        val result1 = try {
            val url = buildRequestUrl(request)
            val response: ByteArray = httpClient.post(url, headers)
            val result = parseResult(response)
            runBlocking {
                recordResult(url, request, result)
            }
            result
        } catch (e: NetworkStatusException) {
            throw e
        } catch (e2: Exception) {
            null
        }
        return result1
    }

    fun buildRequestUrl(request: HCIRequest): String {
        val body = parser.toJson(request)
        val p = urlFactory
        // With type 2 the checksum hashes the body plus the decoded secret. With type 3, mic
        // hashes the body and mac hashes mic plus the secret. Any other type adds no signature.
        if (HciConfig.getHciValidationType() == 2) {
            p.addParam("checksum", EncryptionUtils.hash(body + TextDecoder.decodeText(HciConfig.getHciChecksum())))
        } else if (HciConfig.getHciValidationType() == 3) {
            val mic = EncryptionUtils.hash(body)
            p.addParam("mic", mic)
            p.addParam("mac", EncryptionUtils.hash(mic + TextDecoder.decodeText(HciConfig.getHciChecksum())))
        }
        val id: String? = request.id
        if (id != null) p.addParam("requestId", id)
        p.addParam("hciVersion", request.ver.toString())
        val client: HCIClient = request.client
        p.addParam("hciClientType", client.type.toString())
        p.addParam("hciClientVersion", client.v.toInt().toString())
        val auth = request.auth
        p.addParam("aid", HciUtils.nullToEmpty(auth.aid))
        // the method is only sent if all service requests share it
        var meth: String? = null
        // For example, methods A, A, B give null and no hciMethod parameter, while A, A or a
        // single A give A. An empty list sends none.
        if (request.svcReqL.size > 0) {
            val firstMeth = request.svcReqL.get(0).meth.toString()
            meth = firstMeth
            var i = 1
            val size = request.svcReqL.size
            while (i < size) {
                if (firstMeth != request.svcReqL.get(i).meth.toString()) {
                    meth = null
                    break
                }
                i++
            }
        }
        meth?.let { p.addParam("hciMethod", it) }
        val url = UrlBuilder.resolveUrl(appContext, p.build())
        // The body goes right after the resolved URL with no separator, which trimBeforeBrace
        // depends on.
        return url + body
    }

    /**
     * Client info from each successfully parsed result is saved as a side effect. When Gson fails,
     * the HTML title of the reply is used as the message, falling back to Gson's own message, and
     * error 2908 is thrown.
     */
    fun parseResult(b: ByteArray): HCIResult {
        val `in` = ByteArrayInputStream(b)
        return InputStreamReader(`in`, StandardCharsets.UTF_8).use { reader ->
            try {
                val result = parser.fromJson(reader, HCIResult::class.java)
                ClientInfoStore.saveClientInfo(appContext, HciUtils.getClientInfo(result))
                result
            } catch (e: JsonParseException) {
                val message = try {
                    val m = TITLE_PATTERN.matcher(CommonUtils.decodeUtf8StripBom(b))
                    if (m.find()) m.group(1) else null
                } catch (ignored: Throwable) {
                    null
                } ?: e.message
                throw NetworkStatusException(2908, message, UrlBuilder.resolveUrl(appContext, urlFactory.build()))
            }
        }
    }

    /**
     * An instance recorder in mode 3 takes precedence. Otherwise, global mode 3 plays back with
     * the namer at the head of HciRecorder.namers, which is peeked and not removed.
     */
    private suspend fun requestWithRecorder(request: HCIRequest): HCIResult? {
        val rec = recorder
        // mode 3: playback
        if (rec != null && recorderMode == 3) return HciRecorder.INSTANCE.playback(appContext, request, parser, rec)
        if (HciRecorder.mode == 3) return HciRecorder.INSTANCE.playback(appContext, request, parser, HciRecorder.namers.peek())
        return null
    }

    /**
     * Uses the same precedence as requestWithRecorder, but for mode 2, and records the URL without
     * its body.
     */
    private suspend fun recordResult(url: String, request: HCIRequest?, result: HCIResult) {
        // mode 2: record
        if (recorderMode == 2 && recorder != null) {
            HciRecorder.INSTANCE.record(appContext, trimBeforeBrace(url), request, result, parser, recorder!!)
        } else if (HciRecorder.mode == 2) {
            HciRecorder.INSTANCE.record(appContext, trimBeforeBrace(url), request, result, parser, HciRecorder.namers.peek())
        }
    }

    /**
     * Unlike executeRequest, every failure, including NetworkStatusException and playback errors,
     * comes back as Result.Failure instead of being thrown.
     */
    suspend fun request(httpClient: HttpClient2, request: HCIRequest): Result<HCIResult> {
        tryPlaybackRequest(request)?.let { return it }
        return httpClient.runSuspendable { session ->
            try {
                val url = buildRequestUrl(request)
                val response: ByteArray = session.post(url, headers)
                val result = parseResult(response)
                recordResult(url, request, result)
                Result.Success(result)
            } catch (e: Throwable) {
                Result.Failure(e)
            }
        }
    }

    /**
     * @return the playback result or its failure, null if no playback result is available
     */
    private suspend fun tryPlaybackRequest(request: HCIRequest): Result<HCIResult>? {
        // A success holding null means no playback is available. It maps to null so the caller
        // goes to the network.
        val playback: Result<HCIResult?> = try {
            Result.Success(requestWithRecorder(request))
        } catch (e: Throwable) {
            Result.Failure(e)
        }
        return when (playback) {
            is Result.Success -> playback.data?.let { Result.Success(it) }
            is Result.Failure -> playback
        }
    }

    companion object {
        /**
         * The lazy group with DOTALL captures a title spanning several lines, up to the first
         * closing tag.
         */
        private val TITLE_PATTERN = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE or Pattern.MULTILINE or Pattern.DOTALL)

        /**
         * Disabling HTML escaping keeps characters such as < and & literal in the request body,
         * which is what the checksum hashes. setVersion makes Gson skip fields whose version
         * annotations fall outside the app version.
         */
        fun p_createMapper(): GsonBuilder {
            val b = GsonBuilder()
            b.registerTypeHierarchyAdapter(HCIServiceResultFrame::class.java, ServiceResultFrameDeserializer())
            b.registerTypeHierarchyAdapter(MutableCollection::class.java, CollectionSerializer())
            b.disableHtmlEscaping()
            b.disableJdkUnsafe()
            val v = AppUtils.versionNumber
            b.setVersion(v)
            if (MainConfig.instance.settings.properties.containsKey("HCI_EXT")) {
                val ext = HciConfig.getHciExtension()
                // The Gson here has no extension filter and the model marks no field with an
                // extension, so the value only goes out as the request's ext (HciRequestBuilder).
            }
            return b
        }
    }

    init {
        // Only the application context is kept, not the context passed in.
        appContext = context.applicationContext
        parser = p_createMapper().create()
        headers = Hashtable()
        headers.put("Content-Type", "application/json;charset=UTF-8")
    }
}
