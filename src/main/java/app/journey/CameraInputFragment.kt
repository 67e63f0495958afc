/*
 * Shows a camera preview from a view class loaded by reflection, turns the texts it reports into a
 * list, and returns the text the user picks. Each callback from `loadItems` updates `counts`,
 * which persists across callbacks. A text enters the list once it has been seen in 10 callbacks
 * and leaves once it falls back to 5. Picking a row dispatches the text through
 * `FragmentResultManager` and closes the screen. The camera executor is created in `onCreate`,
 * passed to `loadItems` and shut down in `onDestroy`.
 */
package app.journey

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ToolbarDialogFragment
import app.datetime.DateTimeViewProvider
import app.format.ViewUtils
import app.ui.misc.ListDividerDecoration
import app.ui2.CameraResultAdapter
import permission.CameraPermissionChecker
import permission.PermissionRequester
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.common.R.id as IdResources
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CameraInputFragment : ToolbarDialogFragment() {
    companion object {
        const val ZERO = 0
    }

    /**
     * Single thread, so the camera view's work runs one task at a time; it is only valid between
     * onCreate and onDestroy.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Stays null when the reflective load fails; then neither the preview nor the analysis runs.
     */
    private var cameraInputView: DateTimeViewProvider? = null
    private var resultAdapter: CameraResultAdapter? = null

    /**
     * Seen score per normalized text, carried from one callback to the next; it is replaced as a
     * whole on each callback.
     */
    private var counts: Map<String, Int> = emptyMap()
    private val minCount = 10
    /**
     * Caps scores at 20, so a text seen for a long time needs at most 15 callbacks without it to
     * drop to the removal score of 5.
     */
    private val maxCount = minCount * 2

    private val cameraInputViewClassName = "de.talnolor.camerainputview.CameraInputView"

    init {
        isReady = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A click sends the text only if the arguments name a result target, but it goes back in
        // every case.
        resultAdapter = CameraResultAdapter { value ->
            arguments?.getString("LocationCameraInputScreen.LocationResultTarget")?.let { resultTarget ->
                Bundle().apply {
                    putString("LocationCameraInputScreen.LocationResultText", value)
                    FragmentResultManager.instance.dispatchResult(resultTarget, this)
                }
            }
            goBack()
        }

        val content = inflater.inflate(R.layout.haf_screen_camera, container, false) as ViewGroup

        try {
            // After a failed load, goBack is called but the view is still built and returned
            // without a preview.
            cameraInputView = Class.forName(cameraInputViewClassName).newInstance() as DateTimeViewProvider
        } catch (classCastException: ClassCastException) {
            Log.e("CameraInputView", "Failed to cast class", classCastException)
            goBack()
        } catch (notFoundException: ClassNotFoundException) {
            Log.e("CameraInputView", "Failed to load class", notFoundException)
            goBack()
        }

        cameraInputView?.run {
            // The preview replaces the stub only when both the camera view and the stub exist.
            content.findViewById<ViewStub>(IdResources.camera_preview)?.let { cameraViewStub ->
                with(ViewUtils) { cameraViewStub.replaceViewStub(createView(content.context), null) }
            }
        }

        content.findViewById<RecyclerView>(IdResources.camera_result_list).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(ListDividerDecoration(context))
            adapter = resultAdapter
        }
        return content
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
    }

    override fun onPause() {
        super.onPause()
        mapController?.hideCurrent()
    }

    override fun onResume() {
        super.onResume()
        mapController?.apply {
            add(getString(R.string.haf_tooltip_location_via_camera_key), 0)
            showNext()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cameraPermissionChecker = CameraPermissionChecker(context)
        // When permissions are missing, analysis is not started here; only the request is made.
        if (!cameraPermissionChecker.areAllPermissionsGranted()) {
            PermissionRequester(
                this,
                cameraPermissionChecker,
                null,
                UrlOpener(this)
            ).checkAndRequest()
        } else {
            startAnalysis()
        }
    }

    internal fun startAnalysis() {
        // requireContext throws if the fragment is detached. Scores are tied to the view lifecycle
        // owner.
        cameraInputView?.loadItems(
            requireContext(),
            cameraExecutor,
            viewLifecycleOwner
        ) {
            // Texts recognized in enough frames are listed; texts no longer recognized are counted down and removed
            it.filter { text -> text.length >= 3 }
                .map { text ->
                    text.processImageText().let { processedText ->
                        val occurrences =
                            ((counts[processedText] ?: ZERO) + 1).coerceAtMost(maxCount)
                        // Equality means the text crossed 10 in this very callback; with the cap
                        // at 20 it cannot reach 10 again by counting up.
                        if (occurrences == minCount) {
                            resultAdapter?.run {
                                // New texts are appended at the end of the list.
                                val index = itemCount
                                resultAdapter?.run {
                                    // A text that dropped to 9 and climbs back to 10 is still
                                    // listed, so this check prevents a duplicate row.
                                    if (items.indexOf(processedText) == -1) {
                                        items.add(index, processedText)
                                        notifyItemInserted(index)
                                    }
                                }
                            }
                        }
                        // If a text appears twice in one callback, both pairs get the same score
                        // and toMap keeps one, so it gains only 1.
                        processedText to occurrences
                    }
                }.also { increment ->
                    val removeFromCount = counts.keys
                        .filter { !increment.toMap().containsKey(it) }
                        .map {
                            it to (counts[it] ?: ZERO).minus(1).coerceAtLeast(ZERO)
                                .also { occurrences ->
                                    if (occurrences == minCount - 5) {
                                        resultAdapter?.run {
                                            val index =
                                                items.indexOf(it)
                                            if (index != -1) {
                                                resultAdapter?.run {
                                                    items.removeAt(index)
                                                    notifyItemRemoved(index)
                                                }
                                            }
                                        }
                                    }
                                }
                        }

                    // The new map holds this callback's texts and the decremented absent ones.
                    // Texts at 0 stay in it.
                    counts =
                        increment.toMap().ifEmpty { removeFromCount.toMap() }.toMutableMap()
                            .apply {
                                putAll(removeFromCount)
                            }
                }
        }
    }

    /**
     * Collapses line breaks into spaces and trims each piece, e.g. " Gate\n12 " becomes "Gate 12".
     */
    private fun String.processImageText() =
        trim().replace("\n", " ")
            .split(" ")
            .joinToString(" ") { it.trim() }
}
