package ag.leonardo.leonardo.suva.datawrapper;

import ag.leonardo.leonardo.checktree.CheckTreeNode;
import ag.leonardo.leonardo.suva.GrundDatenDto;
import ag.leonardo.leonardo.suva.SuvaFormatter;
import ag.leonardo.leonardo.suva.adapter.GrundDatenDtoAdapter;

import com.calbetra.leonardo.gui.messages.SuvaMessages;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedString;

import java.util.Calendar;
import java.util.Enumeration;

/**
 * Wrapper um die Gruddaten für den Import der Daten der Suva
 * 
 * @see ifactory.leonardo.model.NamedObject
 */
public class GrunddatenWrapper extends SuvaDataWrapper
{
	private GrundDatenDtoAdapter grunddaten;
	private CheckTreeNode grunddatenNode;
	private LeoGrunddaten leoGrunddaten;
	/**
	 * True only for case kind 1; it decides whether the death date row can be selected and
	 * imported.
	 */
	private boolean isTodesfall;
	/**
	 * These labels both build the row texts and, in write(), identify which field a selected row
	 * belongs to.
	 */
	private String nameString;
	private String vornameString;
	private String geburtsdatumString;
	private String geschlechtString;
	private String unfalldatumString;
	private String todesdatumString;
	
	
	/**
	 * Der Parameter <code>grunddaten</code> muss vom Typ 
	 * <code>GrundDatenDto</code> sein
	 */
	public GrunddatenWrapper(GrundDatenDto grunddaten, LeonardoCase leoCase)
	{
		super(leoCase);
		this.grunddaten = new GrundDatenDtoAdapter(grunddaten);
		isTodesfall = (this.leoCase.getCaseKind() == 1);
		// write() later sets values through the field objects gathered here, so importing changes
		// the case's own fields.
		leoGrunddaten = getLeoGrunddaten();
		anzeigeName = SuvaMessages.getString("tree.grunddaten"); //$NON-NLS-1$
		nameString = SuvaMessages.getString("tree.grunddaten.name"); //$NON-NLS-1$
		vornameString = SuvaMessages.getString("tree.grunddaten.vorname"); //$NON-NLS-1$
		geburtsdatumString = SuvaMessages.getString("tree.grunddaten.geburtsdatum"); //$NON-NLS-1$
		geschlechtString = SuvaMessages.getString("tree.grunddaten.geschlecht"); //$NON-NLS-1$
		unfalldatumString = SuvaMessages.getString("tree.grunddaten.unfalldatum"); //$NON-NLS-1$
		todesdatumString = SuvaMessages.getString("tree.grunddaten.todesdatum"); //$NON-NLS-1$
	}
	
	/**
	 * Implementiert SuvaDataWrapper.<br>
	 * durchsucht die Kinder des grunddatenNode und schreibt
	 * dann alle ausgewählten Informationen in das NamedObject
	 * @see ag.leonardo.leonardo.suva.datawrapper.SuvaDataWrapper#importieren()
	 */
	@Override
	public void importieren()
	{
		// grunddatenNode only exists after getSubtree() has run, so this must not be called before
		// the tree is built.
		Enumeration<?> children = grunddatenNode.children();
		while(children.hasMoreElements()) {
			CheckTreeNode element = (CheckTreeNode) children.nextElement();
			// Only fully selected rows (state 2) are imported. Rows are created preselected,
			// except the death date outside a death case.
			if(element.getSelectionState() == 2) {
				write(element);
			}
		}
	}

	/**
	 * Schreibt das in element übergebene Datum in die entsprechenden Felder des grunddaten Objekts
	 * 
	 * @param element
	 */
	private void write(CheckTreeNode element)
	{
		// Rows are matched by testing whether the row text contains a label. The first matching
		// branch wins, so this order decides the match when one label also occurs inside another
		// row's text.
		if(((String) element.getUserObject()).indexOf(nameString) > -1) {
			// Stored trimmed, matching the trimmed comparison used to detect conflicts.
			leoGrunddaten.name.setValue(grunddaten.getName().trim());
			leoGrunddaten.name.setAttribute("imported", 1);
		} else if(((String) element.getUserObject()).indexOf(vornameString) > -1) {
			leoGrunddaten.vorname.setValue(grunddaten.getVorname().trim());
			leoGrunddaten.vorname.setAttribute("imported", 1);
		} else if(((String) element.getUserObject()).indexOf(geburtsdatumString) > -1) {
			leoGrunddaten.geburtsdatum.setValue(grunddaten.getGeburtsDatum());
			leoGrunddaten.geburtsdatum.setAttribute("imported", 1);
		} else if(((String) element.getUserObject()).indexOf(geschlechtString) > -1) {
			String geschlecht = grunddaten.getGeschlecht();
			if (geschlecht.equals("M")) { // $NON-Nls-1$
				leoGrunddaten.geschlecht.setValue(1);
			}
			// "M" is stored as 0 and any other code as 1, the reverse of the mapping in
			// getLeoGeschlechtString().
			leoGrunddaten.geschlecht.setValue(geschlecht.equals("M") ? 0 : 1); // $NON-Nls-1$
			leoGrunddaten.geschlecht.setAttribute("imported", 1);
		} else if(((String) element.getUserObject()).indexOf(unfalldatumString) > -1) {
			leoGrunddaten.unfalldatum.setValue(grunddaten.getUnfallDatum());
			leoGrunddaten.unfalldatum.setAttribute("imported", 1);
		} else if(((String) element.getUserObject()).indexOf(todesdatumString) > -1) {
			leoGrunddaten.todesdatum.setValue(grunddaten.getTodesfallDatum());
			leoGrunddaten.todesdatum.setAttribute("imported", 1);
		}
	}

	/**
	 * erzeugt einen Subtree mit den grunddaten für die Anzeige im Check-Tree
	 */
	public CheckTreeNode getSubtree(boolean suvaReImport)
	{
		String displayElement;
		String leoName;
		String name;
		String leoVorname;
		String vorname;
		String leoGeschlecht;
		Calendar geburtsdatum;
		Calendar leoGeburtsdatum;
		Calendar unfalldatum;
		Calendar leoUnfalldatum;
		Calendar todesdatum;
		Calendar leoTodesdatum;
		
		// The root row carries this wrapper as its user object. Each child carries its display
		// string, which write() searches for a label.
		grunddatenNode = new CheckTreeNode(this, 2);
		name = grunddaten.getName();
		leoName = (String)leoGrunddaten.name.getValue();
		// Null means the case has no last name yet. A present value is trimmed so that surrounding
		// blanks do not count as a conflict.
		if (leoName != null) {
			leoName = leoName.trim();
		}
		// The name and first name rows are always added. The other rows appear only when the Suva
		// data holds a value, so write() never sees a row for missing data.
		displayElement = getNameDisplayString(suvaReImport, name, leoName);
		grunddatenNode.add(new CheckTreeNode(displayElement, 2));
		vorname = grunddaten.getVorname();
		leoVorname = getLeoVorname();
		displayElement = getVornameDisplayString(suvaReImport, vorname, leoVorname);
		grunddatenNode.add(new CheckTreeNode(displayElement, 2));
		if (grunddaten.getGeburtsDatum() != null) {
			geburtsdatum = grunddaten.getGeburtsDatum();
			leoGeburtsdatum = (Calendar)leoGrunddaten.geburtsdatum.getValue();
			displayElement = getGeburtsdatumDisplayString(suvaReImport, geburtsdatum, leoGeburtsdatum);
			grunddatenNode.add(new CheckTreeNode(displayElement, 2));
		}
		if (grunddaten.getGeschlecht() != null) {
			leoGeschlecht = getLeoGeschlechtString();
			displayElement = getLeoGeschlechtDisplayString(suvaReImport, leoGeschlecht);
			grunddatenNode.add(new CheckTreeNode(displayElement, 2));
		}
		unfalldatum = grunddaten.getUnfallDatum();
		if (grunddaten.getUnfallDatum() != null) {
			leoUnfalldatum = (Calendar) leoGrunddaten.unfalldatum.getValue();
			displayElement = getLeoUnfalldatumDisplayString(suvaReImport, unfalldatum, leoUnfalldatum);
			grunddatenNode.add(new CheckTreeNode(displayElement, 2));
		}
		if (grunddaten.getTodesfallDatum() != null) {
			todesdatum = grunddaten.getTodesfallDatum();
			leoTodesdatum = (Calendar) leoGrunddaten.todesdatum.getValue();
			displayElement = getLeoTodesdatumDisplayString(suvaReImport, todesdatum, leoTodesdatum); 		
			// nur im Todesfall auswählbar
			CheckTreeNode todesdatumNode = new CheckTreeNode(displayElement, isTodesfall? 2: 0);
            todesdatumNode.setDisabled(!isTodesfall);
            todesdatumNode.setSelectable(isTodesfall);
			grunddatenNode.add(todesdatumNode);
		}
		// Must come after all rows are built, because the display string helpers set isConflicting
		// while they run.
		if (isConflicting()) {
			grunddatenNode.setTooltipText(SuvaMessages.getString("tree.tooltip.grunddaten")); //$NON-NLS-1$
		}
		return grunddatenNode; 
	}

	/**
	 * formatiert das DisplayMuster für das LeoTodesdatum für die Anzeige im TreeNode
	 * @param suvaReImport
	 * @param todesdatum
	 * @param leoTodesdatum
	 * @return String displayString
	 */
	private String getLeoTodesdatumDisplayString(boolean suvaReImport, Calendar todesdatum,
			Calendar leoTodesdatum)
	{
		String displayString;
		
		// Calendar.equals is false for null, so on re-import a case without a death date always
		// counts as a conflict. The case value then appears in red brackets after the Suva date,
		// or a blank if it is missing.
		if (suvaReImport && !todesdatum.equals(leoTodesdatum)) {
			isConflicting = true;
			displayString = SuvaFormatter.stringForTree(todesdatumString
					+ ": " //$NON-NLS-1$
					+ SuvaFormatter.dateForTree(todesdatum.getTime())
					+ SuvaFormatter.stringForTreeRedOhneHtml(" ("
							+ (leoTodesdatum == null ? " " : SuvaFormatter.dateForTree(leoTodesdatum.getTime())) + ")"));	 //$NON-NLS-3$ //$NON-NLS-1$
		} else {
			displayString = SuvaFormatter.stringForTree(todesdatumString
					+ ": " //$NON-NLS-1$
					+ SuvaFormatter.dateForTree(todesdatum.getTime()));
		}
		return displayString;
	}
	
	/**
	 * formatiert das DisplayMuster für das LeoUnfalldatum für die Anzeige im TreeNode
	 * @param suvaReImport
	 * @param unfalldatum
	 * @param leoUnfalldatum
	 * @return String displayString
	 */
	private String getLeoUnfalldatumDisplayString(boolean suvaReImport, Calendar unfalldatum,
			Calendar leoUnfalldatum)
	{
		String displayString;
		
		// Same rule as the death date: a missing or different case date is a conflict and is shown
		// in red brackets.
		if (suvaReImport && !unfalldatum.equals(leoUnfalldatum)) {
			isConflicting = true;
			displayString = SuvaFormatter.stringForTree(unfalldatumString
					+ ": " //$NON-NLS-1$
					+ SuvaFormatter.dateForTree(unfalldatum.getTime())
					+ SuvaFormatter.stringForTreeRedOhneHtml(" ("
							+ (leoUnfalldatum == null ? " " : SuvaFormatter.dateForTree(leoUnfalldatum.getTime())) + ")"));	 //$NON-NLS-3$ //$NON-NLS-1$
		} else {
			displayString = SuvaFormatter.stringForTree(unfalldatumString
					+ ": " //$NON-NLS-1$
					+ SuvaFormatter.dateForTree(unfalldatum.getTime()));
		}
		return displayString;
	}
	
	/**
	 * formatiert das DisplayMuster für das LeoGeschlecht für die Anzeige im TreeNode
	 * @param suvaReImport
	 * @param leoGeschlecht
	 * @return String displayString
	 */
	private String getLeoGeschlechtDisplayString(boolean suvaReImport, String leoGeschlecht)
	{
		String displayString;
		
		// Compares the Suva code with "M", "F" or " ". Any other Suva code therefore always
		// conflicts on re-import.
		if (suvaReImport && !grunddaten.getGeschlecht().equals(leoGeschlecht)) {
			isConflicting = true;
			displayString = SuvaFormatter.stringForTree(geschlechtString
					+ ": " + grunddaten.getGeschlecht()	//$NON-NLS-1$
					+ SuvaFormatter.stringForTreeRedOhneHtml(" ("	+ leoGeschlecht + ")")); //$NON-NLS-3$ //$NON-NLS-1$
		} else {
			displayString = SuvaFormatter.stringForTree(geschlechtString
					+ ": " //$NON-NLS-1$
					+ grunddaten.getGeschlecht()	);
		}
		return displayString;
	}
	
	/**
	 * setzt den String für das Geschlecht von innerhalb des Blattes für die Anzeige innerhalb des TreeNodes
	 * @return String geschlecht
	 */
	private String getLeoGeschlechtString()
	{
		String leoGeschlecht;
		// " " is kept when the case has no sex field or its value is neither 0 nor 1.
		leoGeschlecht = " ";
		if (leoGrunddaten.geschlecht != null) {
			if (leoGrunddaten.geschlecht.getIntValue() == 0) {
				leoGeschlecht = "M"; //$NON-NLS-1$
			} else if (leoGrunddaten.geschlecht.getIntValue() == 1){
				leoGeschlecht = "F"; //$NON-NLS-1$
			}
		}
		return leoGeschlecht;
	}
	
	/**
	 * formatiert das DisplayMuster für das LeoGeburtsdatum für die Anzeige im TreeNode
	 * @param suvaReImport
	 * @param geburtsdatum
	 * @param leoGeburtsdatum
	 * @return String displayString
	 */
	private String getGeburtsdatumDisplayString(boolean suvaReImport, Calendar geburtsdatum, Calendar leoGeburtsdatum)
	{
		String displayString;
		
		if (suvaReImport && !geburtsdatum.equals(leoGeburtsdatum)) {
			isConflicting = true;
			displayString = SuvaFormatter.stringForTree(geburtsdatumString
					+ ": " //$NON-NLS-1$
					+ SuvaFormatter.dateForTree(geburtsdatum.getTime())
					+ SuvaFormatter.stringForTreeRedOhneHtml(" ("
							+ (leoGeburtsdatum == null ? " " : SuvaFormatter.dateForTree(leoGeburtsdatum.getTime())) + ")"));	 //$NON-NLS-3$ //$NON-NLS-1$
		} else {
			displayString = SuvaFormatter.stringForTree(geburtsdatumString
					+ ": " //$NON-NLS-1$
					+ SuvaFormatter.dateForTree(geburtsdatum.getTime()));
		}
		return displayString;
	}
	
	/**
	 * formatiert das DisplayMuster für den LeoVornamen für die Anzeige im TreeNode
	 * @param suvaReImport
	 * @param vorname
	 * @param leoVorname
	 * @return String displayString
	 */
	private String getVornameDisplayString(boolean suvaReImport, String vorname, String leoVorname)
	{
		String displayString;
		
		// Only the Suva value is trimmed here, because getLeoVorname() already trimmed the case
		// value. The row still shows the untrimmed Suva first name.
		if(suvaReImport && !(vorname.trim()).equals(leoVorname)) {
			isConflicting = true;
			String redString;
			redString = leoVorname;
			if(redString == null)
			    redString = " ";
			
			displayString = SuvaFormatter.stringForTree(vornameString
					+ ": " + grunddaten.getVorname() //$NON-NLS-1$
					+ SuvaFormatter.stringForTreeRedOhneHtml(" (" + redString + ")")); //$NON-NLS-3$ //$NON-NLS-1$
		} else {
			displayString = SuvaFormatter.stringForTree(vornameString
					+ ": " //$NON-NLS-1$
					+ vorname);
		}
		return displayString;
	}

	/**
	 * setzt den Wert des Vornamens für die Anzeige im TreeNode
	 * @return der getrimmte Vorname aus Leo oder null
	 */
	private String getLeoVorname()
	{
		String leoVorname = (String)leoGrunddaten.vorname.getValue();
		if (leoVorname != null) {
			leoVorname = leoVorname.trim();
		}
		return leoVorname;
	}
	
	/**
	 * formatiert das DisplayMuster für den LeoNamen für die Anzeige im TreeNode
	 * @param reImport
	 * @param name
	 * @param leoName
	 * @return String displayString
	 */
	private String getNameDisplayString(boolean reImport, String name, String leoName)
	{
		String displayString;
		
		// Same rule as the first name: Suva value trimmed, case value trimmed earlier, a missing
		// case value shown as a blank.
		if(reImport && !name.trim().equals(leoName)) {
			isConflicting = true;
			String redName;
			redName = leoName;
			if (redName == null) 
			    redName = " ";
			
			displayString = SuvaFormatter.stringForTree(nameString
					+ ": "
					+ grunddaten.getName() //$NON-NLS-1$
					+ SuvaFormatter.stringForTreeRedOhneHtml(" (" + redName + ")")); //$NON-NLS-3$ //$NON-NLS-1$
		} else {
			displayString = SuvaFormatter.stringForTree(nameString
					+ ": " //$NON-NLS-1$
					+ name);
		}
		return displayString;
	}
	
	/**
	 * Speichert die Daten, die im Leonardo Objekt gespeichert werden in einem eigenen Objekt
	 * 
	 * @return LeoGrunddaten
	 */
	private LeoGrunddaten getLeoGrunddaten()
	{
		LeoGrunddaten leoGrunddaten = new LeoGrunddaten();
		
		// Requires a "harmed" person with the fields lastname, firstname, birthdate and sex, of
		// the types cast to here. Otherwise construction fails.
		NamedPerson person = (NamedPerson)leoCase.getValueContainer("harmed"); //$NON-NLS-1$
		leoGrunddaten.name = (NamedString) person.getField("lastname"); //$NON-NLS-1$
		leoGrunddaten.vorname = (NamedString) person.getField("firstname");	 //$NON-NLS-1$
		leoGrunddaten.geburtsdatum =  (NamedDate) person.getField("birthdate"); //$NON-NLS-1$
		leoGrunddaten.geschlecht = (NamedInteger)person.getField("sex");  //$NON-NLS-1$
		leoGrunddaten.unfalldatum =  (NamedDate)leoCase.getValueContainer("accidentdate"); //$NON-NLS-1$
		leoGrunddaten.todesdatum = (NamedDate) leoCase.getValueContainer("deathdate"); //$NON-NLS-1$
		return leoGrunddaten;
	}
	
	/**
	 * Klasse für die Aufnahme der für die Anzeige relevanten Daten
	 *
	 */
	private class LeoGrunddaten {
		NamedString name;
		NamedString vorname;
		NamedDate geburtsdatum;
		NamedInteger geschlecht;
		NamedDate unfalldatum;
		NamedDate todesdatum;
	}
}
