/*
 * Report panel that shows one of two interest tables depending on the manager's method B flag:
 * TSKorrekturzins when the flag is set, and TSZinsen otherwise. The display swap in
 * aboutToBeShown, the static printBody and getHelpId each check isActiveMethodB when called, so
 * all three follow the current flag. isPanelBActive records which child is in the centre, so the
 * child is replaced only when the flag has changed.
 */
package ifactory.leonardo.gui.masks.report;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinterException;

//Mascherina Sezione Report / Tabella Rendite e indennità in contanti
public class TSZinsDeath extends ObjectSpacePanel {
	private TSZinsen ivjPanelTSZins = null;
	private TSKorrekturzins ivjPanelTSZinsB = null;

	/**
	 * Starts as true because initialize places the TSKorrekturzins panel in the centre.
	 */
	private boolean isPanelBActive = true;

	// --- CONSTRUCTOR
	public TSZinsDeath() {
		initialize();
	}

	@Override
	protected PrinterObjectContainer printBody(PrintReport report)
			throws ReportPrinterException {
		// Delegates to the static variant with this panel's manager, so printing follows the same
		// method B choice as the display.
		return printBody(fManager, report, null, 2, null);
	}

	// metodo statico per stampare la tabella
	public static PrinterObjectContainer printBody(ObjectSpaceManager model,
			PrinterObjectParent parent, String congruence, int era,
			String personID) throws ReportPrinterException {
		if (model.isActiveMethodB())
			return TSKorrekturzins.printBody(model, parent, congruence, era,
					personID);
		else
			return TSZinsen.printBody(model, parent, congruence, era, personID);
	}

	public void aboutToBeShown() {
		// The panel starts with TSKorrekturzins. Each show swaps in the table matching the method B
		// flag of the model. validate and repaint refresh the changed container.
		boolean methodB = fManager.isActiveMethodB();
		if (isPanelBActive != methodB) {
			isPanelBActive = methodB;
			if (methodB) {
				remove(getPanelTSZins());
				add(getPanelTSZinsB(), java.awt.BorderLayout.CENTER);
			} else {
				remove(getPanelTSZinsB());
				add(getPanelTSZins(), java.awt.BorderLayout.CENTER);
			}
			validate();
			repaint();
		}
		if (methodB)
			getPanelTSZinsB().aboutToBeShown();
		else
			getPanelTSZins().aboutToBeShown();
	}

	@Override
	public void aboutToBeHidden() {
		((DocumentWindow) getRootFrame()).updateDeathZinsenVisibility(true);
	}

	@Override
	public String getHelpId() {
		if (fManager.isActiveMethodB())
			return getPanelTSZinsB().getHelpId();
		return getPanelTSZins().getHelpId();
	}

	@Override
	public boolean canPrint() {
		return true;
	}

	private TSZinsen getPanelTSZins() {
		if (ivjPanelTSZins == null) {
			ivjPanelTSZins = new TSZinsen();
			ivjPanelTSZins.setName("PanelTSZins");
			ivjPanelTSZins.setLocation(214, 457);
		}
		return ivjPanelTSZins;
	}

	private TSKorrekturzins getPanelTSZinsB() {
		if (ivjPanelTSZinsB == null) {
			ivjPanelTSZinsB = new TSKorrekturzins();
			ivjPanelTSZinsB.setName("PanelTSZinsB");
		}
		return ivjPanelTSZinsB;
	}

	// Inizio inizializzazione
	private void initialize() {
		setName("TSZinsDeath");
		setLayout(new java.awt.BorderLayout());
		setSize(458, 351);
		add(getPanelTSZinsB(), java.awt.BorderLayout.CENTER);
	}

	@Override
	public void updateFromPrefs() {
		// Both children get the manager, including the one not shown, so a later swap displays a
		// panel that is already bound.
		getPanelTSZinsB().setManager(fManager);
		getPanelTSZins().setManager(fManager);
	}

}
