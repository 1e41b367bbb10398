package com.briribex.cloud.apirequester

/**
 * Thrown when a cloud setting is read before ApiConstants.initFromMetaData has filled it.
 */
class LibNotInitializeException(message: String) : RuntimeException(message)
