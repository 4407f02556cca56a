/*
 * Shows a report panel that lists one row per supported person from a TSVersorgtePersonenModel and
 * prints the same data as a paper report. updateFromPrefs (through initializeModel) creates the
 * model and binds it to the list. aboutToBeShown then runs the model's query and fills nine
 * read-only number fields from totals looked up in the object-space manager. Because fModel is
 * assigned only in initializeModel, that method must run before aboutToBeShown dereferences it.
 * Both printBody variants emit a title followed by, for each model row, a name heading, an
 * optional extra line and a five-row, three-column amount table.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.printing.RowTableBox;
import ifactory.printing.ChangeFont;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintRowTable;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.printing.RowTableDescriptor;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;

import javax.help.CSH;
import javax.swing.JPanel;

/**
 * Report panel whose notice sits at the top and whose person list fills the rest, below a title
 * panel added in initialize.
 */
public class TSVersorgtePersonen extends ObjectSpacePanel
{
    /**
     * One constant serves both the context-sensitive help registration in updateFromPrefs and
     * getHelpId, so the two always report the same help id.
     */
    private static final String TOD_ERGEBNISSE_TODESTAG_GESAMTSCHADEN_VERSPERSONEN = "Tod_Ergebnisse_Todestag_Gesamtschaden_Verspersonen";

    /**
     * Null until initializeModel runs; the same instance becomes the list panel's model, which the
     * instance printBody reads back.
     */
    private transient TSVersorgtePersonenModel fModel;
    /**
     * The nine IntegerFields are created lazily by their getters and get their values only in
     * aboutToBeShown; none is user-editable.
     */
    private IntegerField ivjDirekt = null;
    private IntegerField ivjDirektAkonto = null;
    private IntegerField ivjDirektVerbleibend = null;
    private IntegerField ivjRegress = null;
    private IntegerField ivjRegressAkonto = null;
    private IntegerField ivjRegressVerbleibend = null;
    private IntegerField ivjTotal = null;
    private IntegerField ivjTotalAkonto = null;
    private IntegerField ivjTotalVerbleibend = null;
    private javax.swing.JPanel ivjMainPanel = null;
    private TSVersorgtePersonenListPanel ivjPersonenList = null;
    private javax.swing.JScrollPane ivjPersonenScroller = null;
    private javax.swing.JPanel upperPanel;

/**
 * Builds only the component tree; no model exists yet, so the list stays empty until
 * initializeModel is called.
 */
public TSVersorgtePersonen()
{
    super();
    initialize();
}


/**
 * Static variant that builds its own model over the given manager, so it can print without a
 * visible panel; its output matches the instance printBody row for row.
 */
public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID) throws ReportPrinterException
{
    Object lObject;
    PrinterObjectContainer lBody;
    lBody = new PrinterObjectContainer(parent);
    PrintSimpleText lText;
    int lPerson;
    String lPersonName;
    RowTableBox lRightBox;
    ArrayList<Object> lRow;

    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);
    // A fresh column model with zero margin mirrors initializeModel, and doQuery must run before
    // getRowCount, or the loop sees no rows.
    TSVersorgtePersonenModel lModel = new TSVersorgtePersonenModel(lColumnModel, model);
    lModel.doQuery();

    // Adding a ChangeFont object switches the font for the objects added after it, so each font
    // change precedes the text it styles.
    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
    lText = new PrintSimpleText(lBody, PrintMessages.getString("uebersicht_versorgte"));
    lBody.addObject(lText);
    lBody.addObject(new LineBreak(lBody));
    lBody.addObject(new LineBreak(lBody));

    // Zero rows produce only the title and two line breaks.
    for (lPerson = 0; lPerson < lModel.getRowCount(); lPerson++)
    {
        // Five rows by three columns, one row per descriptor label added below.
        lRightBox = new RowTableBox(5, 3);
        // Column 0 is read as the person's name; a null name prints as an empty heading rather
        // than failing.
        lPersonName = (String)lModel.getValue(lPerson, 0);
        if (lPersonName == null)
        {
            lPersonName = "";
        }

        lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
        lText = new PrintSimpleText(lBody, lPersonName);
        lBody.addObject(lText);
        lBody.addObject(new LineBreak(lBody));

        lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
        // Column 6 must hold a non-null Boolean, since unboxing decides whether the extra
        // "wvwabzug" line is printed.
        if ((Boolean)lModel.getValue(lPerson, 6))
        {
            lText = new PrintSimpleText(lBody, PrintMessages.getString("wvwabzug"));
            lBody.addObject(lText);
            lBody.addObject(new LineBreak(lBody));
        }
        lBody.addObject(new LineBreak(lBody));
        // Box row 0 carries only column 7 formatted, with two blank cells; for example, 12000
        // becomes one formatted cell followed by "" and "".
        lRow = new ArrayList<Object>(3);
        lObject = lModel.getValue(lPerson, 7);
        lRow.add(IFStringUtils.formatLong(lObject));
        lRow.add("");
        lRow.add("");
        lRightBox.addRow(lRow);
        // Box row 1 is a header row: a blank first cell and then the akonto and remaining labels
        // that head columns 2 and 3 of row 2.
        lRow = new ArrayList<Object>(3);
        lRow.add("");
        lRow.add(PrintMessages.getString("damage.akonto"));
        lRow.add(PrintMessages.getString("damage.remain"));
        lRightBox.addRow(lRow);
        // Box row 2 takes model columns 1, 2 and 3 in that order, so the three amounts line up
        // under the blank, akonto and remaining headings.
        lRow = new ArrayList<Object>(3);
        lObject = lModel.getValue(lPerson, 1);
        lRow.add(IFStringUtils.formatLong(lObject));
        lObject = lModel.getValue(lPerson, 2);
        lRow.add(IFStringUtils.formatLong(lObject));
        lObject = lModel.getValue(lPerson, 3);
        lRow.add(IFStringUtils.formatLong(lObject));
        lRightBox.addRow(lRow);
        // Box rows 3 and 4 carry single values from columns 4 and 5 with blank trailing cells.
        lRow = new ArrayList<Object>(3);
        lObject = lModel.getValue(lPerson, 4);
        lRow.add(IFStringUtils.formatLong(lObject));
        lRow.add("");
        lRow.add("");
        lRightBox.addRow(lRow);
        lRow = new ArrayList<Object>(3);
        lObject = lModel.getValue(lPerson, 5);
        lRow.add(IFStringUtils.formatLong(lObject));
        lRow.add("");
        lRow.add("");
        lRightBox.addRow(lRow);
        // Four widths are given for three data columns plus one more; the label and box row
        // pairings below follow the box rows 0 to 4 in order.
        RowTableDescriptor lTableDesc = new RowTableDescriptor(lRightBox, 1, new int[]{30, 15, 15, 15}, new boolean[]{false, false, false}, "", 0);
        // The second argument of each addRow is the box row index, so reordering these calls or
        // the rows above would attach labels to the wrong amounts.
        lTableDesc.addRow(PrintMessages.getString("damage.gesamtschaden"), 0, 0, 1);
        lTableDesc.addRow("", 1, 0);
        lTableDesc.addRow(PrintMessages.getString("damage.direktschaden2"), 2, 0, 1);
        lTableDesc.addRow(PrintMessages.getString("damage.regresswert"), 3, 0, 1);
        lTableDesc.addRow(PrintMessages.getString("details.total"), 4, 0, 1);
        lBody.addObject(new PrintRowTable(lBody, lTableDesc));
        lBody.addObject(new LineBreak(lBody));
    }

    return lBody;
}

@Override
public void aboutToBeShown()
{
    // The query runs on every show, so the list reflects the current object-space state each time
    // the panel appears.
    super.aboutToBeShown();
    //
    // Init integer fields
    //
    fModel.doQuery();

    // Each field shows the personal total of one named object from the manager; a key that
    // findObject does not resolve would fail here.
    getDirekt().setValue(MathUtils.newFloat(fManager.findObject("quoteddirectdamage").getPersonalTotalValue()));
    getRegress().setValue(MathUtils.newFloat(fManager.findObject("quotedregress").getPersonalTotalValue()));
    getTotal().setValue(MathUtils.newFloat(fManager.findObject("quoteddamage").getPersonalTotalValue()));
    getDirektAkonto().setValue(MathUtils.newFloat(fManager.findObject("akontoharmed").getPersonalTotalValue()));
    getRegressAkonto().setValue(MathUtils.newFloat(fManager.findObject("akontoregress").getPersonalTotalValue()));
    getTotalAkonto().setValue(MathUtils.newFloat(fManager.findObject("akonto").getPersonalTotalValue()));
    getDirektVerbleibend().setValue(MathUtils.newFloat(fManager.findObject("directminusakonto").getPersonalTotalValue()));
    getRegressVerbleibend().setValue(MathUtils.newFloat(fManager.findObject("regressminusakonto").getPersonalTotalValue()));
    getTotalVerbleibend().setValue(MathUtils.newFloat(fManager.findObject("totalminusakonto").getPersonalTotalValue()));

    // Refreshes fonts on the main panel tree after the values change.
    FontUtils.updateComponentTreeUI(this.getMainPanel());
}

/**
 * Whenever this panel is hidden, tells the enclosing window to set its death total damage
 * visibility to true; the root frame must be a DocumentWindow, or the cast throws.
 */
@Override
public void aboutToBeHidden()
{
    ((DocumentWindow)getRootFrame()).updateDeathTotalDamageVisibility(true);
}

@Override
public boolean canPrint()
{
    // Printing is always offered; the instance printBody supplies the content.
    return true;
}

/**
 * Lazy getter; the background is set twice, and the later call wins.
 */
private IntegerField getDirekt()
{
    if (ivjDirekt == null)
    {
        ivjDirekt = new IntegerField();
        ivjDirekt.setName("Direkt");
        ivjDirekt.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjDirekt.setBackground(Color.red);
        ivjDirekt.setEditable(false);
        ivjDirekt.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
    }
    return ivjDirekt;
}

private IntegerField getDirektAkonto()
{
    if (ivjDirektAkonto == null)
    {
        ivjDirektAkonto = new IntegerField();
        ivjDirektAkonto.setName("DirektAkonto");
        ivjDirektAkonto.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjDirektAkonto.setEditable(false);
        ivjDirektAkonto.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
    }
    return ivjDirektAkonto;
}

private IntegerField getDirektVerbleibend()
{
    if (ivjDirektVerbleibend == null)
    {
        ivjDirektVerbleibend = new IntegerField();
        ivjDirektVerbleibend.setName("DirektVerbleibend");
        ivjDirektVerbleibend.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjDirektVerbleibend.setEditable(false);
        ivjDirektVerbleibend.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
    }
    return ivjDirektVerbleibend;
}

/**
 * Lazy getter; the recursive getMainPanel calls return the field that was just assigned, so they
 * do not recurse again.
 */
private javax.swing.JPanel getMainPanel()
{
    if (ivjMainPanel == null)
    {
        ivjMainPanel = new javax.swing.JPanel();
        ivjMainPanel.setName("MainPanel");
        ivjMainPanel.setLayout(new BorderLayout());

        // Upper panel with the notice goes north, and the scrolling person list takes the
        // remaining center space.
        getMainPanel().add(getUpperPanel(), BorderLayout.NORTH);
        getMainPanel().add(getPersonenScroller(), BorderLayout.CENTER);
    }
    return ivjMainPanel;
}

private javax.swing.JPanel getUpperPanel()
{
    if(upperPanel == null)
    {
        upperPanel = new javax.swing.JPanel();
        upperPanel.setName("UpperPanel");
        upperPanel.setLayout(new BorderLayout());
        // Five pixels of right padding keep the notice off the panel edge.
        upperPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 5));
        upperPanel.add(getNoticeReportVersorgtePersonen(), BorderLayout.EAST);
    }
    return upperPanel;
}

/**
 * Lazily creates the shared genericNotice field, so getGenericNotice and the upper panel refer to
 * the same instance.
 */
private GenericNotice getNoticeReportVersorgtePersonen()
{
    if(genericNotice == null)
    {
        genericNotice = new GenericNotice();
        genericNotice.setName("NoticeReportVersorgtePersonen");
    }
    return genericNotice;
}

@Override
public GenericNotice getGenericNotice()
{
    return this.getNoticeReportVersorgtePersonen();
}

/**
 * Created without a model; initializeModel supplies one later.
 */
private TSVersorgtePersonenListPanel getPersonenList()
{
    if (ivjPersonenList == null)
    {
        ivjPersonenList = new TSVersorgtePersonenListPanel();
        ivjPersonenList.setName("PersonenList");
    }
    return ivjPersonenList;
}

private javax.swing.JScrollPane getPersonenScroller()
{
    if (ivjPersonenScroller == null)
    {
        ivjPersonenScroller = new javax.swing.JScrollPane();
        ivjPersonenScroller.setName("PersonenScroller");
        // The scroller's viewport shows the person list, so long lists scroll while the notice
        // stays fixed.
        getPersonenScroller().setViewportView(getPersonenList());
    }
    return ivjPersonenScroller;
}

private IntegerField getRegress()
{
    if (ivjRegress == null)
    {
        ivjRegress = new IntegerField();
        ivjRegress.setName("Regress");
        ivjRegress.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjRegress.setEditable(false);
        ivjRegress.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
    }
    return ivjRegress;
}

private IntegerField getRegressAkonto()
{
    if (ivjRegressAkonto == null)
    {
        ivjRegressAkonto = new IntegerField();
        ivjRegressAkonto.setName("RegressAkonto");
        ivjRegressAkonto.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjRegressAkonto.setEditable(false);
        ivjRegressAkonto.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
    }
    return ivjRegressAkonto;
}

private IntegerField getRegressVerbleibend()
{
    if (ivjRegressVerbleibend == null)
    {
        ivjRegressVerbleibend = new IntegerField();
        ivjRegressVerbleibend.setName("RegressVerbleibend");
        ivjRegressVerbleibend.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjRegressVerbleibend.setEditable(false);
        ivjRegressVerbleibend.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
    }
    return ivjRegressVerbleibend;
}

private IntegerField getTotal()
{
    if (ivjTotal == null)
    {
        ivjTotal = new IntegerField();
        ivjTotal.setName("Total");
        ivjTotal.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjTotal.setEditable(false);
        ivjTotal.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
    }
    return ivjTotal;
}

private IntegerField getTotalAkonto()
{
    if (ivjTotalAkonto == null)
    {
        ivjTotalAkonto = new IntegerField();
        ivjTotalAkonto.setName("TotalAkonto");
        ivjTotalAkonto.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjTotalAkonto.setEditable(false);
        ivjTotalAkonto.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
    }
    return ivjTotalAkonto;
}

private IntegerField getTotalVerbleibend()
{
    if (ivjTotalVerbleibend == null)
    {
        ivjTotalVerbleibend = new IntegerField();
        ivjTotalVerbleibend.setName("TotalVerbleibend");
        ivjTotalVerbleibend.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjTotalVerbleibend.setEditable(false);
        ivjTotalVerbleibend.setHorizontalAlignment(javax.swing.JLabel.RIGHT);
    }
    return ivjTotalVerbleibend;
}
/**
 * Initialize the class.
 */

private void initialize()
{
    // The vertical gap of 5 separates stacked children; the title-plus-main panel fills the
    // center.
    setName("TSVersorgtePersonen");
    setLayout(new java.awt.BorderLayout(0, 5));

    JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
    mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString("reports.versorgte"), 5), BorderLayout.NORTH);
    mainAndTitlePanel.add(getMainPanel(), BorderLayout.CENTER);
    add(mainAndTitlePanel, BorderLayout.CENTER);
}

/**
 * Replaces any earlier model each time it runs, so calling it again discards previous query
 * results until the next doQuery.
 */
public void initializeModel()
{
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);
    fModel = new TSVersorgtePersonenModel(lColumnModel, fManager);
    getPersonenList().setModel(fModel);
}

/**
 * Reads the model already attached to the list instead of querying, so it prints whatever the last
 * aboutToBeShown query loaded.
 */
@Override
protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException
{
    Object temp;
    PrinterObjectContainer body;
    body = new PrinterObjectContainer(report);
    PrintSimpleText text;
    int person;
    String personName;
    RowTableBox rightBox;
    ArrayList<Object> row;
    PrintRowTable rowTable;
    // The cast relies on initializeModel having set a TSVersorgtePersonenModel on the list.
    TSVersorgtePersonenModel lModel = (TSVersorgtePersonenModel)getPersonenList().getModel();

    body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
    text = new PrintSimpleText(body, PrintMessages.getString("uebersicht_versorgte"));
    body.addObject(text);
    body.addObject(new LineBreak(body));
    body.addObject(new LineBreak(body));

    // Same per-row layout as the static printBody: name heading, optional line, blank line,
    // five-row table, trailing break.
    for (person = 0; person < lModel.getRowCount(); person++)
    {
        rightBox = new RowTableBox(5, 3);
        personName = (String)lModel.getValue(person, 0);
        if (personName == null)
        {
            personName = "";
        }

        body.addObject(new ChangeFont(body, ReportPrinter.FONT_TITLE1));
        text = new PrintSimpleText(body, personName);
        body.addObject(text);
        body.addObject(new LineBreak(body));

        body.addObject(new ChangeFont(body, ReportPrinter.FONT_TEXT));
        // Explicit booleanValue unboxing; a null in column 6 would throw here, just as in the
        // static variant.
        if (((Boolean)(lModel.getValue(person, 6))).booleanValue())
        {
            text = new PrintSimpleText(body, PrintMessages.getString("wvwabzug"));
            body.addObject(text);
            body.addObject(new LineBreak(body));
        }
        body.addObject(new LineBreak(body));
        row = new ArrayList<Object>(3);
        temp = lModel.getValue(person, 7);
        row.add(IFStringUtils.formatLong(temp));
        row.add("");
        row.add("");
        rightBox.addRow(row);
        row = new ArrayList<Object>(3);
        row.add("");
        row.add(PrintMessages.getString("damage.akonto"));
        row.add(PrintMessages.getString("damage.remain"));
        rightBox.addRow(row);
        row = new ArrayList<Object>(3);
        temp = lModel.getValue(person, 1);
        row.add(IFStringUtils.formatLong(temp));
        temp = lModel.getValue(person, 2);
        row.add(IFStringUtils.formatLong(temp));
        temp = lModel.getValue(person, 3);
        row.add(IFStringUtils.formatLong(temp));
        rightBox.addRow(row);
        row = new ArrayList<Object>(3);
        temp = lModel.getValue(person, 4);
        row.add(IFStringUtils.formatLong(temp));
        row.add("");
        row.add("");
        rightBox.addRow(row);
        row = new ArrayList<Object>(3);
        temp = lModel.getValue(person, 5);
        row.add(IFStringUtils.formatLong(temp));
        row.add("");
        row.add("");
        rightBox.addRow(row);
        // Descriptor layout matches the static variant: widths 30, 15, 15, 15 and three false
        // flags.
        RowTableDescriptor rightDsc = new RowTableDescriptor(rightBox, 1, new int[]
            {
                30, 15, 15, 15
            }, new boolean[]
            {
                false,false,false
            }, "", 0);
        rightDsc.addRow(PrintMessages.getString("damage.gesamtschaden"), 0, 0, 1);
        rightDsc.addRow("", 1, 0);
        rightDsc.addRow(PrintMessages.getString("damage.direktschaden2"), 2, 0, 1);
        rightDsc.addRow(PrintMessages.getString("damage.regresswert"), 3, 0, 1);
        rightDsc.addRow(PrintMessages.getString("details.total"), 4, 0, 1);
        rowTable = new PrintRowTable(body, rightDsc);
        body.addObject(rowTable);
        body.addObject(new LineBreak(body));
    }
    return body;
}

/**
 * Registers the help id, rebuilds the model and binds the notice to the manager; this is the step
 * that makes fModel non-null for aboutToBeShown.
 */
@Override
public void updateFromPrefs()
{
    super.updateFromPrefs();

    CSH.setHelpIDString(this, TOD_ERGEBNISSE_TODESTAG_GESAMTSCHADEN_VERSPERSONEN);
    this.initializeModel();
    this.getNoticeReportVersorgtePersonen().setModel(this.fManager);
}



/**
 * Returns the same id that updateFromPrefs registers with the help system.
 */
@Override
public String getHelpId()
{
    return TOD_ERGEBNISSE_TODESTAG_GESAMTSCHADEN_VERSPERSONEN;
}
}
