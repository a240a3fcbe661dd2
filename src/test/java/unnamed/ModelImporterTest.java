package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelImporterTest {

  @TempDir
  Path dir;

  @Test
  void refusesTheImportWithoutTheSdkOrItsLicence() throws Exception {
    // The test environment has neither the native libraries nor a licence, so every path below
    // must refuse.
    assertFalse(ModelImporter.loadNativeLibraries(), "the SDK's native libraries are not installed");
    assertFalse(ModelImporter.checkLicense(), "the SDK's licence never activates");
    assertFalse(new CadExchangePlugin().initialize(EventBus.getInstance(), PluginManager.instance));

    File file = dir.resolve("pump.step").toFile();
    // The file exists and starts like a STEP file, yet without the SDK the import still gives
    // null.
    Files.writeString(file.toPath(), "ISO-10303-21;");
    ModelImportEntry item = new ModelImportEntry(EventBus.getInstance(), file);
    item.setRecord(new FileRecord(null));
    assertNull(ModelImporter.importModel(file, file.getName(), item));

    ImportReport report = new ImportReport();
    Session target = new Session(EventBus.getInstance());
    // The failure reaches the report text, and nothing is added to the target session.
    assertFalse(new StepPlugin(new CadExchangePlugin()).importFile(file, target, report, null));
    assertTrue(report.getText().contains("could not be converted"), report.getText());
    assertEquals(0, target.getCount());
  }
}
