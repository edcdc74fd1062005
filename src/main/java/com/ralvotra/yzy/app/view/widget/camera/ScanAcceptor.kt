/*
 * Supplies one shared SmartCameraView scan-result listener whose answer never depends on the scan.
 */
package com.ralvotra.yzy.app.view.widget.camera

import me.pqpo.smartcameralib.SmartCameraView

internal class ScanAcceptor : SmartCameraView.OnScanResultListener {
    companion object {
        val instance = ScanAcceptor()
    }

    override fun onScanResult(view: SmartCameraView?, type: Int, data: ByteArray?): Boolean {
        // Returns true for every call, including null view or data.
        return true
    }
}
