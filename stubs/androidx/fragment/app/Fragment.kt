// Stand-in: AndroidX comes only as AARs that Debian's aapt cannot link.
package androidx.fragment.app

import android.view.View

open class Fragment : android.app.Fragment() {
    fun requireView(): View = view!!
}
