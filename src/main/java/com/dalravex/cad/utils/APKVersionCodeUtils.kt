package com.dalravex.cad.utils

object APKVersionCodeUtils {
    /** The build's channel code, sent with the channel request. */
    fun getFlavor() = "official"
}
