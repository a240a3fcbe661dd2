package unnamed;

import org.jogamp.vecmath.Point3f;
import java.awt.Polygon;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class SampledRegion implements DataRegion
{

  public static boolean ready;

  private Camera metadata;

  private BoundingBox geometry;

  private int[] indices = new int[4];

  private Polygon outline;

  private Object values;

  private boolean flipped;

  private static final String[] strings;

  // decodes the string table
  static
  {
    String[] decoded = new String[6];
    int count = 0;
    String data = "P>LcNs\006E>MsYa\006Q0ThXa";
    int dataLength = data.length();
    char chunkLength = '\u0006';
    int offset = -1;
    int key = 124;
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
            mask = 79;
            break;
          case 1:
            mask = 35;
            break;
          case 2:
            mask = 93;
            break;
          case 3:
            mask = 122;
            break;
          case 4:
            mask = 64;
            break;
          case 5:
            mask = 110;
            break;
          default:
            mask = 25;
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
      data = "'L8\022\"\012k\005,[(\0362\007!W(\027(\001}";
      dataLength = data.length();
      chunkLength = '\u0007';
      offset = -1;
      key = 1;
    }
    strings = decoded;
    ready = true;
  }

  @Override
  public Camera getMetadata()
  {
    return this.metadata;
  }

  @Override
  public BoundingBox getGeometry()
  {
    return this.geometry;
  }

  public SampledRegion( List<?> elements, boolean orthographic )
  {
    this( elements, orthographic, ready );
  }

  public SampledRegion( List<?> elements, boolean ordering, boolean checks )
  {
    int flag = Flags.current();

    if( CollectionUtil.isEmpty( (Collection)elements ) ) return;

    this.flipped = ordering;

    Map vars = RegionSupport.decode( elements, this.flipped, checks );
    this.metadata = vars != null ? (Camera)vars.get( SampledRegion.strings[0] ) : null;
    if( this.metadata == null ) return;

    this.geometry = (BoundingBox)vars.get( SampledRegion.strings[2] );
    if( !BoundingBox.isUsable( this.geometry ) ) return;

    this.indices = (int[])vars.get( SampledRegion.strings[3] );

    if( this.flipped )
    {
      this.values = (byte[])vars.get( SampledRegion.strings[4] );
      // a set flag makes the float values take precedence
      if( flag != 0 ) this.values = (float[])vars.get( SampledRegion.strings[1] );
    }
    else
    {
      this.values = (float[])vars.get( SampledRegion.strings[1] );
    }

    this.outline = (Polygon)vars.get( SampledRegion.strings[5] );
  }

  @Override
  public boolean isValid()
  {
    if( !BoundingBox.isUsable( this.geometry ) || this.metadata == null || this.values == null ) return false;
    return true;
  }

  @Override
  public boolean containsPoint( double x, double y )
  {
    if( this.outline != null )
    {
      // the outline uses coordinates scaled by 10000
      return this.outline.contains( 10_000 * x, 10_000 * y );
    }
    return isInside( x, y );
  }

  @Override
  public double valueAt( double x, double y )
  {
    return sampleValue( x, y );
  }

  @Override
  public boolean isComplete()
  {
    return isFinished();
  }

  public static boolean readFrom( ByteBuffer buffer, List<Point3f> boundaries )
  {
    SampledRegion region = new SampledRegion( boundaries, false );
    return region.isValid() ? region.writeTo( buffer ) : false;
  }

  @Override
  public int getCount()
  {
    return this.isValid() ? RegionSupport.count( this.values, this.flipped ) : 0;
  }

  @Override
  public float getAmplitude( int i )
  {
    return this.isValid() ? RegionSupport.amplitude( i, this.values, this.indices, this.flipped, this.outline ) : 0.0f;
  }

  @Override
  public float getPhase( int i )
  {
    return this.isValid() ? RegionSupport.phase( i, this.values, this.indices, this.flipped, this.outline ) : 0.0f;
  }

  @Override
  public float getSlope( int i )
  {
    return this.isValid() ? RegionSupport.slope( i, this.values, this.indices, this.flipped ) : 0.0f;
  }

  @Override
  public float getOffset( int i )
  {
    return this.isValid() ? RegionSupport.offset( i, this.values, this.indices, this.flipped ) : 0.0f;
  }

  @Override
  public float getWidth( int i )
  {
    return this.isValid() ? RegionSupport.width( i, this.values, this.indices, this.flipped ) : 0.0f;
  }

  @Override
  public float getMinimum()
  {
    return this.isValid() ? RegionSupport.minimum( this.values, this.indices, this.flipped ) : 0.0f;
  }

  @Override
  public float getMaximum()
  {
    return this.isValid() ? RegionSupport.maximum( this.values, this.indices, this.flipped ) : 0.0f;
  }

  @Override
  public float getMean()
  {
    return this.isValid() ? RegionSupport.mean( this.values, this.indices, this.flipped ) : 0.0f;
  }

  @Override
  public float getDeviation()
  {
    return this.isValid() ? RegionSupport.deviation( this.values, this.indices, this.flipped ) : 0.0f;
  }

}
