/*
 * Holds one row of numeric values, one for each variable of a SectionInfo, readable by variable
 * name or by index. toString renders the section name followed by name and value pairs, using
 * separators from a static string table.
 */
package unnamed;

public class ValueRow {
    final Number[] values;
    final SectionInfo source;
    
    public ValueRow(SectionInfo source) {
        super();
        this.source = source;
        // The array length is fixed at the source's variable count at construction time.
        this.values = new Number[source.variableNames.size()];
    }
    
    public Number getValue(String varName) {
        // The name is resolved by its position in variableNames; if indexOf reports a missing name
        // as -1, as List does, the array access throws.
        return values[source.variableNames.indexOf(varName)];
    }
    
    public Number getValue(int varIndex) {
        return values[varIndex];
    }
    
    public @Override String toString() {
        // Example with variables a=1 and b=2: the name, strings[0], a, strings[1], 1, strings[2],
        // b, strings[1], 2, then strings[3].
        StringBuffer result = new StringBuffer(source.name);
        result.append(strings[0]);
        
        // This branch loops while i is below getVariableCount, so a source with no variables adds
        // no pairs.
        if (ScanLoader.getValue() != null)
            for (int i = 0; i < source.getVariableCount(); ++i) {
                if (i > 0)
                    result.append(strings[2]);
                
                result.append(source.variableNames.get(i)); //Variable name
                result.append(strings[1]);
                result.append(values[i]);
            }
        else {
            // the first entry is written before the count is checked
            int i = 0;
            do {
                if (i > 0)
                    result.append(strings[2]);
                
                result.append(source.variableNames.get(i)); //Variable name
                result.append(strings[1]);
                result.append(values[i]);
                i++;
            } while (i < source.getVariableCount());
        }
        result.append(strings[3]);
        
        return result.toString();
    }
    
private static final String[] strings;
static {
    // decodes the obfuscated string table
    String[] ss = new String[4];
    int ssi = 0;
    String str = "\034\017\001\001";
    int l = str.length();
    char c = 2;
    int i = -1;
    int seed = 99;
    boolean lastPart = false;
    // Same scheme as in the other string table: length-prefixed segments, each char XORed with
    // seed combined with a seven-entry cycling key, then a second string with a new seed.
    while (true) {
      char[] cA = str.substring(++i, i + c).toCharArray();
      int j = 0;
      do {
        int k;
        switch (j % 7) {
          case 0: k = 95; break;
          case 1: k = 23; break;
          case 2: k = 63; break;
          case 3: k = 58; break;
          case 4: k = 6; break;
          case 5: k = 92; break;
          default: k = 105; break;
        }
        cA[j] ^= (seed ^ k);
        j++;
      } while (j < cA.length);
      ss[ssi++] = new String(cA).intern();
      if ((i += c) < l) {
        c = str.charAt(i);
        continue;
      }
      if (lastPart)
        break;
      str = ".j\001\u007f";
      l = str.length();
      c = 2;
      i = -1;
      seed = 93;
      lastPart = true;
    }
  
    strings = ss;
  }
}
