package unnamed;

import org.jogamp.vecmath.Point3d;
import annotations.Nullable;

import java.nio.file.Path;

/**
 * A mutable settings holder with public fields, filled by the constructor except for targetPath,
 * which stays null until someone assigns it. The metadata point and the fallback coordinate system
 * may be null.
 */
public class ExportOptions {
	public PageView source;
	public DataFile format;
	public SiteCoordinateSystem filter;
	public boolean overwrite;
	public Path targetPath;

	@Nullable
	public Point3d metadata;
	@Nullable
	public SiteCoordinateSystem fallback;

	public ExportOptions(PageView source,
						 DataFile format,
						 SiteCoordinateSystem filter,
						 boolean overwrite,
						 @Nullable final Point3d metadata,
						 @Nullable final SiteCoordinateSystem fallback) {
		this.source = source;
		this.format = format;
		this.filter = filter;
		this.overwrite = overwrite;
		this.metadata = metadata;
		this.fallback = fallback;
	}
}
