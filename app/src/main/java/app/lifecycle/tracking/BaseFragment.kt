/*
 * Base fragment that keeps its host as an AppCompatActivity and lets subclasses handle back
 * presses.
 */
package app.lifecycle.tracking

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

  lateinit var mActivity: AppCompatActivity

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // Throws ClassCastException if the host context is not an AppCompatActivity.
    this.mActivity = context as AppCompatActivity
  }

  override fun onPause() {
    super.onPause()
  }

  override fun onResume() {
    super.onResume()
  }

  public open fun onBackPressed(): Boolean {  // Override if you need it
    return false
  }
}
