/*
 * Registers the video player functions with the JavaScript bridge. functionList builds a new list
 * on each call, in exit, update, open order.
 */
package app.player.bridge;

import com.bratetia.bridge.api.IJSFunction;

import app.bridge.function.BaseFunctionRegister;

import java.util.ArrayList;
import java.util.List;

public class PlayerFunctionProvider extends BaseFunctionRegister {
    @Override
    public List<IJSFunction<?>> functionList() {
        ArrayList<IJSFunction<?>> iFunctionList = new ArrayList<>();
        iFunctionList.add(new ExitVideoPlayerFunction());
        iFunctionList.add(new UpdateVideoPlayerFunction());
        iFunctionList.add(new OpenVideoPlayerFunction());
        return iFunctionList;
    }
}
