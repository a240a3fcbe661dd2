/*
 * Holds one command-line switch, decoded once when the class loads, and tests an argument array
 * for it while ignoring case; as a launch mode it always reports itself supported.
 */
package unnamed;

public class CommandLineFlag extends LaunchMode
{
   /**
    * Set once by the static block below and interned, so every caller shares one instance.
    */
   private static final String flag;

   static
   {
      final char[] chars = "<`gquE!\u007f".toCharArray();
      int index = 0;
      do
      {
         final int key;
         // The mask applied to each character repeats every seven positions: index 0 uses 49 ^ 32
         // = 17, and index 7 uses the same mask again.
         switch(index % 7)
         {
            case 0:
               key = 32;
               break;
            case 1:
               key = 39;
               break;
            case 2:
               key = 51;
               break;
            case 3:
               key = 50;
               break;
            case 4:
               key = 55;
               break;
            case 5:
               key = 29;
               break;
            default:
               key = 127;
               break;
         }
         // XOR with the same mask undoes itself, so each character is turned back in place.
         chars[index] = (char)(chars[index] ^ (49 ^ key));
         index++;
      }
      while(index < chars.length);
      flag = new String(chars).intern();
   }

   @Override
   public boolean isSupported()
   {
      return true;
   }

   /**
    * Compares each argument in order and returns true at the first one equal to the flag ignoring
    * case, or false once every argument has been checked.
    */
   public static boolean hasFlag(final String[] args)
   {
      final Counter[] counters = CounterRegistry.getCounters();
      final int length = args.length;
      // without counters the first argument is read before the bounds check
      boolean checkBounds = counters != null;
      int i = 0;
      while(true)
      {
         if(checkBounds && i >= length)
         {
            return false;
         }
         if(flag.equalsIgnoreCase(args[i]))
         {
            return true;
         }
         i++;
         checkBounds = true;
      }
   }
}
