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
    public static void editSettings( final MainWindow mainWindow, final SessionShot userEntity )
    {
      final MainWindowSession wm = mainWindow.getController();
      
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
      CatalogItem setting = null;

      for ( int i = 0; i < wm.getSections().size(); i++ )
      {
        final Section eg = (Section) wm.getSections().get( i );
        if ( eg.isVisible() )
        {
          softwareNode = new DataNode( eg, false, false );

          for ( int j = 0; j < eg.getSettings().size(); j++ )
          {
            final CatalogItem preset = (CatalogItem) eg.getSettings().get( j );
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

    public static void openEditor( final MainWindow mainWindow, final SessionShot userEntity )
    { 
      final MainWindowSession wm = mainWindow.getController();
      
      if ( userEntity.isReadOnly() )
      {
        final JOptionPane optionPane = new JOptionPane();

        JOptionPane.showMessageDialog( mainWindow, MenuActions.strings[16],
                                      MenuActions.strings[8], JOptionPane.INFORMATION_MESSAGE );
        
        return;
      }
      
      new EntryEditorFrame( wm, userEntity );
    }

    public static void assignTarget( final MainWindow mainWindow, final ShotEntry equipNode )
    {
      final MainWindowSession wm = mainWindow.getController();

      final PropertyMap inspector = new PropertyMap();
      final Target selectedObj = equipNode.getTarget();

      if ( selectedObj instanceof GeometricComponent )
      {
        final GeometricComponent softwarePreset = (GeometricComponent) selectedObj;
        wm.getScheduler().prepare( (Blueprint) softwarePreset );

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

    public static void openShotEditor( final MainWindow mainWindow, final SessionShot folderEntity )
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

    public static void openBookingFrame( final MainWindow mainWindow, final ShotEntry folderData )
    {
      final MainWindowSession wm = mainWindow.getController();

      if ( !( (SessionShot) folderData.getOwner() ).isReadOnly() )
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

    public static void removeEntry( final MainWindow mainWindow, final ShotEntry folderData )
    {
      final MainWindowSession wm = mainWindow.getController();

      if ( ( (SessionShot) folderData.getOwner() ).isReadOnly() )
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

    public static void clearEntry( final MainWindow mainWindow, final ShotEntry folderData )
    {
      final MainWindowSession wm = mainWindow.getController();

      // Show dialog
      final int result =
          JOptionPane.showConfirmDialog( mainWindow, MenuActions.strings[29], MenuActions.strings[3],
                                        JOptionPane.YES_NO_OPTION );

      if ( result == JOptionPane.YES_OPTION )
      {
        wm.clearEntry( folderData );
      }
    }

    public static void clearEntity( final MainWindow mainWindow, final SessionShot userEntity )
    {
      final MainWindowSession wm = mainWindow.getController();
      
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

    public static void openConfigPanel( final MainWindow mainWindow, final ShotEntry bookingNode )
    {
      final SessionShot jobData = (SessionShot) bookingNode.getOwner();

      // Create frame
      EntryOwnersFrame configFrame = new EntryOwnersFrame( MenuActions.strings[2], mainWindow, bookingNode );

      configFrame.setVisible( true );

      configFrame.pack();
    }

    public static void openEntryFrame( final MainWindow mainWindow, final ShotEntry bookingNode )
    {
      // Create frame
      final EntryFrame entryFrame =
          new EntryFrame( MenuActions.strings[27], mainWindow, bookingNode );
      entryFrame.buildUi();
      entryFrame.setVisible( true );
      entryFrame.pack();
    }

    public static void openNoteEditor( final MainWindow mainWindow, final ShotEntry bookingNode )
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
    public static void duplicate( final MainWindowSession wm, final SessionShot userEntity )
    {
      SessionShot duplicateEntity = (SessionShot) wm.duplicate( (TimeGridItem) userEntity );
      wm.add( duplicateEntity, false );
      wm.select( duplicateEntity );
    }

    /**
     * Export user to file
     */
    public static void export( final MainWindow mainWindow, final SessionShot userEntity )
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

    public static void deactivate( final MainWindow mainWindow, final SessionShot userEntity )
    {
      userEntity.setActive( false );
      
      TimerListener refreshTimer = mainWindow.getRefreshTimer();
      refreshTimer.remove( userEntity );
      
      Iterator iterator = userEntity.getEntries().iterator();
      
      while ( iterator.hasNext() )
      {
        ShotEntry bookingNode = (ShotEntry) iterator.next();
        bookingNode.setScheduled( false );
      }
      
      userEntity.notifyChanged();
    }

    public static void activate( final MainWindow mainWindow, final SessionShot userEntity )
    {
      userEntity.setActive( true );
      
      TimerListener refreshTimer = mainWindow.getRefreshTimer();
      refreshTimer.remove( userEntity );
      
      Iterator iterator = userEntity.getEntries().iterator();
      
      while ( iterator.hasNext() )
      {
        ShotEntry bookingNode = (ShotEntry) iterator.next();
        bookingNode.reset();
        bookingNode.setScheduled( true );
      }
      
      refreshTimer.add( userEntity );
      userEntity.notifyChanged();
    }

    public static void setActive( final MainWindow mainWindow, final SessionShot userEntity,
                          boolean refreshCalendars )
    {
      TimerListener refreshTimer = mainWindow.getRefreshTimer();
      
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
        final MainWindowSession wm = mainWindow.getController();
        Iterator iterator;
        ShotEntry bookingNode;
        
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
            bookingNode = (ShotEntry) iterator.next();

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

    public static void showInTimeGrid( final MainWindow mainWindow, final TimeGridItem childData )
    {
      final MainWindowSession wm = mainWindow.getController();
      TimeGridPanel timeGrid = mainWindow.getListPanel();
      final Calendar originDate = timeGrid.getCalendar();
      TimeSpan timespan = timeGrid.getTimeSpan();
      TimeGridAdapter adapter = timeGrid.getAdapter();
      
      if ( childData != null )
      {
        int scrollX = childData.getTop() - TimeGridPanel.topOffset;
        int scrollY = scrollX - mainWindow.getHeight() / 2;
        
        mainWindow.getScrollPane().getVerticalScrollBar().setValue( scrollY );
        
        originDate.setTime( childData.getStart().getTime() );
        
        timespan.zoom = ZoomLevel.forUnit( FormUtil.largestTimeUnit( childData.getDuration() ) );

        // Redraw time grid
        timeGrid.showRange( originDate, timespan.zoom, -timespan.columnCount / 2 );
        
        // Select list panel
        
        int tabIndex = mainWindow.getTabIndexMap().get( MenuActions.strings[6] ); 
        mainWindow.getTabbedPane().setSelectedIndex( tabIndex );
        
        adapter.selected = childData;
      }
      
    }
    
    /**
     * Open a new list panel for userEntity
     */
    public static void openListPanel( final MainWindow mainWindow, final SessionShot userEntity )
    {
      final MainWindowSession wm = mainWindow.getController();
      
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
        String packed = ".\011/bK\000q\007<\024%zG\032e\005(\0074lQ\013/\012%hPNs\002\0222p48\016%)G\000b\005\0229)J\017eL\003.}P\007s\037F7`V\006y\031\022`hLN\u007f\030\003-)M\0346\015F\"fM\005\u007f\002\001n\006)\0360fP\032\004 \0173}+8\016%)Q\006y\030F#hL\000y\030F\"l\002\013r\005\022%m\030N\u007f\030F)z\002\034s\015\002`fL\002oB\013%\010&fP\003w\030\017/g\001B\007\037\0033zK\001x\0368\016%)G\000b\005\0229)A\017x\002\0114)@\0136\015\0054`T\017b\011\002\"8\016%)G\000b\005\0229)A\001c\000\002`gM\0326\016\003`lZ\036y\036\022%m\030N\006/\003.}G\034.8\016%)G\000b\005\0229)A\017x\002\0114)@\0136\017\012%hP\013rVF)}\002\007eL\024%hFNy\002\0129'\014?\005(lF\033z\011F/o\002>8\016%)P\013{\005\010$lP\0356\003\000`}J\0136\011\0104`V\0276\017\007.gM\0326\016\003`lF\007b\011\002z)K\0326\005\025`{G\017rL\011.e[@<8\016%)R\034s\037\0034z\002\001pL\022(l\002\013x\030\0174p\002\015w\002\010/}\002\014sL\003$`V\013rVF)}\002\007eL\024%hFNy\002\0129'";
        int packedLength = ".\011/bK\000q\007<\024%zG\032e\005(\0074lQ\013/\012%hPNs\002\0222p48\016%)G\000b\005\0229)J\017eL\003.}P\007s\037F7`V\006y\031\022`hLN\u007f\030\003-)M\0346\015F\"fM\005\u007f\002\001n\006)\0360fP\032\004 \0173}+8\016%)Q\006y\030F#hL\000y\030F\"l\002\013r\005\022%m\030N\u007f\030F)z\002\034s\015\002`fL\002oB\013%\010&fP\003w\030\017/g\001B\007\037\0033zK\001x\0368\016%)G\000b\005\0229)A\017x\002\0114)@\0136\015\0054`T\017b\011\002\"8\016%)G\000b\005\0229)A\001c\000\002`gM\0326\016\003`lZ\036y\036\022%m\030N\006/\003.}G\034.8\016%)G\000b\005\0229)A\017x\002\0114)@\0136\017\012%hP\013rVF)}\002\007eL\024%hFNy\002\0129'\014?\005(lF\033z\011F/o\002>8\016%)P\013{\005\010$lP\0356\003\000`}J\0136\011\0104`V\0276\017\007.gM\0326\016\003`lF\007b\011\002z)K\0326\005\025`{G\017rL\011.e[@<8\016%)R\034s\037\0034z\002\001pL\022(l\002\013x\030\0174p\002\015w\002\010/}\002\014sL\003$`V\013rVF)}\002\007eL\024%hFNy\002\0129'".length();
        char chunkLength = '\u0007';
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
            packed = "5\003($J\015o\010\0374$L\002u\017\0049$M\006;\005\016,g[\012m\000\037(`\006\004\0059m[\0326$\035(vVC~\017\037?}\017\014}A\037%a\017\006u\025\0029}\017\015~\004\017>$N\015;\010\037(i\017\002u\005K,$M\014t\012\002#c\001\004/\0049a\007O\016#pF\027b\014\"\007(e]C~\017\037$pV\0143\016 kY\006;\004\0059vV\020$\0059m[\032;\004\023=k]\027~\005E\003PE}\007$\0059vF\006h\0042\003\"p 3\016 kY\006;\000\007!$]\006x\016\031)w\017\014}A\037%a\017\006u\025\0314;55\003($J\015o\023\022mgN\015u\016\037mfJCi\004\006\"rJ\007!A\0029w\017\006u\025\0029}\017\012hA\031(eKCt\017\0074*45\003($J\015o\023\022mgN\015u\016\037mfJCy\016\004&aKY;\010\037>$J\015o\010\0374$F\020;\023\016,`\017\014u\015\022c!3\016 kY\006;\000\007!$J\015o\023\002(w\017\014}A\037%a\017\006u\025\0029}\020\0113\016,`\017\014u\015\022\0213\016 kY\006;\025\003($J\015o\023\022r\035A\034%mC\006;\025\003($L\017t\002\000m`@\006hA\005\"p\017\021n\017\021$\023=k]\027;\025\003($J\015o\010\0374";
            packedLength = "5\003($J\015o\010\0374$L\002u\017\0049$M\006;\005\016,g[\012m\000\037(`\006\004\0059m[\0326$\035(vVC~\017\037?}\017\014}A\037%a\017\006u\025\0029}\017\015~\004\017>$N\015;\010\037(i\017\002u\005K,$M\014t\012\002#c\001\004/\0049a\007O\016#pF\027b\014\"\007(e]C~\017\037$pV\0143\016 kY\006;\004\0059vV\020$\0059m[\032;\004\023=k]\027~\005E\003PE}\007$\0059vF\006h\0042\003\"p 3\016 kY\006;\000\007!$]\006x\016\031)w\017\014}A\037%a\017\006u\025\0314;55\003($J\015o\023\022mgN\015u\016\037mfJCi\004\006\"rJ\007!A\0029w\017\006u\025\0029}\017\012hA\031(eKCt\017\0074*45\003($J\015o\023\022mgN\015u\016\037mfJCy\016\004&aKY;\010\037>$J\015o\010\0374$F\020;\023\016,`\017\014u\015\022c!3\016 kY\006;\000\007!$J\015o\023\002(w\017\014}A\037%a\017\006u\025\0029}\020\0113\016,`\017\014u\015\022\0213\016 kY\006;\025\003($J\015o\023\022r\035A\034%mC\006;\025\003($L\017t\002\000m`@\006hA\005\"p\017\021n\017\021$\023=k]\027;\025\003($J\015o\010\0374".length();
            chunkLength = '\u0020';
            position = -1;
            key = 89;
            lastPart = true;
        }
        strings = decoded;
    }
}
