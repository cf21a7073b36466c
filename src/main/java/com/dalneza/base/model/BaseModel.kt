package com.dalneza.base.model

/** Base of the data that the app's server sends. */
abstract class BaseModel
