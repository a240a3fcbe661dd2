package unnamed;

import annotations.Nullable;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import javax.swing.RowFilter;
import javax.swing.table.TableRowSorter;

import org.jdesktop.swingx.JXTable;

/**
 * Single point of entry for validation operations.
 */
public class ValidationEnvironment {

    public static final int ACTION_RESTORE = 1;
    public static final int ACTION_UPDATE = 2;
    public static final int ACTION_IGNORE = 3;

    static IconLoader helper;
    // singleton stuff
    private static ValidationEnvironment instance;
    List<ValidationRecord>  items = new CopyOnWriteArrayList<>();
    private ImportDialog    dialog;
    /**
    *
    * Model for Table Items.
    */
    private final RecordTableModel model = new RecordTableModel(items);
    public JXTable table = new JXTable(model);
    public  RecordState status;
    public TableRowSorter<RecordTableModel> sorter = new TableRowSorter<>(model);
    public static final String reportName;

    /**
    *
    * Weak listener references per record.
    */
    private final Map<ValidationRecord, List<WeakReference<ModelChangeEvent>>> listeners = new HashMap<>();
    RecordValidator rules;
    private Application app;
    private Application controller;
    /**
     * Base filter, always applied to the table rows.
     */
    final RowFilter<RecordTableModel, Object> baseFilter = new StatusRowFilter(this);
    private static boolean testMode;
    /**
      * Messages decoded in the static initializer.
      */
     private static final String[] messages;
     public static void setTestMode(boolean enabled) {
         testMode = enabled;
     }
     public static boolean isTestMode() {
         return testMode;
     }
     public static boolean isNotTestMode () {
         return (!ValidationEnvironment.isTestMode());
     }
    static {

        // Messages
        String[] decoded = new String[41];
        int count = 0;
        String data = "~\0011S\033iCC\021,U)n\0311^\034o\014Z\0126D\026;XE\035\u007fC\012uOE\0120^\032hMY\0210^SiI]\027-DI;\007v>6\\\026hq\001$\022}\0120Z\026xX\015\0366\\\026h\014B\0263I\032n\0311^\034o\014I\0353U\007~\014Y\020:\020\020t\\TX0VS\001Q\021v+&^\020s^B\0266C\022oEB\026\002\034l\010/\\\012rBJX+X\026;_Y\031+UStJ\015\031\u007fV\032wI\015d\025/_\001o\014K\0273T\026i(n\0311^\034o\014_\035>TSoDHX,I\035xD_\0271Y\000zXD\0271\020\001~\\B\012+\012S\032^\0011S\033iCC\021,Q\007rCCU-U\003t^YV+H\007\011vW\003l.5\006\004\\\004y\0212U\033k\0213U\000;CKX+X\026;E@\0100B\007;JB\024;U\001!\007v>6\\\026hq\037}\031+XzHXL\014:9!~ZD\035(9>tHD\0366U\027\022\u007fD\002:)VH\"\020\000sM_\035;\020\025r@H\013\u007fG\022rX\015\0360BSbCX\012\u007fF\022wEI\031+Y\034u#l\034;U\027;XBX+X\026;E@\0100B\007;JB\024;U\001<_\015\0246C\007!\0142\015\021,\020\035tX\015\0246^\030~H\015\0140\020\007sI\015\010-_\031~OYC\u007fY\007;E^X1_\007;ZL\0246T\022oII";
        int dataLength = data.length();
        char chunkLength = '\u000b';
        setTestMode(false);
        int index = -1;
        int key = 43;
        boolean lastData = false;
        while (true) {
            char[] chars = data.substring(++index, index + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 6;
                        break;
                    case 1:
                        mask = 83;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 27;
                        break;
                    case 4:
                        mask = 88;
                        break;
                    case 5:
                        mask = 48;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (lastData) {
                break;
            }
            // the second data string is decoded with another key
            data = "I\0273QJ2\005\001Q\005u>2W-\012x\0320Z\024y[G\0242\001'\003r>x\022~\0113Y\025{[\016\0355_\025k\017A\0250J\002pS\013o\013,_\031{NZ\0223]3UK!\023\026qCK\010|\\\0268[F\036|Z\035h@\\\017|U\037tKK\011|R\002}\017@\024(\023\003aAM\023.\\\036q\\K\037\005u>2W-\011z\0239\023\026qCK[\015g\026,\\\002l\017H\0240W\025j\016m\0322]\037l\017J\0360V\004}\017\032]\0022P\030j@@\022/R\004q@@V.V\000w]ZU(K\004\002\002[\003p'\015\017g\025?_\005|J\016\022;]\037jJJ\010x\0320Z\024y[K\012]\024)A\023}iG\0279\021u(%]\023p]A\0255@\021lFA\025\001\002\024[";
            dataLength = data.length();
            chunkLength = '\u0009';
            index = -1;
            key = 40;
            lastData = true;
        }

        messages = decoded;
        reportName = messages[11];
        helper = new IconLoader();
    }
    /**
     * Constructs the environment.
     */
    private ValidationEnvironment(){
        table.addMouseListener(new HeaderMouseListener(this));
        table.setRowSorter(sorter);
        StatusCellRenderer r1 = new StatusCellRenderer();
        table.
            getColumnModel().
            getColumn(RecordTableColumn.stateColumn.getIndex()).
            setCellRenderer(r1);
        FileNameCellRenderer r2 = new FileNameCellRenderer();
        table.
            getColumnModel().
            getColumn(RecordTableColumn.fileNameColumn.getIndex()).
            setCellRenderer(r2);
        app = Application.getInstance();
    }

    /**
     * Edit item.
     */
    public void editItem(ValidationRecord r) {
    	new SaveDialog(app.getFrame(), app, app, r,true).open();
    }

    /**
     * Deletes the specified file.
     * @param r {@link ValidationRecord} Item to process
     */
    public void deleteFile(ValidationRecord r) {
        try {
            Files.delete(Paths.get(r.getPathString()));
        } catch (IOException ex) {
            if (Log.logger != null) {
                Log.logger.error(messages[32] + r.getPathString()+ "\n" + ex.toString());
            }
        }
    }

    public void recreateCopy(ValidationRecord validable) {
        Environment mapworkEnvironment = app.getEnvironment();
        Environment validationEnvironment = validable.getEnvironment();
        if (validationEnvironment == null) return;
        ArchiveSource source = validationEnvironment.getArchiveSource();
        if (source == null) { return;}
        if (source.getRow() == null || source.getExporter() == null) { return;}
        // Lock the source
        source.setLocked(true);
        ArchiveSource copy = null;
        // Do the copy
        ResultStatus status = validable.getResult();
        Row row = source.getRow();
        if(status==null) {
            copy=ArchiveSource.create(row.getGroup(NodeKind.Subscriptions), validable.getPathString());
            
        }else {
            copy=ArchiveSource.create(row.getGroup(NodeKind.ValidationProcess), validable.getPathString());
        }
        // reset flags before recreating
        validable.setSelected(false);
        // delete current copy
        try {
            Files.delete(validable.getPath());
        } catch (IOException ex) {
            if (Log.logger != null) {
                Log.logger.error(messages[5] + validable.getPathString()+ "\n" + ex.toString());
            }
        }
        
        copy.setLocked(true);
        // export the copy through the source's exporter
        if(!copy.getChanges().isEmpty())
        	source.getExporter().export(copy.getModel(), mapworkEnvironment, true);
        
    }
    /**
     * Return item that is put at position 'row'.
     *
     * @param row int
     * @return Item
     */
    public ValidationRecord getItemAtRow(int row) {
        int r = sorter.convertRowIndexToModel(row);
        return items.get(r);
    }
    /**
     * Replaces the current items with the given list.
     *
     * @param itemList {@link List}
     */
    public void setItems(List<ValidationRecord> itemList, Application ac) {
        controller = ac;
        rules = RecordValidator.forProfile(Application.getSettings());
        items.clear();
        if (!CollectionUtil.isEmpty(itemList)) {
            for (ValidationRecord r : itemList) {

                addItem(r);
            }
        }
        dialog = new ImportDialog(ApplicationContext.getInstance(), app);
    }


    public void showWarnings() {

        refreshItems(false);
        List<ValidationRecord> invalid = new ArrayList<>();
        int unknown = 0;
        for (ValidationRecord r : items) {
            // skip validated records
            if (r.isValidated() && isNotTestMode()) {
                continue;
            }
            RecordValidator rules = this.rules;

            if (r.getResult() != null) {
                if (r.getResult() != ResultStatus.PENDING || rules == null || !rules.accepts(r) || !rules.isStrict()) {
                    continue;
                }
                invalid.add(r);
                if (isNotTestMode()) {
                    continue;
                }
            }
            unknown++;
        }
        ProfileStore stores = Application.getSettings();
        if (unknown > 0) {

        	final ElementFactory p = app.getFactory();
            ItemPanel coded = new ItemPanel(p);
            coded.setLabel(messages[31]);
            coded.setText2(MessageFormat.format(messages[28], unknown));
            coded.setButtonText(messages[0]);
            coded.addActionListener((ActionEvent e) -> showDialog());
            
            p.wrapElement(coded);
        }
        if (invalid.size() > 0) {

            final ElementFactory win = app.getFactory();
            ItemPanel invalidEnv = new ItemPanel(win);
            invalidEnv.setLabel(messages[22]);
            invalidEnv.setText2(MessageFormat.format(messages[17], invalid.size()));
            invalidEnv.setButtonText(messages[37]);
            ProfileStore finalStores1 = stores;

            invalidEnv.addActionListener((ActionEvent evt) -> {
                for (ValidationRecord r : invalid) {
                    if (r.getResult() == ResultStatus.PENDING) {
                        RecordValidator.forProfile(finalStores1).askForValidation(r);
                    }
                    win.attachElement(invalidEnv);
                }
            });
            win.wrapElement(invalidEnv);
        }
    }


    /**
     * Scans all available files and re-sets current state
     */
    public void refreshItems(boolean recalculate) {
        for (ValidationRecord r : items) {
            Environment env = r.getEnvironment();
            if (env != null && ItemMapper.lookup(env) == null) {
                ArchiveSource mapwork = env.getArchiveSource();
                if (mapwork != null) {
                    mapwork.
                        getProperties().
                        setValue(messages[38], (Object) r.getPath().toString());
                }

            }
        }
        if (recalculate) processAll();
        scanFileSystem();
        ImportDialog d = getDialog();
        if (d != null && d.isVisible()) {
            d.performImport();
        }
        countByStatus(false);
    }

    /**
     * Applies the current state of every visible item.
     *
     * @return {@link CompletableFuture}
     */
    public CompletableFuture<Boolean> processAll() {
        final List<CompletableFuture<Void>> futures = new LinkedList<>();
        final AtomicBoolean success = new AtomicBoolean(true);
        for (int ci = getItemCount() - 1; ci >= 0; ci--) {
            ValidationRecord r = getItem(ci);
            int index = sorter.convertRowIndexToView(ci);
            if (index > -1) {
                Log.logger.debug(messages[8]);
                futures.
                    add(
                        applyStatus(r, r.getState()).
                            thenAccept(
                                b -> {
                                    if (!b) {
                                        success.set(false);
                                    }
                                }
                            )
                    );
            }
        }
        refreshTable();
        return CompletableFuture.
            allOf(futures.toArray(new CompletableFuture[0])).
            thenApply(v -> success.get());
    }

    /**
     * Remove all files flagged as {@link RecordState} DELETED and writes the report.
     */
    public void clearDeletedItems() {

        for (int ci = getItemCount() - 1; ci >= 0; ci--) {
            ValidationRecord r = getItem(ci);
            if (r.getState() == RecordState.DELETED) {
                removeItemAt(ci);
            }
        }
        SyncFolder p = Application.getInstance().getProject();
        Path dir = controller.getProjectPath(p, false);
        Path f = dir.resolve(messages[33]);
        boolean colorful = false;
        boolean includeModifiedMapwork = false;
        String service = "";
        if (dialog != null) {

            colorful = dialog.isUseDefaultName();
            includeModifiedMapwork = dialog.isIncludeIgnored();
            service = dialog.getPath();
        }
        writeReport(f, service, includeModifiedMapwork, colorful);
    }

    /**
     * Create info file with summary of verification execution.
     *
     * @param f     {@link Path} to the storage place.
     */
    private void writeReport(Path f, String gstr, boolean excludeErrors, boolean removeDeleted) {
        try {
            // recreate file just to ensure clean content.
            try (FileWriter writer = new FileWriter(f.toFile())) {
                PrintWriter w = new PrintWriter(writer);

                String BR = messages[3];
                w.println(messages[7]);
                w.println(messages[27] + BR + controller.getName());
                Calendar cal = Calendar.getInstance();
                w.println(messages[13] +BR + cal.getTimeInMillis());
                w.println(messages[9] + BR + gstr);
                w.println(messages[36] + BR + excludeErrors);
                w.println(messages[25] + BR + removeDeleted);
                w.println(messages[15]);
                w.println(messages[16]);

                int max = getItemCount();
                for (int ci = 0; ci < max; ci++) {

                    ValidationRecord r = getItem(ci);
                    if (r.getState() != RecordState.DELETED) {
                        w.println(r.toReportLine(BR));
                    }
                }

                w.println(messages[21]);
            }
        } catch (IOException ex) {
            Log.logger.error(messages[1] + Log.stackTraceOf(ex));
        }

    }

    /**
     * Utility method that returns the global instance of this environment.
     *
     * @return {@link ValidationEnvironment}
     */
    public static ValidationEnvironment getInstance() {
        if(instance==null){
            synchronized (ValidationEnvironment.class) {
                if (instance == null) {
                    instance = new ValidationEnvironment();
                }
            }
        }
        return instance;
    }

    /**
     * Hides the specified column.
     *
     * @param index int SelectionEntry index.
     */
    public void hideColumn(int index) {
        if (model == null) {
            return;
        }
        table.getColumnModel().getColumn(index).setPreferredWidth(0);
        table.getColumnModel().getColumn(index).setMinWidth(0);
        table.getColumnModel().getColumn(index).setMaxWidth(0);
    }

    /**
     * Forces a general refresh of the table view data model.
     */
    public void refreshTable() {
        if (model == null) {
            return;
        }
        model.refresh();
    }

    /**
     * Adds the specified item to current internal state.
     *
     * @param r Item to add.
     */
    public void addItem(ValidationRecord r) {
        int insertedIndex = items.size();
        int updatedIndex = insertedIndex;
        boolean updated =false;
        if (items.contains(r)) {
            updated = true;
            ValidationRecord old = findItem(r.getPath());
            updatedIndex = items.indexOf(old);
            items.remove(old);
        }

        Log.logger.info(messages[18] + r.getPathString());

        if (r.isValid() && !items.contains(r)) {
            items.add(r);
            if (model != null) {
                if (!updated) {
                    model.fireTableRowsInserted(insertedIndex, insertedIndex);
                    if (isNotTestMode()) {
                        return;
                    }
                }
                model.fireTableRowsUpdated(updatedIndex, updatedIndex);
            }
        }
    }

    /**
     * Return item with the same path as the one specified.
     *
     * @param fd {@link Path}
     * @return {@link ValidationRecord}
     */
    public @Nullable ValidationRecord findItem(Path fd) {
        for (ValidationRecord r : items) {
            if (r.getPath().equals(fd)) {
                return r;
            }
        }
        return null;
    }
    /**
     * Returns a file by the specified path string..
     *
     * @param absPath Absolute path to a file.
     * @return {@link ValidationRecord}.
     */
    @Deprecated
    public ValidationRecord findItem(String absPath) {
        Path p = Paths.get(absPath).toAbsolutePath();
        return findItem(p);
    }

    public ValidationRecord getItem(int index) {
        return items.get(index);
    }

    /**
     * Returns number of loaded items.
     *
     * @return int Item count.
     */
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears the internal collection of items and notifies table view model.
     */
    public void clearItems() {
        int currentSize = items.size();
        items.clear();
        model.fireTableRowsDeleted(0, currentSize);
    }

    /**
     * Applies specified filter to the table model.
     * <p>
     * ViewOverlay conditions use a RegEx Pattern object.
     *
     * @param originFilter String path to the origin of the file
     * @param nameFilter   ViewOverlay on the file name.
     */
    public void applyFilter(String originFilter, String nameFilter, boolean includeMapworkErrors) {
        final List<RowFilter<RecordTableModel, Object>> filters = new ArrayList<>(3);
        RowFilter<RecordTableModel, Object> originTableFilter = null;
        RowFilter<RecordTableModel, Object> nameTableFilter = null;

        String t;
        if (!originFilter.equals("")) {
            t = messages[26] + originFilter + messages[6] + originFilter + messages[12];
            originTableFilter =
                RowFilter.regexFilter(Pattern.compile(t, Pattern.CASE_INSENSITIVE).toString(), RecordTableColumn.originColumn.getIndex());
        }
        if (!nameFilter.equals("")) {
            String p = includeMapworkErrors && isNotTestMode()? nameFilter: messages[35] + nameFilter + messages[24];
            nameTableFilter =
                RowFilter.regexFilter(p, RecordTableColumn.nameColumn.getIndex());
        }
        if (originTableFilter != null) {
            filters.add(originTableFilter);
        }
        if (nameTableFilter != null) {
            filters.add(nameTableFilter);
        }

        filters.add(baseFilter);
        RowFilter<RecordTableModel, Object> filter =
            RowFilter.andFilter(filters);
        sorter.setRowFilter(filter);
    }

    /**
     * This sets for all files on the collection the property affecting their
     * visibility in the table view.
     */
    public void updateVisibility() {
        for (int i=0; i<items.size();i++) {
            items.get(i).setFilteredOut(sorter.convertRowIndexToView(i)==-1);
        }
    }

    /**
     * Removes an item by index.
     *
     * @param index The index
     */
    public void removeItemAt(int index) {
        if (index < items.size()) {
            items.remove(index);
            model.fireTableRowsDeleted(index, index);
        }
    }
    /**
     * Removes the item from the collection.
     *
     * @param r ValidationRecord
     */
    public void removeItem(ValidationRecord r) {
        if (items.contains(r)) {
            removeItemAt(items.indexOf(r));
        }
    }

    public ImportDialog getDialog() {
        return dialog;
    }

    public void setDialog(ImportDialog dialog) {
        this.dialog = dialog;
    }

    public int[] countByStatus(boolean includeMapworkErrors) {
        int[] result = new int[RecordState.values().length];
        for (ValidationRecord r: items) {
            if (r.isExcluded()) {
                continue;
            }
            RecordState s = r.getState();
            result[s.getIndex()] += 1;
            if (!includeMapworkErrors) continue;
            // in test mode the cases fall through to the last one
            switch (s) {
                case NEW: {
                    r.setSelected(true);
                    if (isNotTestMode())
                        break;
                }
                case OUTDATED: {
                    r.setSelected(true);
                    if (isNotTestMode())
                        break;
                }
                case UP_TO_DATE: {
                    r.setSelected(false);
                    if (isNotTestMode())
                        break;
                }
                case UNDEFINED: {
                    r.setSelected(false);
                    if (isNotTestMode())
                        break;
                }
                case IGNORED: {
                    r.setSelected(false);
                    if (isNotTestMode())
                        break;
                }
                case DELETED: {
                    r.setSelected(false);
                    if (isNotTestMode())
                        break;
                }
                case ERROR: {
                    r.setSelected(false);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Read from report
     *
     * @param path {@link String}
     */
    public static List<ValidationRecord> loadItems(String path) {
        List<ValidationRecord> out = new ArrayList<>();
        File f = new File(path);
        if (!f.exists()) {
            return null;
        }
        String currentCase = messages[23];
        try (BufferedReader r = new BufferedReader(new FileReader(path))) {
            boolean found = false;
            String c = "";
            while (!found) {
                if (c == null) {
                    found = true;
                    if (isNotTestMode()) {
                        continue;
                    }
                }
                String cStep = c.split(currentCase)[0];
                // whether the current line is read as a record before reading on
                boolean readCurrent = false;
                if (cStep.equals(messages[2])) {
                    // record lines follow
                } else if (cStep.equals(messages[39])) {
                    // skip the section up to the line after its end marker
                    while (true) {
                        c = r.readLine();
                        if (c == null || cStep.equals(messages[4])) {
                            break;
                        }
                        cStep = c.split(currentCase)[0];
                    }
                    if (c == null || isNotTestMode()) {
                        continue;
                    }
                    readCurrent = true;
                } else {
                    c = r.readLine();
                    continue;
                }
                while (true) {
                    if (!readCurrent) {
                        c = r.readLine();
                        if (c == null) {
                            break;
                        }
                        if (cStep.equals(messages[29])) {
                            if (!isNotTestMode()) {
                                c = r.readLine();
                            }
                            break;
                        }
                    }
                    readCurrent = false;
                    ValidationRecord current = ValidationRecord.fromReportLine(c);
                    if (current != null) {
                        out.add(current);
                    }
                }
            }

        } catch (Exception ex) {
            Log.logger.error(messages[10] + Log.stackTraceOf(ex));
        }

        return out;
    }
    /**
     * Returns the list of listeners for the specific record.
     *
     * @param r {@link ValidationRecord}
     * @return {@link List} of {@link WeakReference}
     */
    public List<WeakReference<ModelChangeEvent>> getListeners(ValidationRecord r) {
        return listeners.get(r);
    }

    public void addListener(ValidationRecord r, ModelChangeEvent z) {
        List<WeakReference<ModelChangeEvent>> subscribers = listeners.get(r);
        if (subscribers == null) {
            subscribers = new ArrayList<>();
            listeners.put(r, subscribers);
        }
        subscribers.add(new WeakReference<>(z));
    }
    /**
     * Notifies update to the specified file.
     *
     * @param r {@link ValidationRecord}
     */
    public void notifyListeners(ValidationRecord r) {
        if (getListeners(r) == null) {
            return;
        }

        for(WeakReference<ModelChangeEvent> ref: getListeners(r)){
            ModelChangeEvent z = ref.get();
            if(z!=null){
                EventBus.getInstance().post(z);
            }
        }
    }

    public void dumpItems() {
        System.out.println(messages[14]);
        for (ValidationRecord r:items) {

            Log.logger.debug(r.getPath() + messages[40] + r.getResult() + messages[34] + r.getState() + messages[34] + r.getDetails());
        }

    }

    /**
     * Ensures that modifications of the specified path are reflected (or not) in
     * current collection of items.
     * <p>
     * NOTE: this method MAY modify internal collection status (by adding new items
     * or marking existing ones as deleted).
     *
     * @param fileOrDirectory path to synchronize
     */
    ValidationRecord syncItem(Path fileOrDirectory) {

        ValidationRecord validation = null;
        if (fileOrDirectory.toFile().exists()) {
            validation = ItemMapper.readRecord(fileOrDirectory);
        }
        if (validation == null) {
            // mark the item as deleted
            validation = findItem(fileOrDirectory);
            if (validation != null) {

                validation.setState(RecordState.DELETED);
            }
            return validation;
        } else {
            ValidationRecord current = findItem(fileOrDirectory);
            if (current == null) {
                validation.setState(RecordState.NEW);
                validation.setOnFileSystem(true);
                addItem(validation);
                return validation;
            }
            current.setOnFileSystem(true);

            // compare with the previously validated state
            if (current.isValidated()) {
                Date fileDate = validation.getModifiedDate();
                Date itemDate = current.getModifiedDate();
                boolean same = current.getResult() == validation.getResult();
                int compare = fileDate.compareTo(itemDate);
                if (compare == 0 && validation.getResult() != null && same) {
                    current.setState(RecordState.UP_TO_DATE);

                    if (isNotTestMode()) {
                        return current;
                    }
                }
                if (compare > 0 || (validation.getResult() != null && !same)) {
                    // update properties and reset status to force re-validation
                    current.copyFrom(validation);
                    current.setState(RecordState.OUTDATED);

                    if (isNotTestMode()) {
                        return current;
                    }
                }
                current.setState(RecordState.UP_TO_DATE);

                if (isNotTestMode()) {
                    return current;
                }
            }
            current.copyFrom(validation);
            current.setState(RecordState.NEW);

            return current;
        }
    }

    void scanFileSystem() {
        FileNames names = Application.fileNames;
        // first mark all items as not onFileSystem
        for (ValidationRecord r: items) {
            r.setOnFileSystem(false);
        }
        // recruit all filesystem leaves
        Path p = Application.getInstance().getImportPath();
        if (p != null && p.toFile().exists()) {
            TreeCollector collect =
                new TreeCollector(
                    messages[20] + names.getExtension()
                );
            try {
                Files.walkFileTree(p, collect);
            } catch (IOException ex) {
                Log.logger.debug(Log.stackTraceOf(ex));
            }

            for (String s: collect.paths) {
                syncItem(Paths.get(s));
            }
        }
        // lastly, mark as deleted when the corresponding object is not in the file set
        for (ValidationRecord r: items) {
            if (!r.isOnFileSystem()) {
                r.setState(RecordState.DELETED);
            }
        }
        if (getDialog() != null) getDialog().performImport();

    }

    public void showDialog() {
        ImportDialog d = getDialog();
        if (d != null && !d.isVisible()) {
            d.open(app.getFrame());
        }

    }
    /**
     * Returns items that meet the specified requirements.
     * <p>
     * When specifying a value as true the method excludes items with the specified
     * property.
     *
     * @param p                Project
     * @param notCurrent       boolean
     * @param checkErrors      boolean
     * @return {@link List}
     */
    public List<ValidationRecord>
    filterItems(SyncFolder p, boolean notCurrent, boolean checkErrors) {

        List<ValidationRecord> result = new ArrayList<>();
        for (ValidationRecord r:items) {
            if ((r.isDisabled() && isNotTestMode()) ||
                    r.getProject() != p && isNotTestMode() ||
                    (checkErrors && !r.hasErrors() && isNotTestMode()) ||
                    (notCurrent && r.isValidated() && isNotTestMode())
                ) {
                continue;
            }
            result.add(r);
        }

        return result;
    }

    public boolean applyAction(ValidationRecord r, int action) {
        boolean result = false;
        switch (action) {
            case ACTION_IGNORE: {
                r.setDisabled(true);
                r.setState(RecordState.IGNORED);
                r.setSelected(false);
                applyStatus(r, r.getState());
                result = true;
                if (isNotTestMode()) {
                    break;
                }
            }
            // in test mode the ignore action continues with the update below
            case ACTION_RESTORE:
            case ACTION_UPDATE: {
                r.setSelected(true);
                r.setDisabled(false);
                r.
                    setState(
                        (r.getState() == RecordState.IGNORED) ?
                            RecordState.NEW : RecordState.OUTDATED
                    );
                applyStatus(r, r.getState());
                result = true;
                break;
            }
            default: {

            }
        }
        return result;
    }

    /**
     * Updates validation status of specified file.
     *
     * @param r     {@link ValidationRecord}
     * @param state {@link RecordState}
     * @return {@link CompletableFuture}
     */
    public CompletableFuture<Boolean> applyStatus(ValidationRecord r, RecordState state) {
        CompletableFuture<Boolean> result = CompletableFuture.completedFuture(false);
        RecordState newState = null;
        boolean exportNeeded = false;
        boolean doActiveUpdate = false;
        boolean doLocalUpdate = false;
        // evaluate using disabled mark
        newState = r.isDisabled() ? RecordState.IGNORED : state;
        // in test mode the cases fall through
        switch (newState) {
            case NEW:
            case OUTDATED: {
                exportNeeded = true;
                doActiveUpdate = true;
                if (isNotTestMode())
                    break;
            }
            case IGNORED: {
                exportNeeded = true;
                if (isNotTestMode())
                    break;
            }
            case DELETED: {
                exportNeeded = true;
                doLocalUpdate = true;
                break;
            }
            default: {
            }
        }

        if (exportNeeded) {
            ItemMapper.writeRecord(r, r.getPathString(), true);
        }

        if (doLocalUpdate) {
            removeItem(r);
        }

        if (doActiveUpdate) {
            r.reload();
            
            if(r.getLinkedEnvironment() == null) {
            	
                Log.logger.warn(messages[30] + r.getPathString()+ messages[19]);
                return CompletableFuture.completedFuture(false);
            	
            }
            result = ItemMapper.validate(ItemMapper.getSource(r), r, app);
        }

        return result;
    }
}
