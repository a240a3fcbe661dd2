package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

/**
 * The object the embedded web page's JavaScript reaches the program through (window.uploader): it
 * sends a file of the program's data folder to an address as a multipart form, and tells the page
 * where the data folder is.
 */
public class MultipartUploader {
    /**
     * Multipart framing requires CRLF line ends, whatever the platform.
     */
    private static final String CRLF = "\r\n";

    private final String dataDir;

    /** A bridge for the page; the data folder is made when it is not there. */
    public MultipartUploader() throws IOException {
        this.dataDir = resolveDataDir();
    }

    /** The folder the web page's files live in (the program's data folder's "web"), made when it is not there. */
    public static String resolveDataDir() throws IOException {
        Path dir = Application.getInstance().getDataFolder().resolve("web");
        // Does nothing when the folder already exists.
        Files.createDirectories(dir);
        return dir.toAbsolutePath().toString();
    }

    public String getDataDir() {
        return dataDir;
    }

    /** The form body of the file: one part named "file" with the file's name and bytes. */
    public static byte[] buildBody(String boundary, Path file) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String head = "--" + boundary + CRLF
                + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getFileName() + "\"" + CRLF
                + "Content-Type: application/octet-stream" + CRLF + CRLF;
        body.write(head.getBytes(StandardCharsets.UTF_8));
        // The whole file is held in memory, because the length must be known before sending.
        body.write(Files.readAllBytes(file));
        // The CRLF before the closing boundary belongs to the delimiter, not to the file's bytes.
        body.write((CRLF + "--" + boundary + "--" + CRLF).getBytes(StandardCharsets.UTF_8));
        return body.toByteArray();
    }

    /**
     * Sends the file (a path in the data folder, relative or absolute) to the address in a POST of
     * multipart/form-data; the HTTP status, or -1 when it could not be sent.
     */
    public int upload(String address, String path) {
        try {
            Path file = Paths.get(path);
            if (!file.isAbsolute()) {
                file = Paths.get(dataDir).resolve(path);
            }
            // Normalizing removes "..", so "../x" resolves outside the folder and is rejected
            // below.
            file = file.toAbsolutePath().normalize();
            // Path.startsWith compares whole name elements, so a sibling such as "web2" does not
            // pass for "web".
            if (!file.startsWith(Paths.get(dataDir).toAbsolutePath().normalize())) {
                Log.logger.error("Cannot upload " + path + ": not in the data folder");
                return -1;
            }
            // A random boundary is practically never found inside the file's bytes.
            String boundary = "----" + UUID.randomUUID();
            byte[] body = buildBody(boundary, file);
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The length is sent up front, so the body is not chunked.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Also -1 when the reply has no readable HTTP status.
            int status = connection.getResponseCode();
            connection.disconnect();
            Log.logger.info("Uploaded " + file.getFileName() + ": " + status);
            return status;
        } catch (IOException | RuntimeException e) {
            Log.logger.error("Cannot upload " + path + ": " + e.getMessage());
            return -1;
        }
    }
}
