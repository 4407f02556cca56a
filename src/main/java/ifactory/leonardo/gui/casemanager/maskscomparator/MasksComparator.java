/*
 * Compares the data of two cases, each held by an ObjectSpaceManager, and builds a side-by-side
 * Swing view of one mask for both cases. Value checks go through sameObjects, which treats null,
 * numeric zero and the empty string as equal and trims strings. Timelines are compared period by
 * period for one attribute, and object lists element by element over an attribute list. The
 * insurance checks chain these over taggeld, costs, capital and pension data and return true at
 * the first difference. Matching is by position, so equal entries in a different order count as
 * different.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.gui.masks.report.TSTotal;
import ifactory.leonardo.model.DatedFloat;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Base class for comparing the mask data of two cases.
 */
public abstract class MasksComparator {

	/**
	 * Fully qualified mask class names, in the same form as the className strings that
	 * getContentPane loads by reflection and getDelta switches on.
	 */
	public static final String HAFTPFLICHT_CLASS_NAME = "ifactory.leonardo.gui.masks.input.Haftpflicht";
	
	public static final String HAFTPFLICHT_VERSICHERUNG_CLASS_NAME = "ifactory.leonardo.gui.masks.input.Haftpflichtversicherung";
	
	public static final String AKONTOZAHLUNGEN_CLASS_NAME = "ifactory.leonardo.gui.masks.input.Akontozahlungen";

	public static final String KAPITALISIERUNG_CLASS_NAME = "ifactory.leonardo.gui.masks.input.invalidity.Kapitalisierung";
	
	public static final String KAPITALISIERUNG_DEATH_CLASS_NAME = "ifactory.leonardo.gui.masks.input.death.KapitalisierungTod";
	
	/**
	 * Pixel gap between the two halves, also used as the empty border on all four sides of the
	 * comparison grid.
	 */
	protected static final int GAP_SIZE = 15;
	protected static final int PREF_WIDTH = 850;
	
	/**
	* compares two objects; if both are null, true is returned;
	* if one is null and the other is a number equal to 0 or its string form is empty then true is returned;
	* otherwise equals() is used to check objects; if both are String(s) then trim() is used 
	*/
	public static boolean sameObjects(Object o1, Object o2) {
		// A null on one side matches null, any Number whose double value is 0, or an object whose
		// toString() is exactly empty. So (null, 0.0) and (null, "") are equal, but (null, "  ")
		// is not, because trimming applies only when both sides are Strings.
		if (o1 == null)
			return (o2 == null || (o2 instanceof Number && ((Number)o2).doubleValue() == 0) || "".equals(o2.toString()));
		if (o2 == null)
			return (o1 instanceof Number && ((Number)o1).doubleValue() == 0) || "".equals(o1.toString());
		// Trimming makes " abc" and "abc " equal; blank versus null is already settled above,
		// before this branch is reached.
		if ((o1 instanceof String) && (o2 instanceof String))
		{
			String s1 = ((String)o1).trim();
			String s2 = ((String)o2).trim();
			return s1.equals(s2);
		}
		// Objects of different classes go through the first object's equals, so Integer 0 and
		// Double 0.0 compare unequal here even though each would match null.
		return o1.equals(o2);
	}
	
	/**
	* Returns the panel of two side-by-side panels-with mask panels (`className` is used to create them) to compare data
	*/
	public static JPanel getContentPane(ObjectSpaceManager manager1, ObjectSpaceManager manager2, String className) {
		// Passing a null insurance name skips the insurance casts and setInsurance calls in the
		// overload.
		return getContentPane(manager1, manager2, className, null);
	}
	
	/**
	* Returns the panel of two side-by-side panels-with mask panels (`className` is used to create them) to compare data; if insuranceName isn't null it is set on both insurance panels
	*/
	public static JPanel getContentPane(ObjectSpaceManager manager1, ObjectSpaceManager manager2, String className, String insuranceName) {
		JPanel contentPane = new JPanel();
		contentPane.setLayout(new BorderLayout());
		ObjectSpacePanel maskPanel1 = null;
		ObjectSpacePanel maskPanel2 = null;
		try {
			// The case kind is read from manager1 only. TSTotal in a case of kind 1 is built
			// through its boolean constructor, and every other mask is built reflectively.
			if ("ifactory.leonardo.gui.masks.report.TSTotal".equals(className) && manager1.getCaseKind() == 1)
			{
				maskPanel1 = new TSTotal(true);
				maskPanel2 = new TSTotal(true);
			} else {
				// Reflection needs a no-argument constructor, and the class must be an
				// ObjectSpacePanel. Two separate instances are made because a Swing component can
				// sit in only one parent container.
				maskPanel1 = (ObjectSpacePanel)Class.forName(className).getDeclaredConstructor().newInstance();
				maskPanel2 = (ObjectSpacePanel)Class.forName(className).getDeclaredConstructor().newInstance();
			}
			// Both halves are widened by the same per-class amount, for example 150 for
			// Haftpflicht and 0 for any class that is not listed.
			int delta = getDelta(className);
			maskPanel1.increaseWidth(delta);
			maskPanel2.increaseWidth(delta);
			// When an insurance name is given, className must name a panel castable to
			// InsurancePanel (manager1 kind 0) or InsuranceDeathPanel (any other kind).
			if (insuranceName != null) {
				if (manager1.getCaseKind() == 0) {
					((InsurancePanel)maskPanel1).setInsurance(insuranceName);
					((InsurancePanel)maskPanel2).setInsurance(insuranceName);
				} else {
					((InsuranceDeathPanel)maskPanel1).setInsurance(insuranceName);
					((InsuranceDeathPanel)maskPanel2).setInsurance(insuranceName);
				}
			}
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException | InvocationTargetException | NoSuchMethodException e) {
			// On any reflection failure the error is logged and an empty BorderLayout panel is
			// returned, so callers still get a non-null container.
			IFAlert.logError(e);
			return contentPane;
		}
		// Both panels are bound to their case with setManager before aboutToBeShown and
		// updateHeaderFields run on them.
		maskPanel1.setManager(manager1);
		maskPanel2.setManager(manager2);
		
		maskPanel1.aboutToBeShown();
		maskPanel2.aboutToBeShown();
		
		maskPanel1.updateHeaderFields();
		maskPanel2.updateHeaderFields();

		// A 1x2 GridLayout gives both cases equal width. Each half gets its own JScrollPane, so
		// the two sides scroll independently.
		JPanel panel = new JPanel(new GridLayout(1, 2, GAP_SIZE, 0));
		panel.setBorder(BorderFactory.createEmptyBorder(GAP_SIZE, GAP_SIZE, GAP_SIZE, GAP_SIZE));
		JPanel leftPanel = new JPanel(new BorderLayout(0, 5));
		leftPanel.add(getLeftTitle(manager1), BorderLayout.NORTH);
		leftPanel.add(maskPanel1, BorderLayout.CENTER);
		JPanel rightPanel = new JPanel(new BorderLayout(0, 5));
		rightPanel.add(getRightTitle(manager2), BorderLayout.NORTH);
		rightPanel.add(maskPanel2, BorderLayout.CENTER);
		panel.add(new JScrollPane(leftPanel));
		panel.add(new JScrollPane(rightPanel));
		contentPane.add(panel, BorderLayout.CENTER);
		
		return contentPane;
	}
	
	/**
	* Returns the title for left panel to compare data
	*/
	private static JLabel getLeftTitle(ObjectSpaceManager manager) {
		// The title is the name of the manager's parent, wrapped in HTML so the label can use font
		// size 4. The right title is built identically.
		return (new JLabel("<html><font size=\"4\">" + manager.getParent().getName()+ "</font></html>"));
	}
	
	/**
	* Returns the title for right panel to compare data
	*/
	private static JLabel getRightTitle(ObjectSpaceManager manager) {
		return (new JLabel("<html><font size=\"4\">" + manager.getParent().getName()+ "</font></html>"));
	}
	
	/**
	* Returns the width by which a mask is widened to properly show it in a half of the common panel
	*/
	private static int getDelta(String className) {
		// The switch compares Strings with equals. The result is the pixel amount passed to
		// increaseWidth: 250, 200, 280, 150, 100 or 80 for the listed masks.
		switch (className)
		{
		case "ifactory.leonardo.gui.masks.report.PastCostsPanel":
		case "ifactory.leonardo.gui.masks.report.FutureCostsPanel":
		case "ifactory.leonardo.gui.masks.report.WSPPastPanel":
		case "ifactory.leonardo.gui.masks.report.WSPFuturePanel":
		case "ifactory.leonardo.gui.masks.report.GenugtuungReportPanel":
		case "ifactory.leonardo.gui.masks.report.VLLeistungsUebersicht":
		case "ifactory.leonardo.gui.masks.report.TSRegress":
		case "ifactory.leonardo.gui.masks.report.TSZinsen":
		case "ifactory.leonardo.gui.masks.report.TSRegresszinsen":
		case "ifactory.leonardo.gui.masks.input.death.WeitereSPDeathPanel":
		case "ifactory.leonardo.gui.masks.report.TSTotal":
		case "ifactory.leonardo.gui.masks.report.TSVersorgtePersonen":
		case "ifactory.leonardo.gui.masks.report.ConcreteReportDeathPanel":
		case "ifactory.leonardo.gui.masks.report.WSPDeathPanel":
		case "ifactory.leonardo.gui.masks.report.TSPositions":
		case "ifactory.leonardo.gui.masks.input.Akontozahlungen":
		case "ifactory.leonardo.gui.masks.input.Haftpflichtversicherung":
		case "ifactory.leonardo.gui.masks.input.invalidity.Anwaltskosten":
			return 250;
		case "ifactory.leonardo.gui.masks.input.invalidity.Sachschaden":
		case "ifactory.leonardo.gui.masks.input.invalidity.Kapitalisierung":
		case "ifactory.leonardo.gui.masks.input.invalidity.BetreuungsPanel":
		case "ifactory.leonardo.gui.masks.input.death.KapitalisierungTod":
			return 200;
		case "ifactory.leonardo.gui.masks.input.death.GeldleistungDeathPanel":
			return 280;
		case "ifactory.leonardo.gui.masks.input.Genugtuung":
		case "ifactory.leonardo.gui.masks.input.Haftpflicht":
			return 150;
		case "ifactory.leonardo.gui.masks.input.invalidity.Kostenpositionen":
			return 100;
		case "ifactory.leonardo.gui.masks.report.EntireCostsDamagePanel":
			return 80;
		// HouseholdPanel is listed explicitly, but it shares the default result of no widening.
		case "ifactory.leonardo.gui.masks.input.invalidity.HouseholdPanel":
		default:
			return 0;
		}
	}
	
	/**
	* Returns true if data of both managers is different
	*/
	public abstract boolean isDataDifferent(ObjectSpaceManager manager1, ObjectSpaceManager manager2);
	
	/**
	* Returns the container showing the differences between two particular masks (`className` is used to show the masks)
	*/
	public abstract Container getMaskData(ObjectSpaceManager manager1, ObjectSpaceManager manager2, String className, Frame topFrame);
	
	/**
	* Returns true if periods data (for attribute `attrName` of the timeline `periodsPath`) of both managers is different; periods are compared by position
	*/
	public boolean isPeriodsDifferent(ObjectSpaceManager manager1, ObjectSpaceManager manager2, String periodsPath, String attrName) {
		// The object at periodsPath in each case is cast to PeriodalTimeline and compared without
		// sub-period units.
		PeriodalTimeline timeline1 = (PeriodalTimeline)manager1.findObject(periodsPath);
		PeriodalTimeline timeline2 = (PeriodalTimeline)manager2.findObject(periodsPath);
		return (isPeriodsDifferent(timeline1, timeline2, attrName, false));
	}
	
	/**
	* Returns true if data of both timelines (for attribute `attrName`) is different; periods are compared by position, optionally including their units
	*/
	public boolean isPeriodsDifferent(PeriodalTimeline timeline1, PeriodalTimeline timeline2, String attrName, boolean checksubperiods) {
		// Differing period counts end the check at once. Otherwise period i of one timeline is
		// compared only with period i of the other.
		List<TimelinePeriod> periods1 =timeline1.getPeriods();
		List<TimelinePeriod> periods2 =timeline2.getPeriods();
		if (periods1.size() != periods2.size())
		{
			return true;
		}
		for (int i = 0; i < periods1.size(); i++)
		{
			Object value1 = timeline1.getPeriod(i).getAttribute(attrName);
			Object value2 = timeline2.getPeriod(i).getAttribute(attrName);
			if (!sameObjects(value1, value2)) { 
				return true;
			}
			// With checksubperiods, unit counts must match exactly and then each unit's value is
			// compared. For example, 3 units against 2 in the same period returns true before any
			// unit value is read.
			if (checksubperiods)
			{
				long numberOfUnits1 = timeline1.getPeriod(i).getNumberOfUnits();
				long numberOfUnits2 = timeline2.getPeriod(i).getNumberOfUnits();
				if (numberOfUnits1 != numberOfUnits2) { 
					return true;
				}
				for (int j = 0; j < numberOfUnits1; j++)
				{
					value1 = timeline1.getPeriod(i).getAttribute(attrName, j);
					value2 = timeline2.getPeriod(i).getAttribute(attrName, j);
					if (!sameObjects(value1, value2)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	* Returns true if the concrete household expenses of both managers are different;
	* date, value and description must match
	*/
	public boolean isHouseholdConcreteAuslagenDifferent(ObjectSpaceManager manager1, ObjectSpaceManager manager2) {
		// Both cases run the same household query, and every result is cast to DatedFloat. Empty
		// results on both sides give false.
		List<NamedObject> objectsVec1 = manager1.queryObjects(Queries.getHouseholdConcreteQuery());
		List<NamedObject> objectsVec2 = manager2.queryObjects(Queries.getHouseholdConcreteQuery());
		
		if (objectsVec1.size() != objectsVec2.size())
		{
			return true;
		}
		for (int i = 0; i < objectsVec1.size(); i++)
		{
			DatedFloat o1 = (DatedFloat)objectsVec1.get(i);
			DatedFloat o2 = (DatedFloat)objectsVec2.get(i);
			
			// Date, value and the "bezeichnung" attribute of each pair must all match under
			// sameObjects; the first mismatch returns true.
			if (!sameObjects(o1.getDate(), o2.getDate())) { 
				return true;
			}
			if (!sameObjects(o1.getValue(), o2.getValue())) { 
				return true;
			}
			if (!sameObjects(o1.getAttribute("bezeichnung"), o2.getAttribute("bezeichnung"))) { 
				return true;
			}
		}
		return false;		
	}
	
	/**
	* Returns true if two NamedObject vectors are different by the definite list of attributes
	*/
	public boolean isNamedObjectVecsDifferent(List<NamedObject> objectsVec1, List<NamedObject> objectsVec2, String[] attrs) {
		
		// Two empty lists are never different. With an empty attrs array, only the list sizes
		// decide the result.
		if (objectsVec1.size() != objectsVec2.size())
		{
			return true;
		}
		for (int i = 0; i < objectsVec1.size(); i++)
		{
			NamedObject namedobj1 = objectsVec1.get(i);
			NamedObject namedobj2 = objectsVec2.get(i);
			// Attributes are checked in array order for each object pair, and the method stops at
			// the first unequal pair.
			for (String attr : attrs)
			{
				Object va1 = namedobj1.getAttribute(attr);
				Object va2 = namedobj2.getAttribute(attr);
				if (!sameObjects(va1, va2)) {
					return true;
				}
			}
		}
		return false;		
	}
	
	/**
	* Returns true if InsuranceCompany's data according to invalidity case is different
	*/
	public boolean isInsuranceDataDifferent(String insuranceName, ObjectSpaceManager manager1, ObjectSpaceManager manager2) {
		// For "regressbv" the taggeld and cost checks are skipped, and the comparison starts with
		// the capital entries.
		if (!insuranceName.equals("regressbv"))
		{
			// taggeld
			PeriodalTimeline tageltimeline1 = (PeriodalTimeline)manager1.findObject(Queries.getTaggeldName(insuranceName));
			// Each taggeld attribute gets its own isPeriodsDifferent call, so the period counts
			// are re-checked for every attribute, but only the first mismatch matters.
			PeriodalTimeline tageltimeline2 = (PeriodalTimeline)manager2.findObject(Queries.getTaggeldName(insuranceName));
			String tageltAttrs[] = {"fromdate", "todate", "invalweekdays", "dayscount", 
					"fullstartvalue", "EUF%", "REDUCTION%", 
					"reducedstartvalue", "realtotalvalue", "congruence"};
			
			for (String attr : tageltAttrs)
			{
				if (isPeriodsDifferent(tageltimeline1, tageltimeline2, attr, false)) { 
					return true;
				}
			}
			
			// costs
			
			List<NamedObject> objectsVec1 = manager1.queryObjects(Queries.getInsuranceKostenQuery(insuranceName));
			// The insurance cost objects of both cases are compared position by position over the
			// eight cost attributes.
			List<NamedObject> objectsVec2 = manager2.queryObjects(Queries.getInsuranceKostenQuery(insuranceName));
			String kostenAttrs[] = {"bezeichnung", "startvalue", "fromdate", 
					"congruence", "todate", "repeat-factor", 
					"aufschub", "tafelwahl"};
			
			boolean isDataDifferent = isNamedObjectVecsDifferent(objectsVec1, objectsVec2, kostenAttrs);
			
			if (isDataDifferent) { 
				return true;
			}
		}
		
		// Kapital
		List<NamedObject> objectsVec1 = manager1.queryObjects(Queries.getKapitalQuery(insuranceName));
		List<NamedObject> objectsVec2 = manager2.queryObjects(Queries.getKapitalQuery(insuranceName));
		String kapitalAttrs[] = {"bezeichnung", "fullvalue", "REDUCTION%", 
				"value", "date", "fromdate", "todate", "congruence"};
		
		// The capital entries are compared for every insurance name, including "regressbv".
		boolean isDataDifferent = isNamedObjectVecsDifferent(objectsVec1, objectsVec2, kapitalAttrs);

		if (isDataDifferent) { 
			return true;
		}
		
		// Pensions

		String pensionAttrs[] = {"fromdate", "todate", "monthcount", 
				"fullstartvalue", "valgranmonthyear", "EUF%", "REDUCTION%",
				"RENTETEIL%", "reducedstartvalue", "realtotalvalueahvnonreduced", "congruence"};

		// For "regresskv" every pension check is skipped, so only costs, taggeld and capital are
		// compared. The other names share one attribute list for all pension kinds.
		if (!insuranceName.equals("regresskv"))
		{
			// invalidity pension of the harmed person
			
			PeriodalTimeline pensionTimeline1 = manager1.findOrAddInsurancePension(insuranceName, "pension-iv", "harmed");
			// Pension timelines are obtained through findOrAddInsurancePension with a pension key
			// and a person key. The invalidity pension of "harmed" is checked for every name
			// except "regresskv".
			PeriodalTimeline pensionTimeline2 = manager2.findOrAddInsurancePension(insuranceName, "pension-iv", "harmed");
			
			for (String attr : pensionAttrs)
			{
				isDataDifferent = isPeriodsDifferent(pensionTimeline1, pensionTimeline2, attr, false);
				if (isDataDifferent) { 
					return true;
				}
			}
			// age pension of the harmed person
			if (insuranceName.equals("regressiv") || insuranceName.equals("regressbv") || insuranceName.equals("regressmv"))
			{
				pensionTimeline1 = manager1.findOrAddInsurancePension(insuranceName, "pension-age", "harmed");
				pensionTimeline2 = manager2.findOrAddInsurancePension(insuranceName, "pension-age", "harmed");
				for (String attr : pensionAttrs)
				{
					isDataDifferent = isPeriodsDifferent(pensionTimeline1, pensionTimeline2, attr, false);
					if (isDataDifferent) { 
						return true;
					}
				}
			}
			
			if (insuranceName.equals("regressiv"))
			{
				// partner pension, only if a partner is entered
				pensionTimeline1 = null;
				pensionTimeline2 = null;
				// A partner counts as entered when the "partner" object has a non-null
				// "bezeichnung". This lookup expects findObject("partner") to return an object in
				// both cases.
				if (manager1.findObject("partner").getAttribute("bezeichnung") != null)
					pensionTimeline1 = manager1.findOrAddInsurancePension(insuranceName, "pension-partner", "partner");
				if (manager2.findObject("partner").getAttribute("bezeichnung") != null)
					pensionTimeline2 = manager2.findOrAddInsurancePension(insuranceName, "pension-partner", "partner");
				
				// A partner pension present in only one case is a difference. If neither case has
				// a partner, the partner check passes.
				if ((pensionTimeline1 == null && pensionTimeline2 != null) || (pensionTimeline1 != null && pensionTimeline2 == null))
				{
					return true;
				}
				if (pensionTimeline1 != null && pensionTimeline2 != null)
				{
					for (String attr : pensionAttrs)
					{
						isDataDifferent = isPeriodsDifferent(pensionTimeline1, pensionTimeline2, attr, false);
						if (isDataDifferent) { 
							return true;
						}
					}
				}
			}
				
			// The helpless-person pension is skipped for "regressbv" and "regressuvz". The
			// "pension-other" check after this block runs for every name that reached this branch.
			if (!insuranceName.equals("regressbv") && !insuranceName.equals("regressuvz"))
			{
				// Hilflosenentschädigung
				pensionTimeline1 = manager1.findOrAddInsurancePension(insuranceName, "pension-helpless", "harmed");
				pensionTimeline2 = manager2.findOrAddInsurancePension(insuranceName, "pension-helpless", "harmed");
				
				for (String attr : pensionAttrs)
				{
					isDataDifferent = isPeriodsDifferent(pensionTimeline1, pensionTimeline2, attr, false);
					if (isDataDifferent) { 
						return true;
					}
				}
			}
			// Other Pension for harmed person "pension-other"
			pensionTimeline1 = manager1.findOrAddInsurancePension(insuranceName, "pension-other", "harmed");
			pensionTimeline2 = manager2.findOrAddInsurancePension(insuranceName, "pension-other", "harmed");
			for (String attr : pensionAttrs)
			{
				isDataDifferent = isPeriodsDifferent(pensionTimeline1, pensionTimeline2, attr, false);
				if (isDataDifferent) { 
					return true;
				}
			}
			// For "regressiv" and "regressbv" the children must first match in count and, pair by
			// pair, in name and birth date. With isIV true and not the main harmed person, sex is
			// not compared.
			if (insuranceName.equals("regressiv") || insuranceName.equals("regressbv"))
			{
				// Kindersrente
				List<NamedPerson> babies1 = manager1.queryAllChildren();
				List<NamedPerson> babies2 = manager2.queryAllChildren();
				if (babies1.size() != babies2.size()) {
					return true;
				}
				for (int i = 0; i < babies1.size(); i++)
				{
					NamedPerson person1 = babies1.get(i);
					NamedPerson person2 = babies2.get(i);
					if (isNamedPersonDifferent(person1, person2, true, false))
					{
						return true;
					}
				}
				
				// Kindersrente Data
				for (int i = 0; i < babies1.size(); i++)
				{
					NamedPerson o1 = babies1.get(i);
					// Each child's pension key is "pension-child-" plus the child's name, and
					// children are paired by list position.
					pensionTimeline1 = manager1.findOrAddInsurancePension(insuranceName, "pension-child-" + o1.getName(), o1.getName());
					NamedPerson o2 = babies2.get(i);
					pensionTimeline2 = manager2.findOrAddInsurancePension(insuranceName, "pension-child-" + o2.getName(), o2.getName());
					
					for (String attr : pensionAttrs)
					{
						isDataDifferent = isPeriodsDifferent(pensionTimeline1, pensionTimeline2, attr, false);
						if (isDataDifferent) { 
							return true;
						}
					}
				}
			}
			// The integrity pension is compared only for "regressmv".
			if (insuranceName.equals("regressmv"))
			{
				// Intigritatsentschädigung
				pensionTimeline1 = manager1.findOrAddInsurancePension(insuranceName, "pension-integrity", "harmed");
				pensionTimeline2 = manager2.findOrAddInsurancePension(insuranceName, "pension-integrity", "harmed");
				
				for (String attr : pensionAttrs)
				{
					isDataDifferent = isPeriodsDifferent(pensionTimeline1, pensionTimeline2, attr, false);
					if (isDataDifferent) { 
						return true;
					}
				}
			}
		}	
		
		return false;
	}
	
	/**
	* Returns true if InsuranceCompany's data according to death case is different
	*/
	public boolean isDeathInsuranceDataDifferent(String insuranceName, ObjectSpaceManager manager1, ObjectSpaceManager manager2) {
		// The death variant also skips costs for "regressbv", but its cost list adds "persanrech"
		// and has no taggeld part.
		if (!insuranceName.equals("regressbv"))
		{
			// costs
			List<NamedObject> objectsVec1 = manager1.queryObjects(Queries.getInsuranceKostenQuery(insuranceName));
			List<NamedObject> objectsVec2 = manager2.queryObjects(Queries.getInsuranceKostenQuery(insuranceName));
			String kostenlAttrs[] = {"bezeichnung", "fromdate", "todate", "repeat-factor", 
					"startvalue", "persanrech", "congruence"};
			
			boolean isDataDifferent = isNamedObjectVecsDifferent(objectsVec1, objectsVec2, kostenlAttrs);
			
			if (isDataDifferent) { 
				return true;
			}
		}
		
		// Kapital
		List<NamedObject> objectsVec1 = manager1.queryObjects(Queries.getKapitalQuery(insuranceName));
		List<NamedObject> objectsVec2 = manager2.queryObjects(Queries.getKapitalQuery(insuranceName));
		// The death capital list differs from the invalidity one: it has "persanrech" and lacks
		// "fullvalue" and "REDUCTION%".
		String kapitalAttrs[] = {"bezeichnung", "fromdate", "todate", "date",
				"value", "persanrech", "congruence"};
		
		boolean isDataDifferent = isNamedObjectVecsDifferent(objectsVec1, objectsVec2, kapitalAttrs);

		if (isDataDifferent) { 
			return true;
		}
		
		// pensions
		String pensionAttrs[] = {"fromdate", "todate", "monthcount", "startvalue", 
				"valgranmonthyear", "realtotalvalue", "congruence"};
		
		// For "regresskv" the widow, orphan and other-person pensions are all skipped.
		if (!insuranceName.equals("regresskv"))
		{
			// witwenrente
			PeriodalTimeline pensionTimeline1 = null;
			PeriodalTimeline pensionTimeline2 = null;
			// The widow pension is looked up only when a partner with a non-null "bezeichnung"
			// exists. Presence in only one case returns true.
			if (manager1.findObject("partner").getAttribute("bezeichnung") != null)
				pensionTimeline1 = manager1.findOrAddInsurancePensionDeath(insuranceName, "pension-witwe", "partner");
			if (manager2.findObject("partner").getAttribute("bezeichnung") != null)
				pensionTimeline2 = manager2.findOrAddInsurancePensionDeath(insuranceName, "pension-witwe", "partner");
			
			if ((pensionTimeline1 == null && pensionTimeline2 != null) || (pensionTimeline1 != null && pensionTimeline2 == null))
			{
				return true;
			}
			if (pensionTimeline1 != null && pensionTimeline2 != null)
			{
				for (String attr : pensionAttrs)
				{
					isDataDifferent = isPeriodsDifferent(pensionTimeline1, pensionTimeline2, attr, false);
					if (isDataDifferent) { 
						return true;
					}
				}
			}
		
			// waisenrente
			List<NamedPerson> babies1 = manager1.queryAllChildren();
			List<NamedPerson> babies2 = manager2.queryAllChildren();
			// Children must match in count and personal data. With isIV false, sex is compared as
			// well as names and birth date.
			if (babies1.size() != babies2.size()) {
				return true;
			}
			for (int i = 0; i < babies1.size(); i++)
			{
				NamedPerson person1 = babies1.get(i);
				NamedPerson person2 = babies2.get(i);
				if (isNamedPersonDifferent(person1, person2, false, false))
				{
					return true;
				}
			}
			
			// waisenrente Data
			for (int i = 0; i < babies1.size(); i++)
			{
				NamedPerson kid1 = babies1.get(i);
				// Orphan pension keys are "pension-waisen" directly followed by the child's name.
				// Pairing is by position in the two child lists.
				pensionTimeline1 = manager1.findOrAddInsurancePensionDeath(insuranceName, "pension-waisen" + kid1.getName(), kid1.getName());
				NamedPerson kid2 = babies2.get(i);
				pensionTimeline2 = manager2.findOrAddInsurancePensionDeath(insuranceName, "pension-waisen" + kid2.getName(), kid2.getName());
				
				for (String attr : pensionAttrs)
				{
					isDataDifferent = isPeriodsDifferent(pensionTimeline1, pensionTimeline2, attr, false);
					if (isDataDifferent) { 
						return true;
					}
				}
			}
			
			// Other persons
			List<NamedPerson> persons1 = manager1.queryPersons();
			List<NamedPerson> persons2 = manager2.queryPersons();
			// The other persons are compared like the children: count first, then personal data,
			// then their "other-person-pension" timelines by position.
			if (persons1.size() != persons2.size()) {
				return true;
			}
			for (int i = 0; i < persons1.size(); i++)
			{
				NamedPerson person1 = persons1.get(i);
				NamedPerson person2 = persons2.get(i);
				if (isNamedPersonDifferent(person1, person2, false, false))
				{
					return true;
				}
			}
			
			// other persons pension Data
			for (int i = 0; i < persons1.size(); i++)
			{
				NamedPerson person1 = persons1.get(i);
				pensionTimeline1 = manager1.findOrAddInsurancePensionDeath(insuranceName, "other-person-pension" + person1.getName(), person1.getName());
				NamedPerson person2 = persons2.get(i);
				pensionTimeline2 = manager2.findOrAddInsurancePensionDeath(insuranceName, "other-person-pension" + person2.getName(), person2.getName());
				for (String attr : pensionAttrs)
				{
					isDataDifferent = isPeriodsDifferent(pensionTimeline1, pensionTimeline2, attr, false);
					if (isDataDifferent) { 
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	* Returns true if personal data of `person1` and `person2` are different
	*/
	public boolean isNamedPersonDifferent(NamedPerson person1, NamedPerson person2, boolean isIV, boolean isMainHarmedPerson) {
		// Last name, first name and birth date are always compared. Sex is compared when the
		// person is the main harmed person or when isIV is false, so (isIV true, main false)
		// checks only the first three fields.
		Object o1 = person1.getField("lastname").getValue();
		Object o2 = person2.getField("lastname").getValue();
		if (!sameObjects(o1, o2)) { 
			return true;
		}
			
		o1 = person1.getField("firstname").getValue();
		o2 = person2.getField("firstname").getValue();
		if (!sameObjects(o1, o2)) { 
			return true;
		}
		o1 = person1.getField("birthdate").getValue();
		o2 = person2.getField("birthdate").getValue();
		if (!sameObjects(o1, o2)) { 
			return true;
		}
		if (isMainHarmedPerson || !isIV)
		{
			o1 = person1.getField("sex").getValue();
			o2 = person2.getField("sex").getValue();
			if (!sameObjects(o1, o2)) { 
				return true;
			}
		}
		
		if (isMainHarmedPerson)
		{
			// Address and email are compared only for the main harmed person.
			o1 = person1.getField("address").getValue();
			o2 = person2.getField("address").getValue();
			if (!sameObjects(o1, o2)) { 
				return true;
			}
		}
		
		if (isMainHarmedPerson)
		{
			// A missing email field reads as null, which sameObjects treats as equal to an empty
			// email on the other side.
			o1 = person1.getField("email") == null ? null : person1.getField("email").getValue();
			o2 = person2.getField("email") == null ? null : person2.getField("email").getValue();
			if (!sameObjects(o1, o2)) { 
				return true;
			}
		}
		return false;
	}
}
