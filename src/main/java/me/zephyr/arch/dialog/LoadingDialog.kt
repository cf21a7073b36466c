package me.zephyr.arch.dialog

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import me.zephyr.arch.R

class LoadingDialog(context: Context) : AlertDialog(context) {
    private var message: String? = null
    /**
     * The first lookup is cached even when it is null, so it must not run before setContentView.
     */
    private val messageViewLazy = lazy {
        findViewById<TextView>(R.id.message)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.arch_dialog_loading)
        message?.let {
            getMessageView()?.text = it
        }
    }

    /**
     * A null message keeps the previous one. onCreate, which runs on the first show, applies it,
     * and each later show applies it again.
     */
    internal fun showWithMessage(message: String?) {
        message?.let {
            this.message = it
        }
        super.show()
        this.message?.let {
            getMessageView()?.text = it
        }
    }

    private fun getMessageView(): TextView? {
        return messageViewLazy.value
    }

}
