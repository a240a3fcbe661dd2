/*
 * Renders an image with the application's compute context. render sets up an ARGB canvas and grid,
 * applies the view transform, runs a device kernel over startAngle's width times height elements,
 * projects one tile from the transformed eye point, then exports the result. Progress goes to the
 * caller's ProgressReporter at checkpoints 0, 10, 80 and 100, with the projection stage scaled
 * into 10–80. Messages and log text come from a table built once in the static initializer, which
 * also sets outputExtension. render is synchronized, so an instance runs one render at a time.
 */
package unnamed;

import app.bench.DeviceKernel;
import app.bench.DeviceElementType;

import annotations.NotNull;
import annotations.Nullable;

import app.text.RangePanorama;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.java3d.Transform3D;

import com.jogamp.opencl.CLMemory;

import java.awt.image.BufferedImage;
import java.util.Objects;

public class OclRenderTask extends BaseTask {
    public final static String outputExtension;
    public final static ImageFormat imageFormat;

    /**
     * Binds the task to the application's shared compute context and passes the optional style
     * transform on to finish.
     */
    public OclRenderTask(@Nullable Transform3D style) {
        super(Application.getInstance().getComputeContext());
        finish(style);
    }

    @Override
    public RangePanorama getOutput() {
        return null;
    }

    @Override
    protected boolean accepts(RangePanorama lastImage) {
        return false;
    }

    public void initialize(Dimensions xyDimension) {
        // A null size falls back to Dimensions.defaultDim, so the canvas is never built from null.
        if (xyDimension == null) {
            xyDimension = Dimensions.defaultDim;
        }
        BufferedImage pic = new BufferedImage(xyDimension.getWidth(), xyDimension.getHeight(), BufferedImage.TYPE_INT_ARGB);
        // The same BufferedImage feeds both the adapted image and the grid, so their sizes match.
        setImage(ImageAdapter.DEFAULT.convert(pic));
        setGrid(RangePanorama.fromImage(pic));
        invalidate();
    }

    public synchronized PublishOutcome render(Transform3D style, Dimensions xyDimension, @NotNull ProgressReporter progressReporter) {
        // Set to UNKNOWN while running; it gets the final outcome only on the normal exit path,
        // not on the early return below.
        status = PublishOutcome.UNKNOWN;
        long start = System.currentTimeMillis();
        PublishOutcome outcome = PublishOutcome.SUCCESS;
        // A null style becomes the identity transform, so the eye point used for projection stays
        // at the origin.
        if (style == null) {
            style = new Transform3D();
            style.setIdentity();
        }
        initialize(xyDimension);
        progressReporter.accept(0F, Messages.format(strings[1]));
        outcome = applyStyle(style);
        // Element count for the kernel; for example, a 640x480 startAngle gives 307200.
        int maxIndex = startAngle.width * startAngle.height;
        int settingsArgument = getContext().allocate(opacity, maxIndex);
        try {
            if (outcome == PublishOutcome.SUCCESS) {
                outputBuffer = getContext().createBuffer(1, DeviceElementType.CL_FLOAT, 1, CLMemory.Mem.READ_WRITE);
                DeviceKernel ocl = getContext().getKernel(strings[4]);
                ocl.rewind();
                ocl.putArg(kernelArg).putSize(maxIndex);
                ocl.enqueue(0, settingsArgument, 0);
            }
            if (Objects.nonNull(outputBuffer) && outcome == PublishOutcome.SUCCESS) {
                Point3d eye = new Point3d(); style.transform(eye);
                Projected projection = new Projected(eye, null, getFieldOfView());
                progressReporter.accept(10F, Messages.format(strings[8]));
                Point2d estimatedSize = projection.estimateSize();
                // Each estimated extent is divided by the arctangent of the field of view: with
                // estimates 200x100 and an arctangent of 0.5, the work size is 400 * 200 = 80000.
                double tanAngle = Math.atan(getFieldOfView());
                long workSize = (long) (estimatedSize.x / tanAngle * estimatedSize.y / tanAngle);
                // Wraps the reporter so projection progress p maps to 0.7p + 10: 0 reports 10 and
                // 100 reports 80, matching the checkpoints around this stage; null values pass
                // through as null.
                PublishOutcome projectOutcome = project(new Tile(projection, getTargets(false), -1), progressReporter.mapped((value, message) -> progressReporter.accept(value == null ? null : 0.7F * value + 10F, message)), workSize);
                // Only a non-success projection result overrides the outcome.
                if (projectOutcome != PublishOutcome.SUCCESS) {
                    outcome = projectOutcome;
                }
            } else {
                // Nothing to render: stop without reporting progress or failure
                release();
                return outcome;
            }
        } catch (Exception e) {
            // Any exception from buffer creation, kernel launch or projection is logged with its
            // stack trace and turned into OCL_KERNEL_ERROR, so export is skipped but release still
            // runs.
            Log.logger.error(strings[0] + e.getMessage() + "\n" + Log.stackTraceOf(e));
            outcome = PublishOutcome.OCL_KERNEL_ERROR;
        }
        progressReporter.accept(80F, Messages.format(strings[2]));
        // Export runs only when every earlier stage succeeded.
        if (outcome == PublishOutcome.SUCCESS) {
            outcome = export(getDestination(), getSettings().getExportOptions(), progressReporter);
        }
        // Released on both success and failure, before the final report.
        release();
        if (outcome == PublishOutcome.SUCCESS) {
            long end = System.currentTimeMillis();
            // Elapsed milliseconds are logged as seconds; for example, 2500 ms logs 2.5.
            Log.logger.debug(String.format(strings[5], (end - start) / 1000.0F));
            progressReporter.accept(100F, Messages.format(strings[6]));
        } else {
            progressReporter.fail(strings[7]);
        }
        status = outcome;
        return status;
    }

    /**
     * Message and format table filled by the static initializer and read by index throughout
     * render.
     */
    private static final String[] strings;

    static {
        // Decodes the two packed string tables, each entry prefixed by its length
        String[] decoded = new String[9];
        int count = 0;
        String packed = "\013AP\020\002I5:EP\032\010O5<H[^\033Tg<U_\022MTx)G[DM\024\030R[\016\014O|&G\036\012\005X5:EP\032\010O\020\033AH\027\003Z5<H[^\004Pt/E\004fPP\031\013+L[\037\037bq-PJ\026";
        int packedLength = packed.length();
        // The first entry's length is fixed here; later lengths are read from the packed text
        // itself.
        char chunkLength = 33;
        // Starts at -1 so the increment at the loop top lands on 0; later the same increment skips
        // past each length character.
        int offset = -1;
        int key = 114;
        boolean secondTable = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with key ^ mask, where the mask cycles through seven
                // values by position within the entry.
                switch (index % 7) {
                    case 0:
                        mask = 58;
                        break;
                    case 1:
                        mask = 82;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Entries are appended in order across both tables, so an index into strings follows
            // that order.
            decoded[count++] = new String(chars).intern();
            // Trace: offset 0 with length 33 reads chars 0–32, then offset becomes 33, the char
            // there gives the next length, and the next pass starts at 34.
            offset += chunkLength;
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            // Once the first table is exhausted the loop switches to the second with its own
            // starting length and key; after the second it stops.
            if (secondTable) {
                break;
            }
            packed = "W\000\005CQ\0250!\000\032VC\021|s\014\031SA\0069eI\036Y\004Qr0\017WD\004E\006\031R'U\001\022\027R\035.u\034\026[\004\0351`\016\022\027G\033)m\015WYK\000|c\014WEA\0328d\033\022S\022S\014\031SA\0065o\016WCL\021|w\000\022@";
            packedLength = packed.length();
            chunkLength = 32;
            offset = -1;
            key = 59;
            secondTable = true;
        }
        strings = decoded;
        // The static finals are assigned only after the table is complete, since outputExtension
        // is read from it.
        outputExtension = strings[3];
        imageFormat = ImageFormat.PNG;
    }
}
