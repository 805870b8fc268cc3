package location.provider;

import android.content.Context;

import com.bratetia.library.location.model.DGLocationInfo;
import com.bratetia.library.location.model.DGLocationOption;

import location.api.LocationCallback;

/**
 * 定位工具接口
 */
public interface LocationProvider {

    /**
     * 配置定位条件
     *
     * @param option 定位条件
     */
    void setOption(DGLocationOption option);

    /**
     * 请求定位
     *
     * @param callback 定位结果回调
     */
    void requestLocation(DGLocationOption option, LocationCallback callback);

    /**
     * 获取最后一次已知的定位信息
     *
     * @return 最后一次已知的定位信息
     */
    DGLocationInfo getLastKnownLocation();

    /**
     * 初始化
     *
     * @param context 工具内部工作需要
     */
    void init(Context context);
}
