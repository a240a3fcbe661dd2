package unnamed;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Tuple3d;

public class PairEndpoint
{
	public PairEndpoint(Orientation start, Orientation end, double width, BaseFolder folder)
	{
		startFrame = null;
		endFrame = null;
		startValid = false;
		endValid = false;
		
		if ((start == null) || (folder == null)) {
			return;
		}
		
		startPoint = folder.transformPoint(start.getPosition(), true);
		startAxis = folder.transformVector(start.getAxis(), true);
		startNormal = folder.transformVector(start.getNormal(), true);
		startFrame = new Orientation();
		startFrame.setPosition((Tuple3d)startPoint);
		startFrame.setAxes(startAxis, startNormal, false, false);
		startUp = startFrame.getUp();
		startLeftPoint = VectorMath.offset(startPoint, startAxis, 0.5D * width);
		startRightPoint = VectorMath.offset(startPoint, startAxis, -0.5D * width);
		startLabel = new StringBuilder(labels[1]).append(formatPosition(startAxis, 3)).toString();
		startUpLabel = new StringBuilder(labels[11]).append(formatPosition(startUp, 3)).toString();
		startValid = true;
		
		if (end == null) {
			return;
		}
		
		endPoint = folder.transformPoint(end.getPosition(), true);
		endAxis = folder.transformVector(end.getAxis(), true);
		endNormal = folder.transformVector(end.getNormal(), true);
		endFrame = new Orientation();
		endFrame.setPosition((Tuple3d)endPoint);
		endFrame.setAxes(endAxis, endNormal, false, false);
		endUp = endFrame.getUp();
		endLeftPoint = VectorMath.offset(endPoint, endAxis, 0.5D * width);
		endRightPoint = VectorMath.offset(endPoint, endAxis, -0.5D * width);
		
		startCross = VectorMath.subtract(startPoint, endPoint);
		leftCross = VectorMath.subtract(startLeftPoint, endLeftPoint);
		rightCross = VectorMath.subtract(startRightPoint, endRightPoint);
		
		startAlignment = VectorMath.dot(startCross, startAxis);
		startNormalDot = VectorMath.dot(startCross, startNormal);
		startUpDot = VectorMath.dot(startCross, startUp);
		leftAlignment = VectorMath.dot(leftCross, startAxis);
		leftNormalDot = VectorMath.dot(leftCross, startNormal);
		leftMagnitude = Math.sqrt(leftAlignment * leftAlignment + leftNormalDot * leftNormalDot);
		leftUpDot = VectorMath.dot(leftCross, startUp);
		rightAlignment = VectorMath.dot(rightCross, startAxis);
		rightNormalDot = VectorMath.dot(rightCross, startNormal);
		rightMagnitude = Math.sqrt(rightAlignment * rightAlignment + rightNormalDot * rightNormalDot);
		rightUpDot = VectorMath.dot(rightCross, startUp);
		startMagnitude = Math.sqrt(startAlignment * startAlignment + startNormalDot * startNormalDot);
		endLabel = new StringBuilder(labels[23]).append(formatPosition(endAxis, 3)).toString();
		endUpLabel = new StringBuilder(labels[15]).append(formatPosition(endUp, 3)).toString();
		endValid = true;
	}
	
	
	private static String formatPosition(Vector3d normal, int precision)
	{
		Counter[] aStyles = styles;
		
		if (normal == null) {
			return null;
		}
		
		Point2d anglesRad = new Point2d();
		Coordinates.toSpherical(normal.x, normal.y, normal.z, anglesRad);
		
		double a = anglesRad.x;
		double e = anglesRad.y;
		double radToDeg = 180.0D / Math.PI;
		a = radToDeg * anglesRad.x;
		e = radToDeg * anglesRad.y;
		
		double az = Double.NEGATIVE_INFINITY;
		double el = Double.NEGATIVE_INFINITY;
		
		String line = "";
		
		if (e == 90.0D) {
			line = new StringBuilder(String.valueOf(line)).append("").toString();
			return line;
		}
		else if (e == -90.0D) {
			line = new StringBuilder(String.valueOf(line)).append("").toString();
			return line;
		}
		
		// without styles only the first matching sector is written
		azimuth:
		{
			if (a == 0.0D)
			{
				line = new StringBuilder(String.valueOf(line)).append("").toString();
				if (aStyles == null) {
					break azimuth;
				}
			}

			if (a < 90.0D)
			{
				az = a;
				el = 90.0D - az;

				if (az <= 45.0D)
				{
					line = new StringBuilder(String.valueOf(line)).append(labels[21]).append(String.format(
							new StringBuilder(labels[3]).append(precision).append("f").toString(), Double.valueOf(az))).append(
							labels[10]).toString();
					if (aStyles == null) {
						break azimuth;
					}
				}
				
				line = new StringBuilder(String.valueOf(line)).append(labels[16]).append(String.format(
						new StringBuilder(labels[0]).append(precision).append("f").toString(), Double.valueOf(el))).append(
						labels[18]).toString();
				if (aStyles == null) {
					break azimuth;
				}
			}
			
			if (a == 90.0D) {
				line = new StringBuilder(String.valueOf(line)).append("").toString();
				if (aStyles == null) {
					break azimuth;
				}
			}
			
			if (a < 180.0D)
			{
				az = a - 90.0D;
				el = 90.0D - az;
				
				if (az <= 45.0D)
				{
					line = new StringBuilder(String.valueOf(line)).append(labels[2]).append(String.format(
							new StringBuilder(labels[0]).append(precision).append("f").toString(), Double.valueOf(az))).append(
							labels[19]).toString();
					if (aStyles == null) {
						break azimuth;
					}
				}
				
				line = new StringBuilder(String.valueOf(line)).append(labels[20]).append(String.format(
						new StringBuilder(labels[0]).append(precision).append("f").toString(), Double.valueOf(el))).append(
						labels[5]).toString();
				if (aStyles == null) {
					break azimuth;
				}
			}
			
			if (a == 180.0D) {
				line = new StringBuilder(String.valueOf(line)).append("").toString();
				if (aStyles == null) {
					break azimuth;
				}
			}
			
			if (a < 270.0D)
			{
				az = a - 180.0D;
				el = 90.0D - az;
				
				if (az <= 45.0D)
				{
					line = new StringBuilder(String.valueOf(line)).append(labels[13]).append(String.format(
							new StringBuilder(labels[0]).append(precision).append("f").toString(), Double.valueOf(az))).append(
							labels[17]).toString();
					if (aStyles == null) {
						break azimuth;
					}
				}

				line = new StringBuilder(String.valueOf(line)).append(labels[4]).append(String.format(
						new StringBuilder(labels[0]).append(precision).append("f").toString(), Double.valueOf(el))).append(
						labels[7]).toString();
				if (aStyles == null) {
					break azimuth;
				}
			}
			
			if (a == 270.0D) {
				line = new StringBuilder(String.valueOf(line)).append("").toString();
				if (aStyles == null) {
					break azimuth;
				}
			}
			
			az = a - 270.0D;
			el = 90.0D - az;

			if (az <= 45.0D)
			{
				line = new StringBuilder(String.valueOf(line)).append(labels[8]).append(String.format(
						new StringBuilder(labels[0]).append(precision).append("f").toString(), Double.valueOf(az))).append(
						labels[22]).toString();
				if (aStyles == null) {
					break azimuth;
				}
			}

			line = new StringBuilder(String.valueOf(line)).append(labels[6]).append(String.format(
					new StringBuilder(labels[0]).append(precision).append("f").toString(), Double.valueOf(el))).append(
					labels[12]).toString();
		}

		if (e == 0.0D) {
			return line;
		}
		
		if (e > 0.0D)
		{
			line = new StringBuilder(String.valueOf(line)).append(" ").append(String.format(
					new StringBuilder(labels[0]).append(precision).append("f").toString(), Double.valueOf(e))).append(
					labels[9]).toString();
			if (aStyles == null) {
				return line;
			}
		}
		
		if (e < 0.0D) {
			line = new StringBuilder(String.valueOf(line)).append(" ").append(String.format(
					new StringBuilder(labels[0]).append(precision).append("f").toString(), Double.valueOf(-e))).append(
					labels[14]).toString();
		}
		
		return line;
	}
	
	
	public Point3d startPoint = null;
	public Vector3d startAxis = null;
	public Vector3d startNormal = null;
	
	public Vector3d startUp = null;
	public Point3d startLeftPoint = null;
	public Point3d startRightPoint = null;
	
	public String startLabel;
	public String startUpLabel; 
	public Orientation startFrame;
	
	public Point3d endPoint = null;
	public Vector3d endAxis = null;
	public Vector3d endNormal = null;
	
	public Vector3d endUp = null;
	public Point3d endLeftPoint = null;
	public Point3d endRightPoint = null;
	
	public String endLabel;
	public String endUpLabel; 
	public Orientation endFrame;
	
	public boolean startValid;

	public Vector3d startCross = null;
	public Vector3d leftCross = null;
	public Vector3d rightCross = null;
	
	public double startAlignment;
	public double startNormalDot;
	public double startUpDot;
	
	public double startMagnitude;
	
	public double leftAlignment;
	public double leftNormalDot;
	public double leftMagnitude;
	public double leftUpDot;
	
	public double rightAlignment;
	public double rightNormalDot;
	public double rightMagnitude;
	public double rightUpDot;

	public boolean endValid;
	private static final int precision = 3;
	private static Counter[] styles;
	private static final String[] labels;
	
	public static void setStyles(Counter[] value)
	{
		styles = value;
	}
	
	
	public static Counter[] getStyles()
	{
		return styles;
	}
	
	static
	{
		setStyles(null);
		String[] decoded = new String[24];
		int count = decodeChunks("L(\014:r\023\006Rm;\021o\001N\006\002'&\002L(\002:&\003\u00d9&<\002,&\003\u00d9&%\002:&\004\u00d9&\007\004\003\u00d9&<\012:r\023\006Rm/\031<R\003\u00d9&!\002>&\006\u00d9&\026\033Q#\010,h\026TS=`I", '\u0002', 94, decoded, 0);
		decodeChunks(")(\003\u00d7(/\003\u00d7(9\003\u00d7(+\0020(\002\"(\003\u00d7(9\012\"f\030ZI;=\0242\\", '\u0002', 80, decoded, count);
		labels = decoded;
	}
	
	
	// each chunk is followed by the length of the next one
	private static int decodeChunks(String packed, int firstLength, int key, String[] out, int count)
	{
		int length = firstLength;
		int index = 0;
		while (true)
		{
			out[count++] = decode(packed.substring(index, index + length), key);
			index += length;
			if (index >= packed.length()) {
				return count;
			}
			length = packed.charAt(index);
			index++;
		}
	}
	
	
	private static String decode(String encoded, int key)
	{
		char[] chars = encoded.toCharArray();
		int index = 0;
		// the first character is decoded before the length is checked
		do {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 55;
					break;
				case 1:
					mask = 88;
					break;
				case 2:
					mask = 44;
					break;
				case 3:
					mask = 42;
					break;
				case 4:
					mask = 120;
					break;
				case 5:
					mask = 19;
					break;
				default:
					mask = 4;
					break;
			}
			chars[index] = (char)(chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
