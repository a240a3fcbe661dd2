package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Component;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingWorker;
import javax.swing.event.EventListenerList;

// Base class for background tasks that report their progress to listeners and to a delegate reporter
public class TaskWorker extends SwingWorker<Integer,Integer> implements ProgressReporter {
	protected boolean running = true;
	protected boolean cancelRequested = false;

	protected volatile boolean paused = false;
	protected boolean pausable = false;

	protected boolean started = false;

	protected String status = "";

	@Nullable
	protected JobModel model;


	protected TaskProgressPanel handler;

	protected PropertyMap config = new PropertyMap();
	protected String description = "";
    protected String subtitle = "";
	protected String footer = "";

	protected Date createdTime;
	protected Date startTime;
	protected Date endTime;

	@NotNull
	protected ProgressReporter delegate;

	protected Stopwatch options;

	protected List<String> tags;
	protected PropertyMap weights = new PropertyMap();
	protected String key;

	protected float accumulated = 0.0f;
	protected int factor = 0;

	private static final String[] strings;

	static {
		// the texts are stored encrypted as length-prefixed chunks in two blocks
		String[] decoded = new String[4];
		int count = 0;
		String data = "f2F5\004f2F5\035\\<\025)B\022Qz'\0257T[Ew'\0258H\011\026f;P~L\036O2";
		int dataLength = "f2F5\004f2F5\035\\<\025)B\022Qz'\0257T[Ew'\0258H\011\026f;P~L\036O2".length();
		char chunkLength = '\u0004';
		int key = 45;
		boolean lastBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			decoded[count++] = decodeChunk(data.substring(pos, pos + chunkLength), key);
			pos += chunkLength;
			if (pos < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "Z-C5Q\012N";
			dataLength = "Z-C5Q\012N".length();
			chunkLength = '\u0007';
			key = 50;
			lastBlock = true;
			pos = -1;
		}
		strings = decoded;
	}

	private static String decodeChunk(String chunk, int key) {
		char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 63;
					break;
				case 1:
					mask = 126;
					break;
				case 2:
					mask = 24;
					break;
				case 3:
					mask = 115;
					break;
				case 4:
					mask = 10;
					break;
				case 5:
					mask = 86;
					break;
				default:
					mask = 27;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public static TaskWorker create(
	) { return new TaskWorker(); }

	@Nullable
	public JobModel getModel() { return model; }

	@Nullable
	public ProgressTracker getModelTree(
	) { return this.model == null ? null : this.model.getTracker(); }

	public void setModel(JobModel model) {
		this.model = model;
	}

	public TaskProgressPanel getHandler() {
		return handler;
	}

	protected void showMessage(String message) {
		if (this.label != null) {
			this.label.setText(message + " ");
		}
		if (this.progressView != null) {
			this.progressView.setStatus(message);
		}
	}

	public boolean accepts(
			@Nullable final Messages request
	) {
		final JobModel parent = this.getModel();
		if (parent == null) {
			return false;
		}
		return parent.contains(request);
	}

	// sets whether the task may be cancelled.
	public void setCancellable(boolean flag) {
		this.running = flag;
	}

	// whether cancellation of this task was requested.
	public boolean isCancelRequested(
	) { return this.cancelRequested; }

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String s) {
		this.description = s;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getFooter() {
		return this.footer;
	}

	public void setFooter(String s) {
		this.footer = s;
	}

	public Stopwatch getOptions(
	) { return this.options; }

	public void setOptions(Stopwatch options) {
		this.options = options;
	}

	@NotNull
	public ProgressReporter getDelegate() { return this.delegate; }
	public boolean setDelegate(@NotNull final ProgressReporter other) {
		if (other == null) return false;
		this.delegate = other; return true;
	}

	@Deprecated
	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	@Deprecated
	public void setWeights(PropertyMap weightsMap) {
		this.weights = this.normalizeWeights(weightsMap);
	}

	private static PropertyMap normalizeWeights(
			final PropertyMap pre
	) {
		PropertyMap map = new PropertyMap(pre);
		float total = 0;
		for (int i = 0; i < map.size(); i++) {
			final String id = (String)map.keyAt(i);
			total += (Float)map.get(id);
		}
		if (total != 0.0f) {
			final float o = 1.0f / total;
			for (int i = 0; i < map.size(); i++) {
				final String id = (String)map.keyAt(i);
				float single = (float)map.get(id);
				single *= o;
				map.put(id,single);
			}
		}

		return map;
	}

	// opaque token of the running thread: stays null unless set
	private static String token;

	public static String getToken() {
		return token;
	}

	public static void setToken(String value) {
		token = value;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setFactor(int factor) {
		this.factor = factor;
	}

	public PropertyMap getConfig() {
		return this.config;
	}

	public void setConfig(PropertyMap config) {
		this.config = config;
	}

	@NotNull
	private final EventListenerList listeners = new EventListenerList();
	public void addListener(TaskEventListener listener) {
		final TaskEventListener[] array = this.listeners.getListeners(TaskEventListener.class);
		for (int i = 0; i < array.length; i++) {
			if (array[i] == listener) {
				return;
			}
		}

		this.listeners.add(TaskEventListener.class,listener);
	}

	public void removeAllListeners(
	) {
		final TaskEventListener[] array = this.listeners.getListeners(TaskEventListener.class);
		for (int i = 0; i < array.length; i++) {
			this.listeners.remove(TaskEventListener.class,array[i]);
		}
	}

	public void removeListener(TaskEventListener listener) {
		this.listeners.remove(TaskEventListener.class,listener);
	}

	public TaskEventListener[] getTaskListeners() {
		return this.listeners.getListeners(TaskEventListener.class);
	}
    // Task info
    private Runnable completionCallback;
    protected ProgressView progressView;
    @Deprecated
    protected JLabel label;

    public TaskWorker() {
        this(new TaskProgressPanel());
    }

    public TaskWorker(TaskProgressPanel handler) {
        this.handler = handler ;
        this.createdTime = new Date();
        this.status = strings[3] ;
        this.options = new Stopwatch();
        this.delegate = new NullReporter();
        if (this.handler != null) {
            this.addPropertyChangeListener(this.handler);
        }
    }

    public TaskWorker(PropertyMap config, TaskProgressPanel handler) {
        this(handler);
        this.setConfig(config);
    }

    // This function is used to set a task completion callback function
    public void setCompletionCallback(Runnable callback) {
        this.completionCallback = callback;
    }

    @Override
    public void onProgress(@Nullable final Float progress
    ) {
        if (progress != null) {
            super.setProgress(Math.min(progress.intValue(), 100));
            if (this.progressView != null) {
                this.progressView.setProgress(progress.floatValue() / 100.0);
            }
            this.getDelegate().onProgress(progress);
        }
        TaskWorkerEvent event = null;
        for (final TaskEventListener listener : this.getTaskListeners()) {
            final PropertyMap data = new PropertyMap();
            data.put(strings[0], this);
            if (event == null) {
                event = new TaskWorkerEvent(data);
            }
            listener.progressChanged(event);
        }
    }

    public int currentProgress() {
        return this.getProgress();
    }

    public void report(@Nullable final String message) {
        this.getDelegate().setLabel(message);
        this.showMessage(message);
    }

	@Override
    public void accept(@Nullable Float progress, @Nullable String message) {
        if (progress != null) {
            this.onProgress(progress);
        }
        if (message != null) {
            this.report(message);
        }
    }

	// Process the job and update the progress
	@Override
	protected void process(List<Integer> chunks) {
		int n = chunks.size();
		this.onProgress((float)chunks.get(n - 1).intValue());
	}

	@Override
	public Integer doInBackground() {
		this.startTime = new Date();
		this.started = true;
		return null;
	}

	@Override
	public void done() {
		this.endTime = new Date();
		TaskWorkerEvent event = null;
		for (final TaskEventListener listener : this.getTaskListeners()) {
			final PropertyMap data = new PropertyMap();
			data.put(strings[1], this);
			if (event == null) {
				event = new TaskWorkerEvent(data);
			}
			listener.taskDone(event);
		}

		this.removeAllListeners();

		if (this.handler != null) {
			this.handler.taskFinished();
		}
        // run completion callback
        if (this.completionCallback != null) {
            this.completionCallback.run();
        }
        this.getDelegate().finish();

		this.onDone();
	}

	// hook for subclasses, called at the end of done()
	public void onDone(
	) { }

	// pauses the task if it is pausable, running and not done.
	public final void pause(
	) {
		if (!this.pausable) return;
		if (this.isPaused()) return;
		if (this.isDone()) return;

		this.paused = true;
		TaskWorkerEvent event = null;
		for (final TaskEventListener listener : this.getTaskListeners()) {
			final PropertyMap data = new PropertyMap();
			data.put(strings[1], this);
			if (event == null) {
				event = new TaskWorkerEvent(data);
			}
			listener.taskPaused(event);
		}
	}

	public void notifyProgress(
	) {
		TaskWorkerEvent event = null;
		for (final TaskEventListener listener : this.getTaskListeners()) {
			final PropertyMap data = new PropertyMap();
			data.put(strings[1], this);
			if (event == null) {
				event = new TaskWorkerEvent(data);
			}
			listener.taskUpdated(event);
		}
	}

	// update the status field and notify all task event listeners.
	public final void setStatus(String status) {
		this.status = status;
		TaskWorkerEvent event = null;
		for (final TaskEventListener listener : this.getTaskListeners()) {
			final PropertyMap data = new PropertyMap();
			data.put(strings[1], this);
			if (event == null) {
				event = new TaskWorkerEvent(data);
			}
			listener.statusChanged(event);
		}
	}

	// resume the task and notify the listeners. (no event if the task is not paused or already done.)
	public final void resume(
	) {
		if (!this.isPaused()) return;
		if (this.isDone()) return;
		this.paused = false;
		TaskWorkerEvent event = null;
		for (final TaskEventListener listener : this.getTaskListeners()) {
			final PropertyMap data = new PropertyMap();
			data.put(strings[1], this);
			if (event == null) {
				event = new TaskWorkerEvent(data);
			}
			listener.taskResumed(event);
		}
	}

	// requests cancellation and waits until the task may be cancelled, then cancels it.
	public void cancelAndWait(
	) {
		if (this.isDone()) return;
		this.cancelRequested = true;
		boolean cancelled = false;
		while (!cancelled)
		{
			if (this.running) {
				cancelled = true;
				this.cancel(true);
				TaskWorkerEvent event = null;
				for (final TaskEventListener listener : this.getTaskListeners()) {
					final PropertyMap data = new PropertyMap();
					data.put(strings[1], this);
					if (event == null) {
						event = new TaskWorkerEvent(data);
					}
					listener.taskCancelled(event);
				}
			}
			try {
				Thread.sleep(10L);
			} catch (InterruptedException error) {
				Log.logger.debug(Log.describe(error));
			}
		}
	}

	public final boolean isPaused(
	) { return this.paused; }

	public final boolean isStarted(
	) { return this.started; }

	public float advance(
			final float amount
	) {
		int val = (int)this.accumulated;
		float weight = 0.0f;

		if (this.weights.containsKey(key)) {
			weight = (float)this.weights.get(key);
		} else {
			Log.logger.error(strings[2] + this.key + "");
		}
		this.accumulated += this.factor * weight * amount;
		if (val != (int)this.accumulated) {
			this.onProgress(this.accumulated);
		}
		return this.accumulated;
	}

	@Override
	public void setLabel(
			final String label
	) {
		this.delegate.setLabel(label);
	}

	@Override
	public void setStage(
			final int stage
	) {
		this.delegate.setStage(stage);
	}

	@Override
	public int getStage(
	) { return this.delegate.getStage(); }

	@Override
	public Dispatcher getKind(
	) { return this.delegate.getKind(); }

	@Override
	public String getLabel(
	) { return this.delegate.getLabel(); }

	@Override
	public void setDetails(
			final String description
	) {
		this.delegate.setDetails(description);
	}

	@Override
	public List<String> getIds(
	) { return this.delegate.getIds(); }

	@Override
	public void addId(
			final String id
	) {
		this.delegate.addId(id);
	}

	@Override
	public void addTags(
			final String[] tags
	) {
		this.delegate.addTags(tags);
	}

	@Override
	public void setHint(
			final String hint
	) {
		this.delegate.setHint(hint);
	}

	@Override
	public void removeTags(
			final String[] tags
	) {
		this.delegate.removeTags(tags);
	}

	@Override
	public Component createComponent(
			final CardDisplayMode mode
	) { return this.delegate.createComponent(mode); }

	@Override
	public void showProgress(
	) {
		this.delegate.showProgress();
	}

	@Override
	public AbstractButton getButton(
	) { return this.delegate.getButton(); }

	@Override
	public void hideProgress(
	) {
		this.delegate.hideProgress();
	}

	@Override
	public ImportReport getImportReport(
	) { return this.delegate.getImportReport(); }

	@Override
	public void putProperty(
			final String key,
			final String value
	) {
		this.delegate.putProperty(key,value);
	}

	@Override
	public void startTimer(
	) {
		this.delegate.startTimer();
	}

	@Override
	public void stopTimer(
	) {
		this.delegate.stopTimer();
	}

	@Override
	public long getStartMillis(
	) { return this.delegate.getStartMillis(); }

	@Override
	public long getElapsedMillis(
	) { return this.delegate.getElapsedMillis(); }
}
