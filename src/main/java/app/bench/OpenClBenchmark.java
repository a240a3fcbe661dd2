package app.bench;

import com.jogamp.opencl.CLCommandQueue;
import com.jogamp.opencl.CLMemory;
import com.jogamp.opencl.CLProgram;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.function.Function;

import unnamed.ImageWriter;
import unnamed.Log;
import unnamed.ImageFormat;

public class OpenClBenchmark {
	private static DeviceManager context;

	private static final String[] strings;
	public static void main(String[] args) {
		final boolean flag = DeviceManager.primaryFlag();
		
		Log.init(OpenClBenchmark.strings[24]);
		context = DeviceManager.getInstance();
		if(!context.isAvailable()) {
			Log.logger.error(OpenClBenchmark.strings[55]);
			return;
		}
		String[] labels = new String[] {};
		String[] tasks = new String[] {};
		int bsize = 1;
		Function<String, Long> task = OpenClBenchmark::unsupported;
		String defVal = OpenClBenchmark.strings[62];
		// Selects the first benchmark; when the flag is set, the following ones are applied as well.
		int selected = -1;
		switch(defVal.hashCode()) {
		case -1624097454:
			if(defVal.equals(OpenClBenchmark.strings[28])) {
				selected = 0;
			}
			break;
		case -1965565494:
			if(defVal.equals(OpenClBenchmark.strings[51])) {
				selected = 1;
			}
			break;
		case -1623588402:
			if(defVal.equals(OpenClBenchmark.strings[23])) {
				selected = 2;
			}
			break;
		case -1264601194:
			if(defVal.equals(OpenClBenchmark.strings[71])) {
				selected = 3;
			}
			break;
		}
		switch(selected) {
		case 0:
			bsize = 10;
			labels = new String[] { OpenClBenchmark.strings[44], OpenClBenchmark.strings[76], OpenClBenchmark.strings[33] };
			tasks = new String[] { OpenClBenchmark.strings[34], OpenClBenchmark.strings[54], OpenClBenchmark.strings[61] };
			task = OpenClBenchmark::benchmarkFill;
			if(!flag) {
			break;
			}
		case 1:
			bsize = 1;
			labels = new String[] { OpenClBenchmark.strings[35], OpenClBenchmark.strings[6] };
			tasks = new String[] { OpenClBenchmark.strings[72], OpenClBenchmark.strings[39] };
			task = OpenClBenchmark::renderImage;
			if(!flag) {
			break;
			}
		case 2:
			bsize = 5;
			labels = new String[] { OpenClBenchmark.strings[73] };
			tasks = new String[] { OpenClBenchmark.strings[69] };
			task = OpenClBenchmark::benchmarkBuffers;
			if(!flag) {
			break;
			}
		case 3:
			bsize = 1;
			labels = new String[] { OpenClBenchmark.strings[9], OpenClBenchmark.strings[75] };
			tasks = new String[] { OpenClBenchmark.strings[3], OpenClBenchmark.strings[22] };
			task = OpenClBenchmark::benchmarkReduce;
			break;
		default:
			break;
		}
		long[][] times = new long[tasks.length][bsize];
		float[] averages = new float[tasks.length] ;
		int work = tasks.length - 1;
		for(boolean first = flag; first || work >= 0; first = false) {
			int i = 0;
			for(boolean firstRun = flag; firstRun || i < bsize; firstRun = false) {
				times[work][i] = task.apply(tasks[work]);
				if(times[work][i] <= 0L && !flag) {
				break;
				}
				i++;
			}
			work--;
		}
		System.out.println("");
		int label = 0;
		for(boolean first = flag; first || label < tasks.length; first = false) {
		System.out.print(labels[label]);
		label++;
		}
		System.out.println("");
		int run = 0;
		for(boolean first = flag; first || run < bsize; first = false) {
		int column = 0;
		for(boolean firstColumn = flag; firstColumn || column < tasks.length; firstColumn = false) {
		System.out.printf(OpenClBenchmark.strings[11], times[column][run]);
		column++;
		}
		System.out.println("");
		run++;
		}
		int separator = 0;
		for(boolean first = flag; first || separator < tasks.length; first = false) {
		System.out.print(OpenClBenchmark.strings[78]);
		separator++;
		}
		System.out.println("");
		int index = 0;
		for(boolean first = flag; first || index < tasks.length; first = false) {
			averages[index] = average(times[index]);
			System.out.printf(OpenClBenchmark.strings[31], averages[index]);
			index++;
		}
		System.out.println("");
		int percent = 0;
		for(boolean first = flag; first || percent < tasks.length; first = false) {
		System.out.printf(OpenClBenchmark.strings[38], 100f * averages[percent] / averages[0]);
		percent++;
		}
		System.out.println("");
		context.release();
		System.out.println(OpenClBenchmark.strings[64]);
	}

	public static long unsupported(String name) {
		Log.logger.error(OpenClBenchmark.strings[58]);
		return 0L;
	}

	public static float average(long[] values) {
		final boolean flag = DeviceManager.secondaryFlag();
		float total = 0f;
		int i = 0;
		for(boolean first = !flag; first || i < values.length; first = false) {
		total += values[i];
		i++;
		}
		return total / values.length;
}

	public static long renderImage(String name) {
		final boolean flag = DeviceManager.primaryFlag();
		CLProgram kern = context.getProgram();
		if (kern == null) {
		context.define(OpenClBenchmark.strings[49], "");
		context.loadSource(OpenClBenchmark.strings[1]);
		context.loadSource(OpenClBenchmark.strings[48]);
		context.loadSource(OpenClBenchmark.strings[50]);
		context.loadSource(OpenClBenchmark.strings[45]);
		context.loadSource(OpenClBenchmark.strings[30]);
		CLProgram program = context.buildProgram(OpenClBenchmark.strings[51]);
		if (program == null) {
		context.release();
		return -2L;
		}
		}
		DeviceKernel render = context.getKernel(name);
		if (render == null) {
		context.release();
		return -3L;
		}
		BufferedImage image = ImageWriter.convert(ImageWriter.read(OpenClBenchmark.strings[21]));
		int width = image.getWidth();
		int height = image.getHeight();
		int length = context.sizeFor(render, width * height);
		int shapeCount = 2;
		int shapeDataSize = 1 + shapeCount * 6;
		// Identity matrix
		float[] file = new float[16];
		file[15] = 1.0F;
		file[10] = 1.0F;
		file[5] = 1.0F;
		file[0] = 1.0F;
		int shapeStateSize = 28;
		DeviceBuffer buffer;
		DeviceBuffer input;
		DeviceBuffer shapeData;
		DeviceBuffer imageData;
		DeviceBuffer if_shapes;
		try {
		buffer = context.allocateBuffer(length, DeviceElementType.CL_FLOAT, 1, CLMemory.Mem.WRITE_ONLY);
		input = context.allocate(length, DeviceElementType.CL_UCHAR, 4, new CLMemory.Mem[] { CLMemory.Mem.READ_ONLY });
		shapeData = context.allocateBlock(shapeDataSize, DeviceElementType.CL_UCHAR, 4, CLMemory.Mem.READ_ONLY);
		imageData = context.allocateBuffer(file.length, DeviceElementType.CL_FLOAT, 1, CLMemory.Mem.READ_ONLY);
		if_shapes = context.allocate(length, shapeStateSize, new CLMemory.Mem[] { CLMemory.Mem.READ_WRITE });
		input.write(((DataBufferInt)image.getRaster().getDataBuffer()).getData());
		}
		catch(Exception u) {
		Log.logger.error(OpenClBenchmark.strings[60] + u.getMessage() + "\n" + Log.stackTrace(u));
		context.clear();
		return (-4L);
		}
		try {
		ByteBuffer shapeDataMap = (ByteBuffer)shapeData.map();
		shapeDataMap.rewind();
		shapeDataMap.putInt(shapeCount);
		shapeDataMap.putInt(3408);
		shapeDataMap.putInt(4);
		shapeDataMap.putFloat(2.0F);
		shapeDataMap.putFloat(0.0F);
		shapeDataMap.putFloat(0.0F);
		shapeDataMap.putFloat(1.5F);
		shapeDataMap.putInt(3408);
		shapeDataMap.putInt(4);
		shapeDataMap.putFloat(0.0F);
		shapeDataMap.putFloat(0.0F);
		shapeDataMap.putFloat(0.5F);
		shapeDataMap.putFloat(0.4999F);
		shapeDataMap.rewind();
		}
		catch(Exception u) {
		Log.logger.error(OpenClBenchmark.strings[12] + u.getMessage() +
		"\n" + Log.stackTrace(u));
		return -1;
		}
		try {
		imageData.write(file);
		render.begin();
		render.setArg(buffer).setArg(input).setArg(shapeData).setArg(if_shapes).setArg(imageData).setInt(width).setInt(height);
		}
		catch(Exception u) {
		Log.logger.error(OpenClBenchmark.strings[41] + u.getMessage() + "\n" + Log.stackTrace(u));
		return (-1L);
		}
		context.prepare(input, false);
		context.prepare(imageData, false);
		context.prepare(shapeData, false);
		int passes = name.equals(OpenClBenchmark.strings[46]) ? 2 : 1;
		long time = System.currentTimeMillis();
		try {
		render.run(0, length, 0);
		}
		catch(Exception u) {
		Log.logger.error(OpenClBenchmark.strings[16] + u.getMessage() + "\n" + Log.stackTrace(u));
		return (-1L);
		}
		time = System.currentTimeMillis() - time;
		System.out.println(OpenClBenchmark.strings[70] + time + OpenClBenchmark.strings[42]);
		context.readBack(buffer, true);
		BufferedImage rendered = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		FloatBuffer output = (FloatBuffer)buffer.map();
		int r = 0;
		for(boolean first = flag; first || r < width * height; first = false) {
		float value = output.get(r);
		int y = r / width;
		int x = r % width;
		// With the flag set, every matching color is written in turn and white is written last.
		coloring: {
		if(value == 0.0F) {
		rendered.setRGB(x, y, Color.BLACK.getRGB());
		if(!flag) {
		break coloring;
		}
		}
		if(value == Float.POSITIVE_INFINITY) {
		rendered.setRGB(x, y, Color.CYAN.getRGB());
		if(!flag) {
		break coloring;
		}
		}
		if(value == Float.NEGATIVE_INFINITY) {
		rendered.setRGB(x, y, Color.RED.getRGB());
		if(!flag) {
		break coloring;
		}
		}
		if(value > 0.0F) {
		rendered.setRGB(x, y, Color.GREEN.getRGB());
		if(!flag) {
		break coloring;
		}
		}
		if(value < 0.0F) {
		rendered.setRGB(x, y, Color.YELLOW.getRGB());
		if(!flag) {
		break coloring;
		}
		}
		if(Float.isNaN(value)) {
		rendered.setRGB(x, y, Color.GRAY.getRGB());
		if(!flag) {
		break coloring;
		}
		}
		rendered.setRGB(x, y, Color.WHITE.getRGB());
		}
		r++;
		}
		context.free(buffer);
		context.free(input);
		context.free(shapeData);
		context.free(imageData);
		context.free(if_shapes);
		ImageWriter.write(rendered, OpenClBenchmark.strings[57] + OpenClBenchmark.strings[65] + passes + ImageFormat.PNG.extension(), ImageFormat.PNG);
		return time;
	}

	public static long benchmarkFill(String name) {
		final boolean flag = DeviceManager.primaryFlag();
		int dim = 7000;
		int size = 2000;
		CLProgram kern = context.getProgram();
		int length = context.alignedSize(32, dim * size);
		if (kern == null) {
		context.loadSource(OpenClBenchmark.strings[53]);
		context.define(OpenClBenchmark.strings[67], "");
		CLProgram program = context.buildProgram(OpenClBenchmark.strings[68]);
		if (program == null) {
		context.release();
		return -2L;
		}
		}
		DeviceKernel fill = context.getKernel(name);
		if (fill == null) {
		context.release();
		return -3L;
		}
		int[] data = new int[length];
		int y = 0;
		for(boolean first = flag; first || y < size; first = false) {
		int x = 0;
		for(boolean firstX = flag; firstX || x < dim; firstX = false) {
		data[x + y * dim] = 1;
		x++;
		}
		y++;
		}
		DeviceBuffer input = null;
		DeviceBuffer output = null;
		try {
		input = context.allocate(length, DeviceElementType.CL_INT, 1, new CLMemory.Mem[] { CLMemory.Mem.READ_WRITE });
		output = context.allocate(length, DeviceElementType.CL_INT, 1, new CLMemory.Mem[] { CLMemory.Mem.WRITE_ONLY });
		input.write(data);
		fill.begin();
		fill.setInt(dim).setInt(size).setArg(input).setArg(output);
		}
		catch(Exception u) {
		Log.logger.error(OpenClBenchmark.strings[52] + u.getMessage() + "\n" + Log.stackTrace(u));
		context.free(input);
		context.free(output);
		return (-1L);
		}
		context.prepare(input, true);
		if (length % context.maxGroupSize() != 0) {
		Log.logger.error(OpenClBenchmark.strings[7]);
		context.release();
		return -4L;
		}
		long time = System.currentTimeMillis();
		try {
		int pass = 0;
		for(boolean first = flag; first || pass < 20; first = false) {
		fill.run(0, length, 0);
		pass++;
		}
		}
		catch(Exception u) {
		Log.logger.error(OpenClBenchmark.strings[66] + u.getMessage() + "\n" + Log.stackTrace(u));
		return (-1L);
		}
		context.finish();
		time = System.currentTimeMillis() - time;
		context.readBack(output, true);
		System.out.println(OpenClBenchmark.strings[20] + time + OpenClBenchmark.strings[47]);
		int[] result = new int[dim * size];
		context.clear();
		return time;
	}

	public static long benchmarkBuffers(String name) {
		int count = 8192 * 2048;
		DeviceKernel assign = context.getKernel(OpenClBenchmark.strings[0]);
		final boolean flag = DeviceManager.primaryFlag();
		DeviceKernel add_kernel = context.getKernel(OpenClBenchmark.strings[77]);
		context.getKernel(OpenClBenchmark.strings[63]);
		int length = context.sizeFor(assign, count);
		if (context.getProgram() == null) {
		context.reset();
		context.define(OpenClBenchmark.strings[15]);
		context.loadSource(OpenClBenchmark.strings[37]);
		context.define(OpenClBenchmark.strings[2], "");
		CLProgram program = context.buildProgram(OpenClBenchmark.strings[29]);
		if (program == null) {
		Log.logger.error(OpenClBenchmark.strings[17]);
		return -1L;
		}
		}
		long time = System.currentTimeMillis();
		DeviceBuffer add_buffer_1;
		DeviceBuffer add_buffer_2;
		try {
		add_buffer_1 = context.allocate(length, DeviceElementType.CL_INT, 1, new CLMemory.Mem[] { CLMemory.Mem.READ_WRITE });
		add_buffer_2 = context.allocate(length, DeviceElementType.CL_INT, 1, new CLMemory.Mem[] { CLMemory.Mem.READ_WRITE });
		}
		catch(Exception u) {
		Log.logger.error(OpenClBenchmark.strings[4] + u.getMessage() + "\n" + Log.stackTrace(u));
		context.clear();
		return (-4L);
		}
		int pass = 0;
		for(boolean first = flag; first || pass < 4; first = false) {
		System.out.printf(OpenClBenchmark.strings[59], pass);
		IntBuffer buffer = (IntBuffer)add_buffer_1.map();
		buffer.rewind();
		int i = 0;
		for(boolean firstItem = flag; firstItem || i < length; firstItem = false) {
		buffer.put(i, 0);
		i++;
		}
		try {
		assign.begin();
		assign.setArg(0, 1);
		assign.setArg(1, add_buffer_1);
		add_kernel.begin();
		add_kernel.setArg(0, 2);
		add_kernel.setArg(1, add_buffer_1);
		}
		catch(Exception u) {
		Log.logger.error(OpenClBenchmark.strings[5] + u.getMessage() + "\n" + Log.stackTrace(u));
		return (-3L);
		}
		context.prepare(add_buffer_1, false);
		if (length % context.maxGroupSize() != 0) {
		Log.logger.error(OpenClBenchmark.strings[36]);
		context.release();
		return -4L;
		}
		try {
		assign.run(0, length, 0);
		add_kernel.run(0, length, 0);
		assign.begin();
		assign.setArg(0, 1);
		assign.setArg(1, add_buffer_2);
		assign.run(0, length, 0);
		context.readBack(add_buffer_1, true);
		pass++;
		}
		catch(Exception u) {
		Log.logger.error(OpenClBenchmark.strings[40] + u.getMessage() + "\n" + Log.stackTrace(u));
		return (-3L);
		}
		}
		context.free(add_buffer_2);
		context.free(add_buffer_1);
		context.clear();
		return System.currentTimeMillis() - time;
	}

	public static long benchmarkReduce(String task) {
		final boolean flag = DeviceManager.secondaryFlag();
		int count = 2048;
		DeviceKernel assign = context.getKernel(OpenClBenchmark.strings[25]);
		DeviceKernel reduce_kernel = context.getKernel(OpenClBenchmark.strings[74]);
		int length = context.sizeFor(assign, count);
		int size = context.maxGroupSize() / 4;
		int reductions = length / size;
		CLCommandQueue queue = context.getQueue();
		if (context.getProgram() == null) {
		context.reset();
		context.define(OpenClBenchmark.strings[14]);
		context.loadSource(OpenClBenchmark.strings[32]);
		context.define(OpenClBenchmark.strings[13], "");
		CLProgram program = context.buildProgram(OpenClBenchmark.strings[43]);
		if (program == null) {
		Log.logger.error(OpenClBenchmark.strings[19]);
		return -2L;
		}
		}
		DeviceBuffer reductionBuffer;
		DeviceBuffer reductionOutput;
		try {
		reductionBuffer = context.allocate(length, DeviceElementType.CL_INT, 1, new CLMemory.Mem[] { CLMemory.Mem.READ_WRITE });
		reductionOutput = context.allocate(reductions, DeviceElementType.CL_INT, 1, new CLMemory.Mem[] { CLMemory.Mem.WRITE_ONLY });
		}
		catch(Exception u) {
		Log.logger.error(OpenClBenchmark.strings[18] + u.getMessage() + "\n" + Log.stackTrace(u));
		context.clear();
		return (-4L);
		}
		try {
		assign.begin();
		assign.setInt(1).setArg(reductionBuffer);
		reduce_kernel.begin();
		reduce_kernel.setArg(reductionBuffer).setArg(reductionOutput).setLocal(size);
		}
		catch(Exception u) {
		Log.logger.error(OpenClBenchmark.strings[10] + u.getMessage() + "\n" + Log.stackTrace(u));
		return (-3L);
		}
		long time = System.currentTimeMillis();
		try {
		context.prepare(reductionBuffer, true);
		assign.run(0, length, size);
		reduce_kernel.run(0, length, size);
		}
		catch(Exception u) {
		Log.logger.error(OpenClBenchmark.strings[56] + u.getMessage() + "\n" + Log.stackTrace(u));
		return (-4L);
		}
		queue.finish();
		time = System.currentTimeMillis() - time;
		context.readBack(reductionOutput, true);
		int sum = 0;
		IntBuffer results = (IntBuffer)reductionOutput.map();
		results.rewind();
		int i = 0;
		for(boolean first = !flag; first || i < reductions; first = false) {
		int value = results.get(i);
		System.out.printf(OpenClBenchmark.strings[26], value);
		sum += value;
		i++;
		}
		System.out.printf(OpenClBenchmark.strings[8], sum);
		context.clear();
		System.out.println(OpenClBenchmark.strings[27] + time + OpenClBenchmark.strings[42]);
		return time;
	}

	public static byte[] toBytes(float value) {
		int bits = Float.floatToIntBits(value);
		byte[] array = new byte[4];
		byte x = (byte)bits;
		byte y = (byte)(bits >> 8);
		byte z = (byte)(bits >> 16);
		byte w = (byte)(bits >> 24);
		array[0] = w;
		array[1] = z;
		array[2] = y;
		array[3] = x;
		return array;
	}
	static {
		// Decodes the string table in two parts, each with its own key.
		String[] decoded = new String[79];
		int count = 0;
		String data = "}~'7~`\010ht$;j \033p\010KD\000\026FO<X\006nh0+zk\035_l:0vzX}a81zo\014y- 6|.\032ik2;k}B<!_l:0vzXoh ~mf\035<f1,wk\024<l&9lc\035ry'd9\014<-&?`m\031oyf~e6He1~na\012w-'7ckXu~t0vzX}-9+uz\021la1~vhXhe1~na\012w 3,v{\010<~=$|\011Ox9d9+\0349c\014<-t~kk\034in1~e!_l:0vzXoh ~mf\035<f1,wk\024<l&9lc\035ry'd9\0069<d:9r\031_l:0vzXk\u007f=*|.\014tht-qo\010y~n~\012KD\000\026FB7_L\030\014^H\032\035QQ*YI\001\035\\\012^H\032\035QQ,NH\021\027_l:0vzXnx:~mf\035<f1,wk\024&-\035_l:0vzX~x=2}.\014tht*kk\035<}&1~|\031q\035_l:0vzX}a81zo\014y- 6|.\032ik2;k}B<\037_l:0vzX~x=2}.\014tht,|j\015\u007fht.ka\037nl9\027_b::pz\021sct5||\026ya'~ma\027w-\021u`59|}Wo}8?jfVlc3\007nh0+zkJ\011^h:=qZ\012yh\011~h:=qc\031nf\006}~'7~`\0039it\017Nh0+zz\021sct*va\023<\011^h:=qM\027ri\011^h:=qZ\012yh\011nh::||V\u007fa\0109<dp(hX`\011nh0+zkV\u007fa\014<n;0}Q\025}~?~e\013\u007fb::Fl\012}c76\014<-t,xw\033}~ ~e6He1~na\012w-'7ckXu~t0vzX}-9+uz\021la1~vhXhe1~na\012w 3,v{\010<~=$|\007h\u007f1;7m\024\01194zo\u007f+]<q\010nl-=x}\014.";
		int dataLength = data.length();
		int chunkLength = '\u0006';
		int position = -1;
		int key = 119;
		boolean lastPart = false;

		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 107;
					break;
				case 1:
					mask = 122;
					break;
				case 2:
					mask = 35;
					break;
				case 3:
					mask = 41;
					break;
				case 4:
					mask = 110;
					break;
				case 5:
					mask = 121;
					break;
				default:
					mask = 15;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (lastPart) {
				break;
			}
			data = "\033(~t2>\034*<~:)\"Yx\"uh3/P+s0!\033(~t2>\034+,d:)\"Yx\"uh3/Px(b}('Y6=c }\003x$c\013\032,~y5\030Y<<s\u007f\015;&~~\002(N9'sr}6\010,;qy8d_4\010*(iy<9Hj\003x$c\0115(dh42\022;%\006\012\014^^\030\030\011+!qj89\022;%\022\032,~y5\030Y6-uh?%K5(&r\033\033(~t2>\034(;uj<8Yx=x\u007f}!Y*'uvgj\007;&~~s)P\013;&~~\0029Y4,sn*\0279ut\036\006\0341:0t2>\0349?qs1+^4,*:3%\034:,~y5']*\"0h($O\030\033(~t2>\034*<~:)\"Yx\"uh3/P+s0\020:,~y5']*\"=h8$X=;\025\015'co-:S*=u~}(Y6*xw<8W\011\010(ci}oX}'\035\033(~t2>\0349%|u>+H=idr8j^-/v\u007f/9\006x\011;&~~\002']+\"\022\032,~y5\030Y6-uh?%K5(&r\010,;u\u007f\0029I5\004\034&~\u007f\005u9qi.\027\033(~t2>\034*<~:)\"Yx\"uh3/Pbi\012\032\014^Y\025\025\u007f\027\007T\011\032,~y5\011S6-\004,;u\u007f\017\012,~~88U6.0n2%Wx\013\032,~y5\030Y<<s\u007f\007*(iy<9H\014xi0:}jH*,u:!\006*,to>/\014xi0h8.I;,\":!\015;&~~\0029Y4,sn}6\0039-t\014ud=7pg\021ud=7v";
			dataLength = data.length();
			chunkLength = '\u0018';
			position = -1;
			key = 51;
			lastPart = true;
		}

		strings = decoded;
	}
}
