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
		
		
		if (value instanceof FileState) {
			switch ((FileState)value) {
			case UNDEFINED:
				name = FileState.UNDEFINED.getText();
				description = FileState.UNDEFINED.getTooltip();
				iconPath = FileState.UNDEFINED.getIconPath();
				if (test) {
					break;
				}
			case NEW:
				name = FileState.NEW.getText();
				description = FileState.NEW.getTooltip();
				iconPath = FileState.NEW.getIconPath();
				if (test) {
					break;
				}
			case UP_TO_DATE:
				name = FileState.UP_TO_DATE.getText();
				description = FileState.UP_TO_DATE.getTooltip();
				iconPath = FileState.UP_TO_DATE.getIconPath();
				if (test) {
					break;
				}
			case OUTDATED:
				name = FileState.OUTDATED.getText();
				description = FileState.OUTDATED.getTooltip();
				iconPath = FileState.OUTDATED.getIconPath();
				if (test) {
					break;
				}
			case IGNORED:
				name = FileState.IGNORED.getText();
				description = FileState.IGNORED.getTooltip();
				iconPath = FileState.IGNORED.getIconPath();
				if (test) {
					break;
				}
			case DELETED:
				name = FileState.DELETED.getText();
				description = FileState.DELETED.getTooltip();
				iconPath = FileState.DELETED.getIconPath();
				if (test) {
					break;
				}
			case ERROR:
			default:
				name = FileState.ERROR.getText();
				description = FileState.ERROR.getTooltip();
				iconPath = FileState.ERROR.getIconPath();
			
			}
			
			l.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			l.setText(name);
			l.setToolTipText(description);
			l.setIcon(IconLoader.loadIconFromParts("", iconPath, 16));

		}

		if (value instanceof ModelRef) {
			switch ((ModelRef)value) {
			case PENDING:
				name = ModelRef.PENDING.getText();
				description = ModelRef.PENDING.getTooltip();
				iconPath = ModelRef.PENDING.getIconPath();
				if (test) {

					break;
				}
			case REFUSED:
				name = ModelRef.REFUSED.getText();
				description = ModelRef.REFUSED.getTooltip();
				iconPath = ModelRef.REFUSED.getIconPath();
				if (test) {

					break;
				}
			case VALIDATED:
				name = ModelRef.VALIDATED.getText();
				description = ModelRef.VALIDATED.getTooltip();
				iconPath = ModelRef.VALIDATED.getIconPath();
				if (test) {

					break;
				}
			default:
				name = ModelRef.ERROR.getText();
				description = ModelRef.ERROR.getTooltip();
				iconPath = ModelRef.ERROR.getIconPath();
			}
			
			l.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
			l.setText(name);
			l.setToolTipText(description);
			l.setIcon(IconLoader.loadIconFromParts("", iconPath, 16));

		}
		return l;
			
	}
	
}
