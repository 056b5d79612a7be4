/*
 * Declares a serializable AtomicInteger subclass typed as both an rx Producer and a Subscription.
 */
package rx.subjects;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Producer;
import rx.Subscription;

final class b_2<T> extends AtomicInteger implements Producer, Subscription
{
    private static final long serialVersionUID = -5006209596735204567L;
}
