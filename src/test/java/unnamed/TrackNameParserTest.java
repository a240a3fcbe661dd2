package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TrackNameParserTest {

    @Test
    void parsesANameAndFindsItsValue() {
        TrackNameParser parsed = new TrackNameParser("track.gauge_val_left_#3_max");
        assertEquals("gauge", parsed.baseName);
        assertEquals(1, parsed.variant);
        assertEquals(3, parsed.number);
        assertTrue(parsed.hasMarkerG);
        assertEquals("track.gauge_val_left", parsed.displayName, "the display name keeps the modifier, not the number");

        PropertyMap values = new PropertyMap();
        values.put("track.gauge_val_left_#3", 1.435);
        // With every flag false the built name takes no further suffix, so it equals the key
        // stored above.
        assertEquals("track.gauge_val_left_#3", TrackNameParser.buildQualifiedName("gauge", 1, 3, false, false, false, false, false));
        assertEquals(1.435, TrackNameParser.lookupEntry(values, parsed));
    }

    @Test
    void lookupFallsBackToThePlainNameAndRangesFoldAngles() {
        PropertyMap values = new PropertyMap();
        values.put(TrackNameParser.buildQualifiedName("cant", -1, -1, false, false, false, false, false), -0.5);
        // No key exists for variant 2, number 4, so the lookup falls back to the plain name's
        // value.
        assertEquals(-0.5, TrackNameParser.lookupValue(values, "cant", 2, 4, false, false, false, false, false));
        assertNull(TrackNameParser.lookupValue(values, "twist", -1, -1, false, false, false, false, false));

        // -0.5 rad is folded into 0..pi: pi - 0.5
        assertEquals(1, TrackNameParser.matchRange(values, "cant", -1, -1, new Point2(2.5, 2.7)));
        // pi - 0.5 is about 2.64, outside 0..1: a value that misses the range gives 0.
        assertEquals(0, TrackNameParser.matchRange(values, "cant", -1, -1, new Point2(0.0, 1.0)));
        // A name with no value gives -1, which differs from a miss.
        assertEquals(-1, TrackNameParser.matchRange(values, "twist", -1, -1, new Point2(0.0, 1.0)));
    }
}
