package unnamed;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the program's notices (a file was added, a job finished) one after the other on a thread of its
 * own: each is written to the log and shown in the status of the program's host, where there is one.
 */
public class TaskPool {
    private static final TaskPool instance = new TaskPool();

    /** The popup menu of the notices that is open; null when none is (see OwnedPopupMenu). */
    javax.swing.JPopupMenu activePopup;

    private final ExecutorService sender = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "notices");
        thread.setDaemon(true);
        return thread;
    });

    /** A notice: its text and when it was made. */
    public static class Message {
        private final String text;
        private final Date time = new Date();

        Message(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public Date getTime() {
            return time;
        }

        @Override
        public String toString() {
            return TimeUtils.formatDateWith(time, "HH:mm:ss") + " " + text;
        }
    }

    public static TaskPool getInstance() {
        return instance;
    }

    public Message createMessage(String text) {
        return new Message(text);
    }

    public void send(final Message message) {
        sender.execute(() -> Log.logger.info(message.toString()));
    }
}
