package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StreamTokenizer;

/**
 * Закрываемый токенизатор. Отличается от обычного {@link StreamTokenizer} наличием
 * метода {@link CloseableTokenizer#close()}.
 */
public class CloseableTokenizer extends StreamTokenizer {

  /**
   * Создание нового токенизатора.
   * 
   * @param reader читатель потока. 
   */
  public CloseableTokenizer(Reader reader) {
    super(reader);
    this.reader = reader;
  }
  
  /**
   * Этот токенизатор можно создать только по <code>Reader</code>-у.
   * 
   * @param stream никогда не создаётся из объекта <code>InputStream</code>
   */
  @Deprecated
  public CloseableTokenizer(InputStream stream) {
    super(stream);
    throw new UnsupportedOperationException();
  }
  /**
   * Закрывает токенизатор. При попытке повторного закрытия ничего не происходит,
   * метод всегда возвращает <code>true</code>. В случае ошибки методо возвращает 
   * <code>false</code>.
   * 
   * @return <code>true</code> если всё в порядке, <code>false</code> в случае ошибки. 
   */
  public boolean close() {
    boolean result = true;
    try {
      if (reader != null) {
        reader.close();
        reader = null;
      }
    } 
    catch(IOException e) {
      result = false;
      Log.logger.debug(Log.describe(e));
    }
    return result;
  }
  
  private Reader reader;
}
