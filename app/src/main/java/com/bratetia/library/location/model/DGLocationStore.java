package com.bratetia.library.location.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Parcel;
import android.util.Base64;

/**
 * Keeps fixes by key across launches, each as its marshalled Parcel in Base64 text.
 */
public class DGLocationStore {
    private final SharedPreferences preferences;

    public DGLocationStore(Context context) {
        preferences = context.getSharedPreferences("dg_location_store", Context.MODE_PRIVATE);
    }

    public void put(String key, Location location) {
        Parcel parcel = Parcel.obtain();
        try {
            location.writeToParcel(parcel, 0);
            preferences.edit().putString(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).apply();
        } finally {
            parcel.recycle();
        }
    }

    /** The fix kept under key, or null when there is none or it can't be read. */
    public Location get(String key) {
        String text = preferences.getString(key, null);
        if (text == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            return Location.CREATOR.createFromParcel(parcel);
        } catch (RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
