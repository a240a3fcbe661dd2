package unnamed;

/** The kinds of the cards of the element factory: a progress, a message, a message with an action button. */
public enum MessageType {
    PROGRESS,
    MESSAGE,
    /**
     * A message card that also carries a button.
     */
    MESSAGEWITHACTION
}
