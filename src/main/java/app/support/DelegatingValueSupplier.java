/*
 * ValueProvider that forwards get to a provider assigned later to its public field, throwing
 * IllegalStateException while that field is null.
 */
package app.support;

public final class DelegatingValueSupplier<T> implements ValueProvider<T> {
    public ValueProvider<T> provider;

    @Override
    public final T get() {
        final ValueProvider<T> provider = this.provider;
        if (provider == null)
            throw new IllegalStateException();
        return provider.get();
    }
}
