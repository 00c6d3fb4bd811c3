/*
 * Text view that shows poppins_black.ttf from FontManager, but only when built through the
 * constructor that takes a context and attributes, which XML inflation uses; the other
 * constructors keep the default typeface.
 */
package py.chena.cardinal.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class PoppinsBlackTextView: AppCompatTextView {
    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {
        typeface = FontManager.getFont(context, "poppins_black.ttf")
    }

    constructor(context: Context, attributes: AttributeSet, defStyle: Int) : super(context, attributes, defStyle) {
    }

}
