package unnamed;

/**
 * A user of shared projects, known by the name the system gives him.
 */
public class UserAccount {

    private final String name;

    public UserAccount(String name) {
        this.name = name == null ? "" : name;
    }

    /** The user running the program. */
    public static UserAccount current() {
        return new UserAccount(Application.getInstance().getUser().getName());
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserAccount && name.equalsIgnoreCase(((UserAccount) o).name);
    }

    @Override
    public int hashCode() {
        return name.toLowerCase().hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
