/*
 * Carries a map target (coordinates, zoom, coordinate system, label and address) between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must keep the same field
 * order, because the parcel stores values by position only.
 */
package com.bratetia.module.map.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class MapNavigateBean implements Parcelable {

    /**
     * 纬度
     */
    public double latitude;
    /**
     * 经度
     */
    public double longitude;

    /**
     * 缩放
     */
    public int scale = 8;
    /**
     * 坐标系 default:wgs84
     */
    public String type = "wgs84";

    public String name = "位置信息";

    public String address;

    /**
     * Keeps the field defaults: scale 8, type "wgs84" and the default name.
     */
    public MapNavigateBean() {
    }


    @Override
    public int describeContents() {
        // 0 declares that the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeInt(this.scale);
        parcel.writeString(this.type);
        parcel.writeString(this.name);
        parcel.writeString(this.address);
    }

    /**
     * Every field, defaults included, is overwritten from the parcel, so a null string written out
     * reads back as null, not as the default.
     */
    public MapNavigateBean(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.scale = in.readInt();
        this.type = in.readString();
        this.name = in.readString();
        this.address = in.readString();
    }

    public static final Creator<MapNavigateBean> CREATOR = new Creator<MapNavigateBean>() {
        @Override
        public MapNavigateBean createFromParcel(Parcel source) {
            return new MapNavigateBean(source);
        }

        @Override
        public MapNavigateBean[] newArray(int size) {
            return new MapNavigateBean[size];
        }
    };

}
