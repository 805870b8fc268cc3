package com.bratetia.bridge;

import com.bratetia.bridge.api.IJSFunction;

import java.util.ArrayList;
import java.util.List;

import app.bridge.function.BaseFunctionRegister;

/**
 * Test register (named in the test services file): lists the function objects a test put in
 * BridgeTestPage.FUNCTIONS, for registers that are not in the build yet.
 */
public class TestFunctionRegister extends BaseFunctionRegister {
    @Override
    public List<IJSFunction<?>> functionList() {
        return new ArrayList<>(BridgeTestPage.FUNCTIONS);
    }
}
