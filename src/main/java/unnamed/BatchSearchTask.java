package unnamed;

import org.jogamp.vecmath.Point3d;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

public class BatchSearchTask extends TaskWorker {

    private ElementFactory factory;
    private ProgressReporter jobHandle;

    private BaseFolder dataSource;

    private List<Pair<Point3d, BaseFolder>> pairs;
    private boolean[] skipped;
    private boolean[] failed;
    private boolean addExclusions;
    private boolean keepLinks;
    private boolean stopOnError;
    private boolean useMask;
    private boolean storeResults;
    private boolean verbose;
    private boolean reverse;

    private int maxModels;

    private double tolerance = 0.05;
    private double ratio = 0.8;

    private List<SelectionEntry> modelResults;
    private List<SelectionEntry> excludedItems;

    public List<SelectionEntry> getExcludedItems() {
        return this.excludedItems;
    }

    private static final String[] messages;

    public BatchSearchTask(BaseFolder dataSource,
                           List<Pair<Point3d, BaseFolder>> pairs,
                           List<SelectionEntry> exclusionSet,
                           boolean reverse,
                           int maxModels,
                           boolean addExclusions,
                           boolean keepLinks,
                           boolean stopOnError,
                           boolean useMask,
                           boolean storeResults,
                           boolean verbose,
                           double tolF,
                           double error,
                           TaskProgressPanel container) {

        super(container);
        this.dataSource = dataSource;

        if (EventBus.getInstance() != null) {
            this.factory = EventBus.getInstance().getElementFactory();
        }

        this.pairs = new ArrayList<>();
        this.pairs.addAll(pairs);
        this.excludedItems = new ArrayList<>();
        this.excludedItems.addAll(exclusionSet);

        this.skipped = new boolean[pairs.size()];
        this.failed = new boolean[pairs.size()];

        this.modelResults = new ArrayList<>();

        this.reverse = reverse;
        this.maxModels = maxModels;

        this.addExclusions = addExclusions;
        this.keepLinks = keepLinks;
        this.stopOnError = stopOnError;
        this.useMask = useMask;
        this.storeResults = storeResults;
        this.verbose = verbose;
        this.tolerance = tolF;
        this.ratio = error;
    }

    @Override
    public Integer doInBackground() {

        super.doInBackground();

        String currentThreadToken = getToken();

        setProgress(0);

        boolean done = false;
        int progress = 0;

        int elementId = 0;

        jobHandle = factory.buildElement(messages[8], elementId);

        if (handler != null) {

            boolean preventUserInteraction = true;
            boolean silent = true;
            boolean showProgress = true;
            String message = Messages.format(messages[0]);
            handler.configure(preventUserInteraction, silent, showProgress, message, 0);

            ProgressListener listener = new ProgressListener(this, "");
            handler.addListener(listener);
        }

        EventBus.getInstance();
        String contextName = dataSource.getRootName();

        int activeSessionId;
        Session session = dataSource.getSession().open(true);
        FileRecord file = dataSource.getRecords().lookup(session.getId());

        activeSessionId = 0;
        if (activeSessionId != 0) {

            Log.logger.error(messages[1]);

            int progressQuality = 100;
            advance(Math.min(progressQuality, 100));
            publish(Math.min(progressQuality, 100));

            if (handler != null) {
                handler.setActive(false);
            }

            return null;
        }

        int loopIndex = 1;
        int inner;
        int outer = pairs.size();
        int itemId = 0;

        SearchSettings context = new SearchSettings(true, 0.0, 0.5);
        context.load(Application.current());

        context.root = contextName;
        context.filter = null;
        context.useCache = false;
        context.filter = null;

        context.keepLinks = keepLinks;
        context.stopOnError = stopOnError;

        int index = 0;

        // With a token set, the first pass runs without looking at the done flag
        boolean skipCheck = currentThreadToken != null;

        while (skipCheck || !done) {

            skipCheck = false;

            if (isCancelRequested()) {
                setCancellable(true);
                return null;
            }

            setCancellable(false);

            String label = messages[7] + loopIndex;
            Pair p = pairs.get(index);
            context.startPoint = (Point3d) p.getKey();
            context.startFolder = (BaseFolder) p.getValue();
            boolean addModel = true;
            boolean checkItem = true;
            boolean allowRuntime = true;
            boolean allowTimed = false;
            GeometricComponent component = ShapeFitter.createItem(context, excludedItems, reverse, maxModels, file, null, itemId, useMask, addModel, checkItem, allowRuntime, allowTimed);
            if (component != null) {
                component.setLabel(label, true);
                SelectionEntry r = new ModelResult(component, component.getBounds());
                modelResults.add(r);

                if (addExclusions) {

                    double delta;
                    GeometricComponent extra = null;

                    if (component instanceof LinearModel) {
                        LinearModel fv = (LinearModel) component;
                        delta = fv.getSpan(false) * (1 + SettingsStore.textureScale);
                        LinearModel fv1 = new LinearModel(null, dataSource);
                        fv1.setRange(fv.getRange(false), delta);
                        extra = fv1;
                    } else {
                        ResultSource fm = (ResultSource) component;
                        delta = fm.getSpan(false) * (1 + SettingsStore.textureScale) / 2;
                        ResultSource fm1 = new ResultSource(null, dataSource);
                        fm1.setRange(fm.getCoordinate(0, false), fm.getCoordinate(1, false), delta);
                        extra = fm1;
                    }

                    if (extra != null) {
                        extra.finish();
                        boolean moveElements = false;
                        extra.attachTo(messages[3], component, moveElements);
                        excludedItems.add(new ExclusionRule(extra, IsolationMode.EXCLUDE));

                        // Mark later points that fall inside the new exclusion as handled
                        inner = index + 1;
                        boolean check = currentThreadToken == null;
                        while (!check || inner < outer) {

                            check = true;
                            if (skipped[inner] == false) {
                                Pair p1 = pairs.get(inner);
                                Point3d p0 = Application.resolve((Point3d) p1.getKey(), (BaseFolder) p1.getValue(), extra.getBounds());
                                if (extra.contains(p0.getX(), p0.getY(), p0.getZ())) {
                                    skipped[inner] = true;
                                }
                            }
                            inner++;
                        }
                    }
                }

                failed[index] = false;
                loopIndex++;

                if (currentThreadToken != null) {

                    failed[index] = true;
                }
            } else {
                failed[index] = true;
            }

            skipped[index] = true;
            setCancellable(true);
            index++;

            // Move on to the next point that has not been handled yet
            boolean found = false;
            boolean check = currentThreadToken == null;
            inner = index;
            while (!check || inner < outer) {

                check = true;
                if (skipped[inner]) {
                    inner++;
                    continue;
                }

                index = inner;
                found = true;
                if (currentThreadToken == null) {
                    break;
                }
                inner++;
            }

            if (!found) {
                done = true;
                if (currentThreadToken == null) {
                    break;
                }
            }

            progress = (int) (100.0F * index / outer);

            if (progress % 1 == 0 && progress != 0) {
                advance(Math.min(progress, 100));
                publish(Math.min(progress, 100));
            }
            int filterCount = progress;

            int quality = 100;
            advance(Math.min(filterCount, quality > 0 ? quality : 0));

            Log.logger.debug(messages[5] + index);

            if (index >= outer) {
                done = true;
            }
        }

        setProgress(Math.min(100, 100));

        if (handler != null) {
            handler.setActive(false);
        }

        ActionListener listener = event -> {
        };

        elementId = 100;
        factory.bindElement(jobHandle, messages[2], elementId);
        factory.attachElement(jobHandle);
        factory.buildElement(messages[6], listener);

        return null;
    }

    @Override
    public void cancelAndWait() {

        super.cancelAndWait();
        if (handler != null) {
            handler.setActive(false);
        }
        factory.attachElement(jobHandle);
        factory.buildElement(messages[4]);
    }

    // Decodes the message table
    static {
        String[] decoded = new String[9];
        int count = 0;
        String packed = "tZ;\037`WuIXz\013lM<JP>\010oL<FKz\031kZ<TZ?\011#OsNQ.\036-\02128d^4\003lK<TK;\037w\037hOZz\017bK\u007fO\037)\010bM\u007fO\005z\014mPhOZ(MpZ}U\\2MjL<UJ4\003jQ{\021e^.\016k\037oB^(\016k\037xHQ?\011BG9\001vLuHQ\026e^.\016k\037oB^(\016k\037\u007fFQ9\010oSyC";
        int packedLength = packed.length();
        char chunkLength = '\u002a';
        int position = -1;
        outer:
        while (true) {
            int key = 84;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int j = 0;
                do {
                    int mask;
                    switch (j % 7) {
                        case 0:
                            mask = 115;
                            break;
                        case 1:
                            mask = 107;
                            break;
                        case 2:
                            mask = 14;
                            break;
                        case 3:
                            mask = 57;
                            break;
                        case 4:
                            mask = 87;
                            break;
                        case 5:
                            mask = 107;
                            break;
                        default:
                            mask = 72;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            break;
                        }
                        messages = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(position);
                            continue outer;
                        }
                        packed = "\u007fL4\0175ZoTMl\013z@dE\023l\025sH8\030}\011yTH>\030}\011lXG%\010}Ln\006|F(\036y\011\014sH8\030}\011yTH>\030}";
                        packedLength = packed.length();
                        chunkLength = '\u0011';
                        position = -1;
                        break;
                }
                key = 66;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

}
