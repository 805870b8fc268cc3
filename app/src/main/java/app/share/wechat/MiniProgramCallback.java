/*
 * Abstract receiver for a mini-program result bundle; its Parcelable form reports no special
 * contents and writes only a null bundle.
 */
package app.share.wechat;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class MiniProgramCallback implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(null);
    }
    
    /**
     * 结果回调
     */
    public abstract void onResult(Bundle result);
}
