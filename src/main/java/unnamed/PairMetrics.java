package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

public class PairMetrics
{
	public PairMetrics()
	{
	}
	
	
	public static PropertyMap computeMetrics(Orientation startA, Orientation endA, Orientation startB, Orientation endB, double startWidth, double startTranslucency, double endWidth, double endTranslucency, BaseFolder folder)
	{
		if ((startA == null) || (endA == null) || (startB == null) || (endB == null) || (folder == null))
			return null;
		
		PairEndpoint startC = new PairEndpoint(startA, startB, startWidth, folder);
		
		if (!startC.startValid || !startC.endValid)
			return null;
		
		PairEndpoint endC = new PairEndpoint(endA, endB, endWidth, folder);
		
		if (!endC.startValid || !endC.endValid)
			return null;

		PropertyMap props = new PropertyMap();
		
		Vector3d aAxis = startC.startNormal;
		Vector3d aPoint = startC.endAxis;
		Vector3d bPoint = endC.endAxis;
		Point3d bEnd = endC.endPoint;
		
		double dotStartOut = VectorMath.dot(bPoint, aPoint);
		
		if (dotStartOut < 0)
		{
			bPoint = new Vector3d(bPoint);
			bPoint.negate();
		}
		
		double val = Math.acos(Math.min(1.0, VectorMath.dot(aPoint, bPoint)));
				
		String key = TrackNameParser.buildQualifiedName(labels[0], -1, -1, false, false, false, false, false);
		props.put(key, val);
		
		double val1 = Math.abs(startC.endFrame.lateralDistance(endC.startRightPoint) + 0.5D * startWidth);
		double val2 = Math.abs(startC.endFrame.lateralDistance(endC.startLeftPoint) + 0.5D * startWidth);
		val = Math.max(val1, val2);
				
		key = TrackNameParser.buildQualifiedName(labels[5], -1, -1, false, false, false, false, false);
		props.put(key, val);
		
		Point3d aCenter = startC.startPoint;
		Point3d aLeftPoint = startC.startLeftPoint;
		Point3d aRightPoint = startC.startRightPoint;
		Point3d bCenter = endC.startPoint;
		Point3d bLeftPoint = endC.startLeftPoint;
		Point3d bRightPoint = endC.startRightPoint;
		Point3d aCenterOut = startC.endPoint;
		Point3d aLeftPointOut = startC.endLeftPoint;
		Point3d aRightPointOut = startC.endRightPoint;
		Point3d bCenterOut = endC.endPoint;
		Point3d bLeftPointOut = endC.endLeftPoint;
		Point3d bRightPointOut = endC.endRightPoint;
		
		Orientation frame = startC.startFrame;
		val1 = Math.abs(frame.axialDistance(aCenter) - frame.axialDistance(bCenter));
		val2 = Math.abs(frame.axialDistance(aCenterOut) - frame.axialDistance(bCenterOut));
		val = val2 - val1;
				
		key = TrackNameParser.buildQualifiedName(labels[2], -1, -1, false, false, false, false, false);
		props.put(key, val);
		
		val1 = Math.abs(frame.axialDistance(aLeftPoint) - frame.axialDistance(bLeftPoint));
		val2 = Math.abs(frame.axialDistance(aLeftPointOut) - frame.axialDistance(bLeftPointOut));
		val = val2 - val1;
				
		key = TrackNameParser.buildQualifiedName(labels[1], -1, -1, false, false, false, false, false);
		props.put(key, val);

		val1 = Math.abs(frame.axialDistance(aRightPoint) - frame.axialDistance(bRightPoint));
		val2 = Math.abs(frame.axialDistance(aRightPointOut) - frame.axialDistance(bRightPointOut));
		val = val2 - val1;
				
		key = TrackNameParser.buildQualifiedName(labels[3], -1, -1, false, false, false, false, false);
		props.put(key, val);

		Vector3d aUp = startC.endUp;
		Vector3d bUp = endC.endUp;
		Vector3d upMean = new Vector3d(aUp.x + bUp.x, aUp.y + bUp.y, aUp.z + bUp.z);
		upMean.normalize();
		
		Point3d unused1 = startC.endPoint;
		Point3d unused2 = startC.endLeftPoint;
		Point3d unused3 = startC.endRightPoint;
		Vector3d crossP = VectorMath.subtract(startC.endRightPoint, endC.endRightPoint);
		val1 = VectorMath.dot(crossP, upMean);
		Vector3d crossL = VectorMath.subtract(startC.endLeftPoint, endC.endLeftPoint);
		val2 = VectorMath.dot(crossL, upMean);
		
		val = Math.max(Math.abs(val1), Math.abs(val2));
				
		key = TrackNameParser.buildQualifiedName(labels[4], -1, -1, false, false, false, false, false);
		props.put(key, val);
		
		return props;
	}

	
	private static final String[] labels;
	
	static
	{
		String[] decoded = new String[6];
		int count = decodeChunks("mt{/\0166CKnv\004\011\005HOvz\017d\u007fy\037&<OIv\\\003\006*AM\021k\u007fq\037\0026gPs~\007$,GF}z\020zsx\003\023\005^A{s(\017%HO\u007f", '\u0011', 7, decoded, 0);
		decodeChunks("WNA\004-1ztS@%\015^AQ4/\037p]FC\"8\012", '\u000b', 61, decoded, count);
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
					mask = 47;
					break;
				case 1:
					mask = 29;
					break;
				case 2:
					mask = 24;
					break;
				case 3:
					mask = 108;
					break;
				case 4:
					mask = 96;
					break;
				case 5:
					mask = 67;
					break;
				default:
					mask = 33;
					break;
			}
			chars[index] = (char)(chars[index] ^ (key ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}
}
