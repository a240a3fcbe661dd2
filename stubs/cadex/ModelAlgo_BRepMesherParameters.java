// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. How finely the mesher divides curved
// surfaces and edges: the segments of a full turn.
package cadex;

public class ModelAlgo_BRepMesherParameters {

    public enum Granularity {
        Coarse(8), Medium(16), Fine(32);

        final int segmentsPerTurn;

        Granularity(int segmentsPerTurn) {
            this.segmentsPerTurn = segmentsPerTurn;
        }
    }

    private final Granularity granularity;

    public ModelAlgo_BRepMesherParameters(Granularity granularity) {
        this.granularity = granularity;
    }

    public Granularity GetGranularity() {
        return granularity;
    }
}
