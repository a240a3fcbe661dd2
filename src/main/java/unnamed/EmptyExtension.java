/*
 * FileExtension variant whose dotted form is empty, used for NONE.
 */
package unnamed;

class EmptyExtension extends FileExtension {
    EmptyExtension(String name) {
        super(name);
    }

    @Override
    public String getDotExtension() {
        return "";
    }
}
