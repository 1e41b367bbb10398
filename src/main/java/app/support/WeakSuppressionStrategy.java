package app.support;

import java.lang.ref.Reference;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

public final class WeakSuppressionStrategy extends com.facebook.imagepipeline.producers.c_2 {
    public final SuppressionRegistry registry;

    public WeakSuppressionStrategy() {
        super(1);
        this.registry = new SuppressionRegistry();
    }


    @Override
    public final void e(final Throwable primary, final Throwable suppressed) {
        if (suppressed == primary)
            throw new IllegalArgumentException("Self suppression is not allowed.", suppressed);
        Objects.requireNonNull(suppressed, "The suppressed exception cannot be null.");

        // Unset garbage collected registries of throwables so our registry
        // size doesn't expand too much.
        Reference<?> ref;
        ThrowableRef key;
        final SuppressionRegistry r = this.registry;
        // Drop entries whose primary has been collected. The queued ref is the stored key itself,
        // so removal matches it through the this == obj check.
        while ((ref = r.queue.poll()) != null)
            r.map.remove(ref);
        // A lookup key with no queue. It equals the stored key while the primary is alive, and it
        // is never enqueued.
        key = new ThrowableRef(primary, null);
        List<Throwable> suppressives = r.map.get(key);
        if (suppressives == null) {
            // We are registering the suppressed exceptions for the first time.
            suppressives = new Vector<>(2);
            // Only the stored key is registered with the queue, so only stored keys are ever
            // drained.
            final List<Throwable> otherList =
                    r.map.putIfAbsent(new ThrowableRef(primary, r.queue), suppressives);
            // Another thread managed to register the key first.
            if (otherList != null)
                suppressives = otherList;
        }
        // Vector synchronizes each add, so concurrent callers can append to a shared list.
        suppressives.add(suppressed);
    }
}
