package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Enumeration;
import java.util.concurrent.CompletableFuture;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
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
 * Writing models out: the data file of a blueprint and the files that go with it; and the binary
 * records of models (their header, the records of their sessions, see {@link TreeLoader}).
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
                // A component, or any blueprint that is not a session, gives one element of
                // itself. A session gives one element for each component, and none where it has no
                // components.
                if (isComponent || !(source instanceof Session)) {
                    root.appendChild(component(doc, source));
                } else {
                    ((Session) source).forEachComponent(c -> root.appendChild(component(doc, c)));
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // The gzip trailer is written only when its stream closes, so the bytes are taken
            // after the try block. Closing the plain byte stream has no effect.
            try (OutputStream out = compressed ? new GZIPOutputStream(bytes) : bytes) {
                transformer.transform(new DOMSource(doc), new StreamResult(out));
            }
            byte[] data = bytes.toByteArray();
            // Missing parent folders are made; an existing folder is left as it is.
            Files.createDirectories(workDir);
            // An existing file of that name is replaced. The bytes returned are the ones written,
            // gzipped where asked.
            Files.write(workDir.resolve(fileRef.addExtension(baseName, true)), data);
            if (progress != null && !silent) {
                // Progress is told only once, as 100, after the file is written.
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
        // With no resources, no resources folder is made.
        if (resources.isEmpty()) {
            return;
        }
        Path target = workDir.toPath().resolve(RESOURCE_FOLDER);
        Files.createDirectories(target);
        for (Path resource : resources) {
            // Files are placed by file name only, so two resources of the same name end as one,
            // the later one.
            Files.copy(resource, target.resolve(resource.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The length (scaled by the transform when one is given) with three decimals. */
    public static String formatLength(float length, org.jogamp.java3d.Transform3D transform) {
        // Locale.US always gives a dot. For example, 1.5 with a scale of 2 gives "3.000".
        double scaled = transform != null ? length * transform.getScale() : length;
        return String.format(java.util.Locale.US, "%.3f", scaled);
    }

    /** The point as text: its coordinates apart by blanks (see parsePoint). */
    public static String format(org.jogamp.vecmath.Point3f p) {
        // Locale.ROOT writes a dot, so Double.parseDouble in parsePoint reads the text back.
        // Digits past six decimals are lost. For example, (1, 2.5, -3) gives "1.000000 2.500000
        // -3.000000".
        return String.format(java.util.Locale.ROOT, "%.6f %.6f %.6f", p.x, p.y, p.z);
    }

    /** The point of the text (three numbers apart by blanks, commas or semicolons), moved by the transform where one is given. */
    public static org.jogamp.vecmath.Point3d parsePoint(String text, org.jogamp.java3d.Transform3D transform) {
        // Trimming first keeps leading blanks from making an empty first part. Parts after the
        // third are ignored. A part that is not a number throws NumberFormatException.
        String[] parts = text.trim().split("[\\s,;]+");
        if (parts.length < 3) {
            throw new IllegalArgumentException("Not a point: " + text);
        }
        org.jogamp.vecmath.Point3d p = new org.jogamp.vecmath.Point3d(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]),
                Double.parseDouble(parts[2]));
        if (transform != null) {
            transform.transform(p);
        }
        return p;
    }

    /** Writes the point (moved by the transform where one is given) as three floats. */
    public static void writePoint(org.jogamp.vecmath.Point3f p, org.jogamp.java3d.Transform3D transform, java.io.DataOutput out)
            throws IOException {
        // Copied, so the caller's point is not moved.
        org.jogamp.vecmath.Point3f q = new org.jogamp.vecmath.Point3f(p);
        if (transform != null) {
            transform.transform(q);
        }
        // Twelve bytes, in the order x, y, z, as readPoint reads them.
        out.writeFloat(q.x);
        out.writeFloat(q.y);
        out.writeFloat(q.z);
    }

    /** Reads a point written by writePoint into out (moved by the transform where one is given); the name is the file's, for the error. */
    public static void readPoint(java.io.DataInput in, String name, org.jogamp.java3d.Transform3D transform, org.jogamp.vecmath.Point3f out)
            throws IOException {
        try {
            // Arguments are evaluated left to right, so the floats go to x, y, z in order. A point
            // cut short leaves out unchanged.
            out.set(in.readFloat(), in.readFloat(), in.readFloat());
        } catch (java.io.EOFException e) {
            throw new IOException("No point left in " + name, e);
        }
        if (transform != null) {
            transform.transform(out);
        }
    }

    /** The description on one line: its line breaks as spaces. */
    public static String formatDescription(String description) {
        // Blanks around a break go with it. For example, "a \n  b\r\nc" gives "a b c". Runs of
        // blanks elsewhere stay.
        return description == null ? "" : description.replaceAll("\\s*[\\r\\n]+\\s*", " ").trim();
    }

    // ------------------------------------------------------------------ binary records of models

    /** What a model's binary record begins with. */
    public static final String MODEL_MAGIC = "scan-workbench model";

    /**
     * Writes a map of properties: their count, then each key (UTF), a type (I int, J long, D double,
     * Z boolean, S text: anything else is written as its text) and the value.
     */
    public static void writeProps(java.io.DataOutput out, PropertyMap props) throws IOException {
        // The count is written before the entries, so the map must not change while it is written.
        out.writeInt(props.size());
        for (java.util.Map.Entry<Object, Object> e : props.entrySet()) {
            // Keys are written as text, so a key that is not a String reads back as its text.
            // writeUTF throws for text over 65535 encoded bytes.
            out.writeUTF(String.valueOf(e.getKey()));
            Object v = e.getValue();
            if (v instanceof Integer) {
                out.writeByte('I');
                out.writeInt((Integer) v);
            } else if (v instanceof Long) {
                out.writeByte('J');
                out.writeLong((Long) v);
            } else if (v instanceof Double || v instanceof Float) {
                out.writeByte('D');
                out.writeDouble(((Number) v).doubleValue());
            } else if (v instanceof Boolean) {
                out.writeByte('Z');
                out.writeBoolean((Boolean) v);
            } else {
                out.writeByte('S');
                out.writeUTF(String.valueOf(v));
            }
        }
    }

    /** Reads a map of properties (see writeProps). */
    public static PropertyMap readProps(java.io.DataInput in) throws IOException {
        PropertyMap props = new PropertyMap();
        int count = in.readInt();
        // readByte is signed; all the tags are ASCII, so they compare as written.
        if (count < 0) {
            throw new IOException("A negative number of properties: " + count);
        }
        for (int i = 0; i < count; i++) {
            String key = in.readUTF();
            int type = in.readByte();
            switch (type) {
                case 'I': props.put(key, in.readInt()); break;
                case 'J': props.put(key, in.readLong()); break;
                case 'D': props.put(key, in.readDouble()); break;
                case 'Z': props.put(key, in.readBoolean()); break;
                case 'S': props.put(key, in.readUTF()); break;
                // An unknown tag stops the read, and the properties read before it are lost with
                // the exception.
                default: throw new IOException("A property of unknown type " + type + ": " + key);
            }
        }
        return props;
    }

    /**
     * Writes the header of a model's binary record: MODEL_MAGIC, then its properties: name, target
     * (the file it is for), version, detail, extra (where given), description, layers (";" between
     * entries, each "key" or "key=value"), and the application that wrote it.
     */
    public static void writeHeader(String name, String target, int version, String detail, Object extra, String description,
            String layers, EventBus bus, DataWriter writer, String application) {
        PropertyMap props = new PropertyMap();
        props.put("name", name);
        props.put("target", target);
        props.put("version", version);
        props.put("detail", detail);
        if (extra != null) {
            props.put("extra", extra);
        }
        props.put("description", description);
        props.put("layers", layers);
        // For example, a bus named "B" of version "2" with application "A" gives "B 2, A". Without
        // a bus it is just the application.
        props.put("application", (bus != null ? bus.getName() + " " + bus.getVersion() + ", " : "") + application);
        try {
            writer.writeUTF(MODEL_MAGIC);
            writeProps(writer, props);
        } catch (IOException e) {
            Log.logger.error("The header of the model " + name + " cannot be written");
            Log.logger.error(Log.stackTrace(e));
        }
    }

    /** Reads the header of a model's binary record (see writeHeader); null, with the error in the log, where there is none. */
    public static PropertyMap readAttributes(BinaryStream input, ImportReport errorLog) {
        try {
            String magic = input.readUTF();
            // The magic is checked before any property, so a stream of another kind stops here.
            // Every read failure gives null.
            if (!MODEL_MAGIC.equals(magic)) {
                throw new IOException("Not a model: " + magic);
            }
            return readProps(input);
        } catch (IOException e) {
            if (errorLog != null) {
                errorLog.record(ImportReport.ERROR, "The header of the model cannot be read: " + e);
            }
            return null;
        }
    }

    /**
     * The model package's record of the session: its header (the label as its description), the count
     * and records of the session and (withSessions) of the sessions under it, whether the components'
     * records are counted (chunked), and (withComponents) the records of their components.
     */
    public static byte[] writeSession(Session session, boolean withComponents, boolean withSessions, boolean chunked, String label,
            String kind) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataWriter writer = new DataWriter(buffer);
        String title = session.getTitle();
        // The title is both name and target, the version is 1, and the label is the description,
        // the application and the one layer "description=<label>".
        writeHeader(title, title, 1, kind, null, label, "description=" + label, EventBus.getInstance(), writer, label);
        List<Session> sessions = new java.util.ArrayList<>();
        sessions.add(session);
        // The list grows while it is walked, so sessions under sessions are reached too, breadth
        // first. An indexed loop is needed because a for-each would throw on the additions.
        // Without withSessions only the given session is taken.
        for (int i = 0; withSessions && i < sessions.size(); i++) {
            sessions.get(i).forEachSession(sessions::add);
        }
        FormatOptions options = new FormatOptions().writer(writer).name(title).label(label);
        try {
            // The count comes before the records, so the list is complete first.
            writer.writeInt(sessions.size());
            List<GeometricComponent> components = new java.util.ArrayList<>();
            for (Session s : sessions) {
                s.write(options);
                if (withComponents) {
                    s.forEachComponent(c -> {
                        // Each component gets its session's id as its parent before it is written.
                        c.setParentId(s.getId(), false);
                        components.add(c);
                    });
                }
            }
            // All session records come before any component record. Then comes the chunked flag,
            // and the component count only where it is set. A reader must read in this order.
            writer.writeBoolean(chunked);
            if (chunked) {
                writer.writeInt(components.size());
            }
            for (GeometricComponent component : components) {
                component.write(options);
            }
            writer.flush();
        } catch (IOException e) {
            Log.logger.error("The session " + title + " cannot be written");
            Log.logger.error(Log.stackTrace(e));
            // Null only for a failure after the header; a failure in the header is only logged.
            return null;
        }
        return buffer.toByteArray();
    }

    // ---- importing a shared package ----

    /** The keys of an import's result: its status (SUCCESS and the name it was imported under, or the error). */
    public static final String RESULT_STATUS = "status";
    public static final String RESULT_COMMENT = "comment";
    public static final String RESULT_NOTE = "note";
    public static final String RESULT_THUMBNAIL = "thumbnail";
    public static final String SUCCESS = "SUCCESS";

    /**
     * Imports a package (see Verifier) into the session of the record: the package is unpacked into the
     * temporary folder, its files are copied into the project's folder (under the folder named tempDirName
     * where one is given, else under the output name or the file name), and its models (OBJ files) are read
     * into a sub-session of the record's session named after the import. The result holds the status
     * (SUCCESS followed by the import's name, or what went wrong) and the package's metadata as comment.
     */
    public static CompletableFuture<PropertyMap> startImport(java.io.File sourceFile, String fileName, java.io.File tempDir,
            FileRecord record, String formatName, long time, Application app, String version, String buildTime,
            String tempDirName, String outputName, BiConsumer<Float, String> progress, String importOptions) {
        PropertyMap result = new PropertyMap();
        // The output name where it is not empty, else the file name.
        String name = outputName != null && !outputName.isEmpty() ? outputName : fileName;
        try {
            if (!Verifier.isImported(sourceFile.getPath())) {
                // Not a package: only the status is set, and nothing is unpacked or copied.
                result.put(RESULT_STATUS, "Not a package of this program: " + sourceFile);
                return CompletableFuture.completedFuture(result);
            }
            String metadata = unpack(sourceFile, tempDir.toPath());
            Path projectDir = app.getProjectPath(app.getProject(), true);
            // The folder named tempDirName where it is not empty, else the import's name.
            Path target = projectDir.resolve(tempDirName != null && !tempDirName.isEmpty() ? tempDirName : name);
            List<Path> files = new java.util.ArrayList<>();
            // Every regular file under the temporary folder is taken, not only those of this
            // package.
            try (java.util.stream.Stream<Path> walk = Files.walk(tempDir.toPath())) {
                walk.filter(Files::isRegularFile).forEach(files::add);
            }
            Session into = new Session(EventBus.getInstance(), record.getSession());
            into.put(ValueKind.NAME, name);
            int done = 0;
            for (Path file : files) {
                // The file keeps its path relative to the temporary folder.
                Path copy = target.resolve(tempDir.toPath().relativize(file));
                Files.createDirectories(copy.getParent());
                Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                // Only OBJ files are read as models; the others are only copied.
                if (Format.OBJ.matches(copy.toFile())) {
                    ModelImportEntry item = new ModelImportEntry(EventBus.getInstance(), copy.toFile());
                    Session part = item.load();
                    part.forEachComponent(into::add);
                }
                done++;
                if (progress != null) {
                    // Float division. For example, 3 of 4 files gives 75. With no files the loop
                    // does not run, so nothing is divided by zero.
                    progress.accept(100f * done / files.size(), file.getFileName().toString());
                }
            }
            into.importFile(importOptions, sourceFile.getPath(), formatName, name, target.toString(), time);
            // No blank separates the two: a name "m" gives "SUCCESSm".
            result.put(RESULT_STATUS, SUCCESS + name);
            result.put(RESULT_COMMENT, metadata);
            result.put(RESULT_NOTE, version + " " + buildTime);
        } catch (IOException | ModelException e) {
            Log.logger.error("Cannot import " + sourceFile + ": " + Log.stackTrace(e));
            result.put(RESULT_STATUS, "Cannot import " + sourceFile + ": " + e.getMessage());
        }
        // Always already completed: the work runs on the caller's thread.
        return CompletableFuture.completedFuture(result);
    }

    /** Unpacks the package into the folder (all but its metadata); gives the metadata text. */
    private static String unpack(java.io.File packageFile, Path folder) throws IOException {
        String metadata = "";
        try (ZipFile zip = new ZipFile(packageFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.getName().equals(Verifier.METADATA_ENTRY)) {
                    // Read as UTF-8. With several such entries the last one wins; with none the
                    // text is "".
                    metadata = new String(zip.getInputStream(entry).readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                    continue;
                }
                // normalize removes "..", so an entry whose path leads out of the folder fails
                // startsWith and is skipped.
                Path out = folder.resolve(entry.getName()).normalize();
                // Folder entries are skipped; the folders the files need are made below.
                if (!out.startsWith(folder) || entry.isDirectory()) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                try (java.io.InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return metadata;
    }
}
