/*
 * Shows one insurance's benefit figures as three tabs (total, past, future) and builds the
 * matching printed report. The panel creates the three page panels lazily. It passes the lifecycle
 * calls aboutToBeShown, updateFromPrefs and setInsuranceId on to each page in the same order, and
 * updateFromPrefs hands each page this panel's fManager. The static printBody assembles the report
 * from a title chosen by congruence, the base data block, and then the past, future and total
 * sections built by the sibling classes. Each change of the selected inner tab rebuilds the
 * citation path of the enclosing document window.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.Tabulator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JTabbedPane;

public class VLLUVersicherung extends ObjectSpacePanel
{
    private JTabbedPane tabbedPane;
    private VLLUVersicherungTotal totalPage;
    private VLLUVersicherungBisher bisherPage;
    private VLLUVersicherungZukunft zukunftPage;

    public VLLUVersicherung()
    {
        super();

        initialize();
    }

    /**
     * Writes one label and value row: the title, a tab stop at 40, the value, then a line break.
     * Callers pass values that are already formatted as strings.
     */
    private static void printDatum(PrinterObjectContainer body, String title, String value)
    {
        body.addObject(new PrintSimpleText(body, title));
        body.addObject(new Tabulator(body, 40));
        body.addObject(new PrintSimpleText(body, value));
        body.addObject(new LineBreak(body));
    }

    /**
     * Builds the base data block in a new container under parent. It holds the event date and a
     * birth date chosen by case kind, then the partner's birth date, then one row per child, and
     * finally the billing date.
     */
    private static PrinterObjectContainer printGrunddaten(ObjectSpaceManager model, PrinterObjectParent
        parent)
    {
        PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
        ReportUtilities.printTitle2(lBody, PrintMessages.getString("vllu.grunddaten"));

        // case kind 1: death case
        if (model.getCaseKind() == 1)
        {
            printDatum(lBody, PrintMessages.getString("vllu.death"),
                IFStringUtils.formatDate(model.getValue("deathdate")));
            printDatum(lBody, PrintMessages.getString("vllu.birthdead"),
                IFStringUtils.formatDate(model.getValue("harmed.birthdate")));
        }
        else
        {
            printDatum(lBody, PrintMessages.getString("vllu.accident"),
                IFStringUtils.formatDate(model.getValue("accidentdate")));
            printDatum(lBody, PrintMessages.getString("vllu.birthharmed"),
                IFStringUtils.formatDate(model.getValue("harmed.birthdate")));
        }

        // A "harmed.sex" value of 0 selects the "vllu.birthpartnerin" label and any other value
        // selects "vllu.birthpartner". Both branches print the same partner.birthdate.
        if (model.findInteger("harmed.sex") == 0)
            printDatum(lBody, PrintMessages.getString("vllu.birthpartnerin"),
                IFStringUtils.formatDate(model.getValue("partner.birthdate")));
        else
            printDatum(lBody, PrintMessages.getString("vllu.birthpartner"),
                IFStringUtils.formatDate(model.getValue("partner.birthdate")));

        lBody.addObject(new LineBreak(lBody));

        List<NamedObject> lChildren = model.queryAllChildrenForPrinting();

        int lChildrenCount = lChildren.size();

        // The children heading, the child rows and the blank line after them are printed only when
        // the query returns at least one child. An empty list skips the whole block.
        if (lChildrenCount > 0)
        {
            lBody.addObject(new PrintSimpleText(lBody, PrintMessages.getString("vllu.birthchildren")));
            lBody.addObject(new LineBreak(lBody));

            for (int i = 0; i < lChildrenCount; i++)
            {
                NamedObject lChild = lChildren.get(i);
                // Each child row uses the child's formatted "firstname" as its label and the
                // child's formatted "birthdate" as its value.
                printDatum(lBody, LeoStringUtilities.formatString(
                        lChild.getAttribute("firstname")), IFStringUtils.formatDate(
                        lChild.getAttribute("birthdate")));
            }

            lBody.addObject(new LineBreak(lBody));
        }

        printDatum(lBody, PrintMessages.getString("vllu.billing"),
            IFStringUtils.formatDate(model.getValue("billingdate")));

        return lBody;
    }

    /**
     * Builds the full report body. congruence is either one of the two literal names "Suva UVG"
     * and "Suva IV/AHV" or the id of a model object. era and personID are passed unchanged to the
     * past, future and total section builders.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID)
    {
        boolean isDeath = (model.getCaseKind() == 1);

        PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
        String lTitle = PrintMessages.getString("vllu.title");

        // The "vllu.title" message is a template that paramText fills with one parameter. For the
        // two literal congruences the parameter comes from the message bundles, and for any other
        // congruence it comes from the object's "bezeichnung" attribute.
        if ("Suva UVG".equals(congruence))
        {
            lTitle =
                IFStringUtils.paramText(lTitle, new
                    String[] { LeonardoMessages.getString("regressuvg") });
        }
        else if ("Suva IV/AHV".equals(congruence))
        {
            // For "Suva IV/AHV" in a death case, the "ahv" text replaces the "regressiv" text in
            // the title.
            lTitle = IFStringUtils.paramText(lTitle, new String[] {
                        isDeath ? ReportMessages.getString("ahv")
                                : LeonardoMessages.getString("regressiv")
                    });
        }
        else
        {
            // The result of findObject is used without a null check, so a congruence that is not a
            // literal name must be an existing object id.
            NamedObject lCongruence = model.findObject(congruence);
            String bezeichnung = (String) lCongruence.getAttribute("bezeichnung");
            // The same substitution as above: in a death case, a "bezeichnung" equal to the
            // "regressiv" text is shown as "ahv".
            if (isDeath && LeonardoMessages.getString("regressiv").equals(bezeichnung))
                bezeichnung = ReportMessages.getString("ahv");

            lTitle =
                IFStringUtils.paramText(lTitle, new String[] { bezeichnung });
        }

        ReportUtilities.printTitle(lBody, lTitle);
        lBody.addObject(printGrunddaten(model, parent));
        lBody.addObject(VLLUVersicherungBisher.printBody(model, lBody, congruence, era, personID));
        lBody.addObject(VLLUVersicherungZukunft.printBody(model, lBody, congruence, era, personID));
        // The past and future sections receive the original congruence string. The total section
        // looks congruence up with findObject, so the two literal names are mapped to the object
        // ids "regressuvg" and "regressiv" first.
        if ("Suva UVG".equals(congruence))
            congruence = "regressuvg";
        else if ("Suva IV/AHV".equals(congruence))
            congruence = "regressiv";
        lBody.addObject(VLLUVersicherungTotal.printBody(model, lBody, congruence, era, personID));

        return lBody;
    }

    /**
     * This method initializes this
     *
     */
    private void initialize()
    {
        // Sets the tabbed pane to fill the whole panel, with both weights at 1 and fill BOTH,
        // inside a 4-pixel margin.
        GridBagConstraints consGridBagConstraints2 =
            new GridBagConstraints();

        consGridBagConstraints2.weightx = 1.0;
        consGridBagConstraints2.weighty = 1.0;
        consGridBagConstraints2.fill = GridBagConstraints.BOTH;
        consGridBagConstraints2.gridx = 0;
        consGridBagConstraints2.gridy = 0;
        consGridBagConstraints2.insets = new Insets(4, 4, 4, 4);
        this.setLayout(new GridBagLayout());
        this.add(getTabbedPane(), consGridBagConstraints2);
    }

    /**
     * This method initializes tabbedPane
     *
     * @return JTabbedPane
     */
    private JTabbedPane getTabbedPane()
    {
        // The tab order total, past, future matches the indices 0, 1 and 2 used by the navigate
        // methods. The change listener is added after the tabs, so the selection change caused by
        // the first addTab does not run updateCitation while this panel has no parent.
        if (tabbedPane == null)
        {
            tabbedPane = new JTabbedPane();
            tabbedPane.addTab(LeonardoMessages.getString("vllu.total"), null, getTotalPage(), null);
            tabbedPane.addTab(LeonardoMessages.getString("vllu.bisherleistungen"), null,
                getBisherPage(), null);
            tabbedPane.addTab(LeonardoMessages.getString("vllu.zukunftleistungen"), null,
                getZukunftPage(), null);
            tabbedPane.setName("tabbedPane");
            tabbedPane.addChangeListener(e -> updateCitation());
        }

        return tabbedPane;
    }

    /**
     * This method initializes totalPage
     *
     * @return ifactory.leonardo.gui.masks.report.VLLUVersicherungTotal
     */
    private VLLUVersicherungTotal getTotalPage()
    {
        if (totalPage == null)
        {
            totalPage = new VLLUVersicherungTotal();
        }
        return totalPage;
    }

    @Override
    public void aboutToBeShown()
    {
        super.aboutToBeShown();
        getTotalPage().aboutToBeShown();
        getBisherPage().aboutToBeShown();
        getZukunftPage().aboutToBeShown();
    }

    @Override
    public void updateFromPrefs()
    {
        super.updateFromPrefs();
        getTotalPage().setManager(fManager);
        getBisherPage().setManager(fManager);
        getZukunftPage().setManager(fManager);
    }

    /**
     * The total page only stores the id here and resolves it in its next updateFromPrefs.
     */
    public void setInsuranceId(String id)
    {
        getTotalPage().setInsuranceId(id);
        getBisherPage().setInsuranceId(id);
        getZukunftPage().setInsuranceId(id);
    }

    /**
     * This method initializes bisherPage
     *
     * @return ifactory.leonardo.gui.masks.report.VLLUVersicherungBisher
     */
    private VLLUVersicherungBisher getBisherPage()
    {
        if (bisherPage == null)
        {
            bisherPage = new VLLUVersicherungBisher();
        }
        return bisherPage;
    }

    /**
     * This method initializes zukunftPage
     *
     * @return ifactory.leonardo.gui.masks.report.VLLUVersicherungZukunft
     */
    private VLLUVersicherungZukunft getZukunftPage()
    {
        if (zukunftPage == null)
        {
            zukunftPage = new VLLUVersicherungZukunft();
        }
        return zukunftPage;
    }

    /**
     * Requires the parent to be a JTabbedPane with a selected tab, because the cast and getTitleAt
     * are not guarded. The path joins the outer and inner tab titles with a dot, so tabs "X" and
     * "Y" give "X.Y". The path is only sent when the root frame is a DocumentWindow.
     */
    public void updateCitation()
    {
        JTabbedPane parentTabbedPane = (JTabbedPane) this.getParent();
        String parentTabTitle = parentTabbedPane.getTitleAt(parentTabbedPane.getSelectedIndex());
        String tabTitle = getTabbedPane().getTitleAt(getTabbedPane().getSelectedIndex());
        if (getRootFrame() instanceof DocumentWindow)
        {
            DocumentWindow dw = (DocumentWindow) getRootFrame();
            dw.updateCitationPath(parentTabTitle + '.' + tabTitle);
        }
    }

    /**
     * Index 0 is the total tab, given the tab order set in getTabbedPane; the two methods below
     * use indices 1 and 2 the same way.
     */
    public void navigateToTotal()
    {
        getTabbedPane().setSelectedIndex(0);
    }

    public void navigateToPast()
    {
        getTabbedPane().setSelectedIndex(1);
    }

    public void navigateToFuture()
    {
        getTabbedPane().setSelectedIndex(2);
    }
}
