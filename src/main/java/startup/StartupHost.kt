package startup

import androidx.appcompat.app.AppCompatActivity

/**
 * Whatever hosts the startup: the activity the tasks run for.
 */
interface StartupHost {
    val activity: AppCompatActivity?
}
