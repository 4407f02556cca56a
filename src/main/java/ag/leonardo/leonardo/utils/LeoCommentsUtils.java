/*
 * Collects the "comment" attributes (remarks) held by persons, query results, insurance pension
 * timelines and timeline periods into string maps keyed by object or period name, and writes such
 * maps back by setting or clearing those attributes. Most collectors call isDeath first and read a
 * different set of named timelines and queries for each case kind. Keys made from period names are
 * turned back into objects by periodNameToPeriod; query keys are plain object names looked up
 * directly. Lookups that throw ObjectNotDeclaredError are caught, so absent timelines or persons
 * add nothing and are skipped on write-back.
 */
package ag.leonardo.leonardo.utils;

import ifactory.leonardo.model.DatedInsurance;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.QuerySum;
import ifactory.leonardo.model.Scenario;
import ifactory.leonardo.model.SporadicTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LeoCommentsUtils {

	/**
	 * Joined with "comment" and a digit 0 to 2 to form person attribute keys such as
	 * "comment-SupplyKind2".
	 */
	private static final String DASH_SUPPLY_KIND = "-SupplyKind";

	private LeoCommentsUtils() {

	}

	/**
	 * Returns person name to a map of that person's comment attributes, reading "comment" plus the
	 * three supply-kind variants. Only non-null values are copied. Every row of the persons query
	 * is cast to NamedPerson, so that query must return persons only.
	 */
	public static HashMap<String, HashMap<String, String>> getPersonsComments(ObjectSpaceManager manager) {
		HashMap<String, HashMap<String, String>> retMap = new HashMap<>();

		List<NamedObject> lQuery = manager.queryObjects(Queries.getErfasstePersonenQuery());
		Enumeration<NamedObject> i = Collections.enumeration(lQuery);

		while (i.hasMoreElements()) {
			NamedPerson person = (NamedPerson) i.nextElement();

			HashMap<String, String> map = new HashMap<>();

			String attr = (String) person.getAttribute("comment");
			if (attr != null) {
				map.put("comment", attr);
			}

			attr = (String) person.getAttribute("comment" + DASH_SUPPLY_KIND + "2");
			if (attr != null) {
				map.put("comment" + DASH_SUPPLY_KIND + "2", attr);
			}

			attr = (String) person.getAttribute("comment" + DASH_SUPPLY_KIND + "1");
			if (attr != null) {
				map.put("comment" + DASH_SUPPLY_KIND + "1", attr);
			}

			attr = (String) person.getAttribute("comment" + DASH_SUPPLY_KIND + "0");
			if (attr != null) {
				map.put("comment" + DASH_SUPPLY_KIND + "0", attr);
			}

			// Persons without any comment are left out, so an empty result means no person
			// comments at all.
			if (map.size() > 0) {
				retMap.put(person.getName(), map);
			}
		}

		return retMap;
	}

	/**
	 * Returns object name to comment across a fixed list of queries. Results share one map, so if
	 * two queries return objects of the same name, the later query's comment overwrites the
	 * earlier one.
	 */
	public static HashMap<String, String> queryComments(ObjectSpaceManager manager) {
		HashMap<String, String> retMap = new HashMap<>();
		{
			boolean isDeath = isDeath(manager);
			if (!isDeath) {
				queryComments(retMap, manager, Queries.getBetreuungConcreteQuery());
				queryComments(retMap, manager, "name = damagekosten ; kind = kostposbisher");
				queryComments(retMap, manager, "name = damagekosten ; kind = kostposzukunft");
				queryComments(retMap, manager, Queries.getFurtherDamagesSimpleQuery());
				queryComments(retMap, manager, "name = damagesachschaden ; kind = sachschadenpos");
			} else {
				queryComments(retMap, manager, Queries.getUebrigeKostenQuery());
			}
		}

		queryComments(retMap, manager, Queries.getHouseholdConcreteQuery());

		queryComments(retMap, manager, Queries.getGenugtuungQuery());
		queryComments(retMap, manager, Queries.getAkontoQuery());

		queryComments(retMap, manager, Queries.getAnwaltsKostenAuslagenQuery());
		queryComments(retMap, manager, Queries.getAnwaltsKostenHonorarQuery());

		return retMap;
	}

	/**
	 * For a QuerySum row, the comments of its result objects are taken rather than the row's own;
	 * a null result list adds nothing. Any other row contributes its own comment under its own
	 * name.
	 */
	private static void queryComments(HashMap<String, String> retMap, ObjectSpaceManager manager, String query) {
		List<NamedObject> fRows = manager.queryObjects(query);

		for (NamedObject namedObject : fRows) {
			if (namedObject instanceof QuerySum qs) {
				List<NamedObject> results = qs.getResults();
				if (results != null) {
					for (NamedObject no : results) {
						String attr = (String) no.getAttribute("comment");
						if (attr != null) {
							retMap.put(no.getName(), attr);
						}
					}
				}
			} else {
				String attr = (String) namedObject.getAttribute("comment");
				if (attr != null) {
					retMap.put(namedObject.getName(), attr);
				}
			}
		}
	}

	/**
	 * Builds timeline names by joining an insurance key and a suffix, e.g. "regressiv" +
	 * "pension-iv" gives "regressivpension-iv", and stores each period's comment under the period
	 * name. Timelines that are not declared add nothing because fillSimpleTimelineComments catches
	 * the lookup error.
	 */
	public static HashMap<String, String> fillInsurancesComments(ObjectSpaceManager manager) {
		HashMap<String, String> retMap = new HashMap<>();

		String insurances[] = { "regressiv", "regressuvg", "regressuvz", "regressmv", "regressbv", "regresskv",
				"regressother" };

		boolean isDeath = isDeath(manager);
		for (int i = 0; i < insurances.length; i++) {
			String insurance = insurances[i];

			// Non-death rules per insurance: the daily allowance is read for all but regressbv, iv
			// pensions for all but regresskv, age pensions only for iv, bv and mv, and helpless
			// pensions for all but bv and uvz.
			if (!isDeath) {
				if (!insurance.equals("regressbv")) {
					String taggeldName = Queries.getTaggeldName(insurance);
					fillSimpleTimelineComments(retMap, taggeldName, manager);
				}

				queryComments(retMap, manager, Queries.getInsuranceKostenQuery(insurance));
				queryComments(retMap, manager, Queries.getKapitalQuery(insurance));

				if (!insurance.equals("regresskv")) {
					fillSimpleTimelineComments(retMap, insurance + "pension-iv", manager);
				}

				if (insurance.equals("regressiv") || insurance.equals("regressbv") || insurance.equals("regressmv")) {
					fillSimpleTimelineComments(retMap, insurance + "pension-age", manager);
				}

				if (insurance.equals("regressiv")) {
					fillSimpleTimelineComments(retMap, insurance + "pension-partner", manager);
				}

				if (!insurance.equals("regressbv")) {
					if (!insurance.equals("regressuvz")) {
						fillSimpleTimelineComments(retMap, insurance + "pension-helpless", manager);
					}
				}

				fillSimpleTimelineComments(retMap, insurance + "pension-other", manager);

				if (insurance.equals("regressiv") || insurance.equals("regressbv")) {
					// children
					List<NamedPerson> lChildren = manager.queryAllChildren();
					for (int index = 0; index < lChildren.size(); index++) {
						NamedPerson lChild = lChildren.get(index);

						// A child named "A" gives "regressivpension-child-A", with a dash before
						// the child's name.
						fillSimpleTimelineComments(retMap, insurance + "pension-child-" + lChild.getName(), manager);
					}
				}

				if (insurance.equals("regressmv")) {
					fillSimpleTimelineComments(retMap, insurance + "pension-integrity", manager);
				}

			} else {
				// death
				if (!insurance.equals("regressbv")) {
					// In the death branch the cost query is skipped for regressbv, while the
					// capital query runs for every insurance.
					queryComments(retMap, manager, Queries.getInsuranceKostenQuery(insurance));
				}

				queryComments(retMap, manager, Queries.getKapitalQuery(insurance));

				if (!insurance.equals("regresskv")) {
					// Widow and orphan pensions are read for all but regresskv. The orphan name
					// has no dash before the child's name, e.g. "regressuvgpension-waisenA".
					fillSimpleTimelineComments(retMap, insurance + "pension-witwe", manager);

					// children
					List<NamedPerson> lChildren = manager.queryAllChildren();
					for (int index = 0; index < lChildren.size(); index++) {
						NamedPerson lChild = lChildren.get(index);
						fillSimpleTimelineComments(retMap, insurance + "pension-waisen" + lChild.getName(), manager);
					}
				}

				// pensions other persons
				if (!insurance.equals("regresskv")) {
					// other persons
					List<NamedPerson> lPersons = manager.queryPersons();
					// Each person from queryPersons gets a name such as
					// "regressivother-person-pension" followed by the person's name.
					for (NamedPerson lPerson : lPersons) {
						fillSimpleTimelineComments(retMap, insurance + "other-person-pension" + lPerson.getName(), manager);
					}
				}
			}
		}

		return retMap;
	}

	/**
	 * Returns period name to a map of comment keys for fixed income, household and pension
	 * timelines. In non-death cases it also reads every PeriodalTimeline returned by the
	 * further-damages query, and other row types are ignored. Death cases also read the raw
	 * timelines.
	 */
	public static HashMap<String, HashMap<String, String>> fillTimelinesComments(ObjectSpaceManager manager) {
		HashMap<String, HashMap<String, String>> retMap = new HashMap<>();

		boolean isDeath = isDeath(manager);

		if (!isDeath) {
			fillTimelineComments(retMap, "damageincome", manager);
			fillTimelineComments(retMap, "rs_damageincome", manager);

			fillTimelineComments(retMap, "damagehouse", manager);
			fillTimelineComments(retMap, "damagebetr", manager);

			// further damages
			List<NamedObject> fRows = manager.queryObjects(Queries.getFurtherDamagesComplexQuery());
			for (NamedObject namedObject : fRows) {
				if (namedObject instanceof PeriodalTimeline) {
					fillTimelineComments(retMap, namedObject.getName(), manager);
				}
			}
		} else {
			fillTimelineComments(retMap, "damageincome", manager);
			fillTimelineComments(retMap, "damagerente", manager);
			fillTimelineComments(retMap, "damagehouse", manager);

			fillTimelineComments(retMap, "rawdamageincome", manager);
			fillTimelineComments(retMap, "rawdamagerente", manager);
			fillTimelineComments(retMap, "rawdamagehousehold", manager);
		}

		return retMap;
	}

	/**
	 * For each period it reads "comment" and one "comment<i>" per unit, so a period with 3 units
	 * checks comment0, comment1 and comment2. The found object is cast to PeriodalTimeline, so the
	 * name must denote one.
	 */
	private static void fillTimelineComments(HashMap<String, HashMap<String, String>> retMap, String timelineName, ObjectSpaceManager manager) {
		try {
			PeriodalTimeline timeline = (PeriodalTimeline) manager.findObject(timelineName);
			int periodCount = timeline.getPeriodCount();
			for (int i = 0; i < periodCount; i++) {
				TimelinePeriod period = timeline.getPeriod(i);

				HashMap<String, String> map = new HashMap<>();

				String attr = (String) period.getAttribute("comment");
				if (attr != null) {
					map.put("comment", attr);
				}

				long numOfUnits = period.getNumberOfUnits();
				// The unit count is a long, and the int index is widened for the comparison.
				for (int index = 0; index < numOfUnits; index++) {
					attr = (String) period.getAttribute("comment" + index);
					if (attr != null) {
						map.put("comment" + index, attr);
					}
				}

				// Periods without any comment are left out, so every stored inner map holds at
				// least one entry.
				if (map.size() > 0) {
					retMap.put(period.getName(), map);
				}
			}
		} catch (ObjectNotDeclaredError e) {

		}
	}

	/**
	 * Flat form for insurance timelines. It reads only each period's "comment" attribute, not the
	 * per-unit keys, and stores it directly under the period name.
	 */
	private static void fillSimpleTimelineComments(HashMap<String, String> retMap, String timelineName, ObjectSpaceManager manager) {
		try {
			PeriodalTimeline timeline = (PeriodalTimeline) manager.findObject(timelineName);
			int periodCount = timeline.getPeriodCount();
			for (int i = 0; i < periodCount; i++) {
				TimelinePeriod period = timeline.getPeriod(i);

				String attr = (String) period.getAttribute("comment");
				if (attr != null) {
					retMap.put(period.getName(), attr);
				}
			}
		} catch (ObjectNotDeclaredError e) {

		}
	}

	/**
	 * Kind 1 selects the death branches of the collectors; every other value selects the non-death
	 * ones.
	 */
	public static boolean isDeath(ObjectSpaceManager manager) {
		return manager.getCaseKind() == 1;
	}

	/**
	 * Runs the four collectors in turn and returns true at the first one that yields a non-empty
	 * map, so later collectors are not run. Each call still builds the full map of that collector.
	 */
	public static boolean hasBemerkungen(Scenario scenario) {
		HashMap<String, HashMap<String, String>> personsCommentsMap = getPersonsComments(scenario);
		if (personsCommentsMap.size() > 0) {
			return true;
		}

		HashMap<String, String> insurancesCommentsMap = fillInsurancesComments(scenario);
		if (insurancesCommentsMap.size() > 0) {
			return true;
		}

		HashMap<String, String> queryCommentsMap = queryComments(scenario);
		if (queryCommentsMap.size() > 0) {
			return true;
		}

		HashMap<String, HashMap<String, String>> timelinesCommentsMap = fillTimelinesComments(scenario);
		if (timelinesCommentsMap.size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Accepts the shape returned by getPersonsComments and sets every listed attribute to null;
	 * the map's values are ignored. Names not declared in the case are skipped.
	 */
	public static void removePersonsBemerkungen(LeonardoCase leonardoCase, Map<String, HashMap<String, String>> personsMap) {
		Set<String> personsKeySet = personsMap.keySet();

		for (String key : personsKeySet) {
			try {
				NamedObject person = leonardoCase.findObject(key);

				HashMap<String, String> map = personsMap.get(key);
				Set<String> attrKeySet = map.keySet();
				for (String attr : attrKeySet) {
					person.setAttribute(attr, null);
				}
			} catch (ObjectNotDeclaredError e) {
			}
		}
	}

	/**
	 * Each key is resolved with periodNameToPeriod; unresolved keys give null and match no branch.
	 * For sporadic timelines and dated insurances only "comment" is cleared, whatever keys the
	 * inner map lists.
	 */
	public static void removeTimelinesBemerkungen(Scenario scenario, Map<String, HashMap<String, String>> timelinesMap) {
		Set<String> periods = timelinesMap.keySet();

		for (String periodName : periods) {

			NamedObject period = periodNameToPeriod(scenario, periodName);

			if (period instanceof TimelinePeriod timelinePeriod) {
				HashMap<String, String> map = timelinesMap.get(periodName);

				Set<String> attrs = map.keySet();
				for (String attr : attrs) {
					timelinePeriod.setAttribute(attr, null);

					// Change events are fired once per cleared attribute, so a period with three
					// comment keys fires each event three times.
					timelinePeriod.firePeriodChanged("fullunitvalue");
					timelinePeriod.firePeriodChanged("comment");
					// The unit event covers indexes 0 to units minus one, e.g. 12 units gives 0 to
					// 11.
					timelinePeriod.firePeriodChanged("unit", 0, (int) ((TimelinePeriod) period).getNumberOfUnits() - 1);
				}
			} else if (period instanceof SporadicTimeline sporadicTimeline) {
				period.setAttribute("comment", null);
				sporadicTimeline.fireTimelineChanged("comment");
			} else if (period instanceof DatedInsurance datedInsurance) {
				period.setAttribute("comment", null);
				datedInsurance.refireChanged();
			}
		}
	}

	/**
	 * Resolves a key made by the fill methods back to an object. The text before the last '-'
	 * names the object; with no '-' the whole key is used. For a periodal timeline the period
	 * index is read after the last "-P", so "damageincome-P3" gives period 3 of "damageincome".
	 * Sporadic timelines and dated insurances are returned themselves; any other or undeclared
	 * name yields null.
	 */
	private static NamedObject periodNameToPeriod(ObjectSpaceManager manager, String periodName) {
		NamedObject retPeriod = null;

		try {
			int index = periodName.lastIndexOf('-');
			String timelineName = index == -1 ? periodName : periodName.substring(0, index);
			NamedObject obj = manager.findObject(timelineName);
			if (obj instanceof PeriodalTimeline periodalTimeline) {
				// A suffix that is not digits makes Integer.valueOf throw NumberFormatException,
				// which this method does not catch.
				String periodIndexStr = periodName.substring(periodName.lastIndexOf("-P") + 2);

				retPeriod = periodalTimeline.getPeriod(Integer.valueOf(periodIndexStr));
			} else if (obj instanceof SporadicTimeline || obj instanceof DatedInsurance) {
				retPeriod = obj;
			}
		} catch (ObjectNotDeclaredError e) {
		}

		return retPeriod;
	}

	/**
	 * Keys are plain object names as produced by queryComments, so they are looked up directly
	 * rather than through periodNameToPeriod. Only sporadic timelines are sent a change event.
	 */
	public static void removeQueryBemerkungen(Scenario scenario, Map<String, String> queryBemerkungenMap) {
		Set<String> keys = queryBemerkungenMap.keySet();

		for (String key : keys) {
			try {
				NamedObject namedObject = scenario.findObject(key);
				namedObject.setAttribute("comment", null);
				if (namedObject instanceof SporadicTimeline sporadicTimeline) {
					sporadicTimeline.fireTimelineChanged("comment");
				}
			} catch (ObjectNotDeclaredError e) {

			}
		}
	}

	/**
	 * Clears only "comment" on each resolved object and fires no change events.
	 */
	public static void removeInsurancesBemerkungen(Scenario scenario, Map<String, String> insurancesMap) {
		Set<String> periods = insurancesMap.keySet();

		for (String periodName : periods) {

			NamedObject period = periodNameToPeriod(scenario, periodName);

			if (period != null) {
				period.setAttribute("comment", null);
			}
		}
	}

	/**
	 * Sets every key of the inner map, including on sporadic timelines and dated insurances.
	 * Events fire after each attribute is set, with the same unit range of 0 to units minus one as
	 * in removeTimelinesBemerkungen.
	 */
	public static void addTimelinesBemerkungen(Scenario scenario, Map<String, HashMap<String, String>> timelinesBemerkungen) {
		Set<String> periods = timelinesBemerkungen.keySet();

		for (String periodName : periods) {
			NamedObject period = periodNameToPeriod(scenario, periodName);

			if (period != null) {
				HashMap<String, String> map = timelinesBemerkungen.get(periodName);

				Set<String> attrs = map.keySet();
				for (String attr : attrs) {
					period.setAttribute(attr, map.get(attr));

					if (period instanceof TimelinePeriod timelinePeriod) {
						timelinePeriod.firePeriodChanged("fullunitvalue");
						timelinePeriod.firePeriodChanged("comment");
						timelinePeriod.firePeriodChanged("unit", 0, (int) ((TimelinePeriod) period).getNumberOfUnits() - 1);
					} else if (period instanceof SporadicTimeline sporadicTimeline) {
						sporadicTimeline.fireTimelineChanged("comment");
					} else if (period instanceof DatedInsurance datedInsurance) {
						datedInsurance.refireChanged();
					}
				}
			}
		}
	}

	/**
	 * Writes each value to "comment" on the object its period name resolves to; unresolved names
	 * are skipped and no events fire.
	 */
	public static void addInsurancesBemerkungen(Scenario scenario, Map<String, String> insurancesBemerkungen) {
		Set<String> periods = insurancesBemerkungen.keySet();

		for (String periodName : periods) {
			NamedObject period = periodNameToPeriod(scenario, periodName);

			if (period != null) {
				period.setAttribute("comment", insurancesBemerkungen.get(periodName));
			}
		}
	}

	/**
	 * Writes each value to "comment" on the object of that name and notifies sporadic timelines;
	 * undeclared names are skipped.
	 */
	public static void addQueryBemerkungen(Scenario scenario, Map<String, String> queryBemerkungen) {
		Set<String> keys = queryBemerkungen.keySet();

		for (String key : keys) {
			try {
				NamedObject namedObject = scenario.findObject(key);
				namedObject.setAttribute("comment", queryBemerkungen.get(key));
				if (namedObject instanceof SporadicTimeline sporadicTimeline) {
					sporadicTimeline.fireTimelineChanged("comment");
				}
			} catch (ObjectNotDeclaredError e) {

			}
		}
	}

	/**
	 * Copies every attribute of each inner map onto the person of that name in the case, which
	 * restores what getPersonsComments collected; persons not declared are skipped.
	 */
	public static void addPersonsBemerkungenToCase(LeonardoCase leonardoCase, Map<String, HashMap<String, String>> personsBemerkungen) {
		Set<String> persons = personsBemerkungen.keySet();

		for (String personName : persons) {
			try {
				NamedObject person = leonardoCase.findObject(personName);

				HashMap<String, String> map = personsBemerkungen.get(personName);

				Set<String> attrs = map.keySet();
				for (String attr : attrs) {
					person.setAttribute(attr, map.get(attr));
				}

			} catch (ObjectNotDeclaredError e) {

			}
		}
	}

}
