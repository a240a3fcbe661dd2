package unnamed;

import org.jogamp.vecmath.Point3d;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.Transform3D;

public class ViewerDockable extends DockableBase
{
  private Transform3D viewTransform = null;

  private Point3d cameraState = null;

  private double scale = 20.0;

  private Boolean savedVisible = Boolean.TRUE;

  WalkViewPanel viewer = null;

  private boolean busy = false;

  SimpleSelectableAction toggleAction = null;

  private String checkedIconPath;

  private String uncheckedIconPath;

  /**
   * Creates the {@link DefaultDockActionSource}
   * to use.
   *
   * @return the source
   */
  @Override
  protected final DefaultDockActionSource createActionSource()
  {
    return new DefaultDockActionSource( new LocationHint( LocationHint.ACTION_GUARD, LocationHint.RIGHT_OF_ALL ) );
  }

  public WalkViewPanel getViewer()
  {
    return viewer;
  }

  public WalkViewPanel getViewerPanel()
  {
    return getViewer();
  }

  public boolean isBusy()
  {
    return busy;
  }

  public void setBusy( boolean busy )
  {
    this.busy = busy;
  }

  public ViewerDockable( AppHost ac, String vpName, String n, int quality, String id )
  {
    super( ac, new Path( id ) );
    this.checkedIconPath = ViewerDockable.strings7[1];
    this.uncheckedIconPath = ViewerDockable.strings7[21];
    initialize();
    DefaultDockActionSource dds = this.createActionSource();
    setActionOffers( dds );
    setLayout( new BorderLayout() );
    this.createViewer( vpName, n, quality );
    this.addActions( dds );
  }

  protected void addActions( DefaultDockActionSource dds )
  {
    this.addResetAction( dds );

    this.addToggleAction( dds );

    this.addDetailsAction( dds );

    ButtonFactory.create( dds, ViewerDockable.strings7[7], ViewerDockable.strings7[19], 18, (ActionListener)e -> this.viewer.enlarge() );

    this.addSettingsAction( dds );

    super.addActions( dds );
  }

  private void addResetAction( DefaultDockActionSource dds )
  {
    SimpleButtonAction restoreAction = new SimpleButtonAction();
    restoreAction.setText( Messages.get( ViewerDockable.strings7[0] ) );
    restoreAction.setIcon( IconLoader.load( "", ViewerDockable.strings7[24], 18 ) );
    restoreAction.addActionListener( e -> getLayout().restore() );
    dds.add( restoreAction );
  }

  private void addToggleAction( DefaultDockActionSource dds )
  {
    this.toggleAction = new SimpleSelectableAction.Check();
    this.toggleAction.setText( Messages.get( ViewerDockable.strings7[5] ) );
    this.toggleAction.setIcon( IconLoader.load( "", this.uncheckedIconPath, 18 ) );
    this.toggleAction.setSelectedIcon( IconLoader.load( "", this.checkedIconPath, 18 ) );
    this.toggleAction.addSelectableListener( new ToggleListener( this ) );
    dds.add( this.toggleAction );
  }

  final void updateToggleText()
  {
    this.toggleAction.setText( this.toggleAction.isSelected() ? Messages.get( ViewerDockable.strings7[22] ) : Messages.get( ViewerDockable.strings7[8] ) );
  }

  private void addSettingsAction( DefaultDockActionSource dds )
  {
    SimpleButtonAction sba = new SimpleButtonAction();
    sba.setText( Messages.get( ViewerDockable.strings7[17] ) );
    sba.setIcon( IconLoader.load( ViewerDockable.strings7[3], ViewerDockable.strings7[18], 18 ) );
    sba.addActionListener( e -> {
      javax.swing.JDialog su = this.getController2().getSettingsDialog();
      AppHost.selectTab( su, 2 );
      su.setLocationRelativeTo( this.getController().findRootWindow() );
      su.setVisible( !su.isVisible() );
    } );
    dds.add( sba );
  }

  private void addDetailsAction( DefaultDockActionSource dds )
  {
    SimpleButtonAction listOfAnnotationsAction = new SimpleButtonAction();
    listOfAnnotationsAction.setText( Messages.get( ViewerDockable.strings7[13] ) );
    listOfAnnotationsAction.setIcon( IconLoader.load( ViewerDockable.strings7[16], ViewerDockable.strings7[14], 18 ) );
    listOfAnnotationsAction.addActionListener( e -> new AnnotationDialog( getLayout().getFrame(), this.viewer, getLayout() ).setVisible( true ) );
    dds.add( listOfAnnotationsAction );
  }

  @Override
  public synchronized void hide2()
  {
    if( this.isBusy() ) return;

    this.setBusy( true );

    SwingUtilities.invokeLater( () -> {
      try{
        super.hide2();
      }catch( Exception e ){
        Log.logger.error( ViewerDockable.strings7[9] );
        return;
      }

      if( this.viewer != null && this.viewer.hasContent() )
      {
        this.viewer.setActive( false );

        this.captureViewState();

        this.viewer.release();

        this.disposeViewer();
      }

      this.getController2().setDockableShown( this, false );

      this.setBusy( false );
    } );
  }

  public void captureViewState()
  {
    this.savedVisible = this.viewer.getVisibleState();
    Transform3D t = this.viewer.getNavigator().getTransform();
    this.viewTransform = new Transform3D();
    this.viewTransform.set( t );
    this.cameraState = this.viewer.getNavigator().getCameraState( (SiteCoordinateSystem)null );
    this.scale = this.viewer.getNavigator().getScale();
  }

  @Override
  public void show2()
  {
    if( this.isBusy() || !this.getLayout().isReady() ) return;

    this.setBusy( true );

    super.show2();

    this.updateViewer();

    this.viewer.setActive( true );

    AppHost h = Application.getHost();
    this.viewer.setHost( h );

    this.bringToFront();

    this.getController2().setDockableShown( this, true );
    this.getLayout().notifyAction( ActionKind.UPDATE_3DVIEW, null );

    this.setBusy( false );
  }

  public boolean isLoaded()
  {
    return this.viewer.hasContent();
  }

  @Override
  public String getTitle()
  {
    return this.buildTitle( null );
  }

  @Override
  public String getTitleText()
  {
    List<String> tabs;

    ProjectFile m = Application.getInstance().getHolders().stream().map( SiteCoordinateSystem::getProjectFile ).filter( Objects::nonNull ).findAny().orElse( null );
    WalkViewPanel viewPanel = this.getViewer();

    if( m != null && !m.isLoadDone() )
    {
      tabs = new ArrayList<>();
      tabs.add( MessageFormat.format( Messages.get( ViewerDockable.strings7[4] ), m.getProgress() * 100 ) );
    }
    else
    {
      tabs = viewPanel.getTitleParts();
      if( m == null )
      {
        tabs.remove( tabs.size() - 1 );
        tabs.remove( tabs.size() - 1 );
        tabs.add( ViewerDockable.strings7[11] );
      }
    }
    return this.buildTitle( tabs );
  }

  public String buildTitle( List<String> tabs )
  {

    String rootTitle = this.getViewer().getDisplayName() != null ? this.getViewer().getDisplayName() : Messages.format( ViewerDockable.strings7[10] );

    if( !CollectionUtil.isEmpty( (Collection)tabs ) ) rootTitle += ViewerDockable.strings7[2] + String.join( ViewerDockable.strings7[20], tabs );

    return rootTitle;
  }

  @Override
  protected boolean canHide()
  {
    if( !super.canHide() ) return false;
    boolean rqm = this.getLayout().getMemoryLevel() != Quality.VERY_LOW;
    boolean rlm = this.getLayout().isReady();
    if( rqm && rlm ) return true;
    return false;
  }

  @Override
  protected boolean canShow()
  {
    if( !this.getLayout().isReady() && PlatformCheck.isLimited() ) return false;

    return true;
  }

  @Override
  protected java.nio.file.Path getIconPath()
  {
    return Paths.get( ViewerDockable.strings7[23], ViewerDockable.strings7[25] );
  }

  @Override
  protected String getText()
  {
    if( !(this.getLayout().getMemoryLevel() != Quality.VERY_LOW) ) return Messages.format( ViewerDockable.strings7[15] );
    if( this.getLayout().isReady() || PlatformCheck.isLimited() ) return super.getText();
    String ram = Core.getInstance().getEnvironment().getMemoryInfo().describe();
    return Messages.format( ViewerDockable.strings7[6], ram );
  }

  private synchronized WalkViewPanel createViewer( String vpName, String n, int quality )
  {
    this.disposeViewer();

    this.viewer = new WalkViewPanel( this.getLayout(), ViewMode.AUTOMATIC, true, null );
    this.viewer.setAutoUpdate( true );
    this.viewer.setInteractive( true );
    this.viewer.setQualityEnabled( Quality.SCAN, true, true );
    this.viewer.setQualityEnabled( Quality.UHD, true, true );
    this.viewer.setQualityEnabled( Quality.SCANUHD, true, true );
    this.viewer.setOverlayEnabled( false );
    this.viewer.setPopupEnabled( false );

    this.viewer.setMinimumSize( new Dimension( 20, 20 ) );

    this.viewer.setViewpoint( vpName );
    this.viewer.setDisplayName( n );
    this.viewer.setQuality( quality );
    this.viewer.initView();

    this.getLayout().addViewer( this.viewer );
    this.getLayout().addViewListener( (ViewListener)this.viewer );
    this.viewer.getNavigator().attach();

    this.add( this.viewer );

    return this.viewer;
  }

  public void updateViewer()
  {
    if( this.viewer != null )
    {
      if( this.viewTransform == null ) this.viewTransform = new Transform3D();
      this.viewTransform.set( this.viewer.getNavigator().getTransform() );
      this.cameraState = this.viewer.getNavigator().getCameraState( (SiteCoordinateSystem)null );
      this.scale = this.viewer.getNavigator().getScale();
    }

    this.createViewer( this.viewer != null ? this.viewer.getViewpoint() : null, this.viewer != null ? this.viewer.getDisplayName() : null, this.viewer != null ? this.viewer.getQuality() : -1 );

    if( this.viewTransform != null ) this.viewer.getNavigator().setTransform( this.viewTransform, null, false );
    if( this.cameraState != null ) this.viewer.getNavigator().setCameraState( this.cameraState, null );

    this.viewer.getNavigator().setScale( (float)this.scale );

    if( this.savedVisible != null ) this.viewer.getNavigator().invokeWhenReady( true, () -> this.viewer.setVisibleState( this.savedVisible.booleanValue() ) );
  }

  private synchronized void disposeViewer()
  {
    if( this.viewer == null ) return;

    this.getLayout().removeViewer( this.viewer );
    this.getLayout().removeViewListener( (ViewListener)this.viewer );
    this.viewer.getNavigator().detach();

    try{
      this.getContentPane().removeAll();
    }catch( Exception ex ){
      Log.logger.error( ViewerDockable.strings7[12] );
    }
  }

  @Override
  public Component getComponent2()
  {
    return this.getViewerPanel();
  }

  private static final String[] strings7;

  // decodes the string table
  static
  {
    String[] decoded = new String[26];
    int count = 0;
    String data = "{\0140I7A\002A\014c@\"\030\031\\\035\015@\012,B0N\023P\014m\\-\006\003\011Dc\005@\012,B0\026e\006\"H*\017\021\011\022s\000-\024\033K\0141\000`\034V\014\016z\001,[c\025\036LI0O\"\017\005'g\0067\014&\017\031\\\016+\014.\004\033F\033:\014%\016\004\011\035+IcR2\011\037*I4A^RY>\005\007l\007/M1\006\023\016z\001,[c\025\036LI0O\"\017\005\034}\001&\014p%V_\000&[c\002\027G\007,Xc\003\023\011\001*H'\004\030\007\032-cZ*\004\001\012g\006c\\1\016\034L\0127\035}\001&\014p%V_\000&[c\002\027G\007,Xc\003\023\011\014.\\7\010\023M";
    int dataLength = data.length();
    char chunkLength = '\u0010';
    int offset = -1;
    int key = 96;
    boolean lastPart = false;
    while( true )
    {
      offset++;
      char[] chars = data.substring( offset, offset + chunkLength ).toCharArray();
      int pos = 0;
      do
      {
        int mask;
        switch( pos % 7 )
        {
          case 0:
            mask = 73;
            break;
          case 1:
            mask = 9;
            break;
          case 2:
            mask = 35;
            break;
          case 3:
            mask = 76;
            break;
          case 4:
            mask = 35;
            break;
          case 5:
            mask = 1;
            break;
          default:
            mask = 22;
            break;
        }
        chars[pos] = (char)( chars[pos] ^ ( key ^ mask ) );
        pos++;
      }
      while( pos < chars.length );
      decoded[count++] = new String( chars ).intern();
      offset += chunkLength;
      if( offset < dataLength )
      {
        chunkLength = data.charAt( offset );
        continue;
      }
      if( lastPart ) break;
      lastPart = true;
      data = "^1\033u\00164z\010~1\033u\00164z!Q0\001:\0209/j8\035:\0302-p-\014:\02382?+\035\u007fUd\004?)\034\u007f\002\005v<\032t\006\010L:\001n\0349'l\010l:\001n\0349'l\021v<\032t\006x%q3\024h\0222no1\022\0023\u007f\024v<\032t\006x%f:*y\03183z;[j\0330\016W6\021\u007fU#(z\u007f\006y\02493\005v<\032t\006\021v<\032t\006x2z,\001u\0072no1\022\012i6\020mF3no1\022";
      dataLength = data.length();
      chunkLength = '\u0008';
      offset = -1;
      key = 86;
    }
    strings7 = decoded;
  }

}
