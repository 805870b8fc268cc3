/*
 * Coroutine context element whose companion object is its lookup key.
 */
package app.room.coroutines

import kotlin.coroutines.CoroutineContext

class TransactionElement :
  CoroutineContext.Element {

  companion object Key : CoroutineContext.Key<TransactionElement>

  override val key: CoroutineContext.Key<TransactionElement>
    get() = Key
}
