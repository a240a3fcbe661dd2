package unnamed;

public class Marker {
}
