package app.text;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;

class RegistryTest {

    private static final class Key implements opacity {
    }

    /** An entry that holds a value of the given size. */
    private static final class Sized extends ExpiringEntry<Object> {
        private final long size;

        Sized(long size) {
            this.size = size;
        }

        @Override
        public boolean hasContent() {
            return true;
        }

        @Override
        public long contentSize(boolean deep) {
            return size;
        }
    }

    @Test
    void theReportAddsTheEntriesSizes() {
        Registry<Key, Sized> registry = new Registry<>(Key.class, Sized.class);
        registry.getMap(Key.class, Sized.class).put(new Key(), new Sized(300));
        registry.getMap(Key.class, Sized.class).put(new Key(), new Sized(200));
        AtomicLong marked = new AtomicLong();
        AtomicLong unmarked = new AtomicLong();
        registry.report(true, marked, unmarked);
        assertEquals(0, marked.get());
        assertEquals(500, unmarked.get(), "bytes, not the number of entries");
    }
}
