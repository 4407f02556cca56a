/*
 * Runs a local HTTP registry that routes requests for each registered version to a client process
 * listening on a TCP callback port. A client POSTs its version and callback port to the register
 * route. The daemon then adds a "/v<version>" context whose handler sends the request body lines
 * over a socket and turns the one-line reply into the HTTP status. Routes whose callback stops
 * answering "OK" are dropped as orphans. Once no registrations remain, a delayed check stops the
 * server and clears the running flag that main polls in awaitShutdown.
 */
package ifactory.leonardo.single.instance;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ServerDaemon {

	/**
	 * Used when no argument is given or the first argument is not an integer.
	 */
	private static final int DEFAULT_PORT = 1099;
	private static final int SHUTDOWN_TIMEOUT_SECONDS = 5;
	private static final int THREAD_POOL_SIZE = 4;
	/**
	 * Read timeout on the callback socket; it is set after the socket has connected, so it bounds
	 * waiting for the reply line.
	 */
	private static final int CALLBACK_TIMEOUT_MILLIS = 5_000;

	private static final String DAEMON_PREFIX = "/_daemon";
	private static final String REGISTER_PATH = DAEMON_PREFIX + "/register";
	private static final String UNREGISTER_PATH = DAEMON_PREFIX + "/unregister";
	private static final String HEALTH_PATH = DAEMON_PREFIX + "/health";

	private final int port;
	private final HttpServer server;
	private final ExecutorService executor;
	/**
	 * Keyed by context path ("/v" plus version) and kept in step with the contexts on the server;
	 * concurrent because pool threads and the shutdown-check thread all touch it.
	 */
	private final Map<String, VersionHandler> handlers;
	/**
	 * Starts true and is cleared by stop, the shutdown hook or the empty-registry check;
	 * awaitShutdown keeps main alive while it holds.
	 */
	private final AtomicBoolean running;

	public ServerDaemon(int port) throws IOException {
		this.port = port;
		this.handlers = new ConcurrentHashMap<>();
		this.running = new AtomicBoolean(true);
		// The executor must exist before createServer, which installs it; routes are added after
		// the server exists, and nothing listens until start().
		this.executor = createExecutor();
		this.server = createServer();
		registerDaemonRoutes();
	}

	public static void main(String[] args) {
		// For example "abc" prints a warning and yields 1099, and no arguments also yields 1099.
		int port = determinePort(args);

		try {
			ServerDaemon daemon = new ServerDaemon(port);
			daemon.start();
			daemon.awaitShutdown();
		} catch (IOException e) {
			System.err.println("Failed to start daemon: " + e.getMessage());
			System.exit(1);
		}
	}

	private static int determinePort(String[] args) {
		if (args.length > 0) {
			try {
				return Integer.parseInt(args[0]);
			} catch (NumberFormatException e) {
				System.err.println("Invalid port number, using default");
			}
		}
		return DEFAULT_PORT;
	}

	private ExecutorService createExecutor() {
		return Executors.newFixedThreadPool(THREAD_POOL_SIZE, runnable -> {
			Thread thread = new Thread(runnable, "Daemon-HTTP-Worker");
			// Non-daemon workers keep the JVM alive while requests are being served.
			thread.setDaemon(false);
			return thread;
		});
	}

	private HttpServer createServer() throws IOException {
		// Bound to the loopback address only, so only local processes can connect; backlog 0 asks
		// for the system default.
		var address = new InetSocketAddress("127.0.0.1", port);
		var httpServer = HttpServer.create(address, 0);
		httpServer.setExecutor(executor);
		return httpServer;
	}

	private void registerDaemonRoutes() {
		server.createContext(REGISTER_PATH, this::handleRegister);
		server.createContext(UNREGISTER_PATH, this::handleUnregister);
		server.createContext(HEALTH_PATH, this::handleHealth);
	}

	public void start() {
		server.start();
		// The hook is added only on start, so a daemon that was constructed but never started adds
		// none.
		registerShutdownHook();
	}

	int port() {
		// Reads the bound port from the server, which differs from the field when the daemon is
		// constructed with port 0 and an ephemeral port is picked.
		return server.getAddress().getPort();
	}

	void stop() {
		// Same two steps as the shutdown hook, reachable from package code.
		running.set(false);
		shutdown();
	}

	private void registerShutdownHook() {
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			running.set(false);
			shutdown();
		}, "Daemon-Shutdown-Hook"));
	}

	private void handleRegister(HttpExchange exchange) {
		try {
			if (!validateMethod(exchange, "POST")) {
				return;
			}

			var request = parseRegistration(exchange);
			var versionPath = buildVersionPath(request.version());

			// An existing entry is probed with a real callback round trip: a live client gets 409,
			// while a dead one is removed so the new registration can take its place.
			VersionHandler existing = handlers.get(versionPath);
			if (existing != null) {
				if (existing.isAlive()) {
					respondWithError(exchange, 409, "Version already registered");
					return;
				}
				// Orphan found, remove it first
				dropOrphan(versionPath);
			}

			// The orphan callback captures this path, so a later failed forward removes the entry
			// and its context.
			var handler = new VersionHandler(request, () -> dropOrphan(versionPath));
			handlers.put(versionPath, handler);
			server.createContext(versionPath, handler::handle);

			respondWithSuccess(exchange, "Registered");
		} catch (Exception e) {
			// Covers a body with fewer than two lines, a non-numeric callback port and any other
			// failure during registration.
			respondWithError(exchange, 500, "Registration failed");
		} finally {
			exchange.close();
		}
	}

	private void handleUnregister(HttpExchange exchange) {
		try {
			if (!validateMethod(exchange, "POST")) {
				return;
			}

			var version = extractVersion(exchange);
			var versionPath = buildVersionPath(version);

			// Removing from the map first means only a known version has its context removed; an
			// unknown one gets 404.
			var handler = handlers.remove(versionPath);
			if (handler != null) {
				server.removeContext(versionPath);
				respondWithSuccess(exchange, "Unregistered");
			} else {
				respondWithError(exchange, 404, "Version not found");
			}

			// Runs whether or not anything was removed, so the daemon can begin shutting down once
			// the map is empty.
			checkShutdownCondition();
		} catch (Exception e) {
			respondWithError(exchange, 500, "Unregistration failed");
		} finally {
			exchange.close();
		}
	}

	/**
	 * Accepts any method and always answers 200 "OK".
	 */
	private void handleHealth(HttpExchange exchange) throws IOException {
		try {
			respondWithSuccess(exchange, "OK");
		} finally {
			exchange.close();
		}
	}

	private boolean validateMethod(HttpExchange exchange, String expected) throws IOException {
		if (!expected.equals(exchange.getRequestMethod())) {
			// The 405 response is already sent here, so callers only return.
			respondWithError(exchange, 405, "Method Not Allowed");
			return false;
		}
		return true;
	}

	private RegistrationRequest parseRegistration(HttpExchange exchange) throws IOException {
		var lines = readBodyLines(exchange);
		if (lines.size() < 2) {
			throw new IOException("Invalid registration format");
		}
		var version = lines.get(0);
		var callbackPort = Integer.parseInt(lines.get(1));
		return new RegistrationRequest(version, callbackPort);
	}

	private String extractVersion(HttpExchange exchange) throws IOException {
		var lines = readBodyLines(exchange);
		if (lines.isEmpty()) {
			throw new IOException("Missing version");
		}
		return lines.get(0);
	}

	private List<String> readBodyLines(HttpExchange exchange) throws IOException {
		var lines = new ArrayList<String>();
		try (var reader = new BufferedReader(
				new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))) {
			String line;
			// Reading stops at the first empty line as well as at end of stream, so anything after
			// a blank line is discarded.
			while ((line = reader.readLine()) != null && !line.isEmpty()) {
				lines.add(line);
			}
		}
		return lines;
	}

	private String buildVersionPath(String version) {
		return "/v" + version;
	}

	private void respondWithSuccess(HttpExchange exchange, String message) throws IOException {
		respond(exchange, 200, message);
	}

	private void respondWithError(HttpExchange exchange, int status, String message) {
		try {
			// Errors while sending an error are swallowed, because the exchange is closed by the
			// caller's finally block anyway.
			respond(exchange, status, message);
		} catch (IOException e) {
			// Best effort
		}
	}

	private void respond(HttpExchange exchange, int status, String message) throws IOException {
		var bytes = message.getBytes(StandardCharsets.UTF_8);
		// The content length is the exact UTF-8 byte count, and closing the body stream completes
		// the response.
		exchange.sendResponseHeaders(status, bytes.length);
		try (var os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}

	private void dropOrphan(String versionPath) {
		// Only the caller that actually removes the entry goes on, so the context is removed and
		// logged at most once per registration.
		if (handlers.remove(versionPath) == null) {
			return;
		}
		try {
			// removeContext throws IllegalArgumentException when no context exists for the path.
			server.removeContext(versionPath);
		} catch (IllegalArgumentException e) {
			// Already removed
		}
		System.err.println("Registration " + versionPath + " is orphaned, removed");
		checkShutdownCondition();
	}

	private void checkShutdownCondition() {
		// Two stages: if the map is empty now, a thread waits one second and checks again, so a
		// registration that arrives in that window keeps the daemon alive.
		if (handlers.isEmpty() && running.get()) {
			new Thread(() -> {
				try {
					Thread.sleep(1_000);
					if (handlers.isEmpty()) {
						running.set(false);
						shutdown();
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}, "Daemon-Shutdown-Check").start();
		}
	}

	private void awaitShutdown() {
		// Polls once a second; an interrupt ends the wait early and restores the interrupt flag.
		while (running.get()) {
			try {
				Thread.sleep(1_000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
	}

	private void shutdown() {
		// Waits up to 1 second for open exchanges, then gives workers up to
		// SHUTDOWN_TIMEOUT_SECONDS before forcing them to stop.
		server.stop(1);
		executor.shutdown();
		try {
			if (!executor.awaitTermination(SHUTDOWN_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
				executor.shutdownNow();
			}
		} catch (InterruptedException e) {
			executor.shutdownNow();
			Thread.currentThread().interrupt();
		}
	}

	private record RegistrationRequest(String version, int callbackPort) {
	}

	/**
	 * Route for one registered version; it relays each POST to the client's callback port and runs
	 * onOrphaned when the client does not confirm.
	 */
	private static class VersionHandler {

		private final RegistrationRequest registration;
		private final Runnable onOrphaned;

		VersionHandler(RegistrationRequest registration, Runnable onOrphaned) {
			this.registration = registration;
			this.onOrphaned = onOrphaned;
		}

		boolean isAlive() {
			// Sends only the blank terminator line, so it counts as alive only if the client
			// replies "OK" to an empty message.
			return forwardToCallback(List.of());
		}

		void handle(HttpExchange exchange) {
			try {
				if (!"POST".equals(exchange.getRequestMethod())) {
					sendError(exchange, 405, "Method Not Allowed");
					return;
				}
				// Contexts match by string prefix, so "/v1" also receives "/v10": the remainder
				// "0" is rejected with 404, while "/v1/x" leaves "/x", which is accepted.
				var rest = exchange.getRequestURI().getPath()
						.substring(exchange.getHttpContext().getPath().length());
				if (!rest.isEmpty() && !rest.startsWith("/")) {
					sendError(exchange, 404, "Version not found");
					return;
				}

				var lines = readLines(exchange);

				// Any reply other than "OK", or any socket failure, gives 503 and removes this
				// registration.
				if (forwardToCallback(lines)) {
					sendSuccess(exchange);
				} else {
					sendError(exchange, 503, "Service Unavailable");
					onOrphaned.run();
				}
			} catch (Exception e) {
				sendError(exchange, 500, "Internal Server Error");
			} finally {
				exchange.close();
			}
		}

		private List<String> readLines(HttpExchange exchange) throws IOException {
			var lines = new ArrayList<String>();
			try (var reader = new BufferedReader(
					new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null && !line.isEmpty()) {
					lines.add(line);
				}
			}
			return lines;
		}

		private boolean forwardToCallback(List<String> lines) {
			// Protocol: connect to the callback port on loopback, write each line followed by one
			// blank terminator line (println auto-flushes), and read a single reply line.
			try (var socket = new Socket("127.0.0.1", registration.callbackPort());
					var out = new PrintWriter(socket.getOutputStream(), true);
					var in = new BufferedReader(
							new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {

				socket.setSoTimeout(CALLBACK_TIMEOUT_MILLIS);
				for (var line : lines) {
					out.println(line);
				}
				out.println();

				return "OK".equals(in.readLine());
			} catch (IOException e) {
				return false;
			}
		}

		private void sendSuccess(HttpExchange exchange) throws IOException {
			send(exchange, 200, "OK");
		}

		private void sendError(HttpExchange exchange, int status, String message) {
			try {
				send(exchange, status, message);
			} catch (IOException e) {
				// Best effort
			}
		}

		private void send(HttpExchange exchange, int status, String message) throws IOException {
			var bytes = message.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			try (var os = exchange.getResponseBody()) {
				os.write(bytes);
			}
		}
	}
}
