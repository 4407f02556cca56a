/*
 * Stand-in for the RESY server, which cannot be had here. It is no part of Leonardo: a small HTTP
 * server on this machine's loopback address that serves the five calls Leonardo's RESY client
 * makes, answering from the case data it is given in a JSON file and keeping what is uploaded in a
 * folder. Started by hand with main(); it prints, for each case, the --data argument that starts
 * Leonardo for it.
 */
package ag.leonardo.resy.server;

import ag.leonardo.resy.dto.DateiUpload;
import ag.leonardo.resy.dto.Falldaten;
import ag.leonardo.resy.dto.Leistungsdaten;
import ag.leonardo.resy.dto.RESYContext;
import ag.leonardo.resy.dto.ZASDatenBereinigt;
import ag.leonardo.resy.dto.ZASRohdaten;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import ifactory.leonardo.resy.RESYContextWireCodec;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.ObjectMapper;
import tools.jackson.databind.SerializationFeature;
import tools.jackson.databind.json.JsonMapper;

/**
 * Serves {@code GET /api/v1/fall}, {@code GET /api/v1/zas/rohdaten}, {@code POST /api/v1/zas/bereinigt},
 * {@code POST /api/v1/datei/{leon,rtf}} and {@code POST /api/v1/leistung} for the cases of a JSON
 * file:
 *
 * <pre>
 * {"faelle": [{"fallId": 4711, "fallbezeichnung": "Muster_Hans", "actionType": "NEUER_FALL",
 *              "falltyp": "INVALIDITAET", "falldaten": {...}, "rohdatenXML": "..."}]}
 * </pre>
 *
 * Each case gets a token of its own at start. A call without a known token is answered 401, one
 * whose {@code X-Fall-Id} is not the token's case 403; a case without case data or raw ZAS data
 * answers 404, an upload that cannot be read 400, and a kept upload 201. Uploads are written to
 * {@code <uploads>/<fallId>/}: documents under their name, the results as {@code leistung.json}
 * and the cleaned ZAS data as {@code zas-bereinigt.json}.
 */
public final class ResyServerStandIn {

	private static final String API = "/api/v1/";
	private static final int DEFAULT_PORT = 8765;

	/** One case of the case file. */
	record Fall(Long fallId, String fallbezeichnung, RESYContext.ActionType actionType, RESYContext.Falltyp falltyp,
			Falldaten falldaten, String rohdatenXML) {
	}

	/** The case file. */
	record Faelle(List<Fall> faelle) {
	}

	private final ObjectMapper mapper = JsonMapper.builder().enable(SerializationFeature.INDENT_OUTPUT).build();
	private final Map<Long, Fall> faelle = new LinkedHashMap<>();
	private final Map<String, Long> tokens = new LinkedHashMap<>();
	private final Path uploads;
	private final HttpServer server;

	private ResyServerStandIn(Path faelleJson, int port, Path uploads) throws IOException {
		this.uploads = uploads;
		SecureRandom random = new SecureRandom();
		for (Fall fall : mapper.readValue(faelleJson.toFile(), Faelle.class).faelle()) {
			faelle.put(fall.fallId(), fall);
			byte[] token = new byte[16];
			random.nextBytes(token);
			tokens.put(HexFormat.of().formatHex(token), fall.fallId());
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(API, this::handle);
	}

	/**
	 * Starts the server for the cases in {@code faelleJson} on the loopback address.
	 *
	 * @param port    the port, 0 for any free one
	 * @param uploads the folder the uploads are kept in
	 */
	public static ResyServerStandIn start(Path faelleJson, int port, Path uploads) throws IOException {
		ResyServerStandIn standIn = new ResyServerStandIn(faelleJson, port, uploads);
		standIn.server.start();
		return standIn;
	}

	public void stop() {
		server.stop(0);
	}

	/** The base URL the contexts carry, e.g. {@code http://127.0.0.1:8765}. */
	public String url() {
		InetSocketAddress address = server.getAddress();
		return "http://" + address.getAddress().getHostAddress() + ":" + address.getPort(); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The RESY context of a case of the file, with its token and this server's address. */
	public RESYContext context(long fallId) {
		Fall fall = faelle.get(fallId);
		String token = tokens.entrySet().stream().filter(e -> e.getValue() == fallId).findFirst().orElseThrow().getKey();
		return new RESYContext(url(), token, fallId, fall.actionType(), fall.falltyp(), fall.fallbezeichnung());
	}

	private void handle(HttpExchange exchange) throws IOException {
		try (exchange) {
			String path = exchange.getRequestURI().getPath().substring(API.length());
			String method = exchange.getRequestMethod();
			Long fallId = tokens.get(exchange.getRequestHeaders().getFirst("X-OT-Token")); //$NON-NLS-1$
			System.out.println("RESY stand-in: " + method + " " + exchange.getRequestURI()); //$NON-NLS-1$ //$NON-NLS-2$
			if (fallId == null) {
				reply(exchange, 401, "token unknown"); //$NON-NLS-1$
			} else if (!String.valueOf(fallId).equals(exchange.getRequestHeaders().getFirst("X-Fall-Id"))) { //$NON-NLS-1$
				reply(exchange, 403, "token is not for this case"); //$NON-NLS-1$
			} else {
				route(exchange, method, path, faelle.get(fallId));
			}
		}
	}

	private void route(HttpExchange exchange, String method, String path, Fall fall) throws IOException {
		boolean get = "GET".equals(method); //$NON-NLS-1$
		boolean post = "POST".equals(method); //$NON-NLS-1$
		switch (path) {
			case "fall" -> { //$NON-NLS-1$
				if (get) {
					replyJson(exchange, Optional.ofNullable(fall.falldaten()));
					return;
				}
			}
			case "zas/rohdaten" -> { //$NON-NLS-1$
				if (get) {
					replyJson(exchange, Optional.ofNullable(fall.rohdatenXML()).map(ZASRohdaten::new));
					return;
				}
			}
			case "zas/bereinigt" -> { //$NON-NLS-1$
				if (post) {
					keep(exchange, fall, ZASDatenBereinigt.class, "zas-bereinigt.json"); //$NON-NLS-1$
					return;
				}
			}
			case "leistung" -> { //$NON-NLS-1$
				if (post) {
					keep(exchange, fall, Leistungsdaten.class, "leistung.json"); //$NON-NLS-1$
					return;
				}
			}
			case "datei/leon", "datei/rtf" -> { //$NON-NLS-1$ //$NON-NLS-2$
				if (post) {
					keepDatei(exchange, fall, path.substring("datei/".length())); //$NON-NLS-1$
					return;
				}
			}
			default -> {
				reply(exchange, 404, "no such endpoint"); //$NON-NLS-1$
				return;
			}
		}
		reply(exchange, 405, "method not allowed"); //$NON-NLS-1$
	}

	/** 200 with the value as JSON, or 404 when the case holds none. */
	private void replyJson(HttpExchange exchange, Optional<?> value) throws IOException {
		if (value.isEmpty()) {
			reply(exchange, 404, "no data for this case"); //$NON-NLS-1$
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$
		send(exchange, 200, mapper.writeValueAsBytes(value.get()));
	}

	/** Reads the body as {@code type} and keeps it as {@code fileName} of the case: 201, or 400. */
	private <T> void keep(HttpExchange exchange, Fall fall, Class<T> type, String fileName) throws IOException {
		Optional<T> body = read(exchange, type);
		if (body.isPresent()) {
			store(exchange, fall, fileName, mapper.writeValueAsBytes(body.get()));
		}
	}

	private void keepDatei(HttpExchange exchange, Fall fall, String typ) throws IOException {
		Optional<DateiUpload> datei = read(exchange, DateiUpload.class);
		if (datei.isEmpty()) {
			return;
		}
		String name = Path.of(datei.get().name()).getFileName().toString();
		if (!typ.equalsIgnoreCase(datei.get().dateiTyp())) {
			reply(exchange, 400, "dateiTyp " + datei.get().dateiTyp() + " posted to " + typ); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			store(exchange, fall, name, datei.get().content());
		}
	}

	/** The body as {@code type}; empty after answering 400 when it is not one. */
	private <T> Optional<T> read(HttpExchange exchange, Class<T> type) throws IOException {
		try {
			return Optional.of(mapper.readValue(exchange.getRequestBody().readAllBytes(), type));
		} catch (JacksonException e) {
			reply(exchange, 400, "not a valid " + type.getSimpleName() + ": " + e.getOriginalMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			return Optional.empty();
		}
	}

	private void store(HttpExchange exchange, Fall fall, String fileName, byte[] content) throws IOException {
		Path folder = Files.createDirectories(uploads.resolve(String.valueOf(fall.fallId())));
		Files.write(folder.resolve(fileName), content);
		System.out.println("RESY stand-in: kept " + folder.resolve(fileName)); //$NON-NLS-1$
		reply(exchange, 201, "kept"); //$NON-NLS-1$
	}

	private static void reply(HttpExchange exchange, int status, String text) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8"); //$NON-NLS-1$ //$NON-NLS-2$
		send(exchange, status, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}

	/**
	 * {@code ResyServerStandIn <cases.json> [--port N] [--uploads DIR]}: serves the cases until
	 * the process ends (port 8765 and folder {@code resy-uploads} unless given).
	 */
	public static void main(String[] args) throws IOException {
		if (args.length == 0) {
			System.err.println("usage: ResyServerStandIn <cases.json> [--port N] [--uploads DIR]"); //$NON-NLS-1$
			System.exit(2);
		}
		int port = DEFAULT_PORT;
		Path uploads = Path.of("resy-uploads"); //$NON-NLS-1$
		for (int i = 1; i + 1 < args.length; i += 2) {
			switch (args[i]) {
				case "--port" -> port = Integer.parseInt(args[i + 1]); //$NON-NLS-1$
				case "--uploads" -> uploads = Path.of(args[i + 1]); //$NON-NLS-1$
				default -> throw new IllegalArgumentException("unknown option " + args[i]); //$NON-NLS-1$
			}
		}
		ResyServerStandIn standIn = start(Path.of(args[0]), port, uploads);
		System.out.println("RESY stand-in at " + standIn.url() + ", uploads kept in " + uploads.toAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
		for (Fall fall : standIn.faelle.values()) {
			System.out.println("Fall " + fall.fallId() + " " + fall.fallbezeichnung() + " (" + fall.actionType() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ ", " + fall.falltyp() + "): --data " //$NON-NLS-1$ //$NON-NLS-2$
					+ RESYContextWireCodec.encode(standIn.context(fall.fallId()))
					+ (fall.actionType() == RESYContext.ActionType.FALL_OEFFNEN ? " --leon-file <case.leon>" : "")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
