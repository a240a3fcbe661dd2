package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jogamp.vecmath.Point3d;

/**
 * Reads what the point store of a folder holds about a shape.
 */
public class SessionFileStore {

	/**
	 * The box of the points of the shape's folder index that lie in the shape or within margin of
	 * it; an empty box where the folder has no index or no point lies there.
	 *
	 * @param center the centre of the shape (where the search of the index starts)
	 */
	public static BoundingBox computeBounds(double margin, GeometricComponent shape, Point3d center) {
		// The box starts empty and is returned unchanged when there is no index or no point is
		// found.
		BoundingBox box = new BoundingBox();
		BaseFolder folder = shape != null ? shape.getFolder() : null;
		IndexHandle handle = folder != null ? folder.getIndexHandle() : null;
		IndexBase index = handle != null ? handle.getIndex() : null;
		// A null shape, folder, index handle or index all end here with the empty box.
		if (index == null) {
			return box;
		}
		List<SelectionEntry> include = new ArrayList<>();
		// The only include rule is the shape itself over its own coordinates, isolated; the margin
		// is narrowed to float.
		include.add(new ExclusionRule(shape, shape.getCoordinates(), IsolationMode.ISOLATE, (float) margin));
		List<Candidate> points = new ArrayList<>();
		// Nothing is excluded. The index adds what it finds to points.
		index.populate(include, Collections.<SelectionEntry>emptyList(), points, true, IndexBase.PRIORITY_MEDIUM, null, 0);
		box.includeAll(points);
		return box;
	}

	// ---- the store of a session: what is imported into it and how it is packaged ----

	/** The shape that bounds what an import keeps (none: all of it). */
	public Shape rootFilter;
	/** The box of what the last import brought in; null before one. */
	public BoundingBox boundingBox;
	/** How many entries the last import brought in. */
	public int resultCount;

	private final Session session;

	/** The store of the session's folder. */
	public SessionFileStore(Session session) {
		this.session = session;
	}

	public SessionFileStore() {
		this(null);
	}

	public Session getSession() {
		return session;
	}

	/** The event bus the store's imports report to. */
	public EventBus getEventBus() {
		return EventBus.getInstance();
	}

	/**
	 * Packages the session into the package file at the target (see FileExporter): its components and their
	 * source files, with the metadata (author, date, sharing) where withMetadata is set.
	 *
	 * @return whether the package was written and verifies
	 */
	public boolean export(java.nio.file.Path target, ProgressReporter progress, boolean withMetadata) {
		// Without a session or a target nothing is written and the answer is false.
		if (session == null || target == null) {
			return false;
		}
		Application app = Application.getInstance();
		FileExporter exporter = new FileExporter(session, app, target.toFile(), null, app.getConverter(), progress, false,
				"", FileImportFlags.getFooterKey(), session.getName(), String.valueOf(session.get(ValueKind.NAME)),
				new java.util.Date(), app.getUser().getName(), true, null);
		exporter.includeMetadata = withMetadata;
		// Without a progress reporter the exporter keeps the logger it was built with.
		if (progress != null) {
			exporter.logger = progress;
		}
		return exporter.execute();
	}
}
