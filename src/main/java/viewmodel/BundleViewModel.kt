package viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel

/**
 * A view model set up from the arguments bundle of its screen. Subclasses need a public
 * (Application, Bundle) constructor, which [BundleViewModelFactory] calls.
 */
abstract class BundleViewModel(application: Application, val arguments: Bundle) : AndroidViewModel(application)
