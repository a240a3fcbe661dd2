/*
 * Mutable pair of a boolean flag, false at first, and an untyped value, null unless given to the
 * constructor.
 */
package unnamed;

public class FlaggedValueHolder {
   private boolean flag = false;
   private Object value = null;

   public FlaggedValueHolder() {
   }

   public FlaggedValueHolder(Object object) {
      this.value = object;
   }

   public boolean isFlag() {
      return this.flag;
   }

   public void setFlag(boolean flag) {
      this.flag = flag;
   }

   public Object getValue() {
      return this.value;
   }

   public void setValue(Object value) {
      this.value = value;
   }
}
