package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.jcodec.common.io.NIOUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Recording a view to a video with JCodec. */
class ScreenRecorderTest {

    @Test
    void aRecordingHoldsTheFramesCapturedWhileItRan(@TempDir Path dir) throws Exception {
        AudioDevice view = new AudioDevice();
        // 33 is an odd width.
        view.setSize(33, 25);
        CountDownLatch done = new CountDownLatch(1);
        // The encoder reports progress, and the latch is released once it reaches 100.
        ScreenRecorder recorder = new ScreenRecorder(view, progress -> {
            if (progress >= 100f) {
                done.countDown();
            }
        });
        File file = dir.resolve("view.mp4").toFile();
        assertTrue(recorder.start(file.toPath()));
        // 0.4 s at 60 frames a second would be about 24 frames. Only 5 are asserted, which leaves
        // room for slow capture.
        Thread.sleep(400);
        assertTrue(recorder.stop());
        // stop() returns before encoding ends, so the test waits on the latch before reading the
        // file.
        assertTrue(done.await(60, TimeUnit.SECONDS), "the encoder finishes");

        try (SeekableByteChannel in = NIOUtils.readableChannel(file)) {
            DemuxerTrackMeta video = MP4Demuxer.createMP4Demuxer(in).getVideoTracks().get(0).getMeta();
            assertTrue(video.getTotalFrames() >= 5, "frames at 60 a second for 0.4 s: " + video.getTotalFrames());
            // The odd width 33 is padded to 34.
            assertEquals(34, video.getVideoCodecMeta().getSize().getWidth(), "an odd width is padded to an even one");
        }
    }
}
