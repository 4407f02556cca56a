/*
 * Reads each XML table from the classpath with JAXB and hands out typed objects through one getter
 * per file. Every getter goes through load, which looks the file name up in a shared concurrent
 * cache and unmarshals the file only on a miss. Later calls return the same object, so all callers
 * share it. The SAKE getters load a whole edition and pick the table for one sex and type from it.
 * A failed read is not cached, so the next call tries the file again.
 */
package ag.leonardo.core.api.utils;

import ag.leonardo.core.api.anb.AnbTable;
import ag.leonardo.core.api.bfssake.SakeTables;
import ag.leonardo.core.api.bfssake.SakeType;
import ag.leonardo.core.api.mindestumwandlungssatz.MindestumwandlungssatzTable;
import ag.leonardo.core.api.nominallohn.NominallohnTable;
import ag.leonardo.core.api.rentenTable.RentenTable;
import ag.leonardo.core.api.selbstaendig.SelbstaendigTable;
import ag.leonardo.core.api.teuerungszulagen.TeuerungszulagenTable;
import ag.leonardo.core.api.uvgTaggeldGrundlagen.UvgTaggeldTable;
import ag.leonardo.core.api.wiederverheiratungsabzug.Wiederverheiratungsabzug;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the statistical and legal tables from their XML files beside this package
 * (ag/leonardo/core/api/tables) on first use and keeps each one for the rest of the run. A
 * missing or broken file throws IllegalStateException.
 */
public final class JaxbService {

	/**
	 * The leading slash makes the path absolute on the classpath, so it does not depend on this
	 * class's package; file names are appended directly.
	 */
	private static final String TABLES = "/ag/leonardo/core/api/tables/"; //$NON-NLS-1$

	/**
	 * Keyed by file name alone, so each file must always be read as the same class; two files of
	 * one class, such as the three remarriage editions, are cached apart.
	 */
	private static final Map<String, Object> CACHE = new ConcurrentHashMap<>();

	private JaxbService() {
	}

	public static AnbTable getAnbTable() {
		return load("anb.xml", AnbTable.class); //$NON-NLS-1$
	}

	public static UvgTaggeldTable getUvgTaggeldTable() {
		return load("uvgTaggeld.xml", UvgTaggeldTable.class); //$NON-NLS-1$
	}

	public static RentenTable getRentenTable() {
		return load("renten.xml", RentenTable.class); //$NON-NLS-1$
	}

	/** The cost-of-living supplements of the UVG pensions. */
	public static TeuerungszulagenTable getTeuerungszulagenTable() {
		return load("teuerungszulagenUvg.xml", TeuerungszulagenTable.class); //$NON-NLS-1$
	}

	/** The price adjustment of the mandatory BVG survivors' and disability pensions. */
	public static TeuerungszulagenTable getBvTeuerungszulagenTable() {
		return load("teuerungszulagenBv.xml", TeuerungszulagenTable.class); //$NON-NLS-1$
	}

	public static MindestumwandlungssatzTable getMindestumwandlungssatzTable() {
		return load("mindestumwandlungssatz.xml", MindestumwandlungssatzTable.class); //$NON-NLS-1$
	}

	public static NominallohnTable getNominallohnIndexTable() {
		return load("nominallohn.xml", NominallohnTable.class); //$NON-NLS-1$
	}

	public static SelbstaendigTable getSelbstaendigTable() {
		return load("selbstaendig.xml", SelbstaendigTable.class); //$NON-NLS-1$
	}

	public static Wiederverheiratungsabzug getWiederverheiratungsabzugTable1998() {
		return load("wiederverheiratungsabzug1998.xml", Wiederverheiratungsabzug.class); //$NON-NLS-1$
	}

	public static Wiederverheiratungsabzug getWiederverheiratungsabzugTable2010() {
		return load("wiederverheiratungsabzug2010.xml", Wiederverheiratungsabzug.class); //$NON-NLS-1$
	}

	public static Wiederverheiratungsabzug getWiederverheiratungsabzugTable2015() {
		return load("wiederverheiratungsabzug2015.xml", Wiederverheiratungsabzug.class); //$NON-NLS-1$
	}

	public static SakeType getSake2013(String gender, int type) {
		return getSake("sake2013.xml", gender, type); //$NON-NLS-1$
	}

	public static SakeType getSake2016(String gender, int type) {
		return getSake("sake2016.xml", gender, type); //$NON-NLS-1$
	}

	public static SakeType getSake2020(String gender, int type) {
		return getSake("sake2020.xml", gender, type); //$NON-NLS-1$
	}

	public static SakeType getSake2024(String gender, int type) {
		return getSake("sake2024.xml", gender, type); //$NON-NLS-1$
	}

	/**
	 * A sex and type the edition has no table for gives an empty table, so its lookups find no
	 * data.
	 */
	private static SakeType getSake(String file, String gender, int type) {
		// The first table whose type and sex both match wins; the edition itself is cached, but
		// this scan runs on every call.
		for (SakeType sakeType : load(file, SakeTables.class).getTypes()) {
			if (sakeType.getType() == type && sakeType.getGender().equals(gender)) {
				return sakeType;
			}
		}
		// A new object on every miss, never cached, so callers can't rely on getting the same
		// instance twice.
		return new SakeType();
	}

	private static <T> T load(String file, Class<T> type) {
		// computeIfAbsent runs unmarshal at most once per key at a time, and stores nothing when
		// it throws; the cast checks the cached object against the requested class.
		return type.cast(CACHE.computeIfAbsent(file, f -> unmarshal(f, type)));
	}

	private static Object unmarshal(String file, Class<?> type) {
		// try-with-resources closes the stream after unmarshalling; a null resource is allowed
		// there and is simply not closed.
		try (InputStream in = JaxbService.class.getResourceAsStream(TABLES + file)) {
			if (in == null) {
				throw new IllegalStateException("table not found: " + file); //$NON-NLS-1$
			}
			// A fresh JAXBContext for the one class, whose cost is paid once per successfully
			// loaded file.
			return JAXBContext.newInstance(type).createUnmarshaller().unmarshal(in);
		} catch (JAXBException | IOException e) {
			// Parse and I/O errors both become unchecked, with the file name in the message and
			// the cause kept.
			throw new IllegalStateException("table not readable: " + file, e); //$NON-NLS-1$
		}
	}
}
