package unnamed;

/**
 * Joins the controls of a panel to the settings they edit: one step shows the settings in the controls,
 * the other writes what the controls hold back to the settings.
 */
public class Binding {
    private final Runnable show;
    private final Runnable write;

    public Binding(Runnable show, Runnable write) {
        this.show = show;
        this.write = write;
    }

    /** Shows the settings in the controls. */
    public void a() {
        show.run();
    }

    /** Writes the controls' values to the settings. */
    public void b() {
        write.run();
    }
}
