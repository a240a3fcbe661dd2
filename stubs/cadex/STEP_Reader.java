// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. The reader of STEP files (see Base_Reader).
package cadex;

public class STEP_Reader extends Base_Reader {
}
