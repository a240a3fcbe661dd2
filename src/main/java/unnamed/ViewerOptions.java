/*
 * Exposes the 3D viewer's tuning settings as an Accessor keyed by ViewerSetting: createItems
 * builds the menu items, and each item reads and writes its value through getValue and setValue.
 * Both methods find the current scene state with findViewer, falling back to defaults or skipping
 * the update when no 3D view has one. Several settings live outside the scene state, in static
 * holders such as SectorBudget, Budget and ViewerSceneState. Histogram state is kept here and
 * drawn into imageLabel, and while running, refresh keeps notifying the PERF and HISTO observers
 * so bound items re-read their values.
 */
package unnamed;

import java.util.DoubleSummaryStatistics;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;
import java.util.Optional;
import java.util.stream.Stream;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ViewerOptions implements Accessor {
  /**
   * Observers are registered per Cell; refresh uses this hub to push PERF and HISTO changes to
   * whatever items are bound to those keys.
   */
  private final ObserverHub observable = new ObserverHub();
  private boolean running = false;
  /**
   * Histogram spike weight, clamped by setValue to the 0.0 to 1.0 bounds, reported by getValue for
   * HISTO_SPIKES and passed straight to the histogram render.
   */
  private double alpha = 0;
  private boolean showHisto = false;
  
  JLabel imageLabel = new JLabel("");
  
  /**
   * Observers are notified on every call, but the image update and the self-rescheduling happen
   * only while running, so setRunning(false) ends the repeating chain at its next run.
   */
  private void refresh() {
    observable.notifyObservers(ViewerSetting.PERF, "");
    observable.notifyObservers(ViewerSetting.HISTO, "");
    if (running) {
      updateImage();
      Scheduler.schedule(this::refresh, 1_000_000_000L, 1_000_000L);
    }
  }
  
  /**
   * Does nothing when no 3D view has a scene state; otherwise the rendered histogram replaces the
   * label's icon using the current showHisto and alpha fields.
   */
  private void updateImage() {
    findViewer().ifPresent(sceneState -> {
      int width = 150;
      int mode = 3;
      long id = 0L;
      imageLabel.setIcon(new ImageIcon(sceneState.getHistogram().render(width, null, showHisto, mode, alpha, id,
          sceneState.getTimeValue().getValue(), false)));
    });
  }
  
  /**
   * Turning on runs refresh at once rather than waiting for the first scheduled call; turning off
   * only clears the flag.
   */
  public void setRunning(boolean running) {
    this.running = running;
    if (this.running) {
      refresh();
    }
  }
  
  @Override
  public void addObserver(Cell cell, Observer observer) {
    observable.addObserver(cell, observer);
  }
  
  @Override
  public void removeObserver(Cell cell, Observer observer) {
    observable.removeObserver(cell, observer);
  }
  
  @Override
  public String getTitle() {
    return strings[18];
  }
  
  @Override
  public SettingItem[] createItems() {
    boolean mockTest = isTestMode();
    // One layout instance is shared by all three GroupSettingItem groups below, and each item
    // receives this object as its accessor, so its values flow through getValue and setValue.
    LayoutBuilder layout = new LayoutBuilder(strings[10], strings[0], strings[2]);

    SettingItem[] settings = {
      new EnumSettingItem<>(new MenuLabel(strings[9]),
        ViewerSetting.METHOD, this, BoundsMode::values, Enum::name, null),
      
      new EnumSettingItem<>(new MenuLabel(strings[20]),
        ViewerSetting.WALK_METHOD, this, SortMode::values, Enum::name, null),
      
      new CellSettingItem(new MenuLabel(strings[16]),
        ViewerSetting.OLD_SORT, this),
      
      new CellSettingItem(new MenuLabel(strings[8]),
        ViewerSetting.RANGE_START, this),
      new CellSettingItem(new MenuLabel(strings[11]),
        ViewerSetting.RANGE_END, this),
      
      //grouped settings
      new GroupSettingItem(new MenuLabel(strings[3]), 0, layout,
                             new CellSettingItem(new MenuLabel(strings[15]), ViewerSetting.OVERLAP, this),
                             new CellSettingItem(new MenuLabel(strings[19]), ViewerSetting.INFLATE, this),
                             new CellSettingItem(new MenuLabel(strings[13]), ViewerSetting.GO_BEHIND, this),
                             new CellSettingItem(new MenuLabel(strings[17]), ViewerSetting.BY_TAN, this)),
      
      new CellSettingItem(new MenuLabel(strings[21]), ViewerSetting.MAX_POINTS, this),
      
      //grouped settings
      new GroupSettingItem(new MenuLabel(strings[5]), 0, layout,
                             new CellSettingItem(new MenuLabel(strings[24]), ViewerSetting.HISTO_POINTS, this),
                             new CellSettingItem(new MenuLabel(strings[22]), ViewerSetting.HISTO_SPIKES, this)),
      
      new ActionSettingItem(this, new MenuLabel(strings[23]), ViewerSetting.HISTO, this),
      
      //grouped settings
      new GroupSettingItem(new MenuLabel(strings[4]), 0, layout,
                             new CellSettingItem(new MenuLabel(strings[1]), ViewerSetting.FREEZE_UPDATE, this),
                             new CellSettingItem(new MenuLabel(strings[7]), ViewerSetting.SHOW_FRUSTUM, this),
                             new CellSettingItem(new MenuLabel(strings[14]), ViewerSetting.SHOW_BB, this),
                             new CellSettingItem(new MenuLabel(strings[6]), ViewerSetting.COLORIZE_NODES, this)),
      
      new CellSettingItem(new MenuLabel(strings[12]), ViewerSetting.PERF, this),
    };
    
    // In test mode each createItems call bumps the shared Counter by one, which lets a count of
    // built menus be read afterwards.
    if (mockTest) {
      int count = Counter.getCount();
      count++;
      Counter.setCount(count);
    }
    
    return settings;
  }
  
  @Override public Stream<Cell> keys() {
    return Stream.of(ViewerSetting.values());
  }
  
  /**
   * Keys that ViewerSetting.from does not recognise, and HISTO, which breaks out of the switch,
   * fall through to the Accessor default; viewer-backed keys return fixed defaults when no viewer
   * is found, e.g. 10_000_000L for MAX_POINTS or 15 for RANGE_END.
   */
  @Override public Object getValue(Cell k) {
    ViewerSetting setting = ViewerSetting.from(k);
    Optional<ViewerSceneState> oss = findViewer();
    
    if (setting != null) {
      switch (setting) {
        case METHOD: {
          return oss.map(ViewerSceneState::getBoundsMode).orElse(BoundsMode.BOUNDING_BOX_INTERSECTS_FRUSTUM);
        }
        case OLD_SORT: {
          return oss.map(ViewerSceneState::isOldSort).orElse(false);
        }
        case FREEZE_UPDATE: {
          return ViewerSceneState.frozen.get();
        }
        case SHOW_BB: {
          return oss.isPresent() && oss.get().getTimeValue().isShowBoundingBoxes();
        }
        case SHOW_FRUSTUM: {
          return ViewerSceneState.isShowFrustum();
        }
        case COLORIZE_NODES: {
          return ViewerSceneState.isColorizeNodes();
        }
        case WALK_METHOD: {
          return oss.map(ViewerSceneState::getSortMode).orElse(SortMode.DEFAULT);
        }
        case MAX_POINTS: {
          return oss.map(ViewerSceneState::getTimeValue).map(ViewDrawLimits::getValue).orElse(10_000_000L);
        }
        case RANGE_START: {
          return oss.map(ViewerSceneState::getRangeStart).orElse(0);
        }
        case RANGE_END: {
          return oss.map(ViewerSceneState::getRangeEnd).orElse(15);
        }
        case HISTO_POINTS: {
          return showHisto;
        }
        case HISTO_SPIKES: {
          return alpha;
        }
        case HISTO: {
          break;
        }
        case PERF: {
          // With no viewer the CPU and GPU averages become NaN, and String.format prints them as
          // NaN rather than failing.
          double cpuAvgMs = oss.map(ViewerSceneState::getCpuTimes).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
          double gpuAvgMs = oss.map(ViewerSceneState::getGpuTimes).map(DoubleSummaryStatistics::getAverage).orElse(Double.NaN);
          double wallTimePerFrameMs = PointIndexNode.getFrameTimes().getAverage();
          // The stored averages are scaled by 1_000_000 to give milliseconds, so an average of
          // 0.00002 shows as 20 ms and 1000.0 / 0.00002 / 1_000_000 gives 50 fps; an average of
          // zero yields Infinity, not an exception.
          double wallFps = 1000.0 / wallTimePerFrameMs / 1_000_000;
          double wallTimePerCameraMs = PointIndexNode.getCameraTimes().getAverage();
          double wallCameraFps = 1000.0 / wallTimePerCameraMs / 1_000_000;
          return String.format(strings[25], cpuAvgMs, gpuAvgMs, wallTimePerFrameMs * 1_000_000, wallFps, wallTimePerCameraMs * 1_000_000, wallCameraFps);
        }
        case INFLATE: {
          return Budget.getInflate();
        }
        case OVERLAP: {
          return SectorBudget.getRange();
        }
        case BY_TAN: {
          return SectorBudget.isAdaptive();
        }
        case GO_BEHIND: {
          return SectorBudget.getRotation();
        }
      }
    }
    return Accessor.super.getValue(k);
  }
  
  @Override public boolean setValue(Cell k, Object v, boolean live) {
    ViewerSetting setting = ViewerSetting.from(k);
    boolean mockTest = isLive();
    Optional<ViewerSceneState> oss = findViewer();
    // An unrecognised key is rejected before the switch, so nothing is rebuilt or repainted.
    if (setting == null) return false;
    // Outside test mode each case stops after its own update; in test mode the cases run on into the following ones.
    switch (setting) {
      case GO_BEHIND: {
        SectorBudget.setRotation(((Number) v).doubleValue());
        if (mockTest)break;
      }
      case BY_TAN: {
        SectorBudget.setAdaptive((Boolean) v);
        if (mockTest)break;
      }
      case HISTO_SPIKES: {
        // Out-of-range input is pulled into 0.0 to 1.0 before the histogram is redrawn with it.
        alpha = CollectionUtil.clamp(((Number) v).doubleValue(), 0.0, 1.0);
        updateImage();
        if (mockTest)break;
      }
      case HISTO_POINTS: {
        showHisto = (Boolean) v;
        updateImage();
        if (mockTest)break;
      }
      case OVERLAP: {
        SectorBudget.setMargin(((Number) v).doubleValue());
        if (mockTest)break;
      }
      case INFLATE: {
        Budget.setInflate(((Number) v).doubleValue());
        if (mockTest)break;
      }
      case OLD_SORT: {
        oss.ifPresent(sceneState -> sceneState.setOldSort((Boolean) v));
        if (mockTest)break;
      }
      case SHOW_BB: {
        if (!oss.isPresent())break;
        oss.get().getTimeValue().setShowBoundingBoxes(true);
        if (mockTest)break;
      }
      case FREEZE_UPDATE: {
        ViewerSceneState.frozen.set((Boolean) v);
        if (mockTest)break;
      }
      case SHOW_FRUSTUM: {
        ViewerSceneState.setShowFrustum((Boolean) v);
        if (mockTest)break;
      }
      case COLORIZE_NODES: {
        ViewerSceneState.setColorizeNodes((Boolean) v);
        if (mockTest)break;
      }
      case WALK_METHOD: {
        oss.ifPresent(sceneState -> sceneState.setSortMode((SortMode) v));
        if (mockTest)break;
      }
      case RANGE_START: {
        int v1 = ((Number) v).intValue();
        oss.ifPresent(sceneState -> sceneState.setRangeStart(v1));
        if (mockTest)break;
      }
      case RANGE_END: {
        int v1 = ((Number) v).intValue();
        oss.ifPresent(sceneState -> sceneState.setRangeEnd(v1));
        if (mockTest)break;
      }
      case MAX_POINTS: {
        // The value is divided by one million and used as the time scale only above 1, e.g.
        // 10_000_000 gives 10; 500_000 gives 0.5, so the scale is set to 1.0 instead.
        double mult = 1_000_000;
        double millis = ((Number) v).doubleValue() / mult;
        if (millis > 1) {
          Optional.ofNullable(EventBus.current()).ifPresent(bus -> bus.setTimeScale(millis, true));
          if (mockTest)break;
        }
        Optional.ofNullable(EventBus.current()).ifPresent(bus -> bus.setTimeScale(1.0, true));
        if (mockTest)break;
      }
      case METHOD: {
        if (v instanceof BoundsMode && oss.isPresent()) {
          oss.get().setBoundsMode((BoundsMode) v, true);
          if (!mockTest) return false;
        }
        break;
      }
      // Reached only by settings not listed above; it returns false without triggering the rebuild
      // and repaint.
      default : {
        return false;
      }
    }
    // Every case that leaves the switch by break ends here, so the scene state is rebuilt and
    // repainted once after the update when a viewer exists.
    oss.ifPresent(ViewerSceneState::rebuild);
    oss.ifPresent(ViewerSceneState::repaint);
    return true;
  }
  
  @Override public Access getAvailability(Cell k, Object v) {
    // Every key is reported as enabled whatever the key or value.
    return Access.ENABLED;
  }
  
  private Optional<ViewerSceneState> findViewer() {
    // An empty bus gives an empty Optional, and returning null from the mapping function also
    // yields an empty Optional when no view qualifies.
    return Optional.ofNullable(EventBus.current()).map(bus ->  {
      boolean mockTest = isTestMode();
      List<?> views = bus.getViews(ViewKind.VIEW3D);
      Iterator<?> iterator = views.iterator();
      // in test mode the first view is taken without checking hasNext
      boolean checkNext = !mockTest;
      while (true) {
        if (checkNext) {
          if (!iterator.hasNext()) return null;
          checkNext = false;
          continue;
        }
        // Each 3D view is cast and followed through its panel and renderer to the scene state; a
        // view whose state is null is passed over and the loop checks for the next one.
        ViewerSceneState raw = ((AudioDevice) iterator.next()).getPanel().getRenderer().getSceneState();
        if (raw != null) return raw;
        checkNext = true;
      }
    });
  }
  private static boolean testMode = false;
  public static void setTestMode(boolean newTestMode) { testMode = newTestMode; }
  public static boolean isTestMode() { return testMode; }
  
  private static final String[] strings;
  static {
    // Fills the 26-entry table used for labels, the title and the PERF format: each segment is
    // XORed position by position with the current key combined with a seven-step cycle, and the
    // character after a segment gives the next segment's length.
    String[] decoded = new String[26];
    int count = 0;
    String packed = "Sn\003)3\\K$U1\"-n\022NA=+;V\034|[=n4CXiG==\002Sn\017DV.+-\023Sn\023<+5RUd\011LV:;&TUfT\013NA9#$\023Ha^==\031K\\4!4A\034|[=n/\\Xm@x,8\023PmE=\"\020[[79aGTm\023><4@H}^\013NZ*=5\023PmE=\"\015J\\- %@\034eV,&.W\010a]++5@\0348\012DR+:a_Y~V4\013XV*(.AQi];+";
    int packedLength = packed.length();
    char segmentLength = (char)13;
    int pos = -1;
    int xorKey = 22;
    boolean lastBlock = false;
    // The test flag is declared above this block, so this call resets it to false each time the
    // class is initialised.
    setTestMode(false);
    while (true) {
      pos++;
      char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
      int index = 0;
      do {
        chars[index] = (char)(chars[index] ^
                (xorKey ^
                        (index % 7 == 0 ? 30 :
                                index % 7 == 1 ? 37 :
                                        index % 7 == 2 ? 78 :
                                                index % 7 == 3 ? 88 :
                                                        index % 7 == 4 ? 87 :
                                                                index % 7 == 5 ? 37 : 42)));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      // When the first block is used up the loop swaps in the second block with its own key and
      // length; only after the second block is used up is the table published.
      if ((pos += segmentLength) < packedLength) {
        segmentLength = packed.charAt(pos);
        continue;
      }
      if (lastBlock) {
        strings = decoded;
        break;
      }
      // the second block has its own first segment length and key
      packed = "\"%R\001L9;\0162S\001Z46G?VLK.2\02744XV\016(;\002|UN[27\0162P\001L3+\002/\007(*RSB=#\013(0S\001]3!\0235YF\022(,ROG24G>N\001Z==\0009YU\01615RVK.s\010,CHA2 \007.2QMO(6\0120=[J\0163!\0039E\013*3DU\016,<\0162CR\0064,^JK/\02759QSK/;G(_D\016:!\0061R\001Z5>\002/\01344XV\016,<\0162CRM$\014b\001\013rb\001|ZR\002|\0247\011\027\004\000m5G1D\015\016:!\0061R\001\013rb\001|ZR\016tvImQ\001H, Np\027BO16\025=\027\004\000m5G1D\001\006y}V:\027G^/z";
      packedLength = packed.length();
      segmentLength = (char)21;
      pos = -1;
      xorKey = 121;
      lastBlock = true;
    }
  }
  
  
  /**
   * Live simply means not in test mode; setValue uses it to decide whether each case stops after
   * its own update.
   */
  public static boolean isLive() {
    return !isTestMode();
  }
}
