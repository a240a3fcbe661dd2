package unnamed;

class MethodSignature
{
	private final String signature;
	boolean cached = false;
	final String className;
	final String methodName;
	final String[] paramNames;
	final boolean isStatic;

	private static final String[] delimiters;

	static
	{
		// decodes length-prefixed segments, each XOR-masked with the same key
		String[] decoded = new String[2];
		int count = 0;
		String encoded = "4r\007k&\035g%1C";
		int length = encoded.length();
		int segmentLength = '\u0002';
		int[] masks = { 90, 16, 62, 81, 14, 16, 33 };
		int pos = -1;
		while (true)
		{
			pos ++;
			char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
			int j = 0;
			do
			{
				chars[j] = (char) (chars[j] ^ (66 ^ masks[j % 7]));
				j ++;
			}
			while (j < chars.length);
			decoded[count ++] = new String(chars).intern();
			if ((pos += segmentLength) >= length) break;
			segmentLength = encoded.charAt(pos);
		}
		delimiters = decoded;
	}

	MethodSignature(Class<?> cls, String name, boolean isStatic, Class<?>[] params)
	{
		this(cls.getCanonicalName(), name, isStatic, params);
	}

	public void release()
	{
		cached = false;
		if (Evaluator.releasedSignatures.size() < 100)
		{
			Evaluator.releasedSignatures.add(this);
		}
	}

	public void retain()
	{
		cached = true;
		if (Evaluator.retainedSignatures.size() < 100)
		{
			Evaluator.retainedSignatures.add(this);
		}
	}

	MethodSignature(String className, String name, boolean isStatic, Class<?>[] params)
	{
		this.className = className;
		this.methodName = name;
		Counter[] counters = PropertyMap.takeCounters();
		this.isStatic = isStatic;
		StringBuilder sb = new StringBuilder(200);
		paramNames = new String[params.length];
		if (counters != null)
		{
			Counter.setValue(Counter.value() + 1);
		}
		// with counters present, the first pass skips the bound check
		for (int idx = 0; (idx == 0 && counters != null) || idx < params.length; idx ++)
		{
			Class<?> param = params[idx];
			paramNames[idx] = param.getSimpleName();
		}

		sb.append((isStatic? delimiters[1] : "") + className + "." + name + "(");
		sb.append(String.join(delimiters[0], paramNames));
		sb.append(")");
		signature = sb.toString();
	}

	@Override
	public String toString()
	{
		return signature;
	}

	public String getSignature()
	{
		return signature;
	}

	@Override
	public int hashCode()
	{
		return signature.hashCode();
	}

	public boolean hasSameSignature(MethodSignature sig)
	{
		return signature.equals(sig.signature);
	}

	public boolean hasSignature(String other)
	{
		return signature.equals(other);
	}
}
