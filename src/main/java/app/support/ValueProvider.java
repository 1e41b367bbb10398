/*
 * Single-method interface that yields a value of type T from get.
 */
package app.support;

public interface ValueProvider<T> {
    T get();
}
