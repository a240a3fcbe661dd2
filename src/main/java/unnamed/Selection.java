package unnamed;

public class Selection {
   public ElementKind kind;
   public int index;
   public Layer layer;
   public Object value;
   private static final String[] strings;

   static {
      String[] decoded = new String[2];
      decode(decoded, 0, "rPI1\002r\034", '\u0004', 78);
      strings = decoded;
   }

   public Selection() {
      this.kind = ElementKind.NONE;
      this.index = -1;
      this.layer = Layer.NONE;
      this.value = null;
   }

   public Selection(ElementKind kind, Object value, Layer layer) {
      int defaultState = Picked.getDefaultState();
      this.kind = ElementKind.NONE;
      this.index = -1;
      this.layer = Layer.NONE;
      this.value = null;
      this.kind = kind;
      this.layer = layer;
      switch(kind) {
      case VERTEX:
      case EDGE:
      case FACE:
         this.index = ((Integer)value).intValue();
         if (defaultState == 0) {
            return;
         }
      case DETAIL:
         this.value = value;
      default:
      }
   }

   public String toString() {
      return (new StringBuilder(this.kind.toString()))
         .append(strings[1])
         .append(this.index)
         .append(this.value != null ? (new StringBuilder(" ")).append(this.value.toString()).toString() : "")
         .append(strings[0])
         .append(this.layer.toString())
         .append("")
         .toString();
   }

   public boolean sameAs(Selection obj) {
      return this.kind == obj.kind && this.index == obj.index && this.layer == obj.layer && this.value == obj.value;
   }

   // Unmasks the length-prefixed parts of source into out, starting at index count
   private static int decode(String[] out, int count, String source, char partLength, int base) {
      int length = source.length();
      int offset = -1;

      while(true) {
         ++offset;
         char[] chars = source.substring(offset, offset + partLength).toCharArray();
         int i = 0;

         do {
            int key;
            switch(i % 7) {
            case 0:
               key = 28;
               break;
            case 1:
               key = 113;
               break;
            case 2:
               key = 105;
               break;
            case 3:
               key = 95;
               break;
            case 4:
               key = 79;
               break;
            case 5:
               key = 94;
               break;
            default:
               key = 43;
            }

            chars[i] = (char)(chars[i] ^ (base ^ key));
            ++i;
         } while(i < chars.length);

         out[count++] = new String(chars).intern();
         offset += partLength;
         if (offset >= length) {
            return count;
         }

         partLength = source.charAt(offset);
      }
   }
}
