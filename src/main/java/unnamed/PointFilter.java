package unnamed;

import app.text.PointType;

/** Decides which kinds of points a view or an image keeps. */
public interface PointFilter {

  boolean accept(PointType ft);
}
