// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. The kinds of shapes of a boundary
// representation.
package cadex;

public enum ModelData_ShapeType {
    ModelData_ST_Body,
    ModelData_ST_Face,
    ModelData_ST_Wire,
    ModelData_ST_Edge
}
