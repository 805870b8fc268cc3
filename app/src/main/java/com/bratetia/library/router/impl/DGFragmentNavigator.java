/*
 * Collects arguments in a bundle and asks DGModuleManager for a Fragment by name. The put methods
 * change the bundle and return this for chaining. navigate may be called repeatedly, each time
 * creating a fresh Fragment.
 */
package com.bratetia.library.router.impl;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bratetia.library.router.impl.application.DGModuleManager;

import java.io.Serializable;

/**
 * Creates the Fragment registered under a name, with the bundle as its arguments.
 */
public class DGFragmentNavigator {
    private final String fragmentName;
    /**
     * Owned by this navigator and never handed out directly; navigate passes a copy.
     */
    private final Bundle bundle = new Bundle();

    DGFragmentNavigator(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    public DGFragmentNavigator putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public DGFragmentNavigator putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public DGFragmentNavigator putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public DGFragmentNavigator putParcelable(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    public DGFragmentNavigator putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

    public DGFragmentNavigator putAll(@Nullable Bundle bundle) {
        if (bundle != null) {
            // A null bundle is ignored; keys already present are overwritten by the incoming
            // values.
            this.bundle.putAll(bundle);
        }
        return this;
    }

    /**
     * A new Fragment each call, or null when no Fragment has the name.
     */
    @Nullable
    public Fragment navigate() {
        // Copying the bundle keeps later put calls from changing the arguments of a Fragment
        // already created.
        return DGModuleManager.getInstance().createFragment(fragmentName, new Bundle(bundle));
    }
}
