package app.journey

import permission.PermissionResultCallback
import permission.PermissionResultMap

/**
 * Camera permission result for [CameraInputFragment]: the text analysis starts once every
 * requested permission is granted. A refusal leaves the screen without analysis.
 */
class UrlOpener(private val fragment: CameraInputFragment) : PermissionResultCallback {

    override fun onResult(delegate: PermissionResultMap) {
        if (delegate.allGranted()) {
            fragment.startAnalysis()
        }
    }
}
