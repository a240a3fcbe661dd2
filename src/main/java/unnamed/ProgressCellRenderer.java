/*
 * Renders a job's progress cell either as the progress bar of the job's panel or as a state label.
 * The job is looked up in the PageTable by row index. A positive progress value is capped at 100
 * and shown on the bar. Zero or a negative value is negated and used as an index into
 * PageJob.states, and that state's label is shown in black for READY and red otherwise.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ProgressCellRenderer extends DefaultTableCellRenderer {
	

	private static final long serialVersionUID = 1L;
	final PageTable model;
	
	/**
	 * Decoded at class load with the same per-position XOR scheme under key 84; it prefixes error
	 * log lines.
	 */
	private static final String logPrefix;

	static {
		char[] chars = "y\036\023q\\z(I\027\022h\023z`__\015m\\iz_\014\016%\023".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 110;
				break;
			case 1:
				mask = 43;
				break;
			case 2:
				mask = 41;
				break;
			case 3:
				mask = 75;
				break;
			case 4:
				mask = 103;
				break;
			case 5:
				mask = 90;
				break;
			default:
				mask = 92;
				break;
			}
			chars[index] ^= 84 ^ mask;
			index++;
		} while (index < chars.length);
		logPrefix = new String(chars).intern();
	}
	
	public ProgressCellRenderer(PageTable model) {
		super();
		this.model = model;
	}
	@Override
	public 	Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) 
	{
		String txt="";
		
		try {

			PageJob registry = model.getRow(row);
			TaskProgressPanel cp = registry.getPanel();
			int progress = registry.getProgress();

			txt = "";  
			// DefaultTableCellRenderer stores this as the unselected foreground, so the colour
			// applies only to unselected rows, and selected rows use the table's selection colour.
			setForeground(Color.BLACK);
			
			
			// Returning the panel's own bar means that bar paints the cell instead of this label;
			// for example, a value of 130 shows as 100.
			if (progress > 0) {
				// a progress bar will be displayed
				if(progress>100) {
					progress = 100;
				}
				cp.getProgressBar().setValue(progress);
				return cp.getProgressBar(); 
			}
			
			// A progress of 0 maps to states[0] and -3 maps to states[3]. A null entry leaves the
			// text empty.
			if (progress<=0 && PageJob.states[-progress] != null) {
				// a label will be displayed
				txt = PageJob.states[-progress].getLabel();
				if (PageJob.states[-progress] != ItemState.READY) {
					setForeground(Color.RED);
				}
			}
			
		} catch (Exception e) {
			// Any failure, including an index outside states, is logged, and the cell then shows
			// empty text.
			Log.logger.error(logPrefix + e.toString());
		}
		
		super.getTableCellRendererComponent(table, txt, isSelected, hasFocus, row, column);
		return this;
		
	}
}
