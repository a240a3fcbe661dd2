package unnamed;

import java.util.EventListener;

/** Told when the value of a panel (a transform step's value, its mode) changed. */
public interface ValueListener extends EventListener {

	void valueChanged(TripleHolder event);
}
