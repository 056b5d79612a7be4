/*
 * Supplies one shared action that does nothing and fits every RxJava Action interface from zero to
 * nine arguments, plus the varargs ActionN. noOp returns that single instance typed to whatever
 * parameters the caller needs, so no allocation happens per use. Every call method ignores its
 * arguments.
 */
package rxutil;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Action3;
import rx.functions.Action4;
import rx.functions.Action5;
import rx.functions.Action6;
import rx.functions.Action7;
import rx.functions.Action8;
import rx.functions.Action9;
import rx.functions.ActionN;

public final class Actions {

  @SuppressWarnings("unchecked")
  public static <T0, T1, T2, T3, T4, T5, T6, T7, T8>
  NoOpAction<T0, T1, T2, T3, T4, T5, T6, T7, T8> noOp() {
    // Returns the same raw instance under any type arguments. Because no call method reads its
    // arguments, the chosen types never matter at runtime.
    return instance;
  }

  @SuppressWarnings("unchecked")
  private static final NoOpAction instance = new NoOpAction<>();

  public static final class NoOpAction<T0, T1, T2, T3, T4, T5, T6, T7, T8>
      implements Action0, Action1<T0>, Action2<T0, T1>, Action3<T0, T1, T2>, Action4<T0, T1, T2, T3>,
      Action5<T0, T1, T2, T3, T4>, Action6<T0, T1, T2, T3, T4, T5>,
      Action7<T0, T1, T2, T3, T4, T5, T6>, Action8<T0, T1, T2, T3, T4, T5, T6, T7>,
      Action9<T0, T1, T2, T3, T4, T5, T6, T7, T8>, ActionN {

    /**
     * Package-private, so code outside rxutil gets instances only through noOp.
     */
    NoOpAction() {}

    @Override public void call() {
      // no-op
    }

    @Override public void call(T0 t0) {
      // no-op
    }

    @Override public void call(T0 t0, T1 t1) {
      // no-op
    }

    @Override public void call(T0 t0, T1 t1, T2 t2) {
      // no-op
    }

    @Override public void call(T0 t0, T1 t1, T2 t2, T3 t3) {
      // no-op
    }

    @Override public void call(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4) {
      // no-op
    }

    @Override public void call(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5) {
      // no-op
    }

    @Override public void call(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6) {
      // no-op
    }

    @Override public void call(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7) {
      // no-op
    }

    @Override public void call(T0 t0, T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8) {
      // no-op
    }

    /**
     * Covers ActionN, which receives any number of arguments as an array.
     */
    @Override public void call(Object... args) {
      // no-op
    }
  }
}
