// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. The reader of IFC files (see Base_Reader).
package cadex;

public class IFC_Reader extends Base_Reader {
}
