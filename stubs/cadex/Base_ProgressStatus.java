// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. The progress of a read, with
// the observers that hear of it; closing it lets them go.
package cadex;

import java.util.ArrayList;
import java.util.List;

public class Base_ProgressStatus implements AutoCloseable {

    /** Hears of the progress of a status. */
    public interface Observer {
        void ChangedValue(Base_ProgressStatus status);

        void Completed(Base_ProgressStatus status);
    }

    private final List<Observer> observers = new ArrayList<>();
    private float value;

    public void Register(Observer observer) {
        observers.add(observer);
    }

    /** The progress, 0 to 100. */
    public float Value() {
        return value;
    }

    /** The read is over: the progress is full, and the observers hear of it. */
    void Complete() {
        value = 100f;
        for (Observer observer : new ArrayList<>(observers)) {
            observer.ChangedValue(this);
            observer.Completed(this);
        }
    }

    @Override
    public void close() {
        observers.clear();
    }
}
