/*
 * Imports a named file into a session as one blocking call. It resolves and checks the source
 * path, syncs shared session state for an optional validation entry, starts an asynchronous import
 * and shows a modal progress dialog until the import future completes. When the status string in
 * the result starts with strings[0], the output goes into a child session, metadata is attached to
 * the entry and a GROUP_SHARED event is broadcast. Otherwise, and also in test mode, a notice
 * shows the status. Messages and property keys come from the strings table that is built when the
 * class loads.
 */
package unnamed;

import annotations.Nullable;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.function.BiConsumer;

import org.apache.commons.io.FilenameUtils;

public class FileImporter {
   /**
    * Filled once by the static initializer with 27 entries, block 0's chunks first and then block
    * 1's.
    */
   private static final String[] strings;

   static {
      // strings are stored XOR-encoded in two packed blocks of length-prefixed chunks
      String[] decoded = new String[27];
      int count = 0;
      String[] packedBlocks = {"\000,G\037b!\032\014\000\021e.B\026i>\026`9K\011'\021q1E\034(:\025\007\001\034b)T\027-\004=\026p91\007\021a|N\0379<\013p9CR/:\025a|N\001i=\026p|K\033'8\034`|S\035i2Yw4F\000,7Ya2S\0000-\020\030j2H\006i>\030o9\007\023i'\034i,H\000(!\000$:H\036-6\013$:H\000i'\021a|N\0379<\013p\006 \015e(R\001\006s\037v3JRH\007\021a|N\0379<\013p9CR:6\012w5H\034i$\030w|I\035=s\037k)I\026rs\015l9\007\024 ?\034$/S\0230 Ym2\007\006!6Yg4H\001,=Yw9T\001 <\027\006 \015e(R\001\0045\020h9\006\032\024t3U\006\007 \034w/N\035'", "~p\020W1bDYz@\006^p\020W1b\006\027{\022W.6\014Dh\002K dDGi\011W-\011~p\020W1bHS=\012Du\001J&r}Vi\010\004\0273N\026\002\015=\021tr\025T'6CXi@Q.fBEi@\007Tr\015U&xY#cu\005\030%\u007fAR=\024Wc\u007f@Gr\022LcuLYs\017LctH\027o\005Y',\015\011\027t\015H,dYD=\010dx\023K*yC\027"};
      int[] firstLengths = {7, 10};
      int[] keys = {96, 4};
      for (int block = 0; block < packedBlocks.length; block++) {
         String packed = packedBlocks[block];
         // The first chunk length comes from firstLengths. Each later chunk is preceded by one
         // char whose code is that chunk's length, and the loop reads and skips it after the
         // previous chunk.
         int chunkLength = firstLengths[block];
         int position = 0;
         while (true) {
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
               int mask;
               switch (index % 7) {
                  case 0:
                     mask = 51;
                     break;
                  case 1:
                     mask = 25;
                     break;
                  case 2:
                     mask = 100;
                     break;
                  case 3:
                     mask = 60;
                     break;
                  case 4:
                     mask = 71;
                     break;
                  case 5:
                     mask = 18;
                     break;
                  default:
                     mask = 41;
                     break;
               }

               // The key is the block key combined with a mask chosen by position modulo 7; for
               // example, index 8 of a chunk in block 1 uses mask 25, and 4 ^ 25 = 29.
               chars[index] = (char)(chars[index] ^ (keys[block] ^ mask));
            }

            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= packed.length()) {
               break;
            }

            chunkLength = packed.charAt(position);
            position++;
         }
      }

      strings = decoded;
   }

   private FileImporter() {
   }

   public static String importFile(
      Window parent, Session session, Application appContext, EventBus eventBus) {
      Path inputPath = appContext.getInputPath();
      String result = appContext.getFormatName();
      String filePath = session.getProperty(SessionKeys.FILE_PATH);
      String fileName = "";
      // A non-empty FILE_PATH replaces the directory with its parent and the name with its base
      // name without extension, so a path ending in model.step gives the name model.
      if (filePath != null && !filePath.equals("")) {
         inputPath = Paths.get(filePath).getParent();
         fileName = FilenameUtils.getBaseName(filePath);
      }

      return importFileWithOptions(
         parent, session, appContext, eventBus, fileName, inputPath, result, "", "", null, false, null
      );
   }

   public static String importFileWithOptions(
      Window parent,
      Session session,
      Application appContext,
      EventBus eventBus,
      String fileName,
      Path inputPath,
      String formatName,
      String tempDir,
      String outputName,
      @Nullable ValidationRecord entry,
      boolean skipConfirmationDialog,
      String importOptions
   ) {
      boolean flag = RuntimeFlags.isTestMode();
      SiteCoordinateSystem converter = session.getConverter();
      FileRecord record = session.getRecord();
      // The trimmed name, made safe by the file namer, is resolved inside inputPath; an invalid
      // result returns an empty string.
      File sourceFile = inputPath.resolve(FileNames.FILE_NAMER.toSafeName(fileName.trim(), true)).toFile();
      if (!FileChecker.isValid(sourceFile)) {
         Log.LOGGER.error(strings[24] + sourceFile);
         return "";
      } else {
         // Wall-clock time given to the import and to the session import as their timestamp;
         // millisBefore only feeds the timing log.
         long currentTimeMillis = new Date().getTime();
         long millisBefore = Log.currentMillis();
         Log.LOGGER.info(strings[26] + session.getName() + strings[25] + fileName + strings[16] + inputPath + "");
         String message = strings[14] + fileName + strings[8] + inputPath + strings[20];
         // Built once with the first caller's parent window; later calls only replace its message.
         if (progressDialog == null) {
            progressDialog = new ProgressDialog(parent, Dialog.ModalityType.APPLICATION_MODAL, message, true, true, "");
         }

         progressDialog.setMessage(message);
         BiConsumer<Float, String> progressBiCallBack = (progress, status) -> {
            progressDialog.setProgress(progress);
            progressDialog.setStatus(status);
         };
         CompletableFuture<PropertyMap> importFuture;
         // An IOException here becomes an already completed future holding an error map, so the
         // code below handles it like any finished import.
         try {
            syncSharedState(session, fileName, entry, skipConfirmationDialog, converter, record);
            Path tempDirectory = Files.createTempDirectory(strings[15]);
            importFuture = Helpers.startImport(
               sourceFile,
               fileName,
               tempDirectory.toFile(),
               record,
               formatName,
               currentTimeMillis,
               appContext,
               BuildInfo.getVersionInfo(),
               BuildInfo.getBuildTime(),
               tempDir,
               outputName,
               progressBiCallBack,
               importOptions
            );
         } catch (IOException e) {
            String errorMessage = strings[6];
            PropertyMap errorInfo = new PropertyMap();
            errorInfo.put(strings[10], errorMessage);
            importFuture = CompletableFuture.completedFuture(errorInfo);
            Log.LOGGER.error(errorMessage);
         }

         // An import that has already finished skips the dialog; otherwise the modal show() is
         // expected to return only once the future has hidden it, which the assert checks.
         if (!importFuture.isDone()) {
            importFuture.thenRun(progressDialog::hide);
            progressDialog.show();
         }

         assert importFuture.isDone();

         PropertyMap importResultProperties = null;
         String importError = "";

         try {
            // A missing status key gives an empty string and an execution failure gives its
            // description, so neither takes the success branch; an interrupt restores the flag and
            // returns null.
            importResultProperties = importFuture.get();
            importError = importResultProperties.getString(strings[7], "");
         } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
         } catch (ExecutionException e) {
            importError = Log.describe(e);
         }

         // strings[0] is seven characters long, since block 0's first chunk length is 7, so
         // substring(7) below strips exactly this prefix.
         if (importError.startsWith(strings[0])) {
            Log.logTiming(strings[18] + fileName + "", millisBefore);
            if (entry != null) {
               String formattedOutput = importError.substring(7);
               ResultStatus modelRef = entry.getResult();
               ProjectItemWriter nodeExporter = entry.getNode() != null ? entry.getNode().getExporter() : null;
               Session exportSession = null;
               // An entry without a result reads the exporter's Subscriptions session, and one
               // with a result reads its ValidationProcess session.
               if (nodeExporter != null && modelRef == null) {
                  exportSession = nodeExporter.getSession(NodeKind.Subscriptions);
               } else if (nodeExporter != null) {
                  exportSession = nodeExporter.getSession(NodeKind.ValidationProcess);
               }

               Session importedSession = Session.child(exportSession, formattedOutput);
               // If no child session matches the output, the import goes into the active session
               // instead.
               if (importedSession == null) {
                  Log.LOGGER.warn(strings[9]);
                  importedSession = session;
               }

               Session copySourceSession = importedSession;
               String importMode = !importOptions.contains(strings[3]) ? strings[17] : null;
               copySourceSession.importFile(importMode, formattedOutput, formatName, outputName, tempDir, currentTimeMillis);
               if (flag) {
                  Log.LOGGER.warn(strings[5]);
               }
            } else {
               Log.LOGGER.warn(strings[5]);
            }

            // Count and timestamp are cast from long to int, which keeps only the low 32 bits, so
            // values past Integer.MAX_VALUE wrap.
            if (entry != null && ProjectItemWriter.canExport(session)) {
               EntryMeta entryMeta = new EntryMeta(entry.getName());
               entryMeta.title = strings[1];
               long cc = session.getCount();
               entryMeta.columns = (int) cc;
               entryMeta.fillFrom(session);
               entryMeta.rows = (int) session.getTimestamp();
               entryMeta.visible = false;
               entryMeta.hidden = false;
               entryMeta.data = (byte[]) importResultProperties.get(strings[2]);
               entryMeta.comment = importResultProperties.getString(strings[23], "");
               entryMeta.note = importResultProperties.getString(strings[4], "");
               entry.attachMeta(entryMeta);
            }

            PropertyMap eventData = new PropertyMap();
            eventData.put(strings[13], session);
            eventData.put(strings[11], sourceFile);
            // Sent through the global dispatcher, not the eventBus parameter, with the session and
            // the source file as payload.
            EventBus.getDispatcher().dispatch(ActionKind.GROUP_SHARED, eventData);
            // Outside test mode a success returns here; in test mode it falls through and also
            // shows the notice.
            if (!flag) {
               return importError;
            }
         }

         ProgressReporter notice = ElementFactory.createElement("", strings[12], 0.0F);
         notice.setDetails(strings[22] + fileName + strings[21] + importError);
         notice.showProgress();
         return importError;
      }
   }

   /**
    * Acts only for an entry that has a result or when confirmation is skipped; for example, a
    * skipped dialog with no result searches the Subscriptions session for the child at the entry's
    * path.
    */
   protected static void syncSharedState(
      Session session, String faeFileName, ValidationRecord entry, boolean skipConfirmationDialog, SiteCoordinateSystem converter, FileRecord recordFromSession
   ) {
      if (entry != null && (entry.getResult() != null || skipConfirmationDialog)) {
         ResultStatus entryResultStatus = entry.getResult();
         ProjectItemWriter fileRecExporter = entry.getNode() != null ? entry.getNode().getExporter() : null;
         NodeKind validationProcess = NodeKind.ValidationProcess;
         NodeKind subscriptions = NodeKind.Subscriptions;
         NodeKind entryNodeKind = entryResultStatus == null ? subscriptions : validationProcess;
         Session archiveSession = fileRecExporter != null ? fileRecExporter.getSession(entryNodeKind) : null;
         Session matchingSession = Session.child(archiveSession, entry.getPathString());
         copySharedState(session, faeFileName, entry, converter, recordFromSession, matchingSession);
      }
   }

   /**
    * For a matching session that is not a ValidationProcess, its record is linked under the
    * ValidationProcess record of the converter's exporter. If its name differs from the file name,
    * a new record named after the file is built first, with the entry path and the active
    * settings. It is linked under the active record, and outside test mode the method stops there.
    */
   protected static void copySharedState(
      Session activeSession, String faeFileName, ValidationRecord entry, SiteCoordinateSystem converter, FileRecord recordFromSession, Session matchingSession
   ) {
      boolean flag = RuntimeFlags.isTestMode();
      NodeKind validationProcessKind = NodeKind.ValidationProcess;
      if (matchingSession != null) {
         if (matchingSession.getKind() != validationProcessKind) {
            NodeBuilder nodeBuilder = recordFromSession.getEvents();
            ProjectItemWriter coordinateConverter3 = converter.getExporter();
            Session sessionWithSharedTree = coordinateConverter3.getSession(validationProcessKind);
            if (!matchingSession.getName().equals(faeFileName)) {
               FileRecord createdNode = nodeBuilder.build(faeFileName, 0, sessionWithSharedTree != null ? sessionWithSharedTree.getTimestamp() : 0L, null);
               Session sessionWithTargetName = createdNode.getSession();
               sessionWithTargetName.setProperty(strings[19], entry.getPathString(), true);
               sessionWithTargetName.getSettings().addAll(activeSession.getSettings());
               nodeBuilder.link(activeSession.getRecord(), createdNode, true);
               if (!flag) {
                  return;
               }
            }

            nodeBuilder.link(matchingSession.getRecord(), sessionWithSharedTree.getRecord(), true);
         }
      }
   }

   /**
    * One dialog shared by every import, created on first use.
    */
   private static ProgressDialog progressDialog = null;
}
