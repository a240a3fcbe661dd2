/*
 * Renders a status cell as a new label whose icon, text and tooltip come from the enum constant in
 * the value, for RecordState and ResultStatus values. Each case copies the matching constant's
 * text, tooltip and icon path, and the label then gets a left padding and an icon loaded at 16
 * pixels. Every break depends on ValidationEnvironment.isNotTestMode(). When it returns true, each
 * case stops at its own constant. When it returns false, control falls through the later cases, so
 * the ERROR values written last are the ones shown.
 */
package unnamed;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StatusCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;
	
	@Override
	public 	Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column) {
		boolean test = ValidationEnvironment.isNotTestMode();
		
		JLabel l = new JLabel ();

		String name = "";
		String description = "";
		String iconPath = "";
		
		
		// For example, with isNotTestMode() false, an OUTDATED value passes through OUTDATED,
		// IGNORED and DELETED and ends on ERROR's text, tooltip and icon.
		if (value instanceof RecordState) {
			switch ((RecordState)value) {
			case UNDEFINED:
				name = RecordState.UNDEFINED.getText();
				description = RecordState.UNDEFINED.getTooltip();
				iconPath = RecordState.UNDEFINED.getIconPath();
				if (test) {
					break;
				}
			case NEW:
				name = RecordState.NEW.getText();
				description = RecordState.NEW.getTooltip();
				iconPath = RecordState.NEW.getIconPath();
				if (test) {
					break;
				}
			case UP_TO_DATE:
				name = RecordState.UP_TO_DATE.getText();
				description = RecordState.UP_TO_DATE.getTooltip();
				iconPath = RecordState.UP_TO_DATE.getIconPath();
				if (test) {
					break;
				}
			case OUTDATED:
				name = RecordState.OUTDATED.getText();
				description = RecordState.OUTDATED.getTooltip();
				iconPath = RecordState.OUTDATED.getIconPath();
				if (test) {
					break;
				}
			case IGNORED:
				name = RecordState.IGNORED.getText();
				description = RecordState.IGNORED.getTooltip();
				iconPath = RecordState.IGNORED.getIconPath();
				if (test) {
					break;
				}
			case DELETED:
				name = RecordState.DELETED.getText();
				description = RecordState.DELETED.getTooltip();
				iconPath = RecordState.DELETED.getIconPath();
				if (test) {
					break;
				}
			// ERROR and any constant not listed share this branch, which needs no break because it
			// comes last.
			case ERROR:
			default:
				name = RecordState.ERROR.getText();
				description = RecordState.ERROR.getTooltip();
				iconPath = RecordState.ERROR.getIconPath();
			
			}
			
			l.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			l.setText(name);
			l.setToolTipText(description);
			l.setIcon(IconLoader.loadIconFromParts("", iconPath, 16));

		}

		if (value instanceof ResultStatus) {
			switch ((ResultStatus)value) {
			case PENDING:
				name = ResultStatus.PENDING.getText();
				description = ResultStatus.PENDING.getTooltip();
				iconPath = ResultStatus.PENDING.getIconPath();
				if (test) {

					break;
				}
			case REFUSED:
				name = ResultStatus.REFUSED.getText();
				description = ResultStatus.REFUSED.getTooltip();
				iconPath = ResultStatus.REFUSED.getIconPath();
				if (test) {

					break;
				}
			case VALIDATED:
				name = ResultStatus.VALIDATED.getText();
				description = ResultStatus.VALIDATED.getTooltip();
				iconPath = ResultStatus.VALIDATED.getIconPath();
				if (test) {

					break;
				}
			// Any ResultStatus not listed, and the fall-through from the three listed cases, shows
			// ResultStatus.ERROR.
			default:
				name = ResultStatus.ERROR.getText();
				description = ResultStatus.ERROR.getTooltip();
				iconPath = ResultStatus.ERROR.getIconPath();
			}
			
			l.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			l.setText(name);
			l.setToolTipText(description);
			l.setIcon(IconLoader.loadIconFromParts("", iconPath, 16));

		}
		// A value of neither type, including null, returns a blank label with no icon.
		return l;
			
	}
	
}
