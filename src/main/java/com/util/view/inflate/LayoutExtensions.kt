/*
 * Inflates a layout using this group as parent; when attachToRoot is true, the returned view is
 * this group.
 */
package com.util.view.inflate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflateView(layoutId: Int, attachToRoot: Boolean): View {
    return LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}
