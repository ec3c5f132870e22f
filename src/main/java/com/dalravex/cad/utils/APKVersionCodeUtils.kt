/*
 * Always reports the build flavor as official.
 */
package com.dalravex.cad.utils

object APKVersionCodeUtils {
    fun getFlavor() = "official"
}
