/*
 * Supplies the bridge with its page-callable functions by overriding the list and converter
 * factory of BaseFunctionRegister; functionList assembles eighteen entries in a fixed order and
 * converterFactory returns null.
 */
package app.bridge.function;

import com.bratetia.bridge.api.IConverter;
import com.bratetia.bridge.api.IJSFunction;

import app.bridge.function.impl.CheckJsApiFunction;
import app.bridge.function.impl.DeviceShakeFunction;
import app.bridge.function.impl.EventBusFunction;
import app.bridge.function.impl.GetClipboardFunction;
import app.bridge.function.impl.GetScreenBrightnessFunction;
import app.bridge.function.impl.HideScrollbarFunction;
import app.bridge.function.impl.InstallStateFunction;
import app.bridge.function.impl.MakePhoneCallFunction;
import app.bridge.function.impl.OnAppEnterBackgroundFunction;
import app.bridge.function.impl.OnAppEnterForegroundFunction;
import app.bridge.function.impl.OnPagePauseFunction;
import app.bridge.function.impl.OpenSettingsPageFunction;
import app.bridge.function.impl.PageResumeFunction;
import app.bridge.function.impl.PreventScreenshotFunction;
import app.bridge.function.impl.SetClipboardFunction;
import app.bridge.function.impl.SetKeepScreenOnFunction;
import app.bridge.function.impl.SetScreenBrightnessFunction;
import app.bridge.function.impl.ShowScrollbarFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the functions exposed to pages. Each call of functionList builds new instances, except
 * eventBus. It uses the shared singleton so listeners from every source sit in one registry, and a
 * trigger from any page can reach them.
 */
public class FunctionRegister extends BaseFunctionRegister {
    @Override
    public List<IJSFunction<?>> functionList() {
        // A new list is built on each call, so changing the returned list never affects a later
        // call, and every entry except the event bus is a new object as well.
        ArrayList functions = new ArrayList();
        functions.add(new GetClipboardFunction());
        functions.add(new SetClipboardFunction());
        // Since this one object sits in every returned list, its registry outlives any single list
        // and gathers listeners from all of them until their bridge sources are no longer
        // referenced.
        functions.add(EventBusFunction.SingletonHolder.INSTANCE);
        functions.add(new OnAppEnterBackgroundFunction());
        functions.add(new OnAppEnterForegroundFunction());
        // Each new DeviceShakeFunction carries its own lazily built ShakeDetector and lifecycle
        // callback, so shake listening set up through one list is independent of another list's.
        functions.add(new DeviceShakeFunction());
        functions.add(new OnPagePauseFunction());
        functions.add(new PageResumeFunction());
        functions.add(new InstallStateFunction());
        functions.add(new CheckJsApiFunction());
        functions.add(new MakePhoneCallFunction());
        functions.add(new OpenSettingsPageFunction());
        functions.add(new PreventScreenshotFunction());
        functions.add(new GetScreenBrightnessFunction());
        functions.add(new SetScreenBrightnessFunction());
        functions.add(new SetKeepScreenOnFunction());
        functions.add(new HideScrollbarFunction());
        functions.add(new ShowScrollbarFunction());
        return functions;
    }

    /**
     * Same null factory as BaseFunctionRegister.
     */
    @Override
    public IConverter.Factory converterFactory() {
        return null;
    }
}
