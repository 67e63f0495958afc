/*
 * Collects Android helpers in one singleton: build metadata read by reflection from a BuildConfig
 * class, intent launchers, keyboard and thread helpers, and resource lookups. Build values are
 * read lazily on first access and cached; a missing class or field falls back to an empty string,
 * 0 or false, except hciVersion, which throws. Most intent helpers go through
 * startActivityIfAvailable, so a failed launch yields false instead of an exception. Both
 * runOnUiThreadAndWait variants block the caller for at most 4 seconds and then return, whether or
 * not the action has finished.
 */
package de.talnolor.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.speech.RecognizerIntent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.content.getSystemService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import reflection.classForName
import reflection.getFieldOrNull
import reflection.getStaticFieldValue
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Properties
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

object AppUtils {

/**
 * True when the class cannot be loaded or lacks an APPLICATION_ID field; computed once and cached.
 */
private val buildConfigMissing by lazy {
    val buildConfigClass = classForName("de.talnolor.android.BuildConfig")

    if (buildConfigClass == null || buildConfigClass.getFieldOrNull("APPLICATION_ID") == null) {
        true
    } else {
        false
    }
}

/**
 * Nothing in this object sets this or isLargeScreen; both stay false until assigned from outside.
 */
@JvmField
var isTablet = false

@JvmField
var isLargeScreen = false

/**
 * When set, MainConfig.getNavigationMode reports mode 1 whatever NAVIGATION_MODE says.
 */
@JvmField
var legacyFlag = false

@JvmStatic
val applicationId: String by lazy {
    // Gives an empty string when the class or field is absent or the value is not a String.
    classForName("de.talnolor.android.BuildConfig")?.getFieldOrNull("APPLICATION_ID")?.getStaticFieldValue(null) as? String ?: ""
}

@JvmStatic
val versionLabel: String by lazy {
    classForName("de.talnolor.android.BuildConfig")?.getFieldOrNull("BUILD_VERSION_LABEL") ?.getStaticFieldValue(null) as? String ?: ""
}

@JvmStatic
val flavor: String by lazy {
    classForName("de.talnolor.android.BuildConfig")?.getFieldOrNull("FLAVOR") ?.getStaticFieldValue(null) as? String ?: ""
}

@JvmStatic
val versionCode: Int by lazy {
    // A field that exists but does not hold an Int also yields 0 through the safe cast.
    classForName("de.talnolor.android.BuildConfig")?.getFieldOrNull("TALNOLOR_VERSION_CODE") ?.getStaticFieldValue(null) as? Int ?: 0
}

@JvmStatic
val developInfo: String by lazy {
    classForName("de.talnolor.android.BuildConfig")?.getFieldOrNull("BUILD_DEVELOP_INFO") ?.getStaticFieldValue(null) as? String ?: ""
}

@JvmStatic
val buildYear: String by lazy {
    classForName("de.talnolor.android.BuildConfig")?.getFieldOrNull("BUILD_YEAR") ?.getStaticFieldValue(null) as? String ?: ""
}

@JvmStatic
val jobVariant: String by lazy {
    classForName("de.talnolor.android.BuildConfig")?.getFieldOrNull("BUILD_JOB_VARIANT") ?.getStaticFieldValue(null) as? String ?: ""
}

/**
 * Not lazy, so it is evaluated when the object initializes; the comparison ignores case, and a
 * null value gives false.
 */
@JvmField
val debugBuild: Boolean = "DEBUG".equals(
    classForName("de.talnolor.android.BuildConfig")?.getFieldOrNull("BUILD_TYPE") ?.getStaticFieldValue(null) as? String, true)

@JvmStatic
val hciVersion: String by lazy {
    // Lazy initialization is not cached when it throws, so every access repeats the lookup and
    // throws IllegalStateException again.
    classForName("de.talnolor.android.BuildConfig")?.getFieldOrNull("HCI_VERSION")
        ?.getStaticFieldValue(null) as? String ?: error("Unknown HCI version")
}

@JvmStatic
val versionNumber: Double by lazy {
    // Throws NumberFormatException for non-numeric text; "4.2" gives 4.2.
    hciVersion.toDouble()
}

@JvmStatic
fun isBuildConfigMissing(): Boolean = buildConfigMissing

@JvmStatic
public fun Context.isGPSEnabled() = getSystemService<LocationManager>()?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false

@SuppressLint("QueryPermissionsNeeded")
@JvmStatic
fun Context.isVoiceInputAvailable() = packageManager
        .queryIntentActivities(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0)
        .isNotEmpty()

@JvmStatic
fun getVersionString(withFlavors: Boolean): String {
    val baseVersion = (classForName("de.talnolor.android.BuildConfig")?.getFieldOrNull("TALNOLOR_VERSION_NAME")
        ?.getStaticFieldValue(null) as? String).toString()
    // With flavors, base "1.2" and flavor "x" give "1.2 x".
    return if (withFlavors) "$baseVersion $flavor" else baseVersion
}

@JvmStatic
fun Context.showKeyboard(v: View?) {
    getSystemService<InputMethodManager>()?.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
}

@JvmStatic
fun Context.hideKeyboard(v: View?) {
    // Hiding needs the view's window token, so a null view does nothing.
    v ?: return
    getSystemService<InputMethodManager>()?.hideSoftInputFromWindow(v.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

@JvmStatic
fun runOnUiThread(runnable: Runnable) {
    // On the main thread the runnable runs at once; otherwise it is posted and this returns before
    // it runs.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        runnable.run()
    } else {
        Handler(Looper.getMainLooper()).post(runnable)
    }
}

@JvmStatic
fun Context.startActivityIfAvailable(intent: Intent?): Boolean = try {
    startActivity(intent)
    true
} catch (e: Throwable) {
    false
}

/**
 * Opens a browser and loads the given Web-Address
 * @return true, if an activity to handle the parameter could be started
 */
@JvmOverloads
@JvmStatic
fun Context.viewUrl(url: String, flags: Int = 0): Boolean = startActivityIfAvailable(
        Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setFlags(flags))

@JvmStatic
fun Context.sendMessage(subject: String?, text: String?, extraText: String?, requestCode: Int) {
    val share = Intent(Intent.ACTION_SEND)
    share.type = "text/plain"
    share.putExtra(Intent.EXTRA_SUBJECT, subject)
    share.putExtra(Intent.EXTRA_TEXT, text)
    // The launch result is dropped, so the caller learns nothing if no app can share.
    startActivityIfAvailable(share)
}

/**
 * opens a dialer window with an entered phone number
 */
@JvmStatic
fun Context.dialPhoneNumber(phoneNumber: String): Boolean = startActivityIfAvailable(
        Intent(Intent.ACTION_DIAL).apply { data = Uri.parse("tel:$phoneNumber") })

@JvmStatic
fun Context.isSMSAvailable(): Boolean = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY) ||
        packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_CDMA)

@JvmStatic
fun Context.sendSMS(message: String?, phoneNumber: String): Boolean = startActivityIfAvailable(
        Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phoneNumber"))
                .putExtra("sms_body", message))

@JvmStatic
fun Context.hasPermission(permission: String): Boolean = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

/**
 * Convert DP units to PX units so that the visual size can be the same across different screen resolutions
 */
@JvmStatic
fun Context.dpToPx(dp: Float): Int = (dp * resources.displayMetrics.density).roundToInt()

/**
 * Runs the action on the looper of the given handler and waits up to 4 seconds for it to finish.
 */
@JvmStatic
fun runOnUiThreadAndWait(handler: Handler, action: Runnable) {
    // Waiting on the caller's own looper would block the posted message that releases the
    // semaphore, so the action runs inline instead.
    if (Looper.myLooper() == handler.looper) {
        action.run()
    } else {
        // Starts with no permits; the posted block adds one only after the action returns.
        val finished = Semaphore(0)
        handler.post {
            action.run()
            finished.release()
        }
        try {
            // A timeout returns false, which is ignored, so the caller continues while the action
            // may still run later.
            finished.tryAcquire(4000, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }
}

/**
 * Runs the action on the main thread and waits up to 4 seconds for it to finish.
 */
@JvmStatic
fun runOnUiThreadAndWait(action: Runnable) {
    val mainThread = Looper.getMainLooper()
    // This compares threads, not loopers, to detect the main thread.
    if (mainThread.thread === Thread.currentThread()) {
        action.run()
    } else {
        try {
            // The launched job lives in GlobalScope, not under withTimeout, so the timeout cancels
            // only the join and the action itself is not cancelled.
            runBlocking {
                try {
                    withTimeout(4000) {
                        GlobalScope.launch(Dispatchers.Main) {
                            action.run()
                        }.join()
                    }
                } catch (e: TimeoutCancellationException) {
                    // the action did not finish in time; stop waiting
                }
            }
        } catch (ex: InterruptedException) {
            // Restores the interrupt flag so callers further up can still see it.
            Thread.currentThread().interrupt()
        }
    }
}

/**
 * reads a properties table from a raw resource
 */
@JvmStatic
fun Context.readResourceTable(resName: String?): Properties? {
    // getIdentifier returns 0 when no raw resource has this name, which leads to null.
    val id = resources.getIdentifier(resName, "raw", packageName)
    if (id != 0) {
        val properties = Properties()
        // use closes the reader even when load throws; the table is decoded as UTF-8.
        InputStreamReader(resources.openRawResource(id), "UTF-8").use { reader -> properties.load(reader) }
        return properties
    }
    return null
}

/**
 * to invoke detail screen of app, where users could change appropriate permission settings
 */
@JvmStatic
fun Context.openSystemPermissionSettingsForApp() {
    val i = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.parse("package:" + packageName)
    )
    i.addCategory(Intent.CATEGORY_DEFAULT)
    // NEW_TASK lets a non-activity context start the screen; assigning flags replaces any set
    // before.
    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    // Unlike the helpers above, this calls startActivity directly, so a missing handler throws.
    startActivity(i)
}

@JvmStatic
fun Context.isDeviceOnline(): Boolean = getSystemService<ConnectivityManager>()?.let {
    it.allNetworks.any { network ->
        it.getNetworkInfo(network)
            ?.state == NetworkInfo.State.CONNECTED
    }
} ?: true

@JvmStatic
fun getResourceIds(context: Context, arrayId: Int, defaultValue: Int): IntArray {
    val array = context.resources.obtainTypedArray(arrayId)
    // Entries that are not resource references get defaultValue; the TypedArray is recycled after
    // copying.
    val ids = IntArray(array.length()) { i -> array.getResourceId(i, defaultValue) }
    array.recycle()
    return ids
}

@JvmStatic
fun getBuildFlavorNames(): Array<String> = (classForName("de.talnolor.android.BuildConfig")
        ?.getFieldOrNull("BUILD_FLAVOR_NAME")
        ?.getStaticFieldValue(null) as? String)
        ?.split("-")
        ?.toTypedArray()
        ?: arrayOf()

@JvmStatic
fun Context.getCoatVersionName(): String? = try {
    packageManager.getPackageInfo(packageName, 0).versionName
} catch (e: PackageManager.NameNotFoundException) {
    null
}

/**
 * creates a temporary file, that can be used to store a taken image
 */
@Throws(IOException::class)
@JvmStatic
fun createImageFile(): File = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()).let { timeStamp ->
    File.createTempFile("img_${timeStamp}_", ".jpg", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))
}

/**
 * Obtains the ID of a resource that is referenced by an theme attribute.
 *
 * @param attributeId the attribute id
 * @return the id of the resource referenced by the attribute
 */
@JvmStatic
fun Context.obtainResourceIdFromAttribute(attributeId: Int): Int {
    // A one-element array, so the attribute's value sits at index 0.
    val typedArray = theme.obtainStyledAttributes(intArrayOf(attributeId))
    // A result of 0 means the attribute is unset or does not reference a resource.
    val resId = typedArray.getResourceId(0, 0)
    typedArray.recycle()
    if (resId == 0) {
        throw Resources.NotFoundException("Could not find Resource referenced by Theme-Attribute " +
                "\"${resources.getResourceName(attributeId)}\"")
    }
    return resId
}

@JvmStatic
fun Context.isRtl() = resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

/**
 * create the intent to start an android native voice recognition
 */
@JvmStatic
fun createVoiceRecognitionIntent(langModel: String?): Intent =
        Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, langModel)
}
