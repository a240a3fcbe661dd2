/*
 * A Validator whose accepts returns false for every input list.
 */
package unnamed;

import java.util.List;

class RejectingValidator implements Validator {

  @Override
  public boolean accepts(List<String> bits) {
    return false;
  }

}
