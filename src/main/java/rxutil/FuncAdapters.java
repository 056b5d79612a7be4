/*
 * Wraps two- and three-argument RxJava functions as FuncN, so they can be called with an Object
 * varargs array. Each wrapper checks the argument count, then passes the elements through
 * unchecked casts.
 */
package rxutil;

import rx.functions.Func2;
import rx.functions.Func3;
import rx.functions.FuncN;

public final class FuncAdapters {

  public static <T0, T1, R> FuncN<R> fromFunc2(final Func2<? super T0, ? super T1, ? extends R> func) {
    return new FuncN<R>() {
      @Override public R call(Object... args) {
        // A wrong count throws before func runs; for example, three arguments passed to a Func2
        // wrapper fail here.
        if (args.length != 2) {
          throw new RuntimeException("Func2 expecting 2 arguments.");
        }
        // Under erasure these casts are unchecked, so an element of the wrong type is not caught
        // at this line.
        return func.call((T0) args[0], (T1) args[1]);
      }
    };
  }

  public static <T0, T1, T2, R> FuncN<R> fromFunc3(final Func3<? super T0, ? super T1, ? super T2, ? extends R> func) {
    return new FuncN<R>() {
      @Override public R call(Object... args) {
        if (args.length != 3) {
          throw new RuntimeException("Func3 expecting 3 arguments.");
        }
        // Elements are passed in array order, so args[0] becomes the first parameter.
        return func.call((T0) args[0], (T1) args[1], (T2) args[2]);
      }
    };
  }
}
