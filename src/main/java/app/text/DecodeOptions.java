package app.text;

/**
 * A holder of loaded content (an image, a texture): who reads or shows it. Content taken with
 * a holder is kept for it; a shape or a view that shows content is its own holder.
 * @param <T> the kind of content held
 */
public interface DecodeOptions<T> {

    /** The holder of content the program reads for itself (icons, overlays). */
    DecodeOptions<Object> DEFAULT = new DecodeOptions<Object>() {
        @Override
        public String toString() {
            return "default holder";
        }
    };

    /** The program's own holder. */
    @SuppressWarnings("unchecked")
    static <T> DecodeOptions<T> defaults() {
        return (DecodeOptions<T>) DEFAULT;
    }

    /** A new holder of its own (a cache that keeps what is attached to it). */
    static <T> DecodeOptions<T> create() {
        return new DecodeOptions<T>() {
        };
    }

    /** A holder for the owner given: content taken with it is kept while the owner holds it. */
    static <T> DecodeOptions<T> of(Object owner) {
        return new DecodeOptions<T>() {
            @Override
            public String toString() {
                return "holder of " + owner;
            }
        };
    }
}
