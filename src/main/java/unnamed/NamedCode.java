/*
 * Immutable pairing of an integer code with its text label.
 */
package unnamed;

class NamedCode {

    final String label;
    final int code;

    public NamedCode(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
