/*
 * Runs a booking from fetching an offer to a confirmed order, and turns failed order requests into
 * ready-to-show ErrorMessage values. A subclass supplies offerRequestDto. orderFlow gets a service
 * offer (cached if the subclass allows), places an order with it, then confirms and polls the
 * status until it leaves ORDER_VALID, and on completion publishes the order id through
 * orderNumber. A failed placement is sorted: any error outside the known external set yields a
 * generic internal message, otherwise the first matching external code picks a handler that posts
 * to bookingError. Provider-specific texts and the terms URL are looked up at runtime from string
 * resource names built from providerId.
 */
package de.talnolor.booking.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.text.Html
import android.text.Spanned
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.booking.coroutines.BaseBookingViewModel
import app.databinding.LiveDataCombiner
import app.databinding.ScopedValue
import livedata.setScoped
import de.talnolor.booking.R
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.BookingService.BookingException
import de.talnolor.booking.service.Error
import de.talnolor.booking.service.ErrorDto
import de.talnolor.booking.service.OfferRequestDto
import de.talnolor.booking.service.OrderItemRequestDto
import de.talnolor.booking.service.OrderNumberDto
import de.talnolor.booking.service.OrderRequest
import de.talnolor.booking.service.ServiceOfferDto
import app.format.Result
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BookingViewModel(application: Application, service: BookingService) :
    BaseBookingViewModel(application, service) {

    /**
     * Last offer stored by provideServiceOffer, null included; it is reused only while
     * allowServiceOfferCaching is true and is reset by clearServiceOfferCache.
     */
    private var cachedServiceOffer: ServiceOfferDto? = null

    companion object {
        /**
         * Milliseconds waited after each confirmOrder call before the status is read.
         */
        const val AFTER_CONFIRM_ORDER_DELAY = 1000L
        /**
         * Milliseconds waited before asking for the status again after a failed call or an
         * unrecognised status.
         */
        const val GET_ORDER_STATUS_RETRY_DELAY = 2000L

        /**
         * Matched against Error.code; the four constants after it are only matched against the
         * subCode of an error with this code.
         */
        const val FAILED_TO_CALL_XBOOK = "FAILED_TO_CALL_XBOOK"
        const val BOOKEE_NOT_AVAILABLE = "BOOKEE_NOT_AVAILABLE"
        const val BOOKEE_LIMIT_REACHED = "BOOKEE_LIMIT_REACHED"
        const val ILLEGAL_PARAMETER_IN_REQUEST = "ILLEGAL_PARAMETER_IN_REQUEST"
        const val LOCATION_NOT_ACCEPTABLE_FOR_BOOKEE = "LOCATION_NOT_ACCEPTABLE_FOR_BOOKEE"
        const val MISSING_PROVIDER_APPROVAL = "MISSING_PROVIDER_APPROVAL"
        const val CUSTOMER_BLOCKED = "CUSTOMER_BLOCKED"
        const val AGE_VALIDATION_FAILED = "AGE_VALIDATION_FAILED"
        const val DATA_TRANSFER_NOT_ACCEPTED = "DATA_TRANSFER_NOT_ACCEPTED"
        const val DRIVERS_LICENSE_VALIDATION_FAILED = "DRIVERS_LICENSE_VALIDATION_FAILED"
        const val PASSPORT_VALIDATION_FAILED = "PASSPORT_VALIDATION_FAILED"
        const val PAYMENT_DATA_MISSING = "PAYMENT_DATA_MISSING"
        const val TERMS_AND_CONDITION_NOT_ACCEPTED = "TERMS_AND_CONDITION_NOT_ACCEPTED"
        const val TERMS_AND_CONDITION_HAS_NO_LAST_CHANGED_DATE =
            "TERMS_AND_CONDITION_HAS_NO_LAST_CHANGED_DATE"

        /**
         * Order status values; getStatus returns only these three.
         */
        const val ORDER_VALID = "ORDER_VALID"
        const val ORDER_COMPLETED = "ORDER_COMPLETED"
        const val ORDER_FAILED = "ORDER_FAILED"
    }

    /**
     * Dialog content whose text inputs are converted to Spanned HTML once, at construction; only
     * the converted forms are kept.
     */
    class ErrorMessage(
        messageText: String,
        messageDetails: List<String> = listOf(),
        conditionAgreements: List<String> = listOf(),
        @JvmField val negativeLabel: String? = null,
        @JvmField val neutralLabel: String? = null,
        @JvmField val positiveLabel: String? = null,
        @JvmField val tertiaryLabel: String? = null,
        @JvmField val action: ErrorAction,
        @JvmField val errorCodes: List<String>? = null
    ) {
        /**
         * Uses the flag-taking Html.fromHtml on API 24 and above, and the single-argument form
         * below that.
         */
        private fun provideMessageText(text: String): Spanned {
            return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(text)
            }
        }

        /**
         * Each detail gets a leading <li>, e.g. text "A" with details ["x", "y"] becomes
         * "A<li>x<li>y"; with no details the prefix still gives "A<li>".
         */
        @JvmField
        val message: CharSequence = provideMessageText(
            text = messageText + messageDetails.joinToString(
                separator = "<li>",
                prefix = "<li>"
            )
        )

        /**
         * Each agreement is parsed on its own, so every one stays a separate entry.
         */
        @JvmField
        val details: List<CharSequence> = conditionAgreements.map {
            provideMessageText(text = it)
        }
    }

    /**
     * Supplied by the subclass; its providerId keys the resource lookups and its context is used
     * for offers and flash calls.
     */
    abstract val offerRequestDto: OfferRequestDto
    /**
     * Subclasses return true to let provideServiceOffer reuse cachedServiceOffer.
     */
    open val allowServiceOfferCaching: Boolean
        get() = false

    private val _orderNumber = MutableLiveData<ScopedValue<String>>()
    val orderNumber: LiveData<ScopedValue<String>>
        get() = _orderNumber

    private val _bookingError = MutableLiveData<ScopedValue<ErrorMessage>>()
    val bookingError: LiveData<ScopedValue<ErrorMessage>> get() = _bookingError

    /**
     * Resolved on first use, e.g. providerId "7" looks up the string haf_xbook_provider_7;
     * getIdentifier returns 0 when no such resource exists, which falls back to "UNKNOWN".
     */
    private val providerName: String by lazy {
        @SuppressLint("DiscouragedApi") val resId = appContext.resources.getIdentifier(
            "haf_xbook_provider_" + offerRequestDto.providerId, "string", appContext.packageName
        ).takeIf { it > 0 }

        resId?.let {
            appContext.getString(it)
        } ?: "UNKNOWN"
    }

    /**
     * True only when loading is explicitly false and the error holder has a non-null value; a null
     * loading value counts as still loading.
     */
    val errorVisible: LiveData<Boolean> =
        LiveDataCombiner.combine(loading, error) { loading: Boolean?, error: ScopedValue<String>? ->
            loading == false && error?.value != null
        }

    /**
     * Returns quietly when no offer is available, because provideServiceOffer has already passed
     * the cause to handleError.
     */
    open suspend fun orderFlow() {
        val serviceOffer = provideServiceOffer() ?: return
        val orderRequest = OrderRequest(
            null,
            listOf(
                OrderItemRequestDto(
                    serviceOffer.context
                )
            ),
            1
        )
        continueOrderFlow(orderRequest)
    }

    /**
     * Reached after placeOrder succeeds; a missing order number or any final status other than
     * ORDER_COMPLETED goes to handleError, and only completion moves on to the String overload.
     */
    suspend fun continueOrderFlow(orderNumber: OrderNumberDto) {
        orderNumber.orderNumber?.let {
            if (confirmOrderAndGetStatus(it)) {
                continueOrderFlow(it)
            } else {
                handleError("Getting order status failed.")
            }
        } ?: handleError("Invalid order number.")
    }

    /**
     * Last step of the flow; subclasses can override it to do more than publish the id.
     */
    open suspend fun continueOrderFlow(orderId: String) {
        _orderNumber.setScoped(orderId)
    }

    /**
     * Confirms again while the status stays ORDER_VALID, e.g. VALID, VALID, COMPLETED means three
     * confirmOrder calls, each followed by at least 1000 ms, and a true result; ORDER_FAILED gives
     * false. The result of confirmOrder itself is not checked.
     */
    suspend fun confirmOrderAndGetStatus(orderId: String): Boolean {
        var status: String
        do {
            service.confirmOrder(orderId)
            delay(AFTER_CONFIRM_ORDER_DELAY)
            status = getStatus(orderId)
        } while (status == ORDER_VALID)

        return status == ORDER_COMPLETED
    }

    /**
     * Polls with no limit on attempts: failures, null statuses and unknown statuses all wait 2000
     * ms and retry, so only the three known statuses end the loop.
     */
    suspend fun getStatus(orderId: String): String {
        while (true) {
            val status = when (val response = service.getOrderStatus(orderId)) {
                is Result.Failure -> null
                is Result.Success -> response.data.status
            }
            if (status != null) {
                when (status) {
                    ORDER_VALID, ORDER_COMPLETED, ORDER_FAILED -> {
                        return status
                    }
                }
            }
            delay(GET_ORDER_STATUS_RETRY_DELAY)
        }
    }

    /**
     * True if at least one error is outside the external set; an empty list gives false.
     */
    private fun hasInternalErrors(errorDto: ErrorDto): Boolean = errorDto.errors.run {
        any { !isExternalError(it) }
    }

    private fun firstInternalError(errorDto: ErrorDto): Error? = errorDto.errors.find {
        !isExternalError(it)
    }

    /**
     * first throws NoSuchElementException when no error has the code; the one caller checks that
     * the code is present first.
     */
    private fun getExternalError(errorDto: ErrorDto, code: String): Error =
        errorDto.errors.first { it.code == code }

    /**
     * External means code FAILED_TO_CALL_XBOOK with one of four subcodes, or one of the other
     * listed codes; FAILED_TO_CALL_XBOOK with any other subcode counts as internal.
     */
    private fun isExternalError(error: Error): Boolean = (error.code == FAILED_TO_CALL_XBOOK
            && (error.subCode == BOOKEE_NOT_AVAILABLE
            || error.subCode == BOOKEE_LIMIT_REACHED
            || error.subCode == LOCATION_NOT_ACCEPTABLE_FOR_BOOKEE
            || error.subCode == ILLEGAL_PARAMETER_IN_REQUEST)) ||
            error.code == MISSING_PROVIDER_APPROVAL ||
            error.code == CUSTOMER_BLOCKED ||
            error.code == AGE_VALIDATION_FAILED ||
            error.code == DATA_TRANSFER_NOT_ACCEPTED ||
            error.code == DRIVERS_LICENSE_VALIDATION_FAILED ||
            error.code == PASSPORT_VALIDATION_FAILED ||
            error.code == PAYMENT_DATA_MISSING ||
            error.code == TERMS_AND_CONDITION_NOT_ACCEPTED ||
            error.code == TERMS_AND_CONDITION_HAS_NO_LAST_CHANGED_DATE

    /**
     * Adds the code and optional subcode to the text, e.g. code X with subcode Y gives " (X, Y)",
     * code X alone gives " (X)", and a missing error or code adds nothing.
     */
    private fun handleInternalError(error: Error?) {
        val errorDetails = error?.let { err ->
            err.code?.let { code ->
                " ($code" + (err.subCode?.let {
                    ", $it"
                } ?: "") + ")"
            }
        } ?: ""

        ErrorMessage(
            messageText = appContext.getString(
                R.string.haf_xbook_error_internal, errorDetails
            ),
            negativeLabel = appContext.getString(R.string.haf_xbook_error_ok),
            action = ErrorAction.TRY_AGAIN_LATER
        ).also {
            _bookingError.setScoped(it)
        }
    }

    /**
     * UI entry point; the whole flow runs inside launchWithLoadingIndicator.
     */
    fun performOrderRequest() {
        launchWithLoadingIndicator {
            orderFlow()
        }
    }

    /**
     * Sends both checkbox states for the current provider and restarts orderFlow only when the
     * call succeeds; a failure shows the general error.
     */
    fun performTermsAndConditionsRequest(
        termsChecked: Boolean,
        dataTransferChecked: Boolean
    ) {
        launchWithLoadingIndicator {
            service.acceptTermsAndConditions(
                accepted = termsChecked,
                dataTransferAccepted = dataTransferChecked,
                serviceId = offerRequestDto.providerId
            ).also { response ->
                when (response) {
                    is Result.Failure -> handleGeneralError()
                    is Result.Success -> {
                        orderFlow()
                    }
                }
            }
        }
    }

    private fun handleGeneralError() {
        _bookingError.setScoped(
            ErrorMessage(
                messageText = appContext.getString(R.string.haf_xbook_error_general),
                negativeLabel = appContext.getString(R.string.haf_xbook_error_ok),
                action = ErrorAction.TRY_AGAIN_LATER
            )
        )
    }

    /**
     * Only a BookingException with an ErrorDto is sorted further; every other failure goes to
     * handleError unchanged. Any internal entry in the list takes precedence over external ones.
     */
    private fun handleOrderRequestError(error: Result.Failure<*>) {
        val bookingException = error.exception as? BookingException

        bookingException?.let { exception ->
            val errorDto = exception.error
            when {
                errorDto == null -> {
                    handleError(exception)
                }
                hasInternalErrors(errorDto) -> {
                    handleInternalError(firstInternalError(errorDto))
                }
                else -> {
                    handleExternalError(exception)
                }
            }
        } ?: handleError(error)
    }

    /**
     * Same runtime lookup as providerName, keyed on haf_xbook_url_agb_ plus the provider id; gives
     * an empty string when the resource is absent.
     */
    private fun getTermsAndConditionsUrl(): String {
        @SuppressLint("DiscouragedApi") val resId = appContext.resources.getIdentifier(
            "haf_xbook_url_agb_" + offerRequestDto.providerId, "string", appContext.packageName
        ).takeIf { it > 0 }

        return resId?.let {
            appContext.getString(it)
        } ?: ""
    }

    /**
     * Only the first matching branch runs, so when several codes arrive this order decides the
     * dialog. The profile, validation and terms branches receive the full code list, so one dialog
     * can name every matching item.
     */
    private fun handleExternalError(bookingException: BookingException) {
        bookingException.error?.let { errorDto ->
            val errorCode = errorDto.errors.mapNotNull {
                it.code
            }

            when {
                errorCode.contains(FAILED_TO_CALL_XBOOK) -> {
                    // Only the first FAILED_TO_CALL_XBOOK error's subcode counts. Other subcodes
                    // go to handleNamedExternalError, e.g. BOOKEE_LIMIT_REACHED looks up
                    // haf_xbook_error_FAILED_TO_CALL_XBOOK_BOOKEE_LIMIT_REACHED.
                    when (getExternalError(errorDto, FAILED_TO_CALL_XBOOK).subCode) {
                        BOOKEE_NOT_AVAILABLE -> {
                            handleError(bookingException)
                        }
                        ILLEGAL_PARAMETER_IN_REQUEST -> {
                            handleWrongParameter()
                        }
                        else -> {
                            handleNamedExternalError(
                                provider = FAILED_TO_CALL_XBOOK,
                                subcode = getExternalError(errorDto, FAILED_TO_CALL_XBOOK).subCode
                            )
                        }
                    }
                }
                errorCode.contains(MISSING_PROVIDER_APPROVAL) -> {
                    handleNamedExternalError(provider = MISSING_PROVIDER_APPROVAL)
                }
                errorCode.contains(CUSTOMER_BLOCKED) -> {
                    handleNamedExternalError(provider = CUSTOMER_BLOCKED)
                }
                errorCode.contains(TERMS_AND_CONDITION_HAS_NO_LAST_CHANGED_DATE) -> {
                    handleGeneralError()
                }
                errorCode.contains(AGE_VALIDATION_FAILED) || errorCode.contains(PAYMENT_DATA_MISSING) -> {
                    handleMissingProfileData(errorCode)
                }
                errorCode.contains(DRIVERS_LICENSE_VALIDATION_FAILED) || errorCode.contains(
                    PASSPORT_VALIDATION_FAILED
                ) -> {
                    handleMissingValidation(errorCode)
                }
                errorCode.contains(TERMS_AND_CONDITION_NOT_ACCEPTED) || errorCode.contains(
                    DATA_TRANSFER_NOT_ACCEPTED
                ) -> {
                    handleMissingTermsAndConditions(errorCode)
                }
                else -> {
                    handleError(bookingException)
                }
            }
        }
    }

    /**
     * Adds one detail line per missing item, so both codes give two list entries under a single
     * profile-incomplete message.
     */
    private fun handleMissingProfileData(errorCodes: List<String>) {
        val errorDetails = mutableListOf<String>()

        if (errorCodes.contains(AGE_VALIDATION_FAILED)) {
            errorDetails += appContext.getString(R.string.haf_xbook_error_details_age_validation)
        }
        if (errorCodes.contains(PAYMENT_DATA_MISSING)) {
            errorDetails += appContext.getString(R.string.haf_xbook_error_details_payment_data)
        }

        ErrorMessage(
            messageText = appContext.getString(R.string.haf_xbook_error_profile_incomplete, providerName),
            messageDetails = errorDetails,
            negativeLabel = appContext.getString(R.string.haf_xbook_error_cancel),
            neutralLabel = appContext.getString(R.string.haf_xbook_error_retry),
            positiveLabel = appContext.getString(R.string.haf_xbook_error_to_profile),
            action = ErrorAction.MISSING_PROFILE_DATA
        ).also {
            _bookingError.setScoped(it)
        }
    }

    /**
     * Same pattern as the profile case, but the dialog offers cancel and a validate action instead
     * of retry and profile.
     */
    private fun handleMissingValidation(errorCodes: List<String>) {
        val errorDetails = mutableListOf<String>()

        if (errorCodes.contains(DRIVERS_LICENSE_VALIDATION_FAILED)) {
            errorDetails += appContext.getString(R.string.haf_xbook_error_details_driving_license)
        }
        if (errorCodes.contains(PASSPORT_VALIDATION_FAILED)) {
            errorDetails += appContext.getString(R.string.haf_xbook_error_details_passport)
        }

        ErrorMessage(
            messageText = appContext.getString(R.string.haf_xbook_error_validation, providerName),
            messageDetails = errorDetails,
            negativeLabel = appContext.getString(R.string.haf_xbook_error_cancel),
            tertiaryLabel = appContext.getString(R.string.haf_xbook_error_validate),
            action = ErrorAction.MISSING_VALIDATION
        ).also {
            _bookingError.setScoped(it)
        }
    }

    /**
     * The terms line is formatted with the provider name and the terms URL, which may be empty.
     * The lines go into conditionAgreements rather than the message text, and the code list is
     * kept on the message so the requested agreements can be read back.
     */
    private fun handleMissingTermsAndConditions(errorCodes: List<String>) {
        val errorDetails = mutableListOf<String>()

        if (errorCodes.contains(TERMS_AND_CONDITION_NOT_ACCEPTED)) {
            errorDetails += appContext.getString(
                R.string.haf_xbook_error_details_terms_and_conditions, providerName, getTermsAndConditionsUrl()
            )
        }
        if (errorCodes.contains(DATA_TRANSFER_NOT_ACCEPTED)) {
            errorDetails += appContext.getString(R.string.haf_xbook_error_details_data_transfer, providerName)
        }

        ErrorMessage(
            messageText = appContext.getString(R.string.haf_xbook_error_accept_conditions, providerName),
            conditionAgreements = errorDetails,
            negativeLabel = appContext.getString(R.string.haf_xbook_error_cancel),
            neutralLabel = appContext.getString(R.string.haf_xbook_error_continue),
            action = ErrorAction.MISSING_TERMS_CONDITIONS,
            errorCodes = errorCodes
        ).also {
            _bookingError.setScoped(it)
        }
    }

    /**
     * Used for ILLEGAL_PARAMETER_IN_REQUEST; it has no button labels and uses action MISSING_PIN.
     */
    private fun handleWrongParameter() {
        ErrorMessage(
            messageText = appContext.getString(R.string.haf_xbook_error_general),
            action = ErrorAction.MISSING_PIN
        ).also {
            _bookingError.setScoped(it)
        }
    }

    /**
     * Builds the resource name from the code and optional subcode, e.g. CUSTOMER_BLOCKED gives
     * haf_xbook_error_CUSTOMER_BLOCKED; if no such resource exists, the general error text is
     * shown.
     */
    private fun handleNamedExternalError(provider: String, subcode: String? = null) {
        @SuppressLint("DiscouragedApi") val resId = appContext.resources.getIdentifier(
            "haf_xbook_error_" + provider + (subcode?.let { "_$it" } ?: ""),
            "string",
            appContext.packageName
        ).takeIf { it != 0 }

        ErrorMessage(
            messageText = resId?.let {
                appContext.getString(it)
            } ?: appContext.getString(R.string.haf_xbook_error_general),
            negativeLabel = appContext.getString(R.string.haf_xbook_error_ok),
            action = ErrorAction.TRY_AGAIN_LATER
        ).also {
            _bookingError.setScoped(it)
        }
    }

    /**
     * Returns the cached offer without a network call only when caching is allowed and an offer is
     * stored; otherwise it takes the first service offer of the first offer group.
     */
    internal suspend fun provideServiceOffer(): ServiceOfferDto? {
        cachedServiceOffer?.takeIf {
            allowServiceOfferCaching
        }?.let {
            return it
        }

        return when (val response = service.getOffer(offerRequestDto)) {
            is Result.Failure -> {
                handleError(response)
                null
            }
            is Result.Success -> {
                val offer = response.data.offers?.firstOrNull()?.serviceOffers?.firstOrNull()
                // Stored even when null, which clears any earlier cached offer.
                cachedServiceOffer = offer

                offer ?: run {
                    handleError("Error while retrieving offers.")
                }
                offer
            }
        }
    }

    fun clearServiceOfferCache() {
        cachedServiceOffer = null
    }

    /**
     * Places a ready-built request; success continues with the returned order number, and failure
     * goes through error sorting.
     */
    suspend fun continueOrderFlow(orderRequest: OrderRequest) {
        when (val response = service.placeOrder(orderRequest)) {
            is Result.Failure -> handleOrderRequestError(response)
            is Result.Success -> continueOrderFlow(response.data)
        }
    }

    /**
     * Clearing the cache makes the next flow fetch an offer for the new context.
     */
    open fun setBookingContext(bookingContext: String) {
        offerRequestDto.context = bookingContext
        clearServiceOfferCache()
    }

    /**
     * Launched in viewModelScope with the current context and provider, without the loading
     * indicator; the result is not examined here.
     */
    fun flash() = viewModelScope.launch {
        service.flashVehicle(
            bookingContext = offerRequestDto.context,
            serviceId = offerRequestDto.providerId
        )
    }
}
