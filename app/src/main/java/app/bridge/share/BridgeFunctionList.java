/*
 * Registers the share module's bridge functions by returning a new list of nine function
 * instances, one for each JS-callable share or toolbar-menu operation. Each call to functionList
 * builds new instances instead of reusing earlier ones.
 */
package app.bridge.share;

import com.bratetia.bridge.api.IJSFunction;

import app.bridge.function.BaseFunctionRegister;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享模块方法列表
 */
public class BridgeFunctionList extends BaseFunctionRegister {
    @Override
    public List<IJSFunction<?>> functionList() {
        List<IJSFunction<?>> list = new ArrayList<>();
        list.add(new LastRspDataFunction());
        list.add(new ShareToAppFunction());
        list.add(new NavigateMiniProgramFunction());
        list.add(new ToolbarMenuFunction());
        list.add(new ShareWebpageFunction());
        list.add(new ShowToolbarMenuFunction());
        list.add(new SetShareDataFunction());
        list.add(new OnToolbarMenuEvent());
        list.add(new OpenCustomerServiceFunction());
        return list;
    }
}
