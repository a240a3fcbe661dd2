package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Reads the user's answers from the console's input stream when there is no system console.
 */
public class ConsoleInput {

    private ConsoleInput() {
    }

    /** One line of the input, without its line end; null at the end of the input. */
    public static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                // An empty line returns "", not null, so only the end of the input gives null.
                return line.toString().trim();
            }
            // Dropping '\r' lets lines ending in "\r\n" read the same as lines ending in "\n".
            if (c != '\r') {
                // Each byte becomes one char; multi-byte characters are not decoded.
                line.append((char) c);
            }
        }
        // A last line without a line end is still returned.
        return line.length() > 0 ? line.toString().trim() : null;
    }

    /**
     * Shows the prompt and waits for the user to press Enter; false when the input has ended
     * (no one can answer) or cannot be read.
     */
    public static boolean ask(InputStream in, String prompt, PrintStream out) {
        out.println(prompt);
        out.flush();
        try {
            // Any line, even an empty one, counts as an answer.
            return readLine(in) != null;
        } catch (IOException e) {
            Log.logger.error(Log.describe(e));
            return false;
        }
    }
}
