/*
 * Loads the operations for one key and stores them in pendingOperations; a failed result leaves
 * the old value.
 */
package app.booking.coroutines

import de.talnolor.booking.viewmodel.BookingDetailsViewModel

class UpdateOperationsCoroutine(
    private val operationKey: String,
    private val viewModel: BookingDetailsViewModel
) {
    suspend fun run() {
        val result = viewModel.service
            .getOperations(operationKey)

        if (result is app.format.Result.Success) {
            // Null operations are dropped; a null list stores null.
            viewModel.pendingOperations.setValue(result.data.operations?.mapNotNull { it.operation })
        }
    }
}
