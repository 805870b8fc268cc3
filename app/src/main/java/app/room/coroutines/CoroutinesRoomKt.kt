/*
 * Runs Room callables from coroutines. A callable runs inline when the database is open and the
 * calling thread is already in a transaction; otherwise it runs on a dispatcher built over Room's
 * transaction or query executor. The cancellable variant links coroutine cancellation to a
 * CancellationSignal.
 */
package app.room.coroutines

import android.os.CancellationSignal
import androidx.room.RoomDatabase
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.concurrent.Callable
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

// room-ktx keeps its dispatchers internal; these are the same, over Room's public executors
private val RoomDatabase.queryDispatcher get() = queryExecutor.asCoroutineDispatcher()
/**
 * Each access wraps the executor in a new dispatcher object.
 */
private val RoomDatabase.transactionDispatcher get() = transactionExecutor.asCoroutineDispatcher()

suspend fun <R> RoomDatabase.execute(
  inTransaction: Boolean,
  callable: Callable<R>
): R {
  // Room ties a transaction to its thread, so moving to another thread here would run the callable
  // outside that transaction.
  @Suppress("DEPRECATION")
  if (isOpen && inTransaction()) {
    return callable.call()
  }

  val transactionContext = coroutineContext[TransactionElement.Key]

  val context =
    if (inTransaction) transactionDispatcher else queryDispatcher
  return withContext(context) {
    callable.call()
  }
}


suspend fun <R> RoomDatabase.executeWithCancellation(
  inTransaction: Boolean,
  cancellationSignal: CancellationSignal,
  callable: Callable<R>
): R {
  @Suppress("DEPRECATION")
  if (isOpen && inTransaction()) {
    return callable.call()
  }
  val transactionContext = coroutineContext[TransactionElement.Key]
  // The caller stays suspended until the launched job resumes it, and cancelling the caller
  // cancels both the signal and the job.
  return suspendCancellableCoroutine { continuation ->
    val job = GlobalScope.launch(
      if (inTransaction) transactionDispatcher else queryDispatcher) {
      try {
        val result = callable.call()
        continuation.resume(result)
      } catch (throwable: Throwable) {
        continuation.resumeWithException(throwable)
      }
    }
    continuation.invokeOnCancellation {
      cancellationSignal.cancel()
      job.cancel()
    }
  }
}
