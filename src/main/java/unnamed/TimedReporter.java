/*
 * Implements ProgressReporter mostly through timing and logging. Construction starts a clock,
 * labels and details go to the logger, and progress values print to standard output. Property
 * entries are forwarded to an optional ImportReport delegate, which hideProgress discards. Most
 * other reporter methods do nothing or return null, zero or an empty string.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractButton;

public class TimedReporter implements ProgressReporter {
    
    public TimedReporter() {
        this(false);
    }
    
    public TimedReporter(boolean delegates) {
        this(delegates, null);
    }

    public TimedReporter(boolean delegates, @Nullable String label) {
        this(delegates, label, null);
    }
    
    /**
     * The flag only decides whether a fresh delegate is created. Label and message are logged only
     * when non-null, and the timer starts last so elapsed time counts from construction.
     */
    public TimedReporter(boolean adapts, @Nullable String label, @Nullable String message) {
        if (adapts == true) {
            delegate = new ImportReport();
        }
        if (label != null) {
            Log.logger.info(label);
        }
        if (message != null) {
            Log.logger.info(message);
        }
        startTimer();
    }
    
    @Override
    public void setLabel(@Nullable String message) {
        Log.logger.info(message);
    }

    @Override
    public void putProperty(String line, String entry) {
        // Entries are discarded when there is no delegate, either after hideProgress or when the
        // object was constructed with false.
        if (delegate != null) {
            delegate.addEntry(line, entry);
        }
    }
    
    @Override
    public void setStage(int level) {
    }

    @Override
    public int getStage() {
        return 0;
    }

    @Override
    public Dispatcher getKind() {
        return null;
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public void setDetails(String line) {
        Log.logger.info(line);
    }

    @Override
    public List<String> getIds() {
        return null;
    }

    @Override
    public void addId(String actionLabel) {
    }

    @Override
    public void addTags(String[] strings) {
    }

    @Override
    public void setHint(String prefix) {
    }

    @Override
    public void removeTags(String[] strings) {
    }

    @Override
    public Component createComponent(CardDisplayMode renderer) {
        return null;
    }

    @Override
    public void showProgress() {
    }

    @Override
    public AbstractButton getButton() {
        return null;
    }

    @Override
    public void stopTimer() {
        // Prints the delegate's summary after the second table string, with no trailing newline.
        if (isEnabled()) {
            System.out.print(strings[1] + getImportReport().getSummary());
        }
    }
    
    @Override
    public void hideProgress() {
        delegate = null;
    }
    
    @Override
    public void onProgress(Float progress) {
        // Negative values print nothing. Each non-negative value is formatted with the first table
        // string and printed without a newline.
        if (progress >= 0f) {
            System.out.print(String.format(strings[0], progress));
        }
    }
    
    @Override
    @Nullable
    public ImportReport getImportReport() {
        return delegate;
    }
    
    /**
     * Final because the constructor calls it. It resets the base used by getStartMillis and
     * getElapsedMillis.
     */
    @Override
    public final void startTimer() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public long getStartMillis() {
        return startTime;
    }

    @Override
    public long getElapsedMillis() {
        // Read from the wall clock on each call, so a start at 1000 and a call at 1250 gives 250.
        return System.currentTimeMillis() - startTime;
    }
    
    protected long startTime;
    /**
     * Null unless the object was constructed with the flag set, and set back to null by
     * hideProgress.
     */
    @Nullable protected ImportReport delegate;
    private static final String[] strings;
    
    // Decodes the string table
    static { String[] sts = new String[2];
        int sIndex = 0;
        // Segments are length-prefixed. The first segment's length, 17, starts in c, and each
        // later length is the char just before its segment.
        String s = "\022Mc\031R1g1\005,[\016drg\032\006\010\020Z|\021R .b"; int sLength = "\022Mc\031R1g1\005,[\016drg\032\006\010\020Z|\021R .b".length();
        char c = '\u0011';
        int i = -1;
        while (true) {
            i++;
            char[] chars = s.substring(i, i + c).toCharArray();
            int i2 = 0;
            do {
                int mask;
                switch (i2 % 7) {
                case 0: mask = 33; break;
                case 1: mask = 92; break;
                case 2: mask = 111; break;
                case 3: mask = 29; break;
                case 4: mask = 67; break;
                case 5: mask = 55; break;
                default: mask = 119; break;
                }
                // Each char is XORed with 99 combined with a mask that cycles every seven
                // positions within the segment.
                chars[i2] = (char) (chars[i2] ^ (99 ^ mask));
                i2++;
            } while (i2 < chars.length);
            sts[sIndex++] = new String(chars).intern();
            // Moving i past the segment lands on the next length char, which the loop's i++ then
            // skips. The loop stops once i reaches the end.
            if ((i += c) < sLength) {
                c = s.charAt(i);
                continue;
            }
            break;
        }
        strings = sts;
    }
}
