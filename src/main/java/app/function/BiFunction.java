/*
 * Represents a function taking a T and a U and returning an R.
 */
package app.function;

public interface BiFunction<T, U, R> {
    R apply(T t, U u);
}
