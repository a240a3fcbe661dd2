package app.text;

import unnamed.PointFilter;

  class ConfigDirKeyListener implements PointFilter {

    @Override
    public boolean accept(PointType ft) {
      return (ft != null);
    }
  }
