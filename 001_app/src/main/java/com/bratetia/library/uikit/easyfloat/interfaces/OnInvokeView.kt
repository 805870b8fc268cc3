package com.bratetia.library.uikit.easyfloat.interfaces

import android.view.View

/**
 * Sets up a float's content view once it is inflated.
 */
fun interface OnInvokeView {
    fun invoke(view: View)
}
