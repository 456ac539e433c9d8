/*
 * Hands out RxJava's shared IO scheduler for blocking work.
 */
package schedulers

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

object SchedulerProvider {
    fun io(): Scheduler = Schedulers.io()
}
