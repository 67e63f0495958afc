/*
 * Every public call follows the same path. First the access token is fetched into a shared field.
 * Then the request is built on the Ktor client, with headers from defaultHeaders and a path joined
 * to the base URL by url. Finally the outcome is wrapped in a Result. The order matters: the token
 * field must be set before defaultHeaders reads it, and call and getUsagesOfBookings both do that
 * before building any request.
 */
package de.talnolor.booking.service

import android.content.Context
import app.booking.factory.AccessTokenCoroutine
import app.booking.factory.HttpEventForwarder
import app.format.Result
import io.ktor.client.HttpClient
import io.ktor.client.features.ResponseException
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.readBytes
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import java.util.UUID

/**
 * Client of the booking backend: offers, orders, usages and their operations, identity card
 * checks and terms acceptance. Every call sends the access token from the runtime config and
 * yields a [Result]; an error answer of the backend becomes a failure carrying a
 * [BookingException] with the error body.
 */
class BookingService(context: Context, private val baseUrl: String) {

    /**
     * A failed backend call. [errorDetail] and [errorTitle] are the code and the sub code of the
     * first error of the body.
     */
    class BookingException(val error: ErrorDto?) :
        Exception(error?.errors?.firstOrNull()?.message ?: "booking request failed") {
        /**
         * Exposed as plain fields for Java callers. Both this and errorTitle are null when there
         * is no error body or when its error list is empty.
         */
        @JvmField
        val errorDetail: String? = error?.errors?.firstOrNull()?.code

        @JvmField
        val errorTitle: String? = error?.errors?.firstOrNull()?.subCode
    }

    /**
     * Keeps the application context rather than the given one, so an Activity passed in is not
     * held alive by the service.
     */
    private val appContext: Context = context.applicationContext
    private val accessToken = AccessTokenCoroutine(appContext)
    private val eventForwarder = HttpEventForwarder(appContext)
    /**
     * Shared by all requests: it is written at the start of each call and read by defaultHeaders
     * while that request is built.
     */
    private var token: String? = null

    /**
     * Property initialisers run in order, so appContext, accessToken and eventForwarder already
     * exist when BookingClient receives this service.
     */
    val client: HttpClient = BookingClient(this).client

    /**
     * Strips trailing slashes from the base before adding one. For example, base "api/" or "api//"
     * with "offers" both give "api/offers". Path segments are inserted as given, without escaping.
     */
    private fun url(path: String): String = baseUrl.trimEnd('/') + "/" + path

    /**
     * A null token leaves out the Authorization header entirely. Every request, GET included,
     * declares JSON as both the accepted and the sent type.
     */
    fun defaultHeaders(builder: HttpRequestBuilder) {
        token?.let { builder.header(HttpHeaders.Authorization, "Bearer $it") }
        builder.header(HttpHeaders.Accept, ContentType.Application.Json.toString())
        builder.contentType(ContentType.Application.Json)
    }

    /**
     * Hands a received response to the request log.
     */
    suspend fun log(response: HttpResponse) {
        // A fresh id per response ties the progress event to its result event in the forwarder.
        // The progress event gets the request's headers, and the result event gets the response's
        // headers.
        val requestId = UUID.randomUUID().toString()
        val headers = response.headers.entries().associate { it.key to it.value }
        eventForwarder.onProgress(
            response.requestTime.timestamp,
            requestId,
            response.call.request.url.toString(),
            response.contentType()?.toString(),
            response.call.request.method.value,
            response.call.request.headers.entries().associate { it.key to it.value }
        )
        // Reads the response body as bytes for the result event.
        eventForwarder.onResult(requestId, response.readBytes(), headers)
    }

    /**
     * The token fetch happens outside the try, so a failure there reaches the caller instead of
     * becoming a Failure. A ResponseException, which the client raises for non-2xx answers, is
     * turned into a Result by WithErrorHandlingCoroutine. Any other exception, such as a body that
     * cannot be parsed, becomes a plain Failure.
     */
    private suspend fun <T> call(block: suspend () -> T): Result<T> {
        token = accessToken.run()?.toString()
        return try {
            Result.Success(block())
        } catch (e: ResponseException) {
            @Suppress("UNCHECKED_CAST")
            val failure = WithErrorHandlingCoroutine(e).invokeSuspend() as Result<T>
            failure
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    /**
     * The DTO body is turned into JSON by the client's JSON feature, because defaultHeaders sets
     * the JSON content type.
     */
    suspend fun getOffer(offerRequest: OfferRequestDto): Result<OfferResponseDto> = call {
        client.post<OfferResponseDto>(url("offers")) {
            defaultHeaders(this)
            body = offerRequest
        }
    }

    suspend fun placeOrder(orderRequest: OrderRequest): Result<OrderNumberDto> = call {
        client.post<OrderNumberDto>(url("orders")) {
            defaultHeaders(this)
            body = orderRequest
        }
    }

    /**
     * Sends no body; a 2xx answer yields Success with Unit.
     */
    suspend fun confirmOrder(orderId: String): Result<Unit> = call {
        client.post<Unit>(url("orders/$orderId/confirm")) {
            defaultHeaders(this)
        }
    }

    suspend fun getOrder(orderId: String): Result<OrderResponseDto> = call {
        client.get<OrderResponseDto>(url("orders/$orderId")) {
            defaultHeaders(this)
        }
    }

    suspend fun getOrderStatus(orderId: String): Result<OrderStatusDto> = call {
        client.get<OrderStatusDto>(url("orders/$orderId/status")) {
            defaultHeaders(this)
        }
    }

    /**
     * The list is fetched with POST: page and page size go in the body, and the third field is
     * null.
     */
    suspend fun getBookingList(page: Int, pageSize: Int): Result<OrdersListResponseDto> = call {
        client.post<OrdersListResponseDto>(url("orders/list")) {
            defaultHeaders(this)
            body = PageRequestDto(page, pageSize, null)
        }
    }

    /**
     * Repeats the token and error steps of call, but builds the request through RequestCoroutine.
     * That already yields a Result, so its value is returned directly rather than wrapped in
     * Success.
     */
    suspend fun getUsagesOfBookings(bookingIds: List<String>): Result<UsageListDto> {
        token = accessToken.run()?.toString()
        return try {
            RequestCoroutine(this, url("usages"), HttpMethod.Post, BookingIdsRequestDto(false, bookingIds))
                .invokeSuspend()
        } catch (e: ResponseException) {
            @Suppress("UNCHECKED_CAST")
            WithErrorHandlingCoroutine(e).invokeSuspend() as Result<UsageListDto>
        } catch (e: Exception) {
            Result.Failure(e)
        }
    }

    suspend fun getOperations(bookingId: String): Result<OperationsDto> = call {
        client.get<OperationsDto>(url("bookings/$bookingId/operations")) {
            defaultHeaders(this)
        }
    }

    suspend fun executeOperation(bookingId: String, operation: OperationDto): Result<OperationIdResponseDto> = call {
        client.post<OperationIdResponseDto>(url("bookings/$bookingId/operations")) {
            defaultHeaders(this)
            body = operation
        }
    }

    suspend fun getOperation(bookingId: String, operationId: String): Result<OperationStatusDto> = call {
        client.get<OperationStatusDto>(url("bookings/$bookingId/operations/$operationId")) {
            defaultHeaders(this)
        }
    }

    suspend fun createBookeeContext(request: BookeeContextRequestDto): Result<BookeeContextResponseDto> = call {
        client.post<BookeeContextResponseDto>(url("bookees/context")) {
            defaultHeaders(this)
            body = request
        }
    }

    /**
     * Ktor leaves out parameters whose value is null, so a null booking context sends only
     * serviceId.
     */
    suspend fun flashVehicle(bookingContext: String?, serviceId: String): Result<Unit> = call {
        client.post<Unit>(url("bookees/flash")) {
            defaultHeaders(this)
            parameter("serviceId", serviceId)
            parameter("context", bookingContext)
        }
    }

    suspend fun acceptTermsAndConditions(
        accepted: Boolean,
        dataTransferAccepted: Boolean,
        serviceId: String
    ): Result<Unit> = call {
        // PUT with no body; the two flags travel as query parameters "true" or "false".
        client.put<Unit>(url("customer/terms/$serviceId")) {
            defaultHeaders(this)
            parameter("accepted", accepted)
            parameter("dataTransferAccepted", dataTransferAccepted)
        }
    }

    /**
     * The mode string becomes a path segment unchanged.
     */
    suspend fun checkIdentityCard(mode: String, request: IdentityCardCheckRequestDto): Result<IdentityCardCheckResultDto> = call {
        client.post<IdentityCardCheckResultDto>(url("identity-card-checks/$mode")) {
            defaultHeaders(this)
            body = request
        }
    }

    suspend fun checkIdentityCards(): Result<IdentityCardCheckListResponseDto> = call {
        client.get<IdentityCardCheckListResponseDto>(url("identity-card-checks")) {
            defaultHeaders(this)
        }
    }

    /**
     * The answer is a bare JSON array, decoded into a list.
     */
    suspend fun getPaymentOverview(page: Int, pageSize: Int): Result<List<InvoiceGroupPaymentOverviewDto>> = call {
        client.post<List<InvoiceGroupPaymentOverviewDto>>(url("invoices/overview")) {
            defaultHeaders(this)
            body = PageRequestDto(page, pageSize, null)
        }
    }
}
