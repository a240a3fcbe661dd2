/*
 * Property-table visitor that prints each entry it is applied to as one line on standard output:
 * the key, the separator strings[0], then the value. The int, double and string overloads all go
 * through one generic printValue. The no-argument constructor also prints strings[1] as a header.
 * Both strings come from a table decoded when the class loads.
 */
package unnamed;

import cadex.Base_UTF16String;
import cadex.ModelData_PropertyTable$VoidVisitor;

class PrintingVisitor extends ModelData_PropertyTable$VoidVisitor {
   private final DepthCounter counter;
   private static final String[] strings;

   public PrintingVisitor() {
      this.counter = new DepthCounter(0);
      this.counter.reset();
      System.out.println(strings[1]);
      this.counter.count++;
   }

   public PrintingVisitor(int depth) {
      this.counter = new DepthCounter(depth);
      // The counter starts at the given depth and is incremented once, so depth 2 leaves it at 3.
      this.counter.count++;
   }

   public void Apply(Base_UTF16String key, int intValue) {
      this.printValue(key, intValue);
   }

   public void Apply(Base_UTF16String key, double doubleValue) {
      this.printValue(key, doubleValue);
   }

   public void Apply(Base_UTF16String key, Base_UTF16String value) {
      this.printValue(key, value.toString());
   }

   protected <T> void printValue(Base_UTF16String key, T value) {
      this.counter.reset();
      // Concatenation renders the value with String.valueOf, so a double prints in Double.toString
      // form.
      System.out.println(key.toString() + strings[0] + value);
   }

   static {
      // strings are stored XOR-encoded as length-prefixed chunks
      String[] decoded = new String[2];
      int count = 0;
      String packed = "&`\025\013V/ZsGX\037o8F9";
      // The first chunk is 3 chars long, and each later chunk is preceded by a char whose code
      // gives its length.
      int chunkLength = 3;
      int position = 0;
      while (true) {
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 88;
                  break;
               case 1:
                  mask = 3;
                  break;
               case 2:
                  mask = 107;
                  break;
               case 3:
                  mask = 93;
                  break;
               case 4:
                  mask = 124;
                  break;
               case 5:
                  mask = 116;
                  break;
               default:
                  mask = 53;
                  break;
            }

            // Each char is XORed with 94 combined with a mask chosen by index modulo 7; index 0,
            // for example, uses 94 ^ 88 = 6.
            chars[index] = (char)(chars[index] ^ (94 ^ mask));
         }

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if (position >= packed.length()) {
            break;
         }

         chunkLength = packed.charAt(position);
         position++;
      }

      strings = decoded;
   }
}
