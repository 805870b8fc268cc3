/*
 * Registers the permission bridge functions, one check and one request, by returning a new
 * instance of each on every call.
 */
package app.bridge.permission;

import com.bratetia.bridge.api.IJSFunction;

import app.bridge.function.BaseFunctionRegister;

import java.util.ArrayList;
import java.util.List;

public class PermissionFunctionList extends BaseFunctionRegister {

    @Override
    public List<IJSFunction<?>> functionList() {
        List<IJSFunction<?>> result = new ArrayList<>();
        result.add(new CheckPermissionFunction());
        result.add(new RequestPermissionFunction());
        return result;
    }
}
