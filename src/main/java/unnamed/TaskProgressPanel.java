package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The progress panel of a background task: a message, a progress bar that follows the task's
 * "progress" property, and a cancel button whose listeners the task registers.
 */
public class TaskProgressPanel extends JPanel implements PropertyChangeListener {
	private final JLabel label = new JLabel(" ");
	private final JProgressBar bar = new JProgressBar(0, 100);
	private final JButton cancelButton = new JButton(Messages2.get("Cancel"));
	private JTextField field;
	/**
	 * These flags are volatile because task threads read them while other threads set them.
	 */
	private volatile boolean active = false;
	private volatile boolean blocking = false;
	private volatile boolean silent = false;

	public TaskProgressPanel() {
		super(new BorderLayout());
		add(label, BorderLayout.NORTH);
		add(bar, BorderLayout.CENTER);
		add(cancelButton, BorderLayout.EAST);
		setVisible(false);
	}

	/** A progress panel that is shown from the start where shown is set (a panel of settings shows its editor). */
	public TaskProgressPanel(boolean shown) {
		this();
		setVisible(shown);
	}

	/**
	 * Shows the panel for a task that starts: whether the user must wait for it, whether it runs
	 * without messages, whether its progress bar shows, its message and its starting progress.
	 */
	public void configure(boolean preventUserInteraction, boolean silent, boolean showProgress, String message, int value) {
		this.blocking = preventUserInteraction;
		this.silent = silent;
		onUi(() -> {
			bar.setVisible(showProgress);
			// Clamped to 0..100: 150 shows 100 and −5 shows 0.
			bar.setValue(Math.max(0, Math.min(100, value)));
			// A null or empty message shows a space instead, so the label keeps its line.
			label.setText(message == null || message.isEmpty() ? " " : message);
		});
		// Called after the UI change is queued; the panel itself is shown through onUi too.
		setActive(true);
	}

	/** Listens to the cancel button while the panel is active. */
	public void addListener(ActionListener listener) {
		if (listener != null) {
			cancelButton.addActionListener(listener);
		}
	}

	public void setActive(boolean active) {
		this.active = active;
		if (!active) {
			// Deactivating drops every cancel listener, so a finished task's listeners never fire
			// for the next task. Blocking is cleared as well.
			for (ActionListener listener : cancelButton.getActionListeners()) {
				cancelButton.removeActionListener(listener);
			}
			blocking = false;
		}
		onUi(() -> setVisible(active));
	}

	public boolean isActive() {
		return active;
	}

	public boolean isBlocking() {
		return blocking;
	}

	public boolean isSilent() {
		return silent;
	}

	public void setText(String text) {
		onUi(() -> label.setText(text == null || text.isEmpty() ? " " : text));
	}

	public void setBusy(boolean busy) {
		onUi(() -> bar.setIndeterminate(busy));
	}

	/** Shows the value (0..100) on the progress bar. */
	public void setValue(float value) {
		// Clamped, then rounded: 42.6 shows 43.
		int shown = Math.round(Math.max(0f, Math.min(100f, value)));
		onUi(() -> {
			bar.setValue(shown);
			// Any value shows the panel, even one that is not active.
			setVisible(true);
		});
	}

	public JProgressBar getProgressBar() {
		return bar;
	}

	public JProgressBar getBar() {
		return getProgressBar();
	}

	/** The label of the panel's message. */
	public JLabel getLabel() {
		return label;
	}

	/** The cancel button. */
	public JButton getButton() {
		return cancelButton;
	}

	/**
	 * A read-only field that shows the progress as text ("42 %"), for a form that lays the panel's parts
	 * out in a row of its own; made on first use.
	 */
	public synchronized JTextField getField() {
		// Synchronized, so the field is made only once even when asked for from several threads.
		if (field == null) {
			JTextField made = new JTextField(5);
			made.setEditable(false);
			made.setHorizontalAlignment(JTextField.RIGHT);
			made.setText(bar.getValue() + " %");
			// Keeps the text in step with the bar, in the form "42 %".
			bar.addChangeListener(e -> made.setText(bar.getValue() + " %"));
			field = made;
		}
		return field;
	}

	/** Called when the task is done: the panel goes away. */
	public void taskFinished() {
		setActive(false);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		if ("progress".equals(event.getPropertyName()) && event.getNewValue() instanceof Integer) {
			int value = (Integer) event.getNewValue();
			onUi(() -> bar.setValue(Math.max(0, Math.min(100, value))));
		}
	}

	public static void setText(TaskProgressPanel panel, String text) {
		if (panel != null) {
			panel.setText(text);
		}
	}

	/** Starts showing a task's progress from the value (0..100). */
	public void begin(int value) {
		setValue(value);
	}

	/** Same as begin. */
	public void setTotal(int value) {
		begin(value);
	}

	/** Same as setValue. */
	public void update(float value) {
		setValue(value);
	}

	/** Same as setBusy. */
	public void setIndeterminate(boolean indeterminate) {
		setBusy(indeterminate);
	}

	/** Whether the cancel button was pressed since the task started. */
	private volatile boolean cancelled = false;

	/** Shows the panel for a task that starts with the message; the cancel button marks it cancelled. */
	public static void start(TaskProgressPanel panel, String message) {
		if (panel != null) {
			// Cleared before the new listener is added. The listener stays until the panel is
			// deactivated.
			panel.cancelled = false;
			panel.configure(false, false, true, message, 0);
			panel.addListener(e -> panel.cancelled = true);
		}
	}

	/** Whether the task of the panel was cancelled (never without a panel). */
	public static boolean isCancelled(TaskProgressPanel panel) {
		// Without a panel, never cancelled.
		return panel != null && panel.cancelled;
	}

	/** Shows the progress (0..100). */
	public static void setProgress(TaskProgressPanel panel, double value) {
		if (panel != null) {
			panel.setValue((float) value);
		}
	}

	public static void finish(TaskProgressPanel panel) {
		if (panel != null) {
			panel.taskFinished();
		}
	}

	/** Same as start. */
	public static void showProgress(TaskProgressPanel panel, String message) {
		start(panel, message);
	}

	/** Same as start. */
	public static void begin(TaskProgressPanel panel, String message) {
		start(panel, message);
	}

	/** Same as finish. */
	public static void hideProgress(TaskProgressPanel panel) {
		finish(panel);
	}

	/** Same as finish. */
	public static void end(TaskProgressPanel panel) {
		finish(panel);
	}

	/** Same as isCancelled. */
	public static boolean isCanceled(TaskProgressPanel panel) {
		return isCancelled(panel);
	}

	/** Whether the cancel button is offered. */
	public void setCancelable(boolean cancelable) {
		onUi(() -> cancelButton.setVisible(cancelable));
	}

	/**
	 * A change runs at once on the event dispatch thread; from any other thread it is queued and
	 * runs later, in order.
	 */
	private static void onUi(Runnable change) {
		if (SwingUtilities.isEventDispatchThread()) {
			change.run();
		} else {
			SwingUtilities.invokeLater(change);
		}
	}
	/** The text shown beside the progress bar. */
	public void setLabel(String text) {
		setText(text);
	}

	public void setProgressVisible(boolean visible) {
		onUi(() -> bar.setVisible(visible));
	}

	/** Shows the progress (0..100); a negative one shows the bar running without a value. */
	public void setProgress(float value) {
		// A negative value runs the bar without a value and keeps the old value. A later value of
		// 0 or more stops the running and shows it: −1 runs the bar, then 30 shows 30.
		setRunning(value < 0f);
		if (value >= 0f) {
			setValue(value);
		}
	}

	/** Shows the bar running (without a value) while the work goes on. */
	public void setRunning(boolean running) {
		// The bar is shown whether running or not.
		onUi(() -> bar.setVisible(true));
		setBusy(running);
	}
}
