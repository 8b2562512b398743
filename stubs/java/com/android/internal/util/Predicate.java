// Stand-in for the hidden framework interface that Fresco uses and android-all lacks.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
