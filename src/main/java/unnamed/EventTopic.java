package unnamed;

import java.util.Objects;

/**
 * A named subject that listeners subscribe to on the event bus (see EventBus.subscribe, publish).
 */
public final class EventTopic {

	private final String name;

	public EventTopic(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof EventTopic && Objects.equals(name, ((EventTopic) other).name);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(name);
	}

	@Override
	public String toString() {
		return name;
	}
}
