/*
 * Adapts a ListIterator over SelectionEntry elements so that it yields their shapes instead.
 * Moving, index queries and remove go straight to the wrapped list iterator, so its cursor is the
 * only cursor. set and add always throw, and their messages come from a table that a static block
 * builds at class load.
 */
package unnamed;

import java.util.List;
import java.util.ListIterator;

class ConvertingListIterator implements ListIterator<Shape> {

    ListIterator<SelectionEntry> delegate;


    /**
     * The list is raw, so nothing checks its element type here; an element that is not a
     * SelectionEntry fails with ClassCastException at the first next or previous that reaches it.
     */
    ConvertingListIterator(List list) {
        this.delegate = list.listIterator();
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public Shape next() {
        SelectionEntry sc = delegate.next();
        return sc.getShape();
    }

    @Override
    public boolean hasPrevious() {
        return delegate.hasPrevious();
    }

    @Override
    public Shape previous() {
        SelectionEntry sc = delegate.previous();
        return sc.getShape();
    }

    @Override
    public int nextIndex() {
        return delegate.nextIndex();
    }

    @Override
    public int previousIndex() {
        return delegate.previousIndex();
    }

    @Override
    public void remove() {
        // This removes the entry from the list it came from, so the usual ListIterator rules
        // apply: it needs a prior next or previous, and no add or remove in between.
        delegate.remove();
    }

    @Override
    public void set(Shape shape) {
        throw new UnsupportedOperationException(strings[1]);
    }

    @Override
    public void add(Shape shape) {
        throw new UnsupportedOperationException(strings[0]);
    }

    private static final String[] strings;

    static {
        strings = new String[2];
        int stringsIndex = 0;
        // The packed text is a chain of segments, each one preceded by a character that holds its
        // length, except the first, whose length is the starting value of c.
        String string = "~0\020C\014\033/N9\037]\006\034/O=QR\015\014jIx\005[\033\007zJ0QG\001\001|\0154\030@\035+~0\020C\014\033/N9\037]\006\034/O=QA\014\030cL;\024WI\034g_7\004T\001H{E1\002\023\005\001|Y";
        int stringLength = "~0\020C\014\033/N9\037]\006\034/O=QR\015\014jIx\005[\033\007zJ0QG\001\001|\0154\030@\035+~0\020C\014\033/N9\037]\006\034/O=QA\014\030cL;\024WI\034g_7\004T\001H{E1\002\023\005\001|Y".length();
        char c = '(';
        int i = -1;
        while (true) {
            i++;
            // For the first pass, i goes from -1 to 0 and c is 40, so this takes characters 0 to
            // 39; i then moves to 40, the length character of the next segment.
            char[] chars = string.substring(i, i + c).toCharArray();
            int n = 0;
            // each character is XOR-ed with 39 and a mask depending on its position
            do {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 127;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 79;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (39 ^ mask));
                n++;
            } while (n < chars.length);
            strings[stringsIndex++] = new String(chars).intern();
            // The loop ends once the index passes the end of the packed text, so the text must
            // hold exactly as many segments as the two array slots.
            if ((i += c) < stringLength) {
                c = string.charAt(i);
                continue;
            }
            break;
        }
    }
}
