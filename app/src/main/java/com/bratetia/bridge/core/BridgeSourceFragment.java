/*
 * Abstract Fragment that acts as a bridge source and as its own UI controller; subclasses supply
 * the view in mSourceView, the JS executor and the page URL. Lifecycle callbacks are forwarded to
 * a LifecycleCallbackDispatcher that exists only after a callback is registered, so earlier events
 * reach no one. Saved state lives in mSavedInstanceState, which comes from the first non-null
 * restored bundle or from the arguments and is written back on save. View changes are moved onto
 * the main thread and applied to the parent of mSourceView, and event controllers are cached per
 * integer type.
 */
package com.bratetia.bridge.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.IBridgeSourceEventController;
import com.bratetia.bridge.api.IBridgeSourceEventSender;
import com.bratetia.bridge.api.IBridgeSourceLifecycleCallback;
import com.bratetia.bridge.api.IBridgeSourceUIController;
import com.bratetia.bridge.core.code.BridgeSourceEventSender;
import com.bratetia.bridge.core.code.LifecycleCallbackDispatcher;
import com.bratetia.bridge.core.code.MainThreadExecutor;
import com.bratetia.bridge.core.code.SourceEventController;
import com.bratetia.bridge.core.interfaces.IBridgeJSExecutor;

/**
 * Bridge的载体是Fragment
 */
@SuppressWarnings("rawtypes")
public abstract class BridgeSourceFragment<T extends View> extends Fragment implements IBridgeSource, IBridgeSourceUIController {

    public static final String BUNDLE_KEY_SOURCE_HOST = "bundle_key_source_host";
    private static final String BUNDLE_KEY_SOURCE_DATA = "bundle_key_source_data";
    public AppCompatActivity mAppCompatActivity;
    public String mSourceHost;
    public T mSourceView;
    public Bundle mSavedInstanceState;
    public LifecycleCallbackDispatcher mBridgeLifecycleCallBack;
    /**
     * Holds one controller per type, each created lazily by eventController(int).
     */
    public final SparseArray<IBridgeSourceEventController> mEventController = new SparseArray<>();

    /**
     * Handed to the dispatcher on the next onResume and then cleared; it stays pending while no
     * callback is registered.
     */
    public Object mResumeParam;

    /**
     * On the main thread, the view is added only if it has no parent yet, and the add is handed to
     * MainThreadExecutor, which targets the parent of mSourceView when that parent is a ViewGroup.
     * From any other thread, the call re-enters itself on the activity's UI thread and is dropped
     * if there is no activity.
     */
    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (view.getParent() == null) {
                MainThreadExecutor.getInstance().execute(() -> {
                    ViewParent parent = mSourceView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).addView(view, params);
                    }
                });
            }
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> addView(view, params));
            }
        }
    }

    @Override
    public Context context() {
        return requireContext();
    }

    @Override
    public IBridgeSourceEventController eventController() {
        return eventController(0);
    }

    /**
     * Type 0 is the default controller; any other type gets a SourceEventController that is
     * created and cached on first use.
     */
    public IBridgeSourceEventController eventController(int type) {
        IBridgeSourceEventController controller = mEventController.get(type);
        if (controller == null) {
            controller = new SourceEventController(this);
            mEventController.put(type, controller);
        }
        return controller;
    }

    @Override
    public IBridgeSourceEventSender eventSender() {
        // Builds a new sender on every call, around the subclass's JS executor.
        return new BridgeSourceEventSender(this, getBridgeJSExecutor());
    }

    public abstract IBridgeJSExecutor getBridgeJSExecutor();

    @Override
    public AppCompatActivity getCompatActivity() {
        return mAppCompatActivity;
    }

    public abstract String getSourcePageUrl();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host context is not an AppCompatActivity.
        mAppCompatActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the first non-null restored bundle and never replaces a bundle already held,
        // whether it came from onViewCreated or from sourceBundle.
        if (mSavedInstanceState == null && savedInstanceState != null) {
            mSavedInstanceState = savedInstanceState;
        }
    }

    @Override
    @CallSuper
    public void onDestroy() {
        super.onDestroy();
        if (mBridgeLifecycleCallBack != null) {
            mBridgeLifecycleCallBack.onDestroy(this);
        }
    }

    @CallSuper
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBridgeLifecycleCallBack != null) {
            mBridgeLifecycleCallBack.onDestroyView(this);
        }
    }

    @CallSuper
    @Override
    public void onPause() {
        super.onPause();
        if (mBridgeLifecycleCallBack != null) {
            mBridgeLifecycleCallBack.onPause(this);
        }
    }

    @CallSuper
    @Override
    public void onResume() {
        super.onResume();

        if (mBridgeLifecycleCallBack != null) {
            mBridgeLifecycleCallBack.onResume(this, mResumeParam);
            mResumeParam = null;
        }
    }

    @Override
    @CallSuper
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Copies the held state into outState before super saves, so values put into
        // sourceBundle() survive recreation.
        if (mSavedInstanceState != null && !mSavedInstanceState.isEmpty()) {
            outState.putAll(mSavedInstanceState);
        }
        super.onSaveInstanceState(outState);
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        if (mBridgeLifecycleCallBack != null) {
            mBridgeLifecycleCallBack.onStart(this);
        }
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();
        if (mBridgeLifecycleCallBack != null) {
            mBridgeLifecycleCallBack.onStop(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mSavedInstanceState == null && savedInstanceState != null) {
            mSavedInstanceState = savedInstanceState;
        }
    }

    @Override
    public void registerSourceLifecycleCallback(IBridgeSourceLifecycleCallback callback) {
        // Created lazily, which is why every lifecycle forward above checks it for null.
        if (mBridgeLifecycleCallBack == null) {
            mBridgeLifecycleCallBack = new LifecycleCallbackDispatcher();
        }
        mBridgeLifecycleCallBack.addCallback(callback);
    }

    @Override
    public void removeView(View view) {
        // Unlike addView, removal happens immediately on the main thread and does not check the
        // view's parent first.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ViewParent parent = mSourceView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        } else {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> removeView(view));
            }
        }
    }

    @Override
    public Bundle sourceBundle() {
        // Falls back to the arguments Bundle itself, not a copy, so writes through it land in the
        // arguments; a new empty Bundle is used only when there are no arguments.
        if (mSavedInstanceState == null) {
            mSavedInstanceState = getArguments() == null ? new Bundle() : getArguments();
        }
        return mSavedInstanceState;
    }

    @Override
    public String sourceHost() {
        // Reads the host from the arguments while none is cached; returns "" when neither source
        // has it.
        if (mSourceHost == null & getArguments() != null) {
            mSourceHost = getArguments().getString(BUNDLE_KEY_SOURCE_HOST);
        }
        return mSourceHost == null ? "" : mSourceHost;
    }

    @Override
    public View sourceView() {
        return mSourceView;
    }

    @Override
    public IBridgeSourceUIController uiController() {
        return this;
    }

    @Override
    public void unregisterSourceLifecycleCallback(IBridgeSourceLifecycleCallback callback) {
        // Does nothing when no callback was ever registered.
        if (mBridgeLifecycleCallBack != null) {
            mBridgeLifecycleCallBack.removeCallback(callback);
        }
    }
}
