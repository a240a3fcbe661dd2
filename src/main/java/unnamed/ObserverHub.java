package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observer;

/**
 * The observers of the cells of an accessor: each cell has its own list, and a change of a cell
 * is told to the observers of that cell (the argument of update is the new value).
 */
@SuppressWarnings("deprecation")
public class ObserverHub {

	private final Map<Cell, List<Observer>> observers = new LinkedHashMap<>();

	public synchronized void addObserver(Cell cell, Observer observer) {
		if (observer == null) {
			return;
		}
		List<Observer> list = observers.computeIfAbsent(cell, c -> new ArrayList<>());
		if (!list.contains(observer)) {
			list.add(observer);
		}
	}

	public synchronized void removeObserver(Cell cell, Observer observer) {
		List<Observer> list = observers.get(cell);
		if (list != null) {
			list.remove(observer);
		}
	}

	public void notifyObservers(Cell cell, Object newValue) {
		List<Observer> list;
		synchronized (this) {
			List<Observer> current = observers.get(cell);
			if (current == null) {
				return;
			}
			list = new ArrayList<>(current);
		}
		for (Observer observer : list) {
			observer.update(null, newValue);
		}
	}
}
