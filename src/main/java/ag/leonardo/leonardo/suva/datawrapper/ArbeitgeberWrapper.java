package ag.leonardo.leonardo.suva.datawrapper;

import ag.leonardo.leonardo.checktree.CheckTreeNode;
import ag.leonardo.leonardo.suva.ArbeitgeberDto;
import ag.leonardo.leonardo.suva.FallverlaufDto;
import ag.leonardo.leonardo.suva.SuvaFormatter;
import ag.leonardo.leonardo.suva.adapter.ArbeitgeberDtoAdapter;
import ag.leonardo.leonardo.suva.adapter.FallverlaufDtoAdapter;

import com.calbetra.leonardo.gui.messages.SuvaMessages;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import lombok.Setter;

/**
 * Entspricht im Baum einem DTO "Arbeitgeber".
 * Im Baum wird keine deaktivierte (grau gezeichnete) Checkbox angezeigt wegen 
 * des Verhaltes der CheckBoxTree-Implementierung:
 * Arbeitgeber ist nur selektiert, wenn alle Kind-Objekte ebenfalls selektiert sind.
 * Das heisst, bei einem grau gezeichneten Node sind implizit die Childs auch selektiert (entspricht keinem Eintrag in Timeline).
 * Sollte nur der Arbeitgeber ohne Childs selektiert werden wollen, wird der gesamte Subtree
 * einschliesslich Arbeitgeber-Node deaktiviert.
 * Der Arbeitgeber ist hier "undefined": Es gibt in Timeline noch viele Felder mit 0, d.h: keine Relation
 * und weiteres. Deshalb: nur Daten selektieren, die auch wirklich vorhanden sind.
 */
public class ArbeitgeberWrapper extends SuvaDataWrapper {
	
	private ArbeitgeberDtoAdapter arbeitgeber;
	@Setter
	private boolean isRadio;
	/**
	 * Initial selection state for the employer node and every period node built in getSubtree.
	 */
	@Setter
	private int selection = 2;
	private RentenschadenTimeline erwerbsausfallTimeline;
	private PeriodalTimeline prozentTimeline;
	/**
	 * Filled only by getSubtree, sorted by abDatum; importieren reads it, so getSubtree must run
	 * first.
	 */
	private FallverlaufPeriode[] fallverlaufPerioden;
	
	
	public ArbeitgeberWrapper(ArbeitgeberDto arbeitgeber, LeonardoCase leoCase) {
		super(leoCase);
		this.arbeitgeber = new ArbeitgeberDtoAdapter(arbeitgeber);
		anzeigeName = SuvaMessages.getString("tree.unfall.arbeitgeber") + " " + this.arbeitgeber.getArbeitgeberNr();
		
		// Falltyp 1 = Todesfall: keine Erwerbsausfall-Timelines
		if (this.leoCase.getCaseKind() != 1) {
			// Both timelines stay null for case kind 1, which also skips the conflict check below.
			erwerbsausfallTimeline = (RentenschadenTimeline)this.leoCase.getMainScenario().findObject("damageincome");
			prozentTimeline = (PeriodalTimeline)this.leoCase.getMainScenario().findObject("incomedamagepercent");
		}
		// gelbe validation nur, wenn schon nicht-default
		if (erwerbsausfallTimeline != null && (erwerbsausfallTimeline.getPeriodCount() > 1 || prozentTimeline.getPeriod(0).getStartValue().doubleValue() !=100)) {
			// eine Periode sollte immer vorhanden sein, da sonst kein Erwerbsausfall, und dann Custom Property Class 
			// nicht anzuzeigen
			isConflicting = true;
		}
	}
	
	/**
	 * Erzeugt neue Periode in Timeline für jeden Fallverlauf im Arbeitgeber
	 */
	@Override
	public void importieren() {
		// setzt bei Konflikt für die erste Periode das userToDate
		// Periode mit userToDate=BI wird immer neu erzeugt. 
		if (isConflicting()) {
			// The existing first period gets the user end date "EAI" before imported periods are
			// added.
			TimelinePeriod erwerbsausfallPeriode = erwerbsausfallTimeline.getPeriod(0);
			erwerbsausfallPeriode.setUserToDate("EAI");
		}

		// Every period but the last ends where the next begins; starts 1.1, 1.3, 1.6 give 1.1–1.3,
		// 1.3–1.6, and the last, from 1.6, ends at "BI" below.
		for (int i = 0; i < fallverlaufPerioden.length-1; i++) {
			TimelinePeriod erwerbsausfallPeriode = erwerbsausfallTimeline.createPeriod(0);
			erwerbsausfallPeriode.setAttribute("imported", 1);
			// fromDate takes the stored Calendar itself; only the end date below is cloned.
			erwerbsausfallPeriode.setFromDate(fallverlaufPerioden[i].abDatum);
	
			// toDate ist das fromDate der nächsten Periode		
			Calendar toDate = (Calendar)fallverlaufPerioden[i+1].abDatum.clone();
			erwerbsausfallPeriode.setUserToDate(toDate);
			// Only while the timeline has no end date yet does incomecap.cal get "AHV", and only
			// if still unset.
			if (erwerbsausfallTimeline.getToDate() == null) {
				// erste Periode braucht Standard-Wert für incomecap
				ObjectSpaceManager manager = erwerbsausfallTimeline.getManager();
				NamedDate nd = (NamedDate) manager.findObject("incomecap.cal");
				if (nd.getValue() == null) {
					nd.setValue("AHV");
				}
			}
			// Must come before the index lookup below, which finds the percentage period by this
			// period's position.
			erwerbsausfallTimeline.addPeriod(erwerbsausfallPeriode);
			
			// Arbeitsunfähigkeit importieren
			TimelinePeriod prozentPeriode = prozentTimeline.getPeriod(erwerbsausfallTimeline.getPeriodIndex(erwerbsausfallPeriode));
			// Without a matching percentage period the value is skipped.
			if (prozentPeriode!=null) {
				prozentPeriode.setStartValue(fallverlaufPerioden[i].arbeitsUnfaehigkeit);
				prozentPeriode.setAttribute("imported", 1);
			}
		}
		// Empty list: nothing is imported and the first percentage period is left as it was.
		if (fallverlaufPerioden.length>0) {
			TimelinePeriod erwerbsausfallPeriode = erwerbsausfallTimeline.createPeriod(0);
			erwerbsausfallPeriode.setFromDate(fallverlaufPerioden[fallverlaufPerioden.length-1].abDatum);
			erwerbsausfallPeriode.setUserToDate("BI");
			erwerbsausfallTimeline.addPeriod(erwerbsausfallPeriode);
			erwerbsausfallPeriode.setAttribute("imported", 1);
			
			// Arbeitsunfähigkeit importieren		
			TimelinePeriod prozentPeriode = prozentTimeline.getPeriod(erwerbsausfallTimeline.getPeriodIndex(erwerbsausfallPeriode));
			if (prozentPeriode!=null) {
				prozentPeriode.setStartValue(fallverlaufPerioden[fallverlaufPerioden.length-1].arbeitsUnfaehigkeit);
				prozentPeriode.setAttribute("imported", 1);
			}
			// wenn die erste Periode im Case nicht mit der ersten importierten Periode beginnt,
			// erste Prozentperiode zurücksetzen:
			if (!erwerbsausfallTimeline.getPeriod(0).getFromDate().equals(fallverlaufPerioden[0].abDatum)) {
				// When the timeline's first period does not start at the earliest imported date,
				// its percentage is reset to 0 and marked imported.
				prozentTimeline.getPeriod(0).setStartValue(0f);
				prozentTimeline.getPeriod(0).setAttribute("imported", 1);
			}
		}
	}
	

	public CheckTreeNode getSubtree() {
		boolean isTodesfall = leoCase.getCaseKind() == 1;
		CheckTreeNode arbeitgeberNode = new CheckTreeNode(this, selection);
	
		arbeitgeberNode.setDisabled(isTodesfall); // im Todesfall braucht Arbeitgeber kein Subtree
		arbeitgeberNode.setSelectable(!isTodesfall); 
		if (isTodesfall)
			arbeitgeberNode.setSelectionState(0); // Node explizit abwählen: im Tree wird nur die Selektion der Childs geprüft
		arbeitgeberNode.setRadiobutton(isRadio);
		List<FallverlaufDto> fallverlaufList = arbeitgeber.getFallverlauf();
		if (fallverlaufList!=null) {
			// Sorting is required because importieren ends each period at the next one's start;
			// this sorts the list the adapter returned.
			Collections.sort(fallverlaufList, new FallverlaufComparator());
			
			fallverlaufPerioden = new FallverlaufPeriode[fallverlaufList.size()];
			for (int i = 0; i < fallverlaufList.size(); i++) {
				FallverlaufDtoAdapter fallverlauf = new FallverlaufDtoAdapter(fallverlaufList.get(i));
				fallverlaufPerioden[i] = new FallverlaufPeriode(fallverlauf.getAbDatum(),
					                                            fallverlauf.getArbeitsunfaehigkeit().floatValue());
				CheckTreeNode node = new CheckTreeNode(fallverlaufPerioden[i], selection);
				// Single periods cannot be picked; only the employer node carries a selection.
				node.setSelectable(false);
				node.setDisabled(isTodesfall);
				arbeitgeberNode.add(node);
			}
		}
		// The tooltip appears only when the constructor found non-default timelines.
		if (isConflicting())
			arbeitgeberNode.setTooltipText(SuvaMessages.getString("tree.tooltip.arbeitgeber"));
		return arbeitgeberNode;
	}
	
	/**
	 * Privater inner Holder für den Fallverlauf-Content. Enthält von den Fallverlauf-Daten aus, was per Import benötigt wird. 
	 */
	private class FallverlaufPeriode {
		Calendar abDatum;
		/**
		 * Kept as a whole percentage, e.g. 50; toString divides by 100, passing 0.5 to the
		 * formatter.
		 */
		Float    arbeitsUnfaehigkeit;
		
		FallverlaufPeriode(Calendar abDatum, float arbeitsUnfaehigkeit) {
			this.abDatum = abDatum;
			this.arbeitsUnfaehigkeit = arbeitsUnfaehigkeit;
		}
		
		@Override
		public String toString() {
			return SuvaFormatter.stringForTree(SuvaMessages.getString("tree.ab")+" "+SuvaFormatter.dateForTree(abDatum.getTime())+" "+SuvaMessages.getString("tree.unfall.arbeitgeber.arbeitsunfaehigkeit")+" "+
					SuvaFormatter.prozent(arbeitsUnfaehigkeit.doubleValue()/100.0));
		}
	}

}
