/*
 * Gives activities a typed binding and a fixed start order. A subclass passes a concrete binding
 * class as the type argument, and onCreate fills mBinding before any init hook runs, so each hook
 * may read it. The binding class is found by reflection over the generic superclass chain, so
 * subclasses need no inflate code of their own.
 */
package com.bratetia.module.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * Inflates the view binding named by the type argument (through its static
 * inflate(LayoutInflater)), sets it as the content, then runs initView, initListener, initObserve and initData.
 */
abstract class BaseCommonActivity<VB : ViewBinding> : AppCompatActivity() {

    /**
     * Valid only from onCreate on; reading it before inflateBinding has run throws.
     */
    lateinit var mBinding: VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = inflateBinding()
        setContentView(mBinding.root)
        initView()
        initListener()
        initObserve()
        initData()
    }

    open fun initView() {}

    open fun initListener() {}

    open fun initData() {}

    open fun initObserve() {}

    @Suppress("UNCHECKED_CAST")
    private fun inflateBinding(): VB {
        var type = javaClass.genericSuperclass
        // Walks up from the runtime class until it reaches the parameterized BaseCommonActivity.
        // For a class declared as BaseCommonActivity<XBinding> directly, the first step already
        // matches.
        while (type !is ParameterizedType || type.rawType != BaseCommonActivity::class.java) {
            // A parameterized ancestor other than this one is replaced by its raw class, whose own
            // generic superclass is read next.
            type = ((if (type is ParameterizedType) type.rawType else type) as Class<*>).genericSuperclass
        }
        // The argument found must be a concrete Class, not a type variable.
        val bindingClass = type.actualTypeArguments[0] as Class<*>
        // The null receiver calls the static inflate of the generated binding with this activity's
        // inflater.
        return bindingClass.getMethod("inflate", LayoutInflater::class.java).invoke(null, layoutInflater) as VB
    }
}
