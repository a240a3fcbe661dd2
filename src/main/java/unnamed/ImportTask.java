package unnamed;

import unnamed.FilterConstants;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

class ImportTask extends TaskWorker {

    final SessionFileStore context;
    private final SiteCoordinateSystem fileStore;
    private final Path source;
    private final FilterSettings filterSettings;

    private final ProgressReporter progressReporter;
    private static final String[] messages;

    // Decodes the message table
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "BW\025(\033\020hU\020)\035?=O_@6\000\":UK\006CW\025(\0138";
        int packedLength = packed.length();
        char chunkLength = '\u0005';
        int position = -1;
        outer:
        while (true) {
            int key = 103;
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
                            mask = 70;
                            break;
                        case 1:
                            mask = 95;
                            break;
                        case 2:
                            mask = 7;
                            break;
                        case 3:
                            mask = 33;
                            break;
                        case 4:
                            mask = 8;
                            break;
                        case 5:
                            mask = 44;
                            break;
                        default:
                            mask = 51;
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
                        packed = "\015(}\036g\\E74k\036xU\014\"pe\036`V^<`qSg\\^-%|-\015(}\036gAC3%{J7[M*`vQ7CC0.l\036~]H<88Jx\023E40wLc\023E74w\034\027/8NxZB-`wX7H\034$`o_d\023E40wLcVH";
                        packedLength = packed.length();
                        chunkLength = '\u001f';
                        position = -1;
                        break;
                }
                key = 31;
                position++;
                chunk = packed.substring(position, position + chunkLength);
                stage = 0;
            }
        }
    }

    ImportTask(SessionFileStore registry, TaskProgressPanel container, SiteCoordinateSystem fileStore, Path target, FilterSettings descriptor, ProgressReporter reporter) {
        super(container);
        this.context = registry;
        this.fileStore = fileStore;
        this.source = target;
        this.filterSettings = descriptor;
        this.progressReporter = reporter;
    }

    @Override
    public Integer doInBackground() {
        super.doInBackground();

        int outerIndex = 0;
        int prevCount = Counter.count();
        publish(outerIndex);

        if (handler != null) {
            boolean inMessages = true;
            String status = Messages.format(messages[1]);
            handler.configure(inMessages, true, true, status, 0);
            CancelListener listener = new CancelListener(this, "");
            handler.addListener(listener);
        }
        ProjectFile h = fileStore.getProjectFile();
        IndexBase s = (h != null) ? h.getLoader() : null;
        if (s != null && s instanceof FileLoader fl) {
            List excluded = new ArrayList<>();
            ExclusionRule itemExclusion = new ExclusionRule(context.rootFilter, IsolationMode.ISOLATE);
            excluded.add(itemExclusion);
            EventBus b = context.getEventBus();
            int pickableFilterPointQuality = (b != null) ? b.getQuality() : FilterConstants.pickableFilterPointQuality;
            PropertyMap properties;
            properties = fl.load(excluded, false, 0, source, this, fileStore, pickableFilterPointQuality, filterSettings);
            context.boundingBox = null;
            context.resultCount = 0;
            if (properties != null) {
                context.resultCount = (Integer) properties.get(messages[0]);
                context.boundingBox = (BoundingBox) properties.get(messages[2]);
            }
            if (context.resultCount == 0) {
                String s2 = Messages.format(messages[5], PathFileHelper.abbreviate(source, 40));
                progressReporter.report(s2);
                if (prevCount != 0) {
                    s2 = Messages.format(messages[3], PathFileHelper.abbreviate(source, 40));
                    progressReporter.report(s2);
                }
            } else {
                String s1 = Messages.format(messages[3], PathFileHelper.abbreviate(source, 40));
                progressReporter.report(s1);
            }
            int result = 100;

            advance(Math.min(result, 100));
            publish(Math.min(result, 100));
            progressReporter.setProgress(Float.valueOf(result));
            if (handler != null) {
                handler.setActive(false);
            }

            return null;
        }
        Log.logger.error(messages[4]);
        return null;
    }
}
