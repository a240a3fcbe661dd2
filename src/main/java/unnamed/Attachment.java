package unnamed;

/**
 * Something attached to a set of scan parameters by the job that uses them.
 */
public class Attachment {
}
