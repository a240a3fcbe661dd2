package unnamed;

public class FileUtils2 {

    private static int state;

    public static int flowState() {
        return state;
    }
}
