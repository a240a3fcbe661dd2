package unnamed;

import javax.imageio.ImageReader;
import javax.imageio.event.IIOReadProgressListener;

import cadex.Base_ProgressStatus;

/**
 * Passes an image reader's progress on to a tiler's task: the read counts for step of the task's
 * progress (percent of the read times step); a cancelled task stops the read. Also passes the
 * progress of the CAD Exchanger SDK's read of a model file on to its {@link ModelConverter}: the read
 * is the first fifth of the conversion.
 */
public class ReadProgressListener implements IIOReadProgressListener, Base_ProgressStatus.Observer {
  private final ImageTiler tiler;
  private final float step;
  private final TaskWorker worker;
  private final boolean absolute;
  private final ImageReader reader;
  private float reported;
  private final ModelConverter converter;
  private final String fileName;

  public ReadProgressListener(ImageTiler tiler, float step, TaskWorker worker, boolean absolute, ImageReader reader) {
    this.tiler = tiler;
    this.step = step;
    this.worker = worker;
    this.absolute = absolute;
    this.reader = reader;
    this.converter = null;
    this.fileName = null;
  }

  public ReadProgressListener(ModelConverter converter, String fileName) {
    this.tiler = null;
    this.step = 0f;
    this.worker = null;
    this.absolute = false;
    this.reader = null;
    this.converter = converter;
    this.fileName = fileName;
  }

  @Override
  public void ChangedValue(Base_ProgressStatus status) {
    if (converter.progressListener != null) {
      converter.progressListener.accept(0.2f * status.Value());
    }
  }

  @Override
  public void Completed(Base_ProgressStatus status) {
    Log.logger.debug("Read " + fileName);
  }

  @Override
  public void imageProgress(ImageReader source, float percentageDone) {
    if (worker != null && worker.isCancelled()) {
      reader.abort();
      return;
    }
    float done = percentageDone * step;
    if (absolute) {
      tiler.updateProgress(worker, true, tiler.progressBase, done, null);
    } else if (done > reported) {
      tiler.updateProgress(worker, false, 0f, done - reported, null);
    }
    reported = Math.max(reported, done);
  }

  @Override
  public void imageStarted(ImageReader source, int imageIndex) {
    reported = 0f;
  }

  @Override
  public void imageComplete(ImageReader source) {
    imageProgress(source, 100f);
  }

  @Override
  public void sequenceStarted(ImageReader source, int minIndex) {
  }

  @Override
  public void sequenceComplete(ImageReader source) {
  }

  @Override
  public void thumbnailStarted(ImageReader source, int imageIndex, int thumbnailIndex) {
  }

  @Override
  public void thumbnailProgress(ImageReader source, float percentageDone) {
  }

  @Override
  public void thumbnailComplete(ImageReader source) {
  }

  @Override
  public void readAborted(ImageReader source) {
  }
}
