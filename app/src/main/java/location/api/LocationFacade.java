/*
 * Routes every location call to a provider created in init, which is always a
 * SystemLocationProvider. Until init runs, every call does nothing and getLastKnownLocation
 * returns null.
 */
package location.api;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bratetia.library.location.model.DGLocationInfo;
import com.bratetia.library.location.model.DGLocationOption;

import location.provider.LocationProvider;
import location.provider.SystemLocationProvider;

/**
 * 定位能力外观接口
 */
public class LocationFacade implements LocationProvider {
    /**
     * Shared instance built with null options; it still needs init before it does any work.
     */
    public static class InstanceHolder {
        @SuppressLint("StaticFieldLeak")
        public static final LocationFacade INSTANCE = new LocationFacade(null);
    }

    public Context context;

    /**
     * 内部处理定位的工具实现，具体工具参考 {@link LocationProvider} 及其子类
     */
    public LocationProvider provider;

    public LocationFacade(FacadeOptions options) {

    }

    @Override
    public void setOption(DGLocationOption option) {
        if (provider != null) {
            provider.setOption(option);
        }
    }

    /**
     * Applies the option to the provider before forwarding the request, so the provider's stored
     * option matches this request.
     */
    @Override
    public void requestLocation(DGLocationOption option, LocationCallback callback) {
        if (provider != null) {
            if (provider != null) {
                provider.setOption(option);
            }
            provider.requestLocation(option, callback);
        }
    }

    @Override
    public DGLocationInfo getLastKnownLocation() {
        return provider != null ? provider.getLastKnownLocation() : null;
    }

    /**
     * Keeps the first non-null application context, but builds and initializes a fresh provider on
     * every call, passing it the context as given.
     */
    @Override
    public void init(Context context) {
        if (this.context == null && context != null) {
            this.context = context.getApplicationContext();
        }
        provider = new SystemLocationProvider();
        provider.init(context);
    }
}
