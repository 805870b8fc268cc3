package app.core.startup

import android.app.Application

/**
 * The application as the framework sees it; DGAppApplication sets it in attachBaseContext.
 */
class AppContext(val application: Application?)
