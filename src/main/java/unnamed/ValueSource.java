/*
 * A single-method interface that yields an Object on demand through get().
 */
package unnamed;

public interface ValueSource {
	Object get();
}
