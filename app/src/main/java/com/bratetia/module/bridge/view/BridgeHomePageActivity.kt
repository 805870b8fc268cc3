/*
 * Shows the home screen: a tab menu over a ViewPager2 whose pages are web fragments created by
 * PagerAdapter from HomeTabViewModel.pageInfos. fragmentRefs maps each page position to a weak
 * reference of its fragment, so getBridgeSource and onBackPressed can reach the current page
 * without keeping it alive. Selecting a page refreshes it with pageConfig() and reports its path
 * to the feedback service. LiveEventBus observers and a tab-menu observer feed updates into the
 * activity. onNewIntent switches tabs by "tab_tag", and back goes first to the current page's
 * history, then to the launcher.
 */
package com.bratetia.module.bridge.view

import android.content.Intent
import android.util.SparseArray
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.util.AppUtils
import app.bridge.WebViewHost
import app.bridge.WebViewUtils
import app.bridge.layout.HomePageBinding
import app.home.observers.HomeBubbleObserver
import app.home.observers.HomeConfigObserver
import app.home.observers.HomeMenuClickListener
import app.home.observers.HomeTabMenuObserver
import app.bridge.page.BridgeSourceProvider
import app.bridge.page.PageContext
import app.home.HomeTabViewModel
import com.bratetia.bridge.api.IBridgeSource
import com.bratetia.library.livebus.LiveEventBus
import com.bratetia.library.router.annotation.RouterAnno
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.library.router.impl.service.DGServiceManager
import com.bratetia.library.router.support.ParameterSupport
import com.bratetia.module.base.BaseCommonActivity
import com.bratetia.module.base.service.IDGConfigService
import com.bratetia.module.base.service.IDGFeedbackService
import java.lang.ref.WeakReference

@RouterAnno(path = "activity_bridge_main")
class BridgeHomePageActivity : BaseCommonActivity<HomePageBinding>(), BridgeSourceProvider {

    val viewModel: HomeTabViewModel by viewModels()

    /**
     * Entries are written only in createFragment; get() returns null once the fragment has been
     * collected.
     */
    private val fragmentRefs = SparseArray<WeakReference<Fragment>>()

    override fun getBridgeSource(): IBridgeSource? {
        // Null when the current position has no live entry or its fragment is not an
        // IBridgeSource.
        return fragmentRefs[mBinding.viewPager.currentItem]?.get() as? IBridgeSource
    }

    val pagerAdapter: FragmentStateAdapter by lazy {
        PagerAdapter(this)
    }

    override fun initData() {
        super.initData()
        viewModel.tabMenuLiveData.observe(this, HomeTabMenuObserver(this))
    }

    override fun initListener() {
        super.initListener()
        mBinding.tabMenuView.setOnMenuItemClickListener(HomeMenuClickListener(this))
        mBinding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // FragmentStateAdapter tags its fragments "f" plus the item id, which here is the
                // position; pages that are not a PageContext, or are detached, are not refreshed.
                supportFragmentManager.findFragmentByTag("f$position")?.apply {
                    if (this !is PageContext || this.isDetached) return@apply
                    this.refresh(pageConfig())
                }
                // 通知反馈服务当前页面
                DGServiceManager.get(IDGFeedbackService::class.java)
                    ?.handleFeedbackFunction(
                        this@BridgeHomePageActivity, (supportFragmentManager.findFragmentByTag("f${mBinding.viewPager.currentItem}") as?
                                WebViewHost)?.pagePath()
                    )
            }
        })

        LiveEventBus.get("bridge_home_bubble").observe(this, HomeBubbleObserver(this))
        LiveEventBus.get("bridge_home_page_config")
            .observe(this, HomeConfigObserver(this))
    }

    override fun onBackPressed() {
        // The current page gets the back press first; goBack returning true means it consumed the
        // press.
        val weight = pagerAdapter.let { fragmentRefs[mBinding.viewPager.currentItem]?.get() }
        if (weight is WebViewHost && weight.goBack()) {
            return
        }
        // The app is moved behind the launcher instead of finishing; super runs only when
        // AppUtils.startActivity reports false.
        if (AppUtils.startActivity(Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_HOME)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            })
        ) {
            return
        }
        super.onBackPressed()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) {
            return
        }
        setIntent(intent)
        val tag = ParameterSupport.getString(intent, "tab_tag")
        // An unknown or missing tag gives a negative index, and the current tab stays as it is;
        // otherwise the page switches without animation.
        val tabIndex = mBinding.tabMenuView.indexOfTag(tag)
        if (tabIndex >= 0) {
            mBinding.tabMenuView.setChecked(tabIndex, true)
            mBinding.viewPager.setCurrentItem(tabIndex, false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Asks the config service to refresh on every resume.
        DGServiceManager.get(IDGConfigService::class.java)?.refresh()
    }

    inner class PagerAdapter(private val activity: BridgeHomePageActivity) :
        FragmentStateAdapter(activity) {
        override fun getItemCount(): Int {
            return activity.viewModel.pageInfos.size
        }

        override fun createFragment(position: Int): Fragment {
            val childFragmentManager = activity.supportFragmentManager
            val tag = "f$position"

            // 根据tag去获取Fragment.这个Fragment可能已经被销毁
            var fragment = childFragmentManager.findFragmentByTag(tag)
            // Reusing a fragment already registered under the tag avoids a duplicate after
            // recreation; new pages are created with lazy loading enabled.
            if (fragment == null) {
                fragment = DGRouter.with(WebViewUtils.getWebFragmentName())
                    .putParcelable(
                        "bridge_page_info", activity.viewModel.getPageInfo(position)
                    )
                    .putBoolean("bridge_page_lazy_load", true)
                    .navigate() as Fragment
            }

            // 建立Position和Fragment的映射. 用于给方法返回具体的Fragment
            if (fragmentRefs[position]?.get() != fragment) {
                fragmentRefs.put(position, WeakReference(fragment))
            }

            return fragment as Fragment
        }
    }

    companion object {
        const val defaultTab = 0
    }

}
