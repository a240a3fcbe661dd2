package unnamed;

public interface ItemFilter {
    boolean matches(Item5 item);
}
