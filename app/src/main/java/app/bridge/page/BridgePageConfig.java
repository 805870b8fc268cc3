/*
 * Holds one bridge page's settings: its page info, the left and right navigation bar menu items,
 * and the name of the last JS method that set them. It carries these across a Parcel. Fields are
 * written and read back in one fixed order, so any change to one side must be mirrored on the
 * other.
 */
package app.bridge.page;

import android.os.Parcel;
import android.os.Parcelable;

import com.bratetia.library.uikit.DGNavigationBar;
import com.bratetia.module.model.bridge.BridgePageInfoBean;

import java.util.List;

/**
 * 单个桥接页面的配置：页面信息及导航栏左右菜单。
 */
public class BridgePageConfig implements Parcelable {
    public BridgePageInfoBean pageInfo;

    /**
     * 页面左侧部件列表
     */
    public List<DGNavigationBar.MenuItem> leftMenuItems;
    /**
     * 页面右侧部件列表
     */
    public List<DGNavigationBar.MenuItem> rightMenuItems;

    /**
     * 最后一次的调用设置页面配置的JS方法名
     */
    public String lastJsMethodName;

    public BridgePageConfig() {
        pageInfo = new BridgePageInfoBean();
    }

    public BridgePageConfig(BridgePageInfoBean bridgePageInfoBean) {
        // Neither this constructor nor the no-argument one leaves pageInfo null; a null argument
        // gets a fresh empty bean.
        pageInfo = null == bridgePageInfoBean ? new BridgePageInfoBean() : bridgePageInfoBean;
    }

    @Override
    public String toString() {
        return new StringBuilder("BridgePageConfig{")
                .append("bridgePageInfoBean=").append(pageInfo)
                .append(", leftMenuItemList=").append(leftMenuItems)
                .append(", rightMenuItemList=").append(rightMenuItems)
                .append(", lastJSMethodName='")
                .append(lastJsMethodName).append('\'').append('}')
                .toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.pageInfo, flags);
        // Null menu lists survive the round trip, because writeTypedList marks them and
        // createTypedArrayList returns null for them.
        dest.writeTypedList(this.leftMenuItems);
        dest.writeTypedList(this.rightMenuItems);
        dest.writeString(this.lastJsMethodName);
    }

    public BridgePageConfig(Parcel in) {
        // Unlike the other constructors, this one can leave pageInfo null if null was written.
        this.pageInfo = in.readParcelable(BridgePageInfoBean.class.getClassLoader());
        this.leftMenuItems = in.createTypedArrayList(DGNavigationBar.MenuItem.CREATOR);
        this.rightMenuItems = in.createTypedArrayList(DGNavigationBar.MenuItem.CREATOR);
        this.lastJsMethodName = in.readString();
    }

    public static final Creator<BridgePageConfig> CREATOR = new Creator<BridgePageConfig>() {
        @Override
        public BridgePageConfig createFromParcel(Parcel source) {
            return new BridgePageConfig(source);
        }

        @Override
        public BridgePageConfig[] newArray(int size) {
            return new BridgePageConfig[size];
        }
    };
}
