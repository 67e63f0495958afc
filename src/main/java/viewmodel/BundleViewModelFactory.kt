package viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates a [BundleViewModel] subclass through its (Application, Bundle) constructor, handing it
 * the given arguments.
 */
class BundleViewModelFactory(private val application: Application, private val arguments: Bundle) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(BundleViewModel::class.java.isAssignableFrom(modelClass)) { "$modelClass is not a BundleViewModel" }
        return modelClass.getConstructor(Application::class.java, Bundle::class.java).newInstance(application, arguments)
    }
}
