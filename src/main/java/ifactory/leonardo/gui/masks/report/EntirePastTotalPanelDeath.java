/*
 * Shows and prints the past damage figures for one person and one damage kind: a 100 percent
 * total, per-source regress amounts, their sum, the uncovered damage and three reduced values. The
 * constructor builds the whole Swing tree at once through lazily created getters, and places an
 * embedded SchadenPanel on the right whose fields the public getters hand out. updateControls
 * reads every figure from the inherited object space manager, keyed by fDamageKind and fPersonID,
 * and hides each regress row whose value is zero. setDamageKind must run before setPersonID or
 * before the panel is shown, because both of those refresh paths query the model with the damage
 * kind. printBody renders the same figures for a report, and a static variant takes the kind and
 * person as arguments instead of reading this panel's state.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinterException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public final class EntirePastTotalPanelDeath extends ObjectSpacePanel {
    /**
     * Congruence key such as damageincome or damagehouse; it selects the model objects queried in
     * updateControls, the title category in printBody and the congruence passed to fController in
     * updateFromPrefs. setDamageKind does not refresh the fields by itself.
     */
    private String fDamageKind;
    /**
     * Person whose personal past values are shown; null makes updateControls clear every field and
     * hide the regress rows instead of querying the model.
     */
    private String fPersonID;
    private JLabel ivjReportsDamageBvLabel = null;
    private JLabel ivjReportsDamagePastInsurancesLabel = null;
    private JLabel ivjReportsDamageIvLabel = null;
    private JLabel ivjReportsDamageMvLabel = null;
    private JLabel ivjReportsDamageOtherLabel = null;
    private JLabel ivjReportsDamageUvgLabel = null;
    /**
     * Caption shown to the left of the ungedeckterSchaden field inside JPanel11.
     */
    private JLabel ungedeckterSchadenLabel = null;
    private JPanel ivjPastDamagePanel = null;
    private IntegerField ivjreduceddirectdamageField = null;
    private IntegerField ivjreducedtotaldamageField = null;
    private IntegerField ivjreducedregressvalueField = null;
    private FloatField ivjliabilityquota = null;
    private JLabel ivjReportsDamageUvgzLabel = null;
    private JTextField ivjPartitionRule = null;
    private JLabel ivjReportsDamagePastTotalLabel = null;
    /**
     * Read-only result field filled from the model object named directdamage.
     */
    private IntegerField ungedeckterSchaden = null;
    private IntegerField ivjregress = null;
    private IntegerField ivjregressbv = null;
    private IntegerField ivjregressiv = null;
    private IntegerField ivjregressmv = null;
    private IntegerField ivjregressother = null;
    private IntegerField ivjregressuvz = null;
    /**
     * Read-only 100 percent damage field in the top row, filled from the model object whose name
     * equals fDamageKind.
     */
    private IntegerField schaden100proz = null;
    private IntegerField ivjregressuvg = null;
    private IntegerField ivjregresskv = null;
    private JLabel ivjReportsDamageKvLabel = null;
    private JPanel ivjJPanel1 = null;
    private JPanel ivjJPanel11 = null;
    private JPanel ivjJPanel2 = null;
    private JPanel ivjJPanel4 = null;
    /**
     * Outer panel actually returned by getPastDamagePanel: the titled border sits here, the grid
     * of labels and fields on its west side and schadenPanel on its east side.
     */
    private JPanel pastDamageWrapperPanel;
    /**
     * Created inside getPastDamagePanel, so it is non-null once the constructor has run; the
     * public reduced-value getters and updateControls both depend on that.
     */
    private SchadenPanel schadenPanel;

    /**
     * Builds every component eagerly via initialize, so schadenPanel exists before any getter is
     * called; no values are loaded until setPersonID or aboutToBeShown triggers updateControls.
     */
    public EntirePastTotalPanelDeath() {
        initialize();
    }

    /**
     * Static counterpart of the instance printBody: it takes the model, congruence and person as
     * parameters, so it can print without a panel being built or filled, and it walks the same
     * four printing steps.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent,
            String congruence, int era, String personID) {
        final ReportUtilities lUtil = new ReportUtilities(model);
        final PrinterObjectContainer lBody = new PrinterObjectContainer(parent);

        // Maps the congruence key to a localized category; a key outside the four branches leaves
        // lCategory null, and string concatenation then prints the text null before the title
        // separator.
        String lCategory = null;
        if ("damageincome".equals(congruence)) {
            lCategory = PrintMessages.getString("death.auserwerb");
        } else if ("damagehouse".equals(congruence)) {
            lCategory = PrintMessages.getString("death.haushaltsfuhrung");
        } else if ("damagerente".equals(congruence)) {
            lCategory = PrintMessages.getString("death.ausrenten");
        } else if ("damagekonkret".equals(congruence)) {
            lCategory = PrintMessages.getString("details.konkreterbetrag");
        }

        // The title is the category, a dash and the pasttotaldeath.title text, so for damageincome
        // it reads as the death.auserwerb text followed by the title text.
        ReportUtilities.printTitle(lBody,
                lCategory + " - " + PrintMessages.getString("pasttotaldeath.title"));

        // Order of the blocks in the printout: billing box, then past damage calculation, then
        // past damage liable for compensation, each one appended to lBody.
        lUtil.printBillingBox(lBody, personID);
        lUtil.printPastSchadenberechnung(lBody, congruence, personID);
        lUtil.printPastErsatzpflichtigerSchaden(lBody, congruence, personID);
        return lBody;
    }

    @Override
    public void aboutToBeShown() {
        updateControls();
    }

    /**
     * @param damageKind The damageKind to set.
     */
    public void setDamageKind(String damageKind) {
        // Only stores the kind; the fields keep their old values until setPersonID or
        // aboutToBeShown calls updateControls.
        fDamageKind = damageKind;
    }

    /**
     * @param personID The PersonID to set.
     */
    public void setPersonID(String personID) {
        // Refresh runs immediately, using whatever damage kind is set at this moment, so callers
        // set the kind first; passing null clears the figures and hides the regress rows.
        fPersonID = personID;
        updateControls();
    }

    /**
     * The three public getters return schadenPanel's fields rather than this class's own reduced
     * fields, so callers read the values shown in the right-hand panel.
     */
    public IntegerField getReducedTotalDamage() {
        return schadenPanel.getReducedTotalDamage();
    }

    public IntegerField getReducedDirectDamage() {
        return schadenPanel.getReducedDirectDamage();
    }

    public IntegerField getReducedRegressValue() {
        return schadenPanel.getReducedRegressValueField();
    }

    /**
     * Lazily created on the first call and reused afterwards; updateControls and getJPanel1 both
     * go through this getter, so they work on the same instance.
     */
    private IntegerField getSchaden100proz() {
        if (schaden100proz == null) {
            schaden100proz = new IntegerField();
            schaden100proz.setName("damageincome");
            schaden100proz.setBackground(LeoColors.RESULTFIELD_COLOR);
            schaden100proz.setPreferredSize(GuiKonstanten.FIELD_DIM);
            schaden100proz.setEditable(false);
            schaden100proz.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return schaden100proz;
    }

    /**
     * Same lazy pattern as getSchaden100proz; the component name directdamage matches the model
     * object whose value updateControls writes into it.
     */
    private IntegerField getUngedeckterSchaden() {
        if (ungedeckterSchaden == null) {
            ungedeckterSchaden = new IntegerField();
            ungedeckterSchaden.setName("directdamage");
            ungedeckterSchaden.setBackground(LeoColors.RESULTFIELD_COLOR);
            ungedeckterSchaden.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ungedeckterSchaden.setEditable(false);
            ungedeckterSchaden.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ungedeckterSchaden;
    }

    /**
     * Return the pastDamagePanel property value.
     * 
     * @return JPanel
     */
    private JPanel getPastDamagePanel() {
        // Only the inner panel is checked, but the wrapper is created in the same block, so both
        // are null together or set together and the wrapper returned is never null after the first
        // call.
        if (ivjPastDamagePanel == null) {
            // BorderLayout splits the area: the grid goes to WEST and schadenPanel to EAST, so the
            // two halves stay at the outer edges as the panel widens.
            pastDamageWrapperPanel = new JPanel(new BorderLayout());
            TitledBorder ivjLocalBorder;
            ivjLocalBorder = BorderFactory.createTitledBorder(ReportMessages.getString("past.damagetitle"));
            ivjPastDamagePanel = new JPanel();
            ivjPastDamagePanel.setName("PastDamagePanel");
            // The border goes on the wrapper rather than the grid, so the single past.damagetitle
            // title frames both the grid and schadenPanel.
            pastDamageWrapperPanel.setBorder(ivjLocalBorder);
            ivjPastDamagePanel.setLayout(new GridBagLayout());
            // Row 0 of the grid: the total label and the 100 percent field, with weights so the
            // row takes spare width and height.
            GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
            constraintsJPanel1.gridx = 0;
            constraintsJPanel1.gridy = 0;
            constraintsJPanel1.fill = GridBagConstraints.HORIZONTAL;
            constraintsJPanel1.weightx = 1.0;
            constraintsJPanel1.weighty = 1.0;
            constraintsJPanel1.insets = new Insets(4, 4, 4, 4);
            ivjPastDamagePanel.add(getJPanel1(), constraintsJPanel1);

            // Row 1: a caption anchored to the west above the block of regress rows, with no fill,
            // so it keeps its preferred size.
            GridBagConstraints constraintsReportsDamagePastInsurancesLabel = new GridBagConstraints();
            constraintsReportsDamagePastInsurancesLabel.gridx = 0;
            constraintsReportsDamagePastInsurancesLabel.gridy = 1;
            constraintsReportsDamagePastInsurancesLabel.anchor = GridBagConstraints.WEST;
            constraintsReportsDamagePastInsurancesLabel.insets = new Insets(0, 4, 0, 4);
            ivjPastDamagePanel.add(getReportsDamagePastInsurancesLabel(),
                    constraintsReportsDamagePastInsurancesLabel);

            // Row 3 holds the uncovered damage line; it is added before row 2, but GridBagLayout
            // places components by gridy, not by the order of the add calls.
            GridBagConstraints constraintsJPanel11 = new GridBagConstraints();
            constraintsJPanel11.gridx = 0;
            constraintsJPanel11.gridy = 3;
            constraintsJPanel11.fill = GridBagConstraints.HORIZONTAL;
            constraintsJPanel11.weightx = 1.0;
            constraintsJPanel11.weighty = 1.0;
            constraintsJPanel11.insets = new java.awt.Insets(0, 4, 4, 4);
            ivjPastDamagePanel.add(getJPanel11(), constraintsJPanel11);
            // Row 2 holds JPanel4, which carries the regress grid of JPanel2.
            GridBagConstraints constraintsJPanel4 = new GridBagConstraints();
            constraintsJPanel4.gridx = 0;
            constraintsJPanel4.gridy = 2;
            constraintsJPanel4.fill = GridBagConstraints.HORIZONTAL;
            constraintsJPanel4.weightx = 1.0;
            constraintsJPanel4.weighty = 1.0;
            constraintsJPanel4.insets = new java.awt.Insets(4, 4, 2, 4);
            ivjPastDamagePanel.add(getJPanel4(), constraintsJPanel4);

            // Reusing this constraints object is possible because GridBagLayout copies the
            // constraints at add time, so moving gridy to 4 only affects the spacer added next.
            constraintsJPanel4.gridx = 0;
            constraintsJPanel4.gridy = 4;
            // A blank label in row 4 that shares row 2's weighty of 1.0, so it takes part of the
            // spare vertical space below the uncovered damage row.
            ivjPastDamagePanel.add(new JLabel(" "), constraintsJPanel4);
            pastDamageWrapperPanel.add(ivjPastDamagePanel, BorderLayout.WEST);
            // Created here, during construction, so it is never null when updateControls or the
            // public getters use it.
            schadenPanel = new SchadenPanel();
            pastDamageWrapperPanel.add(schadenPanel, BorderLayout.EAST);
        }
        return pastDamageWrapperPanel;
    }

    /**
     * Return the JPanel1 property value.
     * 
     * @return JPanel
     */
    public JPanel getJPanel1() {
        if (ivjJPanel1 == null) {
            ivjJPanel1 = new JPanel();
            ivjJPanel1.setName("JPanel1");
            ivjJPanel1.setLayout(new BorderLayout(0, 0));
            ivjJPanel1.add(getReportsDamagePastTotalLabel(), BorderLayout.WEST);
            ivjJPanel1.add(getSchaden100proz(), BorderLayout.EAST);
            // Keeps the height the layout computed but fixes the width at 350 pixels, so the label
            // and the 100 percent field sit at the two ends of a 350 pixel row.
            Dimension dim = ivjJPanel1.getPreferredSize();
            ivjJPanel1.setPreferredSize(new Dimension(350, dim.height));
        }
        return ivjJPanel1;
    }

    /**
     * Return the JPanel11 property value.
     * 
     * @return JPanel
     */
    private JPanel getJPanel11() {
        if (ivjJPanel11 == null) {
            ivjJPanel11 = new JPanel();
            ivjJPanel11.setName("JPanel11");
            ivjJPanel11.setLayout(new BorderLayout());

            // widen the label by a few pixels
            Dimension dim = getUngedeckterSchadenLabel().getPreferredSize();
            // The preferred size is read after the label text is set in
            // getUngedeckterSchadenLabel, so the extra 5 pixels are added to the width of the text
            // itself.
            getUngedeckterSchadenLabel().setPreferredSize(new Dimension(dim.width + 5, dim.height));

            ivjJPanel11.add(getUngedeckterSchadenLabel(), BorderLayout.WEST);
            ivjJPanel11.add(getUngedeckterSchaden(), BorderLayout.EAST);
        }
        return ivjJPanel11;
    }

    /**
     * Return the JPanel2 property value.
     * 
     * @return JPanel
     */
    private JPanel getJPanel2() {
        // A three-column grid: column 0 holds the seven captions, column 1 the seven regress
        // fields in the same row order, and column 2 only the regress total, in the last row.
        if (ivjJPanel2 == null) {
            ivjJPanel2 = new JPanel();
            ivjJPanel2.setName("JPanel2");
            ivjJPanel2.setLayout(new GridBagLayout());

            // Rows 0 to 6 in order are iv, uvg, bv, uvgz, kv, mv and other; a caption and its
            // field must share a gridy so they line up, and updateControls hides both together.
            GridBagConstraints constraintsReportsDamageIvLabel = new GridBagConstraints();
            constraintsReportsDamageIvLabel.gridx = 0;
            constraintsReportsDamageIvLabel.gridy = 0;
            constraintsReportsDamageIvLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsReportsDamageIvLabel.insets = new java.awt.Insets(0, 0, 2, 30);
            ivjJPanel2.add(getReportsDamageIvLabel(), constraintsReportsDamageIvLabel);

            GridBagConstraints constraintsReportsDamageUvgLabel = new GridBagConstraints();
            constraintsReportsDamageUvgLabel.gridx = 0;
            constraintsReportsDamageUvgLabel.gridy = 1;
            constraintsReportsDamageUvgLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsReportsDamageUvgLabel.insets = new java.awt.Insets(0, 0, 2, 30);
            ivjJPanel2.add(getReportsDamageUvgLabel(), constraintsReportsDamageUvgLabel);

            GridBagConstraints constraintsReportsDamageBvLabel = new GridBagConstraints();
            constraintsReportsDamageBvLabel.gridx = 0;
            constraintsReportsDamageBvLabel.gridy = 2;
            constraintsReportsDamageBvLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsReportsDamageBvLabel.insets = new java.awt.Insets(0, 0, 2, 30);
            ivjJPanel2.add(getReportsDamageBvLabel(), constraintsReportsDamageBvLabel);

            GridBagConstraints constraintsReportsDamageUvgzLabel = new GridBagConstraints();
            constraintsReportsDamageUvgzLabel.gridx = 0;
            constraintsReportsDamageUvgzLabel.gridy = 3;
            constraintsReportsDamageUvgzLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsReportsDamageUvgzLabel.insets = new java.awt.Insets(0, 0, 2, 30);
            ivjJPanel2.add(getReportsDamageUvgzLabel(), constraintsReportsDamageUvgzLabel);

            GridBagConstraints constraintsReportsDamageKvLabel = new GridBagConstraints();
            constraintsReportsDamageKvLabel.gridx = 0;
            constraintsReportsDamageKvLabel.gridy = 4;
            constraintsReportsDamageKvLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsReportsDamageKvLabel.insets = new java.awt.Insets(0, 0, 2, 30);
            ivjJPanel2.add(getReportsDamageKvLabel(), constraintsReportsDamageKvLabel);

            GridBagConstraints constraintsReportsDamageMvLabel = new GridBagConstraints();
            constraintsReportsDamageMvLabel.gridx = 0;
            constraintsReportsDamageMvLabel.gridy = 5;
            constraintsReportsDamageMvLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsReportsDamageMvLabel.insets = new java.awt.Insets(0, 0, 2, 30);
            ivjJPanel2.add(getReportsDamageMvLabel(), constraintsReportsDamageMvLabel);

            GridBagConstraints constraintsReportsDamageOtherLabel = new GridBagConstraints();
            constraintsReportsDamageOtherLabel.gridx = 0;
            constraintsReportsDamageOtherLabel.gridy = 6;
            constraintsReportsDamageOtherLabel.anchor = java.awt.GridBagConstraints.WEST;
            constraintsReportsDamageOtherLabel.insets = new java.awt.Insets(0, 0, 2, 30);
            ivjJPanel2.add(getReportsDamageOtherLabel(), constraintsReportsDamageOtherLabel);

            // Fields carry weightx 1.0 while captions carry none, so any extra width goes to the
            // field columns and the captions keep their natural width.
            GridBagConstraints constraintsRegressIv = new GridBagConstraints();
            constraintsRegressIv.gridx = 1;
            constraintsRegressIv.gridy = 0;
            constraintsRegressIv.anchor = java.awt.GridBagConstraints.WEST;
            constraintsRegressIv.weightx = 1.0;
            constraintsRegressIv.insets = new java.awt.Insets(0, 0, 2, 30);
            ivjJPanel2.add(getRegressIv(), constraintsRegressIv);

            GridBagConstraints constraintsregressuvg = new GridBagConstraints();
            constraintsregressuvg.gridx = 1;
            constraintsregressuvg.gridy = 1;
            constraintsregressuvg.anchor = java.awt.GridBagConstraints.WEST;
            constraintsregressuvg.weightx = 1.0;
            constraintsregressuvg.insets = new java.awt.Insets(0, 0, 2, 30);
            ivjJPanel2.add(getRegressUvg(), constraintsregressuvg);

            GridBagConstraints constraintsregressbv = new GridBagConstraints();
            constraintsregressbv.gridx = 1;
            constraintsregressbv.gridy = 2;
            constraintsregressbv.anchor = java.awt.GridBagConstraints.WEST;
            constraintsregressbv.weightx = 1.0;
            constraintsregressbv.insets = new java.awt.Insets(0, 0, 2, 30);
            ivjJPanel2.add(getregressbv(), constraintsregressbv);

            GridBagConstraints constraintsregressuvz = new GridBagConstraints();
            constraintsregressuvz.gridx = 1;
            constraintsregressuvz.gridy = 3;
            constraintsregressuvz.anchor = java.awt.GridBagConstraints.WEST;
            constraintsregressuvz.weightx = 1.0;
            constraintsregressuvz.insets = new java.awt.Insets(0, 0, 2, 30);
            ivjJPanel2.add(getRegressUvz(), constraintsregressuvz);

            GridBagConstraints constraintsregresskv = new GridBagConstraints();
            constraintsregresskv.gridx = 1;
            constraintsregresskv.gridy = 4;
            constraintsregresskv.anchor = java.awt.GridBagConstraints.WEST;
            constraintsregresskv.weightx = 1.0;
            constraintsregresskv.insets = new java.awt.Insets(0, 0, 2, 30);
            ivjJPanel2.add(getRegressKv(), constraintsregresskv);

            GridBagConstraints constraintsregressmv = new GridBagConstraints();
            constraintsregressmv.gridx = 1;
            constraintsregressmv.gridy = 5;
            constraintsregressmv.anchor = java.awt.GridBagConstraints.WEST;
            constraintsregressmv.weightx = 1.0;
            constraintsregressmv.insets = new java.awt.Insets(0, 0, 2, 30);
            ivjJPanel2.add(getRegressMv(), constraintsregressmv);

            GridBagConstraints constraintsregressother = new GridBagConstraints();
            constraintsregressother.gridx = 1;
            constraintsregressother.gridy = 6;
            constraintsregressother.anchor = java.awt.GridBagConstraints.WEST;
            constraintsregressother.weightx = 1.0;
            constraintsregressother.insets = new java.awt.Insets(0, 0, 2, 30);
            ivjJPanel2.add(getRegressOther(), constraintsregressother);

            // The regress total shares row 6 with the other field and has no insets, so it appears
            // at the right end of the last regress line.
            GridBagConstraints constraintsregress = new GridBagConstraints();
            constraintsregress.gridx = 2;
            constraintsregress.gridy = 6;
            constraintsregress.anchor = java.awt.GridBagConstraints.WEST;
            constraintsregress.weightx = 1.0;
            ivjJPanel2.add(getregress(), constraintsregress);
        }
        return ivjJPanel2;
    }

    /**
     * Return the JPanel4 property value.
     * 
     * @return JPanel
     */
    private JPanel getJPanel4() {
        if (ivjJPanel4 == null) {
            ivjJPanel4 = new JPanel();
            ivjJPanel4.setName("JPanel4");
            ivjJPanel4.setLayout(new BorderLayout());

            // Putting JPanel2 at EAST inside a BorderLayout pushes the regress grid against the
            // right edge of row 2 instead of stretching it across.
            ivjJPanel4.add(getJPanel2(), BorderLayout.EAST);
        }
        return ivjJPanel4;
    }

    /**
     * Return the liabilityquota property value.
     * 
     * @return FloatField
     */
    private FloatField getliabilityquota() {
        // Read-only float field set from the quota attribute in updateControls whether or not a
        // person is selected.
        if (ivjliabilityquota == null) {
            ivjliabilityquota = new FloatField();
            ivjliabilityquota.setName("liabilityquota");
            ivjliabilityquota.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjliabilityquota.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
            ivjliabilityquota.setEditable(false);
        }
        return ivjliabilityquota;
    }

    /**
     * Return the PartitionRule property value.
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getPartitionRule() {
        // Starts empty and read-only; updateControls sets its text from getTeilungsregelString on
        // every refresh.
        if (ivjPartitionRule == null) {
            ivjPartitionRule = new JTextField();
            ivjPartitionRule.setName("partition_rule");
            ivjPartitionRule.setText("");
            ivjPartitionRule.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjPartitionRule.setPreferredSize(GuiKonstanten.TEXT_FIELD_DIM);
            ivjPartitionRule.setEditable(false);
        }
        return ivjPartitionRule;
    }

    /**
     * Return the reduceddirectdamageField property value.
     * 
     * @return IntegerField
     */
    protected IntegerField getReducedDirectDamageField() {
        // These three reduced fields get the same pastvalue attributes that updateControls also
        // writes into schadenPanel; the public getters return schadenPanel's copies.
        if (ivjreduceddirectdamageField == null) {
            ivjreduceddirectdamageField = new IntegerField();
            ivjreduceddirectdamageField.setName("reduceddirectdamage");
            ivjreduceddirectdamageField.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjreduceddirectdamageField.setDisabledTextColor(SystemColor.inactiveCaption);
            ivjreduceddirectdamageField.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjreduceddirectdamageField.setEditable(false);
            ivjreduceddirectdamageField.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ivjreduceddirectdamageField;
    }

    /**
     * Return the reducedregressvalueField property value.
     * 
     * @return IntegerField
     */
    protected IntegerField getReducedRegressValueField() {
        if (ivjreducedregressvalueField == null) {
            ivjreducedregressvalueField = new IntegerField();
            ivjreducedregressvalueField.setName("reducedregressvalue");
            ivjreducedregressvalueField.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjreducedregressvalueField.setDisabledTextColor(SystemColor.inactiveCaption);
            ivjreducedregressvalueField.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjreducedregressvalueField.setEditable(false);
            ivjreducedregressvalueField.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ivjreducedregressvalueField;
    }

    /**
     * Return the reducedtotaldamageField property value.
     * 
     * @return IntegerField
     */
    protected IntegerField getReducedTotalDamageField() {
        if (ivjreducedtotaldamageField == null) {
            ivjreducedtotaldamageField = new IntegerField();
            ivjreducedtotaldamageField.setName("reducedtotaldamage");
            ivjreducedtotaldamageField.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjreducedtotaldamageField.setDisabledTextColor(SystemColor.inactiveCaption);
            ivjreducedtotaldamageField.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjreducedtotaldamageField.setEditable(false);
            ivjreducedtotaldamageField.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ivjreducedtotaldamageField;
    }

    /**
     * Return the regress property value.
     * 
     * @return IntegerField
     */
    protected IntegerField getregress() {
        // Holds the summed regress value read from the model object named regress; unlike the
        // per-source fields it is never hidden.
        if (ivjregress == null) {
            ivjregress = new IntegerField();
            ivjregress.setName("regress");
            ivjregress.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjregress.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjregress.setEditable(false);
            ivjregress.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ivjregress;
    }

    /**
     * Return the regress bv property value.
     * 
     * @return IntegerField
     */
    protected IntegerField getregressbv() {
        if (ivjregressbv == null) {
            ivjregressbv = new IntegerField();
            ivjregressbv.setName("regressbv");
            ivjregressbv.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjregressbv.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjregressbv.setEditable(false);
            ivjregressbv.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ivjregressbv;
    }

    /**
     * Return the RegressIv property value.
     * 
     * @return IntegerField
     */
    protected IntegerField getRegressIv() {
        // The per-source regress getters all follow one pattern: a right-aligned, read-only
        // IntegerField whose component name is the same string as the model object queried for it
        // in updateControls.
        if (ivjregressiv == null) {
            ivjregressiv = new IntegerField();
            ivjregressiv.setName("regressiv");
            ivjregressiv.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjregressiv.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjregressiv.setEditable(false);
            ivjregressiv.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ivjregressiv;
    }

    /**
     * Return the RegressKv property value.
     * 
     * @return IntegerField
     */
    protected IntegerField getRegressKv() {
        if (ivjregresskv == null) {
            ivjregresskv = new IntegerField();
            ivjregresskv.setName("regresskv");
            ivjregresskv.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjregresskv.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjregresskv.setEditable(false);
            ivjregresskv.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ivjregresskv;
    }

    /**
     * Return the RegressMv property value.
     * 
     * @return IntegerField
     */
    protected IntegerField getRegressMv() {
        if (ivjregressmv == null) {
            ivjregressmv = new IntegerField();
            ivjregressmv.setName("regressmv");
            ivjregressmv.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjregressmv.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjregressmv.setEditable(false);
            ivjregressmv.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ivjregressmv;
    }

    /**
     * Return the RegressOther property value.
     * 
     * @return IntegerField
     */
    protected IntegerField getRegressOther() {
        if (ivjregressother == null) {
            ivjregressother = new IntegerField();
            ivjregressother.setName("regressother");
            ivjregressother.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjregressother.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjregressother.setEditable(false);
            ivjregressother.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ivjregressother;
    }

    /**
     * Return the RegressUvg property value.
     * 
     * @return IntegerField
     */
    protected IntegerField getRegressUvg() {
        if (ivjregressuvg == null) {
            ivjregressuvg = new IntegerField();
            ivjregressuvg.setName("regressuvg");
            ivjregressuvg.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjregressuvg.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjregressuvg.setEditable(false);
            ivjregressuvg.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ivjregressuvg;
    }

    /**
     * Return the RegressUvgz property value.
     * 
     * @return IntegerField
     */
    protected IntegerField getRegressUvz() {
        if (ivjregressuvz == null) {
            ivjregressuvz = new IntegerField();
            ivjregressuvz.setName("regressuvz");
            ivjregressuvz.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjregressuvz.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjregressuvz.setEditable(false);
            ivjregressuvz.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return ivjregressuvz;
    }

    /**
     * Return the ReportsDamageBvLabel property value.
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getReportsDamageBvLabel() {
        // The caption texts of the grid all come from ReportMessages; they are created hidden only
        // in the sense that updateControls may later switch them off together with their field.
        if (ivjReportsDamageBvLabel == null) {
            ivjReportsDamageBvLabel = new JLabel();
            ivjReportsDamageBvLabel.setName("reports_damage_bv_label");
            ivjReportsDamageBvLabel.setText(ReportMessages.getString("bv"));
        }
        return ivjReportsDamageBvLabel;
    }

    /**
     * Return the ReportsDamageDirectLabel property value.
     * 
     * @return JLabel
     */
    private JLabel getUngedeckterSchadenLabel() {
        if (ungedeckterSchadenLabel == null) {
            ungedeckterSchadenLabel = new JLabel();
            ungedeckterSchadenLabel.setName("reports_damage_direct_label");
            ungedeckterSchadenLabel.setText(ReportMessages.getString("ungedecktds"));
        }
        return ungedeckterSchadenLabel;
    }

    /**
     * Caption in row 1 of the past damage grid, placed above the regress block; updateControls
     * never hides it.
     */
    private JLabel getReportsDamagePastInsurancesLabel() {
        if (ivjReportsDamagePastInsurancesLabel == null) {
            ivjReportsDamagePastInsurancesLabel = new JLabel();
            ivjReportsDamagePastInsurancesLabel.setName("reports_damage_past_insurances_label");
            ivjReportsDamagePastInsurancesLabel.setText(ReportMessages.getString("anrechvleist"));
        }
        return ivjReportsDamagePastInsurancesLabel;
    }

    /**
     * Return the ReportsDamageIvLabel property value.
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getReportsDamageIvLabel() {
        if (ivjReportsDamageIvLabel == null) {
            ivjReportsDamageIvLabel = new JLabel();
            ivjReportsDamageIvLabel.setName("reports_damage_iv_label");
            ivjReportsDamageIvLabel.setText(ReportMessages.getString("ahv"));
        }
        return ivjReportsDamageIvLabel;
    }

    /**
     * Return the ReportsDamageKvLabel property value.
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getReportsDamageKvLabel() {
        if (ivjReportsDamageKvLabel == null) {
            ivjReportsDamageKvLabel = new JLabel();
            ivjReportsDamageKvLabel.setName("reports_damage_kv_label");
            ivjReportsDamageKvLabel.setText(ReportMessages.getString("kv"));
        }
        return ivjReportsDamageKvLabel;
    }

    /**
     * Return the ReportsDamageMvLabel property value.
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getReportsDamageMvLabel() {
        if (ivjReportsDamageMvLabel == null) {
            ivjReportsDamageMvLabel = new JLabel();
            ivjReportsDamageMvLabel.setName("reports_damage_mv_label");
            ivjReportsDamageMvLabel.setText(ReportMessages.getString("mv"));
        }
        return ivjReportsDamageMvLabel;
    }

    /**
     * Return the ReportsDamageOtherLabel property value.
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getReportsDamageOtherLabel() {
        if (ivjReportsDamageOtherLabel == null) {
            ivjReportsDamageOtherLabel = new JLabel();
            ivjReportsDamageOtherLabel.setName("reports_damage_other_label");
            ivjReportsDamageOtherLabel.setText(ReportMessages.getString("weitere"));
        }
        return ivjReportsDamageOtherLabel;
    }

    /**
     * Return the ReportsDamagePastTotalLabel property value.
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getReportsDamagePastTotalLabel() {
        if (ivjReportsDamagePastTotalLabel == null) {
            ivjReportsDamagePastTotalLabel = new JLabel();
            ivjReportsDamagePastTotalLabel.setName("reports_damage_past_total_label");
            ivjReportsDamagePastTotalLabel.setText(ReportMessages.getString("hpschaden"));
        }
        return ivjReportsDamagePastTotalLabel;
    }

    /**
     * Return the ReportsDamageUvGLabel property value.
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getReportsDamageUvgLabel() {
        if (ivjReportsDamageUvgLabel == null) {
            ivjReportsDamageUvgLabel = new JLabel();
            ivjReportsDamageUvgLabel.setName("reports_damage_uvg_label");
            ivjReportsDamageUvgLabel.setText(ReportMessages.getString("uvg"));
        }
        return ivjReportsDamageUvgLabel;
    }

    private JLabel getReportsDamageUvgzLabel() {
        if (ivjReportsDamageUvgzLabel == null) {
            ivjReportsDamageUvgzLabel = new JLabel();
            ivjReportsDamageUvgzLabel.setName("reports_damage_uvgz_label");
            ivjReportsDamageUvgzLabel.setText(ReportMessages.getString("uvgz"));
        }
        return ivjReportsDamageUvgzLabel;
    }

    /**
     * Builds the entire component tree through getPastDamagePanel and adds it as the only child,
     * filling horizontally with weightx 1.0.
     */
    private void initialize() {
        setName("EntirePastTotalPanel");
        setLayout(new GridBagLayout());
        GridBagConstraints constraintsPastDamagePanel = new GridBagConstraints();
        constraintsPastDamagePanel.gridx = 0;
        constraintsPastDamagePanel.gridy = 0;
        constraintsPastDamagePanel.fill = GridBagConstraints.HORIZONTAL;
        constraintsPastDamagePanel.weightx = 1.0;
        constraintsPastDamagePanel.insets = new java.awt.Insets(4, 4, 4, 4);
        add(getPastDamagePanel(), constraintsPastDamagePanel);
        // Taken after all children exist, so the minimum size equals the full preferred size and
        // the panel will not be squeezed below its built layout.
        Dimension dim = getPreferredSize();
        setMinimumSize(dim);
    }

    /**
     * Instance version used by the report machinery: it matches the static printBody but uses
     * fManager, fDamageKind and fPersonID, so printing reflects the state most recently set on
     * this panel.
     */
    @Override
    protected PrinterObjectContainer printBody(PrintReport report) throws ReportPrinterException {
        final ReportUtilities lUtil = new ReportUtilities(fManager);
        final PrinterObjectContainer body = new PrinterObjectContainer(report);
        // Stays null when fDamageKind matches none of the four keys, which then prints as the text
        // null in the title.
        String category = null;

        if ("damageincome".equals(fDamageKind)) {
            category = PrintMessages.getString("death.auserwerb");
        } else if ("damagehouse".equals(fDamageKind)) {
            category = PrintMessages.getString("death.haushaltsfuhrung");
        } else if ("damagerente".equals(fDamageKind)) {
            category = PrintMessages.getString("death.ausrenten");
        } else if ("damagekonkret".equals(fDamageKind)) {
            category = PrintMessages.getString("details.konkreterbetrag");
        }

        ReportUtilities.printTitle(body,
                category + " - " + PrintMessages.getString("pasttotaldeath.title"));

        // Billing box first, then the past damage calculation and the past damage liable for
        // compensation, all for the stored person and kind.
        lUtil.printBillingBox(body, fPersonID);
        lUtil.printPastSchadenberechnung(body, fDamageKind, fPersonID);
        lUtil.printPastErsatzpflichtigerSchaden(body, fDamageKind, fPersonID);

        return body;
    }

    /**
     * Intentionally empty: model change notifications do not refresh this panel; it is refreshed
     * only through aboutToBeShown and setPersonID.
     */
    @Override
    public void objectChanged(NamedObject object) {
    }

    /**
     * Fills every field from the model: quota and partition rule always, the personal figures only
     * when fPersonID is set, otherwise everything is cleared and the regress rows are hidden.
     */
    private void updateControls() {
        // The quota object's name is derived from the damage kind by Queries.getQuotaName; its
        // quota attribute is cast to Number, so it must hold a numeric value or null.
        NamedObject namedObj = fManager.findObject(Queries.getQuotaName(fDamageKind));
        Number number = (Number) namedObj.getAttribute("quota", fDamageKind);
        getliabilityquota().setValue(number);

        // Partition rule text is refreshed before the person check, so it is updated even when no
        // person is selected.
        getPartitionRule().setText(getTeilungsregelString());

        if (fPersonID != null) {
            // The model object named after the damage kind supplies the 100 percent past value for
            // this person.
            namedObj = fManager.findObject(fDamageKind);
            float value = namedObj.getPersonalPastValue(fPersonID, fDamageKind);
            getSchaden100proz().setValue(MathUtils.newFloat(value));

            // Each regress source uses its own model object, named like the field, queried with
            // the same person and damage kind; every update method then sets the value and decides
            // the visibility of that row.
            namedObj = fManager.findObject("regressiv");
            value = namedObj.getPersonalPastValue(fPersonID, fDamageKind);
            updateIvControls(value);

            namedObj = fManager.findObject("regressuvg");
            value = namedObj.getPersonalPastValue(fPersonID, fDamageKind);
            updateUvgControls(value);

            namedObj = fManager.findObject("regressuvz");
            value = namedObj.getPersonalPastValue(fPersonID, fDamageKind);
            updateUvgzControls(value);

            namedObj = fManager.findObject("regressmv");
            value = namedObj.getPersonalPastValue(fPersonID, fDamageKind);
            updateMvControls(value);

            namedObj = fManager.findObject("regressbv");
            value = namedObj.getPersonalPastValue(fPersonID, fDamageKind);
            updateBvControls(value);

            namedObj = fManager.findObject("regresskv");
            value = namedObj.getPersonalPastValue(fPersonID, fDamageKind);
            updateKvControls(value);

            namedObj = fManager.findObject("regressother");
            value = namedObj.getPersonalPastValue(fPersonID, fDamageKind);
            updateOtherControls(value);

            // The total regress is written directly without a visibility check, so it stays shown
            // even when it is zero.
            namedObj = fManager.findObject("regress");
            value = namedObj.getPersonalPastValue(fPersonID, fDamageKind);
            getregress().setValue(MathUtils.newFloat(value));

            // Uncovered damage is also always shown; its value comes from the directdamage object
            // for the same person and kind.
            namedObj = fManager.findObject("directdamage");
            value = namedObj.getPersonalPastValue(fPersonID, fDamageKind);
            getUngedeckterSchaden().setValue(MathUtils.newFloat(value));

            // The three reduced values are personal attributes on the quota object; each is looked
            // up again by name, so the same object is found three times.
            namedObj = fManager.findObject(Queries.getQuotaName(fDamageKind));
            number = (Number) namedObj.getPersonalAttribute(fPersonID, "pastvaluedamage",
                    fDamageKind);
            getReducedTotalDamageField().setValue(number);

            namedObj = fManager.findObject(Queries.getQuotaName(fDamageKind));
            number = (Number) namedObj.getPersonalAttribute(fPersonID, "pastvaluedirect",
                    fDamageKind);
            getReducedDirectDamageField().setValue(number);

            namedObj = fManager.findObject(Queries.getQuotaName(fDamageKind));
            number = (Number) namedObj.getPersonalAttribute(fPersonID, "pastvalueregress",
                    fDamageKind);
            getReducedRegressValueField().setValue(number);

            // schadenPanel receives the same three attribute values, read once more from the quota
            // object, so both sets of reduced fields show identical numbers after a refresh.
            schadenPanel.getReducedTotalDamage().setValue(
                    fManager.findObject(Queries.getQuotaName(fDamageKind)).getPersonalAttribute(fPersonID,
                            "pastvaluedamage", fDamageKind));
            schadenPanel.getReducedDirectDamage().setValue(
                    fManager.findObject(Queries.getQuotaName(fDamageKind)).getPersonalAttribute(fPersonID,
                            "pastvaluedirect", fDamageKind));
            schadenPanel.getReducedRegressValueField().setValue(
                    fManager.findObject(Queries.getQuotaName(fDamageKind)).getPersonalAttribute(fPersonID,
                            "pastvalueregress", fDamageKind));
        } else {
            // With no person selected every figure is set to null, which empties the fields
            // instead of showing stale values from an earlier person.
            getSchaden100proz().setValue((Float) null);
            getRegressIv().setValue((Float) null);
            // Both the field and its caption are hidden, so an empty regress row takes no space;
            // the total, the uncovered damage and the reduced fields stay visible but empty.
            getRegressIv().setVisible(false);
            getReportsDamageIvLabel().setVisible(false);
            getRegressUvg().setValue((Float) null);
            getRegressUvg().setVisible(false);
            getReportsDamageUvgLabel().setVisible(false);
            getRegressUvz().setValue((Float) null);
            getRegressUvz().setVisible(false);
            getReportsDamageUvgzLabel().setVisible(false);
            getRegressMv().setValue((Float) null);
            getRegressMv().setVisible(false);
            getReportsDamageMvLabel().setVisible(false);
            getregressbv().setValue((Float) null);
            getregressbv().setVisible(false);
            getReportsDamageBvLabel().setVisible(false);
            getRegressKv().setValue((Float) null);
            getRegressKv().setVisible(false);
            getReportsDamageKvLabel().setVisible(false);
            getRegressOther().setValue((Float) null);
            getRegressOther().setVisible(false);
            getReportsDamageOtherLabel().setVisible(false);
            getregress().setValue((Float) null);
            getUngedeckterSchaden().setValue((Float) null);
            getReducedTotalDamageField().setValue((Float) null);
            getReducedDirectDamageField().setValue((Float) null);
            getReducedRegressValueField().setValue((Float) null);
            // schadenPanel's fields are cleared too, so the public getters do not return figures
            // from a person selected earlier.
            schadenPanel.getReducedTotalDamage().setValue((Float) null);
            schadenPanel.getReducedDirectDamage().setValue((Float) null);
            schadenPanel.getReducedRegressValueField().setValue((Float) null);
        }
    }

    /**
     * Sets the other regress value and shows the field and its caption only when the stored value
     * is non-null and its intValue is not 0; for example 12500 shows the row, 0 hides it, and a
     * negative amount still shows it.
     */
    private void updateOtherControls(float value) {
        getRegressOther().setValue(MathUtils.newFloat(value));
        // The condition reads the value back from the field after setValue, so visibility follows
        // what the field actually holds rather than the raw float argument.
        getRegressOther().setVisible(
                (getRegressOther().getValue() != null) && (getRegressOther().getValue().intValue() != 0));
        getReportsDamageOtherLabel().setVisible(
                (getRegressOther().getValue() != null) && (getRegressOther().getValue().intValue() != 0));
    }

    /**
     * Same rule for the kv row: its field and caption become visible together only for a non-null
     * value whose intValue is not 0.
     */
    private void updateKvControls(float value) {
        getRegressKv().setValue(MathUtils.newFloat(value));
        getRegressKv().setVisible(
                (getRegressKv().getValue() != null) && (getRegressKv().getValue().intValue() != 0));
        getReportsDamageKvLabel().setVisible(
                (getRegressKv().getValue() != null) && (getRegressKv().getValue().intValue() != 0));
    }

    /**
     * Same rule for the bv row: a value such as 3000 shows the field and caption, 0 hides both.
     */
    private void updateBvControls(float value) {
        getregressbv().setValue(MathUtils.newFloat(value));
        getregressbv().setVisible(
                (getregressbv().getValue() != null) && (getregressbv().getValue().intValue() != 0));
        getReportsDamageBvLabel().setVisible(
                (getregressbv().getValue() != null) && (getregressbv().getValue().intValue() != 0));
    }

    /**
     * Same rule for the mv row, based on the value read back from getRegressMv after setValue.
     */
    private void updateMvControls(float value) {
        getRegressMv().setValue(MathUtils.newFloat(value));
        getRegressMv().setVisible(
                (getRegressMv().getValue() != null) && (getRegressMv().getValue().intValue() != 0));
        getReportsDamageMvLabel().setVisible(
                (getRegressMv().getValue() != null) && (getRegressMv().getValue().intValue() != 0));
    }

    /**
     * Same rule for the uvgz row; the field is getRegressUvz and the caption
     * getReportsDamageUvgzLabel, both in grid row 3.
     */
    private void updateUvgzControls(float value) {
        getRegressUvz().setValue(MathUtils.newFloat(value));
        getRegressUvz().setVisible(
                (getRegressUvz().getValue() != null) && (getRegressUvz().getValue().intValue() != 0));
        getReportsDamageUvgzLabel().setVisible(
                (getRegressUvz().getValue() != null) && (getRegressUvz().getValue().intValue() != 0));
    }

    /**
     * Same rule for the uvg row in grid row 1.
     */
    private void updateUvgControls(float value) {
        getRegressUvg().setValue(MathUtils.newFloat(value));
        getRegressUvg().setVisible(
                (getRegressUvg().getValue() != null) && (getRegressUvg().getValue().intValue() != 0));
        getReportsDamageUvgLabel().setVisible(
                (getRegressUvg().getValue() != null) && (getRegressUvg().getValue().intValue() != 0));
    }

    /**
     * Same rule for the iv row in grid row 0, the first regress line under the caption.
     */
    private void updateIvControls(float value) {
        getRegressIv().setValue(MathUtils.newFloat(value));
        getRegressIv().setVisible(
                (getRegressIv().getValue() != null) && (getRegressIv().getValue().intValue() != 0));
        getReportsDamageIvLabel().setVisible(
                (getRegressIv().getValue() != null) && (getRegressIv().getValue().intValue() != 0));
    }

    /**
     * After the inherited preferences refresh, the controller is told the current damage kind as
     * its congruence, so setDamageKind should have been called before preferences are applied.
     */
    @Override
    public void updateFromPrefs() {
        super.updateFromPrefs();
        fController.setCongruence(fDamageKind);
    }
}
