package app.text;

/**
 * A holder of loaded content (an image, a texture): who reads or shows it. Content taken with
 * a holder is kept for it; a shape or a view that shows content is its own holder.
 * @param <T> the kind of content held
 */
public interface ContentHolder<T> {

    /** The holder of content the program reads for itself (icons, overlays). */
    ContentHolder<Object> DEFAULT = new ContentHolder<Object>() {
        // Only toString is overridden; holders are told apart by identity.
        @Override
        public String toString() {
            return "default holder";
        }
    };

    /** The program's own holder. */
    @SuppressWarnings("unchecked")
    static <T> ContentHolder<T> defaults() {
        // One shared instance serves every T; no member uses T, so the cast changes only the
        // static type.
        return (ContentHolder<T>) DEFAULT;
    }

    /** A new holder of its own (a cache that keeps what is attached to it). */
    static <T> ContentHolder<T> create() {
        // Each call gives a distinct holder.
        return new ContentHolder<T>() {
        };
    }

    /** A holder for the owner given: content taken with it is kept while the owner holds it. */
    static <T> ContentHolder<T> of(Object owner) {
        // The owner is captured, so it stays reachable as long as the holder does.
        return new ContentHolder<T>() {
            @Override
            public String toString() {
                return "holder of " + owner;
            }
        };
    }
}
