package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

/**
 * Opens the index of a project file: reads back the entries an index saved into its folder
 * ({@link IndexBase#save}, one "key: id" line each), in the background or before the constructor
 * returns, and tells a listener how far it got (0..1). Once read, the index is open, has its
 * {@link IndexHandle}, and the folder it belongs to is given that handle.
 */
public class FileLoader extends IndexBase {
	private final BaseFolder host;
	private final Path folder;
	private final String name;
	private final IndexBuildRun<IndexHandle> results;
	private volatile Consumer<Float> progressListener;
	private volatile boolean cancelled;
	private volatile boolean open;
	private volatile IndexHandle handle;

	/**
	 * @param host the folder the index belongs to
	 * @param folder the index folder
	 * @param name the name of the index (the project's)
	 * @param label what kind of structure it is
	 * @param blocking true: read it before returning; false: read it in the background
	 */
	public FileLoader(BaseFolder host, Path folder, String name, String label, boolean blocking) {
		this.host = host;
		this.folder = folder;
		this.name = name;
		this.label = label;
		Config config = new Config();
		config.outputDir = folder;
		this.results = new IndexBuildRun<>(IndexHandle.class, config);
		// The start time is set before the read begins, so it covers the whole read.
		results.setStartTime(System.currentTimeMillis());
		// The read starts in both modes, and blocking only waits for it. A blocking constructor
		// returns with the index either open or its failure logged.
		CompletableFuture<Void> reading = CompletableFuture.runAsync(this::readEntries);
		if (blocking) {
			reading.join();
		}
	}

	public void setProgressListener(Consumer<Float> listener) {
		this.progressListener = listener;
	}

	/** The run of the reading: its folder and its times. */
	public IndexBuildRun<IndexHandle> getResultList() {
		return results;
	}

	private void report(float done) {
		// The volatile field is read once, so the listener that was checked is the one that gets
		// called.
		Consumer<Float> listener = progressListener;
		if (listener != null) {
			listener.accept(done);
		}
	}

	private void readEntries() {
		Path file = folder.resolve(getIndexFileName());
		String separator = getEntrySeparator();
		results.begin();
		try {
			// The size is at least 1, so an empty file does not divide by zero.
			long size = Math.max(1L, Files.size(file));
			long done = 0;
			Map<String, IndexEntry> loaded = new HashMap<>();
			try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				String line;
				while (!cancelled && (line = reader.readLine()) != null) {
					// This adds the line's chars plus one for the break and compares them with the
					// file's byte size; the fraction is capped at 1 below.
					done += line.length() + 1;
					// The line is split at the last separator, so a key may contain the separator
					// itself: with ": ", the line "a: b: 7" gives key "a: b" and id 7.
					int at = line.lastIndexOf(separator);
					if (at < 0) {
						// A line without the separator ends the read, and the index stays closed.
						throw new IOException(file + ": not an entry: " + line);
					}
					String key = line.substring(0, at);
					// An id that is not a number ends the read the same way. With a duplicate key,
					// the later line wins.
					loaded.put(key, new IndexEntry(Integer.parseInt(line.substring(at + separator.length()).trim()), key));
					report(Math.min(1f, (float) done / size));
				}
			}
			// A stopped read leaves entries, handle and open as they were.
			if (cancelled) {
				Log.logger.info(file + ": reading stopped");
				return;
			}
			// Entries are replaced only after the whole file is read, and open is set after the
			// handle, so once isOpen is true the entries and the handle are in place.
			entries = loaded;
			handle = new IndexHandle(this, folder);
			open = true;
			if (host != null) {
				host.setIndexHandle(handle);
			}
			report(1f);
		} catch (IOException | NumberFormatException e) {
			Log.logger.error(file + ": " + e.getMessage());
		} finally {
			// finish runs after a successful, stopped or failed read alike.
			results.finish();
		}
	}

	/** The folder the index belongs to. */
	@Override
	public BaseFolder createCursor() {
		return host;
	}

	/** Stops a reading still running; the index then stays closed. */
	@Override
	public void flush() {
		// The flag is checked before each line; a read that is already past the loop finishes
		// anyway.
		cancelled = true;
	}

	@Override
	public String describe() {
		// The entries are counted only when the index is open.
		return label + " " + name + " (" + folder + "): " + (open ? entries.size() + " entries" : "not open");
	}

	@Override
	public boolean isOpen() {
		return open;
	}

	/** The handle of the open index, null until it is read. */
	@Override
	public IndexHandle getIndexHandle() {
		return handle;
	}

	/** A loaded index file holds entries, no points: no candidates are added. */
	@Override
	public void populate(List<SelectionEntry> primary, List<SelectionEntry> secondary, List<Candidate> candidates, boolean exact, int priority,
			Function<? super Candidate, Candidate> target, int limit) {
	}

	/** A loaded index file holds entries, no points: nothing is inserted, no candidate comes back. */
	@Override
	public Candidate insertEntry(Point3d edge0, Vector3d expression, double a, double b, float cardinality, boolean inner, int limit,
			int count, Item item, boolean ignore1, List<SelectionEntry> set, CombineMode combine, List<SelectionEntry> second,
			Predicate<Candidate> vfunc) {
		return null;
	}

	/** The keys of what load gives back: how many points were imported and their box. */
	public static final String KEY_COUNT = "count";
	public static final String KEY_BOUNDS = "bounds";

	/**
	 * Imports a data file of points (one a line: x y z and more values, apart by blanks, commas or
	 * semicolons; lines that are no point are skipped) into the index: the points the enabled rules keep
	 * (see ExclusionRule) are counted and bounded, in the coordinates of the converter, and the file is
	 * entered into the index (its count as id). Every quality-th line is read (1 or less: all).
	 *
	 * @return the count (KEY_COUNT) and the box (KEY_BOUNDS); null where the file cannot be read
	 */
	public PropertyMap load(List<SelectionEntry> rules, boolean append, int offset, Path source, ProgressReporter progress,
			SiteCoordinateSystem converter, int quality, FilterSettings filterSettings) {
		List<Predicate<Candidate>> keep = new java.util.ArrayList<>();
		// Only enabled rules take part, and a point is kept only when all of them keep it.
		for (SelectionEntry rule : rules) {
			if (rule.isEnabled()) {
				keep.add(rule.toPredicate());
			}
		}
		BoundingBox box = new BoundingBox();
		int count = 0;
		int line = 0;
		int step = Math.max(1, quality);
		try (BufferedReader reader = Files.newBufferedReader(source, StandardCharsets.UTF_8)) {
			String text;
			while ((text = reader.readLine()) != null) {
				// Skipped, blank and malformed lines all count toward the step.
				if (line++ % step != 0) {
					continue;
				}
				// The line is trimmed first, so " 1, 2;3" splits into 1, 2 and 3; values after z
				// are ignored.
				String[] v = text.trim().split("[\\s,;]+");
				if (v.length < 3) {
					continue;
				}
				Point3d p;
				try {
					p = new Point3d(Double.parseDouble(v[0]), Double.parseDouble(v[1]), Double.parseDouble(v[2]));
				} catch (NumberFormatException e) {
					continue;
				}
				// The rules, the filter settings and the box all see the converted point.
				if (converter != null && converter.needsConversion()) {
					p = converter.convertCoords(p.x, p.y, p.z, true);
				}
				Candidate c = new Point2(new Vector3d(p));
				// The filter settings are asked only once every rule keeps the point; null
				// settings keep everything.
				if (keep.stream().allMatch(k -> k.test(c)) && (filterSettings == null || filterSettings.accepts(p.x, p.y, p.z))) {
					box.extend(p);
					count++;
				}
			}
		} catch (IOException e) {
			Log.logger.error("Cannot read the data file " + source + ": " + e.getMessage());
			// A read failure leaves the index's entries untouched.
			return null;
		}
		// Without append, the earlier entries are dropped. The file name is the key, so loading
		// the same file again replaces its entry.
		if (entries == null || !append) {
			entries = new HashMap<>();
		}
		// The id is the count of kept points: 1200 points kept gives id 1200.
		entries.put(source.getFileName().toString(), new IndexEntry(count, source.getFileName().toString()));
		if (progress != null) {
			// Progress is reported only at the end, as 100 (the listener of readEntries gets 1).
			progress.onProgress(100f);
		}
		PropertyMap result = new PropertyMap();
		result.put(KEY_COUNT, count);
		result.put(KEY_BOUNDS, box);
		return result;
	}
}
