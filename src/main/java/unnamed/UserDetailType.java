package unnamed;

/**
 * The licensee details a licence carries.
 */
public enum UserDetailType {
    /**
     * The details in declaration order; values() and ordinal() follow it.
     */
    USER_NAME,
    USER_MAIL,
    USER_COMPANY
}
