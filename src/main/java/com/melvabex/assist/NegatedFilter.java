/*
 * Builds an Rx predicate that returns the opposite Boolean of the one it wraps; for example,
 * negating cpFilter keeps only valid cps.
 */
package com.melvabex.assist;

import rx.functions.Func1;

public final class NegatedFilter {

  public static <T> Func1<T, Boolean> negate(final Func1<T, Boolean> predicate) {
    return new Func1<T, Boolean>() {
      @Override
      public Boolean call(T o) {
        return !predicate.call(o);
      }
    };
  }
}
