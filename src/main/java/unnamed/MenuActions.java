package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXTreeTable;

public class MenuActions
{
    public static void editSettings( final MainWindow mainWindow, final Entity2 userEntity )
    {
      final Session2 wm = mainWindow.getController();
      
      if ( userEntity.isReadOnly() )
      {
        final JOptionPane optionPane = new JOptionPane();

        JOptionPane.showMessageDialog( mainWindow, MenuActions.strings[17],
                                      MenuActions.strings[8], JOptionPane.INFORMATION_MESSAGE );
        
        return;
      }
      
      DataNode softwareNode;
      final NodeTreeTableModel treeModel = new NodeTreeTableModel( new DataNode( new TreeRoot(), false, false ) );
      final DataNode rootNode = treeModel.getRootNode();
      Setting setting = null;

      for ( int i = 0; i < wm.getSections().size(); i++ )
      {
        final Section eg = (Section) wm.getSections().get( i );
        if ( eg.isVisible() )
        {
          softwareNode = new DataNode( eg, false, false );

          for ( int j = 0; j < eg.getSettings().size(); j++ )
          {
            final Setting preset = (Setting) eg.getSettings().get( j );
            if ( preset.isAvailable() )
            {
              boolean selected = false;
              if ( preset.getMembers().contains( userEntity ) )
              {
                setting = preset;
                selected = true;
              }

              softwareNode.getChildren().add( new DataNode( preset, selected, true ) );
            }
          }

          rootNode.getChildren().add( softwareNode );
        }
      }
      
      String dialogTitle = MenuActions.strings[1];

      // Show dialog
      JFrame dialogParent = null;

      if ( EventBus.getInstance() != null )
      {
        dialogParent = EventBus.getInstance().getFrame();
      }

      final TreeTableDialog configDialog = new TreeTableDialog( dialogParent, treeModel, dialogTitle );
      JXTreeTable treeTable = configDialog.getTreeTable();
      treeTable.addMouseListener( new TreeTableMouseListener( treeTable, userEntity, wm, setting, configDialog ) );
      configDialog.setAlwaysOnTop( true );
      configDialog.setVisible( true );
    }

    public static void openEditor( final MainWindow mainWindow, final Entity2 userEntity )
    { 
      final Session2 wm = mainWindow.getController();
      
      if ( userEntity.isReadOnly() )
      {
        final JOptionPane optionPane = new JOptionPane();

        JOptionPane.showMessageDialog( mainWindow, MenuActions.strings[16],
                                      MenuActions.strings[8], JOptionPane.INFORMATION_MESSAGE );
        
        return;
      }
      
      new EntryEditorFrame( wm, userEntity );
    }

    public static void assignTarget( final MainWindow mainWindow, final Entity3 equipNode )
    {
      final Session2 wm = mainWindow.getController();

      final PropertyMap inspector = new PropertyMap();
      final Target selectedObj = equipNode.getTarget();

      if ( selectedObj instanceof Component2 )
      {
        final Component2 softwarePreset = (Component2) selectedObj;
        wm.getScheduler().prepare( (ComponentBase) softwarePreset );

        if ( wm.getScheduler().getSelection() == null )
        {
          return;
        }

        wm.getScheduler().assignComponent( softwarePreset, wm.getScheduler().getSelection(), null );
        return;
      }

      if ( selectedObj instanceof Session )
      {
        final Session es = (Session) selectedObj;
        inspector.put( MenuActions.strings[10], selectedObj );

        if ( wm.getScheduler().getSelection() == null )
        {
          return;
        }

        wm.getScheduler().assignSession( es, wm.getScheduler().getSelection() );
      }
    }

    public static void openShotEditor( final MainWindow mainWindow, final Entity2 folderEntity )
    {
      if ( !folderEntity.isReadOnly() )
      {
        // Create frame
        final ShotEditor configFrame = new ShotEditor( MenuActions.strings[28], mainWindow, folderEntity );
        mainWindow.getController().registerWindow( configFrame );
        configFrame.setVisible( true );
        configFrame.pack();
      }
      else
      {
        final JOptionPane optionPane = new JOptionPane();

        JOptionPane.showMessageDialog( mainWindow, MenuActions.strings[7],
                                      MenuActions.strings[8], JOptionPane.INFORMATION_MESSAGE );
        return;
      }
    }

    public static void openBookingFrame( final MainWindow mainWindow, final Entity3 folderData )
    {
      final Session2 wm = mainWindow.getController();

      if ( !( (Entity2) folderData.getOwner() ).isReadOnly() )
      {
        // Create frame
        final BookingFrame bookingFrame = new BookingFrame( MenuActions.strings[0], mainWindow, folderData );
        mainWindow.getController().registerWindow( bookingFrame );
        wm.registerWindow( bookingFrame );
        bookingFrame.setVisible( true );
        bookingFrame.pack();
      }
      else
      {
        final JOptionPane optionPane = new JOptionPane();

        JOptionPane.showMessageDialog( mainWindow, MenuActions.strings[31],
                                      MenuActions.strings[8], JOptionPane.INFORMATION_MESSAGE );
        return;
      }
    }

    public static void removeEntry( final MainWindow mainWindow, final Entity3 folderData )
    {
      final Session2 wm = mainWindow.getController();

      if ( ( (Entity2) folderData.getOwner() ).isReadOnly() )
      {
        final JOptionPane optionPane = new JOptionPane();

        JOptionPane.showMessageDialog( mainWindow, MenuActions.strings[30],
                                      MenuActions.strings[33], JOptionPane.INFORMATION_MESSAGE );
        return;
      }

      // Show dialog
      final int result =
          JOptionPane.showConfirmDialog( mainWindow, MenuActions.strings[34], MenuActions.strings[24],
                                        JOptionPane.YES_NO_OPTION );

      if ( result == JOptionPane.YES_OPTION )
      {
        wm.removeEntry( folderData );
      }
    }

    public static void clearEntry( final MainWindow mainWindow, final Entity3 folderData )
    {
      final Session2 wm = mainWindow.getController();

      // Show dialog
      final int result =
          JOptionPane.showConfirmDialog( mainWindow, MenuActions.strings[29], MenuActions.strings[3],
                                        JOptionPane.YES_NO_OPTION );

      if ( result == JOptionPane.YES_OPTION )
      {
        wm.clearEntry( folderData );
      }
    }

    public static void clearEntity( final MainWindow mainWindow, final Entity2 userEntity )
    {
      final Session2 wm = mainWindow.getController();
      
      if ( userEntity.isReadOnly() )
      {
        final JOptionPane optionPane = new JOptionPane();

        JOptionPane.showMessageDialog( mainWindow, MenuActions.strings[14],
                                      MenuActions.strings[8], JOptionPane.INFORMATION_MESSAGE );
        
        return;
      }

      // Show dialog
      final int result =
          JOptionPane.showConfirmDialog( mainWindow, MenuActions.strings[32],
                                        MenuActions.strings[23], JOptionPane
                                            .YES_NO_OPTION );

      if ( result == JOptionPane.YES_OPTION )
      {
        wm.clearEntity( userEntity );
      }
    }

    public static void openConfigPanel( final MainWindow mainWindow, final Entity3 bookingNode )
    {
      final Entity2 jobData = (Entity2) bookingNode.getOwner();

      // Create frame
      ConfigPanel2 configFrame = new ConfigPanel2( MenuActions.strings[2], mainWindow, bookingNode );

      configFrame.setVisible( true );

      configFrame.pack();
    }

    public static void openEntryFrame( final MainWindow mainWindow, final Entity3 bookingNode )
    {
      // Create frame
      final EntryFrame entryFrame =
          new EntryFrame( MenuActions.strings[27], mainWindow, bookingNode );
      entryFrame.buildUi();
      entryFrame.setVisible( true );
      entryFrame.pack();
    }

    public static void openNoteEditor( final MainWindow mainWindow, final Entity3 bookingNode )
    {
      // Create frame
      final NoteEditor noteEditor = new NoteEditor(
          MenuActions.strings[21], mainWindow, bookingNode );
      
      noteEditor.setVisible( true );
      noteEditor.pack();
    }

    /**
     * Duplicate this user
     */
    public static void duplicate( final Session2 wm, final Entity2 userEntity )
    {
      Entity2 duplicateEntity = (Entity2) wm.duplicate( (Child) userEntity );
      wm.add( duplicateEntity, false );
      wm.select( duplicateEntity );
    }

    /**
     * Export user to file
     */
    public static void export( final MainWindow mainWindow, final Entity2 userEntity )
    {
      // Choose export target
      final AppFileChooser fileChooser = new AppFileChooser();
      
      fileChooser.setDialogTitle( Messages.get( MenuActions.strings[36], new Object[0] ) );
      fileChooser.setFileSelectionMode( JFileChooser.FILES_ONLY );
      fileChooser.setAcceptAllFileFilterUsed( false );
      fileChooser.addChoosableFileFilter( MainWindow.videoFileFilter );
      fileChooser.setFileFilter( MainWindow.videoFileFilter );

      File sourceFile = new File( userEntity.getName() );

      fileChooser.setSelectedFile( sourceFile.getAbsoluteFile() );
      int returnVal = fileChooser.showDialog( mainWindow, Messages.get( MenuActions.strings[5], new Object[0] ) );

      if ( returnVal == JFileChooser.APPROVE_OPTION )
      {
        File targetFile = fileChooser.getSelectedFile();
        String filePath = targetFile.getAbsolutePath();
        String exportPath = filePath + MenuActions.strings[22];

        try
        {
          // Export user data
          try ( FileOutputStream fileStream = new FileOutputStream( exportPath ) )
          {
            userEntity.write( new DataWriter( fileStream ),
                                   MenuActions.strings[19],
                                   MenuActions.strings[26], null, false, null );
            
            System.out.println( MenuActions.strings[25] );
          }
        }
        catch ( final Exception e )
        {
          Log.logger.error( MenuActions.strings[12] + Log.stackTrace( e ) );
        }

        fileChooser.setVisible( true );
      }
    }

    public static void deactivate( final MainWindow mainWindow, final Entity2 userEntity )
    {
      userEntity.setActive( false );
      
      RefreshTimer refreshTimer = mainWindow.getRefreshTimer();
      refreshTimer.remove( userEntity );
      
      Iterator iterator = userEntity.getEntries().iterator();
      
      while ( iterator.hasNext() )
      {
        Entity3 bookingNode = (Entity3) iterator.next();
        bookingNode.setScheduled( false );
      }
      
      userEntity.notifyChanged();
    }

    public static void activate( final MainWindow mainWindow, final Entity2 userEntity )
    {
      userEntity.setActive( true );
      
      RefreshTimer refreshTimer = mainWindow.getRefreshTimer();
      refreshTimer.remove( userEntity );
      
      Iterator iterator = userEntity.getEntries().iterator();
      
      while ( iterator.hasNext() )
      {
        Entity3 bookingNode = (Entity3) iterator.next();
        bookingNode.reset();
        bookingNode.setScheduled( true );
      }
      
      refreshTimer.add( userEntity );
      userEntity.notifyChanged();
    }

    public static void setActive( final MainWindow mainWindow, final Entity2 userEntity,
                          boolean refreshCalendars )
    {
      RefreshTimer refreshTimer = mainWindow.getRefreshTimer();
      
      // Make sure that refresh timer is running
      if ( !refreshTimer.isRunning() && !refreshTimer.isRunning() )
      {
        final JOptionPane optionPane = new JOptionPane();

        JOptionPane.showMessageDialog( mainWindow, (refreshCalendars ? MenuActions.strings[11] :
            MenuActions.strings[18]) +
                                           MenuActions.strings[35] + MenuActions.strings[9],
                                      MenuActions.strings[8], JOptionPane.INFORMATION_MESSAGE );
        
        return;
      }
      
      {
        final Session2 wm = mainWindow.getController();
        Iterator iterator;
        Entity3 bookingNode;
        
        if ( !refreshCalendars )
        {
          deactivate( mainWindow, userEntity );
        }
        else
        {
          if ( !wm.validate( userEntity ).isEmpty() )
          {
            final JOptionPane optionPane = new JOptionPane();

            JOptionPane.showMessageDialog( mainWindow, MenuActions.strings[4],
                                          MenuActions.strings[8], JOptionPane.INFORMATION_MESSAGE );
            return;
          }

          iterator = userEntity.getEntries().iterator();

          while ( iterator.hasNext() )
          {
            bookingNode = (Entity3) iterator.next();

            if (bookingNode.getTarget() == null || bookingNode.getSchedule() == null)
            {
              final JOptionPane optionPane = new JOptionPane();

              JOptionPane.showMessageDialog( mainWindow, MenuActions.strings[20],
                                            MenuActions.strings[8], JOptionPane.INFORMATION_MESSAGE );

              return;
            }
          }

          activate( mainWindow, userEntity );
        }

        mainWindow.syncCalendars(); // Synchronise calendars
      }
      
    }

    public static void showInTimeGrid( final MainWindow mainWindow, final Child childData )
    {
      final Session2 wm = mainWindow.getController();
      TimeGridPanel timeGrid = mainWindow.getListPanel();
      final Calendar originDate = timeGrid.getCalendar();
      TimeSpan timespan = timeGrid.getTimeSpan();
      TimeGridAdapter adapter = (TimeGridAdapter) timeGrid.getAdapter();
      
      if ( childData != null )
      {
        int scrollX = childData.getTop() - GridMetrics.topOffset;
        int scrollY = scrollX - mainWindow.getHeight() / 2;
        
        mainWindow.getScrollPane().getVerticalScrollBar().setValue( scrollY );
        
        originDate.setTime( childData.getStart().getTime() );
        
        timespan.scale = TimeScale.of( FormUtil.convert( (long) childData.getDuration() ) );

        // Redraw time grid
        timeGrid.showRange( originDate, timespan.scale, -timespan.length / 2 );
        
        // Select list panel
        
        int tabIndex = (Integer)mainWindow.getTabIndexMap().get( MenuActions.strings[6] ); 
        mainWindow.getTabbedPane().setSelectedIndex( tabIndex );
        
        adapter.selected = childData;
      }
      
    }
    
    /**
     * Open a new list panel for userEntity
     */
    public static void openListPanel( final MainWindow mainWindow, final Entity2 userEntity )
    {
      final Session2 wm = mainWindow.getController();
      
      wm.load( userEntity );
      
      // Create panel
      TimeGridPanel listPanel = new TimeGridPanel( mainWindow, userEntity );
      JScrollPane scrollPane = new JScrollPane( listPanel );

      scrollPane.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
      scrollPane.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
      listPanel.setScrollPane( scrollPane );

      int listHeight = listPanel.getContentHeight();

      Dimension panelSize = new Dimension( mainWindow.getWidth(), listHeight );

      scrollPane.getVerticalScrollBar().setUnitIncrement( MainWindow.scrollIncrement );
      listPanel.setPreferredSize( panelSize );

      // Open panel in frame
      JFrame listPanelFrame = 
        new JFrame( MenuActions.strings[15] + userEntity.getName() );
      
      listPanelFrame.setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
      listPanelFrame.getContentPane().add( scrollPane, MenuActions.strings[13] );
      listPanelFrame.setPreferredSize( panelSize );
      listPanelFrame.pack();
      listPanelFrame.setVisible( true );
    }
    
    private static final String[] strings;
    
    // Decodes the packed string table
    static 
    {
        String[] decoded = new String[37];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u001a';
        int position = -1;
        int key = 84;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            // a chunk of at most one char is decoded once before the length check
            boolean first = chars.length <= 1;
            while (first || index < chars.length) {
                first = false;
                int mask;
                switch (index % 7) {
                    case 0: {
                        mask = 56;
                        break;
                    }
                    case 1: {
                        mask = 50;
                        break;
                    }
                    case 2: {
                        mask = 20;
                        break;
                    }
                    case 3: {
                        mask = 93;
                        break;
                    }
                    case 4: {
                        mask = 118;
                        break;
                    }
                    case 5: {
                        mask = 58;
                        break;
                    }
                    default: {
                        mask = 66;
                    }
                }
                chars[index] = (char)(chars[index] ^ (key ^ mask));
                index++;
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '-';
            position = -1;
            key = 89;
            lastPart = true;
        }
        strings = decoded;
    }
}
