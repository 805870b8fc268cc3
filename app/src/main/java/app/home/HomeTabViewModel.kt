/*
 * Holds the home screen tab bar built from the home page config, which is read once at
 * construction when the config service provides it. buildTabs turns each configured tab into a
 * menu item via toTabItem and a page info via toPageInfo. It can insert a centre plus button
 * midway through both sequences, then posts the finished builder to tabMenuLiveData. Items in the
 * builder and entries in pageInfos stay at matching positions, so getPageInfo maps a tab position
 * back to its page settings.
 */
package app.home

import androidx.lifecycle.MutableLiveData
import android.graphics.Color
import android.text.TextUtils
import app.lifecycle.tracking.BaseViewModel
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.library.uikit.tabbar.DGTabBarMenuBuilder
import com.bratetia.library.uikit.tabbar.DGTabBarMenuItemData
import com.bratetia.library.uikit.utils.DGResource
import com.bratetia.module.base.service.IDGConfigService
import com.bratetia.module.model.bridge.BridgePageInfoBean
import com.bratetia.module.model.config.HomePageConfigBean
import com.bratetia.module.model.config.HomeTabMenuItemConfigBean

/**
 * 首页tabs的 ViewModel
 */
class HomeTabViewModel : BaseViewModel() {

    /**
     * Filled with postValue, so observers receive the builder later on the main thread, and
     * buildTabs may run on any thread.
     */
    val tabMenuLiveData: MutableLiveData<DGTabBarMenuBuilder> = MutableLiveData()
    /**
     * Kept parallel to the builder's items, index for index, and replaced on every buildTabs call.
     */
    @JvmField
    val pageInfos = ArrayList<BridgePageInfoBean>()

    /**
     * Only the constructor assigns this, so calling buildTabs directly leaves it unchanged.
     */
    @JvmField
    var homePageConfig: HomePageConfigBean? = null


    init {
        val configService = DGServiceManager.get(IDGConfigService::class.java)
        if (configService != null) {
            val config = configService.homePageConfig
            if (config != null) {
                this.homePageConfig = config
                buildTabs(config)
            }
        }
    }

    /**
     * 构造 tabs
     */
    fun buildTabs(bean: HomePageConfigBean) {
        val tabBuilder = DGTabBarMenuBuilder()
        // Clearing stops repeated builds from piling up entries next to the fresh builder.
        pageInfos.clear()

        val tabBarStyle = bean.getTabBarStyle()
        // Gray titles and icons with black selected states apply when the config has no tab bar
        // style.
        var tabTitleColor = Color.GRAY
        var tabTitleSelectedColor = Color.BLACK
        var tabIconColor = Color.GRAY
        var tabIconSelectedColor = Color.BLACK
        if (tabBarStyle != null) {
            tabBuilder.setMenuViewBackgroundColor(
                DGResource.getColor(
                    tabBarStyle.getBackgroundColor(),
                    Color.WHITE
                )
            )
            tabBuilder.setTopLineColor(
                DGResource.getColor(
                    tabBarStyle.getShadowColor(),
                    Color.TRANSPARENT
                )
            )
            tabBuilder.setTopLineImage(tabBarStyle.getShadowImage())

            // The !! relies on getColor returning its fallback rather than null whenever a
            // fallback is given.
            tabTitleColor = DGResource.getColor(tabBarStyle.getTitleColor(), Color.GRAY)!!
            tabTitleSelectedColor = DGResource.getColor(tabBarStyle.getTitleSelectedColor(), Color.BLACK)!!
            tabIconColor = DGResource.getColor(tabBarStyle.getIconColor(), Color.GRAY)!!
            tabIconSelectedColor = DGResource.getColor(tabBarStyle.getIconSelectedColor(), Color.BLACK)!!
        }

        val basicTabs = bean.getBasicTabs()
        if (basicTabs != null) {
            var index = 0
            for (tab: HomeTabMenuItemConfigBean in basicTabs) {
                // The running index is passed so that only the first basic tab starts checked.
                val data = toTabItem(tab, index)

                data.setTitleColor(tabTitleColor)
                data.setTitleSelectedColor(tabTitleSelectedColor)

                data.setIconColor(tabIconColor)
                data.setIconSelectedColor(tabIconSelectedColor)

                tabBuilder.addItem(data)

                val pageInfoBean = toPageInfo(tab)
                pageInfos.add(pageInfoBean)
                index++
            }
        }
        if (bean.isCenterPlusButtonEnable()) {
            val centerPlusButton = bean.getCenterPlusButton()
            if (centerPlusButton != null) {
                // The centre slot is half the current item count, rounded down. With 4 basic tabs
                // it goes to index 2, between the second and third; with 3 tabs it goes to index
                // 1.
                val index = tabBuilder.size() / 2

                // toTabItem marks this item checked only when the index is 0, which happens when
                // fewer than two items are present.
                val data = toTabItem(centerPlusButton, index)

                data.setTitleColor(tabTitleColor)
                data.setTitleSelectedColor(tabTitleSelectedColor)

                data.setIconColor(tabIconColor)
                data.setIconSelectedColor(tabIconSelectedColor)

                tabBuilder.addItem(index, data)

                val pageInfoBean = toPageInfo(centerPlusButton)
                // Inserting at the same index keeps pageInfos aligned with the builder's items.
                pageInfos.add(index, pageInfoBean)
            }
        }

        tabMenuLiveData.postValue(tabBuilder)
    }

    /**
     * 根据指定的位置获取 PageInfo
     */
    fun getPageInfo(index: Int): BridgePageInfoBean? {
        // An out-of-range position such as -1 or pageInfos.size yields null instead of throwing.
        if (index in pageInfos.indices) {
            return pageInfos[index]
        }
        return null
    }

    fun toPageInfo(menuItemConfigBean: HomeTabMenuItemConfigBean): BridgePageInfoBean {
        val pageInfoBean = BridgePageInfoBean()
        pageInfoBean.setPageUrl(menuItemConfigBean.getUrl())
        pageInfoBean.setPageId(menuItemConfigBean.getPageId())
        pageInfoBean.setFirstPageUrl(menuItemConfigBean.getUrl())
        // The top bar is hidden only when the config value is exactly 1; null or any other number
        // keeps it.
        pageInfoBean.setNavBarHidden(menuItemConfigBean.getHideTopBar() == 1)
        pageInfoBean.setStatusBarBgColor(
            DGResource.getColor(
                menuItemConfigBean.getStatusColor(),
                Color.WHITE
            )!!
        )
        pageInfoBean.setStatusBarTintColor(
            DGResource.getColor(
                menuItemConfigBean.getStatusBarStyle(),
                Color.BLACK
            )!!
        )
        // The nav bar colour falls back to the status colour when its own value is empty, and to
        // white after that.
        pageInfoBean.setNavBarBgColor(
            DGResource.getColor(
                if (!TextUtils.isEmpty(menuItemConfigBean.getNavBarBgColor())) menuItemConfigBean.getNavBarBgColor() else menuItemConfigBean.getStatusColor(),
                Color.WHITE
            )!!
        )
        return pageInfoBean
    }

    fun toTabItem(menuItemConfigBean: HomeTabMenuItemConfigBean, index: Int): DGTabBarMenuItemData {
        val data = DGTabBarMenuItemData()
        data.setAnimationFromUrl(menuItemConfigBean.getLottie())
        data.setTitle(menuItemConfigBean.getTitle())
        data.setIcon(menuItemConfigBean.getIcon())
        data.setSelectedIcon(menuItemConfigBean.getSelectedIcon())
        data.setRenderingMode(menuItemConfigBean.getRenderingMode())
        data.setAction(menuItemConfigBean.getAction())
        data.setTag(menuItemConfigBean.getPageId())
        // Config sizes are in dp and converted to pixels, which needs FrameworkFacade.app to be
        // set. A null size leaves the item's own default.
        if (menuItemConfigBean.getIconWidth() != null) {
            data.setIconWidth(DGResource.dip2pxFloat(FrameworkFacade.app!!.application, menuItemConfigBean.getIconWidth()!!.toFloat()))
        }
        if (menuItemConfigBean.getIconHeight() != null) {
            data.setIconHeight(DGResource.dip2pxFloat(FrameworkFacade.app!!.application, menuItemConfigBean.getIconHeight()!!.toFloat()))
        }
        if (menuItemConfigBean.getTopLineOffset() != null) {
            data.setTopLineOffset(DGResource.dip2pxFloat(FrameworkFacade.app!!.application, menuItemConfigBean.getTopLineOffset()!!.toFloat()))
        }
        if (menuItemConfigBean.getTitleSpacing() != null) {
            data.setTitleSpacing(DGResource.dip2pxFloat(FrameworkFacade.app!!.application, menuItemConfigBean.getTitleSpacing()!!.toFloat()))
        }
        // Only the item built at position 0 starts selected.
        data.setChecked(index == 0)
        return data
    }

    /**
     * Adds nothing to the base cleanup.
     */
    override fun onCleared() {
        super.onCleared()
    }
}
