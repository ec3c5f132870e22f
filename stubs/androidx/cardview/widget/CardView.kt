// Stand-in: AndroidX comes only as AARs that Debian's aapt cannot link.
package androidx.cardview.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class CardView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
