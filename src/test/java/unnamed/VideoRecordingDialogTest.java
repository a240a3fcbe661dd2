package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The recording dialog records the view chosen to the file chosen (needs a display: Xvfb). */
class VideoRecordingDialogTest {

    @Test
    void recordThenFinishWritesTheVideo(@TempDir Path dir) throws Exception {
        ApplicationContext host = new ApplicationContext();
        host.initialize();
        AudioDevice view = new AudioDevice();
        view.setName("3D view");
        view.setSize(64, 48);
        host.addViewer(view);
        Path video = dir.resolve("clip.mp4");
        Files.writeString(dir.resolve("notes"), "a file, not a folder");
        VideoRecordingDialog[] dialog = { null };
        SwingUtilities.invokeAndWait(() -> {
            dialog[0] = new VideoRecordingDialog(null);
            ImageSaveDialogTest.find(dialog[0].getContentPane(), ProjectPathPanel.class).setPath(dir.resolve("notes/clip.mp4"));
            tooltip(dialog[0].getContentPane(), "Start recording").doClick();
            ImageSaveDialogTest.find(dialog[0].getContentPane(), ProjectPathPanel.class).setPath(video);
            tooltip(dialog[0].getContentPane(), "Start recording").doClick();
        });
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> tooltip(dialog[0].getContentPane(), "Finish the recording").doClick());
        long frames = 0;
        for (int i = 0; i < 100 && frames == 0; i++) {
            Thread.sleep(200);
            if (Files.isRegularFile(video) && Files.size(video) > 0) {
                try (SeekableByteChannel in = NIOUtils.readableChannel(video.toFile())) {
                    frames = MP4Demuxer.createMP4Demuxer(in).getVideoTracks().get(0).getMeta().getTotalFrames();
                } catch (RuntimeException notYet) {
                    frames = 0;
                }
            }
        }
        assertTrue(frames > 0, "frames written: " + frames);
        SwingUtilities.invokeAndWait(dialog[0]::dispose);
    }

    static AbstractButton tooltip(Container root, String text) {
        for (Component c : root.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getToolTipText())) {
                return (AbstractButton) c;
            }
            if (c instanceof Container) {
                AbstractButton found = tooltip((Container) c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
