/*
 * Builds an export of a Blueprint into a working directory named after the source file. It checks
 * the result against a text header and moves the exported file next to the source file. execute()
 * first builds the metadata header when includeMetadata is set. It then runs prepareFile() on the
 * common pool and blocks for its boolean result. prepareFile() either serializes the source or
 * writes caller-supplied bytes, then hands off to saveAndVerify(). saveAndVerify() writes
 * component files and resources, runs Verifier against the metadata, deletes the working directory
 * and moves the result. The labels used in log messages and header entries come from a strings
 * table decoded once in the static initializer.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import org.jogamp.java3d.Transform3D;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import org.apache.commons.io.FilenameUtils;

/**
 * Holds one export's inputs as public mutable fields, so a caller can fill them directly instead
 * of using the long constructors. Each instance is meant for one execute() call, because
 * prepareFile() overwrites sourceFile, data and progressCallback.
 */
public class FileExporter {
   public Application profile;
   @NotNull
   public File sourceFile;
   @Nullable
   public File targetDir;
   /**
    * Must be non-null when includeMetadata is true, since buildHeader() reads its id, name and
    * dates before prepareFile() checks it for null.
    */
   public Blueprint source;
   public SiteCoordinateSystem settings;
   @Deprecated
   public BiConsumer<Float, String> progressCallback;
   public boolean compressed;
   @Nullable
   public String comment;
   public String label;
   public String clientId = FileImportFlags.getPrefixKey();
   public String title;
   public Date createdDate;
   public String author;
   public boolean verified;
   private boolean done;
   @Nullable
   public Transform3D signature;
   private String metadata;
   /**
    * Off by default, which leaves metadata empty and the header step skipped entirely.
    */
   public boolean includeMetadata;
   public boolean strict = false;
   @NotNull
   public ProgressReporter logger;
   /**
    * When a constructor or setData() fills this in, prepareFile() writes these bytes as they are
    * instead of serializing source; otherwise it holds the serialized result afterwards.
    */
   private byte[] data;
   public boolean enabled = true;
   private static final String[] strings;


   public byte[] getData() {
      return this.data;
   }

   public void setData(byte[] data) {
      this.data = data;
   }

   public FileExporter() {
      // Every other constructor calls this one first, so logger is never left null by
      // construction.
      this.logger = ElementFactory.createElement(strings[10], strings[26], -1.0F);
      this.enabled = true;
   }

   public FileExporter(Blueprint source, Application profile, File sourceFile, File targetDir, SiteCoordinateSystem settings, BiConsumer<Float, String> progressCallback, boolean compressed, String comment, String clientId, String label, String title, Date createdDate, String author, boolean verified, Transform3D signature) {
      this();
      this.source = source;
      this.profile = profile;
      // Fails at construction with NullPointerException rather than later, when prepareFile()
      // reads the file name.
      this.sourceFile = Objects.requireNonNull(sourceFile);
      this.targetDir = targetDir;
      this.settings = settings;
      this.progressCallback = progressCallback;
      this.compressed = compressed;
      this.comment = comment;
      this.clientId = clientId;
      this.label = label;
      this.title = title;
      this.createdDate = createdDate;
      this.author = author;
      this.verified = verified;
      this.signature = signature;
   }

   /**
    * Differs from the other full constructor by taking pre-built data and no label or verified
    * flag, so those two keep their defaults of null and false.
    */
   public FileExporter(Blueprint source, byte[] data, Application profile, File sourceFile, File targetDir, SiteCoordinateSystem settings, BiConsumer<Float, String> progressCallback, boolean compressed, String comment, String clientId, String title, Date createdDate, String author, Transform3D signature) {
      this();
      this.source = source;
      this.data = data;
      this.profile = profile;
      this.sourceFile = Objects.requireNonNull(sourceFile);
      this.targetDir = targetDir;
      this.settings = settings;
      this.progressCallback = progressCallback;
      this.compressed = compressed;
      this.comment = comment;
      this.clientId = clientId;
      this.title = title;
      this.createdDate = createdDate;
      this.author = author;
      this.signature = signature;
   }

   public boolean execute() {
      if(this.source instanceof Session) {
         Session session = (Session) this.source;
         // Resets a Session's progress counter to zero with a total of one step before the export
         // starts.
         session.initProgress(new AtomicLong(0L), 1);
      }

      // Must run before the background task starts, because prepareFile() passes this.metadata to
      // saveAndVerify() without rebuilding it.
      this.appendChecksums();

      boolean success;
      CompletableFuture future = this.runInBackground();
      success = false;

      try {
         // Blocks the calling thread until the background export finishes, so execute() returns
         // only after the file is moved or the export has failed.
         success = ((Boolean) future.get()).booleanValue();
         if(!success) {
            this.logger.warning(strings[23]);
         }
      } catch (InterruptedException e) {
         String trace = Arrays.toString(e.getStackTrace());
         this.logger.error(trace);
         // Restores the interrupt flag that get() cleared, so callers further up can still see the
         // interruption; success stays false.
         Thread.currentThread().interrupt();
      } catch (ExecutionException e) {
         this.logger.error(Log.stackTrace(e));
      }

      return success;
   }

   /**
    * Builds the metadata string. With includeMetadata off it is empty. With it on, the result is
    * the buildHeader() text, then source transform, target transform, a combined entry and
    * signature. Each present entry is its label, the text form from Coordinates.toText and the
    * strings[17] separator.
    */
   private void appendChecksums() {
      if(!this.includeMetadata) {
         this.metadata = "";
      } else {
         this.metadata = this.buildHeader();

         Transform3D sourceTransform = null;
         if(this.settings != null) {
            sourceTransform = this.settings.getSourceTransform(false);
         }

         if(sourceTransform != null) {
            String current = this.metadata;
            StringBuilder builder = new StringBuilder(String.valueOf(current));
            String[] texts = strings;
            this.metadata = builder.append(texts[20]).append(Coordinates.toText(sourceTransform)).append(texts[17]).toString();
         }

         Transform3D targetTransform = null;
         if(this.settings != null) {
            targetTransform = this.settings.getTargetTransform(false);
         }

         if(targetTransform != null) {
            String current = this.metadata;
            StringBuilder builder = new StringBuilder(String.valueOf(current));
            String[] texts = strings;
            this.metadata = builder.append(texts[14]).append(Coordinates.toText(targetTransform)).append(texts[17]).toString();
         }

         // The combined entry appears whenever either transform exists. It always passes target
         // and base to Coordinates.combine, even when only the source transform was found, in
         // which case target is null in that array.
         if(sourceTransform != null || targetTransform != null) {
            Transform3D baseTransform = null;
            if(this.settings != null) {
               baseTransform = this.settings.getBaseTransform(false);
            }

            Transform3D combined = Coordinates.combine(new Transform3D[]{targetTransform, baseTransform});
            String current = this.metadata;
            StringBuilder builder = new StringBuilder(String.valueOf(current));
            String[] texts = strings;
            this.metadata = builder.append(texts[9]).append(Coordinates.toText(combined)).append(texts[17]).toString();
         }

         if(this.signature != null) {
            String current = this.metadata;
            StringBuilder builder = new StringBuilder(String.valueOf(current));
            String[] texts = strings;
            this.metadata = builder.append(texts[18]).append(Coordinates.toText(this.signature)).append(texts[17]).toString();
         }

      }
   }

   @NotNull
   private String buildHeader() {
      if(this.profile == null) {
         // Falls back to the shared Application instance and stores it in the field, so later
         // calls reuse it.
         this.profile = Application.getInstance();
      }

      String appName = this.profile.getApplicationName();
      String version = this.profile.getVersion();
      String dateText = TimeUtils.formatDateWith(this.createdDate, strings[5]);
      String header = "";
      header = new StringBuilder(String.valueOf(header)).append(strings[7]).append(this.author).append(strings[31]).append(FileImportFlags.getFooterKey()).append(strings[1]).toString();
      header = new StringBuilder(String.valueOf(header)).append(strings[12]).append(FeatureManager.getInstance().getId()).append(strings[17]).toString();
      header = new StringBuilder(String.valueOf(header)).append(strings[11]).append(appName).append(strings[17]).toString();
      header = new StringBuilder(String.valueOf(header)).append(strings[2]).append(this.title).append(strings[17]).toString();
      header = new StringBuilder(String.valueOf(header)).append(strings[19]).append(version).append(strings[17]).toString();
      header = new StringBuilder(String.valueOf(header)).append(strings[6]).append(dateText).append(strings[17]).toString();

      if(this.settings != null) {
         header = new StringBuilder(String.valueOf(header)).append(strings[28]).append(this.settings.getName()).append(strings[17]).toString();
         header = new StringBuilder(String.valueOf(header)).append(strings[3]).append(this.settings.getDescription(true)).append(strings[17]).toString();
      }

      header = new StringBuilder(String.valueOf(header)).append(strings[32]).append(this.source.getId()).append(strings[17]).toString();
      header = new StringBuilder(String.valueOf(header)).append(strings[22]).append(this.source.getName()).append(strings[17]).toString();

      // missing dates fall back to the current time
      Date now = new Date();
      Date created = this.source.getCreatedDate();
      if(created == null) {
         created = now;
      }

      // Written as epoch milliseconds via getTime(), not through the date format used for
      // createdDate above.
      header = new StringBuilder(String.valueOf(header)).append(strings[0]).append(created.getTime()).append(strings[17]).toString();

      Date modified = this.source.getModifiedDate() != null ? this.source.getModifiedDate() : now;

      header = new StringBuilder(String.valueOf(header)).append(strings[8]).append(modified.getTime()).append(strings[17]).toString();
      header = new StringBuilder(String.valueOf(header)).append(strings[25]).append(Feature.Sharing2All.isEnabled()).append(strings[17]).toString();
      // A null comment becomes an empty value, so the label and separator are still written.
      header = new StringBuilder(String.valueOf(header)).append(strings[29]).append(this.comment != null?this.comment:"").append(strings[17]).toString();
      header = new StringBuilder(String.valueOf(header)).append(strings[13]).append(this.clientId).append(strings[17]).toString();

      return header;
   }

   private CompletableFuture<Boolean> runInBackground() {
      return CompletableFuture.supplyAsync(() -> {
         return this.prepareFile();
      });
   }

   /**
    * Returns false at once when source is null. Otherwise it picks the working directory and
    * produces the export bytes before delegating. For sourceFile /tmp/plan.xyz and no targetDir,
    * baseName is plan and workDir is /tmp/plan. A non-empty targetDir of /out makes it /out/plan.
    */
   private boolean prepareFile() {
      if(this.source == null) {
         return false;
      } else {
         EventBus eventBus = EventBus.getInstance();
         if(this.progressCallback == null) {
            // The logger doubles as the progress sink, so serialization always has a callback to
            // report to.
            this.progressCallback = this.logger;
         }

         FileRef fileRef = ExportWriter.EXT_L;
         String baseName = FilenameUtils.getBaseName(this.sourceFile.getName());
         if(CollectionUtil.isBlank(FilenameUtils.getExtension(this.sourceFile.getName()))) {
            // A name with no extension is resolved against the default layout extension. baseName
            // was taken earlier, so it stays unchanged.
            this.sourceFile = ExportWriter.layout.resolve(this.sourceFile, true);
         }

         File outputDir = this.sourceFile.getParentFile();
         if(this.targetDir != null && !this.targetDir.getAbsolutePath().equals("")) {
            outputDir = this.targetDir;
         }

         File workDir = new File(outputDir, baseName);
         // Prepares the working directory before anything is written into it.
         FileChecker.prepare(workDir.toPath(), false);
         if(this.data == null) {
            boolean isComponent = this.source instanceof GeometricComponent;
            this.data = Helpers.serialize(this.source, true, isComponent, eventBus != null?eventBus.getName():"", workDir.toPath(), baseName, fileRef, this.clientId, this.label, eventBus, this.compressed, this.progressCallback, this.strict, this.verified, false);
         } else {
            // data supplied by the caller is written out as is
            String outputPath = new StringBuilder().append(workDir.toPath()).append(File.separator).append(baseName).append(fileRef.getSuffix()).toString();
            File outputFile = new File(outputPath);

            // A failed write here is only logged. Because data is already non-null, execution
            // still continues to saveAndVerify().
            try (FileOutputStream stream = new FileOutputStream(outputFile)) {
               stream.write(this.data);
            } catch (FileNotFoundException e) {
               Log.logger.error(strings[16]);
               Log.logger.error(Log.stackTrace(e));
            } catch (IOException e) {
               Log.logger.error(strings[30]);
               Log.logger.error(Log.stackTrace(e));
            }
         }

         // Reached only when serialization returned null; supplied data is never null at this
         // point.
         if(this.data == null) {
            if(this.logger != null) {
               this.logger.error(strings[21]);
            }

            Log.logger.error(strings[15]);
            return false;
         }

         return saveAndVerify(this.source, true, this.data, this.metadata, this.sourceFile, workDir, this.logger);
      }
   }

   /**
    * Falls back to the layout extension when the source file's own extension is undefined. It
    * exports component files into a map, either for one component or for each component of a
    * Session, then attaches resources. Any exception in these steps is reported and yields false
    * before verification runs.
    */
   private static boolean saveAndVerify(@NotNull Blueprint blueprint, boolean exportFiles, byte[] data, String metadata, @NotNull File sourceFile, @NotNull File workDir, ProgressReporter reporter) {
      boolean success = true;
      FileExtension extension = new FileExtension(FilenameUtils.getExtension(sourceFile.getName()));
      if(CollectionUtil.isUndefined(extension)) {
         extension = ExportWriter.layout;
      }

      File parentDir = sourceFile.getParentFile();

      try {
         if(exportFiles) {
            // Component file exports are placed relative to this fixed base path.
            Path basePath = Paths.get(strings[4]);
            HashMap files = new HashMap();
            if(blueprint instanceof GeometricComponent) {
               ((GeometricComponent) blueprint).exportFiles(files, sourceFile, workDir.toPath(), basePath);
            } else if(blueprint instanceof Session) {
               ((Session) blueprint).forEachComponent((component) -> {
                  component.exportFiles(files, sourceFile, workDir.toPath(), basePath);
               });
            }
         }

         if(blueprint != null) {
            Helpers.attachResources(blueprint, workDir);
         }
      } catch (Exception e) {
         if(reporter != null) {
            reporter.error(strings[27]);
         }

         Log.logger.error(Log.stackTrace(e));
         return false;
      }

      Boolean valid = Verifier.verify(workDir.toPath().toAbsolutePath(), metadata, extension);
      // The working directory is removed after verification whatever the result, so a failed
      // export leaves no working files behind.
      if(workDir.exists()) {
         FileChecker.cleanup(workDir.toPath(), true);
      }

      if(!valid) {
         if(reporter != null) {
            reporter.error(strings[24] + workDir);
         }

         return false;
      } else {
         // Expects the export next to the working directory, named by its path plus the
         // extension's string form, for example /out/plan followed by the extension. It moves that
         // file into the source file's parent directory, not into targetDir. If that file does not
         // exist, nothing is moved and the method still returns true.
         File exported = new File(workDir.getAbsolutePath() + extension);
         if(exported.exists()) {
            File target = new File(parentDir, exported.getName());

            try {
               Files.move(exported.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
               success = false;
               if(reporter != null) {
                  reporter.error(strings[33] + target.toPath());
               }

               Log.logger.error(Log.stackTrace(e));
            }
         }

         return success;
      }
   }

   public boolean getDone() {
      return this.done;
   }

   public void setDone(boolean done) {
      this.done = done;
   }

   static {
      // entries are stored in two packed blocks; every entry after the first of a block is preceded by its length
      String[] decoded = new String[34];
      int count = 0;
      // Each entry is decoded by XORing every character with the block key XORed with one of seven
      // masks, chosen by the character's index modulo 7. The first block starts with entry length
      // 9 and key 90.
      String packed = "Mj>\031+pk48\001'\007Zq/\024://\015J}(\033-|\u007fzq4\026e5\005hq7\035,\023wa\"\001rXB#|?X\027]5cua\013,\006Jy/\035e5\010Om/\0200g5.\012Cw?\0219|jj\"{\024Mw6\0326{jj8/\012>{|hw)\025e5\017^j4\022:v{.h:\0334thk\015Oh+\0246vnzq4\026e5\012H}:\014*gj}\"{\010Mt2\0351a5.\022Zy)\037:a/zj:\026,s`|uaX\027Zp>X/tley<\035\u007f}n}85\027\u007fqnzy\033My5\0260a/mj>\031+p/zp>X;t{o8=\0213p";
      int packedLength = packed.length();
      int entryLength = 9;
      int offset = -1;
      int key = 90;
      boolean lastBlock = false;

      while(true) {
         // offset starts at -1 and sits on a length character after each entry, so this increment
         // steps onto the first character of the next entry.
         ++offset;
         char[] chars = packed.substring(offset, offset + entryLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 84;
               break;
            case 1:
               mask = 66;
               break;
            case 2:
               mask = 1;
               break;
            case 3:
               mask = 34;
               break;
            case 4:
               mask = 5;
               break;
            case 5:
               mask = 79;
               break;
            default:
               mask = 85;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         // Entries are stored in decoding order, so the indices used throughout the class depend
         // on the block order and the entry order within each block.
         decoded[count++] = new String(chars).intern();
         offset += entryLength;
         // At the end of a block, decoding stops if it was the second block. Otherwise the second
         // block is loaded with entry length 1 and key 1, and the offset is reset.
         if(offset < packedLength) {
            entryLength = packed.charAt(offset);
         } else if(lastBlock) {
            break;
         } else {
            packed = "_\013\006*gMe:!'&:\003\011\003&rPm!:oc\022\006,uQg+t!1aMw(;'.:\003\020\033, Ge:5u7o\003s<=!&\006\033\"mF>n\033\001+e\003t/7>\"gF$95&cnLpn#'*tWa \035\001+e\003t/7>\"gF$*;00 Mk:t#&rJb7nu\010\006+aQa*nu\011\0051eSe<=;$'\026,uO`n::7 F|>;'7 Wl+t3*lFwn;3ctKan9:'eO\015\026,oQ`':47eP>n\011\026,mNa  oc\032\026\"nMk:t\"1iWan =& Ge:5u%iOa\002uk\004\034':\003\036\026,uO`n::7 Nk81u7hF$>56(aDan :c";
            packedLength = packed.length();
            entryLength = 1;
            offset = -1;
            key = 1;
            lastBlock = true;
         }
      }

      // Exactly 34 entries must be produced to fill the array sized above; more would overflow it
      // with ArrayIndexOutOfBoundsException.
      strings = decoded;
   }
}
