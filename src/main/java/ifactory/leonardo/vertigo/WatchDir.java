/*
 * Watches one directory for answer files, waits ten seconds after each creation, and then groups
 * envelope XML and ZIP files by UUID into answer pairs. Each pair is matched against the pending
 * requests stored under the "vertigoRequests" preference. The matching entry is rewritten with the
 * response time and result, and the exchange is told the AHV number. Control runs from the
 * constructor's register, to processEvents blocking on the watch service, to a one-shot Swing
 * timer per created file, to handleFileCreation, then to getAhvNumberOfAnswer and one of the two
 * update methods. setExchange must be called before a match arrives.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.leonardo.utils.LeonardoPreferences;

import ch.eahv_iv.xmlns.eahv_iv_2403_000102._1.Message;
import ch.ech.xmlns.ech_0090._1.EnvelopeType;
import ch.ech.xmlns.ech_0090._1.ObjectFactory;

import com.calbetra.io.ZIPUnpacker;
import com.calbetra.util.IFAlert;
import com.calbetra.version.LeoVersionConstants;

import ifactory.util.LeoFileUtils;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Timer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class WatchDir {

	/**
	 * Delay before a created file is handled, so that the partner file of a pair has time to
	 * appear and fillAnswerPairWithExistingFiles can find it.
	 */
	private static final int DELAY_TIME = 10*1000; // 10s in milliseconds
	private static final Logger LOGGER = LogManager.getLogger(WatchDir.class);

	private final WatchService watcher;
	/**
	 * Maps each registered watch key to its directory; processEvents ends once this map becomes
	 * empty.
	 */
	private final Map<WatchKey, Path> keys;
	/**
	 * Answer pairs keyed by UUID, so an envelope and a ZIP created in separate events end up in
	 * the same pair; cleared when processEvents starts.
	 */
	private HashMap<String, VertigoAnswerPair> pairs;
	/**
	 * Stays false during the constructor's first registration so that call is not logged.
	 */
	private boolean trace = false;
	private SedexVertigoExchange exchange;

	@SuppressWarnings("unchecked")
	static <T> WatchEvent<T> cast(WatchEvent<?> event) {
		return (WatchEvent<T>)event;
	}

	/**
	 * @param answerPair a pair of an answer ZIP file and the corresponding XML file
	 * @return the AHV number of the original vertigo request or null if it could not be found
	 */
	public static String getAhvNumberOfAnswer(VertigoAnswerPair answerPair, String vertigoRequests) {
		JAXBContext jaxbContext;
		try {
			// Two branches: with an envelope path the reference id comes from the eCH-0090
			// envelope; without one the ZIP is unpacked and the id is read from its message XML.
			String envlPath = answerPair.getEnvlPath();
			String zipPath = answerPair.getZipPath();

			if (envlPath != null) {
				jaxbContext = JAXBContext.newInstance(ObjectFactory.class); 
				Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
				JAXBElement<EnvelopeType> je = (JAXBElement<EnvelopeType>) unmarshaller.unmarshal(new File(envlPath));
				EnvelopeType envelope = je.getValue();
				String messageId = envelope.getReferenceMessageId();
				// Message class 3 marks the answer as an error, so the ZIP is not consulted and
				// the entry is stored with the error marker.
				int messageClass = envelope.getMessageClass();
				// TODO if exist two same Vertigo requests,  messageId and messageClass - the same
				boolean errorMessage = messageClass == 3 ? true : false;

				if (vertigoRequests != null && !"".equals(vertigoRequests)) {
					String[] requests = vertigoRequests.split(";");
					for (String request: requests) {
						String[] requestData = request.split("\\|");
						
						// Entries are "id|ahv|requestTime..." separated by ";"; entries with fewer
						// than two fields are skipped. The first entry whose id equals the
						// reference id wins.
						if (requestData.length > 1) {
							String requestId = requestData[0];
							String ahvNumber = requestData[1];
							
							if (requestId.equals(messageId)) {
								IFAlert.writeToLog("found answer " + request);

								// TODO if exist two same Vertigo requests, we find first the created time of Envelope file then zip file
								if (errorMessage) {
									// The response time of an error answer is the envelope file's
									// creation time in milliseconds.
									Long responseTime = LeoFileUtils.getFileCreationTime(new File(envlPath)).toMillis();
									updateErrorInRequest(vertigoRequests, requestId, responseTime);
									return ahvNumber;
								}
								else {
									// Without a ZIP yet, null is returned and the stored requests
									// stay unchanged, so a later creation event for the ZIP can
									// still complete the match.
									if (zipPath != null) {
										Long responseTime = LeoFileUtils.getFileCreationTime(new File(zipPath)).toMillis();
										// File: <uuid>.zip, example: 31359822-6113-4cf6-bd61-06fa2526ccd1.zip 
										String zipFileName = new File(zipPath).getName();
										List<Object> al = VertigoUtils.getHarmedCaseTypeAndComment(zipFileName, false);
										// Element 0 is the harmed value and element 1 the case
										// type; a null list or null harmed value stores the entry
										// as an error instead.
										String harmed = al == null ? null : (String)al.get(0);
										Integer caseType = al == null ? null : (Integer)al.get(1);

										if (harmed == null) {
											updateErrorInRequest(vertigoRequests, requestId, responseTime);
											return ahvNumber;
										}
										else {
											updateRequest(vertigoRequests, requestId, responseTime, zipPath, harmed, caseType);
											return ahvNumber;
										}
									}
									else 
										return null;
								}
							}
						}
					}
				}
			}
			else { // messageZipFile
				// File: <uuid>_SERVICE_RS_BACK.zip, example: 4625857c-f047-4167-9cfc-348383eeafa4_SERVICE_RS_BACK.zip
				if (VertigoUtils.isVertigoMessageZip(zipPath)) { 
					try {
						File tempDir = new File(System.getProperty("java.io.tmpdir"));
						// Unpacks into "<tmpdir>/<PRODUCT_NAME>/vertigo", creating the directory
						// if needed; files left there from earlier unpacks are not removed here.
						File targetDir = new File(tempDir.getAbsolutePath() + File.separator + LeoVersionConstants.PRODUCT_NAME + File.separator + "vertigo");
						targetDir.mkdirs();
						ZIPUnpacker unpackFiles = new ZIPUnpacker(zipPath, null, targetDir.getAbsolutePath());
						ArrayList<String> unpackedFilesList = new ArrayList<String>();
						unpackFiles.unpackAllFilesWithConversion(unpackedFilesList);
						String messageId = null;

						if (!unpackedFilesList.isEmpty()) {
							for (String fileName : unpackedFilesList) {
								if (fileName.endsWith(".xml")) {
									File xmlFile = new File(targetDir + File.separator + fileName);
									JAXBContext jaxbContext1;

									try {
										jaxbContext1 = JAXBContext.newInstance(Message.class);
										Unmarshaller unmarshaller1 = jaxbContext1.createUnmarshaller();
										// Each unpacked XML is parsed as a Message; the first
										// whose header reference id matches a stored request
										// decides the result.
										Message message = (Message) unmarshaller1.unmarshal(xmlFile);
										messageId = message.getHeader().getReferenceMessageId();
										// Check messageId
										
										if (vertigoRequests != null && !"".equals(vertigoRequests)) {
											String[] requests = vertigoRequests.split(";");

											for (String request: requests) {
												String[] requestData = request.split("\\|");

												if (requestData.length > 1) {
													String requestId = requestData[0];
													String ahvNumber = requestData[1];

													if (requestId.equals(messageId)) {
														IFAlert.writeToLog("found answer " + request);
														
														if (zipPath != null) {
															Long responseTime = LeoFileUtils.getFileCreationTime(new File(zipPath)).toMillis();
															// File: <uuid>.zip, example: 31359822-6113-4cf6-bd61-06fa2526ccd1.zip 
															String zipFileName = new File(zipPath).getName();
															List<Object> al = VertigoUtils.getHarmedCaseTypeAndComment(zipFileName, false);
															String harmed = al == null ? null : (String)al.get(0);
															Integer caseType = al == null ? null : (Integer)al.get(1);

															if (harmed == null) {
																updateErrorInRequest(vertigoRequests, requestId, responseTime);
																return ahvNumber;
															}
															else {
																updateRequest(vertigoRequests, requestId, responseTime, zipPath, harmed, caseType);
																return ahvNumber;
															}
														}
													}
												}
											}
										}
									}
									catch (JAXBException e) {
										// A file that fails to parse is logged and the loop moves
										// on to the next unpacked file.
										IFAlert.logError(e);
									}
								}
							}
						}
					} catch (Exception e) {
						IFAlert.logError(e);
					}
				}
			}
		} catch (JAXBException e) {
			IFAlert.logError(e);
		}
		// Reached when nothing matched or parsing failed; the stored requests are then left
		// untouched.
		return null;
	}

	/**
	 * Rebuilds the whole request string, replacing only the matching entry. Example:
	 * "r1|A|100;r2|B|200" with id r1, time 500, zip "/x/u.zip", harmed "H" and case type 2 gives
	 * "r1|A|100|500|u.zip|H|2;r2|B|200". Entries with fewer than two fields are dropped from the
	 * result.
	 */
	private static void updateRequest(String vertigoRequests, String requestId, Long responseTime, String zipPath, String harmed, Integer caseType) {
		String[] requests = vertigoRequests.split(";");
		StringBuilder updatedRequests = new StringBuilder();
		
		for (String request: requests) {
			String[] requestData = request.split("\\|");
			if (requestData.length > 1) {
				String reqId = requestData[0];
				String ahvNumber = requestData[1];
				String requestTime = requestData[2];
				
				// fill vertigoRequests
				if (!updatedRequests.isEmpty()) { // not EMPTY
					// Puts a separator before every kept entry except the first.
					updatedRequests.append(";");
				}
				if (reqId.equals(requestId)) {
					updatedRequests.append(reqId).append("|")
					.append(ahvNumber).append("|")
					.append(requestTime).append("|")
					.append(responseTime).append("|")
					.append(new File(zipPath).getName());
					if (harmed != null)
						updatedRequests.append("|").append(harmed);
					if (caseType != null)
						updatedRequests.append("|").append(caseType);
				}
				else {
					updatedRequests.append(request);
				}
			}
		}
		// An empty rebuilt string removes the preference by storing null.
		LeonardoPreferences.getVertigoInstance().set("vertigoRequests", !updatedRequests.isEmpty() ? updatedRequests.toString() : null);
	}

	/**
	 * Same rebuild as updateRequest, but the matching entry ends in "error". Example:
	 * "r1|A|100;r2|B|200" with id r2 and time 500 gives "r1|A|100;r2|B|200|500|error".
	 */
	private static void updateErrorInRequest(String vertigoRequests, String requestId, Long responseTime) {
		String[] requests = vertigoRequests.split(";");
		StringBuilder updatedRequests = new StringBuilder();
		
		for (String request: requests) {
			String[] requestData = request.split("\\|");
			if (requestData.length > 1) {
				String reqId = requestData[0];
				String ahvNumber = requestData[1];
				String requestTime = requestData[2];
				
				// fill vertigoRequests
				if (!updatedRequests.isEmpty()) { // not EMPTY
					updatedRequests.append(";");
				}
				if (reqId.equals(requestId)) {
					updatedRequests.append(reqId).append("|")
					.append(ahvNumber).append("|")
					.append(requestTime).append("|")
					.append(responseTime).append("|")
					.append("error");
				}
				else {
					updatedRequests.append(request);
				}
			}
		}
		LeonardoPreferences.getVertigoInstance().set("vertigoRequests", !updatedRequests.isEmpty() ? updatedRequests.toString() : null);
	}

	static void usage() {
		// Exits with status -1 and prints nothing.
		System.exit(-1);
	}

	public static void main(String[] args) throws IOException {
		if (args.length == 0 || args.length > 2)
			usage();
		
		int dirArg = 0;
		// A leading "-r" only shifts which argument holds the directory; the directory is
		// registered the same way either way.
		if (args[0].equals("-r")) {
			if (args.length < 2)
				usage();
			dirArg++;
		}

		// register directory and process its events
		Path dir = Paths.get(args[dirArg]);
		// Blocks in processEvents until interrupted, closed, or the directory becomes invalid.
		new WatchDir(dir).processEvents();
	}

	WatchDir(Path dir) throws IOException {
		// The watch service is opened here and released only through close.
		this.watcher = FileSystems.getDefault().newWatchService();
		this.keys = new HashMap<WatchKey, Path>();
		this.pairs = new HashMap<>();

		register(dir);
		// enable trace after initial registration
		this.trace = true;
	}

	private void register(Path dir) throws IOException {
		// Only ENTRY_CREATE leads to processing; delete and modify events are only logged.
		WatchKey key = dir.register(watcher, StandardWatchEventKinds.ENTRY_CREATE,
							StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
		if (trace) {
			Path prev = keys.get(key);
			// A key that was not yet mapped means a new registration; a mapped key with another
			// path means the directory was re-registered.
			if (prev == null) {
				IFAlert.writeToLog("register: " + dir);
			} else {
				if (!dir.equals(prev)) {
					IFAlert.writeToLog("update: " + prev + " -> " + dir);
				}
			}
		}
		keys.put(key, dir);
	}

	/**
	 * Process all events for keys queued to the watcher
	 */
	@SuppressWarnings("rawtypes")
	// events contain Path objects
	void processEvents() {
		// Pairs collected during an earlier run are dropped so stale halves cannot be matched.
		pairs.clear();
		// TODO start FileAlterationObserver periodically and check timestamps
		for (;;) {
			// wait for key to be signalled
			WatchKey key;
			try {
				// Blocks until a key is signalled; close on another thread makes this throw
				// ClosedWatchServiceException and ends the loop.
				key = watcher.take();
			} catch (InterruptedException x) {
				Thread.currentThread().interrupt();
				IFAlert.logError(x);
				return;
			} catch (ClosedWatchServiceException x) {
				IFAlert.logError(x);
				return;
			}

			Path dir = keys.get(key);
			if (dir == null) {
				LOGGER.error("WatchKey not recognized: {}", () -> key);
				continue;
			}

			// check vertigo requests in the properties file
			String vertigoRequests = LeonardoPreferences.getVertigoInstance().get("vertigoRequests");

			// With no stored requests the pending events are drained and discarded, so files
			// created then are never handled.
			if (vertigoRequests == null || vertigoRequests.isEmpty()) {
				LOGGER.warn("no vertigoRequests found in the properties file");
				key.pollEvents();
				// The key must be reset to be signalled again; an invalid key is removed, and the
				// loop stops when no keys remain.
				if (!key.reset()) {
					keys.remove(key);
					if (keys.isEmpty()) {
						break;
					}
				}
				continue;
			}

			// process all events in key,  the method pollEvents() always returns an empty list when no event is pending
			for (WatchEvent<?> event : key.pollEvents()) {
				WatchEvent.Kind<?> kind = event.kind();

				// Overflow means events were lost; affected files are not recovered here.
				if (kind == StandardWatchEventKinds.OVERFLOW) {
					LOGGER.error("OVERFLOW in WatchDir");
					continue;
				}

				// context for directory entry event is the file name of entry
				WatchEvent<Path> ev = cast(event);
				Path name = ev.context();
				Path child = dir.resolve(name);

				// print out event
				IFAlert.writeToLog(event.kind().name() + " : " + child);

				// handle newly created entries after a delay
				if (kind == StandardWatchEventKinds.ENTRY_CREATE) {
					// create TIMER to wait for 10 sec
					startTimer(child);
				}
			}

			// reset key and remove from set if directory no longer accessible
			boolean valid = key.reset();
			if (!valid) {
				keys.remove(key);

				// all directories are inaccessible
				if (keys.isEmpty()) {
					break;
				}
			}
		}
	}

	/**
	 * Completes a half-filled pair by looking for the missing partner file on disk; pairs that
	 * already hold both paths, or neither, are left alone.
	 */
	private void fillAnswerPairWithExistingFiles(VertigoAnswerPair answerPair) {
		if (answerPair.getZipPath() != null && answerPair.getEnvlPath() == null) {
			// the corresponding xml file could have been created already, so check for it's existence
			fillExistingEnvl(answerPair);
		}
		// the corresponding zip file could have been created already, so check for it's existence
		else if (answerPair.getEnvlPath() != null && answerPair.getZipPath() == null)
			fillExistingZip(answerPair);
	}

	private void startTimer(Path child) {
		// create TIMER to wait for 10 sec, then connect existing files
		Timer timer = new Timer(DELAY_TIME, e -> {
			handleFileCreation(child);
		});

		timer.setRepeats(false);
		timer.start();
	}

	private void handleFileCreation(Path child) {
		String childPath = child.toString();
		String childName = child.getFileName().toFile().getName();
		boolean envlFile = VertigoUtils.isVertigoEnvl(childName);
		boolean messageZipFile = VertigoUtils.isVertigoMessageZip(childPath);
		// A message ZIP is excluded from the plain ZIP case, and its UUID comes from a different
		// extractor.
		boolean zipFile = VertigoUtils.isVertigoZip(childName) && !messageZipFile;

		if (envlFile || zipFile || messageZipFile) {
			// create a matching pair or add an existing one
			String nonEnvlFileStr = zipFile ? VertigoUtils.extractUuidFromFileName(childName) : VertigoUtils.extractUuidFromMessageZip(childPath);
			String uuid = envlFile ? VertigoUtils.extractUuidFromFileName(childName) : nonEnvlFileStr;
			// Reuses the pair already stored for this UUID, so the second file of a pair completes
			// the first.
			VertigoAnswerPair answerPair = pairs.computeIfAbsent(uuid, k -> new VertigoAnswerPair());

			if (envlFile)
				answerPair.setEnvlPath(childPath);
			else
				answerPair.setZipPath(childPath);

			if (envlFile || zipFile) {
				// the corresponding files could have been created already, so check for their existence
				fillAnswerPairWithExistingFiles(answerPair);
			}
		
			// A plain ZIP alone does not trigger a lookup; it waits until its envelope is known,
			// unless it is a message ZIP.
			if (messageZipFile || answerPair.getEnvlPath() != null) {
				// check if the related vertigo request exists
				String ahvNumber = getAhvNumberOfAnswer(answerPair);

				if (ahvNumber  != null) {
					// notify the exchange about the arrived answer
					exchange.onAnswerArrived(ahvNumber);
				}
			}
		}
	}

	private void fillExistingZip(VertigoAnswerPair answerPair) {
		String uuid = VertigoUtils.extractUuidFromFileName(new File(answerPair.getEnvlPath()).getName());
		// The partner path is built from the UUID and the directory from fetchVertigoBsvToZasPath,
		// and it is recorded only if that file exists.
		File zipFile = VertigoUtils.buildVertigoZipPath(VertigoUtils.fetchVertigoBsvToZasPath(), uuid).toFile();

		if (zipFile.exists()) {
			answerPair.setZipPath(zipFile.toString());
		}
	}

	private void fillExistingEnvl(VertigoAnswerPair answerPair) {
		String uuid = VertigoUtils.extractUuidFromFileName(new File(answerPair.getZipPath()).getName());
		File envlFile = VertigoUtils.buildVertigoXmlPath(VertigoUtils.fetchVertigoBsvToZasPath(), uuid).toFile();

		if (envlFile.exists()) {
			answerPair.setEnvlPath(envlFile.toString());
		}
	}

	private String getAhvNumberOfAnswer(VertigoAnswerPair answerPair) {
		// check vertigo requests in the properties file
		String vertigoRequests = LeonardoPreferences.getVertigoInstance().get("vertigoRequests");
		return getAhvNumberOfAnswer(answerPair, vertigoRequests);
	}

	public void close() {
		try {
			if (watcher != null) {
				// Closing the service makes a blocked take in processEvents throw, which ends the
				// loop.
				watcher.close();
			}
		} catch (IOException e) {
			IFAlert.logError(e);
		}
	}

	/**
	 * Stores the exchange that receives onAnswerArrived with the matched AHV number.
	 */
	public void setExchange(SedexVertigoExchange exchange) {
		this.exchange = exchange;
	}
}
