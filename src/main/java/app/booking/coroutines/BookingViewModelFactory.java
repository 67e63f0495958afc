/*
 * Builds view models by reflection and passes them the shared BookingService. It also passes the
 * Application when the requested class extends AndroidViewModel. Only the service is null-checked
 * at construction.
 */
package app.booking.coroutines;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import de.talnolor.booking.service.BookingService;

public final class BookingViewModelFactory implements ViewModelProvider.Factory {
    public final Application application;
    public final BookingService service;

    public BookingViewModelFactory(Application application, BookingService service) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(service, "service");
        this.application = application;
        this.service = service;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        try {
            // The class needs a public constructor with exactly these parameter types in this
            // order. Otherwise getConstructor fails, and that exception propagates unwrapped.
            return AndroidViewModel.class.isAssignableFrom(modelClass)
                    ? modelClass.getConstructor(Application.class, BookingService.class).newInstance(application, service)
                    : modelClass.getConstructor(BookingService.class).newInstance(service);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked reflection exceptions without wrapping them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so checked exceptions escape without a throws clause. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
