/*
 * Shows an upgrade notice whose title, message and button label can be overridden; its single
 * button runs the callback from showWithCallback without dismissing, and neither the back key nor
 * an outside touch can close it.
 */
package com.dalneza.gknotes.main.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dalneza.gknotes.main.R

class UpgradeDialog constructor(context: Context, private val title: String?, private val message: String?, private val positiveText: String?) : Dialog(context, R.style.DialogTheme) {
    private var onPositive: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_upgrade)
        // A null or empty title or message keeps the text from the layout.
        title?.let {
            if (it.isNotEmpty()) {
                findViewById<TextView>(R.id.titleTv).text = it
            }
        }

        message?.let {
            if (it.isNotEmpty()) {
                findViewById<TextView>(R.id.descTv).text = it
            }
        }

        // Only null keeps the layout's label, and any other value is set as it is.
        positiveText?.let {
            findViewById<Button>(R.id.positiveBtn).text = it
        }

        // The dialog stays open after the click, so closing it is left to the callback or its
        // caller.
        findViewById<Button>(R.id.positiveBtn).setOnClickListener {
            onPositive?.invoke()
        }
    }


    override fun onStart() {
        super.onStart()
        val width = context.resources.displayMetrics.widthPixels * 0.8f
        window?.setLayout(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    fun showWithCallback(callback: (() -> Unit)?) {
        this.onPositive = callback
        super.show()
    }
}
