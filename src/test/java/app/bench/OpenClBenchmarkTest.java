package app.bench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.IntBuffer;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.jogamp.opencl.CLMemory;

/** The OpenCL benchmark and the device wrapper it runs on (PoCL's CPU device where there is no GPU). */
class OpenClBenchmarkTest {

    @Test
    void mainPrintsItsTableAndRendersTheShapes(@TempDir java.nio.file.Path logs) throws Exception {
        // Logs go to the temporary folder; set before the device is first asked for.
        unnamed.Log.logDirectory = logs.toFile();
        // Skipped, not failed, where no OpenCL platform exists.
        assumeTrue(DeviceManager.getInstance().isAvailable(), "no OpenCL platform");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush, so the whole table is in the buffer when it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            OpenClBenchmark.main(new String[0]);
        } finally {
            // Restored even if main throws, so later tests print normally.
            System.setOut(out);
        }
        String text = printed.toString();
        assertTrue(text.contains("   raycast |  raycast2 |"), text);
        assertTrue(text.trim().endsWith("Done"), text);
        assertFalse(text.contains("NaN"), text);
        // main writes its renders to the working folder; they are deleted only when the checks
        // above and below pass.
        BufferedImage image = ImageIO.read(new File("benchmark-render-pass1.png"));
        assertEquals(Color.GREEN.getRGB(), image.getRGB(image.getWidth() / 2, image.getHeight() / 2), "the sphere in the middle");
        // (2, 2) and width - 2 stay clear of the image's outermost pixels.
        assertEquals(Color.CYAN.getRGB(), image.getRGB(2, 2), "nothing hit in the corner");
        assertEquals(Color.GREEN.getRGB(), image.getRGB(image.getWidth() - 2, image.getHeight() / 2), "the large sphere on the right");
        new File("benchmark-render-pass1.png").delete();
        new File("benchmark-render-pass2.png").delete();
    }

    @Test
    void aGroupReductionSumsEveryItem() {
        DeviceManager device = DeviceManager.getInstance();
        assumeTrue(device.isAvailable(), "no OpenCL platform");
        device.define("BENCH_REDUCE");
        device.loadSource("reduce.cl");
        device.buildProgram("reduce");
        // 64 items per group; 256 values make four groups.
        int group = 64;
        // 256 ints in, 4 sums out, one per group.
        DeviceBuffer in = device.allocate(group * 4, DeviceElementType.CL_INT, 1, new CLMemory.Mem[] { CLMemory.Mem.READ_ONLY });
        DeviceBuffer sums = device.allocate(4, DeviceElementType.CL_INT, 1, new CLMemory.Mem[] { CLMemory.Mem.WRITE_ONLY });
        int[] values = new int[group * 4];
        for (int i = 0; i < values.length; i++) {
            values[i] = i;
        }
        in.write(values);
        device.prepare(in, true);
        // Global size 256 in local groups of 64 gives four work groups, each writing one sum.
        device.getKernel("reduce").begin().setArg(in).setArg(sums).setLocal(group).run(0, values.length, group);
        device.readBack(sums, true);
        IntBuffer result = (IntBuffer) sums.map();
        for (int g = 0; g < 4; g++) {
            // Group g sums g * 64 to g * 64 + 63, e.g. group 0 gives 2016 and group 1 gives 6112.
            int expected = 0;
            for (int i = g * group; i < (g + 1) * group; i++) {
                expected += i;
            }
            assertEquals(expected, result.get(g));
        }
        device.release();
    }
    @Test
    void aSourceThatDoesNotBuildLeavesTheProgramBuiltBefore() {
        DeviceManager device = DeviceManager.getInstance();
        assumeTrue(device.isAvailable(), "no OpenCL platform");
        device.loadSource("cond.cl");
        assertNotNull(device.buildProgram("cond"));
        assertNull(device.getKernel("no_such_kernel"), "a name the program lacks");
        // With this define the source no longer builds, so the next build must fail.
        device.define("void", "(");
        device.loadSource("cond.cl");
        // A failed build gives null rather than throwing.
        assertNull(device.buildProgram("broken"));
        assertNotNull(device.getKernel("cond_select"), "the program built before stays");
        device.release();
        // release drops the program too.
        assertNull(device.getProgram());
    }
}
