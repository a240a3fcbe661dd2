package unnamed;

/** Something that can be locked against changes (while it is edited elsewhere). */
public interface EditStateHolder {

    void setLocked(boolean locked);

    boolean isLocked();
}
