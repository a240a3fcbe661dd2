package unnamed;

/**
 * Where a project path panel's folder lies: under the application's folder, under the project's, or
 * anywhere the user chose.
 */
public enum PathType {
    APPLICATION,
    PROJECT,
    CUSTOM
}
