/*
 * Shows one of four payment sub-panels for an insurance (Taggeld, pension, costs or capital) in
 * the centre of a border layout and passes show, hide, chart, print and edit calls on to it.
 * updateFromPrefs builds the sub-panels from fInsurance and fManager, so the insurance and manager
 * must be set before it runs, and setKind must come after it to place a panel. No Taggeld panel is
 * built for "regressbv" and no pension panel for "regresskv", which is why many methods null-check
 * those two. The static printBody builds the report layout from arguments alone, while the
 * instance printBody reads this panel's fields and the current panel's table.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.PaymentKinds;
import ifactory.leonardo.gui.querytable.DatedFloatQueryModel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;

import javax.help.CSH;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class InsurancesPaymentPanel extends ObjectSpacePanel implements
		PaymentKinds {
	/**
	 * Table indexes for the static printBody; they use the same numbers as the kind values 0 to 3
	 * given to setKind.
	 */
	public final static int PRINT_TAGGELD = 0;
	public final static int PRINT_RENTE = 1;
	public final static int PRINT_KOSTEN = 2;
	public final static int PRINT_KAPITAL = 3;
	private InsurancesTaggeldPanel fTaggeld;

	private InsurancesPensionPanel fPension;

	private KostenerstattungenPanel fCosts;

	private InsurancesCapitalPanel fCapital;

	/**
	 * Sub-panel now added at BorderLayout.CENTER, or null before any panel is placed; methods
	 * route calls by comparing it with the sub-panel fields by identity.
	 */
	private ObjectSpacePanel fCurrentPanel;

	/**
	 * Kind chosen by setKind: 0 Taggeld, 1 pension, 2 costs, 3 capital. aboutToBeShown,
	 * aboutToBeHidden and the instance printBody branch on it.
	 */
	private int mKind;

	private String mKindTitle;

	/**
	 * Pension id kept by setRente, even when no pension panel exists, so printBody can find the
	 * pension's name for the heading when the kind is 1.
	 */
	private String mRenteId;

	/**
	 * Insurance id given to every sub-panel. updateFromPrefs calls equals on it, so it must be
	 * non-null by then; "regressother" also moves the capital date column.
	 */
	private String fInsurance;

	private InsurancePanel insurancePanel;

	public InsurancesPaymentPanel() {
		initialize();
	}

	/**
	 * special print for the invalidity different + to insurancesoverviewpanel
	 * - creates printing of report
	 * 
	 * @param model
	 * @param report
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model,
			PrinterObjectParent report, String congruence, int era,
			String personId, int index, String subId) {
		PrinterObjectContainer lBody = new PrinterObjectContainer(report);
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
		PrintSimpleText lText = new PrintSimpleText(lBody, PrintMessages
				.getString("insurances.overviewtitle")
				+ " " + DialogMessages.getString(congruence + ".title"));
		lBody.addObject(lText);
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
		// Index 1 prints the pension's "bezeichnung" attribute as the heading, and every other
		// index prints subId itself. The found pension is dereferenced without a check, so subId
		// must name an existing pension.
		if (index == 1) {
			NamedObject lRente = model.findInsurancePension(congruence,
					subId);
			lText = new PrintSimpleText(lBody, (String) lRente
					.getAttribute("bezeichnung")
					+ ":");
		} else {
			lText = new PrintSimpleText(lBody, subId + ":");
		}
		lBody.addObject(lText);
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));

		ColumnTableDescriptor lTableDesc = null;
		// An index outside 0 to 3 leaves the descriptor null, so the report then holds only the
		// title, the heading and the closing line breaks.
		switch (index) {
		case PRINT_TAGGELD:
			lTableDesc = InsurancesTaggeldPanel.printTable(model,
					congruence, false);
			break;
		case PRINT_RENTE:
			lTableDesc = InsurancesPensionPanel.printTable(model,
					congruence, subId, false);
			break;
		case PRINT_KOSTEN:
			lTableDesc = InsurancesCostsPanel.printTable(model, congruence,
					false);
			break;
		case PRINT_KAPITAL:
			lTableDesc = InsurancesCapitalPanel.printTable(model,
					congruence, false);
			break;
		default:
			break;
		}

		if (lTableDesc != null) {
			PrintColumnTable lTable = new PrintColumnTable(lBody, lTableDesc);
			lBody.addObject(lTable);
		}
		lBody.addObject(new LineBreak(lBody));
		lBody.addObject(new LineBreak(lBody));

		return lBody;
	}

	public void setInsurancePanel(InsurancePanel insurancePanel) {
		this.insurancePanel = insurancePanel;
	}

	public void aboutToBeShown() {
		super.aboutToBeShown();
		// Picks the panel by mKind, not by fCurrentPanel. Taggeld and pension are null-checked
		// because some insurances have none, while costs and capital are used directly and so need
		// updateFromPrefs to have run.
		switch (mKind) {
		case 0:
			if (fTaggeld != null)
				fTaggeld.aboutToBeShown();
			break;
		case 1:
			if (fPension != null)
				fPension.aboutToBeShown();
			break;
		case 2:
			fCosts.aboutToBeShown();
			break;
		case 3:
			fCapital.aboutToBeShown();
			break;
		}
	}

	/**
	 * A row counts as started if it has a non-blank id, a date, an amount or a remark in the last
	 * column, and it is unassigned if, once started, its id is blank or its date or amount is
	 * missing. For example, a past row with amount 100 and no date returns true.
	 */
	public boolean hasUnassignedCosts() {
		if (fCosts != null) {
			fCosts.aboutToBeHidden();
			PastTimelineQueryModel lModel = (PastTimelineQueryModel) fCosts
					.getModel(true);

			final int rowCount = lModel.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				Object id = lModel.getValue(i, 0);
				Object lBetrag = lModel.getValue(i, 1);
				Object lDate = lModel.getValue(i, 2);
				Object lBemerkung = lModel.getValue(i, lModel.getColumnCount() - 1);
				if ((id != null && !isEmptyString(id)) || lDate != null
						|| lBetrag != null || lBemerkung != null) {
					if (id == null || isEmptyString(id) || lDate == null
							|| lBetrag == null) {
						return true;
					}
				}
			}
			// Rows of the future model are checked without a date, so only the id and the amount
			// are required there.
			FutureTimelineQueryModel lModelFuture = (FutureTimelineQueryModel) fCosts
					.getModel(false);

			final int rowCount2 = lModelFuture.getRowCount();
			for (int i = 0; i < rowCount2; i++) {
				Object id = lModelFuture.getValue(i, 0);
				Object lBetrag = lModelFuture.getValue(i, 1);
				Object lBemerkung = lModelFuture.getValue(i, lModelFuture.getColumnCount() - 1);
				if ((id != null && !isEmptyString(id)) || lBetrag != null || lBemerkung != null) {
					if (id == null || isEmptyString(id) || lBetrag == null) {
						return true;
					}
				}
			}

		}
		return false;
	}

	/**
	 * Only a String can be blank; an id of any other type counts as filled.
	 */
	private boolean isEmptyString(Object obj) {
		if (obj instanceof String) {
			return isTrimmedStringEmpty((String) obj);
		} else
			return false;
	}

	/**
	 * Uses the same rule as hasUnassignedCosts, but the id is tested only for null, so a blank
	 * string id counts as set. The date is read from column 2 for "regressother" and from column 4
	 * for other insurances.
	 */
	public boolean hasUnassignedCapital() {
		if (fCapital != null) {
			fCapital.aboutToBeHidden();
			DatedFloatQueryModel lModel = (DatedFloatQueryModel) fCapital.getModel();
			final int rowCount = lModel.getRowCount();
			for (int i = 0; i < rowCount; i++) {
				Object id = lModel.getValue(i, 0);
				Object lBetrag = lModel.getValue(i, 1);
				// the date column depends on the insurance
				Object lDate = lModel.getValue(i,
						"regressother".equals(fInsurance) ? 2 : 4);
				Object lBemerkung = lModel.getValue(i, lModel.getColumnCount() - 1);
				if (id != null || lDate != null || lBetrag != null || lBemerkung != null) {
					if (id == null || lDate == null || lBetrag == null) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Only Taggeld and pension have charts; for costs or capital this call and setChartHandler do
	 * nothing, and getSplitPane returns null.
	 */
	public void toggleChart(boolean on) {
		if (fCurrentPanel == fTaggeld) {
			fTaggeld.toggleChart(on);
		} else if (fCurrentPanel == fPension) {
			fPension.toggleChart(on);
		}
	}

	public void setChartHandler(JPanel panel) {
		if (fCurrentPanel == fTaggeld) {
			fTaggeld.setChartHandler(panel);
		} else if (fCurrentPanel == fPension) {
			fPension.setChartHandler(panel);
		}
	}

	public JSplitPane getSplitPane() {
		if (fCurrentPanel == fTaggeld) {
			return fTaggeld.getSplitPane();
		} else if (fCurrentPanel == fPension) {
			return fPension.getSplitPane();
		} else
			return null;
	}

	/**
	 * Needs a current sub-panel; with none, fCurrentPanel is null and this call throws.
	 */
	public String getHelpId() {
		return fCurrentPanel.getHelpId();
	}

	/**
	 * Only the costs panel is told here; other sub-panels get aboutToBeHidden when setSubPanel
	 * replaces them.
	 */
	public void aboutToBeHidden() {
		super.aboutToBeHidden();
		if (mKind == 2)
			fCosts.aboutToBeHidden();
	}

	/**
	 * @see ObjectSpacePanel#disconnectFromModel()
	 */
	public void disconnectFromModel() {
		// Disconnects each sub-panel except the current one. Costs and capital are used without a
		// null check, so updateFromPrefs must have run first.
		if (fPension != null && fCurrentPanel != fPension) {
			fPension.disconnectFromModel();
		}
		if (fCurrentPanel != fCosts) {
			fCosts.disconnectFromModel();
		}
		if (fTaggeld != null && fCurrentPanel != fTaggeld) {
			fTaggeld.disconnectFromModel();
		}
		if (fCurrentPanel != fCapital) {
			fCapital.disconnectFromModel();
		}
		super.disconnectFromModel();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		setName("InsurancesPaymentPanel");
		setLayout(new BorderLayout(4, 4));
		CSH.setHelpIDString(this, "Inv_Eingaben_Versichleistungen_Aufbau");
	}

	/**
	 * Builds the same layout as the static printBody, but takes the insurance, kind, pension id
	 * and kind title from fields and the table from the current panel's printTable. With no
	 * current panel, no table is added.
	 */
	protected PrinterObjectContainer printBody(PrintReport report)
			throws ReportPrinterException {
		PrinterObjectContainer body = new PrinterObjectContainer(report);
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
		PrintSimpleText text = new PrintSimpleText(body, PrintMessages
				.getString("insurances.overviewtitle")
				+ " " + DialogMessages.getString(fInsurance + ".title"));
		body.addObject(text);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE2));
		if (mKind == 1) {
			NamedObject lRente = fManager.findInsurancePension(fInsurance,
					mRenteId);
			text = new PrintSimpleText(body, (String) lRente
					.getAttribute("bezeichnung")
					+ ":");
		} else {
			text = new PrintSimpleText(body, mKindTitle + ":");
		}
		body.addObject(text);
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
		if (fCurrentPanel != null) {
			ColumnTableDescriptor dsc = fCurrentPanel.printTable();
			if (dsc != null) {
				PrintColumnTable ctable = new PrintColumnTable(body, dsc);
				body.addObject(ctable);
			}
		}
		body.addObject(new LineBreak(body));
		body.addObject(new LineBreak(body));
		return body;
	}

	public void setInsurance(String id) {
		fInsurance = id;
	}

	/**
	 * A kind outside 0 to 3 stores mKind and the title but keeps the current panel. Kind 0 or 1
	 * for an insurance that has no such panel passes null to setSubPanel, which removes the
	 * current panel and leaves the centre empty.
	 */
	public void setKind(int kind, String title) {
		mKind = kind;
		mKindTitle = title;

		switch (kind) {
		case 0:
			setSubPanel(fTaggeld);
			break;
		case 1:
			setSubPanel(fPension);
			break;
		case 2:
			setSubPanel(fCosts);
			break;
		case 3:
			setSubPanel(fCapital);
			break;
		}

	}

	public void setPaymentKindPanel(PaymentKindPanel paymentKindPanel) {
		if (fPension != null) {
			this.fPension.setPaymentKindPanel(paymentKindPanel);
		}

	}

	public int getKind() {
		return mKind;
	}

	public void printKosten() {
		fCosts.printActivePage();
	}

	public void printTaggeld() {
		fTaggeld.printActivePage();
	}

	public void printPension() {
		fPension.printActivePage();
	}

	public void printCapital() {
		fCapital.printActivePage();
	}

	public void setRente(String aRente, String personId) {
		mRenteId = aRente;
		if (fPension != null)
			fPension.setPension(aRente, personId);
	}

	/**
	 * Does nothing when the page is already current. Otherwise it hides and removes the old panel,
	 * then adds and shows the new one, and updates a DocumentWindow root's help id, since
	 * getHelpId follows the current panel.
	 */
	public void setSubPanel(ObjectSpacePanel page) {
		if (fCurrentPanel != page) {
			if (fCurrentPanel != null) {
				fCurrentPanel.aboutToBeHidden();
				remove(fCurrentPanel);
			}
			fCurrentPanel = page;
			if (fCurrentPanel != null) {
				add(fCurrentPanel, java.awt.BorderLayout.CENTER);
				fCurrentPanel.aboutToBeShown();
			}

			if (getRootFrame() instanceof DocumentWindow) {
				DocumentWindow rootFrame = ((DocumentWindow) getRootFrame());

				rootFrame.updateHelpId();
			}

			// Reads the divider location of the new Taggeld or pension split pane before validate
			// and hands it to setLastDividerLocation after layout; for costs and capital loc stays
			// null and nothing is set.
			Integer loc = null;
			if (fPension != null && fCurrentPanel == fPension) {
				JSplitPane splitPane = fPension.getSplitPane();
				loc = splitPane.getDividerLocation();
			} else if (fTaggeld != null && fCurrentPanel == fTaggeld) {
				JSplitPane splitPane = fTaggeld.getSplitPane();
				loc = splitPane.getDividerLocation();
			}
			validate();
			setSplitPaneDividerLocation(loc);
			repaint();
			
		}
	}

	private void setSplitPaneDividerLocation(Integer loc) {
		if (loc != null) {
			if (fCurrentPanel == fPension) {
				JSplitPane splitPane = fPension.getSplitPane();
				splitPane.setLastDividerLocation(loc);
			} else if (fCurrentPanel == fTaggeld) {
				JSplitPane splitPane = fTaggeld.getSplitPane();
				splitPane.setLastDividerLocation(loc);
			}
		}
	}

	/**
	 * Needs more than one row, so a model that holds exactly one row reports no data. hasCostsData
	 * and hasCapitalData use the same test.
	 */
	public boolean hasTaggeldData() {
		return fTaggeld != null
				&& ((PeriodsListModel) fTaggeld.getModel()).getRowCount() > 1;
	}

	public boolean hasCostsData() {
		return fCosts != null
				&& (fCosts.getModel(true).getRowCount() > 1 || fCosts
						.getModel(false).getRowCount() > 1);
	}

	public boolean hasCapitalData() {
		return fCapital != null
				&& ((DatedFloatQueryModel) fCapital.getModel()).getRowCount() > 1;
	}

	/**
	 * Each call replaces the sub-panel fields with new instances set up with fInsurance and
	 * fManager. For "regressbv" no Taggeld panel is built and for "regresskv" no pension panel;
	 * costs and capital are built for every insurance.
	 */
	public void updateFromPrefs() {
		super.updateFromPrefs();
		if (!fInsurance.equals("regressbv")) {
			fTaggeld = new InsurancesTaggeldPanel();
			fTaggeld.setInsurance(fInsurance);
			fTaggeld.setManager(fManager);
			// The insurance panel reaches only the Taggeld panel, and only if setInsurancePanel
			// was called before this method.
			if (insurancePanel != null) {
				fTaggeld.setInsurancePanel(insurancePanel);
			}
		}
		if (!fInsurance.equals("regresskv")) {
			fPension = new InsurancesPensionPanel();
			fPension.setInsurance(fInsurance);
			fPension.setManager(fManager);

		}
		fCosts = new KostenerstattungenPanel();
		fCosts.setInsurance(fInsurance);
		fCosts.setManager(fManager);

		fCapital = new InsurancesCapitalPanel();
		fCapital.setInsurance(fInsurance);
		fCapital.setManager(fManager);
	
	}

	/**
	 * @see ObjectSpacePanel#updateComponentsFont(boolean)
	 */
	public void updateComponentsFont(boolean resetFont) {
		if (fCapital != null) {
			this.fCapital.updateComponentsFont(resetFont);
		}
		if (fCosts != null) {
			this.fCosts.updateComponentsFont(resetFont);
		}
		if (fTaggeld != null) {
			this.fTaggeld.updateComponentsFont(resetFont);
		}
	}

	public void selectFirstRow() {
		if (fPension != null) {
			fPension.selectFirstRow();
		}
		
	}

	public void refreshGlobalCheckbox() {
		if (fPension != null) {
			fPension.refreshGlobalCheckbox();
			fPension.refreshCongruences();
		}
		if (fTaggeld != null) {
			fTaggeld.refreshGlobalCheckbox();
		}
		
	}

	/**
	 * Goes to the pension and Taggeld panels, whichever of them exist, no matter which one is
	 * current.
	 */
	public void clearWorkingRowAndSetCongruence(String name, int kind) {
		if (fPension != null) {
			fPension.clearWorkingRowAndSetCongruence(name,kind);
		}
		
		if (fTaggeld != null) {
			fTaggeld.clearWorkingRowAndSetCongruence(name,kind);
		}
	}

	/**
	 * True for an empty string or one made only of characters that Character.isWhitespace accepts;
	 * for example " \t" gives true and " a" gives false.
	 */
	private boolean isTrimmedStringEmpty(String string) {
		for (int i = 0; i < string.length(); ++i) {
			if (!Character.isWhitespace(string.charAt(i)))
				return false;
		}
		return true;
	}

	/**
	 * Clears rows only in the current sub-panel; the others keep their rows.
	 */
	public void deleteAllRows() {
		if (fTaggeld != null) {
			if (fCurrentPanel == fTaggeld) {
				fTaggeld.deleteAllRows();
			}
		}
		
		if (fPension != null) {
			if (fCurrentPanel == fPension) {
				fPension.deleteAllRows();
			}
		}
		
		if (fCosts != null) {
			if (fCurrentPanel == fCosts) {
				fCosts.deleteAllRows();
			}
		}
		
		
		if (fCapital != null) {
			if (fCurrentPanel == fCapital) {
				fCapital.deleteAllRows();
			}
		}
	}

}
