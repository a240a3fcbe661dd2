/*
 * Holds an event: its type, a target device and up to two untyped payload objects. The match
 * methods combine a type comparison with Class.isInstance checks on the payloads. getFirst and
 * getSecond hand a payload to CollectionUtil.castTo with the requested class.
 */
package unnamed;

import annotations.NotNull;

public class EventContext {
    private final EventType type;
    private final AudioDevice target;
    public final Object first;
    public final Object second;

    public EventContext(AudioDevice target, EventType type, Object first, Object second) {
        this.target = target;
        this.type = type;
        this.first = first;
        this.second = second;
    }

    public EventContext(AudioDevice target, EventType type) {
        this(target, type, null, null);
    }

    public boolean hasFlag(int flag) {
        return this.type.includes(flag);
    }

    public EventType getType() {
        return this.type;
    }

    public AudioDevice getTarget() {
        return this.target;
    }

    public boolean isInstanceOf(@NotNull Class<?> type) {
        // Both payloads must be instances of the one class. A null payload never matches, since
        // Class.isInstance(null) is false.
        return matchesTypes(type, type);
    }

    private boolean matchesTypes(@NotNull Class<?> firstType, @NotNull Class<?> secondType) {
        if (firstType.isInstance(this.first) && secondType.isInstance(this.second)) {
            return true;
        }
        return false;
    }

    public boolean matchesKind(EventType eventType, Class<?> filterType) {
        // The type is compared with ==, so only the identical EventType object matches.
        if (this.type == eventType && isInstanceOf(filterType)) {
            return true;
        }
        return false;
    }

    public boolean matchesKindAndTypes(EventType eventType, Class<?> firstType, Class<?> secondType) {
        if (this.type == eventType && matchesTypes(firstType, secondType)) {
            return true;
        }
        return false;
    }

    public <T> T getFirst(Class<T> clazz) {
        return CollectionUtil.castTo(this.first, clazz, false);
    }

    public <T> T getSecond(Class<T> clazz) {
        return CollectionUtil.castTo(this.second, clazz, false);
    }
}
