package unnamed;

import annotations.Nullable;

public interface LoggingTarget extends JobHandle {
    @Override
    void log(@Nullable String line);
}
