/*
 * Declares the checks a caller makes before reading, writing or deleting for a given user account,
 * including date-based checks and expiry.
 */
package unnamed;

import java.util.Date;

public interface AccessPolicy {
    boolean isReadable();
    
    boolean isWritable();
    
    boolean canRead(final UserAccount p0);
    
    boolean canReadSince(final UserAccount p0, final Date p1);
    
    boolean canWriteSince(final UserAccount p0, final Date p1);
    
    boolean canWrite(final UserAccount p0);
    
    boolean canDelete(final UserAccount p0);
    
    boolean isExpired(final Date p0);
}
