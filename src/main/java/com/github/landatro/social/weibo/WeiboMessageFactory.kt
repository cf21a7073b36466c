package com.github.landatro.social.weibo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.github.landatro.social.SocialResult
import com.sina.weibo.sdk.api.ImageObject
import com.sina.weibo.sdk.api.TextObject
import com.sina.weibo.sdk.api.WebpageObject
import java.io.ByteArrayOutputStream
import java.util.UUID

/** Builds what a Weibo share sends, and hands its result to the starter. */
object WeiboMessageFactory {

    /** A web page, with the drawable as its thumbnail when one is given (0 is none). */
    fun createWebPage(context: Context, url: String, title: String, description: String?, thumbnailRes: Int?): WebpageObject =
        WebpageObject().apply {
            identify = UUID.randomUUID().toString()
            this.title = title
            this.description = description ?: ""
            actionUrl = url
            defaultText = title
            if (thumbnailRes != null && thumbnailRes != 0) {
                BitmapFactory.decodeResource(context.resources, thumbnailRes)?.let { thumbData = compress(it) }
            }
        }

    fun createText(text: String): TextObject = TextObject().apply { this.text = text }

    /** An image from the local path, else from the content uri. */
    fun createImage(context: Context, path: String?, uri: Uri?): ImageObject = ImageObject().apply {
        if (!path.isNullOrEmpty()) {
            imagePath = path
        } else if (uri != null) {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }?.let { setImageData(it) }
        }
    }

    private fun compress(bitmap: Bitmap): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 85, it) }.toByteArray()

    fun sendSuccess(context: Context) {
        SocialResult.send(context, WeiboResultSender.PLATFORM, SocialResult.TYPE_SHARE)
    }

    fun sendError(context: Context, code: Int, subCode: Int, msg: String, extra: String?) {
        SocialResult.send(context, WeiboResultSender.PLATFORM, SocialResult.TYPE_SHARE, code, subCode, msg, extra = extra)
    }
}
