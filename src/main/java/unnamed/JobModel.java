package unnamed;

import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The progress model of a job: the range it covers in its parent's progress (its bounds) and its
 * stages, each a range with its own tracker. Its position is the current stage; the messages it
 * was moved on with are kept.
 */
public class JobModel extends ProgressTracker {

    protected StyledBounds bounds;
    protected StyledBounds[] stages;
    private final List<Messages> messages = new ArrayList<>();

    public JobModel(StyledBounds bounds, StyledBounds[] stages) {
        this.bounds = bounds;
        this.stages = stages == null ? new StyledBounds[0] : stages;
    }

    /** The range the job covers. */
    public StyledBounds getBounds() {
        return bounds;
    }

    /** The tracker of the current stage; null when all stages are done. */
    @Nullable
    public ProgressTracker getTracker() {
        return getNextTracker();
    }

    @Override
    public int getTotal() {
        return stages.length;
    }

    /** The stages are fixed: their number does not change. */
    @Override
    public boolean seek(int value) {
        return value == stages.length;
    }

    @Override
    @Nullable
    public StyledBounds getChild() {
        return position < stages.length ? stages[position] : null;
    }

    @Override
    public boolean moveTo(int position, @Nullable Messages message) {
        boolean moved = super.moveTo(position, message);
        if (moved && message != null) {
            messages.add(message);
        }
        return moved;
    }

    /** Names the step the job is at: the listener is told. */
    public void setLabel(@Nullable Messages label) {
        notifyListener(label);
    }

    /** Whether the model was moved on with a message of the same text. */
    public boolean contains(@Nullable Messages message) {
        if (message == null) {
            return false;
        }
        String text = message.toString();
        for (Messages m : messages) {
            if (m.toString().equals(text)) {
                return true;
            }
        }
        return false;
    }
}
