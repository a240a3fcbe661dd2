/*
 * Accepts any non-null point type, so only null is rejected.
 */
package app.text;

import unnamed.PointFilter;

  class AnyTypePointFilter implements PointFilter {

    @Override
    public boolean accept(PointType ft) {
      return (ft != null);
    }
  }
