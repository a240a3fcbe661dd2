package unnamed;

/**
 * A static flag of the session, 0 in a normal run.
 */
public class ProjectSession {

    private static int flag = 0;

    public static int getFlag() {
        return flag;
    }
}
