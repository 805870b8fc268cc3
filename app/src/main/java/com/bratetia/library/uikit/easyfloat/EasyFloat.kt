/*
 * Shows a view from a layout resource on top of an activity by adding it straight to the
 * activity's decor view, which the code casts to FrameLayout. The chained setters store the
 * settings on one builder instance, and show() inflates the view, places it, and records it in a
 * shared map keyed by tag. One float exists per tag: showing again under the same tag first
 * dismisses the old one. A record leaves the map on dismiss, on the auto-dismiss timer, or when
 * the view is detached from its window. DragListener moves the view by translation and, with
 * RESULT_HORIZONTAL, snaps it to the nearer side edge.
 */
package com.bratetia.library.uikit.easyfloat

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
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
 * The app's float windows, in the manner of the EasyFloat library: a view laid over the current
 * activity's window (activity floats only), draggable, found again by its tag, dismissed after a
 * set time or on dismiss(tag).
 */
class EasyFloat private constructor(private val context: Context) {
    /**
     * Settings from the setters below; each with() call starts from these defaults, and show()
     * reads them all at once.
     */
    private var layoutId = 0
    private var invokeView: OnInvokeView? = null
    private var widthMatch = false
    private var heightMatch = false
    private var sidePattern = SidePattern.DEFAULT
    private var immersionStatusBar = false
    private var autoDismissDuration = 0L
    private var dragEnable = true
    private var gravity = Gravity.TOP or Gravity.START
    private var offsetX = 0
    private var offsetY = 0
    private var tag: String? = null
    private var callbacks: FloatCallbacks? = null

    fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null) = apply {
        this.layoutId = layoutId
        this.invokeView = invokeView
    }

    fun setMatchParent(widthMatch: Boolean = false, heightMatch: Boolean = false) = apply {
        this.widthMatch = widthMatch
        this.heightMatch = heightMatch
    }

    fun setSidePattern(sidePattern: SidePattern) = apply { this.sidePattern = sidePattern }

    /** true: the float may lie under the status bar; false: it is kept below it. */
    fun setImmersionStatusBar(immersionStatusBar: Boolean) = apply {
        this.immersionStatusBar = immersionStatusBar
    }

    /** Dismisses the float this many ms after it is shown; 0 keeps it. */
    fun setAutoDismissDuration(duration: Long) = apply { this.autoDismissDuration = duration }

    fun setDragEnable(dragEnable: Boolean) = apply { this.dragEnable = dragEnable }

    fun setGravity(gravity: Int, offsetX: Int = 0, offsetY: Int = 0) = apply {
        this.gravity = gravity
        this.offsetX = offsetX
        this.offsetY = offsetY
    }

    fun setTag(tag: String?) = apply { this.tag = tag }

    /**
     * The lambda configures a new FloatCallbacks.Builder; show() stores the result with the float,
     * and dismiss runs its action.
     */
    fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit) = apply {
        callbacks = FloatCallbacks().also { it.builder = FloatCallbacks.Builder().apply(builder) }
    }

    /** Shows the float over the context's activity; nothing is shown without an activity. */
    fun show() {
        // Walks the context's wrapper chain to find an activity; with none found, show() returns
        // without any effect.
        val activity = findActivity(context) ?: return
        val key = tag ?: DEFAULT_TAG
        // Removes any float already shown under this tag, and runs its dismiss callback, before
        // the new one is added.
        dismiss(key, true)
        val content = activity.window.decorView as FrameLayout
        val view = LayoutInflater.from(activity).inflate(layoutId, content, false)
        // MSG_TOP overrides the configured gravity with top-centre; any other side pattern uses
        // the setGravity value.
        val params = FrameLayout.LayoutParams(
            if (widthMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
            if (heightMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
            if (sidePattern == SidePattern.MSG_TOP) Gravity.TOP or Gravity.CENTER_HORIZONTAL else gravity
        )
        params.leftMargin = offsetX
        // Unless immersion is on, the status bar height is added, so offsetY 10 with a 63px status
        // bar gives a top margin of 73.
        params.topMargin = offsetY + if (immersionStatusBar) 0 else statusBarHeight(activity)
        invokeView?.invoke(view)
        content.addView(view, params)
        // The map is shared by all EasyFloat instances, so a float can be found and dismissed by
        // tag from anywhere.
        floats[key] = FloatRecord(view, callbacks)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            // The identity check stops a detach of the old view from removing a newer float shown
            // under the same tag.
            override fun onViewDetachedFromWindow(v: View) {
                // the activity's window is gone: forget the float so the activity can be freed
                if (floats[key]?.view === v) floats.remove(key)
            }
        })
        if (dragEnable) {
            view.setOnTouchListener(DragListener(content))
        }
        if (autoDismissDuration > 0) {
            view.postDelayed({
                // The timer dismisses only the view it was set for; if the tag was dismissed or
                // shown again meanwhile, the timer does nothing.
                if (floats[key]?.view === view) {
                    dismiss(key, false)
                }
            }, autoDismissDuration)
        }
    }

    /** Moves the float with the finger; a touch that does not move stays a click. */
    private inner class DragListener(private val parent: ViewGroup) : View.OnTouchListener {
        /**
         * Touch slop is the platform's scaled threshold; movement within it from the down point
         * still counts as a tap.
         */
        private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var lastX = 0f
        private var lastY = 0f
        private var dragging = false

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // Returning true for every event keeps the whole gesture here, so clicks come only
            // from the performClick call on a non-drag ACTION_UP.
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX
                    lastY = event.rawY
                    dragging = false
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - lastX
                    val dy = event.rawY - lastY
                    // lastX and lastY are not updated below the slop, so the threshold is measured
                    // from the down point; once dragging starts, every move is applied.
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
                        // For example, with a 1080px-wide parent, a 200px view at left 0 and
                        // translationX 700, the centre is 800, which is not below 540, so the
                        // target is 880 and the view ends flush with the right edge. At
                        // translationX 100 the target is 0.
                        val target = if (left + v.width / 2 < parent.width / 2) -v.left.toFloat()
                        else (parent.width - v.width - v.left).toFloat()
                        ValueAnimator.ofFloat(v.translationX, target).apply {
                            duration = 150
                            addUpdateListener { v.translationX = it.animatedValue as Float }
                        }.start()
                    }
                    // A cancelled gesture or a drag never counts as a click.
                    if (!dragging && event.actionMasked == MotionEvent.ACTION_UP) {
                        v.performClick()
                    }
                    return true
                }
            }
            return true
        }
    }

    /**
     * Pairs the shown view with the callbacks that were registered when show() ran.
     */
    private class FloatRecord(val view: View, val callbacks: FloatCallbacks?)

    class FloatCallbacks {
        var builder: Builder? = null

        class Builder {
            internal var dismiss: (() -> Unit)? = null

            /** Runs when the float is dismissed. */
            fun dismiss(action: () -> Unit) {
                dismiss = action
            }
        }
    }

    companion object {
        private const val DEFAULT_TAG = "default"
        /**
         * Holds strong references to the views, so a record must be removed when its view
         * detaches; otherwise the activity that owns the view would stay in memory.
         */
        private val floats = mutableMapOf<String, FloatRecord>()

        @JvmStatic
        fun with(context: Context) = EasyFloat(context)

        /** Removes the float shown under the tag (or the untagged one) and runs its dismiss callback. */
        @JvmStatic
        @JvmOverloads
        fun dismiss(tag: String? = null, force: Boolean = false) {
            // A tag with no record returns at once, so calling dismiss twice is harmless; the view
            // is removed from its parent only if it still has one.
            val record = floats.remove(tag ?: DEFAULT_TAG) ?: return
            (record.view.parent as? ViewGroup)?.removeView(record.view)
            record.callbacks?.builder?.dismiss?.invoke()
        }

        /** The float view shown under the tag, if any. */
        @JvmStatic
        fun getFloatView(tag: String? = null): View? = floats[tag ?: DEFAULT_TAG]?.view

        private fun findActivity(context: Context): Activity? {
            var current: Context? = context
            while (current is ContextWrapper) {
                if (current is Activity) return current
                // Unwraps one ContextWrapper at a time; the loop stops when it reaches a context
                // that is not a wrapper, and then returns null.
                current = current.baseContext
            }
            return null
        }

        private fun statusBarHeight(context: Context): Int {
            // Uses the same lookup as the navigation bar: 0 when the platform dimension is not
            // found.
            val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        }
    }
}
