package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import app.text.ContentLoader;
import app.text.SourceType;
import app.text.LoadedText;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

public class PageExporter {

	private static final String[] strings;

	static {
		final String[] table = new String[23];
		int count = 0;
		String packed = "\026*;\013n\015\013,*\003tMJ\026(q\036xD\012\004?\027+_dc+9\"\005\031-3\013e6+,:NfBL\032d,\032\u007fOG_,0\002rP\013\017(>\015sKD\023 :\034e\003_\027%+NaFY\032d1\001b\003M\026(3\013r\015\017%8\0139WN\02243\017bF\006,1-\030sZ\004\017%8\013\032<+*\002r\003E\0200\u007f\031dJ_\032d+\006s\003[\036#:T6\012\014+*\034uF\005\017*8";
		int packedLength = packed.length();
		char partLength = '\u0005';
		int pos = -1;
		int key = 9;
		boolean lastBlock = false;
		while( true ) {
			pos++;
			final char[] part = packed.substring( pos, pos + partLength ).toCharArray();
			// each part is XOR-masked with the block key and a 7-step pattern
			int i = 0;
			do {
				final int mask;
				switch( i % 7 ) {
					case 0: mask = 118; break;
					case 1: mask = 77; break;
					case 2: mask = 86; break;
					case 3: mask = 103; break;
					case 4: mask = 31; break;
					case 5: mask = 42; break;
					default: mask = 34; break;
				}
				part[ i ] = (char)(part[ i ] ^ (key ^ mask));
				i++;
			} while( i < part.length );
			table[ count++ ] = new String( part ).intern();
			// the next part length is stored right after each part
			if( (pos += partLength) < packedLength ) {
				partLength = packed.charAt( pos );
				continue;
			}
			if( lastBlock )
				break;
			packed = "Waw%#$2FnYL\035)4\022>CB\004l9\011>EB\032)w\011l\013M\030l!\003lXJ\030\"\0174#'\017{O\003R?w\022q\013\006\004\015'-0\003>N[\007#%\022$\013\011\00486\001{\005S\031+\013\0147\0074Qaf4\030*\033\037#$2Fm^Q\001).FvJPW\"8FwO\003\030>w\010q\013G\02682\021>!6\001{\013M\0308w\000q^M\023vw\"4#\"\012z\013M\0308w\012qJGW8?\003>[B\020)w\022{FS\033-#\003$\013\002W:\011\0147\000/Z\u007fk\0121\012\0147\0043L}f.1*\013\0147\0265MnwR(*\033";
			packedLength = packed.length();
			partLength = '\u0003';
			pos = -1;
			key = 1;
			lastBlock = true;
		}
		strings = table;
	}

	public static final String
		appPath = strings[5] + BuildConstants.DEFAULT.suffix(),
		outputFileName = strings[0] + BuildConstants.DEFAULT.suffix();
	
	public static final Messages
		template = new Messages( strings[6] );
	
	public Path sourcePath, thumbPath, stagePath;
	public String surveyId;
	
	public Path resolvedSourcePath, resolvedThumbPath, resolvedStagePath;
	public Path resolveSourcePath() { return workDir.resolve(sourcePath); }
	public Path resolveThumbPath() { return workDir.resolve(thumbPath); }
	public Path resolveStagePath() { return workDir.resolve(stagePath); }
	
	@NotNull
	protected final BaseFolder context;
	private Path baseDir, workDir;
	public String projectName, projectVersion;
	
	public PageExporter(@NotNull BaseFolder branch) {
		this.sourcePath = Paths.get(strings[9]);
		this.thumbPath = Paths.get(strings[1]);
		this.stagePath = Paths.get(strings[14]);
		context = Objects.requireNonNull(branch);
		baseDir = context.getDirectory().resolve(strings[7]);
		workDir = baseDir.resolve(strings[3]); 
		initFields();
	}
	
	
	private void initFields() {
		surveyId = template.toString();
		resolvedSourcePath = resolveSourcePath();
		resolvedThumbPath = resolveThumbPath();
		resolvedStagePath = resolveStagePath();
		projectName = context.getProjectName();
		projectVersion = context.getProjectVersion();
	}
	
	
	protected boolean export() {
		ProgressReporter status = ReporterFactory.createReporter( strings[13] + context.getName());
		final Path path = Paths.get( appPath );
		LoadedText defaultValue = LoadedText.of( SourceType.APP_PACKAGE, path );
		String source = ContentLoader.current.load( defaultValue ).getText();
		
		if( source == null ) {
			Log.logger.error( strings[18] + path );
			return false;
		}
		
		source = applyImage( status, source, resolvedThumbPath, 0, new Dimension( 0, 70 ));
		source = source.replace( strings[15], projectName + strings[19] + projectVersion );
		if( projectName.isEmpty() || projectVersion.isEmpty() )
			status.warn( strings[11] );

		String date = NumberUtil.format( context.getDate( DateType.DATE_SURVEY ));
		if( surveyId.isEmpty() || date.isEmpty() )
			status.warn( strings[16] );
		
		source = source.replace( strings[21], 
				surveyId + strings[10] + date);
		
		source = applyImage( status, source, resolvedSourcePath, 3, new Dimension( 0, 70 ));
		source = applyImage( status, source, resolvedStagePath, 4, new Dimension( 1200, 0 ));

		if( source.contains("{{") || source.contains("}}") ) {
			status.fail( strings[4] );
			return false;
		}
		
		final Path file = baseDir.resolve( outputFileName );
		try( PrintStream ps = new PrintStream( new FileOutputStream( file.toFile()))) {
			ps.print( source );
		} catch( FileNotFoundException e ) {
			Log.logger.error( Log.describe( e ));
			status.error( strings[8] + file );
			return false;
		}

		status.accept( 100F, null );
		status.finish();
		notifyFinished();
		return true;
	}
	
	
	private void notifyFinished() {
		final EventBus eventBus = EventBus.getInstance();
		if(eventBus != null)
			eventBus.getHandler().update();
	}
	
	
	public String applyImage(ProgressReporter status, String source, Object src, int assetCode, @Nullable Dimension size) {
		if( src instanceof Path ) {
			final File file = ((Path)src).toFile();
			final String basename = file.getName();
			Dimension result = null;
			
			if(file.exists()) {
				BufferedImage current = ImageWriter.read( file );
				if( size != null )
					current = ImageWriter.scale( current, size );
				
				final File target = workDir.resolve( basename ).toFile();
				ImageWriter.write( current, target );
				status.info( String.format( strings[12], file, target.toString()));
				result = new Dimension( current.getWidth(), current.getHeight() );
			} else {
				status.warn( strings[17] + file );
				result = new Dimension( 70, 70 );
			}
			
			source = source.replace( String.format( strings[22], assetCode ), basename );
			if( assetCode == 4 ) {
				source = source.replace( strings[20], Integer.toString( result.width ));
				source = source.replace( strings[2], Integer.toString( result.height ));
			}
		}
		
		return source;
	}
	
}
