package com.dalneza.gknotes.main.data

/** The channel that the app runs under, once a channel config has been loaded. */
object ChannelStore {
    @Volatile
    var channel: ChannelConfig.Channel? = null
        private set

    fun update(channel: ChannelConfig.Channel) {
        this.channel = channel
    }
}
