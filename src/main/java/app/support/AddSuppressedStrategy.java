/*
 * Suppression strategy that records a suppressed throwable through the JDK's
 * Throwable.addSuppressed on the primary throwable.
 */
package app.support;

public final class AddSuppressedStrategy extends com.facebook.imagepipeline.producers.c_2 {
    public AddSuppressedStrategy() {
        super(1);
    }

    @Override
    public final void e(final Throwable thrown, final Throwable suppressed) {
        thrown.addSuppressed(suppressed);
    }

    // End-class AddSuppressedStrategy.
}
