package booking

/**
 * An item of the paged payment overview list.
 */
abstract class PaymentOverviewItem
