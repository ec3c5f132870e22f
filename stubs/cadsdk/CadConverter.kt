// Stand-in for the CAD conversion SDK, a CAD system not rebuilt here: the new file beside the
// source, named for the source and the target, holds the source's bytes.
package cadsdk

import java.io.File

object CadConverter {
    fun convert(source: File, target: String) = source.copyTo(File(source.parentFile, "${source.name}.$target"), true)
}
