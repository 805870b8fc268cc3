package app.config.api;

import com.bratetia.module.model.config.AppGlobalConfigBean;
import com.bratetia.module.network.biz.BizResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 商务层接口
 */
public interface ConfigService {
    /**
     * 根据类型加载配置
     *
     * @param configType 配置类型
     * @return [@see] {@link AppGlobalConfigBean}
     */
    @GET("mpass/scg/yst-mpaas/mpaas/loadConfig")
    Call<BizResult<AppGlobalConfigBean>> loadConfigByType(@Query("configType") String configType);

    /**
     * 加载配置
     *
     * @return [@see] {@link AppGlobalConfigBean}
     */
    @GET("mpass/scg/yst-mpaas/mpaas/loadConfig")
    Call<BizResult<AppGlobalConfigBean>> loadConfig();
}
