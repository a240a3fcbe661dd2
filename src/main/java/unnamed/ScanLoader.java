package unnamed;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Quat4f;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loads a scan file: reads its header, parses the XML document for sections, frames,
 * the axis transform and image entries, and reads or streams the samples of a section.
 */
public class ScanLoader {
	static int maxSamples = 1000;
	public static boolean verbose = false;

	public String formatName = strings[9];

	File file = null;

	FileHeader header;

	/**
	 * Returns the total sample count of all frames.
	 * @return the summed frame sizes, or -1 if there are no frames.
	 */
	public long countSamples() {
		if (frames != null && frames.size() > 0) {
			long sum = 0;
			for (ScanFrame f : frames.values()) {
				sum += f.size;
			}
			return sum;
		}
		return -1;
	}

	/**
	 * Parses a float value; an unparsable value gives 0 and, if requested, a warning.
	 */
	public static float parseFloat(String columnValue, String channelName, boolean isDataLoss) {
		float value = 0f;
		try {
			value = Float.parseFloat(columnValue);
		} catch (NumberFormatException e) {
			if (isDataLoss) {
				String original = "";
				if (columnValue != null) {
					original = strings[56] + columnValue + "";
				}
				if (channelName == null || channelName.equals("")) {
					Log.logger.warn(strings[57] + original);
				} else {
					Log.logger.warn(strings[27] + channelName + original);
				}
			}
		}
		return value;
	}

	/**
	 * Parses a double value; an unparsable value gives 0 and, if requested, a warning.
	 */
	public static double parseDouble(String columnValue, String channelName, boolean isDataLoss) {
		double value = 0;
		try {
			value = Double.parseDouble(columnValue);
		} catch (NumberFormatException e) {
			if (isDataLoss) {
				String original = "";
				if (columnValue != null) {
					original = strings[14] + columnValue + "";
				}
				if (channelName == null || channelName.equals("")) {
					Log.logger.warn(strings[8] + original);
				} else {
					Log.logger.warn(strings[18] + channelName + original);
				}
			}
		}
		return value;
	}

	/**
	 * Parses an int value; an unparsable value gives 0 and, if requested, a warning.
	 */
	public static int parseInt(String columnValue, String channelName, boolean isDataLoss) {
		int value = 0;
		try {
			value = Integer.parseInt(columnValue);
		} catch (NumberFormatException e) {
			if (isDataLoss) {
				String original = "";
				if (columnValue != null) {
					original = strings[56] + columnValue + "";
				}
				if (channelName == null || channelName.equals("")) {
					Log.logger.warn(strings[48] + original);
				} else {
					Log.logger.warn(strings[44] + channelName + original);
				}
			}
		}
		return value;
	}

	/**
	 * Parses a long value; an unparsable value gives 0 and, if requested, a warning.
	 */
	public static long parseLong(String columnValue, String channelName, boolean isDataLoss) {
		long value = 0;
		try {
			value = Long.parseLong(columnValue);
		} catch (NumberFormatException e) {
			if (isDataLoss) {
				String original = "";
				if (columnValue != null) {
					original = strings[56] + columnValue + "";
				}
				if (channelName == null || channelName.equals("")) {
					Log.logger.warn(strings[52] + original);
				} else {
					Log.logger.warn(strings[62] + channelName + original);
				}
			}
		}
		return value;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * The sections of this file, keyed by name.
	 */
	private Map<String, SectionInfo> sections = new TreeMap<>();

	/**
	 * The frames of this file, keyed by name.
	 */
	private Map<String, ScanFrame> frames = new TreeMap<>();
	private ScanFrame firstFrame;

	private List<ImageEntry> entries;

	// Spatial information for the samples.
	private BoundingBox transform;

	/**
	 * Returns all frames of this file.
	 * @return a non-null, but possibly empty collection of {@link ScanFrame} instances.
	 */
	public Collection<ScanFrame> getFrames() {
		return frames.values();
	}

	/**
	 * Returns the named frame, or the first frame if there is none of that name.
	 * @param name the frame name to select.
	 * @return the {@link ScanFrame} with the given name, or the first frame.
	 */
	public ScanFrame getFrame(String name) {
		if (frames.containsKey(name)) {
			return frames.get(name);
		}
		return firstFrame;
	}

	private ScanLoader(File file) {
		setFile(file);
	}

    private static long lowBitMask(int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            value |= 1 << i;
        }
        return value;
    }

	private void loadHeader() throws FileNotFoundException, IOException {
		header = XmlFiles.readHeader(getFile());
	}


	private String parseDocument(boolean onlyRawData) throws FileNotFoundException, IOException {
		byte[] byteArray = XmlFiles.readBytes(getFile(), header);
		if (onlyRawData) {
			String docText = new String(byteArray);
			String parentName = FilenameUtils.getBaseName(file.getName());
			String parentNameExt = parentName + strings[38];
			Path directory = file.toPath().getParent();
			File subfile = directory.resolve(parentNameExt).toFile();

            try {
            	if(!subfile.exists()) {
                    subfile.createNewFile();
            	}
            } catch (IOException e) {
            	Log.logger.debug(Log.stackTrace(e));
            }

            try (
					PrintWriter writer = new PrintWriter(subfile);
                ) {
					writer.println(docText);
	        } catch (FileNotFoundException e) {
	        	Log.logger.debug(Log.stackTrace(e));
	        }
		}

		Document document = XmlFiles.parse(byteArray);
		if (document == null) {
			return null;
		}
		document.getDocumentElement().normalize();
		Element rootElement = document.getDocumentElement();

		Element elementList = (Element) rootElement.getElementsByTagName(strings[40]).item(0);
		try {
			Element sectionList = (Element) elementList.getElementsByTagName(strings[6]).item(0);
			if (sectionList != null) {
				Element rawData = (Element) ((Element) sectionList.getElementsByTagName(strings[68])
						.item(0)).getElementsByTagName(strings[0]).item(0);
				SectionInfo defaultSection = new SectionInfo(this, rawData);
				sections.put(strings[35], defaultSection);
			}
			Element elementAxis = (Element) elementList.getElementsByTagName(strings[19]).item(0);
			if (elementAxis != null) {
				// two vectors, U and V, read from the child elements
				transform = new BoundingBox();
				double ux = 0d, uy = 0d, uz = 0d;
				double vx = 0d, vy = 0d, vz = 0d;
				NodeList list = elementAxis.getChildNodes();
				for (int i = 0; i < list.getLength(); i++) {
					Node node = list.item(i);
					if (!(node instanceof Element)) {
						continue;
					}
					ChannelDescriptor descriptor = new ChannelDescriptor((Element) node);
					String nodeName = node.getNodeName();
					if (nodeName.equals(strings[61])) {
						ux = descriptor.getValue().doubleValue();
					} else if (nodeName.equals(strings[15])) {
						uy = descriptor.getValue().doubleValue();
					} else if (nodeName.equals(strings[46])) {
						uz = descriptor.getValue().doubleValue();
					} else if (nodeName.equals(strings[17])) {
						vx = descriptor.getValue().doubleValue();
					} else if (nodeName.equals(strings[12])) {
						vy = descriptor.getValue().doubleValue();
					} else if (nodeName.equals(strings[7])) {
						vz = descriptor.getValue().doubleValue();
					}
				}
				transform.setVector(ux, uy, uz);
				transform.setVector(vx, vy, vz);
			}
			NodeList frameList = elementList.getElementsByTagName(strings[4]);
			for (int i = 0; i < frameList.getLength(); i++) {
				Node node = frameList.item(i);
				if (!(node instanceof Element)) {
					continue;
				}
				Element frameElement = (Element) node;
				String tag = "";
				NodeList tagElement = frameElement.getElementsByTagName(strings[5]);
				if (tagElement != null && tagElement.getLength() > 0) {
					tag = tagElement.item(0).getTextContent();
					// strip the prefix, then pad the tag to three characters
					while (tag.startsWith("0")) {
						tag = tag.substring(1);
					}
					while (!(tag.length() >= 3)) {
						tag = "0" + tag;
					}
				}
				// by default a frame is named after the file
				String name = FilenameUtils.getBaseName(file.getName());
				NodeList frameName = frameElement.getElementsByTagName(strings[69]);
				if (frameName != null && frameName.getLength() > 0) {
					//we use the title of the frame as the name if there is one
					name = frameName.item(0).getTextContent();
					if (frameList.getLength() > 1) {
						if (verbose && !tag.equals("")) {
							name += "" + tag;
						}
						String wantedName = name;
						int frameNumber = 0;
						while (frames.containsKey(wantedName)) {
							//if there already is a frame of that name, append a frame counter
							wantedName = name + strings[41] + ++frameNumber;
						}
						name = wantedName;
					}
				}
				NodeList frameNode = frameElement.getElementsByTagName(strings[22]);
				if (frameNode != null && frameNode.getLength() > 0) {
					ScanFrame frame = new ScanFrame(this, (Element) frameNode.item(0), frameElement, name, tag);
					frames.put(name, frame);
					// the first frame read is the default one
					if (firstFrame == null) {
						firstFrame = frame;
					}
				}
			}
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
		}

		Element imageList = (Element) rootElement.getElementsByTagName(strings[65]).item(0);
		if (imageList != null) {
			NodeList images = imageList.getElementsByTagName(strings[43]);
			Log.logger.info(strings[63] + images.getLength());
			entries = new ArrayList<>(images.getLength());
			for (int i = 0; i < images.getLength(); i++) {
				Node node = images.item(i);
				ImageEntry entry = new ImageEntry(this, node);
				entries.add(entry);
			}
		}
		return new String(byteArray);
	}

	/**
	 * Reads samples of a section.
	 * @param section the section to read.
	 * @param sampleCount the number of samples; a negative or too large count reads the whole section.
	 * @return the samples read.
	 * @throws IOException
	 */
	public ValueRow[] readSamples(SectionInfo section, int sampleCount) throws IOException {
		if (sampleCount < 0 || sampleCount > section.size) {
			sampleCount = (int) section.size;
		}
		ValueRow[] rows = new ValueRow[sampleCount];
		SampleReader reader = new SampleReader(getFile(), section, header.data);
		for (int i = 0; i < sampleCount;) {
			rows[i++] = reader.next();
		}
		return rows;
	}

	public long streamSamples(SectionInfo section, Consumer<ValueRow> events, long sampleCount) throws IOException, Exception {
		if (sampleCount < 0 || sampleCount > section.size) {
			sampleCount = (int) section.size;
		}
		SampleReader reader = new SampleReader(getFile(), section, header.data);
		for (int i = 0; i < sampleCount && reader.hasMore();) {
			events.accept(reader.next());
			i++;
		}
		return reader.count;
	}

	public long streamColumns(SectionInfo section, Consumer<ScanColumn> events, int chunkSize, long sampleCount)
	throws IOException, Exception {
		if (sampleCount < 0 || sampleCount > section.size) {
			sampleCount = (int) section.size;
		}
		SampleReader reader = new SampleReader(getFile(), section, header.data);
		// at least one chunk is always read
		do {
			events.accept(reader.read(chunkSize));
			sampleCount -= chunkSize;
		} while (sampleCount > 0 && reader.hasMore());
		return reader.count;
	}

	private void writeFrameHeader(PrintWriter writer, ScanFrame frame) {
		writer.println(String.format(strings[32], frame.getRows()).replace(",", "."));
		writer.println(String.format(strings[37], frame.getColumns()).replace(",", "."));
		writer.println(String.format(strings[70], frame.offset.x,
				frame.offset.y, frame.offset.z).replace(",", "."));
		writer.println(String.format(strings[64], frame.transform.m00, frame.transform.m01,
				frame.transform.m02).replace(",", "."));
		writer.println(String.format(strings[64], frame.transform.m10, frame.transform.m11,
				frame.transform.m12).replace(",", "."));
		writer.println(String.format(strings[64], frame.transform.m20, frame.transform.m21,
				frame.transform.m22).replace(",", "."));
		writer.println(String.format(strings[2], frame.transform.m00, frame.transform.m01,
				frame.transform.m02).replace(",", "."));
		writer.println(String.format(strings[67], frame.transform.m10, frame.transform.m11,
				frame.transform.m12).replace(",", "."));
		writer.println(String.format(strings[67], frame.transform.m20, frame.transform.m21,
				frame.transform.m22).replace(",", "."));
		writer.println(String.format(strings[55], frame.offset.x,
				frame.offset.y, frame.offset.z).replace(",", "."));
	}

	/**
	 * Loads a scan from the given path. This is a convenience method for {@link #open(File, boolean)}.
	 * @param file the file to load.
	 * @param onlyRawData whether the document text is also written to a file beside the loaded one.
	 * @return the loaded scan, or null if reading failed.
	 * @throws IllegalArgumentException if the file is null, does not exist or has the wrong extension
	 */
	public static ScanLoader open(Path file, boolean onlyRawData) {
		return open(file.toFile(), onlyRawData);
	}

	/**
	 * Loads a scan from the given file: reads its header and parses its document.
	 * @param file the file to load.
	 * @param onlyRawData whether the document text is also written to a file beside the loaded one.
	 * @return the loaded scan, or null if reading failed.
	 * @throws IllegalArgumentException if the file is null, does not exist or has the wrong extension
	 */
	public static ScanLoader open(File file, boolean onlyRawData) {
		if (file == null) {
			throw new IllegalArgumentException(strings[30]);
		} else if (!file.exists()) {
			throw new IllegalArgumentException(strings[45]);
		} else if (!file.toString().toLowerCase().endsWith(strings[29])) {
			throw new IllegalArgumentException(strings[49]);
		}
		Log.logger.info(strings[20] + file.getAbsolutePath());
		try {
			ScanLoader scan = new ScanLoader(file);
			scan.loadHeader();
			scan.parseDocument(onlyRawData);
			return scan;
		} catch (IOException e) {
			Log.logger.error(strings[60]);
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	public static void main(String[] args) {
		Path sourceDir = Paths.get(strings[11]);
		ScanLoader scan = ScanLoader.open(sourceDir, true);
		try {
            System.out.println(strings[13]);
            for(ValueRow row : scan.readSamples(scan.getFirstFrame(), 50)) {
            	System.out.println(row);
            }
		} catch (IOException e) {
			Log.logger.error(strings[53]);
			Log.logger.error(Log.stackTrace(e));
			exitWithMessage(strings[51]);
		} catch (NullPointerException e) {
			System.out.println(strings[42]);
		}
		try {
			long startTime = System.currentTimeMillis();
			int runs = 10;
			int samples = 125376;
	        AtomicLong emptySamples = new AtomicLong();
	        Consumer<ValueRow> countEmpties = r -> {
	            if (r.getValue(strings[26]).doubleValue() == 0.0) {
	                emptySamples.incrementAndGet();
	            }
	        };
	        Consumer<ScanColumn> countEmptiesv2 = c -> {
	            for (int i = 0; i < c.count; i++) {
	                if (c.getSample(i, strings[26]).doubleValue() == 0.0) {
	                    emptySamples.incrementAndGet();
	                }
	            }
	        };
	        ScanFrame frame = scan.getFirstFrame();
	        if (frame.hasTag(strings[3])) {
	            long[] times = new long[runs];
	            for (int i = 0; i < times.length; i++) {
	                long time = System.currentTimeMillis();
	                scan.streamSamples(frame, countEmpties, samples);
	                times[i] = System.currentTimeMillis() - time;
	            }
	            printStats(strings[24], runs, samples, times);
	            System.out.println(strings[23] + emptySamples.getAndSet(0));
	            for (int i = 0; i < times.length; i++) {
	                long time = System.currentTimeMillis();
	                scan.streamColumns(frame, countEmptiesv2, 10, samples);
	                times[i] = System.currentTimeMillis() - time;
	            }
	            printStats(strings[66], runs, samples, times);
	            System.out.println(strings[31] + emptySamples.getAndSet(0));
	            for (int i = 0; i < times.length; i++) {
	                long time = System.currentTimeMillis();
	                scan.streamColumns(frame, countEmptiesv2, 100, samples);
	                times[i] = System.currentTimeMillis() - time;
	            }
	            printStats(strings[34], runs, samples, times);
	            System.out.println(strings[31] + emptySamples.getAndSet(0));
	            for (int i = 0; i < times.length; i++) {
	                long time = System.currentTimeMillis();
	                scan.streamColumns(frame, countEmptiesv2, 1000, samples);
	                times[i] = System.currentTimeMillis() - time;
	            }
	            printStats(strings[50], runs, samples, times);
	            System.out.println(strings[31] + emptySamples.getAndSet(0));
	            startTime = System.currentTimeMillis();
	        }
	        Path targetDir = Paths.get(strings[10]);
	        ScanFrame exportFrame = scan.getFirstFrame();
	        if (exportFrame.isDefined()) {
	        	String name = FilenameUtils.getBaseName(sourceDir.toString());
	        	File outFile = targetDir.resolve(name + strings[54]).toFile();
				long sampleCount;
	        	try (PrintWriter writer = new PrintWriter(new BufferedOutputStream(
                        new FileOutputStream(outFile), 4*1024*1024))) {
					int width = exportFrame.getRows();
					int height = exportFrame.getColumns();
		        	int hm = exportFrame.getColumns() - 1;
					BufferedImage mi = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
					BufferedImage ci = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
					Consumer<ScanColumn> c = (column) -> {
		                StringBuilder sb = new StringBuilder(50);
		                for (int i = 0; i < column.count; i++) {
		                    sb.setLength(0);
		                    appendFixed(column.getSample(i, frame.xChannel).doubleValue(), 5, sb);
		                    sb.append(" ");
		                    appendFixed(column.getSample(i, frame.yChannel).doubleValue(), 5, sb);
		                    sb.append(" ");
		                    appendFixed(column.getSample(i, frame.zChannel).doubleValue(), 5, sb);
		                    sb.append(" ");

		                    double c0 = column.getSample(i, frame.intensityChannel).doubleValue();
		                    appendFixed(c0, 5, sb);
		                    sb.append(" ");

		                    int c1r = column.getSample(i, frame.redChannel).intValue();
		                    sb.append(String.valueOf(c1r));
		                    sb.append(" ");
		                    int c1g = column.getSample(i, frame.greenChannel).intValue();
		                    sb.append(String.valueOf(c1g));
		                    sb.append(" ");
		                    int c1b = column.getSample(i, frame.blueChannel).intValue();
		                    sb.append(String.valueOf(c1b));
		                    sb.append(" ");

		                    int tx = column.getSample(i, frame.rowChannel).intValue();
		                    int ty = column.getSample(i, frame.columnChannel).intValue();
		                    ci.setRGB(ty, hm - tx, 0xFF000000 | ((c1r & 0xFF) << 16) | ((c1g & 0xFF) << 8) | ((c1b & 0xFF)));
		                    int c0i = ((int) (c0 * 0xFF)) & 0xFF;
		                    c0i = 0xFF000000 | (c0i << 16) | (c0i << 8) | (c0i);
		                    mi.setRGB(ty, hm - tx, c0i);

		                    writer.println(sb.toString());
		                }
		            };
	                scan.writeFrameHeader(writer, exportFrame);
	                sampleCount = scan.streamColumns(frame, c, 1000, -1);
		        	ImageWriter.write(mi, outFile.toPath().getParent().resolve(name + strings[39]).toFile(), ImageFormat.PNG);
		        	ImageWriter.write(ci, outFile.toPath().getParent().resolve(name + strings[25]).toFile(), ImageFormat.PNG);
	            }
	            printStats(strings[36], 1, sampleCount, new long[] {System.currentTimeMillis() - startTime});
	            return;
	        }

			Path imageDir = sourceDir.getParent();
			for (ImageEntry entry : scan.entries) {
				File imageFile = imageDir.resolve(entry.name + entry.format.getExtension()).toFile();
				long hst = System.currentTimeMillis();
				BufferedImage image = entry.render();
				long hend = System.currentTimeMillis() - hst;
				ImageWriter.write(image, imageFile, entry.format);
				System.out.format(strings[1],
			            image.getWidth(), image.getHeight(), hend);
		        System.out.println();
			}
		} catch (Exception e) {
			Log.logger.error(strings[59]);
			Log.logger.error(Log.stackTrace(e));
			exitWithMessage(strings[28]);
		}
	}

	/**
	 * Gets the first frame read for the scan.
	 * @return the first frame backing this scan.
	 */
	public ScanFrame getFirstFrame() {
		return firstFrame;
	}

	/**
	 * Prints timing statistics for a number of batches.
	 * @param name the name of the measurement.
	 * @param batchCount the number of batches.
	 * @param batchSize the number of samples per batch.
	 * @param times the measured times in milliseconds.
	 */
	private static void printStats(String name, int batchCount, long batchSize, long[] times) {
		long totalSamples = batchSize * batchCount;
		System.out.format(strings[58], name,
				batchCount * batchSize, batchSize, batchCount);
		long columnRuntime = Arrays.stream(times).sum();
		System.out.format(strings[47], columnRuntime / 1000.0);
		double columnAverage = Arrays.stream(times).average().getAsDouble();
		System.out.format(strings[16], columnAverage / 1000.0);
		System.out.format(strings[33], 1000000.0d * columnRuntime / (totalSamples));
		System.out.format(strings[21], (long) (int) (totalSamples / (columnRuntime / 1000.0)));
	}


	private static void exitWithMessage(String message) {
		System.out.println(message);
		try {
			System.in.read();
		} catch (IOException e) {
			Log.logger.debug(Log.stackTrace(e));
		}
		System.exit(1);
	}

	static Matrix3d quaternionToMatrix(float x, float y, float z, float w) {
		Matrix3d m = new Matrix3d();
		Quat4f q = new Quat4f(x, y, z, w);
		q.normalize();
		float sqw = q.w * q.w;
		float sqx = q.x * q.x;
		float sqy = q.y * q.y;
		float sqz = q.z * q.z;

		m.m00 = sqx + sqy - sqz - sqw;
		m.m01 = 2f * q.y * q.z - 2f * q.x * q.w;
		m.m02 = 2f * q.x * q.z + 2f * q.y * q.w;

		m.m10 = 2f * q.x * q.w + 2f * q.y * q.z;
		m.m11 = sqx - sqy + sqz - sqw;
		m.m12 = 2f * q.z * q.w - 2f * q.x * q.y;

		m.m20 = 2f * q.y * q.w - 2f * q.x * q.z;
		m.m21 = 2f * q.x * q.y + 2f * q.z * q.w;
		m.m22 = sqx - sqy - sqz + sqw;	
		return m;
	}
	private static final int[] decimalScales;

    /**
     * Formats a number with a fixed number of digits after the dot, rounding it
     * to that precision.
     *
     * @param n the number to format.
     * @param digits the number of digits after the dot.
     * @return the fixed point representation of the number.
     */
    public static String formatFixed(double n, final int digits) {
        StringBuilder sb = new StringBuilder(21);
        appendFixed(n, digits, sb);
        return sb.toString();
    }

    /**
     * Appends a number with a fixed number of digits after the dot, rounding it
     * to that precision.
     *
     * @param n the number to format
     * @param digits the number of digits after the dot.
     * @param sb the string builder.
     */
    public static void appendFixed(double n, final int digits, StringBuilder sb) {
        if (n < 0) {
            sb.append('-');
            appendFixed(-n, digits, sb);
            return;
        }
        int decimalScale = decimalScales[digits];
        long value = (long) (n * decimalScale + 0.5);
        long fractional = value % decimalScale;
        sb.append(value / decimalScale).append('.');
        for (int i = digits - 1; i > 0 && fractional < decimalScales[i]; i--) {
            sb.append('0');
        }
        sb.append(fractional);
    }

    /**
     * Returns the number of bits needed to hold the difference of the two values.
     *
     * @param min the min value.
     * @param max the max value.
     * @return the bit length of max - min.
     */
    static int floorLog2(long min, long max) {
        long delta = max - min;
        int res = 0;
        if ((delta & 0xFFFFFFFF00000000L) != 0) {
            res += 32;
            delta >>= 32;
        }
        if ((delta & 0x00000000FFFF0000L) != 0) {
            res += 16;
            delta >>= 16;
        }
        if ((delta & 0x000000000000FF00L) != 0) {
            res += 8;
            delta >>= 8;
        }
        if ((delta & 0x00000000000000F0L) != 0) {
            res += 4;
            delta >>= 4;
        }
        if ((delta & 0x000000000000000CL) != 0) {
            res += 2;
            delta >>= 2;
        }
        if ((delta & 0x0000000000000002L) != 0) {
            res++;
            delta >>= 1;
        }
        if ((delta & 0x0000000000000001L) != 0) {
            res++;
        }
        return res;
    }

	public BoundingBox getTransform() {
		return transform != null? transform: new BoundingBox();
	}
private static final String[] strings;
private static String value;
public static void setValue(String val) {
	value = val;
}
public static String getValue() {
	return value;
}
private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
	throw (T) t;
}
private static Exception passThrough(Exception t) {
	return t;
}
static final ByteOrder byteOrder;
static {
	String[] decoded = new String[71];
	int count = 0;
	String data = "\026|blLEZ\026k\037/cl\u007fF\021\006\002.u8\006U\003\024kc|FCF\002.dv\003\024GFc~\012Ch-=E\021\006\000.=\005\004kc{K\013\020knlLC`\016ga|\003\022oj\013\020knlLC`\016ga|\004\013ouB\024%ocvLE\003\024kl|\003P\003\010{`zFC\003#;:\001H\012H!~{B_\015\003;:\004\013ouA\016 g\u007fkW\021P\007c}tFB\031\002\\.\004\013gcA\022F.lnFCB\001k-=\015\002EF}(v\004\013ou@$%ocvLE\003\024kl|\003P\003\010{`zFC\003\011h-lKT\003\005flvMTOF\006\004axvGB\021)~hvJ_DFze}\003B@\007`-\031F.(|\003BB\013~a}P\021S\003|-kFRL\010j(v\006\026advWB\017#c}lZ\021P\007c}tFB\031F\0225o`hOTPFac}\003SZFac}\0129mbtLC\015\026`j\011\017`y}MBJ\022w#%ocvLE\003\024kl|\003P\003\000bbyW\021L\000.ypF\021@\016ocvF]\003$4kl|J_DFze}\003B@\007`-~BXO\003j!8SCF\025}-]MEF\024\004Hk8/\022(a-k@PMFhdtF\021D\017xhv\017#c}lZ\021P\007c}tFB\031F\002Cj\026F.(6\022W\003\010}-hFC\003\025o`hOT\006\010\0234{ck\003^EF?=(\003BB\013~a}P\007\002kkyV]W";
	int length = "\026|blLEZ\026k\037/cl\u007fF\021\006\002.u8\006U\003\024kc|FCF\002.dv\003\024GFc~\012Ch-=E\021\006\000.=\005\004kc{K\013\020knlLC`\016ga|\003\022oj\013\020knlLC`\016ga|\004\013ouB\024%ocvLE\003\024kl|\003P\003\010{`zFC\003#;:\001H\012H!~{B_\015\003;:\004\013ouA\016 g\u007fkW\021P\007c}tFB\031\002\\.\004\013gcA\022F.lnFCB\001k-=\015\002EF}(v\004\013ou@$%ocvLE\003\024kl|\003P\003\010{`zFC\003\011h-lKT\003\005flvMTOF\006\004axvGB\021)~hvJ_DFze}\003B@\007`-\031F.(|\003BB\013~a}P\021S\003|-kFRL\010j(v\006\026advWB\017#c}lZ\021P\007c}tFB\031F\0225o`hOTPFac}\003SZFac}\0129mbtLC\015\026`j\011\017`y}MBJ\022w#%ocvLE\003\024kl|\003P\003\000bbyW\021L\000.ypF\021@\016ocvF]\003$4kl|J_DFze}\003B@\007`-~BXO\003j!8SCF\025}-]MEF\024\004Hk8/\022(a-k@PMFhdtF\021D\017xhv\017#c}lZ\021P\007c}tFB\031F\002Cj\026F.(6\022W\003\010}-hFC\003\025o`hOT\006\010\0234{ck\003^EF?=(\003BB\013~a}P\007\002kkyV]W".length();
	setValue("");
	char partLength = '\u0009';
	int pos = -1;
	int key = 89;
	boolean secondTable = false;
	while (true) {
		pos++;
		char[] c = data.substring(pos, pos + partLength).toCharArray();
		int j = 0;
		do {
			int mask;
			switch (j % 7) {
			case 0:
				mask = 63;
				break;
			case 1:
				mask = 87;
				break;
			case 2:
				mask = 84;
				break;
			case 3:
				mask = 65;
				break;
			case 4:
				mask = 122;
				break;
			case 5:
				mask = 104;
				break;
			default:
				mask = 122;
			}
			c[j] = (char) (c[j] ^ (key ^ mask));
			j++;
		} while (j < c.length);
		decoded[count++] = new String(c).intern();
		pos += partLength;
		if (pos < length) {
			// each part is preceded by its length
			partLength = data.charAt(pos);
		} else if (!secondTable) {
			// the remaining strings come from a second table with another key
			secondTable = true;
			data = "\020ENDbv\002pY\004{ESG\016\012TP_ulc<IG\005`lw\0061\\JJ#F\001\012\026\001U[\013caq;\035VJc\"~:\035XYqou&\013#X]_\u007fpS=TRO&\026\\PE\u007fv0'X_O0c~uTP_ueu'\035QM0vx0\035]Cql~0Q\036\034\001U[\013caq;\035XB|g01R[X0l\u007f!\035[Syqd\0048TPq\020u\035JDdc|u\030\020\030v\"cpS\026\026\\PE\u007fv0'X_O0c~uTP_ueu'\024\033RJ\013ql0\020\010\011\013caq;\035XB|g\024\007HPX0mvu\014\016\033 \"c4PNGuq$\026\\PE\u007fv0'X_O0vx0\035MJ}r|0N\022\013`pu&N\036n~vu'\032\026\\PE\u007fv0'X_O0c09RPL0k~!XYNb\032\007X_OylwuIVN0qq8MRNc\"v4TRNt\004{MJS\012p[\036\016v\"53\035\017\002o\035\023\026\\PE\u007fv0'X_O0c03QQJd%pN\004\0135f0&\\S[|gcy\035\033O0ru'\035L^~.0pY\036YelcpS\031\020ENDbvy;Z\036_xg0&^_E0dq<Q[O\024\026\\PE\u007fv0:M[E0vx0\035MHql\0048TPs*\026\\PE\u007fv0'X_O0c09RPL0k~!XYNb\"\u007f3\035JCu\"s=\\PEun0\010\034P_Luq*u\010p[\036\016v\"53\010<P_Luq\"\021\022\007HPX0mvu\014\016\013cc}%Q[X\012p[\036\016v\"53\035\016\006%RWEdq\004;\\SN\010p[\036\016v\"53";
			length = "\020ENDbv\002pY\004{ESG\016\012TP_ulc<IG\005`lw\0061\\JJ#F\001\012\026\001U[\013caq;\035VJc\"~:\035XYqou&\013#X]_\u007fpS=TRO&\026\\PE\u007fv0'X_O0c~uTP_ueu'\035QM0vx0\035]Cql~0Q\036\034\001U[\013caq;\035XB|g01R[X0l\u007f!\035[Syqd\0048TPq\020u\035JDdc|u\030\020\030v\"cpS\026\026\\PE\u007fv0'X_O0c~uTP_ueu'\024\033RJ\013ql0\020\010\011\013caq;\035XB|g\024\007HPX0mvu\014\016\033 \"c4PNGuq$\026\\PE\u007fv0'X_O0vx0\035MJ}r|0N\022\013`pu&N\036n~vu'\032\026\\PE\u007fv0'X_O0c09RPL0k~!XYNb\032\007X_OylwuIVN0qq8MRNc\"v4TRNt\004{MJS\012p[\036\016v\"53\035\017\002o\035\023\026\\PE\u007fv0'X_O0c03QQJd%pN\004\0135f0&\\S[|gcy\035\033O0ru'\035L^~.0pY\036YelcpS\031\020ENDbvy;Z\036_xg0&^_E0dq<Q[O\024\026\\PE\u007fv0:M[E0vx0\035MHql\0048TPs*\026\\PE\u007fv0'X_O0c09RPL0k~!XYNb\"\u007f3\035JCu\"s=\\PEun0\010\034P_Luq*u\010p[\036\016v\"53\010<P_Luq\"\021\022\007HPX0mvu\014\016\013cc}%Q[X\012p[\036\016v\"53\035\016\006%RWEdq\004;\\SN\010p[\036\016v\"53".length();
			partLength = '\u0006';
			pos = -1;
			key = 106;
		} else {
			break;
		}
	}
	strings = decoded;
	byteOrder = ByteOrder.LITTLE_ENDIAN;
	decimalScales = new int[] {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};
}
}
