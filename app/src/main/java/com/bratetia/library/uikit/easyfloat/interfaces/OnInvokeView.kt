package com.bratetia.library.uikit.easyfloat.interfaces

import android.view.View

/**
 * Fills a float's view once it is inflated, before it is shown.
 */
fun interface OnInvokeView {
    fun invoke(view: View)
}
