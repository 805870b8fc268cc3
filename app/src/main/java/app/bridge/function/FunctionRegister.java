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
        ArrayList arrayList = new ArrayList();
        arrayList.add(new GetClipboardFunction());
        arrayList.add(new SetClipboardFunction());
        arrayList.add(EventBusFunction.SingletonHolder.INSTANCE);
        arrayList.add(new OnAppEnterBackgroundFunction());
        arrayList.add(new OnAppEnterForegroundFunction());
        arrayList.add(new DeviceShakeFunction());
        arrayList.add(new OnPagePauseFunction());
        arrayList.add(new PageResumeFunction());
        arrayList.add(new InstallStateFunction());
        arrayList.add(new CheckJsApiFunction());
        arrayList.add(new MakePhoneCallFunction());
        arrayList.add(new OpenSettingsPageFunction());
        arrayList.add(new PreventScreenshotFunction());
        arrayList.add(new GetScreenBrightnessFunction());
        arrayList.add(new SetScreenBrightnessFunction());
        arrayList.add(new SetKeepScreenOnFunction());
        arrayList.add(new HideScrollbarFunction());
        arrayList.add(new ShowScrollbarFunction());
        return arrayList;
    }

    /**
     * Same null factory as BaseFunctionRegister.
     */
    @Override
    public IConverter.Factory converterFactory() {
        return null;
    }
}
