package sd.memory.cleaner;

/**
 * Listener that the progress bars keep; it declares no callbacks.
 */
public interface ProgressListener {
}
