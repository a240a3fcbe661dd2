package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TextSettings
{
    public static final String emptyString = "";
    public static final String separator;
    
    @NotNull
    protected Map<String, String> map;

    private static final String[] strings;

    static
    {
        // decodes two blocks of length-prefixed segments, each block XOR-masked with its own key
        String[] decoded = new String[9];
        int count = 0;
        String[] blocks = { "_\002o>\005\007Z!\035\022\010\021Q!\033\002\025\013\021", "0+Beex?\005} [gh\002D \002D \001%" };
        char[] firstLengths = { '\u0001', '\u0007' };
        int[] keys = { 101, 31 };
        int[] masks = { 7, 81, 48, 10, 14, 30, 9 };
        for (int block = 0; block < blocks.length; block ++)
        {
            String encoded = blocks[block];
            int length = encoded.length();
            int segmentLength = firstLengths[block];
            int pos = -1;
            while (true)
            {
                pos ++;
                char[] chars = encoded.substring(pos, pos + segmentLength).toCharArray();
                int j = 0;
                do
                {
                    chars[j] = (char) (chars[j] ^ (keys[block] ^ masks[j % 7]));
                    j ++;
                }
                while (j < chars.length);
                decoded[count ++] = new String(chars).intern();
                if ((pos += segmentLength) >= length) break;
                segmentLength = encoded.charAt(pos);
            }
        }
        strings = decoded;
        separator = strings[0];
    }
    
    public TextSettings()
    {
        map = new HashMap<>();
    }
    
    public TextSettings(TextSettings other)
    {
        map = new HashMap<>(other.map);
    }
    
    public void put(String key, String value)
    {
        map.put(key, value);
    }

    public String remove(String key)
    {
        return map.remove(key);
    }

    public void clear()
    {
        map.clear();
    }
    
    public void putAll(@Nullable TextSettings other)
    {
        if (other != null)
        {
            this.map.putAll(other.map);
        }
    }

    public String get(@Nullable String key)
    {
        if (key == null)
        {
            return emptyString;
        }
        if (!map.containsKey(key))
        {
            return emptyString;
        }
        Object value = map.get(key);
        return value != null? value.toString() : emptyString;
    }

    public Set<Map.Entry<String, String>> entrySet()
    {
        return map.entrySet();
    }
    
    public boolean isEmpty()
    {
        return map.isEmpty();
    }
    
    public int size()
    {
        return map.size();
    }
    
    public void load(Element source)
    {
        Counter[] counters = PropertyMap.takeCounters();
        map.clear();
        
        NodeList nodes = source.getElementsByTagName(strings[5]);
        if (nodes == null || nodes.getLength() <= 0) return;
        // with counters present, the first pass skips the bound check
        for (int i = 0; (i == 0 && counters != null) || i < nodes.getLength(); i ++) {
            Element element = (Element) nodes.item(i);
            if (element.getFirstChild() == null) continue;
            String line = element.getFirstChild().getNodeValue();
            if (!line.contains(separator)) continue;
            String[] parts = line.split(separator);
            String value = emptyString;
            if (parts.length > 1 && parts[1] != null)
            {
                value = parts[1].trim();
            }
            put(parts[0].trim(), value);
        }
    }
    
    public Element toXml(Document document)
    {
        Counter[] counters = PropertyMap.takeCounters();
        if (isEmpty()) return null;
        Element root = document.createElement(strings[3]);
        // with counters present, the first pass skips the hasNext check
        boolean first = counters != null;
        for (Iterator<Map.Entry<String, String>> it = entrySet().iterator(); first || it.hasNext(); first = false)
        {
            Map.Entry<String, String> entry = it.next();
            final String key = entry.getKey(), value = entry.getValue();
            Element element = document.createElement(strings[2]);
            element.appendChild(document.createTextNode(key + separator + value));
            root.appendChild(element);
        }
        return root;
    }
    
    @Override
    public String toString()
    {
        return joinEntries("\n");
    }
    
    public String toLines()
    {
        return joinEntries(strings[1]);
    }
    
    public String joinEntries(String entrySeparator)
    {
        Counter[] counters = PropertyMap.takeCounters();
        if (isEmpty()) return strings[4];
        StringBuilder sb = new StringBuilder();
        // with counters present, the first pass skips the hasNext check
        boolean first = counters != null;
        for (Iterator<Map.Entry<String, String>> it = entrySet().iterator(); first || it.hasNext(); first = false)
        {
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey(), value = entry.getValue();
            if (value == null) value = "";
            if (sb.length() != 0) sb.append(entrySeparator);
            sb.append(key + strings[8] + value.replace("\n", strings[7]));
        }
        return sb.toString();
    }

    public boolean reload(String text)
    {
        map.clear();
        return parseText(text);
    }
    
    public boolean parseText(String text)
    {
        Counter[] counters = PropertyMap.takeCounters();
        if (TextUtil.isEmpty(text))
        {
            return false;
        }
        String[] lines = text.split("\n");
        // with counters present, the first pass skips the bound check
        for (int i = 0; (i == 0 && counters != null) || i < lines.length; i ++)
        {
            String line = lines[i].trim();
            if (line.contains(separator))
            {
                int splitIndex = line.indexOf(separator);
                String key = line.substring(0, splitIndex);
                String value = emptyString;
                if (line.length() > key.length() + separator.length())
                {
                    value = line.substring(splitIndex + separator.length());
                }
                this.map.put(key, value.trim().replace(strings[6], "\n"));
            }
        }
        return true;
    }
    
    public void readFrom(Reader reader) throws IOException
    {
        try {
            BufferedReader BufferedReader = new BufferedReader(reader);
            String line;
            while ((line = BufferedReader.readLine()) != null) {
                String[] split = line.split(separator);
                if (split.length >= 2) {
                    String value = String.join(separator, Arrays.copyOfRange(split, 1, split.length)).trim().replace(strings[6], "\n");
                    put(split[0].trim(), value);
                }
            }
        } catch (IOException e) {
            throw e;
        }
    }
    
    public void addAll(TextSettings settings) {
        this.map.putAll(settings.map);
    }

    public Set<String> keys()
    {
        return map.keySet();
    }
}
