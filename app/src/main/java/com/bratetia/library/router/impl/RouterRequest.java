/*
 * Immutable routing request, made through Builder, which collects a URL or a host/path, extras,
 * intent flags and an optional post-start action, then turns them into one Uri in build(). The
 * constructor copies the builder's bundle and flag list, so later builder calls don't reach a
 * built request. toBuilder() copies everything back, so a changed request can be derived while the
 * original stays intact. getRawOrTopActivity falls back to the top tracked activity when the
 * context wraps no Activity.
 */
package com.bratetia.library.router.impl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.bratetia.library.router.DGComponent;
import com.bratetia.library.router.status.ComponentActivityStack;
import com.bratetia.library.router.support.Action;
import com.bratetia.library.router.support.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What to open (uri: only its host and path pick the route) and with which extras.
 */
public class RouterRequest {
    /**
     * The caller's context, or the application when the caller gave none.
     */
    public final Context context;
    public final Uri uri;
    public final Bundle bundle;
    public final List<Integer> intentFlags;
    @Nullable
    public final Action afterStartAction;

    private RouterRequest(Builder builder, Uri uri) {
        // Resolved once here, so getActivity, toBuilder and intent creation all see the same
        // context.
        this.context = builder.context != null ? builder.context : DGComponent.getApplication();
        this.uri = uri;
        // Bundle's copy constructor copies the mapping but shares the values, so mutable
        // Parcelable or Serializable values stay shared with the builder.
        this.bundle = new Bundle(builder.bundle);
        // A fresh, unmodifiable list keeps later addIntentFlags calls on the builder out of this
        // request and stops readers from changing it.
        this.intentFlags = Collections.unmodifiableList(new ArrayList<>(builder.intentFlags));
        this.afterStartAction = builder.afterStartAction;
    }

    /**
     * The Activity the request was made from, if any.
     */
    @Nullable
    public Activity getActivity() {
        return Utils.getActivityFromContext(context);
    }

    @Nullable
    public Activity getRawOrTopActivity() {
        Activity activity = getActivity();
        // Used when the request came from the application context or a wrapper around none; the
        // result is null when no activity is tracked.
        return activity != null ? activity : ComponentActivityStack.getInstance().getTopActivity();
    }

    /**
     * host and path stay null on the copy, so build() on an unchanged copy takes its fast path and
     * returns this exact uri; setting host or path then edits that uri.
     */
    public Builder toBuilder() {
        Builder builder = new Builder();
        builder.context = context;
        builder.uri = uri;
        builder.bundle.putAll(bundle);
        builder.intentFlags.addAll(intentFlags);
        builder.afterStartAction = afterStartAction;
        return builder;
    }

    public static class Builder {
        Context context;
        /**
         * From url(); host and path, when set, replace its authority and path.
         */
        private Uri uri;
        private String host;
        private String path;
        private final Bundle bundle = new Bundle();
        private final List<Integer> intentFlags = new ArrayList<>();
        private Action afterStartAction;

        public Builder url(String url) {
            // Clears host and path, so overrides set before this call don't carry over to the new
            // URL.
            uri = url == null ? null : Uri.parse(url);
            host = null;
            path = null;
            return this;
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder putString(String key, String value) {
            bundle.putString(key, value);
            return this;
        }

        public Builder putBoolean(String key, boolean value) {
            bundle.putBoolean(key, value);
            return this;
        }

        public Builder putInt(String key, int value) {
            bundle.putInt(key, value);
            return this;
        }

        public Builder putParcelable(String key, Parcelable value) {
            bundle.putParcelable(key, value);
            return this;
        }

        public Builder putSerializable(String key, Serializable value) {
            bundle.putSerializable(key, value);
            return this;
        }

        public Builder putAll(@Nullable Bundle bundle) {
            if (bundle != null) {
                this.bundle.putAll(bundle);
            }
            return this;
        }

        /**
         * Flags are appended in call order and duplicates are kept.
         */
        public Builder addIntentFlags(int... flags) {
            for (int flag : flags) {
                intentFlags.add(flag);
            }
            return this;
        }

        /**
         * Package-private, so the post-start action can only be set from this package.
         */
        Builder afterStartAction(Action action) {
            afterStartAction = action;
            return this;
        }

        /**
         * A request made from host and path alone gets the configured default scheme.
         */
        public RouterRequest build() {
            // Fast path: a URL with no overrides is used as parsed, query and fragment included.
            if (uri != null && host == null && path == null) {
                return new RouterRequest(this, uri);
            }
            Uri.Builder uriBuilder = uri != null ? uri.buildUpon() : new Uri.Builder().scheme(DGComponent.getDefaultScheme());
            if (host != null) {
                // encodedAuthority replaces the whole authority, so any port or user info from the
                // URL is dropped too.
                uriBuilder.encodedAuthority(host);
            }
            if (path != null) {
                // Adding the leading slash makes "info" and "/info" yield the same path, which
                // createIntent strips again for lookup.
                uriBuilder.encodedPath(path.startsWith("/") ? path : "/" + path);
            }
            return new RouterRequest(this, uriBuilder.build());
        }
    }
}
