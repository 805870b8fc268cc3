package location.api;

import com.bratetia.library.location.model.DGLocationInfo;

/**
 * 定位结果回调接口
 */
public interface LocationCallback {

    /**
     * 定位结果回调
     *
     * @param success 是否定位成功
     * @param info 定位信息
     */
    void onLocation(boolean success, DGLocationInfo info);

}
