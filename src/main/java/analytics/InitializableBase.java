package analytics;

import component.BaseComponent;

/**
 * A base class for objects that perform initialization and track whether
 * it has run.
 * 
 * Concrete subclasses must implement {@code onInitialize} to perform their
 * initialization.
 */
public abstract class InitializableBase extends BaseComponent {
    /**
     * Set only by initialize, and only after onInitialize returns.
     */
    public boolean initialized;

    /**
     * Constructor.
     * 
     * @param owner
     *            The associated {@link TransitionViewModel}.
     */
    public InitializableBase(TransitionViewModel owner) {
        super(owner);
    }

    public final boolean isInitialized() {
        return initialized;
    }

    /**
     * Performs the actual initialization for the object implementing this base
     * class.
     */
    public abstract void onInitialize();

    /**
     * Runs the initialization and marks this object as initialized.
     */
    public final void initialize() {
        // Repeat calls are not guarded, so onInitialize runs again each time.
        onInitialize();
        // If onInitialize throws, the flag stays false and initialize can be retried.
        initialized = true;
    }

    /**
     * Helper method that throws an exception if this object is not yet
     * initialized.
     */
    public final void ensureInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
