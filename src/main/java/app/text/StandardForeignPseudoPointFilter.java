/*
 * Accepts STANDARD, FOREIGN or PSEUDO point types; null and every other type fail.
 */
package app.text;

import unnamed.PointFilter;

  class StandardForeignPseudoPointFilter implements PointFilter {

    @Override
    public boolean accept(PointType ft) {
      return (ft == PointType.STANDARD) || (ft == PointType.FOREIGN) || (ft == PointType.PSEUDO);
    }
  }
