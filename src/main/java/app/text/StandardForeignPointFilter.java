/*
 * Accepts only STANDARD or FOREIGN point types; null and all others fail.
 */
package app.text;

import unnamed.PointFilter;

  class StandardForeignPointFilter implements PointFilter {

    @Override
    public boolean accept(PointType ft) {
      return (ft == PointType.STANDARD) || (ft == PointType.FOREIGN);
    }
  }
