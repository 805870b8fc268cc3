/*
 * Adds nothing to JSFunctionBase and serves as the shared parent for the app's functions.
 */
package app.bridge.function;

import com.bratetia.bridge.api.JSFunctionBase;

public abstract class BaseJSFunction<T> extends JSFunctionBase<T> {
}
