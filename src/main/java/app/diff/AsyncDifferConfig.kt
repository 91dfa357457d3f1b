package app.diff

import androidx.annotation.RestrictTo
import androidx.recyclerview.widget.DiffUtil
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Holds the executors and the item callback used for diffing lists.
 *
 * @param T Type of items in the list.
 */
class AsyncDifferConfig<T>(
    /**
     * Main thread executor, may be null.
     */
    @field:RestrictTo(RestrictTo.Scope.LIBRARY)
    val mainThreadExecutor: Executor?,
    /**
     * Background thread executor.
     */
    val backgroundThreadExecutor: Executor,
    val diffCallback: DiffUtil.ItemCallback<T>
) {
    class Builder<T>
    /**
     * Creates a new builder with the given callback.
     *
     * @param diffCallback The callback.
     */
        (private val diffCallback: DiffUtil.ItemCallback<T>) {
        private var mainThreadExecutor: Executor? = null
        private var backgroundThreadExecutor: Executor? = null

        /**
         * Creates an [AsyncDifferConfig] with the given parameters.
         *
         * @return AsyncDifferConfig New instance.
         */
        fun build(): AsyncDifferConfig<T> {
            // Without a background executor, a shared pool of two threads is used
            if (backgroundThreadExecutor == null) {
                // The lock makes concurrent builds create at most one pool between them.
                synchronized(Builder.LOCK) {
                    if (Builder.sDiffExecutor == null) {
                        Builder.sDiffExecutor = Executors.newFixedThreadPool(2)
                    }
                }
                // Later builds reuse the same pool for every item type. It is never replaced once
                // set.
                backgroundThreadExecutor = Builder.sDiffExecutor
            }
            // The assertion holds because the branch above just filled a missing executor.
            // mainThreadExecutor is passed as is and may be null.
            return AsyncDifferConfig(
                mainThreadExecutor, backgroundThreadExecutor!!, diffCallback
            )
        }

        companion object {
            private val LOCK: Any = Any()
            private var sDiffExecutor: Executor? = null
        }
    }
}
