package app.text;

/** What asks for a tile to be rendered (a view of the panorama). */
public interface TileRequester {
}
