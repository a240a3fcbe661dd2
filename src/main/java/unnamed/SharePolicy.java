package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Who may do what with a shared package, from its metadata (see FileExporter): its author reads,
 * changes and deletes it; the others read it where it is shared with all. A package shared until a
 * date ("Expires:" in its metadata, milliseconds) is expired after it.
 */
public class SharePolicy implements AccessPolicy {

    private final UserAccount owner;
    private final boolean sharedWithAll;
    private final Date modified;
    private final Date expires;

    public SharePolicy(UserAccount owner, boolean sharedWithAll, Date modified, Date expires) {
        this.owner = owner;
        this.sharedWithAll = sharedWithAll;
        this.modified = modified;
        this.expires = expires;
    }

    /** The policy of the package file, read from its metadata; null where the file is no package. */
    public static SharePolicy of(File packageFile) {
        String metadata;
        try (ZipFile zip = new ZipFile(packageFile)) {
            ZipEntry entry = zip.getEntry(Verifier.METADATA_ENTRY);
            if (entry == null) {
                return null;
            }
            metadata = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.logger.warn("Cannot read the package " + packageFile + ": " + e.getMessage());
            return null;
        }
        String author = "";
        boolean shared = false;
        Date modified = new Date(packageFile.lastModified());
        Date expires = null;
        for (String line : metadata.split("\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();
            if (key.equals("Author")) {
                int space = value.indexOf(" (");
                author = space >= 0 ? value.substring(0, space) : value;
            } else if (key.equals("Shared")) {
                shared = Boolean.parseBoolean(value);
            } else if (key.equals("Modified") || key.equals("Expires")) {
                try {
                    Date date = new Date(Long.parseLong(value));
                    if (key.equals("Modified")) {
                        modified = date;
                    } else {
                        expires = date;
                    }
                } catch (NumberFormatException e) {
                    Log.logger.debug("No date in the package's line " + line);
                }
            }
        }
        return new SharePolicy(new UserAccount(author), shared, modified, expires);
    }

    public UserAccount getOwner() {
        return owner;
    }

    @Override
    public boolean isReadable() {
        return sharedWithAll || !owner.getName().isEmpty();
    }

    @Override
    public boolean isWritable() {
        return !owner.getName().isEmpty();
    }

    @Override
    public boolean canRead(UserAccount user) {
        return sharedWithAll || owner.equals(user);
    }

    /** Whether the user may read the package and it changed after the date. */
    @Override
    public boolean canReadSince(UserAccount user, Date date) {
        return canRead(user) && (date == null || modified.after(date));
    }

    @Override
    public boolean canWriteSince(UserAccount user, Date date) {
        return canWrite(user) && (date == null || modified.after(date));
    }

    @Override
    public boolean canWrite(UserAccount user) {
        return owner.equals(user);
    }

    @Override
    public boolean canDelete(UserAccount user) {
        return owner.equals(user);
    }

    @Override
    public boolean isExpired(Date date) {
        return expires != null && date != null && date.after(expires);
    }
}
