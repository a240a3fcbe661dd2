package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * The list of the languages of the program's user interface. Each item is
 * {name in the language, name in English, language code}; the list shows the first name.
 */
public class LanguageCombo extends JComboBox<String[]> {

    private static final long serialVersionUID = 1L;

    /** The languages offered: the default (English) first. */
    private static final String[][] LANGUAGES = {
        { "English", "English", "en" },
        { "Fran\u00e7ais", "French", "fr" },
        { "Deutsch", "German", "de" },
        { "Espa\u00f1ol", "Spanish", "es" },
        { "Italiano", "Italian", "it" },
    };

    public LanguageCombo() {
        super(LANGUAGES);
        setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                Object text = value instanceof String[] ? ((String[]) value)[0] : value;
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        setSelectedIndex(0);
    }

    /**
     * Selects the language of the code ("fr", or a locale like "fr_CA"); an unknown language selects
     * the default one.
     */
    public void select(String code) {
        String language = code == null ? "" : code.toLowerCase();
        int underscore = language.indexOf('_');
        if (underscore > 0) {
            language = language.substring(0, underscore);
        }
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemAt(i)[2].equals(language)) {
                setSelectedIndex(i);
                return;
            }
        }
        setSelectedIndex(0);
    }

    public void setLanguage(String code) {
        select(code);
    }

    public void selectLanguage(String code) {
        select(code);
    }

    /** The code of the selected language. */
    public String getSelected() {
        String[] item = (String[]) getSelectedItem();
        return item != null ? item[2] : LANGUAGES[0][2];
    }

    public String getSelectedLanguage() {
        return getSelected();
    }
}
