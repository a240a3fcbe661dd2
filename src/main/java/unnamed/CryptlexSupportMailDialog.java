package unnamed;

import javax.swing.JDialog;

/**
 * The support request dialog of the Cryptlex licence mode. Where the licence server names no page
 * for the request, only the mail to support is offered.
 */
public class CryptlexSupportMailDialog extends SupportMailDialog {

    private static final long serialVersionUID = 1L;

    public CryptlexSupportMailDialog(JDialog parentDlg, boolean isActive, String freeScreenSpace, String body2,
            LicenseFacade licenseFacade) {
        super(parentDlg, isActive, freeScreenSpace, body2, licenseFacade);
    }

    @Override
    protected void initMailOptions(boolean isActive, LicenseFacade licenseFacade) {
        if (licenseFacade.getLicenseUrl(isActive) == null) {
            return;
        }
        super.initMailOptions(isActive, licenseFacade);
    }
}
