/*
 * Declares the operations a progress-element factory must supply, and a static helper that makes a
 * started ProgressReporter. The helper takes the factory from the EventBus singleton; when there
 * is no bus or factory it returns a standalone TimedReporter instead. Factory-built elements are
 * built, passed to wrapElement, given the initial text as their status and started, in that order.
 * A static Counter array, reached through getSlots and setSlots, is shared by all callers.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Dimension;
import java.awt.event.ActionListener;

public abstract class ElementFactory {
    private static Counter[] slots;

    static {
        if (ElementFactory.getSlots() != null)
            ElementFactory.setSlots(new Counter[4]);
    }

    public abstract ActionListener createListener(ProgressReporter jobHandle);

    public abstract void initialize();

    public abstract ProgressReporter createElement(Dispatcher dispatcher, Object... objects);
    public abstract ProgressReporter wrapElement(ProgressReporter item);
    public abstract ProgressReporter createElement(Object... objects);
    public abstract ProgressReporter buildElement(Object... objects);
    public abstract ProgressReporter bindElement(ProgressReporter progress, Object... objects);
    public abstract ProgressReporter combineElements(ProgressReporter rtn, ProgressReporter progress);
    public abstract void detachElement(ProgressReporter item);
    public abstract void attachElement(ProgressReporter item);
    public abstract void setElementVisible(ProgressReporter progress, boolean b);
    public abstract Dimension getPreferredSize();

    /** Create a <code>JobHandle</code>, or a <code>TimedReporter</code> when no <code>EventBus</code> is available.
     */
    public static
    @NotNull ProgressReporter createElement(@NotNull String progressLabel, @NotNull String fileInitialText,
                                     @Nullable Float initialProgress) {
        Counter[] localSlots = getSlots();
        EventBus eventBus = EventBus.getInstance();

        String label = progressLabel, initialText = fileInitialText;
        ProgressReporter rtn;
        // Fallback path: the TimedReporter gets the progress value only when one is given, for
        // example 0.5f, and is returned without being started.
        if (eventBus == null || eventBus.getElementFactory() == null) {
            TimedReporter tr = new TimedReporter(false, initialText, label);
            if (initialProgress != null)
                tr.onProgress(initialProgress);
            return tr;
        } else {
            ElementFactory elementFactory = eventBus.getElementFactory();
            if (initialProgress == null) {
                rtn = elementFactory.buildElement(progressLabel);
                // When slots is set, the global Counter count goes up by one and the element is
                // rebuilt with the label and a null progress, replacing the first build.
                if( localSlots!= null ) {
                    int count = Counter.getCount();
                    count++;
                    Counter.setCount(count);
                    rtn = elementFactory.buildElement(progressLabel, initialProgress);
                }
            }
            else 
                rtn = elementFactory.buildElement(progressLabel, initialProgress);
            // The return value of wrapElement is not used; rtn itself is configured and returned.
            elementFactory.wrapElement(rtn);
            rtn.setStatus(initialText);
            rtn.start();

            return rtn;
        }
    }
    public static void setSlots(Counter[] slots) {
        ElementFactory.slots = slots;
    }
    public static Counter[] getSlots() {
        return slots;
    }
}
