/*
 * Records the renderer's display into a video encoded at 60 frames per second. startRecording
 * starts a thread that creates the encoder, adds a render filter, schedules captureFrame and sets
 * recording, then releases the waiting caller. The same thread then runs encodeFrames. Captured
 * images go onto a concurrent queue. The filter drops the cached frame after each POST_RENDER
 * event, so a new image is grabbed only after a render, and the last one is repeated otherwise.
 * stop cancels capture and records the queue size for progress. The encoder thread then drains the
 * queue and finishes the file.
 */
package unnamed;

import annotations.NotNull;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.jcodec.api.awt.AWTSequenceEncoder;

public class ScreenRecorder {

  /**
   * Default output file, used only in debug mode when an empty filename is given.
   */
  private static final Path OUTPUT_PATH;

  /**
   * The capture period is derived from this rate: 1000 / 60 = 16.67, truncated to 16 ms.
   */
  private static final int FRAME_RATE = 60;

  /**
   * Filled by the scheduler thread and drained by the encoder thread, so it has to be a concurrent
   * queue.
   */
  private Queue<BufferedImage> frameQueue = new ConcurrentLinkedQueue<>();

  @NotNull
  private AudioDevice renderer;

  /**
   * Volatile because it is written by the setup thread and by stop, and read in the encoder loop
   * on another thread.
   */
  private volatile boolean recording = false;

  private ScheduledFuture<?> captureTask;

  /**
   * Cached capture that is queued again on each tick until the render filter resets it to null.
   */
  private BufferedImage lastFrame;

  private CanvasFrameListener renderListener;

  private Consumer<Float> progressListener;

  /**
   * Queue size recorded by stop. It stays -1 until stop is called, and reportProgress treats -1 as
   * an error.
   */
  private int pendingTotal = -1;

  private int framesWritten = -1;

  /**
   * framesWritten as it stood when stop was called, added to the percentage in reportProgress.
   */
  private int progressBase = -1;

  /**
   * Starts at 0 by 0. The first padded frame fixes the size that every later frame is scaled to.
   */
  private Dimension frameSize = new Dimension();

  private static final String[] STRINGS;

  // decodes the string table
  static {
    // Ten slots. Entry 5 becomes OUTPUT_PATH once the last chunk is read.
    String[] decoded = new String[10];
    int count = 0;
    String data = "\024^sv\006\012V1Vsq\032\026V#Wx8\037\027\0222P\021\005Z~w\033\032\0379X=k\035\037\004#Zy\021\005Z~w\033\032\0379X=o\033\027\002#Zs2\007Mr\u007f\033\033\005$\037jy\032^\0042Orj\035\033\022w]x~\006\014\023wKu}I\014\0234Po|\000\020\021wLiw\031\016\0233\026\024^sv\006\012V2Q~w\015\033V1M|u\014^\015*";
    int dataLength = data.length();
    char chunkLength = '\u0017';
    int offset = -1;

    decode: while (true) {
      int key = 61;
      offset++;
      String chunk = data.substring(offset, offset + chunkLength);
      int stage = -1;

      while (true) {
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        boolean checkEnd = charCount > 1;

        while (true) {
          if (checkEnd) {
            if (charCount <= index) {
              String value = new String(chars).intern();
              switch (stage) {
                case 0:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    break;
                  }
                  STRINGS = decoded;
                  OUTPUT_PATH = Paths.get(STRINGS[5]);
                  break decode;
                default:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < dataLength) {
                    chunkLength = data.charAt(offset);
                    continue decode;
                  }
                  data = "\016qU\\014\022s\030^2a;2{\026C0::\016qE@b94\017`S]''g\\`^Vb'8\037{DW+;:[g\026C0::\016qE@b<.\\zYGb&5\023cX\032?fSR6<3\0334B['u+\025pS\\b03\037{RV0\034?uX]-!}\037fSR60}\010|S\0234<9\031{\026U+98\022=xZ\023$'<\021qE\023';>\023pSW";
                  dataLength = data.length();
                  chunkLength = '\r';
                  offset = -1;
                  break;
              }
              key = 22;
              offset++;
              chunk = data.substring(offset, offset + chunkLength);
              stage = 0;
              break;
            }
            checkEnd = false;
            continue;
          }

          int target = index;
          while (true) {
            int mask;
            switch (index % 7) {
              case 0: {
                mask = 106;
                break;
              }
              case 1: {
                mask = 2;
                break;
              }
              case 2: {
                mask = 32;
                break;
              }
              case 3: {
                mask = 37;
                break;
              }
              case 4: {
                mask = 84;
                break;
              }
              case 5: {
                mask = 67;
                break;
              }
              default: {
                mask = 75;
                break;
              }
            }
            chars[target] = (char) (chars[target] ^ (key ^ mask));
            index++;
            if (key != 0) {
              checkEnd = true;
              break;
            }
            target = key;
          }
        }
      }
    }
  }

  public ScreenRecorder(AudioDevice renderer, Consumer<Float> progressListener) {
    this(renderer);

    // A null listener is logged but still stored, so reportProgress returns without doing
    // anything.
    if (progressListener == null) {
      Log.logger.error(STRINGS[6]);
    }

    this.progressListener = progressListener;
  }

  public ScreenRecorder(AudioDevice renderer) {
    this.renderer = renderer;

    // After each POST_RENDER event the cache is cleared, so the next captureFrame call grabs a new
    // image. The filter always returns false.
    renderListener = event -> {
      if (event == RenderJobEvent.POST_RENDER) {
        lastFrame = null;
      }

      return false;
    };
  }

  private AWTSequenceEncoder createEncoder(File file) throws IOException {
    Log.logger.info(STRINGS[7]);
    return AWTSequenceEncoder.createSequenceEncoder(file, FRAME_RATE);
  }

  private void encodeFrames(AWTSequenceEncoder encoder) {
    BufferedImage frame = null;
    // Reset here, so it counts only frames encoded by this run.
    framesWritten = 0;

    try {
      while (true) {
        // frames are only taken from the queue once recording has stopped
        if (! recording && (frame = frameQueue.poll()) == null) {
          Log.logger.info(STRINGS[9]);
          encoder.finish();
          break;
        }

        if (frame != null) {
          framesWritten++;
          reportProgress(framesWritten);
          encoder.encodeImage(padFrame(frame));
        } else {
          // Nothing is polled while recording is true, so the loop spins and yields until stop
          // clears the flag.
          Thread.yield();
        }
      }
    } catch (IOException e) {
      // The message logged depends on whether the error came during recording or while draining.
      if (recording) {
        Log.logger.error(STRINGS[4], framesWritten);
      } else {
        Log.logger.error(STRINGS[0]);
      }
    }

    // A final 100 is sent whether encoding ended normally or by an IOException.
    if (progressListener != null) {
      progressListener.accept(100.0F);
    }

    Log.logger.info(STRINGS[2]);

    // Drops any frames left over after an error, so they do not carry into the next recording.
    frameQueue.clear();
  }

  public boolean startRecording(Path path) {
    if (Feature.DebugMode.isEnabled() && "".equals(path)) {
      return startRecording(OUTPUT_PATH.toFile());
    }

    return startRecording(path.toFile());
  }

  public boolean startRecording(String filename) {
    // In debug mode, an empty filename falls back to OUTPUT_PATH.
    if (Feature.DebugMode.isEnabled() && "".equals(filename)) {
      return startRecording(OUTPUT_PATH.toFile());
    }

    File file = new File(filename);
    return startRecording(new File(filename));
  }

  public boolean startRecording(File file) {
    // A second call during an active recording returns false without starting anything.
    if (recording) {
      return false;
    }

    ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    long frameInterval = (long) (1000.0 / FRAME_RATE);
    // The caller blocks on this latch until the setup attempt ends, whether or not it succeeded,
    // and then reads recording.
    CountDownLatch latch = new CountDownLatch(1);

    new Thread(() -> {
      AWTSequenceEncoder encoder = null;
      try {
        encoder = createEncoder(file);
        renderer.getDisplay().addFilter(renderListener);
        captureTask = scheduler.scheduleAtFixedRate(this::captureFrame, frameInterval, frameInterval, TimeUnit.MILLISECONDS);
        recording = true;
      } catch (IOException e) {
        Log.logger.error(STRINGS[8]);
      }
      // Released before encoding, so startRecording returns while this thread goes on to run
      // encodeFrames until the queue is drained after stop.
      latch.countDown();
      if (encoder != null) {
        encodeFrames(encoder);
      }
    }).start();

    Log.logger.info(STRINGS[1]);

    try {
      // If the wait is interrupted, it ends early and whatever recording holds at that moment is
      // returned.
      latch.await();
    } catch (InterruptedException e) {}

    return recording;
  }

  private void captureFrame() {
    // Without a new render, the same BufferedImage instance is queued again, which keeps the video
    // at a steady rate.
    if (lastFrame == null) {
      lastFrame = renderer.getDisplay().captureImage();
    }

    frameQueue.add(lastFrame);
  }

  public boolean stop() {
    // Snapshots are taken before recording is cleared, so the encoder sees them as soon as it
    // starts polling.
    pendingTotal = frameQueue.size();
    progressBase = framesWritten;
    recording = false;

    renderer.getDisplay().removeFilter(renderListener);

    if (captureTask != null) {
      // Passing false lets a capture already in progress finish. The result is whether the task
      // was cancelled.
      return captureTask.cancel(false);
    }

    return false;
  }

  /**
   * Rounds odd dimensions up to even ones. The first frame fixes frameSize, and later frames of
   * another size are stretched to it. For example, an 801x600 image is drawn into 802x600.
   */
  private BufferedImage padFrame(BufferedImage image) {

    int width = image.getWidth();
    int height = image.getHeight();

    if (image.getWidth() % 2 != 0) {
      width += 1;
    }

    if (image.getHeight() % 2 != 0) {
      height += 1;
    }

    BufferedImage result = null;
    Graphics2D graphics = null;

    if (frameSize.getWidth() == 0 && frameSize.getHeight() == 0) {

      frameSize.setSize(width, height);

      result = new BufferedImage(width, height, image.getType());

      graphics = result.createGraphics();
      graphics.drawImage(image, 0, 0, width, height, null);

    } else if (width == (int) frameSize.getWidth() && height == (int) frameSize.getHeight()) {

      result = new BufferedImage(width, height, image.getType());

      graphics = result.createGraphics();
      graphics.drawImage(image, 0, 0, width, height, null);

    } else {

      result = new BufferedImage((int) frameSize.getWidth(), (int) frameSize.getHeight(), image.getType());

      graphics = result.createGraphics();
      graphics.drawImage(image, 0, 0, (int) frameSize.getWidth(), (int) frameSize.getHeight(), null);
    }

    if (graphics != null) {
      graphics.dispose();
    }

    return result;
  }

  public void setRenderer(AudioDevice renderer) {
    this.renderer = renderer;
  }

  public AudioDevice getRenderer() {
    return renderer;
  }

  /** The view recorded (as the recording dialog names it). */
  public AudioDevice getDevice() {
    return getRenderer();
  }

  public void setDevice(AudioDevice device) {
    setRenderer(device);
  }

  public boolean start(Path path) {
    return startRecording(path);
  }

  /**
   * Sends -1 while recording. After stop it sends 100 * framesWritten / pendingTotal +
   * progressBase. For example, 50 of 200 queued frames with a base of 0 gives 25.0.
   */
  public void reportProgress(long framesDone) {
    if (progressListener == null) {
      return;
    }

    if (recording) {
      progressListener.accept(- 1.0F);
    } else if (pendingTotal != -1) {
      float progress = (float) (100.0 * framesWritten / pendingTotal + progressBase);
      progressListener.accept(progress);
    } else {
      // Reached when stop has not yet set pendingTotal.
      Log.logger.error(STRINGS[3]);
    }
  }
}
