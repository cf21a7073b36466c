/*
 * Shows a rating prompt with three buttons; each button dismisses the dialog and then runs the
 * matching callback stored by showWithCallbacks.
 */
package com.dalneza.gknotes.main.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dalneza.gknotes.main.R

class EvaluationDialog constructor(context: Context, private val description: String?) : Dialog(context, R.style.DialogTheme) {

    private var onPositive: (() -> Unit)? = null
    private var onNeutral: (() -> Unit)? = null
    private var onNegative: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_evaluation)

        // A null or empty description keeps the text that the layout gives descTv.
        description?.let {
            if (it.isNotEmpty()) {
                findViewById<TextView>(R.id.descTv).text = it
            }
        }

        // Callbacks are read at click time, so the ones from the latest showWithCallbacks call
        // apply; a click on cancelBtn runs onPositive.
        findViewById<Button>(R.id.cancelBtn).setOnClickListener {
            dismiss()
            onPositive?.invoke()
        }

        findViewById<Button>(R.id.negativeBtn).setOnClickListener {
            dismiss()
            onNegative?.invoke()
        }

        findViewById<TextView>(R.id.neutralBtn).setOnClickListener {
            dismiss()
            onNeutral?.invoke()
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog takes 80% of the screen width (e.g. 1080 px gives 864 px), and its height
        // wraps its content.
        val width = context.resources.displayMetrics.widthPixels * 0.8f
        window?.setLayout(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        // The back key cancels the dialog without running any callback, and touches outside it are
        // ignored.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
    }

    fun showWithCallbacks(onPositive: (() -> Unit)?, onNeutral: (() -> Unit)?, onNegative: (() -> Unit)?) {
        this.onPositive = onPositive
        this.onNeutral = onNeutral
        this.onNegative = onNegative
        super.show()
    }
}
