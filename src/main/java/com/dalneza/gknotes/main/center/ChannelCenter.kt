package com.dalneza.gknotes.main.center

import com.dalneza.base.center.Center
import com.dalneza.gknotes.main.data.ChannelConfig

/** The center of an install from a channel that has its own config. */
class ChannelCenter(val config: ChannelConfig) : Center
