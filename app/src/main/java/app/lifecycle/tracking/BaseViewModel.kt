/*
 * Open base for the app's view models, adding nothing to ViewModel.
 */
package app.lifecycle.tracking

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {
}
