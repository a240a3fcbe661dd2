package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The records of a result, taken by their group (RecordSeverity).
 */
public class ResultGroup {

    private final List<Record> records;

    public ResultGroup(List<Record> records) {
        // Copied, so later changes to the caller's list do not show. Null reads as no records.
        this.records = records == null ? new ArrayList<>() : new ArrayList<>(records);
    }

    /** The records of the group, in their order. */
    public List<Record> getEntries(RecordSeverity group) {
        List<Record> entries = new ArrayList<>();
        for (Record record : records) {
            // Compared by identity: records with another category, or none, are in no group.
            if (record.getCategory() == group) {
                entries.add(record);
            }
        }
        return entries;
    }
}
