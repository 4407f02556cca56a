/*
 * Shows one of three death-case insurance sub-panels (pension, costs or capital) in its centre and
 * forwards show, chart, print, font and row commands to the one that applies. setInsurance must
 * come before updateFromPrefs, which reads the insurance name and builds the sub-panels with this
 * panel's manager. setKind then picks the sub-panel to show through setSubPanel. Printing builds a
 * report body of a title, a heading for the kind and the sub-panel's table. The body comes either
 * from this panel's state or, through the static printBody, from a model and arguments alone.
 */
package ifactory.leonardo.gui.masks.input.death;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.PaymentKinds;
import ifactory.leonardo.gui.querytable.DatedFloatQueryModel;
import ifactory.leonardo.gui.querytable.TimelineQueryModel;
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
import java.awt.event.ActionListener;

import javax.help.CSH;
import javax.swing.JPanel;

public class InsurancesPaymentDeathPanel  extends ObjectSpacePanel
                                                    implements PaymentKinds, ActionListener
{
    /**
     * These codes are the values setKind and aboutToBeShown switch on: 1 is the pension panel, 2
     * the costs panel and 3 the capital panel.
     */
    public static final int PRINT_RENTE = 1;
    public static final int PRINT_KOSTEN = 2;
    public static final int PRINT_KAPITAL = 3;
    

    
    /**
     * The insurance name forms the message keys of the print titles and is passed to each
     * sub-panel that updateFromPrefs creates.
     */
    private String fInsurance;
    private int mKind;
    private String mKindTitle;
    private String mRenteId;
 
    private InsurancesPensionDeathPanel fPension;
    private InsurancesCostsDeathPanel fCosts;
    private InsurancesCapitalDeathPanel fCapital;
    /**
     * The sub-panel now in the centre. It is null until one is chosen, and several methods act
     * only when it equals a particular sub-panel.
     */
    private ObjectSpacePanel fCurrentPanel;

    /**
     * Builds the same body as the instance printBody without needing a panel. The title uses key
     * congruence plus ".death.title" when congruence is "regressiv" and congruence plus ".title"
     * otherwise. For index 1 the heading is the "bezeichnung" of the pension found by congruence
     * and subId; any other index uses subId itself. An index outside 1 to 3 still prints the title
     * and heading, but no table.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID, int index, String subId) {
        PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
        PrintSimpleText lText = null;
        lBody.addObject(new ChangeFont(lBody,
                        ReportPrinter.FONT_TITLE1));
        lText = new PrintSimpleText(lBody, PrintMessages.getString("insurances.overviewtitle") + " " + ("regressiv".equals(congruence) ? DialogMessages.getString(congruence+".death.title") : DialogMessages.getString(congruence+".title")));
        lBody.addObject(lText);
        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new ChangeFont(lBody,
                        ReportPrinter.FONT_TITLE2));
        if(index == 1) {
            NamedObject lRente = model.findInsurancePension(congruence, subId);
            lText = new PrintSimpleText(lBody, ((String)lRente.getAttribute("bezeichnung")) + ":");
        } else {
            lText = new PrintSimpleText(lBody, subId + ":");
        }
        lBody.addObject(lText);        
        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
        ColumnTableDescriptor lTableDesc = null;
        switch(index) {
        case PRINT_RENTE:
            lTableDesc = InsurancesPensionDeathPanel.printTable(model, congruence, subId, false);
            break;
        case PRINT_KOSTEN:
            lTableDesc = InsurancesCostsDeathPanel.printTable(model, congruence, false);
            break;
        case PRINT_KAPITAL:
            lTableDesc = InsurancesCapitalDeathPanel.printTable(model, congruence, false);
            break;  
        default:
            break;
        }

        if (lTableDesc != null)
        {
            lBody.addObject(new PrintColumnTable(lBody, lTableDesc));
        }
        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new LineBreak(lBody));
        return lBody;
    }
    
    public InsurancesPaymentDeathPanel()
    {
        initialize();
    }
    
    /**
     * Only the sub-panel matching mKind is told it is about to be shown; kinds outside 1 to 3
     * forward nothing.
     */
    @Override
    public void aboutToBeShown()
    {
    	super.aboutToBeShown();
        switch(mKind)
        {
        case 1:
            fPension.aboutToBeShown();
            break;
        case 2:
            fCosts.aboutToBeShown();
            break;
        case 3:
            fCapital.aboutToBeShown();
            break;
        default:
            break;
        }
    }

    public void toggleChart(boolean show)
    {
        if (fCurrentPanel == fPension)
        {
            fPension.toggleChart(show);
        }
    }
    
    public void setChartHandler(JPanel chartPanel)
    {

        if (fCurrentPanel == fPension)
        {
            fPension.setChartHandler(chartPanel);
        }
    }
    

    /**
     * A sub-panel must already be selected, or this dereference throws.
     */
    public String getHelpId()
    {
        return fCurrentPanel.getHelpId();
    }

    /**
     * Only the capital and costs panels are updated. The null checks let this run before
     * updateFromPrefs has created them.
     */
    public void updateComponentsFont(boolean bigFont)
    {
        if (fCapital != null)
            fCapital.updateComponentsFont(bigFont);
        if (fCosts != null)
            fCosts.updateComponentsFont(bigFont);
    } 
    
    public void setDeathPaymentKindPanel(DeathPaymentKindPanel deathPaymentKindPanel)
    {
        if (fPension != null)
        {
            fPension.setDeathPaymentKindPanel(deathPaymentKindPanel);
        }
    }

    /** 
     * Returns true if there is at least one defined cost in the model.
     */ 
    public boolean hasCostsData() {
        // A row count of exactly 1 counts as no data, so true needs at least two rows; a missing
        // panel or model gives false.
        return fCosts != null
            && fCosts.getModel() != null
            && ((TimelineQueryModel)fCosts.getModel()).getRowCount() > 1;
    }

    /** 
     * Returns true if there is at least one defined capital in the model.
     */ 
    public boolean hasCapitalData() {
        return fCapital != null
            && ((DatedFloatQueryModel)fCapital.getModel()).getRowCount() > 1;
    }

    public int getKind() {
        return mKind;
    }

    public void printKosten() {
        fCosts.printActivePage();
    }

    public void printPension() {
        fPension.printActivePage();
    }

    public void printCapital() {
        fCapital.printActivePage();
    }

    /**
     * Every sub-panel except the one now shown is disconnected before the base class disconnects
     * this panel. The pension panel is null-checked because it is not built for "regresskv".
     */
    @Override
	public void disconnectFromModel() {
        if (fPension != null && fCurrentPanel != fPension)
        {
            fPension.disconnectFromModel();
        }
        if (fCurrentPanel != fCosts)
        {
            fCosts.disconnectFromModel();            
        }
        if (fCurrentPanel != fCapital)
        {
            fCapital.disconnectFromModel();            
        }
        super.disconnectFromModel();
    }

    private void initialize()
    {
        setName("InsurancesPaymentPanel");
        setLayout(new BorderLayout(4, 4));
        setSize(539,308);
        CSH.setHelpIDString(this, "Tod_Eingaben_Versicherungen_Methodik");
    }
    
    /**
     * Takes the insurance, kind, title and pension id from this panel's fields and the table from
     * the current sub-panel. With no sub-panel or no descriptor, only the title, heading and line
     * breaks are printed.
     */
    @Override
    protected PrinterObjectContainer printBody(PrintReport report)
        throws ReportPrinterException
    {
        PrinterObjectContainer body = new PrinterObjectContainer(report);
        body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
        PrintSimpleText text = new PrintSimpleText(body, PrintMessages.getString("insurances.overviewtitle") + " " + ("regressiv".equals(fInsurance) ? DialogMessages.getString(fInsurance+".death.title") : DialogMessages.getString(fInsurance+".title")));
        body.addObject(text);        
        body.addObject(new LineBreak(body));
        body.addObject(new LineBreak(body));
        body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE2));
        if(mKind == PRINT_RENTE) {
            // A pension printout needs a pension id, stored by setRente, that the manager can
            // resolve, because its "bezeichnung" is read straight from the result.
            NamedObject lRente = fManager.findInsurancePension(fInsurance, mRenteId);
            text = new PrintSimpleText(body, ((String)lRente.getAttribute("bezeichnung")) + ":");
        } else {
            text = new PrintSimpleText(body, mKindTitle + ":");
        }
        body.addObject(text);        
        body.addObject(new LineBreak(body));
        body.addObject(new LineBreak(body));
        body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
        if (fCurrentPanel != null)
        {
            ColumnTableDescriptor dsc1 = fCurrentPanel.printTable();
            if (dsc1 != null)
            {
                PrintColumnTable ctable = new PrintColumnTable(body, dsc1);
                body.addObject(ctable);
            }
        }
        body.addObject(new LineBreak(body));
        body.addObject(new LineBreak(body));
        return body;
    }
    
    public void setInsurance(String insurance)
    {
        fInsurance = insurance;
    }
    
    /**
     * The title is kept for the print heading. A kind outside 1 to 3 leaves the shown sub-panel
     * unchanged. Called before updateFromPrefs, it passes null to setSubPanel, which empties the
     * centre.
     */
    public void setKind(int kind, String title)
    {
        mKind = kind;
        mKindTitle = title;
        switch(kind)
        {
        case 1:
            setSubPanel(fPension);
            break;
        case 2:
            setSubPanel(fCosts);
            break;
        case 3:
            setSubPanel(fCapital);
            break;
        default:
            break;
        }
    }
    
    public void setRente(String renteId, String personId)
    {
        mRenteId = renteId;
        if (fPension != null)
        {
            fPension.setPension(renteId, personId);            
        }
    }
    
    /**
     * Choosing the panel that is already current does nothing. Otherwise the old panel is removed,
     * the new one is added and told it is shown, and the window's help id is refreshed, since
     * getHelpId now answers for the new panel. validate and repaint then lay out and redraw the
     * changed hierarchy.
     */
    public void setSubPanel(ObjectSpacePanel panel) {
        if (fCurrentPanel != panel)
        {
            if (fCurrentPanel != null)
            {
                remove(fCurrentPanel);
            }
            fCurrentPanel = panel;
            if (fCurrentPanel != null)
            {
                add(fCurrentPanel, BorderLayout.CENTER);
                fCurrentPanel.aboutToBeShown();
            }
            if (getRootFrame() instanceof DocumentWindow)
            {
                ((DocumentWindow)getRootFrame()).updateHelpId();
            }
            validate();
            repaint();
        }
    }
    
    /**
     * Each call builds new sub-panels wired to the current insurance and manager, and fInsurance
     * must already be set. For "regresskv" no pension panel is built, so fPension keeps its
     * previous value, which is null on the first call.
     */
    @Override
    public void updateFromPrefs()
    {
        super.updateFromPrefs();
        if(!fInsurance.equals("regresskv")) {
            fPension = new InsurancesPensionDeathPanel();
            fPension.setInsurance(fInsurance);
            fPension.setManager(fManager);
        }
        fCosts = new InsurancesCostsDeathPanel();
        fCosts.setInsurance(fInsurance);
        fCosts.setManager(fManager);
        fCapital = new InsurancesCapitalDeathPanel();
        fCapital.setInsurance(fInsurance);
        fCapital.setManager(fManager);
    }
    /**
     * Only a String can count as blank; any other object counts as filled.
     */
    private boolean isEmptyString(Object obj) {
        if (obj instanceof String) {
            return isTrimmedStringEmpty((String) obj);
        }
        return false;
    }
    
    /**
     * Looks for a costs row that has been started but not finished. A row is started when it has a
     * non-blank id, a date, an amount or a remark in the last column. It is unfinished when the
     * id, date, amount or assignment in column 5 is missing. For example, an amount of 100 with no
     * date returns true, while a fully blank row is skipped.
     */
    public boolean hasUnassignedCosts() {
        if (fCosts != null) {
            fCosts.aboutToBeHidden();
            TimelineQueryModel model = (TimelineQueryModel)fCosts.getModel();
            int rowCount = model.getRowCount();
            for(int i = 0; i < rowCount; i++) {
                Object id = model.getValue(i, 0);
                Object date = model.getValue(i, 1);
                Object betrag = model.getValue(i, 4);
                Object assigned = model.getValue(i, 5);
                Object bemerkung = model.getValue(i, model.getColumnCount() - 1);
                if(((id != null && !isEmptyString(id)) || date != null || betrag != null || bemerkung != null)
                   &&
                   (id == null || isEmptyString(id) || date == null || betrag == null || assigned == null))
                    return true;
            }
        }
        return false;
    }
    /**
     * Runs the same test on the capital table, except that the date is read from column 3 instead
     * of column 1.
     */
    public boolean hasUnassignedCapital() {
        if (fCapital != null) {
            fCapital.aboutToBeHidden();
            DatedFloatQueryModel model = (DatedFloatQueryModel)fCapital.getModel();
            int rowCount = model.getRowCount();
            for(int i = 0; i < rowCount; i++) {
                Object id = model.getValue(i, 0);
                Object date = model.getValue(i, 3);
                Object betrag = model.getValue(i, 4);
                Object assigned = model.getValue(i, 5);
                Object bemerkung = model.getValue(i, model.getColumnCount() - 1);
                if(((id != null && !isEmptyString(id)) || date != null || betrag != null || bemerkung != null)
                   &&
                   (id == null || isEmptyString(id) || date == null || betrag == null || assigned == null))
                    return true;
            }
        }
        return false;
    }

    public void selectFirstRow()
    {
        if (fPension != null)
        {
            fPension.selectFirstRow();            
        }
    }
    
    public void updateTemporalCongruence()
    {
        if(fPension != null) {
        }
    }
    public void refreshGlobalCheckbox() {
        if(fPension != null) {
            fPension.refreshGlobalCheckbox();
            fPension.refreshCongruences();
        }
    }
    public void clearWorkingRowAndSetCongruence(String congruenceName, int congruenceValue) {
        if(fPension != null) {
            fPension.clearWorkingRowAndSetCongruence(congruenceName, congruenceValue);
        }
    }
    /**
     * Checks whether the given string is empty or consists only of whitespace.
     * @return True if the given string is either empty or trimmed empty,
     *         otherwise false.
     */
    private boolean isTrimmedStringEmpty(String string)
    {
        // Tests each character with Character.isWhitespace, so both "" and a string of only spaces
        // or tabs return true.
        final int length = string.length();
        for (int i = 0; i < length; ++i)
        {
            if (!Character.isWhitespace(string.charAt(i)))
            {
                return false;
            }
        }
        return true;
    }
    /**
     * Only the sub-panel now shown loses its rows; the other two keep their data.
     */
    public void deleteAllRows()
    {
        if (fPension != null && fCurrentPanel == fPension)
        {
            fPension.deleteAllRows();
        }
        if (fCosts != null && fCurrentPanel == fCosts)
        {
            fCosts.deleteAllRows();
        }
        if (fCapital != null && fCurrentPanel == fCapital)
        {
            fCapital.deleteAllRows();
        }
    }
}
