/*
 * Narrows ProgressReporter by redeclaring log to accept a nullable line.
 */
package unnamed;

import annotations.Nullable;

public interface LoggingTarget extends ProgressReporter {
    @Override
    void log(@Nullable String line);
}
