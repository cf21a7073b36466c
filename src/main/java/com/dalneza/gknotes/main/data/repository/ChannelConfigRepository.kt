package com.dalneza.gknotes.main.data.repository

import com.dalneza.base.net.ApiClient
import com.dalneza.gknotes.main.data.ChannelConfig
import com.github.landatro.logger.Logger
import me.zephyr.arch.app.AppHolder
import java.io.File

/** The channel config from the server, with a copy of the last one kept in the app's files. */
class ChannelConfigRepository {
    private val context = AppHolder.application()
    private val cache = File(context.filesDir, "channel_config.json")

    /** Refreshes the kept copy from the server. */
    fun sync() {
        load(false)
    }

    /** The kept copy (cached), else the server's, which is then kept; null when there is none. */
    fun load(cached: Boolean): ChannelConfig? {
        return try {
            if (cached) {
                if (cache.exists()) ApiClient.gson.fromJson(cache.readText(), ChannelConfig::class.java) else null
            } else {
                val config = ApiClient.get("/api/channel/config", ChannelConfig::class.java,
                        mapOf("channel" to ChannelConfig.installChannel(context)))
                cache.writeText(ApiClient.gson.toJson(config))
                config
            }
        } catch (e: Exception) {
            Logger.i("channel config not loaded: $e")
            null
        }
    }
}
