package com.ralvotra.yzy.app.view.widget.camera

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.ralvotra.yzy.R
import com.ralvotra.yzy.cardrecog.CardSaveActivity
import com.ralvotra.yzy.customer.entity.CardSaveData
import kotlinx.android.synthetic.main.activity_camera.*

/**
 * Business-card camera: shows the scanning camera view; taking the card opens the card form
 * (CardSaveActivity), where the card's details are entered and saved.
 */
class CameraActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        scvCamera.setOnScanResultListener(ScanAcceptor.instance)
        tvCameraTake.setOnClickListener {
            val intent = Intent(this, CardSaveActivity::class.java)
            intent.putExtra("entity", CardSaveData())
            startActivity(intent)
            finish()
        }
        tvCameraCancel.setOnClickListener { finish() }
    }
}
