/*
 * Static helpers for the Vertigo exchange. They build inbox and outbox file paths, pick partner,
 * widow and child pensions out of `RentenDto` lists, classify `Rente` entries by benefit code, and
 * derive person dates and period overlaps for the dialog's tables. Pending requests are kept in
 * the Vertigo preferences as one `;`-joined string. Each of the two `process…` methods parses that
 * string, matches newer answer files in the inbox to requests by reference message id, fills in
 * response data and writes the string back. Answer zips are unpacked into a per-zip folder under
 * the system temp directory, then read with JAXB or `VertigoParser`.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.commons.config.ConfigLoader;
import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.iv.rente.AHValter;
import ag.leonardo.core.api.iv.rente.Person;
import ag.leonardo.core.api.mapper.GenderMapper;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.type.RechnungsgrundlagenType;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.iffc.common.ConfigLoaders;
import ag.leonardo.iffc.common.FeatureFlagsContainer;
import ag.leonardo.iffc.common.PerformanceLogging;
import ag.leonardo.iffc.license.FeatureName;
import ag.leonardo.iffc.license.LeonardoLicenseFacade;
import ag.leonardo.leonardo.utils.LeonardoPreferences;

import ch.eahv_iv.xmlns.eahv_iv_2403_000102._1.Message;
import ch.ech.xmlns.ech_0090._1.EnvelopeType;
import ch.ech.xmlns.ech_0090._1.ObjectFactory;

import com.calbetra.io.ZIPUnpacker;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFAlert;
import com.calbetra.version.LeoVersionConstants;

import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.vertigo.model.Rente;
import ifactory.leonardo.vertigo.model.RequestBsv;
import ifactory.leonardo.vertigo.model.Sumex;
import ifactory.leonardo.vertigo.model.Taggeld;
import ifactory.leonardo.vertigo.model.Versichertenregister;
import ifactory.leonardo.vertigo.xml.VertigoParser;
import ifactory.leonardo.vertigo.xml.VertigoParserException;
import ifactory.util.LeoFileUtils;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.DoubleSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.table.TableModel;

public class VertigoUtils {

	private static final String DATA_PREFIX = "data_";
	private static final String ENVELOPE_PREFIX = "envl_";
	public static final String MESSAGE_PREFIX = "message_";
	/**
	 * Matches the canonical 8-4-4-4-12 hex form in either letter case; callers use `find()`, so
	 * the id may sit anywhere inside a file name.
	 */
	private static final Pattern UUID_PATTERN = Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}");

	private VertigoUtils() {
		// to prevent instantiation
	}

	/**
	 * The feature flag swaps the two naming schemes between this method and `buildVertigoZipPath`,
	 * so for one flag state the two always return opposite names. For example, with the flag off
	 * and uuid `u`, this gives `message_u_BSV.zip` and the primary gives `data_u.zip`.
	 */
	public static Path buildVertigoAlternativeZipPath(String zasDirPath, String uuid) {
		if (FeatureFlagsContainer.ENABLE_VERTIGO_OLD_ZIP_FILE_NAME.isActive()) {
			return Paths.get(zasDirPath, DATA_PREFIX + uuid + ".zip");
		} else {
			return Paths.get(zasDirPath, MESSAGE_PREFIX + uuid + "_BSV.zip");
		}
	}

	public static Path buildVertigoZipPath(String zasDirPath, String uuid) {
		if (FeatureFlagsContainer.ENABLE_VERTIGO_OLD_ZIP_FILE_NAME.isActive()) {
			return Paths.get(zasDirPath, MESSAGE_PREFIX + uuid + "_BSV.zip");
		} else {
			return Paths.get(zasDirPath, DATA_PREFIX + uuid + ".zip");
		}
	}

	/**
	 * Envelope and CSV names do not depend on the feature flag.
	 */
	public static Path buildVertigoXmlPath(String zasDirPath, String uuid) {
		return Paths.get(zasDirPath, ENVELOPE_PREFIX + uuid + ".xml");
	}

	public static Path buildVertigoCsvPath(String zasDirPath, String uuid) {
		return Paths.get(zasDirPath, DATA_PREFIX + uuid + ".csv");
	}

	/**
	 * Keeps the first orphan pension (death case) or child pension (otherwise) for each distinct
	 * first name, so two entries sharing a first name yield one person. Every entry must have a
	 * person, since the first name is read before the type is checked. A null list gives an empty
	 * result.
	 */
	public static List<PersonDto> getChildrenData(List<RentenDto> renten, boolean death) {

		List<PersonDto> childrenData = new ArrayList<>();
		List<String> childrenNames = new ArrayList<>();
		if (renten != null) {
			for (RentenDto rente : renten) {

				RentenDto.RENTEN_TYPE typ = rente.getTyp();
				PersonDto person = rente.getPerson();
				String vorname = person.getVorname();

				if (!childrenNames.contains(vorname) &&
						((death && typ == RentenDto.RENTEN_TYPE.WAISEN_RENTE) || (!death && typ == RentenDto.RENTEN_TYPE.KINDER_RENTE))) {
					childrenData.add(person);
					childrenNames.add(vorname);
				}

			}
		}
		// Sorting makes the order independent of the order of the incoming pensions.
		childrenData.sort(new PersonDataComparator());

		return childrenData;
	}

	/**
	 * Entries without a person are skipped rather than failing; the first widow pension whose AHV
	 * number equals the given one wins.
	 */
	public static Optional<RentenDto> findWidowRente(List<RentenDto> renten, long ahvNumber) {
		if (renten == null) {
			return Optional.empty();
		}
		return renten.stream()
				.filter(
						rente -> rente.getPerson() != null 
							&& rente.getPerson().getAhvNumber() == ahvNumber 
							&& rente.getTyp() == RentenDto.RENTEN_TYPE.WITWEN_RENTE)
				.findFirst();
	}

	/**
	 * The first name is compared with `equals` on the stored value, so every entry with a person
	 * reached before a match must have a non-null first name.
	 */
	public static Optional<RentenDto> findChildRente(List<RentenDto> renten, String vorname, boolean death) {
		if (renten == null) {
			return Optional.empty();
		}
		RentenDto.RENTEN_TYPE targetType = death ? RentenDto.RENTEN_TYPE.WAISEN_RENTE : RentenDto.RENTEN_TYPE.KINDER_RENTE;
		return renten.stream()
				.filter(
						rente -> rente.getPerson() != null 
							&& rente.getPerson().getVorname().equals(vorname) 
							&& rente.getTyp() == targetType)
				.findFirst();
	}

	public static String getPartnerName(List<RentenDto> renten, VertigoDialog vertigoDialog) {
		RentenDto partnerRenteType = getPartnerRenteType(renten, vertigoDialog);
		if (partnerRenteType != null) {
			return partnerRenteType.getPerson().getVorname();
		} else {
			return null;
		}
	}

	/**
	 * In the death case the choice is cached in the dialog. Otherwise the first supplementary
	 * pension is the partner, and `renten` must then be non-null.
	 */
	public static RentenDto getPartnerRenteType(List<RentenDto> renten, VertigoDialog vertigoDialog) {
		boolean death = vertigoDialog.isDeath();
		if (death) {
			return getPartnerRenteTypeInDeathCase(renten, vertigoDialog);
		} else {
			return renten.stream().filter(rente -> rente.getTyp() == RentenDto.RENTEN_TYPE.ZUSATZ_RENTE).findFirst().orElse(null);
		}
	}

	/**
	 * The dialog's widow wrapper acts as a cache: null means not yet decided, an empty list means
	 * no widow, and a one-element list holds the chosen pension. The selection is therefore made
	 * once per dialog, and later calls for name, birthdate or sex reuse it.
	 */
	private static RentenDto getPartnerRenteTypeInDeathCase(List<RentenDto> renten, VertigoDialog vertigoDialog) {
		List<RentenDto> partnerRenteList = vertigoDialog.getWidowWrapper();
		
		if (partnerRenteList != null) {
			return partnerRenteList.isEmpty() ? null : partnerRenteList.get(0);
		} else {
			// Widows are deduplicated by AHV number before deciding whether to ask the user.
			List<RentenDto> allWidows = getAllWidows(renten);
			
			if (allWidows.isEmpty()) {
				vertigoDialog.setWidowWrapper(new ArrayList<RentenDto>());
				return null;
			} else if (allWidows.size() == 1) {
				ArrayList<RentenDto> al = new ArrayList<>();
				al.add(allWidows.get(0));
				vertigoDialog.setWidowWrapper(al);
				return allWidows.get(0);
			} else {				
				// Only with two or more distinct widows is the user asked. The index read after
				// `setVisible` returns must be a valid position in `allWidows`.
				AllWidowsDialog dialog = new AllWidowsDialog(allWidows, vertigoDialog);
				dialog.setVisible(true);
				int index = dialog.getSelectedIndex();
				ArrayList<RentenDto> al = new ArrayList<>();
				al.add(allWidows.get(index));
				vertigoDialog.setWidowWrapper(al);
				return allWidows.get(index);
			}
		}

	}

	/**
	 * Keeps the first widow pension per AHV number, in input order; each of them needs a non-null
	 * person.
	 */
	private static List<RentenDto> getAllWidows(List<RentenDto> renten) {

		List<RentenDto> allWidows = new ArrayList<>();

		for (RentenDto rente : renten) {
			if (rente.getTyp() == RentenDto.RENTEN_TYPE.WITWEN_RENTE) {
				PersonDto person = rente.getPerson();
				long ahvn = person.getAhvNumber();
				if (!isAhvNumberInWidowsList(allWidows, ahvn)) {
					allWidows.add(rente);
				}
			}
		}
		return allWidows;
	}

	private static boolean isAhvNumberInWidowsList(List<RentenDto> allWidows, long ahvn) {
		for (RentenDto rente : allWidows) {
			PersonDto person = rente.getPerson();
			if (person.getAhvNumber() == ahvn) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The partner birthdate is returned as text in the given format; `getPersonData` parses it
	 * back with the same format. The result is null when there is no partner or no birthdate.
	 */
	public static String getPartnerBirthdate(List<RentenDto> renten, VertigoDialog vertigoDialog, DateFormat dateFormat) {
		RentenDto partnerRenteType = getPartnerRenteType(renten, vertigoDialog);
		if (partnerRenteType != null) {
			Calendar birthdate = partnerRenteType.getPerson().getBirthdate();
			return Optional.ofNullable(birthdate)
					.map(calendar -> dateFormat.format(calendar.getTime()))
					.orElse(null);
		} else {
			return null;
		}
	}

	public static Sex getPartnerSex(List<RentenDto> renten, VertigoDialog vertigoDialog) {
		RentenDto partnerRenteType = getPartnerRenteType(renten, vertigoDialog);
		if (partnerRenteType != null) {
			return partnerRenteType.getPerson().getSex();
		} else {
			return null;
		}
	}

	/**
	 * The case's base data is passed only when a case is present, so the panel can fill from
	 * Vertigo data alone.
	 */
	public static void fillVertigoFields(ZasDaten vertigoData, ZasDaten caseData, VertigoGrunddatenPanel grunddatenPanel) {
		grunddatenPanel.fill(vertigoData, caseData != null ? caseData.getGrunddaten() : null);
	}

	/**
	 * Each `is…Rente` check is plain membership of the pension's benefit code in a constant code
	 * list; one code may appear in several lists.
	 */
	public static boolean isInvalidenrente(Rente rente) {
		return VertigoConstants.invalidenrenteCodeList.contains(rente.getRrLeistungsart());
	}

	public static boolean isAltersrente(Rente rente) {
		return VertigoConstants.altersrenteCodeList.contains(rente.getRrLeistungsart());
	}

	public static boolean isHilflosenrente(Rente rente) {
		return VertigoConstants.hilflosenrenteCodeList.contains(rente.getRrLeistungsart());
	}

	public static boolean isKinderRente(Rente rente) {
		return VertigoConstants.kinderRenteCodeList.contains(rente.getRrLeistungsart());
	}

	public static boolean isWaisenRente(Rente rente) {
		return VertigoConstants.waisenRenteCodeList.contains(rente.getRrLeistungsart());
	}

	public static boolean isWitweRente(Rente rente) {
		return VertigoConstants.witweRenteCodeList.contains(rente.getRrLeistungsart());
	}

	public static boolean isZusatzRente(Rente rente) {
		return VertigoConstants.zusatzRenteCodeList.contains(rente.getRrLeistungsart());
	}

	/**
	 * Drops one leading `$` and turns underscores into dots, for example `$a_b_c` becomes `a.b.c`.
	 */
	public static String itemToObjectName(String itemName) {
		if (itemName.startsWith("$")) {
			return itemName.substring(1).replace('_', '.');
		}
		return itemName.replace('_', '.');
	}

	/**
	 * Null and every value other than male or female map to null. A text that `getVertigoSex`
	 * turned into `UNBEKANNT` therefore comes back as null, not as the original text.
	 */
	public static String getVertigoSexStr(Sex geschlecht) {
		return switch (geschlecht) {
		case MAENNLICH -> LeonardoMessages.getString("male");
		case WEIBLICH -> LeonardoMessages.getString("female");
		case null, default -> null;
		};
	}

	/**
	 * Compares against the localized labels, so only the exact texts the messages return are
	 * recognized; anything else, including null, yields `UNBEKANNT`.
	 */
	public static Sex getVertigoSex(String geschlechtStr) {
		if (LeonardoMessages.getString("male").equals(geschlechtStr)) {
			return Sex.MAENNLICH;
		} else if (LeonardoMessages.getString("female").equals(geschlechtStr)) {
			return Sex.WEIBLICH;
		} else {
			return Sex.UNBEKANNT;
		}
	}

	public static boolean isSumexLeistungscode(Integer leistungscode) {
		return VertigoConstants.sumexLeistungscodeList.contains(leistungscode);
	}

	/**
	 * Reads an eCH-0090 envelope and uses its reference message id as the key into the
	 * pending-request map. The map values are the same objects held in the request list, so
	 * changes here reach the preferences when the list is written back. A JAXB failure is logged
	 * and leaves the entry unchanged.
	 */
	private static void updateVertigoRequestInfo(VertigoAnswerPair answerPair, Map<String, VertigoRequestInfo> map) {
		JAXBContext jaxbContext;
		try {
			String envlPath = answerPair.getEnvlPath();
			String zipPath = answerPair.getZipPath();
			// Without an envelope there is no message id to match, so the pair is ignored.
			if (envlPath == null) {
				return;
			}

			jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
			@SuppressWarnings("unchecked")
			JAXBElement<EnvelopeType> je = (JAXBElement<EnvelopeType>) unmarshaller.unmarshal(new File(envlPath));
			EnvelopeType envelope = je.getValue();

			String messageId = envelope.getReferenceMessageId();

			int messageClass = envelope.getMessageClass();
			// Message class 3 is treated as an error answer: only a response time is recorded,
			// taken from the envelope file, and no zip data is read.
			boolean errorMessage = (messageClass == 3);

			VertigoRequestInfo vertigoRequestInfo = map.get(messageId);

			if (vertigoRequestInfo != null) {
				IFAlert.writeToLog("found answer for messageId " + messageId);

				if (errorMessage) {
					Long responseTime = LeoFileUtils.getFileCreationTime(new File(envlPath)).toMillis();
					vertigoRequestInfo.setResponseTime("" + responseTime);
				} else if (zipPath != null) {
					Long responseTime = LeoFileUtils.getFileCreationTime(new File(zipPath)).toMillis();
					vertigoRequestInfo.setResponseTime("" + responseTime);
					String zipFileName = new File(zipPath).getName();
					vertigoRequestInfo.setZipFileName(zipFileName);
					// `false` makes the zip name resolve against the configured inbox; index 0 is
					// the insured name and index 1 the case type code.
					List<Object> al = getHarmedCaseTypeAndComment(zipFileName, false);
					String harmed = al == null ? null : (String) al.get(0);
					Integer caseType = al == null ? null : (Integer) al.get(1);
					vertigoRequestInfo.setHarmed(harmed);
					vertigoRequestInfo.setCaseType(caseType == null ? null : "" + caseType);
				}
			}

		} catch (JAXBException e) {
			IFAlert.logError(e);
		}

	}

	/**
	 * Parses every XML entry of an answer zip as an `eahv` `Message`. Each one whose header
	 * references a pending request updates that request from the zip's creation time, file name
	 * and contents. An XML that fails to unmarshal is logged and the next one is tried.
	 */
	private static void updateMessageRequestInfo(VertigoAnswerPair answerPair, Map<String, VertigoRequestInfo> map) {
		String zipPath = answerPair.getZipPath();
		File targetDir = getTargetDir(zipPath);

		List<String> unpackedFilesList = getUnpackedFilesList(zipPath, targetDir);

		if (!unpackedFilesList.isEmpty()) {
			for (String fileName : unpackedFilesList) {
				if (fileName.endsWith(".xml")) {
					File xmlFile = new File(targetDir + File.separator + fileName);

					JAXBContext jaxbContext;
					try {
						jaxbContext = JAXBContext.newInstance(Message.class);
						Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
						Message message = (Message) unmarshaller.unmarshal(xmlFile);

						String messageId = message.getHeader().getReferenceMessageId();
						VertigoRequestInfo vertigoRequestInfo = map.get(messageId);
						if (vertigoRequestInfo != null) {
							IFAlert.writeToLog("found answer for messageId " + messageId);
							if (zipPath != null) {
								Long responseTime = LeoFileUtils.getFileCreationTime(new File(zipPath)).toMillis();
								vertigoRequestInfo.setResponseTime("" + responseTime);
								String zipFileName = new File(zipPath).getName();
								vertigoRequestInfo.setZipFileName(zipFileName);
								List<Object> al = getHarmedCaseTypeAndComment(zipFileName, false);
								String harmed = al == null ? null : (String) al.get(0);
								Integer caseType = al == null ? null : (Integer) al.get(1);
								vertigoRequestInfo.setHarmed(harmed);
								vertigoRequestInfo.setCaseType(caseType == null ? null : "" + caseType);
							}
						}
					} catch (JAXBException e) {
						IFAlert.writeToLog("failed to unmarshall " + xmlFile.getAbsolutePath());
						IFAlert.logError(e);
					}
				}
			}
		}
	}

	/**
	 * Returns `[harmed, caseType, comment]` from the first XML entry of the zip, or null when the
	 * zip yields no files or no usable XML. With `isPath` false, `zipName` is a bare file name
	 * looked up in the inbox.
	 */
	public static List<Object> getHarmedCaseTypeAndComment(String zipName, boolean isPath) {
		String zipFilePath = isPath ? zipName : fetchVertigoZasToBsvPath() + File.separator + zipName;
		List<String> unpackedFilesList = getUnpackedFilesList(zipFilePath, null);
		if (!unpackedFilesList.isEmpty()) {
			// `getTargetDir` keeps only the base name, so this is the same folder the unpacker
			// just used, e.g. `data_u.zip` leads to `<tmp>/<product>/vertigo/data_u`.
			File targetDir = getTargetDir(zipName);
			return readHarmedCaseTypeAndCommentFromXml(unpackedFilesList, targetDir);
		}
		return null;
	}

	/**
	 * Strips the directory and everything from the first `.zip` onward. For example,
	 * `/in/data_x.zip` becomes `<tmp>/<PRODUCT_NAME>/vertigo/data_x`. Zips with the same file name
	 * in different directories therefore share one folder.
	 */
	public static File getTargetDir(String zipFileName) {
		File tempDir = new File(System.getProperty("java.io.tmpdir"));
		File zipFile = new File(zipFileName);
		zipFileName = zipFile.getName();
		if (zipFileName.endsWith(".zip")) {
			zipFileName = zipFileName.substring(0, zipFileName.indexOf(".zip"));
		}
		File targetDir = new File(tempDir.getAbsolutePath()
				+ File.separator + LeoVersionConstants.PRODUCT_NAME
				+ File.separator + "vertigo"
				+ File.separator + zipFileName);
		targetDir.mkdirs(); // if it does not exist
		return targetDir;
	}

	/**
	 * Any exception while unpacking is logged, and whatever names were collected so far are
	 * returned. Callers treat an empty list as failure. Names are joined to the target folder by
	 * callers to reach the files.
	 */
	public static List<String> getUnpackedFilesList(String zipFilePath, File targetDir) {
		ArrayList<String> unpackedFilesList = new ArrayList<>();
		if (targetDir == null) {
			targetDir = getTargetDir(zipFilePath);
		}
		try {
			ZIPUnpacker unpackFiles = new ZIPUnpacker(zipFilePath, null, targetDir.getAbsolutePath());
			unpackFiles.unpackAllFilesWithConversion(unpackedFilesList);
		} catch (Exception e) {
			IFAlert.logError(e);
		}
		return unpackedFilesList;
	}

	/**
	 * Only the first XML entry is examined; further entries are ignored even if that first one
	 * yields no requests.
	 */
	private static ArrayList<Object> readHarmedCaseTypeAndCommentFromXml(List<String> unpackedFilesList, File targetDir) {
		for (String fileName : unpackedFilesList) {
			if (fileName.endsWith(".xml")) {
				File file = new File(targetDir + File.separator + fileName);
				ArrayList<Object> al = extractHarmedCaseTypeAndCommentFromXml(file);
				if (al.isEmpty()) {
					return null;
				}
				String harmed = (String) al.getFirst();
				// Concatenating a null name and a null first name gives the text `null null`,
				// which is turned back into a real null.
				if ("null null".equals(harmed)) {
					harmed = null;
				}
				al.set(0, harmed);
				return al;
			}
		}
		return null;
	}

	/**
	 * Adds one triple per request in the order of the parsed map's key set, so the list holds
	 * three items times the number of requests. Callers read only the first triple. A parser
	 * failure is logged and the items gathered so far are returned.
	 */
	private static ArrayList<Object> extractHarmedCaseTypeAndCommentFromXml(File xmlFile) {

		ArrayList<Object> al = new ArrayList<>();
		try {
			if (xmlFile.getName().endsWith(".xml")) {
				Map<String, RequestBsv> requestBsvMap = VertigoParser.readRequests(xmlFile);
				Set<String> ahvNumbers = requestBsvMap.keySet();
				for (String ahvNum : ahvNumbers) {
					RequestBsv requestBsv = requestBsvMap.get(ahvNum);
					Versichertenregister versichertenregister = requestBsv.getVersichertenregister();
					String harmed = versichertenregister.getName() + " " + versichertenregister.getVorname();
					Integer caseType = getCaseType(requestBsv);
					String comment = versichertenregister.getComment();
					// three items per request: harmed, caseType, comment
					al.add(harmed);
					al.add(caseType);
					al.add(comment);
				}					
			}
		} catch (VertigoParserException e) {
			IFAlert.logError(e);

		}
		return al;
	}

	/**
	 * Case type codes are 0 for invalidity, 1 for death, 2 for both and null for neither. Daily
	 * allowances alone mark invalidity. Invalidity, child, supplementary and helplessness pensions
	 * mark invalidity, and orphan and widow pensions mark death. For example, one widow pension
	 * plus one daily allowance gives 2. All three lists must be non-null.
	 */
	private static Integer getCaseType(RequestBsv requestBsv) {
		List<Rente> renten = requestBsv.getRenten();
		List<Taggeld> taggelder = requestBsv.getTaggelder();

		boolean isInvalidity = !taggelder.isEmpty(); // invalidity case if taggelder.isEmpty()==false
		boolean isDeath = false;
		List<Sumex> smx = requestBsv.getSumex();
		boolean hasKostenerstattungen = !smx.isEmpty();

		for (Rente rente : renten) {
			boolean invalidity = isInvalidenrente(rente) || isKinderRente(rente) || isZusatzRente(rente) || isHilflosenrente(rente);
			if (invalidity) {
				isInvalidity = true;
			}
			boolean death = isWaisenRente(rente) || isWitweRente(rente);
			if (death) {
				isDeath = true;
			}
		}

		Integer caseType = null;
		
		if (isInvalidity && isDeath) {
			caseType = 2; // Beide Fälle
		} else if (isInvalidity) {
			caseType = 0; // Invaliditätsfall
		} else if (isDeath) {
			caseType = 1; // Todesfall
		}
		// Cost refunds with no pension or allowance still count as an invalidity case.
		if (caseType == null && hasKostenerstattungen) {
			caseType = 0;
		} 
		
		return caseType;
	}

	/**
	 * The stored format is `requestId|ahv|requestTime`, optionally followed by
	 * `|responseTime|zipFileName`, then `|harmed` and `|caseType`, with requests joined by `;`.
	 * For example, `r1|123|1000|2000|data_u.zip|A B|1` fills all seven fields. Entries with fewer
	 * than two fields are skipped.
	 */
	static void fillVertigoRequestsList(List<VertigoRequestInfo> vertigoRequestsList, String vertigoRequests) {
		if (vertigoRequests != null) {
			String[] requests = vertigoRequests.split(";");

			for (String request : requests) {

				VertigoRequestInfo vertigoRequestInfo = new VertigoRequestInfo();

				String[] requestData = request.split("\\|");
				if (requestData.length > 1) {
					vertigoRequestInfo.setRequestId(requestData[0]);
					vertigoRequestInfo.setAhvNumber(requestData[1]);
					vertigoRequestInfo.setRequestTime(requestData[2]);
					if (requestData.length > 3) {
						vertigoRequestInfo.setResponseTime(requestData[3]);
						vertigoRequestInfo.setZipFileName(requestData[4]);
					}
					if (requestData.length > 5) {
						vertigoRequestInfo.setHarmed(requestData[5]);
					}
					if (requestData.length > 6) {
						vertigoRequestInfo.setCaseType(requestData[6]);
					}
					vertigoRequestsList.add(vertigoRequestInfo);
				}
			}
		}
	}

	/**
	 * Keyed by request id, which answers reference as their message id. With duplicate ids the
	 * later entry wins in the map, while both stay in the list.
	 */
	private static Map<String, VertigoRequestInfo> getVertigoRequestInfoMap(List<VertigoRequestInfo> vertigoRequestsList) {
		Map<String, VertigoRequestInfo> map = new HashMap<>();

		for (VertigoRequestInfo vertigoRequestInfo : vertigoRequestsList) {
			map.put(vertigoRequestInfo.getRequestId(), vertigoRequestInfo);
		}
		return map;
	}

	/**
	 * Writes the inverse of `fillVertigoRequestsList`. Response data is written only when a
	 * response time exists, and harmed and case type follow it only when set. An empty list stores
	 * null instead of an empty string.
	 */
	static void writeVertigoRequestsListInThePreferences(List<VertigoRequestInfo> vertigoRequestsList) {
		StringBuilder sb = new StringBuilder();

		for (VertigoRequestInfo vri : vertigoRequestsList) {
			if (!sb.isEmpty()) {
				sb.append(";");
			}
			sb.append(vri.getRequestId())
					.append("|").append(vri.getAhvNumber())
					.append("|").append(vri.getRequestTime());
			if (vri.getResponseTime() != null) {
				sb.append("|").append(vri.getResponseTime())
						.append("|");
				sb.append(vri.getZipFileName());
				if (vri.getHarmed() != null) {
					sb.append("|").append(vri.getHarmed());
				}
				if (vri.getCaseType() != null) {
					sb.append("|").append(vri.getCaseType());
				}
			}
		}

		LeonardoPreferences.getVertigoInstance().set("vertigoRequests", !sb.isEmpty() ? sb.toString() : null);

	}

	/**
	 * Returns true when at least one envelope in the inbox had a readable creation time. This
	 * method reads `vertigoTime` but never writes it. Nothing is done when no requests are pending
	 * or the inbox is not configured or not a directory.
	 */
	public static boolean processVertigoZasDirFiles() {
		String vertigoRequests = LeonardoPreferences.getVertigoInstance().get("vertigoRequests");

		String vertigoTime = LeonardoPreferences.getVertigoInstance().get("vertigoTime");

		List<VertigoRequestInfo> vertigoRequestsList = new ArrayList<>();

		fillVertigoRequestsList(vertigoRequestsList, vertigoRequests);
		Map<String, VertigoRequestInfo> map = getVertigoRequestInfoMap(vertigoRequestsList);

		boolean updateVertigoTime = false;

		if (!vertigoRequestsList.isEmpty()) {
			String vertigoZasDir = fetchVertigoZasToBsvPath();
			if (vertigoZasDir != null) {
				if (new File(vertigoZasDir).exists() && new File(vertigoZasDir).isDirectory()) {
					File[] vertigoFiles = new File(vertigoZasDir).listFiles((dir, name) -> isVertigoEnvl(name));

					// `vertigoTime` must be numeric if present. Subtracting `DELTA_TIME` and
					// clamping at 0 re-examines files slightly older than the last run. A stored
					// time smaller than the delta makes every envelope eligible.
					long vertigoMillis = vertigoTime == null ? 0 : Long.parseLong(vertigoTime);

					vertigoMillis -= VertigoConstants.DELTA_TIME;
					if (vertigoMillis < 0) {
						vertigoMillis = 0;
					}

					if (vertigoFiles != null) {
						for (File f : vertigoFiles) {
							FileTime creationTime = LeoFileUtils.getFileCreationTime(f);
							if (creationTime != null) {
								updateVertigoTime = true;
							}
							// Files created at or before the threshold are skipped.
							if (creationTime != null && creationTime.toMillis() > vertigoMillis) {
								String uuid = extractUuidFromFileName(f.getName());
								// The data zip is paired by uuid as `data_<uuid>.zip` regardless
								// of the naming feature flag. If it is missing, only error
								// envelopes can still update a request.
								String zipName = DATA_PREFIX + uuid + ".zip";
								File zipFile = new File(vertigoZasDir, zipName);
								VertigoAnswerPair vertigoAnswerPair = new VertigoAnswerPair();
								vertigoAnswerPair.setEnvlPath(f.getAbsolutePath());
								if (zipFile.exists()) {
									vertigoAnswerPair.setZipPath(zipFile.getAbsolutePath());
								}

								updateVertigoRequestInfo(vertigoAnswerPair, map);
							}
						}
					}

					// The list is written back whenever the inbox exists, even if no answer
					// matched.
					writeVertigoRequestsListInThePreferences(vertigoRequestsList);

				}
			}
		}

		return updateVertigoTime;
	}

	/**
	 * Works like `processVertigoZasDirFiles`, but over zips that contain a `message*.xml` entry.
	 * Identifying them unpacks every zip in the inbox during listing, and each matching zip is
	 * unpacked again for its update.
	 */
	public static boolean processVertigoMessageZasDirFiles() {
		String vertigoRequests = LeonardoPreferences.getVertigoInstance().get("vertigoRequests");

		String vertigoTime = LeonardoPreferences.getVertigoInstance().get("vertigoTime");

		List<VertigoRequestInfo> vertigoRequestsList = new ArrayList<>();

		fillVertigoRequestsList(vertigoRequestsList, vertigoRequests);
		Map<String, VertigoRequestInfo> map = getVertigoRequestInfoMap(vertigoRequestsList);

		boolean updateVertigoTime = false;

		if (!vertigoRequestsList.isEmpty()) {
			String vertigoZasDir = fetchVertigoZasToBsvPath();
			if (vertigoZasDir != null) {
				if (new File(vertigoZasDir).exists() && new File(vertigoZasDir).isDirectory()) {
					File[] vertigoFiles = new File(vertigoZasDir).listFiles((dir, name) -> isVertigoMessageZip(vertigoZasDir + File.separator + name));

					long vertigoMillis = vertigoTime == null ? 0 : Long.parseLong(vertigoTime);

					vertigoMillis -= VertigoConstants.DELTA_TIME;
					if (vertigoMillis < 0) {
						vertigoMillis = 0;
					}

					if (vertigoFiles != null) {
						for (File f : vertigoFiles) {
							FileTime creationTime = LeoFileUtils.getFileCreationTime(f);
							if (creationTime != null) {
								updateVertigoTime = true;
							}
							if (creationTime != null && creationTime.toMillis() > vertigoMillis) {
								File zipFile = f;
								VertigoAnswerPair vertigoAnswerPair = new VertigoAnswerPair();
								if (zipFile.exists()) {
									vertigoAnswerPair.setZipPath(zipFile.getAbsolutePath());
									updateMessageRequestInfo(vertigoAnswerPair, map);
								}
							}
						}
					}

					writeVertigoRequestsListInThePreferences(vertigoRequestsList);

				}
			}
		}

		return updateVertigoTime;
	}

	/**
	 * All path lookups expand variables and trim; the inbox and outbox variants return null when
	 * not configured.
	 */
	public static Optional<String> fetchVertigoPropertiesPath() {
		return ConfigLoaders.LEONARDO_PROPS_AND_CONFIG_AND_VERTIGO
				.resolve("vertigo.properties.path")
				.expandVariables()
				.trim()
				.asString();
	}

	public static String fetchVertigoBsvToZasPath() {
		return ConfigLoaders.LEONARDO_PROPS_AND_CONFIG_AND_VERTIGO
				.resolve("outbox")
				.expandVariables()
				.trim()
				.asString()
				.orElse(null);
	}

	public static String fetchVertigoZasToBsvPath() {
		return ConfigLoaders.LEONARDO_PROPS_AND_CONFIG_AND_VERTIGO
				.resolve("inbox")
				.expandVariables()
				.trim()
				.asString()
				.orElse(null);
	}

	// extract '2232c68c-edb8-491d-bda0-410f7b7dea44' from string like 'envl_2232c68c-edb8-491d-bda0-410f7b7dea44.xml' or 'data_2232c68c-edb8-491d-bda0-410f7b7dea44.zip'
	public static String extractUuidFromFileName(String fileName) {
		// Returns the first uuid-shaped substring, or null when there is none.
		if (fileName == null) {
			return null;
		}
		Matcher matcher = UUID_PATTERN.matcher(fileName);
		return matcher.find() ? matcher.group() : null;
	}

	/**
	 * Returns the reference message id from the first XML entry that unmarshals as a `Message`;
	 * null when the zip is null, cannot be unpacked, or has no readable XML.
	 */
	public static String extractUuidFromMessageZip(String zipPath) {
		if (zipPath != null) {
			List<String> unpackedFilesList = getUnpackedFilesList(zipPath, null);
			if (!unpackedFilesList.isEmpty()) {
				for (String fileName : unpackedFilesList) {
					if (fileName.endsWith(".xml")) {
						File targetDir = getTargetDir(zipPath);
						File xmlFile = new File(targetDir + File.separator + fileName);

						JAXBContext jaxbContext;
						try {
							jaxbContext = JAXBContext.newInstance(Message.class);
							Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
							Message message = (Message) unmarshaller.unmarshal(xmlFile);

							return message.getHeader().getReferenceMessageId();
						} catch (JAXBException e) {
							IFAlert.logError(e);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Expects `MM.yyyy` and prepends the last day of that month. For example, `11.2020` becomes
	 * `30.11.2020` and `12.2020` becomes `31.12.2020`. For month 02 the day is 29 or 28, as
	 * `DateUtils.isLeapYear` decides.
	 */
	public static String setDaysToToString(String toStr) {
		String s;
		String monthStr = toStr.substring(0, 2);
		String yearString = toStr.substring(3);
		int monthInt = Integer.parseInt(monthStr);
		int year = Integer.parseInt(yearString);
		switch (monthInt) {
		case 1,3,5,7,8,10,12 -> s = "31." + toStr; 
		case 2 -> s = (DateUtils.isLeapYear(year) ? "29." : "28.") + toStr;
		default -> s = "30." + toStr;
		}
		return s;
	}

	/**
	 * Takes the orphan-pension children, keeps the latest birthdate and adds 18 years; the result
	 * is null when there are none. Every such child needs a birthdate, which is cloned so the
	 * stored one stays unchanged.
	 */
	public static Calendar getYoungestChild18Cal(List<RentenDto> renten, DateFormat dateFormat) {

		List<PersonDto> childrenData = getChildrenData(renten, true);

		Calendar retCal = null;

		for (PersonDto childData : childrenData) {

			Calendar childGtCal = childData.getBirthdate();

			// A child is skipped unless its birthdate is strictly after the current latest one, so
			// ties keep the first child.
			if (retCal != null && !retCal.before(childGtCal)) {
				continue;
			}
			retCal = (Calendar) childGtCal.clone();
		}

		if (retCal != null) {
			retCal.add(Calendar.YEAR, 18);
		}

		return retCal;
	}

	/**
	 * For `harmed`, fills sex, birthdate, AHV-age date, death date and the day before each; for
	 * `partner`, fills everything except the death dates. Any other id returns empty data. The
	 * minus-one dates serve as inclusive period ends in `parsePeriodEnd`.
	 */
	public static VertigoPersonData getPersonData(String personId, ZasDaten vertigoData, VertigoDialog vertigoDialog, DateFormat dateFormat, LeonardoCase leonardoCase) {

		VertigoPersonData personData = new VertigoPersonData();

		if ("harmed".equals(personId)) {

			GrunddatenDto grunddaten = vertigoData.getGrunddaten();

			PersonDto geschaedigter = grunddaten.getGeschaedigter();
			Sex sexEnum = geschaedigter.getSex();
			personData.setSex(sexEnum);
			Calendar harmedGtCal = geschaedigter.getBirthdate();

			personData.setGt(harmedGtCal);

			if (harmedGtCal != null) {

				RechnungsgrundlagenType rgType = leonardoCase.getMainScenario().getRechnungsgrundlagenType();

				// A null sex falls back to code 2, which `getMortalAge` treats like every code
				// other than 0.
				int harmedGeschlecht = sexEnum != null ? sexEnum.getCode() : 2;
				Integer mortalAge = getMortalAge(harmedGeschlecht, rgType);

				// For the AHV-age date, anything other than male, including unknown, is computed
				// as female.
				Person.Geschlecht g = sexEnum == Sex.MAENNLICH ? Person.Geschlecht.MAENNLICH : Person.Geschlecht.WEIBLICH;
				Calendar harmedAhvCal = AHValter.getCalendar(g, harmedGtCal);
				personData.setAhv(harmedAhvCal);

				// The death date is the birthdate plus the truncated omega age of the case's main
				// scenario tables.
				Calendar harmedDeathCal = (Calendar) harmedGtCal.clone();
				harmedDeathCal.add(Calendar.YEAR, mortalAge);

				personData.setDeath(harmedDeathCal);

				Calendar harmedDeathCalMinusOne = (Calendar) harmedDeathCal.clone();
				harmedDeathCalMinusOne.add(Calendar.DAY_OF_YEAR, -1);
				personData.setDeathMinusOne(harmedDeathCalMinusOne);

				Calendar harmedAhvCalMinusOne = (Calendar) harmedAhvCal.clone();
				harmedAhvCalMinusOne.add(Calendar.DAY_OF_YEAR, -1);
				personData.setAhvMinusOne(harmedAhvCalMinusOne);

			}

		} else if ("partner".equals(personId)) {

			String partnerGtStr = getPartnerBirthdate(vertigoData.getRenten(), vertigoDialog, dateFormat);
			if (partnerGtStr != null) {
				Calendar partnerGtCal = DateUtils.createEmptyCalendarInstance();
				try {
					partnerGtCal.setTime(dateFormat.parse(partnerGtStr));
					personData.setGt(partnerGtCal);
				} catch (ParseException e) {
					IFAlert.logError(e);
				}

				Sex partnerGeschlecht = getPartnerSex(vertigoData.getRenten(), vertigoDialog);
				personData.setSex(partnerGeschlecht);
				Person.Geschlecht g = partnerGeschlecht == Sex.MAENNLICH ? Person.Geschlecht.MAENNLICH : Person.Geschlecht.WEIBLICH;
				Calendar partnerAhvCal = AHValter.getCalendar(g, partnerGtCal);
				personData.setAhv(partnerAhvCal);

				Calendar partnerAhvCalMinusOne = (Calendar) partnerAhvCal.clone();
				partnerAhvCalMinusOne.add(Calendar.DAY_OF_YEAR, -1);
				personData.setAhvMinusOne(partnerAhvCalMinusOne);
			}
		}

		return personData;
	}

	/**
	 * Sex code 0 selects gender 0 for omega; any other code selects gender 1. Table kind 1 is
	 * always used. The omega is truncated, so 110.9 becomes 110.
	 */
	private static Integer getMortalAge(int harmedGeschlecht, RechnungsgrundlagenType rgType) {

		int mortalAge;
		if (harmedGeschlecht == 0) {
			mortalAge = Double.valueOf(calculateNewCoreOmega(1, 0, rgType).getAsDouble()).intValue();
		} else {
			mortalAge = Double.valueOf(calculateNewCoreOmega(1, 1, rgType).getAsDouble()).intValue();
		}

		return mortalAge;
	}

	/**
	 * Returns a lazy supplier; the table lookup runs only when `getAsDouble` is called, which
	 * `getMortalAge` does immediately.
	 */
	private static DoubleSupplier calculateNewCoreOmega(int kind, int geschlecht, RechnungsgrundlagenType rgType) {
		return () -> {
			Ausscheideordnung a = RechnungsgrundlageService.getAusscheideordnung(rgType, kind);
			return a.getOmega(GenderMapper.mapSexToGender(geschlecht));
		};
	}

	/**
	 * Two table rows overlap when either start lies within the other's inclusive period. A blank
	 * start means no overlap. A blank end means open until 31.12.9999. For example, `01.2020` to
	 * `06.2020` against `06.2020` to open: `01.06.2020` is not after `30.06.2020`, so the result
	 * is true.
	 */
	public static boolean isPeriodsOverlap(
			TableModel model1, int row1,
			TableModel model2, int row2,
			int fromIndex, int toIndex,
			DateFormat dateFormat,
			VertigoPersonData harmedData,
			VertigoPersonData partnerData,
			boolean death) {

		Calendar fromCal1 = parsePeriodStart((String) model1.getValueAt(row1, fromIndex), dateFormat);
		Calendar fromCal2 = parsePeriodStart((String) model2.getValueAt(row2, fromIndex), dateFormat);

		if (fromCal1 == null || fromCal2 == null) {
			return false;
		}

		Calendar toCal1 = parsePeriodEnd((String) model1.getValueAt(row1, toIndex), dateFormat, harmedData, partnerData, death);
		Calendar toCal2 = parsePeriodEnd((String) model2.getValueAt(row2, toIndex), dateFormat, harmedData, partnerData, death);

		return (!fromCal1.before(fromCal2) && !fromCal1.after(toCal2)) ||
				(!fromCal2.before(fromCal1) && !fromCal2.after(toCal1));
	}

	private static Calendar parsePeriodStart(String fromStr, DateFormat dateFormat) {
		if (fromStr == null || fromStr.isBlank()) {
			return null;
		}

		// A 7-character value with a dot is taken as `MM.yyyy` and starts on the first of the
		// month.
		if (fromStr.contains(".") && fromStr.length() == 7) {
			fromStr = "01." + fromStr;
		}

		Calendar fromCal = DateUtils.createEmptyCalendarInstance();
		try {
			// On a parse failure the error is logged and the calendar is returned without the
			// parsed time.
			fromCal.setTime(dateFormat.parse(fromStr));
		} catch (ParseException e) {
			IFAlert.logError(e);
		}
		return fromCal;
	}

	private static Calendar parsePeriodEnd(String toStr, DateFormat dateFormat, VertigoPersonData harmedData, VertigoPersonData partnerData, boolean death) {
		if (toStr == null || toStr.isBlank()) {
			return openPeriodEnd();
		}

		// The AHV-age marker refers to the partner in a death case and to the harmed person
		// otherwise, so the matching person data must then be non-null. The death marker always
		// uses the harmed person.
		if (isAhv(toStr)) {
			return death ? partnerData.getAhvMinusOne() : harmedData.getAhvMinusOne();
		} else if (isDeath(toStr)) {
			return harmedData.getDeathMinusOne();
		}

		Calendar toCal = DateUtils.createEmptyCalendarInstance();
		try {
			// A month-only end is extended to the month's last day, keeping the comparison
			// inclusive.
			toCal.setTime(dateFormat.parse(toStr.length() == 7 ? setDaysToToString(toStr) : toStr));
		} catch (ParseException e) {
			IFAlert.logError(e);
		}
		return toCal;
	}
	
	private static Calendar openPeriodEnd() {
		Calendar openEnd = DateUtils.createEmptyCalendarInstance();
		// Calendar months are zero-based, so 11 is December.
		openEnd.set(9999, 11, 31);
		return openEnd;
	}

	/**
	 * Both marker checks compare against localized labels, so table cells must contain exactly the
	 * texts the messages return.
	 */
	public static boolean isAhv(String str) {
		return LeonardoMessages.getString("date.ahvage.short").equals(str);
	}

	public static boolean isDeath(String str) {
		return LeonardoMessages.getString("casekind.death").equals(str);
	}

	/**
	 * A value in the Vertigo config file wins over the application preference; the result is null
	 * when neither is set. The contact getters below follow the same rule.
	 */
	public static String getVertigoRecipientId(LeonardoApplication leonardoApplication){
		String defaultValue = leonardoApplication.getPreferences().getString("recipientId", null);
		return ConfigLoader.fetchVertigoConfigInstance().findProperty("recipientId")
				.orElse(defaultValue);
	}

	public static String getVertigoSenderId(LeonardoApplication leonardoApplication){
		String defaultValue = leonardoApplication.getPreferences().getString("senderId", null);
		return ConfigLoader.fetchVertigoConfigInstance().findProperty("senderId")
				.orElse(defaultValue);
	}

	/**
	 * Codes are matched as text prefixes, so a label counts when it starts with the decimal digits
	 * of any listed code; `bezeichnung` must be non-null. The same holds for
	 * `isErwerbsausfallSumex`.
	 */
	public static boolean isBetreuungsschadenSumex(String bezeichnung) {
		for (Integer code : VertigoConstants.sumexBetreuungsschadenCodes) {
			if (bezeichnung.startsWith(""+code)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isErwerbsausfallSumex(String bezeichnung) {
		for (Integer code : VertigoConstants.sumexErwerbsausfallCodes) {
			if (bezeichnung.startsWith(""+code)) {
				return true;
			}
		}
		return false;
	}

	@PerformanceLogging()
	public static boolean isVertigoEnabled() {
		// Either a license for the feature or the feature flag turns Vertigo on.
		return LeonardoLicenseFacade.isEnabled(FeatureName.VERTIGO) || FeatureFlagsContainer.ENABLE_VERTIGO.isActive();
	}

	public static boolean isVertigoZip(String name) {
		return name.startsWith(VertigoUtils.DATA_PREFIX) && name.endsWith(".zip");
	}
	
	public static boolean isVertigoEnvl(String name) {
		return name.startsWith(VertigoUtils.ENVELOPE_PREFIX) && name.endsWith(".xml");
	}

	/**
	 * Unpacks the zip into its temp folder as a side effect. Any unpacked name starting with
	 * `message` and ending in `.xml` qualifies. An empty result, including a zip without entries,
	 * is logged as a failed unzip.
	 */
	public static boolean isVertigoMessageZip(String zipName) {
		if (zipName == null || !zipName.endsWith(".zip")) {
			return false;
		}
		List<String> unpackedFilesList = getUnpackedFilesList(zipName, null);
		if (!unpackedFilesList.isEmpty()) {
			for (String name : unpackedFilesList) {
				if (name.startsWith("message") && name.endsWith(".xml")) {
					return true;
				}
			}
		} else {
			IFAlert.logError(new Exception("unzipping " + zipName + " failed"));
		}
		return false;
	}

	public static String getName(LeonardoApplication leonardoApplication){
		String defaultValue = leonardoApplication.getPreferences().getString("contactInformationName", null);
		return ConfigLoader.fetchVertigoConfigInstance().findProperty("name")
				.orElse(defaultValue);
	}

	public static String getDepartment(LeonardoApplication leonardoApplication){
		String defaultValue = leonardoApplication.getPreferences().getString("contactInformationDepartment", null);
		return ConfigLoader.fetchVertigoConfigInstance().findProperty("department")
				.orElse(defaultValue);
	}

	public static String getPhone(LeonardoApplication leonardoApplication){
		String defaultValue = leonardoApplication.getPreferences().getString("contactInformationPhone", null);
		return ConfigLoader.fetchVertigoConfigInstance().findProperty("phone")
				.orElse(defaultValue);
	}

	public static String getEmail(LeonardoApplication leonardoApplication){
		String defaultValue = leonardoApplication.getPreferences().getString("contactInformationEmail", null);
		return ConfigLoader.fetchVertigoConfigInstance().findProperty("email")
				.orElse(defaultValue);
	}

}
