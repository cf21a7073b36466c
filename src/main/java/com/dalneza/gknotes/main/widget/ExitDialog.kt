/*
 * Asks the user to confirm leaving: the confirm and cancel buttons dismiss the dialog and then run
 * the callbacks set by showWithCallbacks, while the close icon only dismisses it.
 */
package com.dalneza.gknotes.main.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.dalneza.gknotes.main.R

class ExitDialog constructor(context: Context) : Dialog(context, R.style.DialogTheme) {

    private var onConfirm: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_exit)

        findViewById<Button>(R.id.confirmBtn).setOnClickListener {
            dismiss()
            onConfirm?.invoke()
        }

        findViewById<Button>(R.id.cancelBtn).setOnClickListener {
            dismiss()
            onCancel?.invoke()
        }

        // No callback runs here, as is also the case for the back key or an outside touch.
        findViewById<ImageView>(R.id.closeIv).setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // The width is 80% of the screen (e.g. 720 px gives 576 px).
        val width = context.resources.displayMetrics.widthPixels * 0.8f
        window?.setLayout(width.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    /**
     * Stores the callbacks before showing; a null callback makes that button only dismiss the
     * dialog.
     */
    fun showWithCallbacks(onConfirm: (() -> Unit)?, onCancel: (() -> Unit)?) {
        this.onConfirm = onConfirm
        this.onCancel = onCancel
        super.show()
    }
}
