/*
 * Shows Suva healing-cost payments as a check tree and writes the selected ones into the main
 * scenario of the Leo case. Each selected payment becomes a reimbursement timeline, and in case
 * kind 0 it also becomes a cost entry. The constructor queries the existing reimbursement and cost
 * objects once and flags a conflict if any of them carries the Suva label in German or French.
 * getSubtree must run before importieren, because only getSubtree creates the root node whose
 * children hold the payment periods. On import, the earlier Suva-labelled objects from those
 * queried lists are removed first, and then one set of objects is created for each selected child.
 */
package ag.leonardo.leonardo.suva.datawrapper;

import ag.leonardo.leonardo.checktree.CheckTreeNode;
import ag.leonardo.leonardo.suva.HeilkostenZahlungDto;
import ag.leonardo.leonardo.suva.SuvaFormatter;
import ag.leonardo.leonardo.suva.adapter.HeilkostenZahlungDtoAdapter;

import com.calbetra.leonardo.gui.messages.SuvaMessages;

import ifactory.leonardo.model.DatedFloat;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.SporadicTimeline;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class HeilkostenZahlungWrapper extends SuvaDataWrapper
{

	/**
	 * The list as passed in. getSubtree sorts this same list in place by date, so the caller's
	 * list is reordered as well.
	 */
	private List<HeilkostenZahlungDto> heilkostenZahlungen;
	/**
	 * Root of the subtree. It is assigned only in getSubtree, so importieren depends on getSubtree
	 * having been called first.
	 */
	private CheckTreeNode heilkostenNode;
	private ObjectSpaceManager spaceMan;
	/**
	 * Snapshot of the existing regressuvg reimbursements, taken once in the constructor. Both
	 * conflict detection and removal work on this snapshot, so objects that importieren adds later
	 * are not in it.
	 */
	private List<NamedObject> kostenerstattungenVector;
	private List<NamedObject> kostenVector;
	private String kostenBezeichnung;
	private ResourceBundle suvaResDe = ResourceBundle
			.getBundle("bundles.suva", Locale.of("de", "ch")); //$NON-NLS-1$ //$NON-NLS-2$
	private ResourceBundle suvaResFr = ResourceBundle
			.getBundle("bundles.suva", Locale.of("fr", "ch")); //$NON-NLS-1$ //$NON-NLS-2$
	private final static String KOSTENBEZEICHNUNG_STR = "kostenbezeichnung"; //$NON-NLS-1$
	/**
	 * Field initializers run in textual order, so these two must stay below the bundles they read
	 * from. Both the German and the French label are kept so that entries imported under either
	 * language are recognised.
	 */
	private String kostenSuvaDe = suvaResDe.getString(KOSTENBEZEICHNUNG_STR);
	private String kostenSuvaFr = suvaResFr.getString(KOSTENBEZEICHNUNG_STR);

	public HeilkostenZahlungWrapper(List<HeilkostenZahlungDto> zahlungen, LeonardoCase leoCase)
	{
		super(leoCase);
		heilkostenZahlungen = zahlungen;
		anzeigeName = SuvaMessages.getString("tree.unfall.heilkosten"); //$NON-NLS-1$
		// Label that importieren writes into new objects. isSuvaBezeichnung later recognises such
		// an object only if this text equals the de or the fr bundle text.
		kostenBezeichnung = SuvaMessages.getString(KOSTENBEZEICHNUNG_STR);
		spaceMan = this.leoCase.getMainScenario();
		kostenerstattungenVector = spaceMan.queryObjects(Queries
				.getInsuranceKostenQuery("regressuvg")); //$NON-NLS-1$
		kostenVector = spaceMan
				.queryObjects("name = damagekosten ; kind = kostposbisher"); //$NON-NLS-1$
		isConflicting = checkForConflicts();
	}

	/**
	 * Der HeilkostenWrapper kann nur konflikte erkennen, die von vorherigen
	 * automatischen Importen der Suva erzeugt wurden. Manuelle Änderungen
	 * werden nicht erkannt.
	 * 
	 * @return true, wenn bereits Suva-Daten vorhanden sind
	 */
	private boolean checkForConflicts()
	{
		boolean conflicting = false;
		Iterator<NamedObject> iter = kostenerstattungenVector.iterator();
		while (iter.hasNext()) {
			SporadicTimeline element = (SporadicTimeline) iter.next();
			// Entries without a bezeichnung are not treated as Suva entries by
			// isSuvaBezeichnung().
			if (isSuvaBezeichnung((String) element.getAttribute("bezeichnung"))) { //$NON-NLS-1$
				// Returns at the first Suva-labelled reimbursement, so the cost entries are
				// checked only when no reimbursement matched.
				conflicting = true;
				return conflicting;
			}
		}
		iter = kostenVector.iterator();
		while (iter.hasNext()) {
			DatedFloat element = (DatedFloat) iter.next();
			if (isSuvaBezeichnung((String)element.getAttribute("bezeichnung"))) { //$NON-NLS-1$
				conflicting = true;
				return conflicting;
			}
		}
		return conflicting;
	}

	/**
	 * testet, ob übergebener String einem String in den Ressourcen entspricht
	 * 
	 * @param bezeichnung
	 * @return boolean
	 */
	private boolean isSuvaBezeichnung(String bezeichnung)
	{
		// A null bezeichnung gives false, because equals(null) is false on the two non-null
		// resource strings.
		return (kostenSuvaDe.equals(bezeichnung) || kostenSuvaFr
				.equals(bezeichnung));
	}

	/**
	 * Implementierung der entsprechenden abstract method von
	 * SuvaDataWrapper.<br>
	 * Durchsucht den HeilkostenbNode und sorgt dafür, dass entsprechende
	 * SporadicTimeline Objekte in Leo angelegt werden
	 * 
	 * @see ag.leonardo.leonardo.suva.datawrapper.SuvaDataWrapper#importieren()
	 */
	@Override
	public void importieren()
	{
		// Any non-zero state on the parent removes the earlier Suva imports first, even if the
		// loop below then adds nothing. With state 0 nothing is removed.
		if (heilkostenNode.getSelectionState() != 0) {
			removeCurrentSuvaDaten();
		}
		Enumeration<?> children = heilkostenNode.children();
		int index = 0;
		while (children.hasMoreElements()) {
			CheckTreeNode node = (CheckTreeNode) children.nextElement();
			if (node.getSelectionState() == 2) {
				HeilkostenzahlungsPeriode heilkostenzahlungsPeriode = (HeilkostenzahlungsPeriode) node
						.getUserObject();

				// index counts only selected children. The first selected payment asks for a name
				// based on regressuvg0 and the second on regressuvg1; createUniqueName decides the
				// final name.
				String kostenerstattungName = leoCase.getMainScenario()
						.createUniqueName(
								"regressuvg" + index++); //$NON-NLS-1$
				SporadicTimeline kostenerstattungTimeline = new SporadicTimeline(
						kostenerstattungName, leoCase.getMainScenario());
				if (leoCase.getMainScenario() != null) {
					kostenerstattungTimeline.objectSpaceChanged();
				}
				kostenerstattungTimeline.setAttribute("kind", "kostenerst"); //$NON-NLS-1$ //$NON-NLS-2$
				kostenerstattungTimeline.setAttribute("versicherer", "regressuvg"); //$NON-NLS-1$ //$NON-NLS-2$
				kostenerstattungTimeline.setPersonID("harmed"); //$NON-NLS-1$
				kostenerstattungTimeline.setFromDate(heilkostenzahlungsPeriode.datum);
				kostenerstattungTimeline.setStartValue(heilkostenzahlungsPeriode.betrag);
				kostenerstattungTimeline.setAttribute("bezeichnung",  //$NON-NLS-1$
						kostenBezeichnung);
				// The whole amount, 100, counts toward damagekosten.
				kostenerstattungTimeline.setCongruence("damagekosten", Integer.valueOf(100));
				// Kind 1 is the value the Grunddaten wrapper treats as a death case. Here the
				// reimbursement gets the name of the person found by getPersonName, which may be
				// null.
				if (leoCase.getCaseKind() == 1) {
					List<NamedPerson> personen = spaceMan
							.queryVersorgtePersonen();
					String personName = getPersonName(personen);
					kostenerstattungTimeline
							.setAttribute("persanrech", personName); //$NON-NLS-1$
				}
				kostenerstattungTimeline.setAttribute("imported", Integer.valueOf(1));
				leoCase.getMainScenario().addObject(kostenerstattungTimeline);
				// index has already been incremented above. So the first selected payment asks for
				// a name based on damagekosten1, while its timeline used regressuvg0.
				if (leoCase.getCaseKind() == 0) {
					String kostenName = leoCase
							.getMainScenario().createUniqueName("damagekosten" + index); //$NON-NLS-1$ //$NON-NLS-2$
					DatedFloat kostenFloat = getKostenFloat(heilkostenzahlungsPeriode, kostenName);
					leoCase.getMainScenario().addObject(kostenFloat);
				}
			}
		}
	}

	/**
	 * Entfernt alle aktuellen Daten aus Leo bezüglich der Suva
	 */
	private void removeCurrentSuvaDaten() throws ObjectNotDeclaredError
	{
		// Only objects whose bezeichnung matches the de or fr Suva label are removed. Objects
		// without that label, such as manually entered ones, stay.
		Iterator<NamedObject> iter = kostenerstattungenVector.iterator();
		while (iter.hasNext()) {
			SporadicTimeline element = (SporadicTimeline) iter.next();
			if (isSuvaBezeichnung((String) element.getAttribute("bezeichnung"))) { //$NON-NLS-1$
				spaceMan.removeObject(element);
			}
		}
		iter = kostenVector.iterator();
		while (iter.hasNext()) {
			DatedFloat element = (DatedFloat) iter.next();
			if (isSuvaBezeichnung((String) element.getAttribute("bezeichnung"))) { //$NON-NLS-1$
				spaceMan.removeObject(element);
			}
		}
	}

	/**
	 * erzeugt ein DatedFloat mit dem Leonardo Kosten Namen
	 * @param heilkostenzahlungsPeriode
	 * @param kostenName
	 * @return DatedFloat kostenFloat
	 */
	private DatedFloat getKostenFloat(HeilkostenzahlungsPeriode heilkostenzahlungsPeriode, String kostenName)
	{
		// Carries the same date, amount and label as the timeline. Its kind kostposbisher is the
		// one the constructor queries for cost entries.
		DatedFloat kostenFloat = new DatedFloat(
				kostenName,
				leoCase.getMainScenario());
		if (leoCase.getMainScenario() != null) {
			kostenFloat.objectSpaceChanged();
		}
		kostenFloat.setAttribute("kind", "kostposbisher");
		kostenFloat.setCongruence("damagekosten", Integer.valueOf(100));
		kostenFloat.setAttribute("date", heilkostenzahlungsPeriode.datum);
		kostenFloat.setAttribute("value", heilkostenzahlungsPeriode.betrag);
		kostenFloat.setAttribute("bezeichnung", kostenBezeichnung); //$NON-NLS-1$
		kostenFloat.setAttribute("imported", 1);
		return kostenFloat;
	}

	/**
	 * sucht den Namen der zu versorgenden Person
	 * 
	 * @param personen
	 * @return personName
	 */
	private String getPersonName(List<NamedPerson> personen)
	{
		// Returns the first person with a birth date and a non-empty bezeichnung. It returns null
		// when the list is empty or no person qualifies.
		String personName = null;
		Iterator<NamedPerson> iter = personen.iterator();
		while (iter.hasNext()) {
			NamedPerson person = iter.next();
			if ((person.getBirthdate() != null)
					&& (person
							.getAttribute("bezeichnung") != null) && !person.getAttribute("bezeichnung").equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
				personName = person.getName();
				break;
			}
		}
		return personName;
	}

	/**
	 * Erzeugt den Sutree mit den der HEilkostenzahlungsperioden für die Anzeige im Check-Tree
	 * @see SuvaDataWrapper#getSubtree()
	 */
	public CheckTreeNode getSubtree()
	{
		HeilkostenZahlungDto heilkostenZahlungDto;
		HeilkostenZahlungDtoAdapter heilkostenZahlung;
		HeilkostenzahlungsPeriode heilkostenzahlungsPeriode;
		CheckTreeNode zahlungsNode;
		
		heilkostenNode = new CheckTreeNode(this, 2);
		if (heilkostenZahlungen != null) {
			// Ascending by date through the comparator. List.sort is stable, so payments with
			// equal dates keep their incoming order.
			heilkostenZahlungen.sort(new HeilkostenZahlungsComparator());
			Iterator<HeilkostenZahlungDto> iter = heilkostenZahlungen.iterator();
			while (iter.hasNext()) {
				heilkostenZahlungDto = iter.next();
				heilkostenZahlung = new HeilkostenZahlungDtoAdapter(heilkostenZahlungDto);
				// The amount is reduced to a float here. importieren later stores it as the
				// timeline start value and as the DatedFloat value.
				heilkostenzahlungsPeriode = new HeilkostenzahlungsPeriode(
						heilkostenZahlung.getDatum(),
						heilkostenZahlung.getBetrag().floatValue(),
						heilkostenZahlung.getKontierungsCode());

				// importieren casts this user object back to a HeilkostenzahlungsPeriode, so the
				// user object must stay of that type.
				zahlungsNode = new CheckTreeNode(
						heilkostenzahlungsPeriode,
						2);
				heilkostenNode.add(zahlungsNode);
			}
		}
		if (isConflicting()) {
			heilkostenNode.setTooltipText(SuvaMessages.getString("tree.tooltip.heilkosten")); //$NON-NLS-1$
		}
		return heilkostenNode;
	}

	/**
	 * Hilfsklasse zur Speicherung von HeilkostenzahlungsPeriode Daten
	 */
	private class HeilkostenzahlungsPeriode
	{
		Calendar datum;
		Float betrag;
		
		HeilkostenzahlungsPeriode(Calendar datum, float betrag, String kontierungscode)
		{
			this.datum = datum;
			this.betrag = betrag;
			
		}

		@Override
		public String toString()
		{
			// The node text is the date, a colon and the amount formatted as currency, wrapped by
			// stringForTree.
			StringBuilder sb = new StringBuilder(SuvaFormatter.dateForTree(datum.getTime()));
			sb.append(": ").append(SuvaFormatter.waehrung(betrag.doubleValue()));
			return SuvaFormatter.stringForTree(sb.toString());
		}
	}
}
