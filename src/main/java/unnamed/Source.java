/*
 * Contract for an object that is advanced with a reference and a time, reports when it is
 * finished, and accepts Tag values.
 */
package unnamed;

public interface Source {

  boolean advance(long ref, long time);

  boolean isFinished();

  void accept(Tag tag);
}
