/*
 * Writes a blueprint's geometric components to disk in several forms: an XML list of session and
 * component type names, text reports, per-type group files in two text layouts or through a group
 * exporter, a binary report, and an archive copy. Helpers turn values into text: measures in base
 * SI units, colours as hex, numbers by locale, and points after transform and site conversion,
 * times 1000. A static initializer builds a private string table and derives the labels, message
 * holders and file extensions from it. groupByName builds the type-keyed map that writeAllGroups,
 * writeAllPlain and writeAllEntries walk.
 */
package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3d;
import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;

import org.jogamp.vecmath.Tuple3f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExportWriter {
    /**
     * Locale that putFormatted always uses, so its numbers follow French formatting rather than
     * the default locale.
     */
    private static final Locale frenchLocale = Locale.FRENCH;
    private static final int DECIMAL_PLACES = 5;
    /**
     * Message holders built in the static initializer, each from one entry of the string table.
     */
    public static final Messages unitC;
    public static final Messages unitD;
    public static final Messages unitE;
    public static final Messages unitF;
    public static final Messages unitG;
    public static final Messages unitH;
    public static final Messages unitI;
    public static final Messages unitJ;
    public static final Messages unitK;
    public static final Messages unitL;
    public static final Messages unitM;
    public static final Messages unitN;
    public static final Messages unitO;
    public static final Messages unitP;
    public static final Messages unitQ;
    public static final Messages unitR;
    public static final Messages unitS;
    /**
     * Labels read straight from the string table in the static initializer.
     */
    public static final String LABEL_T;
    public static final String LABEL_U;
    public static final String LABEL_V;
    public static final String LABEL_W;
    public static final String LABEL_X;
    public static final String EMPTY_Y = "";
    public static final String EMPTY_Z = "";
    public static final String EMPTY_A = "";
    public static final String NEWLINE = "\n";
    public static final String LABEL_C;
    /**
     * Platform line separator, set in the static initializer; the reports below join lines with a
     * literal "\n" instead.
     */
    public static final String LINE_SEPARATOR;
    public static final String TAB = "\t";
    public static final String LABEL_F;
    /**
     * File extensions built from table entries. Here, texture names the primary group files, shape
     * names the secondary ones, and scale resolves the paths given to newWriter and newReader.
     */
    public static final FileExtension texture;
    public static final FileExtension scale;
    public static final FileExtension shape;
    public static final FileExtension layout;
    public static final FileExtension EXT_K;
    public static final FileExtension EXT_L;
    public static final FileExtension EXT_M;
    public static final FileExtension EXT_N;
    public static final FileExtension EXT_O;
    public static final FileExtension EXT_P;
    public static final FileExtension EXT_Q;
    public static final FileExtension EXT_R;
    public static final FileExtension EXT_S;
    public static final FileExtension EXT_T;
    public static final FileExtension EXT_U;
    public static final FileExtension EXT_V;
    public static final FileExtension EXT_W;
    public static final FileExtension EXT_X;
    public static final FileExtension EXT_Y;
    public static final FileExtension EXT_Z;
    public static final FileExtension EXT_AA;
    public static final FileExtension EXT_AB;
    public static final FileExtension EXT_AC;
    public static final FileExtension EXT_AD;
    public static final FileExtension EXT_AE;
    /** Extension of the plain text reports. */
    public static final FileExtension DEFAULT = new FileExtension("txt");
    /** The kind of page whose exported names tell the scan they come from. */
    public static final ItemDataKind KIND = ItemDataKind.E57RGBBW;
    /**
     * Holds exactly one element, the default export item kind.
     */
    public static final ExportItemKind[] ITEMS;
    
    /**
     * Never instantiated; every member is static.
     */
    private ExportWriter() {
    }
    
    /**
     * Returns true once the document is written. Configuration and transformation failures are
     * logged at debug level and give false. An element name that is not a legal XML name makes
     * createElement throw an unchecked DOMException, which is not caught here.
     */
    public static boolean writeXmlFile(final File file, final Blueprint blueprint, final Transform3D transform) {
        try {
            final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            final Element element = document.createElement(ExportWriter.strings[31]);
            document.appendChild(element);
            if (blueprint instanceof Session) {
                final Session session = (Session)blueprint;
                // Adds one empty child per session that forEachSession visits, named after that
                // session, before any component elements.
                session.forEachSession((Consumer<Session>) child -> element.appendChild(document.createElement(child.getName())));
            }
            // Adds one element per component, named by its type name. Components that share a type
            // therefore give repeated sibling elements rather than one.
            for (final GeometricComponent component2 : Session.collectComponents(blueprint)) {
                element.appendChild(document.createElement(component2.getTypeName()));
            }
            // The output properties come from string table entries, and the stream result writes
            // to the file, replacing what it held.
            final Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(ExportWriter.strings[11], ExportWriter.strings[99]);
            transformer.setOutputProperty(ExportWriter.strings[92], "");
            transformer.transform(new javax.xml.transform.dom.DOMSource(document), new javax.xml.transform.stream.StreamResult(file));
            return true;
        }
        catch (ParserConfigurationException ex2) {
            final ParserConfigurationException ex = ex2;
            Log.logger.debug(Log.stackTrace(ex));
        }
        catch (TransformerException ex3) {
            final TransformerException ex = ex3;
            Log.logger.debug(Log.stackTrace(ex));
        }
        return false;
    }
    
    /**
     * Looks the charset up by its table name on every call. Charset.forName throws an unchecked
     * exception if the name is unsupported, so every reader and writer here would fail the same
     * way.
     */
    private static Charset charset() {
        return Charset.forName(ExportWriter.strings[43]);
    }
    
    /**
     * Opens a writer on the resolved file in the table charset. FileWriter truncates an existing
     * file.
     */
    public static BufferedWriter newWriter(final Path path) throws IOException {
        return new BufferedWriter(new FileWriter(resolveFile(path), charset()));
    }
    
    /**
     * Sends the path through the scale extension's resolve before opening, so newWriter and
     * newReader open the same file for a given path.
     */
    private static File resolveFile(final Path path) {
        return ExportWriter.scale.resolve(path, true).toFile();
    }
    
    public static BufferedReader newReader(final Path path) throws IOException {
        return new BufferedReader(new FileReader(resolveFile(path), charset()));
    }
    
    /**
     * Reads the path as given, without resolveFile, in the same charset, with the whole file in
     * memory.
     */
    public static List<String> readLines(final Path path) throws IOException {
        return Files.readAllLines(path, charset());
    }
    
    /**
     * Exports each group in the map's iteration order, which is unspecified for the HashMap
     * groupByName returns. It stops at the first failed group; files from earlier groups stay on
     * disk. An empty map gives true.
     */
    public static boolean writeAllGroups(final Path path, final Map<String, List<GeometricComponent>> map) {
        for (final Map.Entry<String, List<GeometricComponent>> entry : map.entrySet()) {
            final String key = entry.getKey();
            final List<GeometricComponent> list = entry.getValue();
            Log.logger.info(ExportWriter.strings[80], key);
            if (!GroupExporter.export(path, key, list, NullReporter.instance)) {
                Log.logger.error(ExportWriter.strings[16], key);
                return false;
            }
        }
        return true;
    }
    
    /**
     * Formats with five digits in the French locale and stores the text under the cell. A null
     * value stores a null mapping, because formatValue returns null for it.
     */
    public static void putFormatted(final Cell cell, final Object o, final Map<Cell, String> map) {
        map.put(cell, formatValue(o, ExportWriter.frenchLocale, 5));
    }
    
    /**
     * Returns null for null input. Strings, Booleans, Paths and enum constants come back as plain
     * text without escaping. Every other branch sends its text through CollectionUtil.escape. The
     * branch order matters: a Measure or Color is caught before the generic Number test.
     */
    public static String formatValue(final Object o, final Locale locale, final int digits) {
        if (o == null) {
            return null;
        }
        String s;
        if (o instanceof Measure) {
            s = formatQuantity((Measure<?>)o, locale, digits);
        }
        else if (o instanceof Color) {
            s = NumberUtil.toHex((Color)o);
        }
        else if (o instanceof Number) {
            final Number number = (Number)o;
            // Integral numbers keep their plain form, for example Integer 42 gives "42". Others
            // are rounded to the requested digits in the given locale by DataType.format.
            if (NumberUtil.isIntegral(number)) {
                s = number.toString();
            }
            else {
                s = DataType.format(number, digits, 1, locale);
            }
        }
        else if (o instanceof ClassRef) {
            s = ((ClassRef)o).toString();
        }
        else if (o instanceof String) {
            return (String)o;
        }
        else if (o instanceof Boolean || o instanceof Path || o.getClass().isEnum()) {
            return o.toString();
        }
        else {
            Log.logger.error(ExportWriter.strings[30], o);
            s = o.toString();
        }
        return CollectionUtil.escape(s);
    }
    
    /**
     * Converts each known unit type to its base unit before formatting: length to metres, surface
     * to square metres, volume to cubic metres, angle to radians, time to seconds. So one length
     * reads the same whatever unit it was held in. Any other type is formatted in its own unit.
     */
    private static String formatQuantity(final Measure<?> measure, final Locale locale, final int digits) {
        String formatted;
        switch (measure.getUnitType()) {
            case LENGTH: {
                formatted = measure.to(LengthUnit.METRE).format(digits, locale);
                break;
            }
            case SURFACE: {
                formatted = measure.to(AreaUnit.METRE2).format(digits, locale);
                break;
            }
            case VOLUME: {
                formatted = measure.to(VolumeUnit.METRE3).format(digits, locale);
                break;
            }
            case ANGLE: {
                formatted = measure.to(AngleUnit.RADIAN).format(digits, locale);
                break;
            }
            case TIME: {
                formatted = measure.to(DurationUnit.SECONDS).format(digits, locale);
                break;
            }
            default: {
                formatted = measure.format(digits, locale);
                break;
            }
        }
        return formatted;
    }
    
    /**
     * Groups every component that Session.collectComponents returns for the blueprint.
     */
    public static Map<String, List<GeometricComponent>> groupByName(final Blueprint blueprint) {
        return groupByName(Session.collectComponents(blueprint));
    }
    
    /**
     * Keys each group by the component's type name and keeps the list's order within a group. A
     * null list gives an empty map. A null type name becomes an ordinary key, since HashMap allows
     * it.
     */
    public static Map<String, List<GeometricComponent>> groupByName(final List<GeometricComponent> list) {
        final HashMap<String, List<GeometricComponent>> hashMap = new HashMap<String, List<GeometricComponent>>();
        if (list != null) {
            for (final GeometricComponent component2 : list) {
                final String typeName = component2.getTypeName();
                List<GeometricComponent> group = hashMap.get(typeName);
                if (group == null) {
                    group = new ArrayList<GeometricComponent>();
                    hashMap.put(typeName, group);
                }
                group.add(component2);
            }
        }
        return hashMap;
    }
    
    /**
     * Builds the report as a list of lines: header, blueprint name, the blueprint's own lines,
     * then a trailer. The text is joined with "\n". The final empty entry makes the written text
     * end with a newline. FileWriter(File) here uses the platform default charset, not the table
     * charset. IO failures are logged and give false.
     */
    public static boolean writeReport(final File file, final Blueprint blueprint, final ArrayList<Color> list, final Transform3D transform) {
        final ArrayList<String> list2 = new ArrayList<String>();
        final EventBus eventBus = EventBus.getInstance();
        list2.add(new StringBuilder(ExportWriter.strings[33]).append(eventBus.getName()).append(ExportWriter.strings[98]).append(eventBus.getVersion()).append("").toString());
        list2.add("");
        list2.add(new SimpleDateFormat(ExportWriter.strings[46]).format(new Date()));
        list2.add(ExportWriter.strings[20]);
        list2.add(ExportWriter.strings[91]);
        list2.add(ExportWriter.strings[118]);
        list2.add(ExportWriter.strings[35]);
        list2.add(ExportWriter.strings[9]);
        // String.valueOf prints a null name as "null" instead of throwing.
        list2.add(String.valueOf(blueprint.getName()));
        // The blueprint appends its lines into the same list, starting at depth 0, using the
        // colour list and transform.
        blueprint.appendReportLines(list2, 0, blueprint, list, transform);
        list2.add(ExportWriter.strings[109]);
        list2.add(ExportWriter.strings[87]);
        list2.add("");
        final String join = String.join("\n", list2);
        try (final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
            bufferedWriter.write(join);
            return true;
        }
        catch (IOException ex2) {
            final IOException ex = ex2;
            Log.logger.error(new StringBuilder(ExportWriter.strings[64]).append(Log.stackTrace(ex)).toString());
            return false;
        }
    }
    
    /**
     * True only for the MSZ and VSZ formats, tested with equals.
     */
    public static boolean isSpecialType(final ExportItemKind el) {
        return Format.MSZ.equals(el) || Format.VSZ.equals(el);
    }
    
    public static boolean isSpecialShape(final FileRef fileRef) {
        return Format.MSZ.matches(fileRef) || Format.VSZ.matches(fileRef);
    }
    
    /**
     * Passes a colour list holding a single null entry. Its capacity of 64 only presizes it.
     */
    public static boolean writeSimpleReport(final File file, final Blueprint blueprint, final Transform3D transform) {
        final ArrayList<Color> list = new ArrayList<Color>(64);
        list.add(null);
        return writeReport(file, blueprint, list, transform);
    }
    
    /**
     * Always includes the footer and drops the success flag.
     */
    public static void writeTextReport(final File file, final Blueprint blueprint, final Transform3D transform, final boolean detailed) {
        writeFullReport(file, blueprint, transform, detailed, true);
    }
    
    /**
     * Writes up to two files: the main report, and a segment listing for linear models next to it.
     * A failure writing the main report is logged but does not stop the listing. The result is
     * true only if the main report was written and the listing, when produced, was written too.
     */
    public static boolean writeFullReport(final File file, final Blueprint blueprint, final Transform3D transform, final boolean detailed, final boolean withFooter) {
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ExportWriter.strings[47]);
        final ArrayList<String> list = new ArrayList<String>();
        String string = Application.getInstance().getDefaultName();
        final Application appContext = Application.getInstance();
        // With an application instance, the default name gives way to the application name
        // followed by its version.
        if (appContext != null) {
            string = new StringBuilder(String.valueOf(appContext.getName())).append("").append(appContext.getVersion()).toString();
        }
        list.add(ExportWriter.strings[71]);
        list.add(new StringBuilder(ExportWriter.strings[82]).append(EventBus.getInstance().getName()).toString());
        list.add(ExportWriter.strings[61]);
        list.add(ExportWriter.strings[24]);
        list.add(new StringBuilder(ExportWriter.strings[56]).append(simpleDateFormat.format(new Date())).toString());
        list.add(new StringBuilder(ExportWriter.strings[78]).append(string).toString());
        list.add(ExportWriter.strings[62]);
        // Without the footer, one extra table line goes in before the blueprint's text.
        if (!withFooter) {
            list.add(ExportWriter.strings[28]);
        }
        // The blueprint appends its text lines at depth 0, passing the detail and footer flags on.
        blueprint.appendTextLines(list, 0, blueprint, transform, ExportWriter.strings[22], detailed, withFooter);
        if (withFooter) {
            list.add(ExportWriter.strings[57]);
        }
        boolean written = false;
        final String join = String.join("\n", list);
        try (final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(file))) {
            bufferedWriter.write(join);
            written = true;
        }
        catch (IOException ex3) {
            Log.logger.error(new StringBuilder(ExportWriter.strings[15]).append(Log.stackTrace(ex3)).toString());
        }
        // Starts true, so having no segment listing at all never counts as a failure.
        boolean segmentsWritten = true;
        Session session = null;
        final ArrayList<LinearModel> list2 = new ArrayList<LinearModel>();
        // A linear model lists only itself, under its own session. A session lists every linear
        // model among the components forEachComponent visits, and serves as the base for relative
        // paths.
        if (blueprint instanceof LinearModel) {
            final LinearModel linearModel = (LinearModel)blueprint;
            session = linearModel.getSession();
            list2.add(linearModel);
        }
        else if (blueprint instanceof Session) {
            final Session parentSession = (Session)blueprint;
            parentSession.forEachComponent(part -> {
                if (part instanceof LinearModel) {
                    list2.add((LinearModel)part);
                }
            });
            session = parentSession;
        }
        // Segment listing of the linear models, written next to the main report
        if (!CollectionUtil.isEmpty(list2) && session != null) {
            final String tab = "\t";
            final String empty_Y = "";
            boolean hasSegments = false;
            final List<String> list3 = new ArrayList<String>();
            list3.add(ExportWriter.strings[25]);
            list3.add(new StringBuilder(ExportWriter.strings[63]).append(EventBus.getInstance().getName()).toString());
            list3.add(ExportWriter.strings[115]);
            list3.add(ExportWriter.strings[32]);
            list3.add(new StringBuilder(ExportWriter.strings[58]).append(simpleDateFormat.format(new Date())).toString());
            list3.add(new StringBuilder(ExportWriter.strings[41]).append(string).toString());
            list3.add(ExportWriter.strings[113]);
            // Skips models that are not exportable, have no points or have a single point, since
            // each needs at least one segment.
            for (final LinearModel linearModel2 : list2) {
                if (!linearModel2.isExportable()) {
                    continue;
                }
                final List<?> points = linearModel2.getPoints(false);
                if (CollectionUtil.isEmpty(points)) {
                    continue;
                }
                if (points.size() < 2) {
                    continue;
                }
                // Set only when some model gives a segment; otherwise no listing file is created.
                hasSegments = true;
                // The label is the model's session path relative to the base session.
                final String label = linearModel2.getSession().getTreePath().relativeTo(session.getTreePath());
                // Spaces are removed from the model name; only the literal space character is
                // removed.
                final String replaceAll = linearModel2.getName().replaceAll(" ", "");
                String s = new StringBuilder(ExportWriter.strings[42]).append("").append(replaceAll).append(tab).append(ExportWriter.strings[39]).append(empty_Y).append(label).append(empty_Y).toString();
                // The comment loses its newlines and is added to the heading line only when it is
                // not blank.
                final String comment = stripNewlines(linearModel2.getComment());
                if (!CollectionUtil.isBlank(comment)) {
                    s = new StringBuilder(String.valueOf(s)).append(tab).append(ExportWriter.strings[74]).append(empty_Y).append(comment.replace(empty_Y, "")).append(empty_Y).toString();
                }
                list3.add(s);
                // A closed model also gets the segment from its last point back to the first
                final int n = points.size() + (linearModel2.isClosed() ? 1 : 0) - 1;
                // With 4 points, an open model gives n = 3: segments 0-1, 1-2 and 2-3. A closed
                // model gives n = 4, and the modulo pairs i = 3 with point (3 + 1) % 4 = 0.
                for (int i = 0; i < n; ++i) {
                    // Each point is cast to Tuple3f, so any other element type throws
                    // ClassCastException here.
                    final Point3d elementKey = new Point3d((Tuple3f)points.get(i));
                    final Point3d elementKey2 = new Point3d((Tuple3f)points.get((i + 1) % points.size()));
                    // One line per segment: start and end points converted through formatPoint,
                    // and the diameter, twice the radius, scaled by formatScaled.
                    list3.add(new StringBuilder(ExportWriter.strings[67]).append(tab).append(ExportWriter.strings[2]).append(formatPoint(elementKey, linearModel2.getConverter(), transform, null)).append(tab).append(ExportWriter.strings[96]).append(formatPoint(elementKey2, linearModel2.getConverter(), transform, null)).append(tab).append(ExportWriter.strings[103]).append(empty_Y).append(formatScaled(2.0f * linearModel2.getRadius(false), transform)).append(empty_Y).toString());
                }
            }
            if (hasSegments) {
                // The listing's path is the report path without its extension plus a table suffix.
                // An existing file at that path is overwritten.
                final String baseName = FileChecker.removeExtension(file.getAbsolutePath());
                final File file2 = new File(new StringBuilder(String.valueOf(baseName)).append(ExportWriter.strings[81]).toString());
                final String join2 = String.join("\n", list3);
                try (final BufferedWriter bufferedWriter2 = new BufferedWriter(new FileWriter(file2))) {
                    bufferedWriter2.write(join2);
                }
                catch (IOException ex4) {
                    Log.logger.error(new StringBuilder(ExportWriter.strings[65]).append(Log.stackTrace(ex4)).toString());
                    segmentsWritten = false;
                }
            }
        }
        return written && segmentsWritten;
    }
    
    /**
     * A blank name is replaced by the default name for the index, then normalized. For a session
     * with the prefix flag set, its name prefix goes in front. Every space is removed last,
     * including any in the prefix.
     */
    public static String formatName(final String name, final int index, final Blueprint blueprint, final boolean withPrefix) {
        String baseName = name;
        if (CollectionUtil.isBlank(baseName)) {
            baseName = GeometricComponent.defaultName(index);
        }
        String result = new StringBuilder("").append(CollectionUtil.normalize(baseName)).toString();
        if (withPrefix && blueprint instanceof Session) {
            result = new StringBuilder(String.valueOf(((Session)blueprint).namePrefix(blueprint, withPrefix))).append(result).toString();
        }
        return result.replaceAll(" ", "");
    }
    
    public static String stripNewlines(final String s) {
        // Null gives the empty string. Only "\n" is removed, so "\r" characters reach normalize
        // untouched.
        return (s != null) ? CollectionUtil.normalize(s.replace("\n", "")) : "";
    }
    
    /**
     * Copies the point so the caller's point is never changed. It applies the transform, converts
     * the result to site coordinates, and multiplies each axis by 1000, for example 1.2345 becomes
     * 1234.5. Formatting with Locale.US keeps a dot as the decimal mark. The suffix, with its
     * table separator, is added only when it is not blank.
     */
    public static String formatPoint(final Point3d elementKey, final SiteCoordinateSystem coordinateConverter2, final Transform3D transform, final String suffix) {
        final Point3d converted = coordinateConverter2.convert(CoordinateConverter.applyTransform(new Point3d(elementKey), transform), true);
        final float n = (float)converted.x * 1000.0f;
        final float n2 = (float)converted.y * 1000.0f;
        final float n3 = (float)converted.z * 1000.0f;
        return new StringBuilder(ExportWriter.strings[114]).append(String.format(Locale.US, ExportWriter.strings[106], n)).append(ExportWriter.strings[53]).append(ExportWriter.strings[110]).append(String.format(Locale.US, ExportWriter.strings[79], n2)).append(ExportWriter.strings[8]).append(ExportWriter.strings[89]).append(String.format(Locale.US, ExportWriter.strings[79], n3)).append(ExportWriter.strings[6]).append(CollectionUtil.isBlank(suffix) ? "" : new StringBuilder(ExportWriter.strings[54]).append(suffix).toString()).toString();
    }
    
    /**
     * Composes the transform with the matrix, then the converter's transform with that result,
     * passing each pair in the order listed. The combined 4x4 matrix is formatted through
     * CoordinateConverter.format.
     */
    public static String formatVector(final Matrix4f matrix4, final Transform3D transform, final SiteCoordinateSystem coordinateConverter2) {
        final Transform3D combined = Coordinates.compose(new Object[] { transform, matrix4 });
        final Transform3D converted = Coordinates.compose(new Transform3D[] { coordinateConverter2.getTransform(false), combined });
        final Matrix4f matrix = new Matrix4f();
        converted.get(matrix);
        return CoordinateConverter.format(matrix, true, false);
    }
    
    /**
     * Formats the display value from VectorMath in Locale.US, followed by a table suffix.
     */
    public static String formatMetres(final double n) {
        return new StringBuilder(String.valueOf(String.format(Locale.US, ExportWriter.strings[79], VectorMath.toDisplayValue(n)))).append(ExportWriter.strings[52]).toString();
    }
    
    /**
     * Multiplies by the transform's scale, or 1 when there is no transform, and by 1000. For
     * example, a diameter of 0.1 with scale 2 gives 200.
     */
    public static String formatScaled(final double n, final Transform3D transform) {
        return new StringBuilder(String.valueOf(String.format(Locale.US, ExportWriter.strings[79], ((transform != null) ? transform.getScale() : 1.0) * n * 1000.0))).append(ExportWriter.strings[19]).toString();
    }
    
    /**
     * Upper-cases the input, then switches on its hash. A hash match alone is not enough, because
     * equals against the table entry decides. Anything unmatched, including a hash match whose
     * equals fails, falls through to the default table entry.
     */
    public static String unitSuffix(final String s) {
        final String upperCase = s.toUpperCase();
        switch (upperCase.hashCode()) {
            case 2545479: {
                if (upperCase.equals(ExportWriter.strings[70])) {
                    return ExportWriter.strings[1];
                }
                break;
            }
            case 2759596: {
                if (upperCase.equals(ExportWriter.strings[1])) {
                    return ExportWriter.strings[26];
                }
                break;
            }
            default: {
                break;
            }
        }
        return ExportWriter.strings[17];
    }
    
    /**
     * Stops at the first group that fails; files for earlier groups remain.
     */
    public static boolean writeAllPlain(final Path path, final Map<String, List<GeometricComponent>> map) {
        for (final Map.Entry<String, List<GeometricComponent>> entry : map.entrySet()) {
            if (!writeGroupFile(path, entry.getKey(), entry.getValue())) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Same flow as writeAllPlain, but each group uses the secondary layout.
     */
    public static boolean writeAllEntries(final Path path, final Map<String, List<GeometricComponent>> map) {
        for (final Map.Entry<String, List<GeometricComponent>> entry : map.entrySet()) {
            if (!writeGroupFileAlt(path, entry.getKey(), entry.getValue())) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * The archive target is a table-named entry inside the given directory. It fails, with a log
     * entry, when the source path is empty or does not exist, and also when the target directory
     * cannot be ensured. Archiver.create must return 0 for success.
     */
    public static boolean copyToArchive(final File file, final Path path) {
        final Path target = file.toPath().resolve(ExportWriter.strings[100]);
        if (CollectionUtil.isEmpty(path) || !path.toFile().exists()) {
            Log.logger.error(new StringBuilder(ExportWriter.strings[12]).append(path).toString());
            return false;
        }
        if (FileChecker.ensureDirectory(target, true)) {
            return Archiver.create(path.toString(), file.toString(), target.toString()) == 0;
        }
        return false;
    }
    
    /**
     * An empty group, or one whose first component does not support primary export, counts as done
     * and writes no file. The first component alone decides this, and also supplies the
     * tab-separated column header. Each component then writes its own rows. The file is named from
     * the group name with the texture extension and overwritten if present.
     */
    public static boolean writeGroupFile(final Path path, final String name, final List<GeometricComponent> list) {
        if (list.isEmpty()) {
            return true;
        }
        final GeometricComponent first = list.get(0);
        if (!first.supportsPrimaryExport()) {
            return true;
        }
        final File target = path.resolve(ExportWriter.texture.fileName(name, true)).toFile();
        try (final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(target))) {
            bufferedWriter.write(String.valueOf(Validator.INSTANCE.commentPrefix()) + ExportWriter.strings[111] + TimeUtils.nowFormatted() + "\n");
            bufferedWriter.write(new StringBuilder(String.valueOf(Validator.INSTANCE.commentPrefix())).append(CollectionUtil.join("\t", first.getColumnNames())).append(ExportWriter.strings[101]).toString());
            for (final GeometricComponent component2 : list) {
                component2.writePrimary(bufferedWriter);
            }
            return true;
        }
        catch (IOException ex2) {
            final IOException ex = ex2;
            Log.logger.error(new StringBuilder(ExportWriter.strings[59]).append(Log.stackTrace(ex)).toString());
            return false;
        }
    }
    
    /**
     * Mirrors writeGroupFile for the secondary layout: the file gets the shape extension, and the
     * header holds a formatted timestamp line plus a blank line instead of column names.
     */
    public static boolean writeGroupFileAlt(final Path path, final String name, final List<GeometricComponent> list) {
        if (list.isEmpty()) {
            return true;
        }
        final GeometricComponent first = list.get(0);
        if (!first.supportsSecondaryExport()) {
            return true;
        }
        final File target = path.resolve(ExportWriter.shape.fileName(name, true)).toFile();
        try (final BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(target))) {
            bufferedWriter.write(String.valueOf(Dumpable.INSTANCE.commentPrefix()) + Dumpable.INSTANCE.format(ExportWriter.strings[4], TimeUtils.nowFormatted()) + "\n");
            bufferedWriter.write("\n");
            for (final GeometricComponent component2 : list) {
                component2.writeSecondary(bufferedWriter);
            }
            return true;
        }
        catch (IOException ex2) {
            final IOException ex = ex2;
            Log.logger.error(new StringBuilder(ExportWriter.strings[97]).append(Log.stackTrace(ex)).toString());
            return false;
        }
    }
    
    /**
     * try-with-resources closes the writer even when a component's write throws an IOException. If
     * collectComponents returns null, an empty report is still written and true is returned.
     * Failures are logged only at debug level.
     */
    public static boolean writeBinaryReport(final File file, final Blueprint blueprint, final Transform3D transform) {
        try (final BinaryReportWriter writer = new BinaryReportWriter(file)) {
            final List<GeometricComponent> components = Session.collectComponents(blueprint);
            if (components != null) {
                for (final GeometricComponent component2 : components) {
                    component2.writeBinary(writer, transform);
                }
            }
            return true;
        }
        catch (IOException ex2) {
            final IOException ex = ex2;
            Log.logger.debug(Log.stackTrace(ex));
            return false;
        }
    }
    
    /**
     * A report without footer or detail; the segment listing is still written when linear models
     * qualify.
     */
    public static boolean writeQuickReport(final File file, final Blueprint blueprint, final Transform3D transform) {
        return writeFullReport(file, blueprint, transform, false, false);
    }
    
    /**
     * Returns false for every input and writes nothing.
     */
    public static boolean writeDisabled(final File file, final Blueprint blueprint, final Transform3D transform) {
        return false;
    }
    
    // Decodes the string table: each source holds chunks, each chunk prefixed by its length
    static {
        // Sized to the number of chunks the two sources hold; each decoded chunk takes the next
        // slot, in source order.
        final String[] array = new String[119];
        int count = 0;
        final String[] sources = { "$\036D@)\004*8~i\005\026\005_Al\002\031\031\013\007\005YX8sAP\014\000Q\0063\030\\C9d\003P\032]\004\010\033CT\004P\032]\000\006=\030TI ,\002\023\032\006\031\031TI\"b\026>\030DD%xHP\003_\014-dL\030\036FIlw[P\003\024\026D\003\000\023V\0343\030E@(6A\037\003\020[>\u007f[\025WDD)6]\025\007_^8,\017\0353\030E@(6A\037\003\020I4f@\002\003\020X$s\017\027\005_Y<6T\015\004#>di\003\023\004F\003P\032](MJ\015\021q+\022MJ\015\021q+\022MJ\015\021q+\022MJ\015\021q+\022MJ\015\021q+\022MJ\015\021q\002\000\017\002PW\003\024\017V\014=\030TI 6]\025\007_^8(MJ\015\021q+\022MJ\015\021q+\022MJ\015\021q+\022MJ\015\021q+\022MJ\015\021q+\022MJ\015\021q\0045&ee\003\022\036^\016X\004XC>b\017\002\022@C>b\006\002\035\036\031%\031[B#aAP\034YB(6@\026WFM cJJWKQ\005\035\030TI \035#\022WA)x[\003W_JlbG\025W\\E\"sN\002W]C(sC\003\0213\030\\C9d\017\002\022@C>b\017\037\021\020\004 \026DD(MJ\015\021q+\022MJ\015\021q+\022MJ\015\021q+\022MJ\015\021q+\022MJ\015\021q+\022MJ\015\021q\0073\030]A)x[\002\033\032\003\037\025Z\005\000\026DDl\002\011\023\014'\005YX8sAP\025I\026l\006=\030TI 6\005%#v\001t\001\003\003\002\001]\023\011\016IUa[b]\023T\014\004^\025\035\032\012_?\020\011\016IUa[b]\023T\014\004^\025\035\032\003\004\017D\003\003\003\\\003\034\030W\003\006\004J\002P\032\004P\032]\000\001P\002\035\u00c5\0064\026DIv6\0155\031T\014#p\017\002\022@C>b\0064\026DIv6\0373\030E@(6A\037\003\020[>\u007f[\025WDD)6K\021\003Q\014*\u007fC\025M\020\003\035\004J", "JM\012\026v(JM\012\026v,\025JM\012\026v,\025JM\012\026v,\025JM\012\026v,\025JM\012\026v,\025JM\012\026v\011'\002XA.r\\MP#4\037BG/1F\030\004\027\\9x\\\022PCC.1K\030\034X^91Z\022\000XY?+\010%4\037BG/1F\030\004\027\\9x\\\022PCC.1[\022\027ZN%e\010\033\031D_\"\u007fOMP\002\032\u00c3\007$\025PF.\u007f\\\003\007\004D\003\017\035[\004$9cn(JM\012\026v,\025JM\012\026v,\025JM\012\026v,\025JM\012\026v,\025JM\012\026v,\025JM\012\026v\001/\002\021\004\010\024\037ZF.\u007f\\W\001\032\002\032\035\003\036\026T\014 \002^_?tFW\022N\021k\004R^\005M\0262\010GD9eA\031\027\027_#t\010\020\002X^;1S\012\015(\003RL&tF\003\003\031_3e\011'\002XA.r\\MP\004#\011GN\003\032\031Y\004\037\004ZG\003\015\031G\0152\036S\013$w\010\005\025GD9e\004\035\003XE\003W\012\012\001\032\0154\037[D>c\010\005\025GD9e\024\030\035^_fiE\033]SN(}I\005\021CB$\u007f\003\022E\000\003\007\034N\001\037\003\003\037\027)4\037BG/1F\030\004\027\\9x\\\022PCC.1[\022\023XE/pZ\016PSJ?p\010\021\031[Nq1\001W\003\016\025D\012\022\010GD9e\006\015\031G\001}\001\u00c7\011\023\031VF.eM\005P\003\003\010C\001.\004R^\005M\002\032\035\003\035\000P(JM\012\026v,\025JM\012\026v,\025JM\012\026v,\025JM\012\026v,\025JM\012\026v,\025JM\012\026v\003W\011\012\011W\007EB?eM\031P\003\007\036P(JM\012\026v,\025JM\012\026v,\025JM\012\026v,\025JM\012\026v,\025JM\012\026v,\025JM\012\026v\002\017M(JM\012\026v,\025JM\012\026v,\025JM\012\026v,\025JM\012\026v,\025JM\012\026v,\025JM\012\026v\003\033\021D\0049\021ZN\027'\021E_81I\031\024\027_#tA\005PTD'~]\005\003" };
        // One key per source, matched by index.
        final int[] keys = { 79, 72 };
        for (int part = 0; part < sources.length; ++part) {
            final String source = sources[part];
            final int length = source.length();
            // The first chunk of each source is 5 chars long. Every later length is read from the
            // char that follows the previous chunk.
            int chunkLength = 5;
            // Starting at -1, the pre-increment puts the first chunk at 0. After that, the same
            // increment steps past the length char just read.
            int position = -1;
            while (true) {
                ++position;
                final char[] chars = source.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    final int mask;
                    // The mask cycles with the char's position in the chunk modulo 7, starting
                    // again at 0 for each chunk.
                    switch (index % 7) {
                        case 0: {
                            mask = 0x3F;
                            break;
                        }
                        case 1: {
                            mask = 0x38;
                            break;
                        }
                        case 2: {
                            mask = 0x7F;
                            break;
                        }
                        case 3: {
                            mask = 0x63;
                            break;
                        }
                        case 4: {
                            mask = 3;
                            break;
                        }
                        case 5: {
                            mask = 0x59;
                            break;
                        }
                        default: {
                            mask = 0x60;
                            break;
                        }
                    }
                    // Each char is XORed with the source key combined with the position mask.
                    chars[index] = (char)(chars[index] ^ (keys[part] ^ mask));
                    ++index;
                } while (index < chars.length);
                // Interned so that equal entries share one String instance.
                array[count++] = new String(chars).intern();
                position += chunkLength;
                // A source ends when the position reaches its length, so no length char follows
                // its last chunk.
                if (position >= length) {
                    break;
                }
                chunkLength = source.charAt(position);
            }
        }
        // The table must be assigned before the fields below, which all read from it.
        strings = array;
        LABEL_W = array[0];
        LABEL_V = array[83];
        LABEL_U = array[117];
        LABEL_X = array[5];
        LABEL_C = array[72];
        LABEL_F = array[34];
        LABEL_T = array[105];
        unitC = new Messages(array[107]);
        unitD = new Messages(array[37]);
        unitE = new Messages(array[90]);
        unitF = new Messages(array[75]);
        unitG = new Messages(array[73]);
        unitH = new Messages(array[40]);
        unitI = new Messages(array[76]);
        unitJ = new Messages(array[29]);
        unitK = new Messages(array[3]);
        unitL = new Messages(array[55]);
        unitM = new Messages(array[66]);
        unitN = new Messages(array[10]);
        unitO = new Messages(array[44]);
        unitP = new Messages(array[102]);
        unitQ = new Messages(array[84]);
        unitR = new Messages(array[95]);
        unitS = new Messages(array[21]);
        LINE_SEPARATOR = System.lineSeparator();
        texture = new FileExtension(array[104]);
        scale = new FileExtension(array[48]);
        shape = new FileExtension(array[13]);
        layout = new FileExtension(array[60]);
        EXT_K = new FileExtension(array[18]);
        EXT_L = new FileExtension(array[69]);
        EXT_M = new FileExtension(array[27]);
        EXT_N = new FileExtension(array[86]);
        EXT_O = new FileExtension(array[38]);
        EXT_P = new FileExtension(array[45]);
        EXT_Q = new FileExtension(array[51]);
        EXT_R = new FileExtension(array[68]);
        EXT_S = new FileExtension(array[93]);
        EXT_T = new FileExtension(array[116]);
        EXT_U = new FileExtension(array[94]);
        EXT_V = new FileExtension(array[49]);
        EXT_W = new FileExtension(array[23]);
        EXT_X = new FileExtension(array[112]);
        EXT_Y = new FileExtension(array[108]);
        EXT_Z = new FileExtension(array[14]);
        EXT_AA = new FileExtension(array[85]);
        EXT_AB = new FileExtension(array[7]);
        EXT_AC = new FileExtension(array[88]);
        EXT_AD = new FileExtension(array[50]);
        EXT_AE = new FileExtension(array[77]);
        // The same single-element array is shared by every caller, and its element can be
        // replaced.
        ITEMS = new ExportItemKind[] { ExportItemKind.DEFAULT };
    }
    
    /**
     * Declared after the static initializer, which legally assigns it exactly once.
     */
    private static final String[] strings;

    // ---- the formats of the batch import ----

    /** The format whose import has an option the user may keep for the next imports (see Project.rememberOption). */
    public static final Format OPTION_FORMAT = Format.RVM;

    /** Whether a file of the extension can be read: a model format of the program or one a plug-in registered. */
    public static boolean isReadable(final FileExtension extension) {
        // Returns at the first format that matches. The plug-in lookup through the group kind runs
        // only when none does.
        for (final Format format : Format.values()) {
            if (format.matches(extension)) {
                return true;
            }
        }
        return ItemKind.GROUP.resolve(extension) != null;
    }

    /** Whether the format is the program's own (its packages), whose models need no conversion. */
    public static boolean isNativeType(final GroupEntry format) {
        // Compares by identity, so only the MSZ and VSZ constants themselves give true.
        return format == Format.MSZ || format == Format.VSZ;
    }
}
