/*
 * FileRef with no extension: both the bare and dotted extension are empty, there is no file type,
 * and toString gives a label decoded in the static block. Because FileExtension.equals compares
 * extension text, FileExtension.NONE.equals returns true for an instance of this class.
 */
package unnamed;

class NullExtension implements FileRef {
    private static final String label;

    static {
        // XOR-decodes the string constant
        char[] chars = "\014\031t^-\006".toCharArray();
        int length = chars.length;
        int index = 0;
        // Each character is XORed with key ^ mask, with mask picked by index mod 7, one character
        // per pass until index reaches the length.
        int key = 81;
        boolean checkEnd = length > 1;
        while (true) {
            if (!checkEnd) {
                int position = index;
                while (true) {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 117;
                            break;
                        case 1:
                            mask = 38;
                            break;
                        case 2:
                            mask = 74;
                            break;
                        case 3:
                            mask = 97;
                            break;
                        case 4:
                            mask = 25;
                            break;
                        case 5:
                            mask = 126;
                            break;
                        default:
                            mask = 103;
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
                label = new String(chars).intern();
                break;
            }
            checkEnd = false;
        }
    }

    @Override
    public String getExtension() {
        return "";
    }

    @Override
    public String getDotExtension() {
        return "";
    }

    @Override
    public FileType getFileType() {
        // Callers get null rather than a FileType and must check for it.
        return null;
    }

    @Override
    public String toString() {
        return label;
    }
}
