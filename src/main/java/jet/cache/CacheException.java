package jet.cache;

/**
 * Thrown when a cache or its store cannot do what is asked. Unchecked, since the stores declare it
 * on methods whose interface does not.
 */
public class CacheException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    /**
     * This carries a message only; no cause is kept.
     */
    public CacheException(String message) {
        super(message);
    }
}
