/*
 * Rejects FOREIGN, PSEUDO, NOPOINT, SKIM and CLEANED; any other type, null included, is accepted.
 */
package app.text;

import unnamed.PointFilter;

  class StandardOnlyPointFilter implements PointFilter {

    @Override
    public boolean accept(PointType ft) {
      return (ft != PointType.FOREIGN) && (ft != PointType.PSEUDO) && (ft != PointType.NOPOINT) && (ft != PointType.SKIM) && (ft != PointType.CLEANED);
    }
  }
