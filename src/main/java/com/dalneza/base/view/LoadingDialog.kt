package com.dalneza.base.view

import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.dalneza.gknotes.base.R

class LoadingDialog(context: Context):AlertDialog(context){

    private val titleTv : TextView? by lazy{
        findViewById<TextView>(R.id.tv_title)
    }

    private var message:String? =null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        // The text is applied here, when the dialog is first created, and again on each later
        // showWithMessage.
        message?.let {
            titleTv?.text=it
        }
    }
    fun showWithMessage(messageId: Int?){
        // A null messageId keeps the previously set message.
        messageId?.let {
            message = context.getString(it)
        }
        show()
        message?.let {
            titleTv?.text=it
        }
    }
}
