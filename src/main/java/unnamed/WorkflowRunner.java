package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.EventListenerList;

public class WorkflowRunner implements TaskEventListener {
	public final static int MODE_1 = 1;
	public final static int MODE_2 = 2;
	public final static int LEVEL_1 = 1;
	public final static int LEVEL_2 = 2;
	public final static int LEVEL_3 = 3;
	public final static int LEVEL_4 = 4;

	public final static int EVENT_KIND_1 = 1;
	public final static int EVENT_KIND_2 = 2;
	public final static int EVENT_KIND_3 = 3;
	public final static int EVENT_KIND_4 = 4;
	public final static int EVENT_KIND_5 = 5;
	public final static int EVENT_KIND_6 = 6;
	public final static int EVENT_KIND_7 = 7;
	public final static int EVENT_KIND_8 = 8;
	public final static int EVENT_KIND_9 = 9;

	private final static String label;

	private static final int VERSION = 1;

	private static String[] decodedStrings;
	private static final String[] stringTable;

	static {
		String[] strings = new String[38];
		setDecodedStrings(null);
		int count = unpackStrings(strings, 0, "ySVpW\010K[KrWKfI\032\015[V;JLw\015S\005oEPh\015]C;PKj^\022WnJ\035C]\005\u007fEWb\015TJi\004WkH\022FnVQfCF\005hPBdH\005YSVpW\033yZ@;HBpY\022VoEDf\015ZDh\004Ml\015FDhOP\017L\022QzWH#K[KrWKfI\010z]WpBOlZ\005AWS~H\032@]S~@\003lC\022Qt\004WkH\022K~\\W#^FD|A\007^FJkTFg\017x\\NuKTm\015AQzCF9\015\007^FDiPFg\005^FD|A\006~FD|A\003\020C]\005xQQqH\\Q;WWbJW\005AWS~H\010]@J|VFp^\007^FDiPFg", '\u0005', 52);
		unpackStrings(strings, count, "\005\000\017^L[)EEpXED)R^\u007fZ\004KADb\004KADb\011\\AYjS]}ZD\004ROSl\005mUY3\026\005LTVnS\015jN\\gYF\u007f\037TVz]\021\022ROAlR\021~Q\000Cf\026Be^GR)\015KADbE\021cJNY`XV\006MUYgSC\007LTV{BTu\005KADbE\006OABzSU\033KHR)XTiK\000D}WVt\037HVz\026_~\037TVz]B\004ROSl\006MUYgSC\036KHR)XTiK\000D}WVt\037CX|ZU1QOC)EEpMT", '\u0002', 38);
		stringTable = strings;
		label = stringTable[7];
	}

	// Splits a packed literal into length-prefixed chunks and XOR-decodes each chunk.
	private static int unpackStrings(String[] target, int count, String packed,
			char firstLength, int key) {
		int position = 0;
		int chunkLength = firstLength;
		while (true) {
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 25;
					break;
				case 1:
					mask = 6;
					break;
				case 2:
					mask = 17;
					break;
				case 3:
					mask = 47;
					break;
				case 4:
					mask = 16;
					break;
				case 5:
					mask = 23;
					break;
				default:
					mask = 55;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			position += chunkLength;
			if (position >= packed.length()) {
				return count;
			}
			chunkLength = packed.charAt(position);
			position++;
		}
	}

	private List<TaskWorker> tasks = new ArrayList<TaskWorker>();
	private List<String> stageNames = new ArrayList<String>();
	private List<Integer> stageLimits = new ArrayList<Integer>();
	private double progress = 0.0d;
	private PropertyMap context = new PropertyMap();

	private final EventListenerList listeners = new EventListenerList();

	public void addRunListener(LogListener listener) {
		LogListener listeners2[] = listeners.getListeners(LogListener.class);

		boolean found = false;
		for (LogListener l : listeners2) {
			if (l == listener) {
				found = true;
			}
		}

		if (!found) {
			listeners.add(LogListener.class, listener);
		}
	}

	public void removeRunListener(LogListener listener) {
		listeners.remove(LogListener.class, listener);
	}

	public void removeAllRunListeners() {
		if (listeners != null) {
			for (LogListener l : listeners.getListeners(LogListener.class)) {
				listeners.remove(LogListener.class, l);
			}
		}
	}

	public LogListener[] getRunListeners() {
		return listeners.getListeners(LogListener.class);
	}

	public List<TaskWorker> getTasks() {
		return tasks;
	}

	public List<TaskWorker> getStageTasks(String stageName) {
		PropertyMap stageContext = (PropertyMap)context.get(stageName);

		if (stageContext == null) {
			return null;
		} else {
			return (ArrayList<TaskWorker>)stageContext.get(stringTable[4]);
		}
	}

	public WorkflowRunner(List<TaskWorker> tasks, List<String> stageNames,
			int parallel) {
		List<Integer> limits = new ArrayList<Integer>();
		if (stageNames == null || stageNames.size() == 0) {
			limits.add(parallel);
		} else {
			for (int i = 0; i < stageNames.size(); i++) {
				limits.add(parallel);
			}
		}
		initialize(tasks, stageNames, limits);
	}

	public WorkflowRunner(List<TaskWorker> tasks, List<String> stageNames,
			List<Integer> parallelLimits) {
		initialize(tasks, stageNames, parallelLimits);

		int count = Counter.getCount();
		if (count == 0) {
			setDecodedStrings(new String[5]);
		}
	}

	private void initialize(List<TaskWorker> tasks, List<String> stageNames,
			List<Integer> parallelLimits) {
		this.tasks = new ArrayList<TaskWorker>();
		this.tasks.addAll(tasks);
		this.stageNames = new ArrayList<String>();
		this.stageLimits = new ArrayList<Integer>();
		if (stageNames != null) {
			this.stageNames.addAll(stageNames);
			this.stageLimits.addAll(parallelLimits);
		}
		if (this.stageNames.size() == 0) {
			this.stageNames.add(stringTable[0]);
			if (parallelLimits != null && parallelLimits.size() >= 1) {
				this.stageLimits.add(parallelLimits.get(0));
			} else {
				this.stageLimits.add(1);
			}
		}

		context = new PropertyMap();
		for (String stageName : this.stageNames) {
			PropertyMap stageData = new PropertyMap();
			context.put(stageName, stageData);
		}

		for (TaskWorker w : this.tasks) {
			String stage = w.getSubtitle();
			if (w.getSubtitle() == null) {
				stage = this.stageNames.get(0);
			}
			PropertyMap stageData = (PropertyMap)context.get(stage);
			List<TaskWorker> stageTasks = (ArrayList<TaskWorker>)stageData.get(stringTable[4]);
			if (stageTasks == null) {
				stageTasks = new ArrayList<TaskWorker>();
				stageData.put(stringTable[4], stageTasks);
			}
			stageTasks.add(w);
			w.addListener(this);
		}

		for (String stageName : this.stageNames) {
			PropertyMap	stageData = (PropertyMap)context.get(stageName);
			List<TaskWorker> existingStageTasks = (ArrayList<TaskWorker>) stageData
					.get(stringTable[4]);
			if (existingStageTasks != null) {
				ArrayList<Object> taskRunFlags = new ArrayList<Object>();
				for (TaskWorker existingStageTask : existingStageTasks) {
					taskRunFlags.add(false);
				}
				stageData.put(stringTable[18], taskRunFlags);
			}
		}
	}

	public void dispose() {
		if (tasks != null) {
			tasks.clear();
			tasks = null;
		}

		if (stageNames != null) {
			stageNames.clear();
			stageNames = null;
		}

		if (stageLimits != null) {
			stageLimits.clear();
			stageLimits = null;
		}

		if (context != null) {
			context.clear();
			context = null;
		}
		removeAllRunListeners();
	}

	public String getStageName(int stageNumber) {
		String stageName = null;
		if (!CollectionUtil.isEmpty(stageNames)) {
			stageName = stageNames.get(stageNumber);
		}
		return stageName;
	}

	public List<String> getStageNames() {
		return stageNames;
	}

	private int currentStage = 0;

	public int run() {
		return runStage(0);
	}

	public int runStage(int stageIndex) {
		if ((CollectionUtil.isEmpty(stageNames) && stageIndex > 0)
				|| stageIndex >= stageNames.size()) {
			return EVENT_KIND_2;
		}
		currentStage = stageIndex;

		String stageName = getStageName(currentStage);
		PropertyMap stageData = (PropertyMap)context.get(stageName);
		int stageSize = 0;
		List<TaskWorker> stageTasks = null;
		if (stageData == null) {
			notifyListeners(WorkflowRunner.EVENT_KIND_1, WorkflowRunner.EVENT_KIND_1);
			return runStage(stageIndex + 1);
		} else {
			stageTasks = (ArrayList<TaskWorker>)stageData.get(stringTable[4]);
			if (stageTasks != null) {
				stageSize = stageTasks.size();
			}
		}
		if (stageSize == 0) {
			notifyListeners(WorkflowRunner.EVENT_KIND_1, WorkflowRunner.EVENT_KIND_1);
			return runStage(stageIndex + 1);
		}

		int runningCount = countPendingTasks();

		int availableRunSlots = 1;
		int stageCapacity = stageLimits.get(currentStage);
		if (runningCount < stageCapacity) {
			availableRunSlots = stageCapacity - runningCount;
		}

		List<Boolean> taskRunFlags = (ArrayList<Boolean>)stageData.get(stringTable[18]);
		int started = 0;
		// Starts tasks in order until the free slots are used or a finished task is met
		for (TaskWorker task : stageTasks) {
			if (started < availableRunSlots && !task.isDone()) {
				taskRunFlags.set(started, true);
				task.execute();
				started++;
			} else {
				break;
			}
		}

		notifyListeners(WorkflowRunner.EVENT_KIND_1, EVENT_KIND_1);
		return EVENT_KIND_1;
	}

	private int scheduleTask(TaskWorker task2) {
		String stageName = getStageName(currentStage);
		if (stageName == null) {
			notifyListeners(WorkflowRunner.EVENT_KIND_2, EVENT_KIND_5);
			return EVENT_KIND_5;
		}
		PropertyMap stageData = (PropertyMap)context.get(stageName);
		if (stageData == null) {
			notifyListeners(WorkflowRunner.EVENT_KIND_2, EVENT_KIND_6);
			return EVENT_KIND_6;
		}
		List<TaskWorker> stageTasks = (ArrayList<TaskWorker>)stageData.get(stringTable[32]);
		if (task2 != null && stageTasks != null) {

			int finishedCount = 0;
			for (TaskWorker task : stageTasks) {
				if (task.isDone() || task.isCancelled()) {
					finishedCount++;
				}
			}

			notifyListenersWithTask(WorkflowRunner.EVENT_KIND_2, EVENT_KIND_4, task2);
		}

		boolean moveNext = false;
		if (stageTasks == null || stageTasks.size() == 0) {
			if (currentStage == stageNames.size() - 1) {
				Log.logger.error(stringTable[5]);
				notifyListeners(WorkflowRunner.EVENT_KIND_2, EVENT_KIND_3);
				return EVENT_KIND_3;
			} else {
				moveNext = true;
			}
		}

		if (!moveNext) {
			int runningCount = countPendingTasks();
			int stageCapacity = stageLimits.get(currentStage);
			int state = 0;

			if (runningCount < stageCapacity) {
				List<Boolean> taskRunFlags = (ArrayList<Boolean>)stageData.get(stringTable[12]);

				for (boolean taskRunFlag : taskRunFlags) {
					if (!taskRunFlag) {
						state++;
					}
				}

				if (state == 0) {
					// Every task was started; move on only when none is still pending
					moveNext = true;
					for (TaskWorker task : stageTasks) {
						if (!task.isDone() && !task.isCancelled()) {
							moveNext = false;
						}
					}
				} else {
					int available = stageCapacity - runningCount;
					int started = 0;
					int taskIndex = 0;
					for (TaskWorker task : stageTasks) {
						if (!task.isStarted()) {
							task.execute();
							taskRunFlags.set(taskIndex, true);
							started++;
							if (started == available) {
								break;
							}
						}
						taskIndex++;
					}
				}
			}
		}

		if (moveNext) {
			int stageCount = stageNames.size();
			int state = runStage(currentStage + 1);
			switch (state) {
			case EVENT_KIND_2:
				notifyListeners(WorkflowRunner.EVENT_KIND_2, EVENT_KIND_3);
				return EVENT_KIND_3;
			case EVENT_KIND_3:
				notifyListeners(WorkflowRunner.EVENT_KIND_2, EVENT_KIND_8);
				return EVENT_KIND_8;
			case EVENT_KIND_4:
				notifyListeners(WorkflowRunner.EVENT_KIND_2, EVENT_KIND_9);
				return EVENT_KIND_9;
			default:
				notifyListeners(WorkflowRunner.EVENT_KIND_2, EVENT_KIND_2);
				return EVENT_KIND_2;
			}
		}
		notifyListeners(WorkflowRunner.EVENT_KIND_2, EVENT_KIND_1);
		return EVENT_KIND_1;
	}

	public int countPendingTasks() {

		int completedTaskCount = 0;

		int cancelledTaskCount = 0;

		int runningCount = 0;
		for (String stageName : stageNames) {
			PropertyMap stageData = (PropertyMap)context.get(stageName);

			List<TaskWorker> stageTasks = (ArrayList<TaskWorker>)stageData.get(stringTable[4]);
			if (stageTasks != null) {
				for (TaskWorker t : stageTasks) {
					if (t.isStarted()) {
						runningCount++;
						if (t.isDone()) {
							completedTaskCount++;
							continue;
						}
						if (t.isCancelled()) {
							cancelledTaskCount++;
							continue;
						}

					}
				}
			}
		}

		return runningCount - completedTaskCount - cancelledTaskCount;
	}

	// The event always carries the runner's current stage and progress.
	public void fireEvent(int mode, int level, TaskWorker task, int stageNumber,
			double progress) {
		LogEvent event = null;

		for (LogListener listener : getRunListeners()) {
			if (event == null) {
				PropertyMap eventData = new PropertyMap();
				eventData.put(stringTable[36], this);
				eventData.put(stringTable[35], mode);
				eventData.put(stringTable[8], level);
				eventData.put(stringTable[26], currentStage);
				eventData.put(stringTable[17], this.progress);
				if (task != null) {
					eventData.put(stringTable[21], task);
				}
				event = new LogEvent(eventData);
			}
			listener.handleEvent(event);
		}
	}

	public void notifyListeners(int mode, int level) {
		fireEvent(mode, level, null, currentStage, progress);
	}

	public void notifyListenersWithTask(int mode, int level, TaskWorker task) {
		fireEvent(mode, level, task, currentStage, progress);
	}

	@Override
	public void taskResumed(TaskWorkerEvent e) {
	}

	@Override
	public void taskUpdated(TaskWorkerEvent e) {
	}

	@Override
	public void progressChanged(TaskWorkerEvent e) {
	}

	@Override
	public void taskDone(TaskWorkerEvent e) {
		TaskWorker task3 = null;
		if (!CollectionUtil.isEmpty(tasks)) {
			PropertyMap eData = e.getData();
			task3 = (TaskWorker)eData.get(stringTable[21]);
			progress = progress + 1.0d / tasks.size();
			if (task3 != null) {
				task3.removeListener(this);
				int ind = tasks.indexOf(task3);
				if (ind == -1) {
					Log.logger.error(stringTable[27] + task3.getDescription()
							+ stringTable[2]);
					return;
				}
			}
		}
		scheduleTask(task3);
	}

	@Override
	public void taskCancelled(TaskWorkerEvent e) {
		TaskWorker runningTask = null;
		if (!CollectionUtil.isEmpty(tasks)) {
			PropertyMap eData = e.getData();
			runningTask = (TaskWorker)eData.get(stringTable[22]);
		}

		if (runningTask != null) {
			runningTask.removeListener(this);
		}
		scheduleTask(null);
	}

	@Override
	public void taskPaused(TaskWorkerEvent e) {
	}

	@Override
	public void statusChanged(TaskWorkerEvent e) {
		scheduleTask(null);
	}

	public static String formatEvent(LogEvent e) {
		if (e == null) {
			return "";
		}
		PropertyMap eData = e.getData();
		if (eData == null) {
			return "";
		}
		WorkflowRunner r = (WorkflowRunner)eData.get(stringTable[30]);
		int mode = (Integer)eData.get(stringTable[24]);
		int level = (Integer)eData.get(stringTable[16]);
		String message = "";

		int stageIndex = (Integer)eData.get(stringTable[13]);
		switch (mode) {
		case WorkflowRunner.EVENT_KIND_1:
			try {
				message = stringTable[14]
						+ r.getStageName(stageIndex) + stringTable[19];
			} catch (Exception ex) {
				message = stringTable[11];
			}
			switch (level) {
			case WorkflowRunner.LEVEL_1:
				message += stringTable[31];
				break;
			case WorkflowRunner.LEVEL_2:
				message += stringTable[33];
				break;
			case WorkflowRunner.LEVEL_3:
				message += stringTable[1];
				break;
			case WorkflowRunner.LEVEL_4:
				message += stringTable[23];
				break;
			}
			break;
		case WorkflowRunner.EVENT_KIND_2:

			message = stringTable[25];
			switch (level) {
			case WorkflowRunner.EVENT_KIND_1:
				message += stringTable[29];
				break;
			case WorkflowRunner.EVENT_KIND_2:
				try {
					message += stringTable[28]
							+ r.getStageName(stageIndex);
				} catch (Exception ex) {
					message += stringTable[9];
				}
				break;
			case WorkflowRunner.EVENT_KIND_3:
				message += stringTable[20];
				break;
			case WorkflowRunner.EVENT_KIND_4:
				message += stringTable[6];
				break;
			case WorkflowRunner.EVENT_KIND_5:
				message += stringTable[15];
				break;
			case WorkflowRunner.EVENT_KIND_6:
				message += stringTable[3];
				break;
			case WorkflowRunner.EVENT_KIND_7:
				message += stringTable[10];
				break;
			case WorkflowRunner.EVENT_KIND_8:
				message += stringTable[34];
				break;
			case WorkflowRunner.EVENT_KIND_9:
				message += stringTable[37];
				break;
			}
			break;
		}
		return message;
	}

	public static void setDecodedStrings(String decodedStrings[]) {
		 WorkflowRunner.decodedStrings = decodedStrings;
	}

	public static String[] getDecodedStrings() {
		 return decodedStrings;
	}

}
