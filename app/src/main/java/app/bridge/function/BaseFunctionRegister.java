/*
 * Base for bridge function registers: it supplies no converter factory and reports the app's user
 * agent string as the provider.
 */
package app.bridge.function;

import com.bratetia.bridge.api.IConverter;
import com.bratetia.bridge.api.IJSFunctionRegister;

import app.bridge.UserAgentProvider;

public abstract class BaseFunctionRegister implements IJSFunctionRegister {
    @Override
    public IConverter.Factory converterFactory() {
        return null;
    }

    @Override
    public String provider() {
        return UserAgentProvider.getUserAgent();
    }
}
