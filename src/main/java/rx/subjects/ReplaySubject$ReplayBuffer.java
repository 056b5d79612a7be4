/*
 * Declares a buffer that stores values, records completion or an error, and can drain or copy
 * them.
 */
package rx.subjects;

interface ReplaySubject$ReplayBuffer<T> {
    void complete();
    boolean drain(b_2<T> drain);
    Throwable error();
    void error(Throwable th);
    boolean isComplete();
    boolean isEmpty();
    T last();
    void next(T t);
    int size();
    T[] toArray(T[] array);
}
