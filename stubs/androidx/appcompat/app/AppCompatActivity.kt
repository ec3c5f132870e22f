// Stand-in: AndroidX comes only as AARs that Debian's aapt cannot link.
package androidx.appcompat.app

import android.app.Activity

open class AppCompatActivity : Activity()
