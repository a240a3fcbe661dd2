package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The report of a job: its messages, kept by category (errors, warnings, information, plain
 * messages) in the order they came.
 */
public class ImportReport {

    public static final String ERROR = "error";
    public static final String WARNING = "warning";
    public static final String INFO = "info";
    public static final String KEY_MESSAGE = "message";

    private final Map<String, List<String>> messages = new LinkedHashMap<>();

    /** Adds a message under the category. */
    public void add(String category, String message) {
        List<String> list = messages.get(category);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(category, list);
        }
        list.add(message);
    }

    public void report(String category, String message) {
        add(category, message);
    }

    public void record(String category, String message) {
        add(category, message);
    }

    public void addEntry(String category, String message) {
        add(category, message);
    }

    /** The messages of the category, in the order they came; empty when it has none. */
    public List<String> getMessages(String category) {
        List<String> list = messages.get(category);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** The messages of the category, one a line. */
    public String getText(String category) {
        return String.join("\n", getMessages(category));
    }

    /** All messages, one a line, category after category. */
    public String getText() {
        List<String> lines = new ArrayList<>();
        for (List<String> list : messages.values()) {
            lines.addAll(list);
        }
        return String.join("\n", lines);
    }

    /** How many messages each category holds, as "category: count" joined by commas. */
    public String getSummary() {
        StringBuilder summary = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : messages.entrySet()) {
            if (summary.length() > 0) {
                summary.append(", ");
            }
            summary.append(entry.getKey()).append(": ").append(entry.getValue().size());
        }
        return summary.toString();
    }
}
