package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to another running instance of the program on this machine (the -remote option): a
 * running instance serves its endpoint in an RMI registry under {@value #ENDPOINT_NAME}; a new start
 * hands its arguments to it instead of starting a second program. The registry's host and port are the system properties
 * remote.host (default {@link ProjectLauncher#hostName}, this machine) and remote.port (default 1099).
 */
public class RemoteClient {

    /** The name the endpoint of a running instance is bound under. */
    static final String ENDPOINT_NAME = "scanworkbench";

    /** What a running instance offers to a new start. */
    public interface Endpoint extends Remote {

        /** Takes the arguments of a new start; true when the running instance handles them. */
        boolean open(Map<String, String> arguments) throws RemoteException;

        boolean isAlive() throws RemoteException;
    }

    private final String host;
    private final int port;
    private Registry registry;

    public RemoteClient() {
        this.host = System.getProperty("remote.host", ProjectLauncher.hostName);
        this.port = Integer.getInteger("remote.port", Registry.REGISTRY_PORT);
    }

    private Endpoint lookup() throws RemoteException {
        if (registry == null) {
            registry = LocateRegistry.getRegistry(host, port);
        }
        try {
            return (Endpoint) registry.lookup(ENDPOINT_NAME);
        } catch (NotBoundException e) {
            return null;
        }
    }

    /** True when an instance of the program serves its endpoint. */
    public boolean isRunning() throws RemoteException {
        Endpoint endpoint = lookup();
        return endpoint != null && endpoint.isAlive();
    }

    /** Hands the arguments to the running instance; true when it took them. */
    public boolean call(Map<String, String> arguments) throws RemoteException {
        Endpoint endpoint = lookup();
        return endpoint != null && endpoint.open(new HashMap<>(arguments));
    }

    /** Forgets the running instance found. */
    public void stop() {
        registry = null;
    }

    /** Writes the usage of the session to the usage file in the program's data folder. */
    public void reportUsage(Map<String, Object> stats) {
        Path file = Application.getInstance().getDataFolder().resolve("usage.log");
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + stats
                + System.lineSeparator();
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, line.getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (java.io.IOException e) {
            Log.logger.warn("Cannot write the usage to " + file + ": " + e.getMessage());
        }
    }
}
