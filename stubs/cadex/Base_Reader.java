// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A reader of a CAD format.
// The stand-in reads no format: as a reader does with a file it cannot take, it reports that it
// could not read the file, and has no model to transfer.
package cadex;

import java.io.File;

public abstract class Base_Reader {
    private Base_ProgressStatus progress;

    public void SetProgressStatus(Base_ProgressStatus progress) {
        this.progress = progress;
    }

    public boolean ReadFile(Base_UTF16String fileName) {
        System.err.println(getClass().getSimpleName() + ": cannot read " + new File(fileName.toString()).getName()
                + " (the CAD Exchanger SDK is not installed)");
        if (progress != null) {
            progress.Complete();
        }
        return false;
    }

    public boolean Transfer(ModelData_Model model) {
        return false;
    }
}
