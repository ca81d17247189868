// Stand-in for Anko commons (org.jetbrains.anko): no registry serves it.
// Only the extensions the app calls, each doing what Anko's does.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

inline fun <reified T : Activity> Context.startActivity() =
    startActivity(Intent(this, T::class.java))

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

// A view keeps no resource id, so the resource properties can only be set, as in Anko.
var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("'ImageView.imageResource' has no getter")
    set(v) = setImageResource(v)

var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("'View.backgroundResource' has no getter")
    set(v) = setBackgroundResource(v)

var View.backgroundDrawable: Drawable?
    get() = background
    set(v) {
        background = v
    }
