/*
 * Coordinates single-instance behaviour through a local HTTP daemon on a fixed port. A new client
 * first asks each loopback address whether its version already answers at /v<version>. If none
 * does, it opens a callback socket on a free loopback port, starts the daemon in a separate JVM
 * when /_daemon/health does not answer, and registers its version and callback port. Messages from
 * other processes arrive on the callback socket as newline-separated lines, the first being the
 * command, and each one is handed to the handler on its own thread. Outgoing messages use the same
 * line format, end with an empty line, and count as delivered only on HTTP 200 with a first reply
 * line of OK.
 */
package ifactory.leonardo.single.instance;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DaemonClient implements AutoCloseable {

    private static final Logger LOGGER = LogManager.getLogger(DaemonClient.class);

    /**
     * Connect timeout for version, message and health requests; health checks also use it as their
     * read timeout.
     */
    private static final int CONNECTION_TIMEOUT_MS = 1000;
    private static final int READ_TIMEOUT_MS = 2000;
    private static final String DAEMON_PREFIX = "/_daemon";

    private final int port;
    /**
     * Forms the /v<version> route and the first line of the register and unregister bodies, so
     * clients with equal versions compete for one registration.
     */
    private final int version;
    /**
     * May be null for a client used only to forward; received messages are then acknowledged but
     * dropped.
     */
    private final Consumer<Message> messageHandler;

    private ServerSocket callbackServer;
    private Thread callbackThread;
    private final AtomicBoolean running;
    /**
     * True only between a successful register and close; close does nothing while it is false.
     */
    private boolean registered;
    private Thread shutdownHook;

    public DaemonClient(int port, int version, Consumer<Message> messageHandler) {
        this.port = port;
        this.version = version;
        this.messageHandler = messageHandler;
        // Starts true and is set false by close or a failed register. A closed client is not restarted.
        this.running = new AtomicBoolean(true);
    }

    /**
     * Registers this client with the daemon. Starts a callback server and installs a shutdown hook. Automatically
     * unregisters when the JVM terminates.
     *
     * @return true when registration succeeded, false when the version is already registered elsewhere or
     *         registration failed
     */
    public boolean register() {
        // Checked before any socket is opened, so a version already answered elsewhere leaves
        // nothing running here.
        if (versionAlreadyRegistered()) {
            return false;
        }

        // The callback port must exist before registerWithDaemon sends it, and the daemon must
        // answer health before registration is posted; the hook goes in last so it exists only
        // after success.
        try {
            startCallbackServer();
            ensureDaemonRunning();
            registerWithDaemon();
            installShutdownHook();
            registered = true;
            return true;
        } catch (Exception e) {
            // close returns at once here because registered is still false, so running is cleared
            // and the socket closed directly, which also ends the accept loop.
            close();
            running.set(false);
            closeCallbackServer();
            return false;
        }
    }

    /**
     * Forwards a message to an already running instance.
     *
     * @param command   The command to send
     * @param arguments List of file paths/encoded arguments
     * @return true when a registered instance accepted the command
     */
    public boolean forwardMessage(String command, List<String> arguments) {
        // Tries loopback addresses in order and stops at the first instance that acknowledges; an
        // empty address list yields false.
        return Arrays.stream(discoverLoopbackAddresses())
                .anyMatch(address -> sendMessage(address, command, arguments));
    }

    private boolean versionAlreadyRegistered() {
        return Arrays.stream(discoverLoopbackAddresses())
                .anyMatch(this::checkVersionExists);
    }

    /**
     * Probes /v<version> with a bare terminator line. 200 means a live instance owns the version;
     * 503 means a stale registration, treated as free so this client takes it over; other codes
     * and I/O errors also count as free.
     */
    private boolean checkVersionExists(InetAddress address) {
        int responseCode;
        try {
            HttpURLConnection connection = createVersionConnection(address);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(CONNECTION_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);

            writeMessageBody(connection, "", null);

            responseCode = connection.getResponseCode();
            connection.disconnect();
            if (responseCode == 503) {
                LOGGER.warn(() -> "Registration v" + this.version +
                        " on the single-instance daemon is orphaned (no instance answers behind it), taking it over");
                return false;
            }
        } catch (IOException e) {
            return false;
        }

        return responseCode == 200;
    }

    private void startCallbackServer() throws IOException {
        // Port 0 lets the system choose a free port, backlog 0 selects the default queue length,
        // and loopback binding keeps the socket local.
        callbackServer = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        callbackThread = new Thread(this::acceptConnections, "Callback-Listener-v" + version);
        // Non-daemon, so the JVM stays alive while the listener runs.
        callbackThread.setDaemon(false);
        callbackThread.start();
    }

    /**
     * A blocked accept throws once close shuts the socket; running is already false by then, so
     * nothing is printed and the loop ends.
     */
    private void acceptConnections() {
        while (running.get()) {
            try {
                Socket client = callbackServer.accept();
                // One thread per connection, so a slow handler never holds up further accepts.
                new Thread(() -> processCallback(client),
                        "Callback-Handler-v" + version).start();
            } catch (IOException e) {
                if (running.get()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void processCallback(Socket client) {
        try (BufferedReader input = new BufferedReader(
                new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter output = new PrintWriter(client.getOutputStream(), true)) {

            // The handler runs synchronously on this thread, and OK is written only after it
            // returns, even when no handler is set or the message is empty.
            List<String> lines = collectLines(input);
            if (!lines.isEmpty() && messageHandler != null) {
                String command = lines.get(0);
                List<String> arguments = extractArguments(lines);
                messageHandler.accept(new Message(command, arguments));
            }

            output.println("OK");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops at end of stream or at the first empty line; e.g. "OPEN\na.leo\n\n" yields [OPEN,
     * a.leo].
     */
    private List<String> collectLines(BufferedReader reader) throws IOException {
        List<String> lines = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            lines.add(line);
        }
        return lines;
    }

    private List<String> extractArguments(List<String> lines) {
        // Returns a view onto lines, which Message's constructor copies.
        return lines.size() > 1 ? lines.subList(1, lines.size()) : List.of();
    }

    /**
     * An unhealthy daemon is started and then polled; if it never answers, the IOException makes
     * register fail.
     */
    private void ensureDaemonRunning() throws IOException {
        if (!isDaemonHealthy()) {
            launchDaemon();
            waitForDaemonStartup();
        }
    }

    /**
     * Any non-200 code or I/O error counts as unhealthy, including nothing listening on the port.
     */
    private boolean isDaemonHealthy() {
        try {
            HttpURLConnection connection = createDaemonConnection("/health");
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECTION_TIMEOUT_MS);
            connection.setReadTimeout(CONNECTION_TIMEOUT_MS);

            int responseCode = connection.getResponseCode();
            connection.disconnect();

            return responseCode == 200;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Starts ServerDaemon in a new JVM from the same Java installation and classpath, passing the
     * port as its only argument; the process is not waited on, and it shares this console through
     * inheritIO.
     */
    private void launchDaemon() throws IOException {
        String javaHome = System.getProperty("java.home");
        String javaBin = javaHome + "/bin/java";
        String classpath = buildClasspath();
        String className = ServerDaemon.class.getName();

        ProcessBuilder builder = new ProcessBuilder(javaBin, "-cp", classpath, className, String.valueOf(port));
        builder.inheritIO();
        builder.start();
    }

    /**
     * Uses the context loader's URLs as absolute paths joined by the platform separator when it is
     * a URLClassLoader, else java.class.path.
     */
    private String buildClasspath() {
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader instanceof URLClassLoader urlClassLoader) {
            return extractClasspathFromUrls(urlClassLoader.getURLs());
        }
        return System.getProperty("java.class.path");
    }

    private String extractClasspathFromUrls(URL[] urls) {
        return Arrays.stream(urls)
                .map(URL::getPath)
                .map(File::new)
                .map(File::getAbsolutePath)
                .collect(Collectors.joining(File.pathSeparator));
    }

    /**
     * Up to 10 probes with 100 ms pauses: about one second when connections are refused at once,
     * longer when probes time out.
     */
    private void waitForDaemonStartup() throws IOException {
        final int maxAttempts = 10;
        final int attemptDelayMs = 100;

        for (int i = 0; i < maxAttempts; i++) {
            if (isDaemonHealthy()) {
                return;
            }
            sleep(attemptDelayMs);
        }

        throw new IOException("Daemon failed to start");
    }

    /**
     * Restores the interrupt flag rather than throwing; later sleeps on an interrupted thread then
     * return immediately, so polling still ends.
     */
    private void sleep(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * E.g. version 12 and callback port 53001 give "12\n53001\n\n"; any code other than 200
     * becomes an IOException.
     */
    private void registerWithDaemon() throws IOException {
        int callbackPort = callbackServer.getLocalPort();
        String body = version + "\n" + callbackPort + "\n\n";

        HttpURLConnection connection = createDaemonConnection("/register");
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);

        try (OutputStream output = connection.getOutputStream()) {
            output.write(body.getBytes(StandardCharsets.UTF_8));
            output.flush();
        }

        int responseCode = connection.getResponseCode();
        connection.disconnect();

        if (responseCode != 200) {
            throw new IOException("Registration failed with code: " + responseCode);
        }
    }

    /**
     * Any I/O error returns false so the caller moves on to the next address.
     */
    private boolean sendMessage(InetAddress address, String command, List<String> arguments) {
        try {
            HttpURLConnection connection = createVersionConnection(address);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(CONNECTION_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);

            writeMessageBody(connection, command, arguments);

            int responseCode = connection.getResponseCode();
            if (responseCode != 200) {
                connection.disconnect();
                return false;
            }

            boolean success = readSuccessResponse(connection);
            connection.disconnect();
            return success;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Blank arguments are dropped because collectLines treats an empty line as the end of a
     * message; e.g. OPEN with [a.leo, "", b.leon] is sent as "OPEN\na.leo\nb.leon\n\n".
     */
    private void writeMessageBody(HttpURLConnection connection, String command, List<String> arguments)
            throws IOException {
        try (OutputStream output = connection.getOutputStream()) {
            if (!command.isEmpty()) {
                output.write((command + "\n").getBytes(StandardCharsets.UTF_8));
            }

            if (arguments != null) {
                for (String arg : arguments) {
                    if (arg != null && !arg.isBlank()) {
                        output.write((arg + "\n").getBytes(StandardCharsets.UTF_8));
                    }
                }
            }

            output.write("\n".getBytes(StandardCharsets.UTF_8));
            output.flush();
        }
    }

    private boolean readSuccessResponse(HttpURLConnection connection) throws IOException {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            return "OK".equals(reader.readLine());
        }
    }

    private HttpURLConnection createVersionConnection(InetAddress address) throws IOException {
        String formattedAddress = formatAddress(address);
        String url = String.format("http://%s:%d/v%d",
                formattedAddress, port, version);
        return (HttpURLConnection) URI.create(url).toURL().openConnection();
    }

    private HttpURLConnection createDaemonConnection(String path) throws IOException {
        String url = String.format("http://127.0.0.1:%d%s%s",
                port, DAEMON_PREFIX, path);
        return (HttpURLConnection) URI.create(url).toURL().openConnection();
    }

    /**
     * IPv6 literals need brackets in a URL; e.g. ::1 becomes [0:0:0:0:0:0:0:1].
     */
    private String formatAddress(InetAddress address) {
        String hostAddress = address.getHostAddress();
        if (isIPv6(address) && hostAddress.contains(":")) {
            return "[" + hostAddress + "]";
        }
        return hostAddress;
    }

    private boolean isIPv6(InetAddress address) {
        // Judged by raw address length: 16 bytes for IPv6, 4 for IPv4.
        return address.getAddress().length == 16;
    }

    private InetAddress[] discoverLoopbackAddresses() {
        try {
            LinkedHashSet<String> uniqueAddresses = new LinkedHashSet<>();
            return Stream.of("127.0.0.1", "::1", "localhost")
                    .flatMap(this::resolveAddresses)
                    .filter(addr -> addr.isLoopbackAddress() && uniqueAddresses.add(addr.getHostAddress()))
                    .toArray(InetAddress[]::new);
        } catch (Exception e) {
            return new InetAddress[0];
        }
    }

    /**
     * An unresolvable name adds nothing instead of aborting the whole lookup.
     */
    private Stream<InetAddress> resolveAddresses(String hostname) {
        try {
            return Arrays.stream(InetAddress.getAllByName(hostname));
        } catch (Exception e) {
            return Stream.empty();
        }
    }

    /**
     * Calls close at JVM exit so the daemon learns the version is gone; exceptions are swallowed
     * so they do not disturb shutdown.
     */
    private void installShutdownHook() {
        shutdownHook = new Thread(() -> {
            try {
                close();
            } catch (Exception ignored) {
            }
        }, "Shutdown-Hook-v" + version);

        Runtime.getRuntime().addShutdownHook(shutdownHook);
    }

    @Override
    public void close() {
        if (!registered) {
            return;
        }

        // running is cleared before the socket closes, so the accept loop treats the exception as
        // shutdown; registered is cleared early, so a second close returns at once.
        running.set(false);
        registered = false;

        uninstallShutdownHook();
        closeCallbackServer();
        unregisterFromDaemon();
    }

    private void uninstallShutdownHook() {
        if (shutdownHook != null) {
            try {
                // Throws IllegalStateException once shutdown has begun, which happens when close
                // runs from the hook itself.
                Runtime.getRuntime().removeShutdownHook(shutdownHook);
            } catch (IllegalStateException ignored) {
            }
            shutdownHook = null;
        }
    }

    private void closeCallbackServer() {
        try {
            if (callbackServer != null && !callbackServer.isClosed()) {
                callbackServer.close();
            }
        } catch (Exception ignored) {
        }

        if (callbackThread != null) {
            callbackThread.interrupt();
        }
    }

    /**
     * Sends the version and a blank line; the response code is read only to complete the request,
     * and failures are ignored.
     */
    private void unregisterFromDaemon() {
        try {
            String body = version + "\n\n";
            HttpURLConnection connection = createDaemonConnection("/unregister");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);

            try (OutputStream output = connection.getOutputStream()) {
                output.write(body.getBytes(StandardCharsets.UTF_8));
                output.flush();
            }

            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException ignored) {
        }
    }

    public record Message(String command, List<String> arguments) {
        public Message {
            // List.copyOf makes an unmodifiable copy detached from the reader's list and throws
            // NullPointerException on a null list or null elements.
            arguments = List.copyOf(arguments);
        }
    }
}
