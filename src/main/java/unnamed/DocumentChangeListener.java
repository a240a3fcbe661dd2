package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {
    
    final ImportDialog owner;

    DocumentChangeListener(ImportDialog owner) {
        this.owner = owner;
    }

    @Override
    public void changedUpdate(DocumentEvent ignore) {
        this.owner.performImport();
    }

    @Override
    public void insertUpdate(DocumentEvent ignore) {
        this.owner.performImport();
    }

    @Override
    public void removeUpdate(DocumentEvent ignore) {
        this.owner.performImport();
    }
}
