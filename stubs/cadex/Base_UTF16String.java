// Stand-in for the CAD Exchanger SDK (cadex), a CAD system that no registry serves. A text of the SDK.
package cadex;

public class Base_UTF16String {
    private final String text;

    public Base_UTF16String(String text) {
        this.text = text == null ? "" : text;
    }

    public Base_UTF16String(Base_UTF16String other) {
        this(other == null ? "" : other.text);
    }

    public boolean IsEmpty() {
        return text.isEmpty();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Base_UTF16String && ((Base_UTF16String) other).text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
