/*
 * Sends every posted object through one hot subject to all current subscribers, and each
 * subscriber can narrow the stream to a single event class.
 */
package ir.torvator.twox.bus

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

class SimpleEventBus {

    private val bus = PublishSubject.create<Any>()

    fun post(event: Any) {
        bus.onNext(event)
    }

    // Events of the given class only, from the moment of subscription
    fun <T : Any> filteredObservable(eventClass: Class<T>): Observable<T> = bus.ofType(eventClass)
}
