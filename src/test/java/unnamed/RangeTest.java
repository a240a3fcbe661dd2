package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RangeTest {

    @Test
    void rangesOrderTheirBoundsAndCompare() {
        DoubleRange a = new DoubleRange(3.0, 1.0);
        assertEquals(1.0, a.getMin());
        assertTrue(a.contains(3.0) && !a.contains(3.5));
        assertEquals(0, a.compareRange(new DoubleRange(2.5, 5.0)));
        assertEquals(-1, a.compareRange(new DoubleRange(4.0, 5.0)));
        assertEquals(1, a.compareRange(new DoubleRange(-1.0, 0.5)));

        FloatRange f = new FloatRange(0f, 10f).intersect(2f, 20f);
        assertEquals(2f, f.getMin());
        assertEquals(10f, f.getMax());

        IntRange i = new IntRange(new LongRange(7L, 2L));
        assertEquals(5, i.getLength());
        i.setMax(1);
        assertEquals(1, i.getMin(), "a maximum below the minimum moves both");

        assertEquals("(unbounded)", IntRange.EMPTY.toString());
        assertTrue(new DoubleRange(1.0, 3.0).toString().endsWith(", length 2.0"));

        assertTrue(DoubleRange.EMPTY.contains(0.0) && DoubleRange.EMPTY.contains(-5.0), "the unbounded range holds zero and negatives");
        assertTrue(FloatRange.EMPTY.contains(0f) && new FloatRange().contains(-5f));
        assertEquals(IntRange.EMPTY.toString(), new DoubleRange().toString());
        assertEquals(IntRange.EMPTY.toString(), FloatRange.EMPTY.toString());
    }
}
