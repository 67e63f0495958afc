package app.result

import app.journey3.HciUtils
import de.talnolor.data.request.RequestError
import de.talnolor.data.request.RequestException
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceError

/**
 * Base of the mappers that read an HCI result. The kind tells which mapper it is
 * (app.mapping.ShareContentMapper passes 6).
 */
abstract class BaseResultMapper(@JvmField val kind: Int) {

    /**
     * The result last handed to [assignResultDataToCommonContainer], shared by all reads of one
     * mapping.
     */
    @JvmField
    var resultData: HCIResult? = null

    /**
     * Throws a RequestException when there is no result or no service result, or when the first
     * service result reports an error.
     */
    fun checkResult(result: HCIResult?) {
        val frames = result?.svcResL
        if (frames.isNullOrEmpty()) {
            throw RequestException(RequestError(RequestError.ErrorCode.CGI_FAIL, "Empty result"))
        }
        val err = frames[0].err
        if (err != null && err != HCIServiceError.OK) {
            throw RequestException(HciUtils.toRequestError(result, err))
        }
    }

    fun assignResultDataToCommonContainer(result: HCIResult?) {
        resultData = result
    }
}
