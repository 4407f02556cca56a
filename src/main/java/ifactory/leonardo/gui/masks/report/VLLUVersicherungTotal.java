/*
 * Shows one insurance's benefit summary: past and future benefits, their total, on-account
 * payments, interest net of on-account interest, and the remaining amount. A static builder prints
 * the same figures as a framed report section. updateFromPrefs resolves the insurance id,
 * defaulting to "regressiv", to a model object and fills the title. aboutToBeShown then reads that
 * object and the related on-account and interest objects from fManager into read-only fields. It
 * does nothing until updateFromPrefs has resolved the insurance. Screen and print use the same
 * formula: remaining = total − on-account + (interest − on-account interest).
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.math.IFMath;
import com.calbetra.util.IFPlatformUtils;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.Names;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.printing.ChangeFont;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintFrame;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class VLLUVersicherungTotal extends ObjectSpacePanel
{
    /**
     * The left inset in pixels of the value column, which keeps the values apart from their
     * labels.
     */
    private static final int LEFT_OFFSET = 40;
    /**
     * Stays null until setInsuranceId is called, or is replaced by "regressiv" in updateFromPrefs.
     * The on-account and interest object names are derived from this id.
     */
    private String mInsuranceId;
    /**
     * Resolved from mInsuranceId only in updateFromPrefs. While it is null, aboutToBeShown returns
     * without filling any field.
     */
    private NamedObject mInsurance; //Die effektiv anzuzeigende Versicherung

    private JLabel titleLabel = null;
    private JLabel jLabelBisher = null;
    private JLabel jLabelZins = null;
    private JLabel jLabelZukunft = null;
    private JLabel jLabelTotal = null;
    private IntegerField bisherLeistungen = null;
    private IntegerField zins = null;
    private IntegerField zukunftLeistungen = null;
    private IntegerField totalLeistungen = null;
    private JLabel akontoTitle = null;
    private JLabel jLabelAkonto = null;
    private JLabel leistungenTitle = null;
    private IntegerField akonto = null;
    private JLabel jLabelVerbleibend = null;
    /**
     * Created by getVerbleibend; it shows the remaining amount.
     */
    private IntegerField totalZahlbar = null;
    /**
     * An empty filler panel in row 8 that takes the extra vertical space, so the rows stay at the
     * top.
     */
    private JPanel jPanel = null;

    public VLLUVersicherungTotal()
    {
        super();
        initialize();
    }

    /**
     * Builds the total section: a blank line, a title2 heading and a blank line, then a frame
     * holding label and value rows. congruence must be an existing model object id because the
     * findObject results are used without null checks. era and personID are not used here.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID)
    {
        PrinterObjectContainer lBody = new PrinterObjectContainer(parent);

        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE2));
        lBody.addObject(new PrintSimpleText(lBody, PrintMessages.getString("vllutotal.title")));
        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new LineBreak(lBody));

        PrintFrame lFrame = new PrintFrame(lBody, 80, false);
        PrinterObjectContainer lFrameBody = new PrinterObjectContainer(lFrame);
        lFrameBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));

        NamedObject lInsurance = model.findObject(congruence);
        Number lValue = (Number)
            lInsurance.getAttribute("lebe_past");
        // The sum starts as the past value and IFMath.add then adds the rounded future value. For
        // example, past 1200 and future 800 print a total of 2000.
        Number lSum = lValue;
        printLine(lFrameBody, "vllutotal.bisherleistungen", lValue);

        lValue = IFMath.round(
                lInsurance.getAttribute("lebe_future"));
        lSum = IFMath.add(lSum, lValue);
        printLine(lFrameBody, "vllutotal.zukunftleistungen", lValue);
        printLine(lFrameBody, "vllutotal.totalleistungen", lSum);

        lFrameBody.addObject(new LineBreak(lFrameBody));

        // The on-account object's name is derived from congruence by
        // Queries.getAkontoZugunstenName, and its value is rounded before printing and before its
        // use in the remaining amount.
        NamedObject lAkonto = model.findObject(Queries.getAkontoZugunstenName(congruence));
        Number lAkontoValue =
            IFMath.round(lAkonto.getValue());
        printLine(lFrameBody, "vllutotal.akontozahlungen", lAkontoValue);

        // Net interest is the interest object's value minus the on-account interest object's
        // value, each rounded first. For example, 150 − 30 = 120. lZins is reused to hold the
        // second object.
        NamedObject lZins = model.findObject(Names.getInsuranceZinsId(congruence));
        Number zins =
            IFMath.round(lZins.getValue());
        lZins =
            model.findObject(Names.getInsuranceAkontoZinsId(congruence));
        Number lAkontoZins =
            IFMath.round(lZins.getValue());
        Number zinsTotal = IFMath.subtract(zins, lAkontoZins);
        printLine(lFrameBody, "vllutotal.zins", zinsTotal);

        lFrameBody.addObject(new LineBreak(lFrameBody));

        // Continuing the example: 2000 − 500 on-account + 120 net interest = 1620 remaining.
        Number verbleibend = IFMath.add(IFMath.subtract(lSum, lAkontoValue), zinsTotal);
        printLine(lFrameBody, "vllutotal.verbleibend", verbleibend);

        // The frame gets its content only after every row has been added. It is added to the body
        // last, so it prints below the heading.
        lFrame.setContent(lFrameBody);
        lBody.addObject(lFrame);

        return lBody;
    }

    /**
     * Prints the label looked up in PrintMessages by the key title, then the value formatted by
     * IFStringUtils.formatLong, then a line break, giving one row.
     */
    private static void printLine(PrinterObjectContainer body, String title, Object value)
    {
        body.addObject(new PrintSimpleText(body, PrintMessages.getString(title)));
        // 1: right aligned
        body.addObject(new
            PrintSimpleText(body, IFStringUtils.formatLong(value), 1));
        body.addObject(new LineBreak(body));
    }

    /**
     * Fills the fields from the resolved insurance. The total and remaining values are computed
     * from the field values just set, not from the attributes directly. The on-account and
     * interest objects are looked up again on each call from mInsuranceId and must exist.
     */
    @Override
    public void aboutToBeShown()
    {
        if (mInsurance == null)
        {
            // Kann eigentlich nicht vorkommen
            return;
        }

        getBisherLeistungen().setValue(mInsurance.getAttribute("lebe_past"));
        getZukunftLeistungen().setValue(mInsurance.getAttribute("lebe_future"));
        getTotalLeistungen().setValue(
            (Object) IFMath.add(getBisherLeistungen().getValue(),
                getZukunftLeistungen().getValue()));

        NamedObject lAkonto = fManager.findObject(Queries.getAkontoZugunstenName(mInsuranceId));
        getAkonto().setValue(lAkonto.getValue());

        NamedObject lZins = fManager.findObject(Names.getInsuranceZinsId(mInsuranceId));
        NamedObject akontoZins = fManager.findObject(Names.getInsuranceAkontoZinsId(mInsuranceId));
        // Both interest values are cast to Number, so the objects must hold numeric values.
        getZins().setValue((Object) IFMath.subtract((Number) lZins.getValue(),
                (Number) akontoZins.getValue()));
        // Uses the same formula as printBody: total minus on-account plus net interest.
        getVerbleibend().setValue(
            (Object) IFMath.add(
                IFMath.subtract(getTotalLeistungen().getValue(),
                    getAkonto().getValue()), getZins().getValue()));
    }

    /**
     * Must run before aboutToBeShown, because it resolves mInsurance that aboutToBeShown reads.
     * The found object is dereferenced for its "bezeichnung", so the id must exist in fManager.
     */
    @Override
    public void updateFromPrefs()
    {
        super.updateFromPrefs();

        if (mInsuranceId == null)
        {
            mInsuranceId = "regressiv";
        }

        mInsurance = fManager.findObject(mInsuranceId);

        // The title message serves as the template for paramText.
        String lTitle = LeonardoMessages.getString("vllu.leistungsuebersicht");
        String lVTitle = (String) mInsurance.getAttribute("bezeichnung");

        // case kind 1: death case
        if (fManager.getCaseKind() == 1 &&
            ReportMessages.getString("iv_ahv").equals(lVTitle))
        {
            lVTitle = ReportMessages.getString("ahv");
        }

        lTitle = IFStringUtils.paramText(lTitle, new String[] { lVTitle });
        getTitleLabel().setText(lTitle);
    }

    /**
     * Only stores the id. The shown insurance changes at the next updateFromPrefs.
     */
    public void setInsuranceId(String id)
    {
        mInsuranceId = id;
    }

    /**
     * Lays out a two-column grid. Column 0 holds the title, the benefit heading and six row labels
     * in rows 0 to 7. Column 1 holds the six value fields in rows 2 to 7, each level with its
     * label. Row 8 holds the filler.
     */
    private void initialize()
    {
        this.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        // One constraints object is reused for every add. GridBagLayout copies the constraints on
        // each add, so later changes do not affect components already added. Settings such as
        // anchor WEST carry forward until they are overwritten.
        constraints.anchor = GridBagConstraints.WEST;

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.insets = new Insets(12, 12, 12, 0);
        this.add(getTitleLabel(), constraints);

        constraints.gridy = 1;
        constraints.insets = new Insets(0, 12, 4, 0);
        this.add(getLeistungenTitle(), constraints);

        constraints.gridy = 2;
        constraints.insets = new Insets(0, 12, 2, 0);
        this.add(getJLabelBisher(), constraints);

        constraints.gridy = 3;
        this.add(getJLabelZukunft(), constraints);

        constraints.gridy = 4;
        this.add(getJLabelTotal(), constraints);

        constraints.gridy = 5;
        constraints.insets = new Insets(0, 12, 2, 0);
        this.add(getJLabelAkonto(), constraints);

        constraints.gridy = 6;
        this.add(getJLabelZins(), constraints);

        constraints.gridy = 7;
        this.add(getJLabelVerbleibend(), constraints);

        // The value column takes all extra width (weightx 1) but does not stretch the fields (fill
        // NONE).
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, LEFT_OFFSET, 2, 12);
        this.add(getBisherLeistungen(), constraints);

        constraints.gridy = 3;
        this.add(getZukunftLeistungen(), constraints);

        constraints.gridy = 4;
        this.add(getTotalLeistungen(), constraints);

        constraints.gridy = 5;
        this.add(getAkonto(), constraints);

        constraints.gridy = 6;
        this.add(getZins(), constraints);

        constraints.gridy = 7;
        this.add(getVerbleibend(), constraints);

        // The filler spans both columns and takes all extra height, which keeps the rows above it
        // packed at the top.
        constraints.gridx = 0;
        constraints.gridy = 8;
        constraints.weighty = 1.0;
        constraints.gridwidth = 2;
        constraints.fill = GridBagConstraints.BOTH;
        this.add(getJPanel(), constraints);

        this.setSize(470, 389);

        getTitleLabel().setFont(IFPlatformUtils.getBoldFont());
        getLeistungenTitle().setFont(IFPlatformUtils.getBoldFont());
        getAkontoTitle().setFont(IFPlatformUtils.getBoldFont());
        getJLabelVerbleibend().setFont(IFPlatformUtils.getBoldFont());
    }

    /**
     * This method initializes titleLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getTitleLabel()
    {
        if (titleLabel == null)
        {
            titleLabel = new JLabel();
            titleLabel.setText(LeonardoMessages.getString("vllu.leistungsuebersicht"));
        }
        return titleLabel;
    }

    /**
     * This method initializes jLabelBisher
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelBisher()
    {
        if (jLabelBisher == null)
        {
            jLabelBisher = new JLabel();
            jLabelBisher.setText(LeonardoMessages.getString("vllu.bisherleistungen"));
        }
        return jLabelBisher;
    }

    /**
     * This method initializes jLabelZins
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelZins()
    {
        if (jLabelZins == null)
        {
            jLabelZins = new JLabel();
            jLabelZins.setText(LeonardoMessages.getString("vllu.zins"));
        }
        return jLabelZins;
    }

    /**
     * This method initializes jLabelZukunft
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelZukunft()
    {
        if (jLabelZukunft == null)
        {
            jLabelZukunft = new JLabel();
            jLabelZukunft.setText(LeonardoMessages.getString("vllu.zukunftleistungen"));
        }
        return jLabelZukunft;
    }

    /**
     * This method initializes jLabelTotal
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelTotal()
    {
        if (jLabelTotal == null)
        {
            jLabelTotal = new JLabel();
            jLabelTotal.setText(LeonardoMessages.getString("vllu.total"));
        }
        return jLabelTotal;
    }

    /**
     * This method initializes bisherLeistungen
     *
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getBisherLeistungen()
    {
        // The six IntegerField getters here and below share one setup: the field is created once,
        // 8 columns wide, read-only and right-aligned, with the result field background colour.
        if (bisherLeistungen == null)
        {
            bisherLeistungen = new IntegerField();
            bisherLeistungen.setColumns(8);
            bisherLeistungen.setEditable(false);
            bisherLeistungen.setHorizontalAlignment(SwingConstants.RIGHT);
            bisherLeistungen.setBackground(LeoColors.RESULTFIELD_COLOR);
        }
        return bisherLeistungen;
    }

    /**
     * This method initializes zins
     *
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getZins()
    {
        if (zins == null)
        {
            zins = new IntegerField();
            zins.setColumns(8);
            zins.setEditable(false);
            zins.setHorizontalAlignment(SwingConstants.RIGHT);
            zins.setBackground(LeoColors.RESULTFIELD_COLOR);
        }
        return zins;
    }

    /**
     * This method initializes zukunftLeistungen
     *
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getZukunftLeistungen()
    {
        if (zukunftLeistungen == null)
        {
            zukunftLeistungen = new IntegerField();
            zukunftLeistungen.setColumns(8);
            zukunftLeistungen.setEditable(false);
            zukunftLeistungen.setHorizontalAlignment(SwingConstants.RIGHT);
            zukunftLeistungen.setBackground(LeoColors.RESULTFIELD_COLOR);
        }
        return zukunftLeistungen;
    }

    /**
     * This method initializes totalLeistungen
     *
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getTotalLeistungen()
    {
        if (totalLeistungen == null)
        {
            totalLeistungen = new IntegerField();
            totalLeistungen.setColumns(8);
            totalLeistungen.setEditable(false);
            totalLeistungen.setHorizontalAlignment(SwingConstants.RIGHT);
            totalLeistungen.setBackground(LeoColors.RESULTFIELD_COLOR);
        }
        return totalLeistungen;
    }

    /**
     * This method initializes akontoTitle
     *
     * @return javax.swing.JLabel
     */
    private JLabel getAkontoTitle()
    {
        if (akontoTitle == null)
        {
            akontoTitle = new JLabel();
            akontoTitle.setText(LeonardoMessages.getString("vllu.akonto"));
        }
        return akontoTitle;
    }

    /**
     * This method initializes jLabelAkonto
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelAkonto()
    {
        if (jLabelAkonto == null)
        {
            jLabelAkonto = new JLabel();
            jLabelAkonto.setText(LeonardoMessages.getString("vllu.akontozahlungen"));
        }
        return jLabelAkonto;
    }

    /**
     * This method initializes leistungenTitle
     *
     * @return javax.swing.JLabel
     */
    private JLabel getLeistungenTitle()
    {
        if (leistungenTitle == null)
        {
            leistungenTitle = new JLabel();
            leistungenTitle.setText(LeonardoMessages.getString("vllu.versichleistungen"));
        }
        return leistungenTitle;
    }

    /**
     * This method initializes akonto
     *
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getAkonto()
    {
        if (akonto == null)
        {
            akonto = new IntegerField();
            akonto.setColumns(8);
            akonto.setEditable(false);
            akonto.setHorizontalAlignment(SwingConstants.RIGHT);
            akonto.setBackground(LeoColors.RESULTFIELD_COLOR);
        }
        return akonto;
    }

    /**
     * This method initializes jLabelVerbleibend
     *
     * @return javax.swing.JLabel
     */
    private JLabel getJLabelVerbleibend()
    {
        if (jLabelVerbleibend == null)
        {
            jLabelVerbleibend = new JLabel();
            jLabelVerbleibend.setText(LeonardoMessages.getString("vllu.verbleibend"));
        }
        return jLabelVerbleibend;
    }

    /**
     * This method initializes totalZahlbar
     *
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getVerbleibend()
    {
        // The field is stored in totalZahlbar but reached through this getter; it shows the
        // remaining amount.
        if (totalZahlbar == null)
        {
            totalZahlbar = new IntegerField();
            totalZahlbar.setColumns(8);
            totalZahlbar.setEditable(false);
            totalZahlbar.setHorizontalAlignment(SwingConstants.RIGHT);
            totalZahlbar.setBackground(LeoColors.RESULTFIELD_COLOR);
        }
        return totalZahlbar;
    }

    /**
     * This method initializes jPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel()
    {
        if (jPanel == null)
        {
            jPanel = new JPanel();
        }
        return jPanel;
    }
}
