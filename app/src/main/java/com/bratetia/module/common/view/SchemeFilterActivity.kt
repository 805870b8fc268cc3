package com.bratetia.module.common.view

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.scheme.filter.OpenUrlTask
import com.bratetia.library.base.FrameworkFacade
import com.bratetia.library.router.impl.DGRouter
import com.bratetia.module.base.constant.PageKey
import com.bratetia.module.launcher.view.LauncherActivity

/**
 * Entry for app shortcuts and outside links: opens `open_url` (or the intent's data) through the
 * router, over the home page when `with_home_page` is set. Before the router runs (no privacy
 * consent yet in this process) the launcher takes the link instead.
 */
class SchemeFilterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("open_url") ?: intent.dataString
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        if (!FrameworkFacade.isInitialized) {
            startActivity(Intent(this, LauncherActivity::class.java).putExtra("open_url", url))
            finish()
            return
        }
        if (intent.getBooleanExtra("with_home_page", false)) {
            DGRouter.with(this).host(PageKey.Bridge.module).path("activity_bridge_main").forward()
        }
        window.decorView.post(OpenUrlTask(this, url))
    }
}
