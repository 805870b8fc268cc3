/*
 * Hosts a stack of fragments in one activity. Each fragment is added over the content view with
 * its own back-stack entry and is mirrored in a deque, so back handling and explicit removal know
 * which fragment is on top. The activity finishes once the deque is empty.
 */
package com.bratetia.module.base

import android.os.Bundle

import androidx.fragment.app.commit
import androidx.viewbinding.ViewBinding

import app.lifecycle.tracking.BaseFragment

import java.util.ArrayDeque

abstract class BaseSingleActivity<VB : ViewBinding> : BaseCommonActivity<VB>() {

    /**
     * The newest fragment sits at the head, because push, pop, first and removeFirst all work on
     * the same end.
     */
    private val mFragments = ArrayDeque<BaseFragment>()

    @JvmOverloads
    fun showFragment(target: BaseFragment, bundle: Bundle? = null) {
        target.arguments = bundle

        supportFragmentManager.commit {
            add(android.R.id.content, target)
            mFragments.push(target)
            addToBackStack("")
        }
    }

    fun doBack(target: BaseFragment) {
        if (mFragments.contains(target)) {
            // Entries above the target are popped with it so the back stack and mFragments stay
            // in step.
            do {
                val top = mFragments.pop()
                supportFragmentManager.popBackStack()
            } while (top !== target)
            if (mFragments.isEmpty()) {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        if (mFragments.isNotEmpty()) {
            // The top fragment gets the back press first; only when it returns false is one entry
            // dropped from both the deque and the back stack.
            if (!mFragments.first.onBackPressed()) {
                mFragments.removeFirst()
                super.onBackPressed()
                // 若没有页面了，则销毁当前 Activity
                if (mFragments.isEmpty()) {
                    finish()
                }
            }
        } else {
            super.onBackPressed()
        }
    }

}
