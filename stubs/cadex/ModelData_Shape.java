// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A shape of a boundary representation and
// the shapes it is made of (a body of faces, a face of wires, a wire of edges).
package cadex;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelData_Shape {
    private final List<ModelData_Shape> children = new ArrayList<>();

    public abstract ModelData_ShapeType Type();

    protected void Append(ModelData_Shape child) {
        children.add(child);
    }

    /** Walks the shapes a shape is made of: its direct ones, or all of a kind below it (each once). */
    public static class Iterator {
        private final List<ModelData_Shape> shapes = new ArrayList<>();
        private int next;

        public Iterator(ModelData_Shape shape) {
            shapes.addAll(shape.children);
        }

        public Iterator(ModelData_Shape shape, ModelData_ShapeType type) {
            collect(shape, type);
        }

        private void collect(ModelData_Shape shape, ModelData_ShapeType type) {
            for (ModelData_Shape child : shape.children) {
                if (child.Type() == type) {
                    if (shapes.stream().noneMatch(s -> s == child)) {
                        shapes.add(child);
                    }
                } else {
                    collect(child, type);
                }
            }
        }

        public boolean HasNext() {
            return next < shapes.size();
        }

        public ModelData_Shape Next() {
            return shapes.get(next++);
        }
    }
}
