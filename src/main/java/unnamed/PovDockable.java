package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

public class PovDockable extends DockableBase implements ContextListener, Refreshable {
    private static final String EMPTY_TEXT = "";
    private static final String BLANK_TEXT = "";
    private static final String KEY_ONE;
    private static final String KEY_TWO;
    private static final String KEY_THREE;
    private static final String KEY_FOUR;
    @Nullable
    private PovPanel target;
    private SimpleSelectableAction modeAction;
    private boolean modeFlag;
    SimpleSelectableAction colorAction;
    private boolean colorMode;
    private boolean colorEnabled;
    SimpleSelectableAction stateAction;
    private boolean stateFlag;
    SimpleSelectableAction inverseAction;
    private boolean inverseFlag;
    boolean suppressEvents;
    private SimpleButtonAction cycleButtonB;
    private SimpleButtonAction cycleButtonA;
    private Item pendingTarget;
    private String resourceName;
    private static final String[] STRINGS;

    @Override
    @Nullable
    public PovPanel getTarget() {
        return this.target;
    }

    protected boolean hasTarget() {
        return this.getTarget() != null;
    }

    public PovPanel getCurrentTarget() {
        return this.getTarget();
    }

    public PovDockable(@NotNull AppHost host, int index, String resourceName) {
        super(host, new Path(STRINGS[2] + index));
        this.target = null;
        this.modeAction = null;
        this.modeFlag = false;
        this.colorAction = null;
        this.colorMode = false;
        this.colorEnabled = false;
        this.stateAction = null;
        this.stateFlag = false;
        this.inverseAction = null;
        this.inverseFlag = true;
        this.suppressEvents = false;
        this.resourceName = resourceName;
        this.setLayout(new BorderLayout());
        this.updateTitleIcon();
        DefaultDockActionSource source = this.createActionSource();
        this.addActions3(source);
        this.setActionOffers(source);
        this.setTarget(new PovPanel());
    }

    private void addActions3(DefaultDockActionSource target) {
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            return;
        }
        this.addInverseAction(target);
        this.addStateAction(target);
        this.addColorAction(target);
        this.addModeAction(target);
        this.addRefreshButton(target);
        this.addDetailButton(target);
        this.addButtonAction(target);
        this.addCycleButtons(target);
    }

    @Override
    protected final DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT), new DockAction[0]);
    }

    public void detachTarget() {
        if (!this.hasTarget()) {
            Log.logger.error(STRINGS[26]);
        } else {
            this.pendingTarget = this.getTarget().getItem();
            this.getTarget().setItem(null);
        }
        this.refreshOnEdt();
    }

    public void setTarget(@Nullable PovPanel panel) {
        if (this.hasTarget()) {
            this.getTarget().detach(this);
        }
        if (panel != null) {
            panel.attach(this);
            this.add(panel);
        }
        this.target = panel;
        this.updateTitle();
        this.updateColorState();
        this.updateDcState();
        this.updateInverseState();
        this.refreshActions();
    }

    public void updateTitle() {
        String originalTitle;
        if (!this.hasTarget()) {
            this.setTitleText(EMPTY_TEXT);
            return;
        }
        Item target = this.getTarget().getItem();
        if (target == null) {
            originalTitle = this.getTarget().getDisplayName() + STRINGS[3] + BLANK_TEXT;
            this.setTitleText(originalTitle);
            return;
        }
        String label = "";
        DataFile format = target.getDocument().getFormat();
        String fileName = target.getName();
        String title = format.getName() + STRINGS[21] + fileName;
        if (Application.isTracing()) {
            label = Application.wrap((Object)target).getLabel();
            title = label + STRINGS[23] + title;
        }
        title = this.getTarget().getDisplayName() + STRINGS[3] + title;
        Object displayName = target.getProperty(DocumentKey.DISPLAY_NAME);
        if (displayName != null) {
            title = title + STRINGS[36] + displayName + EMPTY_TEXT;
        }
        originalTitle = this.getTarget().isReadOnly() ? "" : "";
        this.setTitleText(title + " " + originalTitle);
    }

    private void performActionOne() {
        if (this.hasTarget()) {
            this.getTarget().stepBack();
        }
    }

    private void performActionTwo() {
        if (this.hasTarget()) {
            this.getTarget().stepForward();
        }
    }

    public void updateColorState() {
        PovPanel target = this.getTarget();
        Item selected = target != null ? target.getItem() : null;
        if (selected == null) {
            return;
        }
        this.suppressEvents = true;
        this.colorEnabled = selected.hasFlag(ImageTileLayer.DEFAULT);
        if (!this.colorEnabled) {
            if (this.colorAction != null) {
                this.colorAction.setEnabled(false);
            }
            this.colorMode = false;
        } else {
            if (this.colorAction != null) {
                this.colorAction.setEnabled(true);
            }
            this.colorMode = target.getState().getColorMode() == ColorMode.COLOR;
        }
        this.suppressEvents = false;
    }

    public void updateDcState() {
        boolean animating = this.getTarget().isAnimating();
        this.suppressEvents = true;
        this.stateFlag = animating ? true : false;
        this.suppressEvents = false;
    }

    public void updateInverseState() {
        if (this.inverseAction != null) {
            this.suppressEvents = true;
            this.inverseFlag = this.getTarget().isInteractive() ? false : true;
            this.suppressEvents = false;
        }
    }

    public void refreshActions() {
        try {
            this.suppressEvents = true;
            if (!Feature.TOUCH_SCREEN.isEnabled()) {
                this.modeAction.setSelected(this.modeFlag);
                this.colorAction.setSelected(this.colorMode);
                boolean disabled = !this.getTarget().isAvailable();
                this.modeAction.setEnabled(disabled);
                this.colorAction.setEnabled(disabled && this.colorEnabled);
                this.inverseAction.setSelected(!this.inverseFlag);
                this.stateAction.setSelected(this.stateFlag);
            }
            this.updateTitle();
        }
        catch (Exception ex) {
            Log.logger.error(ex.getStackTrace());
        }
        this.suppressEvents = false;
    }

    private void addCycleButtons(DefaultDockActionSource target) {
        this.cycleButtonA = ButtonFactory.create(target, STRINGS[31], STRINGS[19], 18, _a -> this.performActionOne());
        this.cycleButtonB = ButtonFactory.create(target, STRINGS[8], STRINGS[18], 18, _a -> this.performActionTwo());
    }

    private void addRefreshButton(DefaultDockActionSource target) {
        ButtonFactory.create(target, STRINGS[33], STRINGS[28], 18, _a -> this.getTarget().refresh());
    }

    private void addDetailButton(DefaultDockActionSource target) {
        PropertyMap properties = this.getLayout().getProperties();
        ButtonFactory.create(target, properties.get((Object)STRINGS[6], STRINGS[13]), STRINGS[12], 18, _a -> this.openTarget());
    }

    private void openTarget() {
        PovPanel target = this.getTarget();
        Item item = target != null ? target.getItem() : null;
        if (item != null) {
            this.getLayout().fire(item, true, true);
        }
    }

    private void addModeAction(DefaultDockActionSource target) {
        this.modeAction = new SimpleSelectableAction.Check();
        this.modeAction.setText(Messages2.get(STRINGS[5]));
        this.modeAction.setIcon(IconLoader.loadIconFromParts(STRINGS[7], STRINGS[17], 18));
        this.modeAction.setSelectedIcon(IconLoader.loadIconFromParts(STRINGS[7], STRINGS[22], 18));
        this.suppressEvents = true;
        this.modeAction.setSelected(false);
        this.suppressEvents = false;
        this.modeAction.addSelectableListener((a, _e) -> {
            if (!this.suppressEvents) {
                this.setMode(this.modeAction.isSelected());
            }
        });
        target.add((DockAction)this.modeAction);
    }

    public void setMode(boolean on) {
        if (this.getTarget().isAvailable()) {
            this.refreshActions();
        } else {
            ImageTileLayer newState;
            this.modeFlag = on;
            ImageTileLayer instruction = this.getTarget().getState();
            if (this.modeFlag == instruction.isFlagged()) {
                newState = instruction;
            } else {
                newState = instruction.opposite();
            }
            this.refreshActions();
            this.getTarget().setState(newState);
        }
    }

    public void toggleMode() {
        this.setMode(this.modeFlag ^ true);
    }

    private void addColorAction(DefaultDockActionSource target) {
        this.colorAction = new SimpleSelectableAction.Check();
        this.colorAction.setText(Messages2.get(STRINGS[32]));
        this.colorAction.setIcon(IconLoader.loadIconFromParts(STRINGS[7], STRINGS[29], 18));
        this.colorAction.setSelectedIcon(IconLoader.loadIconFromParts(STRINGS[7], STRINGS[20], 18));
        this.colorAction.addSelectableListener(new ColorToggleListener(this));
        target.add((DockAction)this.colorAction);
    }

    public void setColorMode(boolean on) {
        if (this.getTarget().isAvailable()) {
            this.refreshActions();
        } else {
            this.colorMode = on;
            ImageTileLayer current = this.getTarget().getState();
            ImageTileLayer newState = null;
            if (current == null) {
                Log.logger.error(STRINGS[35]);
                current = ImageTileLayer.DEFAULT;
            }
            newState = current.next();
            this.refreshActions();
            if (newState != null) {
                this.getTarget().setState(newState);
            }
        }
    }

    public void toggleColorMode() {
        this.setColorMode(this.colorMode);
    }

    private void addStateAction(DefaultDockActionSource target) {
        this.stateAction = new SimpleSelectableAction.Check();
        this.stateAction.setText(Messages2.get(STRINGS[10]));
        this.stateAction.setIcon(IconLoader.loadIconFromParts(STRINGS[7], STRINGS[16], 18));
        this.stateAction.setSelectedIcon(IconLoader.loadIconFromParts(STRINGS[7], STRINGS[37], 18));
        this.stateAction.addSelectableListener(new StateToggleListener(this));
        target.add((DockAction)this.stateAction);
    }

    public void setState(boolean used) {
        this.getTarget().setLocked(used);
        this.refreshActions();
    }

    public void toggleState() {
        this.setState(this.stateFlag ^ true);
    }

    private void addInverseAction(DefaultDockActionSource target) {
        this.inverseAction = new SimpleSelectableAction.Check();
        this.inverseAction.setText(Messages2.get(STRINGS[27]));
        this.inverseAction.setIcon(IconLoader.loadIconFromParts(STRINGS[34], STRINGS[24], 18));
        this.inverseAction.setSelectedIcon(IconLoader.loadIconFromParts(STRINGS[7], STRINGS[4], 18));
        this.inverseAction.addSelectableListener(new InverseToggleListener(this));
        target.add((DockAction)this.inverseAction);
    }

    private void addButtonAction(DefaultDockActionSource target) {
        SimpleButtonAction action = new SimpleButtonAction();
        action.setText(Messages2.get(STRINGS[38]));
        action.setIcon(IconLoader.loadIconFromParts(STRINGS[7], STRINGS[9], 18));
        action.addActionListener(e -> {
            AnnotationDialog dialog = new AnnotationDialog(this.getLayout().getOwnerWindow(), this.getTarget(), this.getLayout());
            dialog.setVisible(true);
        });
        target.add((DockAction)action);
    }

    public void setInverse(boolean invert) {
        this.inverseFlag = invert;
        this.getTarget().setInteractive(!this.inverseFlag);
        this.refreshActions();
    }

    public void toggleInverse() {
        this.setInverse(this.inverseFlag ^ true);
    }

    @Override
    public synchronized void hide2() {
        super.hide2();
        if (this.hasTarget() && this.getTarget().isDirty()) {
            this.getTarget().setDirty(false);
            this.getTarget().flush();
        }
    }

    @Override
    public void show2() {
        this.showWindow(true);
    }

    public synchronized boolean showWindow(boolean revoke) {
        Item assign = this.pendingTarget;
        if (assign == null && revoke) {
            assign = Application.getCurrent().find(true);
            if (assign == null) {
                Log.logger.error(STRINGS[39]);
                return false;
            }
            Log.logger.warn(STRINGS[25] + assign.getName());
        }
        super.show2();
        this.getTarget().setDirty(true);
        this.getDockParent().setFrontDockable(this);
        this.getLayout().fire(ActionKind.SHOW_POV_WINDOW, this);
        if (revoke) {
            this.getTarget().setItem(assign);
        }
        return true;
    }

    @Override
    public void handle(EventContext ep) {
        String forwardLabel = Messages2.get(STRINGS[14]);
        String originalLabel1 = Messages2.get(STRINGS[1]);
        switch (ep.getType()) {
            case EVT_TYPE_HISTORY_CHANGE: {
                String[] options = this.getTarget().getBackEntries();
                if (options.length == 0) {
                    this.cycleButtonA.setEnabled(false);
                    this.cycleButtonA.setText(originalLabel1);
                    this.cycleButtonA.setTooltip(null);
                } else {
                    this.cycleButtonA.setEnabled(true);
                    this.cycleButtonA.setText(originalLabel1 + STRINGS[40] + options[0]);
                    this.cycleButtonA.setTooltip(originalLabel1 + STRINGS[3] + options[0]);
                }
                String[] forwardOptions = this.getTarget().getForwardEntries();
                if (forwardOptions.length == 0) {
                    this.cycleButtonB.setEnabled(false);
                    this.cycleButtonB.setText(forwardLabel);
                    this.cycleButtonB.setTooltip(null);
                } else {
                    this.cycleButtonB.setEnabled(true);
                    this.cycleButtonB.setText(forwardLabel + STRINGS[3] + forwardOptions[0]);
                    this.cycleButtonB.setTooltip(forwardLabel + STRINGS[3] + forwardOptions[0]);
                }
                break;
            }
            case EVT_TYPE_IMAGE_OK:
            case EVT_TYPE_FINISHED: {
                this.updateInverseState();
                this.updateColorState();
                this.updateDcState();
                this.refreshActions();
            }
        }
    }

    public boolean loadState(Element source, TaskWorker io) {
        PovPanel target = this.getTarget();
        if (target == null) {
            return false;
        }
        target.loadFromXml(source, io);
        this.updateTitle();
        this.updateColorState();
        this.updateDcState();
        this.updateInverseState();
        if (target.isDirty()) {
            this.showWindow(false);
            return true;
        }
        this.refreshOnEdt();
        return true;
    }

    private void refreshOnEdt() {
        try {
            if (SwingUtilities.isEventDispatchThread()) {
                this.hide2();
                return;
            }
            SwingUtilities.invokeAndWait(() -> this.hide2());
        }
        catch (InvocationTargetException e) {
            Log.logger.error(e.toString());
        }
        catch (InterruptedException e) {
            Log.logger.error(e.toString());
            Thread.currentThread().interrupt();
        }
    }

    public String getTargetLabel() {
        PovPanel panel = this.getTarget();
        if (panel == null || panel.getItem() == null) {
            return EMPTY_TEXT;
        }
        return STRINGS[15] + panel.getItem().getName() + EMPTY_TEXT;
    }

    @Override
    protected java.nio.file.Path getIconPath() {
        Object value = this.getLayout().getProperties().lookup(this.getResourceKey() + STRINGS[0]);
        if (value == null) {
            return null;
        }
        return Paths.get(value.toString(), new String[0]);
    }

    private String getResourceKey() {
        return this.resourceName;
    }

    @Override
    public Component getComponent2() {
        return this.getCurrentTarget();
    }

    static {
        String[] array = new String[41];
        int count = 0;
        // decodes two packed blocks of length-prefixed chunks, the first with key 84, the second with key 96
        String packed = "~_e'N\004\022We#\003 Yp\002j\026\015>Wp!G%z9Yh\027O*\010\037@c:V-k'\015 Yp\014E0o9ZR-X0\0059Ui&S\007\026Yt?A6j\0101Xh'T%z5\004\034Ye#\011 YpfS0o$S\0169Ui&Ska ShfP*i\015\037Fc&\0000f5\026o<E)\007\026Yt?A6j\006\031Bc%\032d\011<Ye#\u007f+~5X\014?@c:V-k'ii.F\0219Ui&Skh?Dq)R   Xa\0169Ui&Skl1UmfP*i\0053Yj'R";
        int packedLength = packed.length();
        char chunkLength = '\u0005';
        int pos = -1;
        int key = 84;
        boolean secondBlock = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 4;
                        break;
                    }
                    case 1: {
                        mask = 98;
                        break;
                    }
                    case 2: {
                        mask = 82;
                        break;
                    }
                    case 3: {
                        mask = 28;
                        break;
                    }
                    case 4: {
                        mask = 116;
                        break;
                    }
                    case 5: {
                        mask = 16;
                        break;
                    }
                    default: {
                        mask = 90;
                        break;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            array[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            packed = "^\"\010\013tW\016b\031_\023\001D\016\012cD\025s\021N\015m\\#{\026\\(*m\022\025`\025WDe[\012q\036\026DqZ\023c\031T\003\"F\024qPY\021p@\031z\004\032\015vW\0214 0jW\\c\031T\000mE\\|\021IDl]\\b\031_\023\"F\0234\024_\020cQ\024\012\"kJ\031pPL\015gE\021\015a]\022g_H\001d@\031g\030\024\024lU\004\003pS\005\012\024mDRc\031T\000mE\004&cQ\027\006'm^\023a\002\0076gT\016q\003R\005\015a]\022g00jW\\b\031_\023\"Z\035gPT\013\"^\035m\025H^\"F\024qPS\011cU\0314\031N\027g^\0324\031IDqZ\023c\036\003D/\022\004\010mQ\027\010%l\\\023`\021N\001\0300jW\016qPS\027\"\\\0234\031N\001o\022\010{PI\014mE\002^\"";
            packedLength = packed.length();
            chunkLength = '\u0002';
            pos = -1;
            key = 96;
        }
        STRINGS = array;
        KEY_FOUR = array[30];
        KEY_TWO = array[19];
        KEY_THREE = array[11];
        KEY_ONE = array[18];
    }
}
