package com.dalneza.gknotes.main.data

import android.content.Context
import android.content.pm.PackageManager
import com.google.gson.annotations.SerializedName

/**
 * The server's config for the channel that the app was installed from. A config without a channel
 * of its own is the default one, which the server sends for a channel it does not know.
 */
data class ChannelConfig(
    @SerializedName("channel") val channel: String?,
    @SerializedName("name") val name: String?
) {

    fun isDefault() = channel.isNullOrEmpty()

    /** The channel of this install: the config's own, else the one in the app's manifest. */
    fun resolve(context: Context): Channel = Channel(channel ?: installChannel(context), name)

    data class Channel(val id: String, val name: String?)

    companion object {
        /** The manifest's meta-data "CHANNEL". */
        fun installChannel(context: Context): String {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            return info.metaData?.getString("CHANNEL") ?: "official"
        }
    }
}
