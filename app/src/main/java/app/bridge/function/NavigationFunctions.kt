/*
 * Supplies the register's twenty-one navigation-related bridge functions. Most are call-style
 * BaseJSFunction subclasses, such as CloseWindowFunction, GetCurrentWindowsFunction and
 * NavBarDesignSizeFunction. Others, such as NavBarLeftClickEvent, NavBarRightClickEvent and
 * ScreenshotEvent, extend JSEventFunction and declare an event name. As a group they cover the
 * window stack, the native navigation bar, option menus, tab bar badges and screen orientation.
 */
package app.bridge.function

import app.bridge.function2.CloseWindowFunction
import app.bridge.function2.GetCurrentWindowsFunction
import app.bridge.function2.HideOptionMenuFunction
import app.bridge.function2.HideTabBarBadgeFunction
import app.bridge.function2.NavBarDesignSizeFunction
import app.bridge.function2.NavBarLeftClickEvent
import app.bridge.function2.NavBarRightClickEvent
import app.bridge.function2.OpenWindowFunction
import app.bridge.function2.PageInfoFunction
import app.bridge.function2.PageReloadFunction
import app.bridge.function2.ScreenshotEvent
import app.bridge.function2.SetNavBarLeftItemsFunction
import app.bridge.function2.SetNavBarRightItemsFunction
import app.bridge.function2.SetNavbarAttributesFunction
import app.bridge.function2.SetNavigationBarColorFunction
import app.bridge.function2.SetNavigationBarTitleFunction
import app.bridge.function2.SetOptionMenuFunction
import app.bridge.function2.SetupScreenOrientationFunction
import app.bridge.function2.ShowOptionMenuFunction
import app.bridge.function2.ShowTabBarBadgeFunction
import app.bridge.function2.SwitchTabFunction
import com.bratetia.bridge.api.IJSFunction

/***
 * 页面导航
 */
class NavigationFunctions : BaseFunctionRegister() {
    /**
     * Builds new instances on every call. This matters because ScreenshotEvent keeps its detector
     * and lifecycle callback in instance fields, so lists from separate calls never share that
     * state.
     */
    override fun functionList(): MutableList<IJSFunction<*>> {
        return arrayOf(
            CloseWindowFunction(),
            NavBarLeftClickEvent(),
            NavBarRightClickEvent(),
            ScreenshotEvent(),
            GetCurrentWindowsFunction(),
            NavBarDesignSizeFunction(),
            OpenWindowFunction(),
            HideOptionMenuFunction(),
            ShowOptionMenuFunction(),
            PageInfoFunction(),
            PageReloadFunction(),
            SetNavbarAttributesFunction(),
            SetNavBarLeftItemsFunction(),
            SetNavBarRightItemsFunction(),
            SetNavigationBarColorFunction(),
            SetNavigationBarTitleFunction(),
            SetOptionMenuFunction(),
            SetupScreenOrientationFunction(),
            SwitchTabFunction(),
            HideTabBarBadgeFunction(),
            ShowTabBarBadgeFunction(),
        ).toMutableList()
    }
}
