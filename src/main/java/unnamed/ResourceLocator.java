package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ResourceLocator {
    private static final String[] urlParts;

    static {
        // XOR-decodes the packed string constants
        String[] strings = new String[2];
        int count = 0;
        String packed = "O+2Y\011E-=]}juZ6";
        int packedLength = "O+2Y\011E-=]}juZ6".length();
        char chunkLength = '\u0004';
        int offset = -1;
        outer:
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int length = chars.length;
            int index = 0;
            int key = 55;
            boolean checkEnd = length > 1;
            while (true) {
                if (!checkEnd) {
                    int position = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 30;
                                break;
                            case 1:
                                mask = 117;
                                break;
                            case 2:
                                mask = 105;
                                break;
                            case 3:
                                mask = 11;
                                break;
                            case 4:
                                mask = 38;
                                break;
                            case 5:
                                mask = 53;
                                break;
                            default:
                                mask = 45;
                                break;
                        }
                        chars[position] = (char) (chars[position] ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            break;
                        }
                        position = key;
                    }
                    checkEnd = true;
                    continue;
                }
                if (length <= index) {
                    strings[count++] = new String(chars).intern();
                    if ((offset += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(offset);
                        break;
                    }
                    urlParts = strings;
                    break outer;
                }
                checkEnd = false;
            }
        }
    }

    public static URL getResource(String name) throws IOException {
        URL url = ClassLoader.getSystemResource(name);

        try {
            return url == null ? new URL(urlParts[0], urlParts[1], name) : url;
        } catch (IOException e) {
            throw identity(e);
        }
    }

    public static InputStream getResourceStream(String name) throws IOException {
        InputStream stream = ClassLoader.getSystemResourceAsStream(name);

        try {
            return stream == null ? new FileInputStream(name) : stream;
        } catch (IOException e) {
            throw identity(e);
        }
    }

    private static IOException identity(IOException e) {
        return e;
    }
}
