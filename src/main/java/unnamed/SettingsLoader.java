package unnamed;

import java.awt.image.BufferedImage;
import java.util.ArrayList;

public class SettingsLoader {
    
    public static final int DEFAULT_SIZE = 18;
    
    private static final String[] lookupTable;
    // Builds the key table from the encoded string data.
    static {
        String[] table = new String[89];
        int index = 0;
        String encoded = "}(Co\"t/?cS~?o(`*S\020}(Co\"t/<cCt'n,`>\015}(Co\"t/9cLr8o\021}(Co\"t/=cS~?o(`*S\020}(Co\"t/8cCt'n,`>\007m\"Ln&u2\015}(Co\"t/7cLr8o\021}(Co\"t/9cS~?o(`*S\021}(Co\"t/8cS~?o(`*S\015}(Co\"t/<cLr8o\020}(Co\"t/;cCt'n,`>\013c,Rp.i\010c,G~\015}(Co\"t/:cLr8o\004`,M~\020}(Co\"t/=cCt'n,`>\015}(Co\"t/;cLr8o\021}(Co\"t/9cS~?o(`*S\011|\"WS.r&f9\015}(Co\"t/=cLr8o\015}(Co\"t/6cLr8o\020}(Co\"t/7cCt'n,`>\020}(Co\"t/<cCt'n,`>\021}(Co\"t/6cS~?o(`*S\014g A|.hom!Ox \015g A|.ho~(Rr$\u007f\005h,Lh.\014}(Co\"t/=cMz;\020}(Co\"t/:cCt'n,`>\021}(Co\"t/=cS~?o(`*S\020}(Co\"t/7cCt'n,`>\020}(Co\"t/;cCt'n,`>\020}(Co\"t/9cCt'n,`>\014}(Co\"t/=cMz;\021}(Co\"t/7cS~?o(`*S\012m!Ox R,o*E\013~(Rr$\u007f\010c,G~\015}(Co\"t/8cLr8o\015}(Co\"t/?cLr8o\010}\"Ro*y-k\010}\"Ro*y-k\004b$So\015}(Co\"t/8cLr8o\020}(Co\"t/:cCt'n,`>\015}(Co\"t/6cLr8o\021}(Co\"t/?cS~?o(`*S";
        int encodedLength = encoded.length();
        char chunkLength = '\u0011';
        int position = -1;
        decode:
        while (true) {
            int keyOffset = 7;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int nextMode = -1;
            while (true) {
                int mode = nextMode;
                int modeAlias = nextMode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int remaining = charCount;
                char[] working = chars;
                int keyBase = keyOffset;
                int looping = (charCount > 1) ? 1 : 0;
                while (true) {
                    if (looping != 0) {
                        int remainingCopy = remaining;
                        char[] chars2 = working;
                        int keySpare = keyBase;
                        remaining = remainingCopy;
                        if (remainingCopy > charIndex) {
                            looping = 0;
                            continue;
                        }
                        String text =  (new String(working)).intern();
                        int doneCount = remaining;
                        switch (mode) {
                            case 0:
                                table[index++] = text;
                                if ((position += chunkLength) < encodedLength) {
                                    chunkLength = encoded.charAt(position);
                                    break;
                                } else {
                                    lookupTable = table;
                                    String[] lookupTable = SettingsLoader.lookupTable;
                                    constantKeyF = lookupTable[53];
                                    constantKeyB = lookupTable[85];
                                    constantKeyD = lookupTable[64];
                                    constantKeyE = lookupTable[11];
                                    constantKeyC = lookupTable[77];
                                    rootConfig = new PropertyMap();
                                    sectionOne = null;
                                    sectionTwo = null;
                                    sectionThree = null;
                                    sectionFour = null;
                                    sectionFive = null;
                                    sectionSix = null;
                                    sectionSeven = null;
                                    sectionEight = null;
                                    sectionNine = null;
                                    imageStore = new PropertyMap();
                                    break decode;
                                }
                            default:
                                table[index++] = text;
                                if ((position += chunkLength) < encodedLength) {
                                    chunkLength = encoded.charAt(position);
                                    continue decode;
                                } else {
                                    encoded = "p%Nb/y\"1n@w6\020p%Nb/y\"5nNy*c!m3\011q/Z^#\u007f+k4\021p%Nb/y\"1n^s2b%m'^\015p%Nb/y\"0nA\u007f5b\004o)^b\020p%Nb/y\"4nNy*c!m3\020p%Nb/y\";nNy*c!m3\012`,Bu-_!b'H\015j-Lq#ebn!_}#d\004m!@s\020p%Nb/y\"0nNy*c!m3\005e!Ae#\015p%Nb/y\"1nA\u007f5b\021p%Nb/y\"7n^s2b%m'^\015p%Nb/y\"7nA\u007f5b\003n!]\017a!N}!d#v.I_+w+f\007`/Ac+x?\011j4H{\017{-d%\021p%Nb/y\"7n^s2b%m'^\014p%Nb/y\"2n@w6\020p%Nb/y\";nNy*c!m3\011j4H{\017{-d%\020p%Nb/y\"2nNy*c!m3\015p%Nb/y\"2nA\u007f5b\015p%Nb/y\"4nA\u007f5b\015p%Nb/y\"6nA\u007f5b\013j-Lq#ebj4H{\014p%Nb/y\"1n@w6\021p%Nb/y\"6n^s2b%m'^\021p%Nb/y\"1n^s2b%m'^\017a!N}!d#v.I_+w+f\021j-Lq#eba!N}!d#v.I\021p%Nb/y\"6n^s2b%m'^\021p%Nb/y\":n^s2b%m'^\003n!]\015p%Nb/y\":nA\u007f5b\021p%Nb/y\"5n^s2b%m'^\014p%Nb/y\"2n@w6\013s%_\u007f)r\005n!Js\020p%Nb/y\"2nNy*c!m3\013n!_}#d\005n!Js\021p%Nb/y\";n^s2b%m'^";
                                    encodedLength = encoded.length();
                                    chunkLength = '\u000c';
                                    position = -1;
                                    break;
                                }
                            }
                        keyOffset = 10;
                        position++;
                        chunk = encoded.substring(position, position + chunkLength);
                        nextMode = 0;
                        break;
                    } else {
                        char[] chars2 = working;
                        int innerIndex = charIndex;
                        while (true) {
                            char[] chars3 = chars2;
                            int index3 = innerIndex;
                            innerIndex = keyBase;
                            char ch = chars2[index3];
                            int mask;
                            switch (charIndex % 7) {
                                case 0:
                                    mask = 9;
                                    break;
                                case 1:
                                    mask = 74;
                                    break;
                                case 2:
                                    mask = 39;
                                    break;
                                case 3:
                                    mask = 28;
                                    break;
                                case 4:
                                    mask = 76;
                                    break;
                                case 5:
                                    mask = 28;
                                    break;
                                default:
                                    mask = 70;
                                    break;
                                }
                            chars3[index3] = (char)(ch ^ (innerIndex ^ mask));
                            charIndex++;
                            if (keyBase != 0) {
                                looping = 1;
                                break; }
                            chars2 = working;
                            innerIndex = keyBase;
                            }
                        }
                    }
                }
            }
        }
    
    public static PropertyMap rootConfig;
    
    public static PropertyMap sectionOne;
    public static PropertyMap sectionTwo;
    public static PropertyMap sectionThree;
    public static PropertyMap sectionFour;
    public static PropertyMap sectionFive;
    public static PropertyMap sectionSix;
    public static PropertyMap sectionSeven;
    public static PropertyMap sectionEight;
    public static PropertyMap sectionNine;
    
    private static PropertyMap imageStore;
    
    public static BufferedImage loadImage(String s) {
        return (BufferedImage) imageStore.get(s);
    }
    
    public static void load(PropertyMap config) {
        rootConfig = config;
        if (rootConfig.has(lookupTable[86])) {
            if (sectionOne == null) sectionOne = new PropertyMap();
            sectionOne.put(lookupTable[5], ((String) rootConfig.get(lookupTable[69])).split(","));
        }
        if (rootConfig.has(lookupTable[0])) {
            if (sectionOne == null) sectionOne = new PropertyMap();
            sectionOne.load((String) rootConfig.get(lookupTable[44]));
        }
        if (rootConfig.has(lookupTable[70])) {
            if (sectionOne == null) sectionOne = new PropertyMap();
            String str = (String) rootConfig.get(lookupTable[37]);
            if (str != null) {
                ArrayList lst = ConfigParser.parseList(str);
                sectionOne.put(lookupTable[40], lst);
            }
        }
        if (rootConfig.has(lookupTable[66])) {
            if (sectionOne == null) sectionOne = new PropertyMap();
            PropertyMap prop = ConfigParser.parseMap((String) rootConfig.get(lookupTable[84]));
            sectionOne.put(lookupTable[61], prop);
        }
        if (rootConfig.has(lookupTable[21])) {
            if (sectionTwo == null) sectionTwo = new PropertyMap();
            sectionTwo.put(lookupTable[5], ((String) rootConfig.get(lookupTable[1])).split(","));
        }
        if (rootConfig.has(lookupTable[48])) {
            if (sectionTwo == null) sectionTwo = new PropertyMap();
            sectionTwo.load((String) rootConfig.get(lookupTable[76]));
        }
        if (rootConfig.has(lookupTable[9])) {
            if (sectionTwo == null) sectionTwo = new PropertyMap();
            String str = (String) rootConfig.get(lookupTable[58]);
            if (str != null) {
                ArrayList lst = ConfigParser.parseList(str);
                sectionTwo.put(lookupTable[40], lst);
            }
        }
        if (rootConfig.has(lookupTable[74])) {
            if (sectionTwo == null) sectionTwo = new PropertyMap();
            PropertyMap prop = ConfigParser.parseMap((String) rootConfig.get(lookupTable[45]));
            sectionTwo.put(lookupTable[61], prop);
        }
        if (rootConfig.has(lookupTable[14])) {
            if (sectionThree == null) sectionThree = new PropertyMap();
            sectionThree.put(lookupTable[5], ((String) rootConfig.get(lookupTable[56])).split(","));
        }
        if (rootConfig.has(lookupTable[28])) {
            if (sectionThree == null) sectionThree = new PropertyMap();
            sectionThree.load((String) rootConfig.get(lookupTable[3]));
        }
        if (rootConfig.has(lookupTable[49])) {
            if (sectionThree == null) sectionThree = new PropertyMap();
            String str = (String) rootConfig.get(lookupTable[18]);
            if (str != null) {
                ArrayList lst = ConfigParser.parseList(str);
                sectionThree.put(lookupTable[40], lst);
            }
        }
        if (rootConfig.has(lookupTable[32])) {
            if (sectionThree == null) sectionThree = new PropertyMap();
            PropertyMap prop = ConfigParser.parseMap((String) rootConfig.get(lookupTable[26]));
            sectionThree.put(lookupTable[61], prop);
        }
        if (rootConfig.has(lookupTable[42])) {
            if (sectionFour == null) sectionFour = new PropertyMap();
            sectionFour.put(lookupTable[5], ((String) rootConfig.get(lookupTable[27])).split(","));
            ((String) rootConfig.get(lookupTable[27])).split(",");
        }
        if (rootConfig.has(lookupTable[59])) {
            if (sectionFour == null) sectionFour = new PropertyMap();
            sectionFour.load((String) rootConfig.get(lookupTable[65]));
        }
        if (rootConfig.has(lookupTable[60])) {
            if (sectionFour == null) sectionFour = new PropertyMap();
            String str = (String) rootConfig.get(lookupTable[12]);
            if (str != null) {
                ArrayList lst = ConfigParser.parseList(str);
                sectionFour.put(lookupTable[40], lst);
            }
        }
        if (rootConfig.has(lookupTable[30])) {
            if (sectionFive == null) sectionFive = new PropertyMap();
            sectionFive.put(lookupTable[5], ((String) rootConfig.get(lookupTable[10])).split(","));
            ((String) rootConfig.get(lookupTable[10])).split(",");
        }
        if (rootConfig.has(lookupTable[75])) {
            if (sectionFive == null) sectionFive = new PropertyMap();
            sectionFive.load((String) rootConfig.get(lookupTable[79]));
        }
        if (rootConfig.has(lookupTable[72])) {
            if (sectionFive == null) sectionFive = new PropertyMap();
            String str = (String) rootConfig.get(lookupTable[15]);
            if (str != null) {
                ArrayList lst = ConfigParser.parseList(str);
                sectionFive.put(lookupTable[40], lst);
            }
        }
        if (rootConfig.has(lookupTable[4])) {
            if (sectionSix == null) sectionSix = new PropertyMap();
            sectionSix.put(lookupTable[5], ((String) rootConfig.get(lookupTable[46])).split(","));
            ((String) rootConfig.get(lookupTable[46])).split(",");
        }
        if (rootConfig.has(lookupTable[83])) {
            if (sectionSix == null) sectionSix = new PropertyMap();
            sectionSix.load((String) rootConfig.get(lookupTable[8]));
        }
        if (rootConfig.has(lookupTable[36])) {
            if (sectionSix == null) sectionSix = new PropertyMap();
            String str = (String) rootConfig.get(lookupTable[41]);
            if (str != null) {
                ArrayList lst = ConfigParser.parseList(str);
                sectionSix.put(lookupTable[40], lst);
            }
        }
        if (rootConfig.has(lookupTable[31])) {
            if (sectionSeven == null) sectionSeven = new PropertyMap();
            sectionSeven.put(lookupTable[5], ((String) rootConfig.get(lookupTable[51])).split(","));
            ((String) rootConfig.get(lookupTable[51])).split(",");
        }
        if (rootConfig.has(lookupTable[16])) {
            if (sectionSeven == null) sectionSeven = new PropertyMap();
            sectionSeven.load((String) rootConfig.get(lookupTable[7]));
        }
        if (rootConfig.has(lookupTable[2])) {
            if (sectionSeven == null) sectionSeven = new PropertyMap();
            String str = (String) rootConfig.get(lookupTable[71]);
            if (str != null) {
                ArrayList lst = ConfigParser.parseList(str);
                sectionSeven.put(lookupTable[40], lst);
            }
        }
        if (rootConfig.has(lookupTable[52])) {
            if (sectionEight == null) sectionEight = new PropertyMap();
            sectionEight.put(lookupTable[5], ((String) rootConfig.get(lookupTable[67])).split(","));
            ((String) rootConfig.get(lookupTable[67])).split(",");
        }
        if (rootConfig.has(lookupTable[22])) {
            if (sectionEight == null) sectionEight = new PropertyMap();
            sectionEight.load((String) rootConfig.get(lookupTable[88]));
        }
        if (rootConfig.has(lookupTable[43])) {
            if (sectionEight == null) sectionEight = new PropertyMap();
            String str = (String) rootConfig.get(lookupTable[19]);
            if (str != null) {
                ArrayList lst = ConfigParser.parseList(str);
                sectionEight.put(lookupTable[40], lst);
            }
        }
        if (rootConfig.has(lookupTable[29])) {
            if (sectionNine == null) sectionNine = new PropertyMap();
            sectionNine.put(lookupTable[5], ((String) rootConfig.get(lookupTable[20])).split(","));
            ((String) rootConfig.get(lookupTable[20])).split(",");
        }
        if (rootConfig.has(lookupTable[33])) {
            if (sectionNine == null) sectionNine = new PropertyMap();
            sectionNine.load((String) rootConfig.get(lookupTable[80]));
        }
        if (rootConfig.has(lookupTable[82])) {
            if (sectionNine == null) sectionNine = new PropertyMap();
            String str = (String) rootConfig.get(lookupTable[6]);
            if (str != null) {
                ArrayList lst = ConfigParser.parseList(str);
                sectionNine.put(lookupTable[40], lst);
            }
        }
        imageStore.put(lookupTable[34], ImageWriter.toImage(AppResourceLocator.getBaseResource((String) rootConfig.get(lookupTable[23]))));
        imageStore.put(lookupTable[35], ImageWriter.toImage(AppResourceLocator.getBaseResource((String) rootConfig.get(lookupTable[24]))));
        imageStore.put(lookupTable[68], ImageWriter.toImage(AppResourceLocator.getBaseResource((String) rootConfig.get(lookupTable[73]))));
        imageStore.put(lookupTable[87], ImageWriter.toImage(AppResourceLocator.getBaseResource((String) rootConfig.get(lookupTable[54]))));
        imageStore.put(lookupTable[62], ImageWriter.toImage(AppResourceLocator.getBaseResource((String) rootConfig.get(lookupTable[78]))));
    
    }
    
    public static String[] getSectionOneTokens() {
        if (sectionOne == null) return null;
        return (String[]) sectionOne.get(lookupTable[5]);
    }
    
    public static int getSectionOneSize() {
        if (sectionOne == null) return DEFAULT_SIZE;
        if (sectionOne.has(lookupTable[47])) return Integer.parseInt((String)sectionOne.get(lookupTable[47]));
        else return DEFAULT_SIZE;
    }
    
    public static boolean isSectionOneEnabled() {
        if (sectionOne == null) return true;
        boolean flag = true;
        if (sectionOne.has(lookupTable[38]) && ((String) sectionOne.get(lookupTable[38])).equalsIgnoreCase(lookupTable[57])) flag = false;
        return flag;
    }
    
    public static String getSectionOneName() {
        if (sectionOne == null) return null;
        return (String) sectionOne.get(lookupTable[55]);
    }

    public static ArrayList<PropertyMap> getSectionOneList() {
        if (sectionOne == null) return null;
        return (ArrayList<PropertyMap>) sectionOne.get(lookupTable[40]);
    }
    
    public static PropertyMap getSectionOneSub() {
        if (sectionOne == null) return null;
        return (PropertyMap) sectionOne.get(lookupTable[81]);
    }
    
    public static String[] getSectionTwoTokens() {
        if (sectionTwo == null) return null;
        return (String[]) sectionTwo.get(lookupTable[5]);
    }
    
    public static int getSectionTwoSize() {
        if (sectionTwo == null) return DEFAULT_SIZE;
        if (sectionTwo.has(lookupTable[47])) return Integer.parseInt((String)sectionTwo.get(lookupTable[47]));
        else return DEFAULT_SIZE;
    }
    
    public static boolean isSectionTwoEnabled() {
        if (sectionTwo == null) return true;
        boolean flag = true;
        if (sectionTwo.has(lookupTable[38]) && ((String) sectionTwo.get(lookupTable[38])).equalsIgnoreCase(lookupTable[57])) flag = false;
        return flag;
    }
    
    public static String getSectionTwoName() {
        if (sectionTwo == null) return null;
        return (String) sectionTwo.get(lookupTable[55]);
    }

    public static ArrayList<PropertyMap> getSectionTwoList() {
        if (sectionTwo == null) return null;
        return (ArrayList<PropertyMap>) sectionTwo.get(lookupTable[40]);
    }
    
    public static PropertyMap getSectionTwoSub() {
        if (sectionTwo == null) return null;
        return (PropertyMap) sectionTwo.get(lookupTable[61]);
    }
    
    public static String[] getSectionThreeTokens() {
        if (sectionThree == null) return null;
        return (String[]) sectionThree.get(lookupTable[5]);
    }
    
    public static int getSectionThreeSize() {
        if (sectionThree == null) return DEFAULT_SIZE;
        if (sectionThree.has(lookupTable[47])) return Integer.parseInt((String)sectionThree.get(lookupTable[47]));
        else return DEFAULT_SIZE;
    }
    
    public static boolean isSectionThreeEnabled() {
        if (sectionThree == null) return true;
        boolean flag = true;
        if (sectionThree.has(lookupTable[38]) && ((String) sectionThree.get(lookupTable[38])).equalsIgnoreCase(lookupTable[57])) flag = false;
        return flag;
    }
    
    public static String getSectionThreeName() {
        if (sectionThree == null) return null;
        return (String) sectionThree.get(lookupTable[55]);
    }

    public static ArrayList<PropertyMap> getSectionThreeList() {
        if (sectionThree == null) return null;
        return (ArrayList<PropertyMap>) sectionThree.get(lookupTable[40]);
    }
    
    public static PropertyMap getSectionThreeSub() {
        if (sectionThree == null) return null;
        return (PropertyMap) sectionThree.get(lookupTable[61]);
    }
    
    public static String[] getSectionFourTokens() {
        if (sectionFour == null) return null;
        return (String[]) sectionFour.get(lookupTable[5]);
    }
    
    public static int getSectionFourSize() {
        if (sectionFour == null) return DEFAULT_SIZE;
        if (sectionFour.has(lookupTable[47])) return Integer.parseInt((String)sectionFour.get(lookupTable[47]));
        else return DEFAULT_SIZE;
    }
    
    public static boolean isSectionFourEnabled() {
        if (sectionFour == null) return true;
        boolean flag = true;
        if (sectionFour.has(lookupTable[38]) && ((String) sectionFour.get(lookupTable[38])).equalsIgnoreCase(lookupTable[57])) flag = false;
        return flag;
    }
    
    public static String getSectionFourName() {
        if (sectionFour == null) return null;
        return (String) sectionFour.get(lookupTable[55]);
    }

    public static ArrayList<PropertyMap> getSectionFourList() {
        if (sectionFour == null) return null;
        return (ArrayList<PropertyMap>) sectionFour.get(lookupTable[50]);
    }
    
    public static String[] getSectionFiveTokens() {
        if (sectionFive == null) return null;
        return (String[]) sectionFive.get(lookupTable[5]);
    }
    
    public static int getSectionFiveSize() {
        if (sectionFive == null) return DEFAULT_SIZE;
        if (sectionFive.has(lookupTable[47])) return Integer.parseInt((String)sectionFive.get(lookupTable[47]));
        else return DEFAULT_SIZE;
    }
    
    public static boolean isSectionFiveEnabled() {
        if (sectionFive == null) return true;
        boolean flag = true;
        if (sectionFive.has(lookupTable[38]) && ((String) sectionFive.get(lookupTable[38])).equalsIgnoreCase(lookupTable[57])) flag = false;
        return flag;
    }
    
    public static String getSectionFiveName() {
        if (sectionFive == null) return null;
        return (String) sectionFive.get(lookupTable[13]);
    }

    public static ArrayList<PropertyMap> getSectionFiveList() {
        if (sectionFive == null) return null;
        return (ArrayList<PropertyMap>) sectionFive.get(lookupTable[40]);
    }
    
    public static PropertyMap getSectionFiveSub() {
        if (sectionFive == null) return null;
        return (PropertyMap) sectionFive.get(lookupTable[61]);
    }

    public static String[] getSectionSixTokens() {
        if (sectionSix == null) return null;
        return (String[]) sectionSix.get(lookupTable[63]);
    }
    
    public static int getSectionSixSize() {
        if (sectionSix == null) return DEFAULT_SIZE;
        if (sectionSix.has(lookupTable[47])) return Integer.parseInt((String)sectionSix.get(lookupTable[47]));
        else return DEFAULT_SIZE;
    }
    
    public static boolean isSectionSixEnabled() {
        if (sectionSix == null) return true;
        boolean flag = true;
        if (sectionSix.has(lookupTable[38]) && ((String) sectionSix.get(lookupTable[38])).equalsIgnoreCase(lookupTable[57])) flag = false;
        return flag;
    }
    
    public static String getSectionSixName() {
        if (sectionSix == null) return null;
        return (String) sectionSix.get(lookupTable[55]);
    }

    public static ArrayList<PropertyMap> getSectionSixList() {
        if (sectionSix == null) return null;
        return (ArrayList<PropertyMap>) sectionSix.get(lookupTable[40]);
    }
    
    public static String[] getSectionSevenTokens() {
        if (sectionSeven == null) return null;
        return (String[]) sectionSeven.get(lookupTable[5]);
    }
    
    public static int getSectionSevenSize() {
        if (sectionSeven == null) return DEFAULT_SIZE;
        if (sectionSeven.has(lookupTable[17])) return Integer.parseInt((String)sectionSeven.get(lookupTable[47]));
        else return DEFAULT_SIZE;
    }
    
    public static boolean isSectionSevenEnabled() {
        if (sectionSeven == null) return true;
        boolean flag = true;
        if (sectionSeven.has(lookupTable[38]) && ((String) sectionSeven.get(lookupTable[38])).equalsIgnoreCase(lookupTable[57])) flag = false;
        return flag;
    }
    
    public static String getSectionSevenName() {
        if (sectionSeven == null) return null;
        return (String) sectionSeven.get(lookupTable[55]);
    }

    public static ArrayList<PropertyMap> getSectionSevenList() {
        if (sectionSeven == null) return null;
        return (ArrayList<PropertyMap>) sectionSeven.get(lookupTable[40]);
    }
    
    public static String[] getSectionEightTokens() {
        if (sectionEight == null) return null;
        return (String[]) sectionEight.get(lookupTable[5]);
    }
    
    public static int getSectionEightSize() {
        if (sectionEight == null) return DEFAULT_SIZE;
        if (sectionEight.has(lookupTable[47])) return Integer.parseInt((String)sectionEight.get(lookupTable[47]));
        else return DEFAULT_SIZE;
    }
    
    public static boolean isSectionEightEnabled() {
        if (sectionEight == null) return true;
        boolean flag = true;
        if (sectionEight.has(lookupTable[38]) && ((String) sectionEight.get(lookupTable[38])).equalsIgnoreCase(lookupTable[57])) flag = false;
        return flag;
    }
    
    public static String getSectionEightName() {
        if (sectionEight == null) return null;
        return (String) sectionEight.get(lookupTable[55]);
    }

    public static ArrayList<PropertyMap> getSectionEightList() {
        if (sectionEight == null) return null;
        return (ArrayList<PropertyMap>) sectionEight.get(lookupTable[40]);
    }
    
    public static PropertyMap getSectionEightSub() {
        if (sectionEight == null) return null;
        return (PropertyMap) sectionEight.get(lookupTable[61]);
    }
    
    public static String[] getSectionNineTokens() {
        if (sectionNine == null) return null;
        return (String[]) sectionNine.get(lookupTable[5]);
    }
    
    public static int getSectionNineSize() {
        if (sectionNine == null) return DEFAULT_SIZE;
        if (sectionNine.has(lookupTable[47])) return Integer.parseInt((String)sectionNine.get(lookupTable[47]));
        else return DEFAULT_SIZE;
    }
    
    public static boolean isSectionNineEnabled() {
        if (sectionNine == null) return true;
        boolean flag = true;
        if (sectionNine.has(lookupTable[39]) && ((String) sectionNine.get(lookupTable[38])).equalsIgnoreCase(lookupTable[25])) flag = false;
        return flag;
    }
    
    public static String getSectionNineName() {
        if (sectionNine == null) return null;
        return (String) sectionNine.get(lookupTable[55]);
    }
    
    public static ArrayList<PropertyMap> getSectionNineList() {
        if (sectionNine == null) return null;
        return (ArrayList<PropertyMap>) sectionNine.get(lookupTable[40]);
    }
    
    public static PropertyMap getSectionNineSub() {
        if (sectionNine == null) return null;
        return (PropertyMap) sectionNine.get(lookupTable[61]);
    }
    
    public static final String constantKeyF;
    public static final String constantKeyB;
    public static final String constantKeyD;
    public static final String constantKeyE;
    public static final String constantKeyC;
}
