/*
 * Weak reference to a throwable, usable as a map key. It caches the referent's identity hash at
 * construction, so hashCode stays stable after the referent is collected. Equality requires the
 * same class, the same cached hash and identical referents.
 */
package app.support;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class ThrowableRef extends WeakReference<Throwable> {
    public final int identityHash;

    public ThrowableRef(final Throwable referent, final ReferenceQueue<Throwable> q) {
        super(referent, q);
        this.identityHash = System.identityHashCode(referent);
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj == null || obj.getClass() != ThrowableRef.class)
            return false;
        if (this == obj)
            return true;
        final ThrowableRef tr = (ThrowableRef) obj;
        // Once both referents are cleared, get returns null on both sides, so two cleared refs
        // with equal hashes compare equal.
        return this.identityHash == tr.identityHash && this.get() == tr.get();
    }

    @Override
    public final int hashCode() {
        return this.identityHash;
    }
}
