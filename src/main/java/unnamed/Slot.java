package unnamed;

/**
 * Перечисление слотов.
 */
public enum Slot {

  U, V, W, T;

  private static final Slot[] ALL = new Slot[] {U, V, W, T};

  /** A new array of all slots, in their order. */
  public static Slot[] defaultSlots() {
    return ALL.clone();
  }

  /**
   * Получить слот по индексу.
   * 
   * @param index индекс
   * @return слот. 
   */
  public static Slot fromIndex(int index) {
    return Slot.values()[index];
  }
}
