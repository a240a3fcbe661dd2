package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PoseXmlWriterTest {

  @TempDir
  Path dir;

  @Test
  void writesThePoseIntoTheScanFile() throws Exception {
    File file = ScanFixture.write(dir.resolve("p.e57").toFile(), "1");
    Transform3D pose = new Transform3D();
    // rotZ(π/2) gives m00 = 0, m01 = -1, m10 = 1 and m22 = 1, the values checked below.
    pose.rotZ(Math.PI / 2);
    pose.setTranslation(new Vector3d(1, 2, 3));
    assertTrue(new PoseXmlWriter(file.toPath()).writePose(pose));
    pose.setTranslation(new Vector3d(4, 5, 6)); // a second pose replaces the first
    // A fresh writer on the same file replaces the first pose.
    assertTrue(new PoseXmlWriter(file.toPath()).writePose(pose));

    FileHeader header = XmlFiles.readHeader(file);
    // The header's size must follow the file once its XML has been rewritten.
    assertEquals(file.length(), header.fileSize);
    String xml = new String(XmlFiles.readBytes(file, header), "UTF-8");
    // Pieces from split less one is the number of "<pose" found, one here.
    assertEquals(1, xml.split("<pose").length - 1, xml);

    ScanFrame frame = ScanLoader.open(file, false).getFirstFrame();
    assertEquals(new Vector3d(4, 5, 6), frame.offset);
    assertEquals(0, frame.transform.m00, 1e-6);
    assertEquals(-1, frame.transform.m01, 1e-6);
    assertEquals(1, frame.transform.m10, 1e-6);
    assertEquals(1, frame.transform.m22, 1e-6);
    // the binary data before the XML section is untouched
    assertEquals(ScanFixture.z(3), ScanLoader.open(file, false).readSamples(frame, 4)[3].getValue("cartesianZ").doubleValue(), 1e-6);
  }
}
