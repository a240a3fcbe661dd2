/*
 * Acts as an event-bus host that starts the JavaFX runtime on demand and otherwise answers the
 * host's callbacks with fixed results. Most listener, message and window callbacks do nothing,
 * confirmation-style queries return true, and frame, dialog, option and controller getters return
 * null, so callers must accept null from them. Real work goes through initJavaFx, which shares the
 * static fxInitialized flag with isFxInitialized, and through the PathRemover and PathValidator
 * helpers for paths. Title and subtitle strings come from a two-entry table that the static block
 * fills when the class loads. getInstance returns the current bus only when it is this type.
 */
package unnamed;

import annotations.UsedReflectively;

import java.awt.Window;
import java.nio.file.Path;
import java.util.Map;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFrame;

public class FxUiHost extends EventBus
{
   /**
    * Nothing in this class assigns this, so isRunning returns false unless a subclass sets it.
    */
   protected boolean  running;
   /**
    * Shared by every instance. It becomes true on the first initJavaFx call so that the toolkit is
    * started only once.
    */
   public static boolean fxInitialized;

   /**
    * Starts JavaFX if needed and reports success without checking whether startup worked.
    */
   @Override
   public boolean ensureFxStarted()
   {
      initJavaFx();
      return true;
   }

   public static void initJavaFx()
   {
      // A second call returns here, so the JFXPanel below is created at most once.
      if(fxInitialized)
      {
         return;
      }
      fxInitialized = true;
      // Creating a JFXPanel starts the JavaFX toolkit as a side effect. The panel itself is not
      // kept.
      new JFXPanel();
      // Keeps the JavaFX runtime alive after its last window closes, so later FX windows can still
      // open.
      Platform.setImplicitExit(false);
   }

   @Override
   public void addListener(final HostListener listener)
   {
   }

   @Override
   public void onChanged(final Object changedObject)
   {
   }

   @Override
   public void onRemoved(final Object removedObject)
   {
   }

   /**
    * Delegates to PathRemover without checking the path first.
    */
   @Override
   public void removePath(final Path file)
   {
      PathRemover.remove(file);
   }

   @Override
   public boolean isFxInitialized()
   {
      return fxInitialized;
   }

   /**
    * Index 1 of the decoded table. getSubtitle uses index 0.
    */
   @Override
   public String getTitle()
   {
      return strings[1];
   }

   @Override
   public boolean isPersistent()
   {
      return false;
   }

   @Override
   public boolean isRunning()
   {
      return running;
   }

   @Override
   public void showMessage(final Messages title, final Messages message, final ValueKind messageType, final Icon icon)
   {
   }

   @Override
   public void setOptions(final AudioDevice options)
   {
   }

   /**
    * Always approves, whatever the message or type, so any flow gated on confirmation continues.
    */
   @Override
   public boolean canProceed(final Messages title, final Messages message, final ValueKind messageType)
   {
      return true;
   }

   @Override
   public void applyValue(final ActionKind key, final Object value)
   {
   }

   /**
    * Returns Boolean true as an Object, whatever the key or value.
    */
   @Override
   public Object acceptValue(final ActionKind key, final Object value)
   {
      return true;
   }

   @Override
   public boolean isEnabledFor(final ProjectFile target)
   {
      return true;
   }

   /**
    * Returns null. Callers that need a parent window must handle having none.
    */
   @Override
   public JFrame getFrame()
   {
      return null;
   }

   @Override
   @Deprecated
   public void onRefresh()
   {
   }

   @Override
   @Deprecated
   public JDialog getDialog()
   {
      return null;
   }

   @Override
   public AudioDevice getOptions()
   {
      return null;
   }

   @Override
   public Quality getPriority()
   {
      return Quality.MEDIUM;
   }

   @Override
   public void onWindowEvent(final Window target, final Messages title, final Messages text, final String details)
   {
   }

   /**
    * The answer comes entirely from PathValidator.
    */
   @Override
   public boolean isValidPath(final Path target)
   {
      return PathValidator.isValid(target);
   }

   @Override
   @Deprecated
   public void onShutdown()
   {
   }

   @Override
   public boolean isCancelled()
   {
      return false;
   }

   @Override
   public void onClose()
   {
   }

   /**
    * Reports SUCCESS without using the type, target or parameters.
    */
   @Override
   public ParseResult execute(final Application type, final BaseFolder target, final Map<String, String> parameterMap)
   {
      return ParseResult.SUCCESS;
   }

   @Override
   public BaseFolder resolveContext(final Map<String, String> requestMap, final Application appContext, final DocumentMarker doc)
   {
      return null;
   }

   @Override
   public ElementFactory getController()
   {
      return null;
   }

   /**
    * Filled by the static block below with exactly two entries.
    */
   private static final String strings[];

   static
   {
      final String[] table = new String[2];
      int count = 0;
      final String packed = "\035g_g$\016I\"uLtB?\007#c[`\0035\014\016\004eHhB\001\006%mKc\0145\001";
      final int packedLength = packed.length();
      // Only the first chunk has its length written here. Each later length is the character that
      // directly follows the previous chunk.
      int chunkLength = 21;
      int offset = -1;
      while(true)
      {
         // Steps past the length character read at the end of the previous pass. On the first pass
         // it moves from -1 to 0.
         offset++;
         final char[] chunk = packed.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;
         do
         {
            final int key;
            switch(index % 7)
            {
               case 0:
                  key = 52;
                  break;
               case 1:
                  key = 101;
                  break;
               case 2:
                  key = 74;
                  break;
               case 3:
                  key = 101;
                  break;
               case 4:
                  key = 1;
                  break;
               case 5:
                  key = 53;
                  break;
               default:
                  key = 10;
                  break;
            }
            // Same repeating seven-step mask scheme as the other tables, here XORed with 99
            // instead of a fixed base of 49.
            chunk[index] = (char)(chunk[index] ^ (99 ^ key));
            index++;
         }
         while(index < chunk.length);
         table[count++] = new String(chunk).intern();
         // The loop stops once the offset reaches the end of the packed string, so the table must
         // have room for every chunk it holds.
         if((offset += chunkLength) >= packedLength)
         {
            break;
         }
         chunkLength = packed.charAt(offset);
      }
      strings = table;
      // Resets the flag explicitly once the table is ready, so JavaFX counts as not started until
      // initJavaFx runs.
      fxInitialized = false;
   }

   @Override
   public boolean isAttachable(final Session session)
   {
      return true;
   }

   @Override
   public void attach(final Session session, final String name)
   {
   }

   @Override
   public ButtonFactory createComponent(final Session session, final String name)
   {
      return null;
   }

   /**
    * Creation happens through reflection, so the public no-argument constructor has to stay.
    */
   @UsedReflectively
   public FxUiHost()
   {

   }

   /**
    * Returns the current global bus only when it is an FxUiHost, and null for any other bus or for
    * none.
    */
   public static FxUiHost getInstance()
   {
      final EventBus ref = EventBus.getCurrent();
      if(ref instanceof FxUiHost)
      {
         return (FxUiHost)ref;
      }
      return null;
   }

   @Override
   public JFrame getMainFrame()
   {
      return null;
   }

   @Override
   public void onReset()
   {
   }

   @Override
   public String getSubtitle()
   {
      return strings[0];
   }

   /**
    * Stops the JavaFX runtime. fxInitialized is left unchanged here.
    */
   public static void exitFx()
   {
      Platform.exit();
   }

   /**
    * Rejects every drop, whatever the entry or folder.
    */
   @Override
   public boolean isDropAllowed(final EntryMeta target, final BaseFolder appContext)
   {
      return false;
   }

   @Override
   public ItemBuilder getHelpSource()
   {
      return null;
   }

}
