package com.bratetia.library.uikit.easyfloat

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bratetia.library.uikit.easyfloat.enums.SidePattern
import com.bratetia.library.uikit.easyfloat.interfaces.OnInvokeView
import kotlin.math.abs

/**
 * A floating view over one activity's content (the app's own small copy of the EasyFloat library's
 * activity float): a layout placed by gravity and offset, draggable, closed after a set time or by
 * its tag.
 */
class EasyFloat private constructor(private val activity: Activity) {
    private var layoutId = 0
    private var invokeView: OnInvokeView? = null
    private var sidePattern = SidePattern.DEFAULT
    private var gravity = Gravity.TOP or Gravity.START
    private var offsetX = 0
    private var offsetY = 0
    private var tag: String? = null
    private var dragEnable = true
    private var autoDismissDuration = 0L
    private var callbacks: FloatCallbacks? = null
    private var floatView: View? = null

    fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null) = apply {
        this.layoutId = layoutId
        this.invokeView = invokeView
    }

    fun setSidePattern(sidePattern: SidePattern) = apply { this.sidePattern = sidePattern }

    fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply {
        this.gravity = gravity
        this.offsetX = offsetX
        this.offsetY = offsetY
    }

    fun setTag(tag: String?) = apply { this.tag = tag }

    fun setDragEnable(dragEnable: Boolean) = apply { this.dragEnable = dragEnable }

    /** Closes the float this many milliseconds after it is shown; 0 keeps it. */
    fun setAutoDismissDuration(duration: Long) = apply { this.autoDismissDuration = duration }

    fun registerCallback(builder: FloatCallbacks.() -> Unit) = apply {
        callbacks = FloatCallbacks().apply(builder)
    }

    /** Adds the float to the activity's content, replacing one with the same tag. */
    fun show() {
        dismiss(tag, true)
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val view = LayoutInflater.from(activity).inflate(layoutId, content, false)
        content.addView(view, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity))
        view.translationX = offsetX.toFloat()
        view.translationY = offsetY.toFloat()
        floatView = view
        floats[tag] = this
        invokeView?.invoke(view)
        if (dragEnable) {
            view.setOnTouchListener(DragListener(content))
        }
        if (autoDismissDuration > 0) {
            view.postDelayed({ if (floats[tag] === this) dismiss(tag, true) }, autoDismissDuration)
        }
    }

    private fun remove() {
        val view = floatView ?: return
        floatView = null
        (view.parent as? ViewGroup)?.removeView(view)
        callbacks?.dismissAction?.invoke()
    }

    /** Moves the float with the finger; a touch that does not move stays a click. */
    private inner class DragListener(private val parent: ViewGroup) : View.OnTouchListener {
        private val touchSlop = ViewConfiguration.get(activity).scaledTouchSlop
        private var lastX = 0f
        private var lastY = 0f
        private var dragging = false

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX
                    lastY = event.rawY
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - lastX
                    val dy = event.rawY - lastY
                    if (dragging || abs(dx) > touchSlop || abs(dy) > touchSlop) {
                        dragging = true
                        v.translationX += dx
                        v.translationY += dy
                        lastX = event.rawX
                        lastY = event.rawY
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (dragging && sidePattern == SidePattern.RESULT_HORIZONTAL) {
                        // the translation that puts the view at the nearer side edge
                        val left = v.left + v.translationX
                        val target = if (left + v.width / 2 < parent.width / 2) -v.left.toFloat()
                        else (parent.width - v.width - v.left).toFloat()
                        ValueAnimator.ofFloat(v.translationX, target).apply {
                            duration = 150
                            addUpdateListener { v.translationX = it.animatedValue as Float }
                        }.start()
                    }
                    if (!dragging && event.actionMasked == MotionEvent.ACTION_UP) {
                        v.performClick()
                    }
                    return true
                }
            }
            return true
        }
    }

    /** The float's callbacks: dismiss runs when it is closed. */
    class FloatCallbacks {
        internal var dismissAction: (() -> Unit)? = null

        fun dismiss(action: () -> Unit) {
            dismissAction = action
        }
    }

    companion object {
        private val floats = HashMap<String?, EasyFloat>()

        @JvmStatic
        fun with(activity: Activity) = EasyFloat(activity)

        /** Closes the float with the tag; force is kept for callers and changes nothing here. */
        @JvmStatic
        fun dismiss(tag: String? = null, force: Boolean = false) {
            floats.remove(tag)?.remove()
        }
    }
}
