package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writing models out: the data file of a blueprint and the files that go with it.
 */
public class Helpers {
    /** The folder of a package's work folder that the blueprint's files are copied into. */
    public static final String RESOURCE_FOLDER = "resources";

    private Helpers() {
    }

    /**
     * Writes the data file of the blueprint into the work folder (baseName with the reference's suffix)
     * and gives its bytes; null when it cannot be written. The data file is XML: the element
     * "blueprint" (attributes id, name, kind, application, client, label, strict, verified) holding
     * one element "component" (attributes type, name) for each component of a session, or for the
     * component itself. With compressed the XML is gzipped.
     */
    public static byte[] serialize(Blueprint source, boolean withComponents, boolean isComponent, String application,
            Path workDir, String baseName, FileRef fileRef, String clientId, String label, EventBus eventBus,
            boolean compressed, BiConsumer<Float, String> progress, boolean strict, boolean verified, boolean silent) {
        try {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("blueprint");
            doc.appendChild(root);
            root.setAttribute("id", String.valueOf(source.getId()));
            root.setAttribute("name", String.valueOf(source.getName()));
            root.setAttribute("kind", source.getDetail());
            root.setAttribute("application", application == null ? "" : application);
            root.setAttribute("client", clientId == null ? "" : clientId);
            root.setAttribute("label", label == null ? "" : label);
            root.setAttribute("strict", String.valueOf(strict));
            root.setAttribute("verified", String.valueOf(verified));
            if (withComponents) {
                if (isComponent || !(source instanceof Session)) {
                    root.appendChild(component(doc, source));
                } else {
                    ((Session) source).forEachComponent(c -> root.appendChild(component(doc, c)));
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            try (OutputStream out = compressed ? new GZIPOutputStream(bytes) : bytes) {
                transformer.transform(new DOMSource(doc), new StreamResult(out));
            }
            byte[] data = bytes.toByteArray();
            Files.createDirectories(workDir);
            Files.write(workDir.resolve(fileRef.addExtension(baseName, true)), data);
            if (progress != null && !silent) {
                progress.accept(100f, source.getName());
            }
            return data;
        } catch (ParserConfigurationException | TransformerException | IOException e) {
            Log.logger.error("Cannot write the data of " + source.getName() + ": " + Log.stackTrace(e));
            return null;
        }
    }

    private static Element component(Document doc, Blueprint blueprint) {
        Element element = doc.createElement("component");
        element.setAttribute("type", blueprint.getDetail());
        element.setAttribute("name", String.valueOf(blueprint.getName()));
        return element;
    }

    /** Copies the blueprint's files into the RESOURCE_FOLDER of the work folder. */
    public static void attachResources(Blueprint blueprint, java.io.File workDir) throws IOException {
        List<Path> resources = blueprint.getResources();
        if (resources.isEmpty()) {
            return;
        }
        Path target = workDir.toPath().resolve(RESOURCE_FOLDER);
        Files.createDirectories(target);
        for (Path resource : resources) {
            Files.copy(resource, target.resolve(resource.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The length (scaled by the transform when one is given) with three decimals. */
    public static String formatLength(float length, org.jogamp.java3d.Transform3D transform) {
        double scaled = transform != null ? length * transform.getScale() : length;
        return String.format(java.util.Locale.US, "%.3f", scaled);
    }

    /** The description on one line: its line breaks as spaces. */
    public static String formatDescription(String description) {
        return description == null ? "" : description.replaceAll("\\s*[\\r\\n]+\\s*", " ").trim();
    }
}
