package com.bratetia.library.media.doodle;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings of one image edit, passed to the editor screen as a Parcelable extra.
 */
public class DoodleParams implements Parcelable {
    /** The image to edit. */
    public String mImagePath;
    /** Directory the result is saved in; empty means a default "Doodle" directory. */
    public String mSavePath;
    /** Also save the result to the album, in mSaveToAlbumDir. */
    public boolean mNeedSaveToAlbum;
    public String mSaveToAlbumDir;
    public boolean mOptimizeDrawing = true;
    public boolean mIsDrawableOutside;
    public float mMinScale = 0.25f;
    public float mMaxScale = 5f;
    /** Pen size in unit sizes (about a screen pixel); 0 or less to use mPaintPixelSize. */
    public float mPaintUnitSize;
    /** Pen size in image pixels; 0 or less to keep the view's default size. */
    public float mPaintPixelSize = -1;
    public int mPaintColor = Color.RED;
    public float mZoomerScale = 2.5f;
    public boolean mSupportScaleItem = true;

    public DoodleParams() {
    }

    protected DoodleParams(Parcel in) {
        mImagePath = in.readString();
        mSavePath = in.readString();
        mNeedSaveToAlbum = in.readInt() == 1;
        mSaveToAlbumDir = in.readString();
        mOptimizeDrawing = in.readInt() == 1;
        mIsDrawableOutside = in.readInt() == 1;
        mMinScale = in.readFloat();
        mMaxScale = in.readFloat();
        mPaintUnitSize = in.readFloat();
        mPaintPixelSize = in.readFloat();
        mPaintColor = in.readInt();
        mZoomerScale = in.readFloat();
        mSupportScaleItem = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImagePath);
        dest.writeString(mSavePath);
        dest.writeInt(mNeedSaveToAlbum ? 1 : 0);
        dest.writeString(mSaveToAlbumDir);
        dest.writeInt(mOptimizeDrawing ? 1 : 0);
        dest.writeInt(mIsDrawableOutside ? 1 : 0);
        dest.writeFloat(mMinScale);
        dest.writeFloat(mMaxScale);
        dest.writeFloat(mPaintUnitSize);
        dest.writeFloat(mPaintPixelSize);
        dest.writeInt(mPaintColor);
        dest.writeFloat(mZoomerScale);
        dest.writeInt(mSupportScaleItem ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DoodleParams> CREATOR = new Creator<DoodleParams>() {
        @Override
        public DoodleParams createFromParcel(Parcel in) {
            return new DoodleParams(in);
        }

        @Override
        public DoodleParams[] newArray(int size) {
            return new DoodleParams[size];
        }
    };
}
