/*
 * Open base for the app's AppCompat activities, adding no behaviour yet.
 */
package app.lifecycle.tracking

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity()
