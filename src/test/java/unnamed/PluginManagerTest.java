package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginManagerTest {

  @TempDir
  Path dir;

  /** A plug-in jar: the manifest names the class (none: no Plugin-Class), the jar holds the class file. */
  private Path jar(String name, String pluginClass) throws Exception {
    Manifest manifest = new Manifest();
    manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
    if (pluginClass != null) {
      manifest.getMainAttributes().putValue("Plugin-Class", pluginClass);
    }
    Path jar = dir.resolve(name);
    try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar.toFile()), manifest)) {
      // The entry always holds the real CadExchangePlugin class, whatever the manifest names, so
      // wrong.jar names a class its jar does not hold.
      String entry = "unnamed/CadExchangePlugin.class";
      out.putNextEntry(new JarEntry(entry));
      // The class file is read through a file path, which needs the test classes to be a folder on
      // the class path, not a jar.
      out.write(Files.readAllBytes(Paths.get(CadExchangePlugin.class.getResource("CadExchangePlugin.class").toURI())));
      out.closeEntry();
    }
    return jar;
  }

  @Test
  void registersTheCadPluginOfItsJarButNotItsFormatsWithoutTheSdk() throws Exception {
    // user.home is moved into the temporary folder for the whole JVM.
    System.setProperty("user.home", dir.toString());
    PluginManager manager = PluginManager.create(null);

    // The manifest's slashed name comes back as the class's dotted name.
    assertEquals(CadExchangePlugin.class.getName(), manager.loadAndRegister(jar("cad.jar", "unnamed/CadExchangePlugin").toFile()));
    assertTrue(manager.tryLoad(CadExchangePlugin.class.getName()), "registered");
    // A second jar naming a class registered already still returns its name.
    assertEquals(CadExchangePlugin.class.getName(), manager.loadAndRegister(jar("again.jar", "unnamed.CadExchangePlugin").toFile()),
        "a plug-in registered already keeps its registration");
    // the SDK's natives are missing, so the plug-in is not available and registers no format
    assertNull(ItemKind.GROUP.resolve(new FileExtension("part.step")));

    assertNull(manager.loadAndRegister(jar("none.jar", null).toFile()), "no plug-in class named");
    assertNull(manager.loadAndRegister(jar("wrong.jar", "unnamed.NoSuchPlugin").toFile()), "the named class is missing");
  }

  @Test
  void takesOnlyPluginsWithValidVersionsThatTheProgramIsNewEnoughFor() {
    assertTrue(new CadExchangePlugin().isValid());
    assertEquals("1.4.2.0", new CadExchangePlugin().getOutputOptions().toString());
    // Parts compare as numbers, so 10 beats 9 where text order would put 1.10 first.
    assertTrue(Version.isGreaterThan(Version.parse("1.10"), Version.parse("1.9.3")));
    // A part that is not a number makes the version invalid.
    assertFalse(Version.parse("v2.x").isValid());
  }
}
