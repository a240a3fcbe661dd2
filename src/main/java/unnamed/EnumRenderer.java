/*
 * Shows Unit values in a list by their symbol and constant name, and hands that text to one shared
 * DefaultListCellRenderer, which draws the cell and its selection colours.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows a unit in a list or a choice by its symbol and name ("cm - Centimeter").
 */
public class EnumRenderer implements ListCellRenderer<Unit> {
    private final DefaultListCellRenderer renderer = new DefaultListCellRenderer();

    @Override
    public Component getListCellRendererComponent(JList<? extends Unit> list, Unit value, int index, boolean isSelected,
            boolean cellHasFocus) {
        Object text = value;
        if (value instanceof Enum) {
            // CENTIMETER becomes "Centimeter" and CUBIC_METER becomes "Cubic meter"; a Unit that
            // is not an enum, or null, is passed on unchanged.
            String name = ((Enum<?>) value).name().replace('_', ' ').toLowerCase();
            text = value.getSymbol() + " - " + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
        return renderer.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}
