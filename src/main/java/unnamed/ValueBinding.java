/*
 * Bridges one model cell to a lazily created Swing component. Subclasses build the component, push
 * values into it and read them back, while this class handles the model traffic. Values reach the
 * view through accept or acceptValue, which pass them through transform and then applyValue. They
 * go back through refresh and commit, which check the cell's MeasureField policy, skip unchanged
 * values and write via toModel and the Accessor. A shared busy flag makes each direction drop
 * calls that arrive on the same thread while the other is running, so a commit fired during
 * applyValue is ignored.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JComponent;

/**
 * Class bridging a model value to a Swing {@link JComponent}
 */
abstract class ValueBinding<T> implements Consumer<T>, Supplier<T> {
    /**
     * Set and cleared only inside the synchronized acceptValue and commit, so it guards against
     * reentry rather than against other threads.
     */
    private AtomicBoolean busy = new AtomicBoolean(false);

    /**
     * Filled on the first getComponent call and returned unchanged after that.
     */
    private JComponent lazyComponent;

    /**
     * Any notification re-syncs the tooltip and enabled state; the observable and its argument are
     * ignored.
     */
    final Observer observer = (o, arg) -> updateTooltip(null);

    @NotNull
    protected final CellSettingItem context;

    /**
     * One listener instance per binding, which lets listen remove it before adding it again.
     */
    protected final MouseListener mouseListener = new BindingMouseListener(this);

    private static final String[] strings;

    protected boolean isBusy() {
        return busy.get();
    }

    protected void setBusy(boolean b) {
        busy.set(b);
    }

    public final Accessor getModel() { return context.getAccessor(); }

    protected JComponent component;

    protected CellSettingItem getContext() {
        return context;
    }

    /**
     * Null is rejected at runtime as well, with an IllegalArgumentException.
     */
    protected ValueBinding(@NotNull CellSettingItem ofVector) {
        if(ofVector == null)
            throw new IllegalArgumentException(strings[7]);
        this.context = ofVector;
    }

    @Deprecated
    protected void updateTooltip(UpdateEvent evt) {
        // Going through getComponent here creates the component if it does not exist yet.
        final String s = getValueText();
        final JComponent component;
        component = getComponent();
        // Text that CollectionUtil.isEmpty reports as empty clears the tooltip instead of showing
        // a blank one.
        component.setToolTipText(CollectionUtil.isEmpty(s) ? null : s);
        boolean enabled = this.getState() == Access.ENABLED;
        this.getComponent().setEnabled(enabled);
    }

    public static final String tooltipText;

    public static final String placeholderText;

    static {
        // decodes the string table; the second block uses another key
        String[] decoded = new String[12];
        int count = 0;
        // Fills strings, which holds the messages used by the constructor, describeIndex, commit,
        // handleDrop and the clipboard methods, and exposes two of its entries as public
        // constants.
        String data = "\"t\016TAyi\026g\011NK-=\011p@LOa<\0045\017\\\016\011Az\006\032Ed'\0055\015Aa\017\032Gy:Ax\017^Ka\006I{\017TK$\023Ag\005\\[~,\0225\024RK-?\000y\025_\016*3|\007RZ-*\015|\003Q\016y&Av\017JW-=\011p@LOa<\0045\017H\016}(\022a\005\032Ac,";
        int dataLength = data.length();
        int chunkLength = '\u001a';
        int pos = -1;
        int key = 105;
        boolean secondBlock = false;
        while(true) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch(index % 7) {
                    case 0: mask = 8; break;
                    case 1: mask = 124; break;
                    case 2: mask = 9; break;
                    case 3: mask = 83; break;
                    case 4: mask = 71; break;
                    case 5: mask = 100; break;
                    default: mask = 32; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while(index < chars.length);
            decoded[count++] = new String(chars).intern();
            // Each entry's length is the character right after the previous entry; once the first
            // literal is used up, the second one, with its own key, fills the rest.
            if((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if(secondBlock)
                break;
            data = "X\020hw \014M|\032b61\004\004d\027a30@JcX{6/\025A,\027kw7\010M\u007fX~27\024Mb\037$MXo>-\004Mb\037-9&\005@\u007fXy?&@Wi\014y>-\007\004e\014-2'\011P\u007f\002)\013\010_\035y#*\016C,\035Z\031a\"&\023\004h\012b'3\005@,\027c#,@E,\032d9'\011Jk\005E\014h:c";
            dataLength = data.length();
            chunkLength = '\u002c';
            pos = -1;
            key = 4;
            secondBlock = true;
        }
        strings = decoded;
        placeholderText = decoded[3];
        tooltipText = decoded[5];
    }

    public JComponent getComponent() {
        if(lazyComponent == null) {
            // lazyComponent is still null while createComponent runs, so an override that calls
            // getComponent would recurse.
            lazyComponent = createComponent();
            // One listener is registered both as an ancestor listener and as a component listener.
            ComponentStateListener resizeListener = new ComponentStateListener(this);

            lazyComponent.addAncestorListener(resizeListener);
            lazyComponent.addComponentListener(resizeListener);
            updateTooltip(null);
        }
        return lazyComponent;
    }

    protected abstract JComponent createComponent();

    String describeIndex(int index) {
        // Index 3 gives the table entry with "3" appended.
        return new StringBuilder(strings[11]).append(index).toString();
    }

    protected LayoutBuilder createHelper() {
        return new LayoutBuilder();
    }

    protected final MeasureField getPolicy() {
        return context.getConfig();
    }

    protected final Cell getSlot() {
        return context.getCell();
    }

    @NotNull
    protected Messages getCurrentValue() {
        final Messages m = getContext().getLabel();
        // Substituting Messages.EMPTY for a blank label keeps the @NotNull promise.
        return (CollectionUtil.isBlank(m, false)) ? Messages.EMPTY : m;
    }

    protected String getValueText() {
        final Messages m = getContext().getDescription();

        // Unlike getCurrentValue, the blank check passes true here; a null result means no
        // tooltip.
        if(CollectionUtil.isBlank(m, true))
            return null;

        return m.toString();
    }

    /**
     * update view from the given value
     */
    protected abstract void applyValue(T extra);

    /**
     * just a convenience method: update view from the given value
     */
    @Override
    public final void accept(T value) {
        acceptValue(value);
    }

    /**
     * synchronized; ignored while busy. {@link #applyValue(Object)} is the one for derived
     * classes to implement.
     */
    public synchronized final void acceptValue(T value) {
        if(isBusy())
            return;

        try {
            setBusy(true);
            // transform runs before applyValue, so subclasses can reshape the value; the default
            // returns it as is.
            applyValue(transform(value));
        } finally {
            setBusy(false);
        }
    }

    /**
     * {@link ValueBinding#transform(Object)} allows to change the data format before it is applied to the view; this
     * is called from {@link #acceptValue(Object)}
     */
    T transform(T lFormat) {
        return lFormat;
    }

    /**
     * returns the value read by {@link #readValue()}
     */

    @Override
    public final T get() {
        // Reads the model through readValue, not the view, so it can differ from currentValue.
        return readValue();
    }

    /**
     * read the current value
     */
    protected abstract T readValue();

    /**
     * the value written to the model by {@link #refresh()}
     */
    public abstract T currentValue();

    protected final Object readModelValue() { return getModel().getValue(getSlot()); }

    /**
     * allow overriders to do type conversion while writing back changes
     */
    Object toModel(T value) {
        return value;
    }

    protected final void refresh() {
        // Commits what the view currently holds, as reported by currentValue.
        this.commit(currentValue());
    }

    protected final synchronized void commit(final T value) {
        if(isBusy())
            return;
        try {
            setBusy(true);
            // A value that the cell's policy rejects is only logged, and the model stays
            // unchanged.
            if(getPolicy().accepts(value)) {
                final Cell cell = getSlot();
                Accessor modelAccessor = getModel();
                Object oldValue = modelAccessor.getValue(cell);

                // The comparison uses the value before toModel, so a subclass that converts types
                // compares the unconverted value; the early return still clears busy in finally.
                if(CollectionUtil.equal(oldValue, value))
                    return;

                Object newValue = toModel(value);

                modelAccessor.setValue(getSlot(), newValue, true);

            } else
                Log.LOGGER.error(new StringBuilder(strings[9]).append(context.getCell()).append(strings[1]).append(getPolicy()).append(strings[4])
                    .append(value).toString());
        } catch(Exception | Error e) {
            // Any Exception or Error is logged and not rethrown, so a failed write leaves the view
            // unchanged.
            Log.LOGGER.error(Log.describe(e, new StringBuilder(strings[0]).append(context.getCell()).append(strings[2]).toString()));
        } finally {
            setBusy(false);
        }
    }

    protected Access getState() { return context.getAccess(); }

    protected void listen(Component component) {
        // Removing first keeps exactly one registration when listen is called repeatedly on the
        // same component.
        component.removeMouseListener(mouseListener);
        component.addMouseListener(mouseListener);
    }

    protected final boolean handleDrop(BindingDropEvent dte) {
        Log.LOGGER.debug(strings[10]);

        List<MenuItem> droppables = new ArrayList<>();

        // Gathers the entries of every binding in the event and skips null lists; with no entries
        // at all no popup is shown and false is returned.
        for(ValueBinding<?> nFieldBinding : dte.getBindings()) {
            List<MenuItem> value = nFieldBinding.getDroppables();
            if(value != null)
                droppables.addAll(value);
        }

        if(droppables.isEmpty())
            return false;

        new PopupMenuBuilder(droppables).show(dte.getComponent(), dte.getX(), dte.getY());
        return true;
    }

    /**
     * entries offered in the drop popup; empty by default
     */
    public List<MenuItem> getDroppables() {
        // A new list on each call, so callers may add to it.
        return new ArrayList<>(0);
    }

    /**
     * Places a String representation of this object's model value on the clipboard
     */
    protected void copyToClipboard(int detail) {
        Object col = getModel().getValue(getSlot());
        // The raw model value is rendered through a format string from the table.
        StringSelection className = new StringSelection(String.format(strings[8], col));
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(className, null);
    }

    protected boolean pasteFromClipboard() {
        String clipboard = (String) ClipboardUtil.read(DataFlavor.stringFlavor);
        // The Accessor's return value decides success; a failed paste is logged and reported as
        // false.
        boolean pasted = getModel().setValue(getSlot(), clipboard, true);
        if(!pasted)
            Log.LOGGER.error(strings[6]);
        return pasted;
    }
}
