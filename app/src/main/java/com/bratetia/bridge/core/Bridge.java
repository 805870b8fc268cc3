package com.bratetia.bridge.core;

import android.content.Context;
import android.text.TextUtils;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.core.code.BridgeManager;
import com.bratetia.bridge.core.interfaces.IBridgeFunctionDisposer;
import com.bratetia.bridge.core.interfaces.IBridgeJSExecutor;

import java.util.Set;

/**
 * Static facade. Every call goes to the BridgeManager singleton.
 */
public final class Bridge {

  /**
   * 创建JSBridge容器
   * @param context 上下文
   * @param configs 配置集合
   */
  public static void createBridgeContainer(Context context, BridgeConfig... configs) {
    // The application context is stored, not the caller's context. It is set before any config is
    // checked, so an empty configs array only sets the context.
    BridgeManager.getInstance().setContext(context.getApplicationContext());
    // Configs are checked and added one by one. When a config throws, those before it stay added.
    for (BridgeConfig config : configs) {
      if (TextUtils.isEmpty(config.bridgeSourceHost)) {
        throw new IllegalArgumentException("BridgeConfig#bridgeSourceHost 需指定值");
      }
      BridgeManager.getInstance().addConfig(config);
    }
  }

  /**
   * 根据Host移除JSBridge容器
   * @param host 注册JSBridge容器时使用的key
   */
  public static void removeBridgeContainer(String host) {
    // The host is the same key that the IBridgeSource overloads obtain from sourceHost().
    BridgeManager.getInstance().removeConfig(host);
  }

  /**
   * 根据JSBridge资源对象移除JSBridge容器
   * @param bridgeSource JSBridge资源对象
   */
  public static void removeBridgeContainer(IBridgeSource bridgeSource) {
    // bridgeSource must not be null; it is dereferenced at once.
    removeBridgeContainer(bridgeSource.sourceHost());
  }

  /**
   * 根据JSBridge资源对象创建IBridgeFunctionDisposer
   * @param bridgeSource JSBridge资源对象
   * @param bridgeJSExecutor IBridgeJSExecutor
   * @return IBridgeFunctionDisposer
   */
  public static IBridgeFunctionDisposer createFunctionDisposer(IBridgeSource bridgeSource, IBridgeJSExecutor bridgeJSExecutor) {
    return BridgeManager.getInstance().createFunctionDisposer(bridgeSource, bridgeJSExecutor);
  }

  /**
   * 根据JSBridge资源对象获取BridgeConfig
   * @param bridgeSource JSBridge资源对象
   * @return BridgeConfig
   */
  public static BridgeConfig getBridgeConfig(IBridgeSource bridgeSource) {
    return getBridgeConfig(bridgeSource.sourceHost());
  }

  /**
   * 根据Host获取BridgeConfig
   * @param host 注册JSBridge容器时使用的key
   * @return BridgeConfig
   */
  public static BridgeConfig getBridgeConfig(String host) {
    return BridgeManager.getInstance().getConfigByHost(host);
  }

  /**
   * 设置上下文
   * @param context 上下文
   */
  public static void setContext(Context context) {
    // Unlike createBridgeContainer, the context is stored exactly as given.
    BridgeManager.getInstance().setContext(context);
  }

  /**
   * 获取上下文
   * @return 上下文
   */
  public static Context getContext() {
    return BridgeManager.getInstance().getContext();
  }

  /**
   * 获取已注册的功能名称集合
   * @param host 注册JSBridge容器时使用的key
   * @return 名称集合
   */
  public static Set<String> getFunctionNameList(String host) {
    // Passes a null namespace; BridgeManager decides what that means.
    return getFunctionNameList(host, null);
  }

  /**
   * 获取已注册的功能名称集合
   * @param host 注册JSBridge容器时使用的key
   * @param namespace 命名空间
   * @return 名称集合
   */
  public static Set<String> getFunctionNameList(String host, String namespace) {
    return BridgeManager.getInstance().getFunctionNames(host, namespace);
  }

  /**
   * 获取已注册的功能名称集合
   * @param bridgeSource JSBridge资源对象
   * @return 名称集合
   */
  public static Set<String> getFunctionNameList(IBridgeSource bridgeSource)  {
    return getFunctionNameList(bridgeSource.sourceHost());
  }

  /**
   * 获取已注册的功能名称集合
   * @param bridgeSource JSBridge资源对象
   * @param namespace 命名空间
   * @return 名称集合
   */
  public static Set<String> getFunctionNameList(IBridgeSource bridgeSource, String namespace)  {
    return getFunctionNameList(bridgeSource.sourceHost(), namespace);
  }

  /**
   * 检查Host是否注册了JS方法
   * @param host 注册JSBridge容器时使用的key
   * @param functionName JS方法名称
   * @return true：注册了，false：未注册
   */
  public static boolean hasFunction(String host, String functionName) {
    return BridgeManager.getInstance().hasFunction(host, functionName);
  }

  /**
   * 检查JSBridge资源对象是否注册了JS方法
   * @param bridgeSource JSBridge资源对象
   * @param functionName JS方法名称
   * @return true：注册了，false：未注册
   */
  public static boolean hasFunction(IBridgeSource bridgeSource, String functionName) {
    return hasFunction(bridgeSource.sourceHost(), functionName);
  }

  /**
   * 检查是否 Debug 模式
   * @return true：Debug 模式，false：正常模式
   */
  public static boolean isDebugMode() {
    return BridgeManager.getInstance().isDebuggable();
  }

  /**
   * 设置 Debug 模式
   * @param debuggable true：Debug 模式，false：正常模式
   */
  public static void setDebugMode(boolean debuggable) {
    BridgeManager.getInstance().setDebuggable(debuggable);
  }
}
