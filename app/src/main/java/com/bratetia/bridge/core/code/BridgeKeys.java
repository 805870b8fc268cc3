/*
 * String constants shared across the bridge: header names, and the names of bridge objects and
 * built-in functions such as the eventBus function that subscribeEvent routes to.
 */
package com.bratetia.bridge.core.code;

public interface BridgeKeys {
    interface HeaderNames {
        // 桥接客户端类型
        String sourceTypeHeader = "_BRIDGE_SOURCE_TYPE";

        String userAgentHeader = "_BRIDGE_USER_AGENT";
    }

    interface BridgeNames {
        // eventBus 桥接名称
        String eventBusName = "eventBus";

        // dgRuntime 桥接名称
        String runtimeName = "dgRuntime";

        String rootName = "bratetia";

        String bridgeName = "dgBridge";

        String bridgeCallName = "dgBridgeCall";
    }
}
