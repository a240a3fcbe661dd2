package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Vector3d;

public class PoseXmlWriter {

	private static final String[] xmlNames;

	static {
		// Decodes the string table from two blocks of length-prefixed, XOR-masked segments
		String[] strings = new String[27];
		int count = 0;
		String data = "\015\004*FtN\034*\0040I(~\003\036\0277S\"*W\001\000~\u007f\012F\003\032\000=S.eM\010\014\013=H#cM\016\003\021\0102\004\035\034.B\013\035\027?I4fB\035\0141I\005<1\030\012\u007f\005/\0111F3)\022\015*S70\014F\0353KikS\010\0066BieQ\016J&T+~^\000\013:B)~\016\010\0101R)~\004\031\012-B\"'\012~Q\"iW\006\027\035O.fGI\0002B*oM\035E7Ig~K\014E-D&d\010\033\012*F3cL\007\004\035\034.B\001[\011:\021,R$~V\033\000\035'\012~C&~BZ!~B+oN\014\013*\007.d\003\035\015;\0074iB\007\010\033\012*F3cL\007\011:\021,R$~V\033\000#*\0040I(~\003\036\0277S\"*W\001\000~W(yFI\0140S(*W\001\000~T$kM\003\020\000-\006\004\000*O(n\004\031\012-B";
		int dataLength = "\015\004*FtN\034*\0040I(~\003\036\0277S\"*W\001\000~\u007f\012F\003\032\000=S.eM\010\014\013=H#cM\016\003\021\0102\004\035\034.B\013\035\027?I4fB\035\0141I\005<1\030\012\u007f\005/\0111F3)\022\015*S70\014F\0353KikS\010\0066BieQ\016J&T+~^\000\013:B)~\016\010\0101R)~\004\031\012-B\"'\012~Q\"iW\006\027\035O.fGI\0002B*oM\035E7Ig~K\014E-D&d\010\033\012*F3cL\007\004\035\034.B\001[\011:\021,R$~V\033\000\035'\012~C&~BZ!~B+oN\014\013*\007.d\003\035\015;\0074iB\007\010\033\012*F3cL\007\011:\021,R$~V\033\000#*\0040I(~\003\036\0277S\"*W\001\000~W(yFI\0140S(*W\001\000~T$kM\003\020\000-\006\004\000*O(n\004\031\012-B"
				.length();
		char segmentLength = '\u0006';
		int pos = -1;
		int key = 23;
		boolean lastBlock = false;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 126;
						break;
					case 1:
						mask = 114;
						break;
					case 2:
						mask = 73;
						break;
					case 3:
						mask = 48;
						break;
					case 4:
						mask = 80;
						break;
					case 5:
						mask = 29;
						break;
					default:
						mask = 52;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			strings[count++] = new String(chars).intern();
			if ((pos += segmentLength) < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				break;
			}
			data = "CIa\027j8\034CRo\027\006^Ud\034w \005qWo\030m\013A^c\015v&>_Rl\035\024XVi\0154,\020[\026d\034z8\034EZt\020v:";
			dataLength = "CIa\027j8\034CRo\027\006^Ud\034w \005qWo\030m\013A^c\015v&>_Rl\035\024XVi\0154,\020[\026d\034z8\034EZt\020v:"
					.length();
			segmentLength = '\u000b';
			pos = -1;
			key = 73;
			lastBlock = true;
		}
		xmlNames = strings;
	}

	private Path path;

	public PoseXmlWriter(Path path) {
		this.path = path;
	}

	public boolean writePose(Transform3D matrix) {
		Matrix3d rotationMatrix = new Matrix3d();
		matrix.get(rotationMatrix);
		Vector3d translation = new Vector3d();
		matrix.get(translation);
		return writePose(rotationMatrix, translation);
	}

	public boolean writePose(Matrix3d rotation, Vector3d translation) {
		String aligner = ScanLoader.getValue();
		try {
			File file = path.toFile();
			FileHeader header = XmlFiles.readHeader(file);
			Document doc = XmlFiles.parse(XmlFiles.openStream(file, header));
			if (doc == null) {
				return false;
			}

			Element root = doc.getDocumentElement();
			root.normalize();
			List<Node> alignments = XmlUtils.asNodeList(root.getElementsByTagName(xmlNames[21]));
			if (CollectionUtil.isEmpty(alignments)) {
				alignments = new ArrayList<>(1);
				Element metadata = (Element) root.getElementsByTagName(xmlNames[0]).item(0);
				if (metadata == null) {
					throw new IOException(xmlNames[15]);
				}
				Element localMarkers = (Element) metadata.getElementsByTagName(xmlNames[25]).item(0);
				if (localMarkers == null) {
					throw new IOException(xmlNames[10]);
				}
				Element newAlignment = XmlUtils.appendTextElement(localMarkers, xmlNames[9], "");
				alignments.add(newAlignment);
			}

			Quat4f quaternion = new Quat4f();
			quaternion.set(rotation);

			for (Node child : alignments) {
				Element alignment = (Element)child;
				alignment.setAttribute(xmlNames[4], xmlNames[14]);

				Element rotationElem = (Element) alignment.getElementsByTagName(xmlNames[16]).item(0);
				if (rotationElem == null) {
					rotationElem = XmlUtils.appendTextElement(alignment, xmlNames[11], "");
				}

				rotationElem.setTextContent("");
				rotationElem.setAttribute(xmlNames[12], xmlNames[17]);
				XmlUtils.appendTextElement(rotationElem, "x", String.valueOf(quaternion.x))
					.setAttribute(xmlNames[12], xmlNames[7]);
				XmlUtils.appendTextElement(rotationElem, "y", String.valueOf(quaternion.y))
					.setAttribute(xmlNames[12], xmlNames[24]);
				XmlUtils.appendTextElement(rotationElem, "z", String.valueOf(quaternion.z))
					.setAttribute(xmlNames[12], xmlNames[24]);
				XmlUtils.appendTextElement(rotationElem, "w", String.valueOf(quaternion.w))
					.setAttribute(xmlNames[12], xmlNames[24]);

				Element positionElem = (Element) alignment.getElementsByTagName(xmlNames[5]).item(0);
				if (positionElem == null) {
					positionElem = XmlUtils.appendTextElement(alignment, xmlNames[22], "");
				}

				positionElem.setAttribute(xmlNames[12], xmlNames[17]);
				positionElem.setTextContent("");
				XmlUtils.appendTextElement(positionElem, "x", String.valueOf(translation.x))
					.setAttribute(xmlNames[12], xmlNames[24]);
				XmlUtils.appendTextElement(positionElem, "y", String.valueOf(translation.y))
					.setAttribute(xmlNames[12], xmlNames[24]);
				XmlUtils.appendTextElement(positionElem, "z", String.valueOf(translation.z))
					.setAttribute(xmlNames[12], xmlNames[24]);
			}
			root.normalize();
			try (FileOutput os = new FileOutput(file, header.dataOffset, header.dataLimit);
				 CountingOutputStream cos = new CountingOutputStream(os)) {
				Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
				transformer.setOutputProperty(xmlNames[23], xmlNames[19]);
				transformer.setOutputProperty(xmlNames[2], xmlNames[6]);
				transformer.setOutputProperty(xmlNames[20], xmlNames[3]);
				transformer.setOutputProperty(xmlNames[8], xmlNames[13]);
				transformer.setOutputProperty(xmlNames[26], "no");
				transformer.transform(new DOMSource(root), new StreamResult(cos));
				header.dataSize = cos.getByteCount();
			}
			header.fileSize = file.length();
			XmlFiles.writeHeader(file, header);
			return true;
		} catch (TransformerException ex) {
			Log.logger.error(xmlNames[1]);
			Log.logger.error(Log.describe(ex));
		} catch (IOException ex) {
			Log.logger.error(xmlNames[18]);
			Log.logger.error(Log.describe(ex));
		}
		return false;
	}

}
