/*
 * Represents a one-argument function mapping a T to an R.
 */
package app.function;

public interface Function<T, R> {
    R apply(T t);
}
