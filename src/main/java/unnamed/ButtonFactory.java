package unnamed;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/**
 * The description of a button (text, tooltip, icons, size, access, kind, cursor, command, action),
 * which builds the Swing button (createButton, build) or sets an existing one up (applyTo), and the
 * static factories that build buttons in one call.
 * <p>
 * Icons are named in a list, in the order normal, selected, rollover, pressed; a name is looked up
 * in the icon folder with {@link IconLoader#loadIcon} at the icon size, an {@link Icon} in the list is
 * taken as it is, and a missing or empty entry leaves that state to Swing.
 */
public class ButtonFactory<T extends AbstractButton> {

    /** The text of the button. */
    public Messages text;

    /** What the button is about: its tooltip. */
    public Messages description;

    /** The resource folder the icon names are in ("" where the names are full paths). */
    public String iconFolder;

    /** Icons (names or icons) for the normal, selected, rollover and pressed states. */
    public List<?> icons;

    public int iconSize;

    /** How the button is offered: hidden, enabled, disabled or read-only. */
    public Access g;

    /** Whether the text is shown on the button; else it is kept as its accessible name (and tooltip). */
    public boolean showText;

    public Class<T> type;

    public Cursor cursor;

    public String command;

    public Action action;

    public ButtonFactory(final Messages text, final Messages description, final String iconFolder, final List<?> icons, final int iconSize,
            final Access access, final boolean showText, final Class<T> type, final Cursor cursor, final String command, final Action action) {
        this.text = text;
        this.description = description;
        this.iconFolder = iconFolder;
        this.icons = icons;
        this.iconSize = iconSize;
        this.g = access;
        this.showText = showText;
        this.type = type;
        this.cursor = cursor;
        this.command = command;
        this.action = action;
    }

    public ButtonFactory(final Messages text, final Messages description, final String iconFolder, final String icon, final int iconSize,
            final Access access, final boolean showText, final Class<T> type, final Cursor cursor, final String command, final Action action) {
        this(text, description, iconFolder, iconNames(icon), iconSize, access, showText, type, cursor, command, action);
    }

    public ButtonFactory(final Messages text, final Messages description, final String icon, final int iconSize, final Access access,
            final boolean showText, final Class<T> type, final Cursor cursor, final String command, final Action action) {
        this(text, description, "", iconNames(icon), iconSize, access, showText, type, cursor, command, action);
    }

    public ButtonFactory(final Messages text, final Messages description, final String icon, final int iconSize, final Access access,
            final boolean showText, final Class<T> type) {
        this(text, description, "", iconNames(icon), iconSize, access, showText, type, null, null, null);
    }

    public ButtonFactory(final Messages text, final Messages description, final List<?> icons, final int iconSize, final Access access,
            final boolean showText, final Class<T> type) {
        this(text, description, "", icons, iconSize, access, showText, type, null, null, null);
    }

    public ButtonFactory<T> withText(final String newText) {
        this.text = new Messages(null, newText);
        return this;
    }

    public ButtonFactory<T> withAction(final Action newAction) {
        this.action = newAction;
        return this;
    }

    public void setAction(final Action newAction) {
        this.action = newAction;
    }

    /** Sets the action; the same as setAction. */
    public ButtonFactory<T> a(final Action newAction) {
        setAction(newAction);
        return this;
    }

    /** Sets the text. */
    public ButtonFactory<T> a(final Messages newText) {
        this.text = newText;
        return this;
    }

    /** Sets the description (tooltip). */
    public ButtonFactory<T> b(final Messages newDescription) {
        this.description = newDescription;
        return this;
    }

    /** Sets the one icon of the button (null or "": none). */
    public ButtonFactory<T> c(final String icon) {
        this.icons = iconNames(icon);
        return this;
    }

    /** Sets the icon size (null: no icons). */
    public ButtonFactory<T> c(final Integer size) {
        this.iconSize = size == null ? 0 : size.intValue();
        return this;
    }

    public T build() {
        return createButton();
    }

    /** A new button of the described kind, set up as described. */
    public T createButton() {
        final T button;
        try {
            button = type.getDeclaredConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException ex) {
            throw new IllegalArgumentException("Cannot create a button of " + type, ex);
        }
        applyTo(button);
        return button;
    }

    /** Sets a button up as described: action, text, icons, tooltip, command, cursor and access. */
    public void applyTo(final AbstractButton button) {
        if (button == null) {
            return;
        }
        if (action != null) {
            button.setAction(action);
        }
        final String label = textOf(text);
        if (showText) {
            if (label != null) {
                button.setText(label);
            }
        } else {
            button.setHideActionText(true);
            button.setText(null);
            if (label != null) {
                button.getAccessibleContext().setAccessibleName(label);
            }
        }
        if (icons != null) {
            for (int i = 0; i < icons.size() && i < 4; i++) {
                final Icon icon = iconOf(icons.get(i));
                if (icon == null) {
                    continue;
                }
                switch (i) {
                    case 0:
                        button.setIcon(icon);
                        break;
                    case 1:
                        button.setSelectedIcon(icon);
                        break;
                    case 2:
                        button.setRolloverIcon(icon);
                        button.setRolloverEnabled(true);
                        break;
                    default:
                        button.setPressedIcon(icon);
                        break;
                }
            }
        }
        String tip = textOf(description);
        if (tip == null && !showText) {
            tip = label;
        }
        if (tip != null) {
            button.setToolTipText(tip);
        }
        if (command != null) {
            button.setActionCommand(command);
        }
        if (cursor != null) {
            button.setCursor(cursor);
        }
        if (g != null) {
            button.setVisible(g != Access.HIDDEN);
            if (g == Access.DISABLED || g == Access.READ_ONLY) {
                button.setEnabled(false);
            }
        }
    }

    private Icon iconOf(final Object entry) {
        if (entry instanceof Icon) {
            return (Icon) entry;
        }
        if (entry == null || iconSize <= 0) {
            return null;
        }
        final String name = entry.toString();
        if (name.isEmpty()) {
            return null;
        }
        return IconLoader.loadIcon(iconFolder, name, iconSize);
    }

    /** The text of a message, or null where there is none or it is empty. */
    private static String textOf(final Messages message) {
        if (message == null) {
            return null;
        }
        final String s = message.toString();
        return s == null || s.isEmpty() ? null : s;
    }

    // lists of icon names

    @SafeVarargs
    public static <E> List<E> listOf(final E... items) {
        if (items == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(items));
    }

    public static List<String> iconNames(final String... names) {
        return listOf(names);
    }

    public static List<String> iconList(final String... names) {
        return iconNames(names);
    }

    public static List<String> optionList(final String... names) {
        return iconNames(names);
    }

    public static List<String> asList(final String... names) {
        return iconNames(names);
    }

    public static List<String> toList(final String... names) {
        return iconNames(names);
    }

    public static List<String> loadIcons(final String... names) {
        return iconNames(names);
    }

    public static List<String> createConfigurations(final String... names) {
        return iconNames(names);
    }

    /**
     * The icon names for all four states (normal, selected, rollover, pressed): a state without a
     * name of its own takes the last name given.
     */
    public static String[] expandNames(final String... names) {
        final String[] out = new String[4];
        if (names == null || names.length == 0) {
            return out;
        }
        for (int i = 0; i < out.length; i++) {
            out[i] = names[Math.min(i, names.length - 1)];
        }
        return out;
    }

    // factories

    /** An action that runs the given code. */
    public static Action createAction(final Runnable run) {
        return new AbstractAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent e) {
                run.run();
            }
        };
    }

    private static <B extends AbstractButton> B build(final Class<B> kind, final Messages text, final List<?> icons, final String folder,
            final String command, final Action action, final Messages tooltip, final int size) {
        return new ButtonFactory<>(text, tooltip, folder == null ? "" : folder, icons, size, Access.ENABLED, true, kind, null, command,
                action).build();
    }

    public static JButton createButton(final Messages text, final List<?> icons, final String folder, final String command,
            final Action action, final Messages tooltip, final int size) {
        return build(JButton.class, text, icons, folder, command, action, tooltip, size);
    }

    public static JButton createButton(final Messages text, final String[] icons, final String folder, final String command,
            final Action action, final Messages tooltip, final int size) {
        return build(JButton.class, text, icons == null ? Collections.emptyList() : Arrays.asList(icons), folder, command, action, tooltip,
                size);
    }

    public static JButton createButton(final Messages text, final String icon, final String selectedIcon, final String rolloverIcon,
            final String pressedIcon, final String folder, final String command, final Action action, final Messages tooltip,
            final int size) {
        return build(JButton.class, text, iconNames(icon, selectedIcon, rolloverIcon, pressedIcon), folder, command, action, tooltip, size);
    }

    public static JButton create(final Messages text, final String icon, final String selectedIcon, final String rolloverIcon,
            final String pressedIcon, final String folder, final String command, final Action action, final Messages tooltip,
            final int size) {
        return createButton(text, icon, selectedIcon, rolloverIcon, pressedIcon, folder, command, action, tooltip, size);
    }

    public static JToggleButton createToggleButton(final Messages text, final List<?> icons, final String folder, final String command,
            final Action action, final Messages tooltip, final int size) {
        return build(JToggleButton.class, text, icons, folder, command, action, tooltip, size);
    }

    /** A toggle with an icon for each state: a radio button (a toggle button that shows its icons). */
    public static JRadioButton createToggleButton(final Messages text, final String icon, final String selectedIcon,
            final String rolloverIcon, final String pressedIcon, final String folder, final String command, final Action action,
            final Messages tooltip, final int size) {
        return createRadioButton(text, icon, selectedIcon, rolloverIcon, pressedIcon, folder, command, action, tooltip, size);
    }

    public static JToggleButton createToggleButton(final Messages text, final List<?> icons, final String folder, final Messages tooltip,
            final int size, final boolean showText) {
        return new ButtonFactory<>(text, tooltip, folder == null ? "" : folder, icons, size, Access.ENABLED, showText, JToggleButton.class,
                null, null, null).build();
    }

    public static JRadioButton createRadioButton(final Messages text, final List<?> icons, final String folder, final String command,
            final Action action, final Messages tooltip, final int size) {
        return build(JRadioButton.class, text, icons, folder, command, action, tooltip, size);
    }

    public static JRadioButton createRadioButton(final Messages text, final String icon, final String selectedIcon,
            final String rolloverIcon, final String pressedIcon, final String folder, final String command, final Action action,
            final Messages tooltip, final int size) {
        return build(JRadioButton.class, text, iconNames(icon, selectedIcon, rolloverIcon, pressedIcon), folder, command, action, tooltip,
                size);
    }

    /**
     * A Docking Frames button action with a text (also its tooltip) and an icon at a resource path,
     * added to the action source (where one is given); the listener runs when it is clicked.
     */
    public static SimpleButtonAction create(final DefaultDockActionSource target, final String text, final String icon, final int size,
            final ActionListener listener) {
        final SimpleButtonAction button = new SimpleButtonAction();
        button.setText(text);
        button.setTooltip(text);
        if (icon != null && !icon.isEmpty()) {
            button.setIcon(IconLoader.loadScaledIcon(icon, size));
        }
        if (listener != null) {
            button.addActionListener(listener);
        }
        if (target != null) {
            target.add(button);
        }
        return button;
    }
}
