package unnamed;

import java.util.List;

import javax.swing.JToolBar;

public class ProfileTool extends AbstractTool {

    public ProfileTool(List<MenuItem> MenuItems, int type) {super(MenuItems,type);}
    public ProfileTool(JToolBar toolBar, int type) {super(toolBar, type);}
    public ProfileTool(int type, List<ButtonFactory> raters) {super(type, raters);}

    @Override
    public List<ComponentConfig> getRequirements() {
        return Utils.toList(new ComponentConfig[]{
                new ComponentConfig(Sphere2.class, new Messages(strings[6]), strings[4])
                , new ComponentConfig(ProfileSource.class, new Messages(strings[5]), strings[2])
        });
    }

    @Override
    public Messages getKey() {
        return new Messages(strings[3]);
    }

    @Override
    public String getLabel() {
        return strings[1];
    }

    @Override
    public boolean validateEntry(Object element) {
        if (!super.validateEntry(element)) {
            return false;
        }

        // The second entry must be a valid profile source
        if (pickedCount == 1 && !((ProfileSource)element).isValid() ) {
            Log.logger.error(strings[0]);
            return false;
        }
        return true;
    }

    @Override
    public Object compute() {

        Sphere2 at = (Sphere2) picked.get(0);
        ProfileSource s = (ProfileSource) picked.get(1);
        ProfileResult result = ProfileResult.create(at, s);
        if (result != null) {
            result.place(at.getCenter(), at.getFolder());
        } else {
            return (new ProfileResult[0]);
        }
        result.update();
        return result;
    }

    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "\006-\011\033/H\006=+\010\033,D\0069e\001N/YE0 LZ|[\004>,\010\033,_\0124,\000^!\0027\003]5A\000r1\004I3X\002:e\015\033/]\01577\011\034/\015\0067+\030I9\007\"7\003]5A\000!\0027\003]5A\000r1\004I3X\002:e\015\033/]\01577\011\034/\015\0067+\030I9";
        int dataLength = data.length();
        char partLength = '\'';
        int position = -1;
        int key = 72;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 115;
                        break;
                    case 4:
                        mask = 20;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 45;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "%1\000Z*L\020\006(\013Tx]\0113a\030M7O\010:$\017\006(\013Tx]\0113a\033O0L\0233";
            dataLength = data.length();
            partLength = '\u0006';
            position = -1;
            key = 76;
            lastPart = true;
        }
        strings = decoded;
    }
}
