package app.support;

/**
 * A supplier of results.
 *
 * @param <T> the type of results supplied by this supplier
 */
public interface ValueSupplier<T> {
    /**
     * Gets a result.
     *
     * @return a result
     */
    T get();
}
