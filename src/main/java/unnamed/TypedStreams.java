/*
 * Stream helpers that keep only the elements of a given class, cast to it; null elements are
 * dropped because isInstance rejects null.
 */
package unnamed;

import java.util.function.Predicate;
import java.util.stream.Stream;

public class TypedStreams {

    public static <RESULT extends INPUT, INPUT> Stream<RESULT> filterInstances(Stream<INPUT> stream, Class<RESULT> outClass) {
        return stream.filter(instanceTest(outClass)).map(outClass::cast);
    }

    public static <RESULT extends INPUT, INPUT> Predicate<INPUT> instanceTest(Class<RESULT> outClass) {
        return outClass::isInstance;
    }
}
