package app.text;

import unnamed.PointFilter;

/**
 * Layout version of a range panorama's pixels: which point kinds a version keeps, and whether its
 * images carry an alpha channel. UNDEFINED names no layout: nothing can be stored under it.
 */
public enum Origin {
  /**
   * RangePanorama.of returns null for UNDEFINED, so no grid made there uses this filter.
   */
  UNDEFINED(false, new AnyTypePointFilter()),
  FORMAT_V1(false, new StandardOnlyPointFilter()),
  FORMAT_V2(false, new StandardForeignPointFilter()),
  /**
   * Only this version has alpha; its images must be TYPE_INT_ARGB or TYPE_4BYTE_ABGR.
   */
  FORMAT_V3(true, new StandardForeignPseudoPointFilter());

  private final boolean alpha;
  private final PointFilter filter;

  Origin(boolean alpha, PointFilter filter) {
    this.alpha = alpha;
    this.filter = filter;
  }

  public boolean hasAlpha() {
    return alpha;
  }

  /** The point kinds this layout keeps. */
  public PointFilter filter() {
    return filter;
  }
}
