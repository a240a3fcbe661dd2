package unnamed;

import org.jogamp.vecmath.Point3d;
import annotations.Nullable;

import java.nio.file.Path;

public class ExportOptions {
	public PageView source;
	public DataFile format;
	public CoordinateConverter2 filter;
	public boolean overwrite;
	public Path targetPath;

	@Nullable
	public Point3d metadata;
	@Nullable
	public CoordinateConverter2 fallback;

	public ExportOptions(PageView source,
						 DataFile format,
						 CoordinateConverter2 filter,
						 boolean overwrite,
						 @Nullable final Point3d metadata,
						 @Nullable final CoordinateConverter2 fallback) {
		this.source = source;
		this.format = format;
		this.filter = filter;
		this.overwrite = overwrite;
		this.metadata = metadata;
		this.fallback = fallback;
	}
}
