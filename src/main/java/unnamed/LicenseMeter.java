package unnamed;

/**
 * A metered feature of a licence: how many uses the licence allows and how many are taken.
 */
public class LicenseMeter {

    private final String name;
    private final long allowedUses;
    private final long totalUses;

    public LicenseMeter(String name, long allowedUses, long totalUses) {
        this.name = name;
        this.allowedUses = allowedUses;
        this.totalUses = totalUses;
    }

    public String getName() {
        return name;
    }

    public long getAllowedUses() {
        return allowedUses;
    }

    public long getTotalUses() {
        return totalUses;
    }
}
