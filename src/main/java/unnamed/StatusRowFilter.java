package unnamed;

import javax.swing.RowFilter;

/**
 * The filter always applied to the import folder's table: it hides the files left out of the
 * synchronisation (ignored) unless the dialog shows the ignored files too.
 */
public class StatusRowFilter extends RowFilter<RecordTableModel, Object> {

    private final ValidationEnvironment environment;

    public StatusRowFilter(ValidationEnvironment environment) {
        this.environment = environment;
    }

    @Override
    public boolean include(Entry<? extends RecordTableModel, ? extends Object> entry) {
        ValidationRecord r = entry.getModel().getRow((Integer) entry.getIdentifier());
        if (r.getState() != RecordState.IGNORED) {
            return true;
        }
        ImportDialog dialog = environment.getDialog();
        return dialog != null && dialog.isIncludeIgnored();
    }
}
