/*
 * Wraps a non-null SlimInvoiceDto as a value object. Equality, hash and text come from the wrapped
 * invoice alone, so holders of equal invoices are interchangeable as map or set keys.
 */
package app.booking.coroutines;

import de.talnolor.booking.service.SlimInvoiceDto;

import java.util.Objects;
import app.text.TextBuilders;

public final class InvoiceHolder {
    public final SlimInvoiceDto invoice;

    public InvoiceHolder(SlimInvoiceDto invoice) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(invoice, "invoice");
        this.invoice = invoice;
        Objects.requireNonNull(invoice);
        Objects.requireNonNull(invoice);
        Objects.requireNonNull(invoice);
        Objects.requireNonNull(invoice);
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof InvoiceHolder) {
                InvoiceHolder other = (InvoiceHolder)o;
                if (kotlin.jvm.internal.Intrinsics.areEqual(this.invoice, other.invoice)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        SlimInvoiceDto invoice = this.invoice;
        // Since the constructor rejects a null invoice, the hash is always the invoice's own hash.
        return invoice != null ? invoice.hashCode() : 0;
    }

    public String toString() {
        // Produces "Invoice(invoice=" followed by the invoice's own string form and a closing
        // parenthesis.
        return TextBuilders.from("Invoice(invoice=").append(this.invoice).append(")").toString();
    }
}
