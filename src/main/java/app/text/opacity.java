package app.text;

/** Key of an entry in a {@link Registry}. */
public interface opacity {
}
