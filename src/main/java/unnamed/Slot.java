package unnamed;

/**
 * Перечисление слотов.
 */
public enum Slot {

  U, V, W, T;

  private static final Slot[] ALL = new Slot[] {U, V, W, T};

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
