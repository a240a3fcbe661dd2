package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * The editor of the workspace dialog's project list: the user types a project folder; a profile of
 * the list shows as its folder.
 */
class PathComboEditor extends BasicComboBoxEditor {

    @Override
    public void setItem(Object item) {
        if (item instanceof Profile) {
            Profile profile = (Profile) item;
            super.setItem(profile.getPath() != null ? profile.getPath().toString() : profile.getDisplayName());
            return;
        }
        super.setItem(item);
    }
}
