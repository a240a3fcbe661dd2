/*
 * Shows workflow tasks in a table, one row per task, filling each cell by evaluating a per-column
 * expression against that task, and keeps the rows current by listening to task and log events.
 * The constructor parses the column specs and sets cell renderers. loadRows must then be given a
 * WorkflowRunner to fill the rows and register this panel on the runner and on each task. Task
 * events find the row whose column 0 holds that same task object, then re-evaluate the row or
 * write progress into the special columns. The static block builds the string table that the
 * constructor, main and handlers take their labels and keys from.
 */
package unnamed;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

public class ResultTablePanel extends JPanel implements TaskEventListener, LogListener {

	public DefaultTableModel getModel() {
		return model;
	}


	public ResultTable getTable() {
		return table; //Get the wrapped JTable
	}

	private EventBus owner = null;

	/**
	 * Replaced in the constructor by the table's own model, so rows added through this field reach
	 * the displayed table.
	 */
	private DefaultTableModel model = new DefaultTableModel();
	private ResultTable table = new ResultTable();
	
	private String[] columnNames = null;
	private String[] columnKeys = null;
	private boolean[] requiredFlags = null;

	private WorkflowRunner controller = null;
	/**
	 * Column indices whose key equals strings[4]; these get a component renderer and receive
	 * progress values in progressChanged.
	 */
	ArrayList<Integer> specialColumns = new ArrayList<Integer>();
	/**
	 * Maps a column index (Integer) to the JButton shown in that column.
	 */
	PropertyMap buttonsByColumn = new PropertyMap();
	private PropertyMap spareMap = new PropertyMap();
	/**
	 * One TaskProgressPanel per loaded row and special column, keyed by task description followed
	 * by the column index.
	 */
	PropertyMap panelsByKey = new PropertyMap();

	public ResultTablePanel(EventBus owner, String[] params, PropertyMap buttonMap) {
		
		this.owner = owner;
		
		//####Prepare the columns
		columnNames = new String[params.length + 1];
		// Column 0 holds the TaskWorker itself, so every spec array is one longer than params.
		columnNames[0] = strings[5];
		
		specialColumns = new ArrayList<Integer>();
		
		columnKeys = new String[params.length + 1];
		columnKeys[0] = "";
		
		for (int i = 1; i < columnKeys.length; i++) {
			columnKeys[i] = "";
		}
		
		requiredFlags = new boolean[params.length + 1];
		requiredFlags[0] = false;
		for (int i = 1; i < requiredFlags.length; i++) {
			requiredFlags[i] = false;
		}
		
		//Read the params
		for (int i = 0; i < params.length; i++) {
			// Each param is a ';'-separated list of key=value pairs; a pair that splits into other
			// than two parts, such as "flag" or "a=b=c", is ignored.
			String[] bits = params[i].trim().split(";");
			for (int b = 0; b < bits.length; b++) {
				String[] parts = bits[b].trim().split("="); //key, value
				if (parts.length == 2) {
					String key = parts[0].trim();
					String value = parts[1].trim();
					if (key.equals(strings[15])) {
						// Param i describes column i + 1 because column 0 is reserved for the
						// task.
						columnKeys[i + 1] = value;
						if (columnKeys[i + 1].equals(strings[4])) {
							specialColumns.add(i + 1);
						}
					} else if (key.equals(strings[8])) {
						columnNames[i + 1] = value;
					} else if (key.equals(strings[12])) {
						// The value is compared without regard to case; any other value leaves the
						// column optional.
						if (value.equalsIgnoreCase(strings[14])) {
							requiredFlags[i + 1] = true;
						}
					}
				}
			}
		}
		
		//Define the model
		table.setColumnNames(columnNames);
		model = table.getTableModel();
		int[] protectedColumns = new int[] { 0 };
		//Configure the table
		table.setModel(model);
		// Column 0 is marked protected so the task object cell is treated apart from the evaluated
		// columns.
		table.setProtectedColumns(protectedColumns);
		
		for (Integer colIdx : specialColumns) {
			ComponentCellRenderer cellRenderer = new ComponentCellRenderer(this);
			table.getColumnModel().getColumn(colIdx).setCellRenderer(cellRenderer);
		}
		
		buttonsByColumn = new PropertyMap();
		//Initialize any buttons given
		if (buttonMap != null) {
			for (int idx = 0; idx < buttonMap.size(); idx++) {
				//Get the key
				String key = (String) buttonMap.keyAt(idx);
				//Get the button
				JButton btn = (JButton)buttonMap.get(key);
				if (btn != null) {
					//Which column does this button relate to?
					for (int i = 0; i < columnNames.length - 1; i++) {
						// Buttons are matched by column display name, not by key; the first
						// matching column wins, and a button with no matching name is dropped.
						if (columnNames[i + 1].equals(key)) {
							//Ensure a special renderer is used
							ButtonCellRenderer renderer = new ButtonCellRenderer(this);
							table.getColumnModel().getColumn(i + 1).setCellRenderer(renderer);
							//Map the button
							buttonsByColumn.put(Integer.valueOf(i + 1), btn);
							break;
						}
					}
				}
			}
		}
		table.setVisible(true);
		add(table);
		setVisible(true);
	}

	public void loadRows(WorkflowRunner controller) {
		this.controller = controller;
		controller.addRunListener(this);
		//####Remove all rows
		for (int i = model.getRowCount() -1; i >= 0; i--) {
			model.removeRow(i);
		}
		//Reset the per-cell panels
		panelsByKey = new PropertyMap();

		//####Deal with the rows
		for (TaskWorker task : this.controller.getTasks()) {
			boolean loadRow = true;
			Object[] objs = new Object[columnKeys.length];
			objs[0] = task;
			for (int i = 1; i < columnKeys.length; i++) {
				//Evaluate its value
				Evaluator eval = new Evaluator(columnKeys[i], task);
				try {
					objs[i] = eval.evaluate();
					if (requiredFlags[i]) {
						try {
							// A required column that evaluates to null or to an empty string keeps
							// the row out of the table.
							if ((objs[i] == null) || (objs[i].toString().equals(""))) {
								loadRow = false;
							}
						} catch (Exception innerEx) {
							// Rethrown so the outer handler drops the row and logs it, like an
							// evaluation failure.
							throw innerEx;
						}
					}
				} catch (Exception ex) {
					// The row is dropped, but the remaining columns are still evaluated and any
					// further failures logged.
					loadRow = false;
					Log.logger.error(columnKeys[i] + strings[20] + task.getDescription());
				}
			}
			if (loadRow) {
				model.addRow(objs);
				//Add components to the panel for any row
				for (Integer colIdx : specialColumns) {
					TaskProgressPanel pnl = new TaskProgressPanel();
					pnl.setOpaque(true);
					pnl.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
					// For a task described "Job" and special column 3, the key is "Job3".
					panelsByKey.put(task.getDescription() + "" +  colIdx, pnl);
				}
			}
			//Listen to the task
			task.addListener(this);
		}
	}

	/**
	 * Re-evaluates every cell of a row.
	 * @param row the row index
	 */
	private void refreshRow(int row) {
		// Column 0 always holds the row's TaskWorker, as loadRows stored it.
		TaskWorker task = (TaskWorker) model.getValueAt(row, 0);
		//####Deal with the cells
		for (int i = 1; i < columnKeys.length; i++) {
			//Evaluate its value
			Evaluator eval = new Evaluator(columnKeys[i],task);
			try {
				// A failing cell keeps its previous value; only a log entry records the failure.
				model.setValueAt(eval.evaluate(),row,i);
			} catch (Exception ex) {
				//==== Log an error
				Log.logger.error(columnKeys[i] + strings[2] + task.getDescription());
			}
		}
	}

	public static void main(String[] args) {
		int groupCount = 3;
		int minCopies = 0;
		int maxCopies = 3;
		int minVal = 1;
		int maxValue = 2;
		
		//Create a list of keys
		ArrayList<String> keyList = new ArrayList<String>();
		
		for (int j = 1; j <= groupCount; j++) {
			keyList.add(strings[10] + j);
		}
		
		
		ArrayList<TaskWorker> jobList = new ArrayList<TaskWorker>();
		//Create the specifications for the tasks
		long seed = 553819060;
		Random rand = new Random(seed);

		final int minSize = 1 * 1000;
		final int maxSize = 10 * 1000;
		for (int i = 0; i < keyList.size(); i++) {
			
			String key = keyList.get(i);
			String folderKey = null;
			
			if (i < keyList.size() - 1) {
				// With three keys, i = 0 draws nextInt(2) and i = 1 draws nextInt(1), and Math.max
				// lifts both to 1, so each key points to the next one; the last key gets none.
				folderKey = keyList.get(i + Math.max(1, rand.nextInt(keyList.size() - i - 1)));
			}
			
			//Add tasks associated with the key
			int random = rand.nextInt(maxCopies - minCopies);
			int totalTasks = minCopies + random;
			for (int t = 0; t < totalTasks; t++) {
				int taskSize = rand.nextInt(100) + 1;
				// maxValue - minVal is 1, so nextInt(1) is 0 and every task length is 1, giving 10
				// in the spec.
				int taskLength = rand.nextInt(maxValue - minVal) + minVal;
				JobSpec spec = new JobSpec(null, taskSize, 10 * taskLength, null, 0);
				String taskName = strings[16] + (t + 1) + strings[17] + key + strings[22];
				if (folderKey != null) {
					taskName += folderKey + "";
				} else {
					taskName += strings[7];
				}
				spec.setTitle(taskName);
				spec.setKey(key);
				spec.setNext(folderKey);
				jobList.add(spec);
			}
		}
		//Run the tasks
		int threads = 4;
		WorkflowRunner controller = new WorkflowRunner(jobList, keyList, threads);
		Runnable runnable = new ControllerStarter(controller);
		// Startup is queued onto the Swing event dispatch thread rather than run on the main
		// thread.
		EventQueue.invokeLater(runnable);
	}

	/* ************************************************* TASK EVENT HANDLERS ********************************************** */
	
	@Override
	public void taskPaused(TaskWorkerEvent event) {
		//Get the task from the event
		TaskWorker task = (TaskWorker) event.getAttributes().get(strings[3]);
		if (task == null) {
			return;
		}
		if (!task.isCancelled()) {
			Log.logger.debug(task.getDescription() + strings[0]);
		}
	}

	@Override
	public void taskDone(TaskWorkerEvent event) {
		TaskWorker task = (TaskWorker) event.getAttributes().get(strings[3]);
		if (task == null) {
			return;
		}
		Log.logger.debug(task.getDescription() + strings[21]);
	}

	@Override
	public void taskCancelled(TaskWorkerEvent event) {
		TaskWorker task = (TaskWorker) event.getAttributes().get(strings[3]);
		if (task == null) {
			return;
		}
		Log.logger.debug(task.getDescription() + strings[9]);
	}

	@Override
	public void taskResumed(TaskWorkerEvent event) {
		// Reads the task from the attribute key strings[18], where the other handlers use
		// strings[3].
		TaskWorker task = (TaskWorker) event.getAttributes().get(strings[18]);
		if (task == null) {
			return;
		}
		Log.logger.debug(task.getDescription() + strings[6]);
	}

	@Override
	public void taskUpdated(TaskWorkerEvent event) {
		TaskWorker task = (TaskWorker) event.getAttributes().get(strings[3]);
		if (task == null) {
			return;
		}
		//Determine the associated row
		int row = -1;
		for (int i = 0, j = model.getRowCount(); i < j; i++) {
			Object associatedTask = model.getValueAt(i, 0);
			// Rows match by object identity, so only the exact task instance stored in column 0
			// counts.
			if (associatedTask == task) {
				row = i;
				break;
			}
		}
		if (row == -1) {
			return;
		}
		refreshRow(row);
	}

	@Override
	public void statusChanged(TaskWorkerEvent event) {
		TaskWorker task = (TaskWorker) event.getAttributes().get(strings[3]);
		if (task == null) {
			return;
		}
		//Determine the associated row
		int row = -1;
		for (int i = 0, j = model.getRowCount(); i < j; i++) {
			Object associatedTask = model.getValueAt(i, 0);
			if (associatedTask == task) {
				row = i;
				break;
			}
		}
		if (row == -1) {
			return;
		}
		refreshRow(row);
	}

	@Override
	public void progressChanged(TaskWorkerEvent event) {
		TaskWorker task = (TaskWorker) event.getAttributes().get(strings[3]);
		if (task == null) {
			return;
		}
		// Without special columns there is nowhere to write progress, so the row search is
		// skipped.
		if (specialColumns.size() == 0) {
			//Nothing to update
			return;
		}
		//Determine the associated row
		int row = -1;
		for (int i = 0, j = model.getRowCount(); i < j; i++) {
			Object associatedTask = model.getValueAt(i, 0);
			if (associatedTask == task) {
				row = i;
				break;
			}
		}
		if (row == -1) {
			return;
		}
		//Write the progress into each special column
		for (Integer colIdx : specialColumns) {
			// Every special column in the row receives the same current progress value.
			model.setValueAt(task.currentProgress(), row, colIdx);
		}
	}

	@Override
	public void handleEvent(LogEvent event) {
		Log.logger.debug(strings[11] + event.getMessage() + strings[1] + WorkflowRunner.formatEvent(event));
		// Failures get an extra debug line after the message and its formatted event.
		if (event.isFailure()) {
			Log.logger.debug(strings[13]);
		}
	}

	private static final String label;
	private static final ImageIcon icon;	
	private static final String[] strings;

	/**
	 * Decodes the string table.
	 */
	static {
		String[] decoded = new String[23];
		int count = 0;
		// The data is a sequence of segments: each is decoded by XOR with key ^ masks[j % 7], and
		// the character after it gives the length of the next one.
		String data = "\u007fA~9XBk\003v\013?\034\u007fRp9GC/1^klIB/:G~ ^F{:U?*DU/\004+Pl'\010/Cp+YB|,\004\013Pl'\010\u007fCz?^Jj;\007+YzlNIk\005+Xk N\012\u007fR~\"HBc3T{\006\030Cp9[\007\013\015DqlNQj1E?d";
		int dataLength = data.length();
		int partLength = 7;
		int pos = -1;
		int key = 12;
		boolean lastChunk = false;
		int[] masks = { 83, 61, 19, 64, 39, 43, 3 };
		while (true) {
			pos++;
			// pos is advanced before reading, so starting from -1 the first segment begins at
			// index 0 with length partLength.
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int j = 0;
			if (chars.length <= 1) {
				// A one-character segment is decoded here with masks[0], the same result the loop
				// would give.
				chars[0] = (char) (chars[0] ^ (key ^ masks[0]));
				j = 1;
			}
			for (; j < chars.length; j++) {
				chars[j] = (char) (chars[j] ^ (key ^ masks[j % 7]));
			}
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				// The length character sits right after the segment, so the pre-increment at the
				// loop top skips over it.
				partLength = data.charAt(pos);
				continue;
			}
			if (lastChunk) {
				break;
			}
			//Switch to the second chunk, which uses another key
			data = "Z#\031N5\"\035L\016|.\015\033.%\026\010 \011R05\034\004\\4\035^\003C#\021\005|'\033P|\004\010)\016\033\004\\'\033P\005|'\033P/\034\010%\007N04XF)\034\033>5XM0\011W)1\014M\"H]3\"X\011\010 \001U5#\020M\"\007\004f\034S9>X";
			dataLength = data.length();
			partLength = 8;
			pos = -1;
			key = 123;
			lastChunk = true;
		}
		strings = decoded;
		// label and icon depend on the table, so they are set only after decoding fills it.
		label = strings[19];
		icon = new ImageIcon();
	}
	
}
