/*
 * Suppression strategy whose e method discards the suppressed throwable, so nothing is recorded.
 */
package app.support;

public final class NoOpSuppressionStrategy extends com.facebook.imagepipeline.producers.c_2 {
    public NoOpSuppressionStrategy() {
        super(1);
    }

    @Override
    public final void e(final Throwable primary, final Throwable suppressed) {
    }
}
