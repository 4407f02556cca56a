/*
 * Shows a read-only summary of the future damage for the "damagehouse" item: a total, a breakdown
 * of regress amounts by source, the direct damage, and reduced values that are also written into
 * an embedded SchadenPanel. The constructor builds the whole Swing tree at once through lazy
 * getters, so every component used later, SchadenPanel included, exists before any other method
 * runs. Each time the panel is about to be shown, aboutToBeShown pulls fresh values: some fields
 * through the controller in FUTURE mode, others straight from objects the manager finds by name.
 * Regress rows whose value is null or zero are hidden together with their labels. Every
 * context-help ID set here is the same constant.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.GUIController;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.Queries;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Uses the inherited fController, fManager and getTeilungsregelString. Its own state is only the
 * components below, each created on the first call to its getter and then reused, so a getter
 * never builds a second instance.
 */
public final class EntireFutureHouseholdTotalPanel extends
        ObjectSpacePanel {
    /**
     * Context-help ID given to the wrapper panel and to each label and field registered in
     * initialize; changing it moves all of them to another help topic at once.
     */
    private static final String INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT = "Inv_Ergebnisse_Zukuenftig_Uebersicht";
    private JLabel ivjReportsDamageBvLabel;
    private JLabel ivjReportsDamageFutureInsurancesLabel;
    private JLabel ivjReportsDamageFutureTotalLabel;
    private JLabel ivjReportsDamageIvLabel;
    private JLabel ivjReportsDamageMvLabel;
    private JLabel ivjReportsDamageOtherLabel;
    private JLabel ivjReportsDamageUvgLabel;
    /**
     * Direct damage result field, filled in aboutToBeShown from a named model object rather than
     * through the controller.
     */
    private IntegerField ivjdirectdamage;
    private JLabel ivjReportsDamageDirectLabel;
    private JPanel ivjFutureDamagePanel;
    private javax.swing.JLabel ivjLiabilityQuotaLabel;
    private javax.swing.JLabel ivjRegressValueLabel;
    private ifactory.leonardo.gui.IntegerField ivjreduceddirectdamage;
    private javax.swing.JLabel ivjReducedDirectDamageLabel;
    private ifactory.leonardo.gui.IntegerField ivjreducedtotaldamage;
    private javax.swing.JLabel ivjReducedTotalDamageLabel;
    private ifactory.leonardo.gui.IntegerField ivjreducedregressvalue;
    private ifactory.leonardo.gui.FloatField ivjliabilityquota;
    private JLabel ivjReportsDamageUvgzLabel;
    private javax.swing.JTextField ivjPartitionRule;
    private javax.swing.JLabel ivjTeilungsregelLabel;
    private javax.swing.JLabel ivjReducedTotalDamageLabel1;
    private javax.swing.JLabel ivjRegressValueLabel1;
    private IntegerField ivjregress;
    private IntegerField ivjregressbv;
    private IntegerField ivjregressiv;
    private IntegerField ivjregressmv;
    private IntegerField ivjregressother;
    private IntegerField ivjregressuvz;
    /**
     * Backs getdamagehouse and holds the total result field named "damagehouse"; the field name
     * and the component name differ.
     */
    private IntegerField ivjdamageincome;
    private IntegerField ivjregressuvg;
    private IntegerField ivjregresskv;
    private JLabel ivjReportsDamageKvLabel;
    private JPanel ivjJPanel1;
    private JPanel ivjJPanel2;
    /**
     * Wraps the breakdown grid held in ivjJPanel2 so that grid can be pushed to the right edge of
     * its row.
     */
    private JPanel ivjJPanel4;
    private JPanel ivjJPanel11;
    /**
     * Outer titled BorderLayout panel returned by getFutureDamagePanel; it holds
     * ivjFutureDamagePanel on the west and schadenPanel on the east.
     */
    private JPanel futureDamageWrapperPanel;
    /**
     * Created inside getFutureDamagePanel, so it is null until initialize has run; aboutToBeShown
     * and the public getReduced*Field methods use it without a null check.
     */
    private SchadenPanel schadenPanel;
    /**
     * Starts as a single space, which gives the label a non-zero preferred height, so row 4 of the
     * grid keeps its space while no other text is set.
     */
    private JLabel positiveDsLabel;

    /**
     * Constructor.
     */

    public EntireFutureHouseholdTotalPanel() {
        // Builds the full component tree eagerly, which also creates schadenPanel; aboutToBeShown
        // and the public field getters depend on that having happened.
        initialize();
    }

    /**
     * Reloads every displayed value each time the panel is about to appear, so nothing shown here
     * is cached between showings.
     */
    public void aboutToBeShown() {
        // The refresh must come before the visibility test, which reads the value this call has
        // just loaded; swapping them would decide visibility from the previous showing.
        fController.updateItem(getregressbv(), GUIController.FUTURE);
        // A regress line is hidden when its value is null or 0, so only sources that actually pay
        // something show up.
        getregressbv().setVisible(
                (getregressbv().getValue() != null && getregressbv()
                        .getValue().intValue() != 0));
        // The label uses the same test so the row disappears as a whole; GridBagLayout leaves
        // invisible components out, so a hidden row takes no space in the grid.
        getReportsDamageBvLabel().setVisible(
                (getregressbv().getValue() != null && getregressbv()
                        .getValue().intValue() != 0));

        // Read as the future value of "damagehouse" on the object named "directdamagenors"; the
        // result of findObject is used with no null check, so that object must exist whenever the
        // panel is shown.
        getdirectdamage().setValue(
                fManager.findObject("directdamagenors").getFutureValue(
                        "damagehouse"));
        // The total field and the sum regress field below are loaded in FUTURE mode with no
        // visibility test, so they are always shown, even when their value is zero.
        fController.updateItem(getdamagehouse(), GUIController.FUTURE);

        // The sum regress field sits in column 2 of the row for other sources, so it stays visible
        // even when that row's own field and label are hidden.
        fController.updateItem(getregress(), GUIController.FUTURE);

        // Same load-then-test pattern as for bv, repeated for iv, uvg, uvz, mv, kv and other.
        // Example: a loaded value of 0 hides both field and label, 1500 shows both, and null hides
        // them without calling intValue.
        fController.updateItem(getregressiv(), GUIController.FUTURE);
        getregressiv().setVisible(
                (getregressiv().getValue() != null && getregressiv()
                        .getValue().intValue() != 0));
        getReportsDamageIvLabel().setVisible(
                (getregressiv().getValue() != null && getregressiv()
                        .getValue().intValue() != 0));

        // uvg sits in row 1 of the breakdown grid, directly below iv in row 0.
        fController.updateItem(getregressuvg(), GUIController.FUTURE);
        getregressuvg().setVisible(
                (getregressuvg().getValue() != null && getregressuvg()
                        .getValue().intValue() != 0));
        getReportsDamageUvgLabel().setVisible(
                (getregressuvg().getValue() != null && getregressuvg()
                        .getValue().intValue() != 0));

        // The uvz field is paired with the label from getReportsDamageUvgzLabel; both sit in row 3
        // of the breakdown grid.
        fController.updateItem(getregressuvz(), GUIController.FUTURE);
        getregressuvz().setVisible(
                (getregressuvz().getValue() != null && getregressuvz()
                        .getValue().intValue() != 0));
        getReportsDamageUvgzLabel().setVisible(
                (getregressuvz().getValue() != null && getregressuvz()
                        .getValue().intValue() != 0));


        // mv sits in row 5, below kv in row 4, although it is refreshed first here; the display
        // order comes from gridy, not from the order of these calls.
        fController.updateItem(getregressmv(), GUIController.FUTURE);
        getregressmv().setVisible(
                (getregressmv().getValue() != null && getregressmv()
                        .getValue().intValue() != 0));
        getReportsDamageMvLabel().setVisible(
                (getregressmv().getValue() != null && getregressmv()
                        .getValue().intValue() != 0));


        // kv follows the same rule; hiding it leaves row 4 empty and the rows above and below
        // close up.
        fController.updateItem(getregresskv(), GUIController.FUTURE);
        getregresskv().setVisible(
                (getregresskv().getValue() != null && getregresskv()
                        .getValue().intValue() != 0));
        getReportsDamageKvLabel().setVisible(
                (getregresskv().getValue() != null && getregresskv()
                        .getValue().intValue() != 0));


        // other is row 6; hiding it leaves the sum regress field alone in column 2 of that row.
        fController.updateItem(getregressother(), GUIController.FUTURE);
        getregressother().setVisible(
                (getregressother().getValue() != null && getregressother()
                        .getValue().intValue() != 0));
        getReportsDamageOtherLabel().setVisible(
                (getregressother().getValue() != null && getregressother()
                        .getValue().intValue() != 0));

        // Read as attribute "quota" for "damagehouse" from the object whose name
        // Queries.getQuotaName derives from "damagehouse"; that object is looked up again by the
        // same name for each value below.
        getliabilityquota().setValue(
                fManager.findObject(Queries.getQuotaName("damagehouse")).getAttribute(
                        "quota", "damagehouse"));
        // The partition rule text comes from the inherited getTeilungsregelString and replaces
        // whatever the field held before.
        getPartitionRule().setText(getTeilungsregelString());


        // The three reduced values come from attributes futurevaluedamage, futurevaluedirect and
        // futurevalueregress of the quota object and are written twice: to this panel's reduced
        // fields here and to the matching schadenPanel fields below.
        getreducedtotaldamage().setValue(
                fManager.findObject(Queries.getQuotaName("damagehouse")).getAttribute("futurevaluedamage",
                        "damagehouse"));

        getreduceddirectdamage().setValue(
                fManager.findObject(Queries.getQuotaName("damagehouse")).getAttribute("futurevaluedirect",
                        "damagehouse"));

        getreducedregressvalue().setValue(
                fManager.findObject(Queries.getQuotaName("damagehouse")).getAttribute("futurevalueregress",
                        "damagehouse"));
        // schadenPanel gets the same three attribute values; the public getReduced*Field methods
        // hand out these schadenPanel fields, not this panel's own ones.
        schadenPanel.getReducedTotalDamage().setValue(
                fManager.findObject(Queries.getQuotaName("damagehouse")).getAttribute("futurevaluedamage",
                        "damagehouse"));

        schadenPanel.getReducedDirectDamage().setValue(
                fManager.findObject(Queries.getQuotaName("damagehouse")).getAttribute("futurevaluedirect",
                        "damagehouse"));

        schadenPanel.getReducedRegressValueField().setValue(
                fManager.findObject(Queries.getQuotaName("damagehouse")).getAttribute("futurevalueregress",
                        "damagehouse"));

    }

    /**
     * Builds the read-only, right-aligned total field in the result color; JPanel1 places it east
     * of the total label.
     */
    protected IntegerField getdamagehouse() {
        if (ivjdamageincome == null) {
            ivjdamageincome = new IntegerField();
            ivjdamageincome.setName("damagehouse");
            ivjdamageincome.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjdamageincome.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjdamageincome.setEditable(false);
            ivjdamageincome.setHorizontalAlignment(IntegerField.RIGHT);
        }
        return ivjdamageincome;
    }

    /**
     * Same style as the total field, but aboutToBeShown sets its value directly instead of passing
     * it to the controller.
     */
    protected IntegerField getdirectdamage() {
        if (ivjdirectdamage == null) {
            ivjdirectdamage = new IntegerField();
            ivjdirectdamage.setName("directdamage");
            ivjdirectdamage.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjdirectdamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjdirectdamage.setEditable(false);
            ivjdirectdamage.setHorizontalAlignment(IntegerField.RIGHT);
        }
        return ivjdirectdamage;
    }

    /**
     * Return the titled wrapper panel holding the FutureDamagePanel and the SchadenPanel.
     *
     * @return JPanel
     */

    private JPanel getFutureDamagePanel() {
        // The null test is on the inner grid panel but the wrapper is returned. Both are created
        // in the same pass, so a second call, such as the context-help call in initialize, returns
        // the same wrapper without rebuilding.
        if (ivjFutureDamagePanel == null) {
            futureDamageWrapperPanel = new JPanel(new BorderLayout());

            TitledBorder ivjLocalBorder;
            // The title goes on the wrapper, not on the inner grid, so one frame surrounds both
            // the grid and schadenPanel.
            ivjLocalBorder =
                    BorderFactory.createTitledBorder(ReportMessages
                            .getString("future.damagetitle"));
            ivjFutureDamagePanel = new javax.swing.JPanel();
            ivjFutureDamagePanel.setName("FutureDamagePanel");
            futureDamageWrapperPanel.setBorder(ivjLocalBorder);
            // The inner grid is one column: row 0 total (JPanel1), row 1 insurances label, row 2
            // regress breakdown (JPanel4), row 3 direct damage (JPanel11), row 4 positive label.
            // gridy fixes the rows, so the order of the add calls does not matter.
            ivjFutureDamagePanel.setLayout(new java.awt.GridBagLayout());

            java.awt.GridBagConstraints constraintsJPanel1 =
                    new java.awt.GridBagConstraints();
            constraintsJPanel1.gridx = 0;
            constraintsJPanel1.gridy = 0;
            constraintsJPanel1.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsJPanel1.weightx = 1.0;
            // weighty 1.0 on the panel rows shares extra height among them; the label in row 1 has
            // no weight and keeps its preferred height.
            constraintsJPanel1.weighty = 1.0;
            constraintsJPanel1.insets = new java.awt.Insets(4, 4, 4, 4);
            ivjFutureDamagePanel.add(getJPanel1(), constraintsJPanel1);

            java.awt.GridBagConstraints constraintsReportsDamageFutureInsurancesLabel =
                    new java.awt.GridBagConstraints();
            constraintsReportsDamageFutureInsurancesLabel.gridx = 0;
            constraintsReportsDamageFutureInsurancesLabel.gridy = 1;
            constraintsReportsDamageFutureInsurancesLabel.anchor =
                    java.awt.GridBagConstraints.WEST;
            // The label is anchored west with no fill, so it stays at its text width on the left
            // side of the row.
            constraintsReportsDamageFutureInsurancesLabel.insets =
                    new java.awt.Insets(0, 4, 0, 4);
            ivjFutureDamagePanel.add(getReportsDamageFutureInsurancesLabel(),
                    constraintsReportsDamageFutureInsurancesLabel);

            java.awt.GridBagConstraints constraintsJPanel11 =
                    new java.awt.GridBagConstraints();
            constraintsJPanel11.gridx = 0;
            // Row 3 although it is added before JPanel4 in row 2; the direct damage row still
            // appears below the breakdown.
            constraintsJPanel11.gridy = 3;
            constraintsJPanel11.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsJPanel11.weightx = 1.0;
            constraintsJPanel11.weighty = 1.0;
            constraintsJPanel11.insets = new java.awt.Insets(0, 4, 4, 4);
            ivjFutureDamagePanel.add(getJPanel11(), constraintsJPanel11);


            java.awt.GridBagConstraints constraintsJPanel4 =
                    new java.awt.GridBagConstraints();
            constraintsJPanel4.gridx = 0;
            constraintsJPanel4.gridy = 2;
            constraintsJPanel4.fill = java.awt.GridBagConstraints.HORIZONTAL;
            constraintsJPanel4.weightx = 1.0;
            constraintsJPanel4.weighty = 1.0;
            // The small bottom inset keeps the breakdown close to the direct damage row underneath
            // it.
            constraintsJPanel4.insets = new java.awt.Insets(4, 4, 2, 4);
            ivjFutureDamagePanel.add(getJPanel4(), constraintsJPanel4);

            // Reuses the JPanel4 constraints object; GridBagLayout copies constraints when a
            // component is added, so changing them now does not move JPanel4. The label inherits
            // fill HORIZONTAL and weights 1.0 but spans two columns and has a larger bottom inset.
            constraintsJPanel4.gridx = 0;
            constraintsJPanel4.gridy = 4;
            constraintsJPanel4.gridwidth = 2;
            constraintsJPanel4.insets = new java.awt.Insets(0, 4, 7, 4);
            ivjFutureDamagePanel.add(getPositiveDsLabel(), constraintsJPanel4);

            // Grid on the west and schadenPanel on the east; the center is empty, so each side
            // keeps its preferred width and any extra width stays between them.
            futureDamageWrapperPanel.add(ivjFutureDamagePanel,
                    BorderLayout.WEST);

            // The only place schadenPanel is created, so everything that uses it depends on this
            // getter having run.
            schadenPanel = new SchadenPanel();
            futureDamageWrapperPanel.add(schadenPanel, BorderLayout.EAST);

        }
        return futureDamageWrapperPanel;
    }

    /**
     * Positiver Schaden Label.
     * 
     * @return JLabel
     */
    protected JLabel getPositiveDsLabel() {
        if (positiveDsLabel == null) {
            // A single space rather than empty text, for the height reason given at the field.
            positiveDsLabel = new JLabel(" ");
        }

        return positiveDsLabel;
    }

    /**
     * Return the JPanel1 property value.
     *
     * @return JPanel
     */

    private JPanel getJPanel1() {
        if (ivjJPanel1 == null) {
            ivjJPanel1 = new javax.swing.JPanel();
            ivjJPanel1.setName("JPanel1");
            // Total label on the west, total field on the east, so the field sits at the right
            // edge of the row.
            ivjJPanel1.setLayout(new java.awt.BorderLayout(0, 0));
            ivjJPanel1.add(getReportsDamageFutureTotalLabel(),
                    java.awt.BorderLayout.WEST);
            ivjJPanel1.add(getdamagehouse(), java.awt.BorderLayout.EAST);

            // Breite Panel 1
            Dimension dim = ivjJPanel1.getPreferredSize();
            // The width is fixed at 350 while the height is the one measured after both children
            // were added, so this must stay after the add calls; the row width no longer depends
            // on the label text.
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
            ivjJPanel11 = new javax.swing.JPanel();
            ivjJPanel11.setName("JPanel11");
            // Direct damage label on the west and field on the east; the grid cell uses fill
            // HORIZONTAL, so the field is pushed to the right edge.
            ivjJPanel11.setLayout(new java.awt.BorderLayout());
            ivjJPanel11.add(getReportsDamageDirectLabel(),
                    java.awt.BorderLayout.WEST);
            ivjJPanel11.add(getdirectdamage(), java.awt.BorderLayout.EAST);
        }
        return ivjJPanel11;
    }


    /**
     * Return the JPanel2 property value.
     *
     * @return JPanel
     */

    private JPanel getJPanel2() {
        if (ivjJPanel2 == null) {
            ivjJPanel2 = new javax.swing.JPanel();
            ivjJPanel2.setName("JPanel2");
            // Breakdown grid: column 0 holds labels, column 1 the regress fields, one row per
            // source from 0 (iv) to 6 (other); column 2 holds only the sum regress field, on row
            // 6.
            ivjJPanel2.setLayout(new java.awt.GridBagLayout());

            java.awt.GridBagConstraints constraintsReportsDamageIvLabel =
                    new java.awt.GridBagConstraints();
            constraintsReportsDamageIvLabel.gridx = 0;
            constraintsReportsDamageIvLabel.gridy = 0;
            constraintsReportsDamageIvLabel.anchor =
                    java.awt.GridBagConstraints.WEST;
            // The 30-pixel right inset keeps a gap between the label column and the field column;
            // every row uses the same inset so the columns line up.
            constraintsReportsDamageIvLabel.insets =
                    new java.awt.Insets(0, 0, 2, 30);

            ivjJPanel2.add(getReportsDamageIvLabel(),
                    constraintsReportsDamageIvLabel);

            java.awt.GridBagConstraints constraintsReportsDamageUvgLabel =
                    new java.awt.GridBagConstraints();
            constraintsReportsDamageUvgLabel.gridx = 0;
            constraintsReportsDamageUvgLabel.gridy = 1;
            constraintsReportsDamageUvgLabel.anchor =
                    java.awt.GridBagConstraints.WEST;
            constraintsReportsDamageUvgLabel.insets =
                    new java.awt.Insets(0, 0, 2, 30);

            ivjJPanel2.add(getReportsDamageUvgLabel(),
                    constraintsReportsDamageUvgLabel);

            java.awt.GridBagConstraints constraintsReportsDamageBvLabel =
                    new java.awt.GridBagConstraints();
            constraintsReportsDamageBvLabel.gridx = 0;
            // bv is row 2, between uvg and uvz, which matches neither the refresh order in
            // aboutToBeShown nor the order of the context-help calls.
            constraintsReportsDamageBvLabel.gridy = 2;
            constraintsReportsDamageBvLabel.anchor =
                    java.awt.GridBagConstraints.WEST;
            constraintsReportsDamageBvLabel.insets =
                    new java.awt.Insets(0, 0, 2, 30);

            ivjJPanel2.add(getReportsDamageBvLabel(),
                    constraintsReportsDamageBvLabel);

            java.awt.GridBagConstraints constraintsReportsDamageUvgzLabel =
                    new java.awt.GridBagConstraints();
            constraintsReportsDamageUvgzLabel.gridx = 0;
            constraintsReportsDamageUvgzLabel.gridy = 3;
            constraintsReportsDamageUvgzLabel.anchor =
                    java.awt.GridBagConstraints.WEST;
            constraintsReportsDamageUvgzLabel.insets =
                    new java.awt.Insets(0, 0, 2, 30);

            ivjJPanel2.add(getReportsDamageUvgzLabel(),
                    constraintsReportsDamageUvgzLabel);

            java.awt.GridBagConstraints constraintsReportsDamageKvLabel =
                    new java.awt.GridBagConstraints();
            constraintsReportsDamageKvLabel.gridx = 0;
            constraintsReportsDamageKvLabel.gridy = 4;
            constraintsReportsDamageKvLabel.anchor =
                    java.awt.GridBagConstraints.WEST;
            constraintsReportsDamageKvLabel.insets =
                    new java.awt.Insets(0, 0, 2, 30);

            ivjJPanel2.add(getReportsDamageKvLabel(),
                    constraintsReportsDamageKvLabel);

            java.awt.GridBagConstraints constraintsReportsDamageMvLabel =
                    new java.awt.GridBagConstraints();
            constraintsReportsDamageMvLabel.gridx = 0;
            constraintsReportsDamageMvLabel.gridy = 5;
            constraintsReportsDamageMvLabel.anchor =
                    java.awt.GridBagConstraints.WEST;
            constraintsReportsDamageMvLabel.insets =
                    new java.awt.Insets(0, 0, 2, 30);

            ivjJPanel2.add(getReportsDamageMvLabel(),
                    constraintsReportsDamageMvLabel);

            java.awt.GridBagConstraints constraintsReportsDamageOtherLabel =
                    new java.awt.GridBagConstraints();
            constraintsReportsDamageOtherLabel.gridx = 0;
            constraintsReportsDamageOtherLabel.gridy = 6;
            constraintsReportsDamageOtherLabel.anchor =
                    java.awt.GridBagConstraints.WEST;
            constraintsReportsDamageOtherLabel.insets =
                    new java.awt.Insets(0, 0, 2, 30);

            ivjJPanel2.add(getReportsDamageOtherLabel(),
                    constraintsReportsDamageOtherLabel);


            java.awt.GridBagConstraints constraintsregressiv =
                    new java.awt.GridBagConstraints();
            constraintsregressiv.gridx = 1;
            constraintsregressiv.gridy = 0;
            constraintsregressiv.anchor = java.awt.GridBagConstraints.WEST;
            // weightx 1.0 on the fields lets columns 1 and 2 share extra width, while the label
            // column, without weight, stays at its preferred width.
            constraintsregressiv.weightx = 1.0;
            constraintsregressiv.insets = new java.awt.Insets(0, 0, 2, 30);

            ivjJPanel2.add(getregressiv(), constraintsregressiv);

            java.awt.GridBagConstraints constraintsregressuvg =
                    new java.awt.GridBagConstraints();
            constraintsregressuvg.gridx = 1;
            constraintsregressuvg.gridy = 1;
            constraintsregressuvg.anchor = java.awt.GridBagConstraints.WEST;
            constraintsregressuvg.weightx = 1.0;
            constraintsregressuvg.insets = new java.awt.Insets(0, 0, 2, 30);

            ivjJPanel2.add(getregressuvg(), constraintsregressuvg);

            java.awt.GridBagConstraints constraintsregressbv =
                    new java.awt.GridBagConstraints();
            constraintsregressbv.gridx = 1;
            constraintsregressbv.gridy = 2;
            constraintsregressbv.anchor = java.awt.GridBagConstraints.WEST;
            constraintsregressbv.weightx = 1.0;
            constraintsregressbv.insets = new java.awt.Insets(0, 0, 2, 30);

            ivjJPanel2.add(getregressbv(), constraintsregressbv);

            java.awt.GridBagConstraints constraintsregressuvz =
                    new java.awt.GridBagConstraints();
            constraintsregressuvz.gridx = 1;
            constraintsregressuvz.gridy = 3;
            constraintsregressuvz.anchor = java.awt.GridBagConstraints.WEST;
            constraintsregressuvz.weightx = 1.0;
            constraintsregressuvz.insets = new java.awt.Insets(0, 0, 2, 30);

            ivjJPanel2.add(getregressuvz(), constraintsregressuvz);

            java.awt.GridBagConstraints constraintsregresskv =
                    new java.awt.GridBagConstraints();
            constraintsregresskv.gridx = 1;
            constraintsregresskv.gridy = 4;
            constraintsregresskv.anchor = java.awt.GridBagConstraints.WEST;
            constraintsregresskv.weightx = 1.0;
            constraintsregresskv.insets = new java.awt.Insets(0, 0, 2, 30);

            ivjJPanel2.add(getregresskv(), constraintsregresskv);

            java.awt.GridBagConstraints constraintsregressmv =
                    new java.awt.GridBagConstraints();
            constraintsregressmv.gridx = 1;
            constraintsregressmv.gridy = 5;
            constraintsregressmv.anchor = java.awt.GridBagConstraints.WEST;
            constraintsregressmv.weightx = 1.0;
            constraintsregressmv.insets = new java.awt.Insets(0, 0, 2, 30);

            ivjJPanel2.add(getregressmv(), constraintsregressmv);

            java.awt.GridBagConstraints constraintsregressother =
                    new java.awt.GridBagConstraints();
            constraintsregressother.gridx = 1;
            constraintsregressother.gridy = 6;
            constraintsregressother.anchor = java.awt.GridBagConstraints.WEST;
            constraintsregressother.weightx = 1.0;
            constraintsregressother.insets = new java.awt.Insets(0, 0, 2, 30);

            ivjJPanel2.add(getregressother(), constraintsregressother);

            java.awt.GridBagConstraints constraintsregress =
                    new java.awt.GridBagConstraints();
            // Column 2 on the same row as the other-sources field, so the sum appears to the right
            // of the last breakdown line.
            constraintsregress.gridx = 2;
            constraintsregress.gridy = 6;
            constraintsregress.anchor = java.awt.GridBagConstraints.WEST;
            // No insets, unlike the fields in column 1, so nothing pads it on the right.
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
            ivjJPanel4 = new javax.swing.JPanel();
            ivjJPanel4.setName("JPanel4");
            // Placing the grid at the east edge right-aligns the breakdown inside the full-width
            // row 2 of the outer grid.
            ivjJPanel4.setLayout(new java.awt.BorderLayout());
            ivjJPanel4.add(getJPanel2(), java.awt.BorderLayout.EAST);
        }
        return ivjJPanel4;
    }

    /**
     * Read-only float result field sized with FLOAT_FIELD_DIM; unlike the integer fields it sets
     * no horizontal alignment.
     */
    private FloatField getliabilityquota() {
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
     * Text comes from ReportMessages key "haftqproz"; its only other use here is the context-help
     * registration in initialize.
     */
    private javax.swing.JLabel getLiabilityQuotaLabel() {
        if (ivjLiabilityQuotaLabel == null) {
            ivjLiabilityQuotaLabel = new javax.swing.JLabel();
            ivjLiabilityQuotaLabel.setName("liabilityquota_label");
            ivjLiabilityQuotaLabel.setText(ReportMessages.getString("haftqproz"));
        }
        return ivjLiabilityQuotaLabel;
    }

    /**
     * Read-only text field that starts empty and gets the partition rule text each time
     * aboutToBeShown runs.
     */
    private javax.swing.JTextField getPartitionRule() {
        if (ivjPartitionRule == null) {
            ivjPartitionRule = new javax.swing.JTextField();
            ivjPartitionRule.setName("partition_rule");
            ivjPartitionRule.setText("");
            ivjPartitionRule.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjPartitionRule.setPreferredSize(GuiKonstanten.TEXT_FIELD_DIM);
            ivjPartitionRule.setEditable(false);
        }
        return ivjPartitionRule;
    }

    /**
     * Like the other two reduced fields, it also sets a disabled text color; that color applies
     * only when the field is disabled, and setEditable(false) does not disable it.
     */
    protected IntegerField getreduceddirectdamage() {
        if (ivjreduceddirectdamage == null) {
            ivjreduceddirectdamage = new ifactory.leonardo.gui.IntegerField();
            ivjreduceddirectdamage.setName("reduceddirectdamage");
            ivjreduceddirectdamage.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjreduceddirectdamage
                    .setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
            ivjreduceddirectdamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjreduceddirectdamage.setEditable(false);
            ivjreduceddirectdamage.setHorizontalAlignment(IntegerField.RIGHT);

        }
        return ivjreduceddirectdamage;
    }

    private javax.swing.JLabel getReducedDirectDamageLabel() {
        if (ivjReducedDirectDamageLabel == null) {
            ivjReducedDirectDamageLabel = new javax.swing.JLabel();
            ivjReducedDirectDamageLabel.setName("reduceddirectdamage_label");
            ivjReducedDirectDamageLabel.setText(ReportMessages.getString("direktschad"));
        }
        return ivjReducedDirectDamageLabel;
    }

    /**
     * Reduced regress value field, filled from the quota object's futurevalueregress attribute in
     * aboutToBeShown.
     */
    protected IntegerField getreducedregressvalue() {
        if (ivjreducedregressvalue == null) {
            ivjreducedregressvalue = new ifactory.leonardo.gui.IntegerField();
            ivjreducedregressvalue.setName("reducedregressvalue");
            ivjreducedregressvalue.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjreducedregressvalue
                    .setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
            ivjreducedregressvalue.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjreducedregressvalue.setEditable(false);
            ivjreducedregressvalue.setHorizontalAlignment(IntegerField.RIGHT);
        }
        return ivjreducedregressvalue;
    }

    /**
     * Reduced total damage field, filled from the quota object's futurevaluedamage attribute in
     * aboutToBeShown.
     */
    protected IntegerField getreducedtotaldamage() {
        if (ivjreducedtotaldamage == null) {
            ivjreducedtotaldamage = new ifactory.leonardo.gui.IntegerField();
            ivjreducedtotaldamage.setName("reducedtotaldamage");
            ivjreducedtotaldamage.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjreducedtotaldamage
                    .setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
            ivjreducedtotaldamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjreducedtotaldamage.setEditable(false);
            ivjreducedtotaldamage.setHorizontalAlignment(IntegerField.RIGHT);

        }
        return ivjreducedtotaldamage;
    }

    /**
     * Reduzierter Schaden Ergebnis-Feld.
     * 
     * @return IntegerField
     */
    public IntegerField getReducedTotalDamageField() {
        // Delegates to schadenPanel, so callers get the embedded panel's field, the one
        // aboutToBeShown fills in its second write; this requires the constructor to have run.
        return schadenPanel.getReducedTotalDamage();
    }

    /**
     * Reduzierter direkter Schaden Ergebnis-Feld.
     * 
     * @return IntegerField
     */
    public IntegerField getReducedDirectDamageField() {
        // Same delegation, giving the schadenPanel field that holds futurevaluedirect.
        return schadenPanel.getReducedDirectDamage();
    }

    /**
     * Reduzierter Regresswert Ergebnis-Feld.
     * 
     * @return IntegerField
     */
    public IntegerField getReducedRegressValueField() {
        // Same delegation, giving the schadenPanel field that holds futurevalueregress.
        return schadenPanel.getReducedRegressValueField();
    }    
    
    
    private javax.swing.JLabel getReducedTotalDamageLabel() {
        if (ivjReducedTotalDamageLabel == null) {
            ivjReducedTotalDamageLabel = new javax.swing.JLabel();
            ivjReducedTotalDamageLabel.setName("reducedtotaldamage_label");
            // Text from key "gesamtschad100kap", a different key from the one used for the total
            // label in JPanel1.
            ivjReducedTotalDamageLabel.setText(ReportMessages.getString("gesamtschad100kap"));
        }
        return ivjReducedTotalDamageLabel;
    }

    private javax.swing.JLabel getReducedTotalDamageLabel1() {
        if (ivjReducedTotalDamageLabel1 == null) {
            ivjReducedTotalDamageLabel1 = new javax.swing.JLabel();
            ivjReducedTotalDamageLabel1.setName("reducedtotaldamage_label1");
            // Uses key "hpschaden", the same key as the total label built by
            // getReportsDamageFutureTotalLabel.
            ivjReducedTotalDamageLabel1
                    .setText(ReportMessages.getString("hpschaden"));
        }
        return ivjReducedTotalDamageLabel1;
    }

    /**
     * Sum regress field; built like the per-source fields and placed in column 2, row 6 of the
     * breakdown grid.
     */
    protected IntegerField getregress() {
        if (ivjregress == null) {
            ivjregress = new ifactory.leonardo.gui.IntegerField();
            ivjregress.setName("regress");
            ivjregress.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjregress.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjregress.setEditable(false);
            ivjregress.setHorizontalAlignment(IntegerField.RIGHT);
        }
        return ivjregress;
    }

    /**
     * Each per-source regress getter has the same shape: created on first call, read-only,
     * right-aligned, result-colored and FIELD_DIM sized; only the component name differs between
     * them.
     */
    protected IntegerField getregressbv() {
        if (ivjregressbv == null) {
            ivjregressbv = new ifactory.leonardo.gui.IntegerField();
            ivjregressbv.setName("regressbv");
            ivjregressbv.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjregressbv.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjregressbv.setEditable(false);
            ivjregressbv.setHorizontalAlignment(IntegerField.RIGHT);
        }
        return ivjregressbv;
    }

    protected IntegerField getregressiv() {
        if (ivjregressiv == null) {
            ivjregressiv = new ifactory.leonardo.gui.IntegerField();
            ivjregressiv.setName("regressiv");
            ivjregressiv.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjregressiv.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjregressiv.setEditable(false);
            ivjregressiv.setHorizontalAlignment(IntegerField.RIGHT);
        }
        return ivjregressiv;
    }

    protected IntegerField getregresskv() {
        if (ivjregresskv == null) {
            ivjregresskv = new ifactory.leonardo.gui.IntegerField();
            ivjregresskv.setName("regresskv");
            ivjregresskv.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjregresskv.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjregresskv.setEditable(false);
            ivjregresskv.setHorizontalAlignment(IntegerField.RIGHT);
        }
        return ivjregresskv;
    }

    protected IntegerField getregressmv() {
        if (ivjregressmv == null) {
            ivjregressmv = new ifactory.leonardo.gui.IntegerField();
            ivjregressmv.setName("regressmv");
            ivjregressmv.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjregressmv.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjregressmv.setEditable(false);
            ivjregressmv.setHorizontalAlignment(IntegerField.RIGHT);
        }
        return ivjregressmv;
    }

    protected IntegerField getregressother() {
        if (ivjregressother == null) {
            ivjregressother = new ifactory.leonardo.gui.IntegerField();
            ivjregressother.setName("regressother");
            ivjregressother.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjregressother.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjregressother.setEditable(false);
            ivjregressother.setHorizontalAlignment(IntegerField.RIGHT);
        }
        return ivjregressother;
    }

    protected IntegerField getregressuvg() {
        if (ivjregressuvg == null) {
            ivjregressuvg = new ifactory.leonardo.gui.IntegerField();
            ivjregressuvg.setName("regressuvg");
            ivjregressuvg.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjregressuvg.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjregressuvg.setEditable(false);
            ivjregressuvg.setHorizontalAlignment(IntegerField.RIGHT);
        }
        return ivjregressuvg;
    }

    protected IntegerField getregressuvz() {
        if (ivjregressuvz == null) {
            ivjregressuvz = new ifactory.leonardo.gui.IntegerField();
            ivjregressuvz.setName("regressuvz");
            ivjregressuvz.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjregressuvz.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjregressuvz.setEditable(false);
            ivjregressuvz.setHorizontalAlignment(IntegerField.RIGHT);
        }
        return ivjregressuvz;
    }

    private javax.swing.JLabel getRegressValueLabel() {
        if (ivjRegressValueLabel == null) {
            ivjRegressValueLabel = new javax.swing.JLabel();
            ivjRegressValueLabel.setName("regressvalue_label");
            // Text from key "regresswert".
            ivjRegressValueLabel.setText(ReportMessages.getString("regresswert"));
        }
        return ivjRegressValueLabel;
    }

    private javax.swing.JLabel getRegressValueLabel1() {
        if (ivjRegressValueLabel1 == null) {
            ivjRegressValueLabel1 = new javax.swing.JLabel();
            ivjRegressValueLabel1.setName("regressvalue_label1");
            // Uses key "ungedecktds", the same text key as the direct damage label.
            ivjRegressValueLabel1.setText(ReportMessages.getString("ungedecktds"));
        }
        return ivjRegressValueLabel1;
    }

    private JLabel getReportsDamageBvLabel() {
        if (ivjReportsDamageBvLabel == null) {
            ivjReportsDamageBvLabel = new JLabel();
            ivjReportsDamageBvLabel.setName("reports_damage_bv_label");
            // Each source label takes its text from ReportMessages by a short key and is shown or
            // hidden together with its field in aboutToBeShown.
            ivjReportsDamageBvLabel.setText(ReportMessages.getString("bv"));
        }
        return ivjReportsDamageBvLabel;
    }

    private JLabel getReportsDamageDirectLabel() {
        if (ivjReportsDamageDirectLabel == null) {
            ivjReportsDamageDirectLabel = new JLabel();
            ivjReportsDamageDirectLabel.setName("reports_damage_direct_label");
            // Shares the "ungedecktds" key with getRegressValueLabel1.
            ivjReportsDamageDirectLabel.setText(ReportMessages.getString("ungedecktds"));
        }
        return ivjReportsDamageDirectLabel;
    }

    private JLabel getReportsDamageFutureInsurancesLabel() {
        if (ivjReportsDamageFutureInsurancesLabel == null) {
            ivjReportsDamageFutureInsurancesLabel = new JLabel();
            ivjReportsDamageFutureInsurancesLabel
                    .setName("reports_damage_future_insurances_label");
            ivjReportsDamageFutureInsurancesLabel
                    .setText(ReportMessages.getString("anrechvleist"));
        }
        return ivjReportsDamageFutureInsurancesLabel;
    }

    private JLabel getReportsDamageFutureTotalLabel() {
        if (ivjReportsDamageFutureTotalLabel == null) {
            ivjReportsDamageFutureTotalLabel = new JLabel();
            ivjReportsDamageFutureTotalLabel
                    .setName("reports_damage_future_total_label");
            ivjReportsDamageFutureTotalLabel.setText(ReportMessages
                    .getString("hpschaden"));
        }
        return ivjReportsDamageFutureTotalLabel;
    }

    private JLabel getReportsDamageIvLabel() {
        if (ivjReportsDamageIvLabel == null) {
            ivjReportsDamageIvLabel = new JLabel();
            ivjReportsDamageIvLabel.setName("reports_damage_iv_label");
            ivjReportsDamageIvLabel.setText(ReportMessages.getString("iv"));
        }
        return ivjReportsDamageIvLabel;
    }

    private JLabel getReportsDamageKvLabel() {
        if (ivjReportsDamageKvLabel == null) {
            ivjReportsDamageKvLabel = new javax.swing.JLabel();
            ivjReportsDamageKvLabel.setName("reports_damage_kv_label");
            ivjReportsDamageKvLabel.setText(ReportMessages.getString("kv"));
        }
        return ivjReportsDamageKvLabel;
    }

    private JLabel getReportsDamageMvLabel() {
        if (ivjReportsDamageMvLabel == null) {
            ivjReportsDamageMvLabel = new javax.swing.JLabel();
            ivjReportsDamageMvLabel.setName("reports_damage_mv_label");
            ivjReportsDamageMvLabel.setText(ReportMessages.getString("mv"));
        }
        return ivjReportsDamageMvLabel;
    }

    private JLabel getReportsDamageOtherLabel() {
        if (ivjReportsDamageOtherLabel == null) {
            ivjReportsDamageOtherLabel = new javax.swing.JLabel();
            ivjReportsDamageOtherLabel.setName("reports_damage_other_label");
            ivjReportsDamageOtherLabel.setText(ReportMessages.getString("weitere"));
        }
        return ivjReportsDamageOtherLabel;
    }

    private JLabel getReportsDamageUvgLabel() {
        if (ivjReportsDamageUvgLabel == null) {
            ivjReportsDamageUvgLabel = new javax.swing.JLabel();
            ivjReportsDamageUvgLabel.setName("reports_damage_uvg_label");
            ivjReportsDamageUvgLabel.setText(ReportMessages.getString("uvg"));
        }
        return ivjReportsDamageUvgLabel;
    }

    private JLabel getReportsDamageUvgzLabel() {
        if (ivjReportsDamageUvgzLabel == null) {
            ivjReportsDamageUvgzLabel = new javax.swing.JLabel();
            ivjReportsDamageUvgzLabel.setName("reports_damage_uvgz_label");
            ivjReportsDamageUvgzLabel.setText(ReportMessages.getString("uvgz"));
        }
        return ivjReportsDamageUvgzLabel;
    }

    private javax.swing.JLabel getTeilungsregelLabel() {
        if (ivjTeilungsregelLabel == null) {
            ivjTeilungsregelLabel = new javax.swing.JLabel();
            ivjTeilungsregelLabel.setName("teilungsregel_label");
            ivjTeilungsregelLabel.setText(ReportMessages.getString("teilungsregel"));
        }
        return ivjTeilungsregelLabel;
    }

    /**
     * initialize the class.
     */

    private void initialize() {
        // This name is what getName returns for the panel and differs from the class name.
        setName("ReportsDamagFuturePanel");
        setLayout(new java.awt.GridBagLayout());
        java.awt.GridBagConstraints constraintsDamagePanel =
                new java.awt.GridBagConstraints();
        constraintsDamagePanel.gridx = 0;
        constraintsDamagePanel.gridy = 0;
        constraintsDamagePanel.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraintsDamagePanel.weightx = 1.0;
        // Only horizontal weight and fill: the outer grid widens the wrapper, while its height
        // stays at the preferred height.
        constraintsDamagePanel.insets = new java.awt.Insets(4, 4, 4, 4);
        // Building the wrapper here runs every getter it reaches, so the regress fields, the
        // labels and schadenPanel all exist when the constructor returns.
        add(getFutureDamagePanel(), constraintsDamagePanel);
        // The minimum size is fixed at the preferred size measured right after the tree is built,
        // so an enclosing layout cannot shrink the panel below that; values loaded later do not
        // change this minimum.
        Dimension dim = getPreferredSize();
        setMinimumSize(dim);
        // This second call to getFutureDamagePanel returns the wrapper built above. Because every
        // ID here is the same constant, any of these components opens the same help topic.
        CSH.setHelpIDString(getFutureDamagePanel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getReportsDamageFutureTotalLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getReportsDamageFutureInsurancesLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        // die Labels darunter
        CSH.setHelpIDString(getReportsDamageIvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getReportsDamageUvgLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getReportsDamageMvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getReportsDamageBvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getReportsDamageKvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getReportsDamageOtherLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        // die Felder
        CSH.setHelpIDString(getdamagehouse(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getregressiv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getregressuvg(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getregressmv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getregressbv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getregresskv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getregressother(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getregress(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);

        // Direkter Schaden
        CSH.setHelpIDString(getdirectdamage(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getReportsDamageDirectLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        // uvgz und Regresswert ungedeckter Schaden
        CSH.setHelpIDString(getregressuvz(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getReportsDamageUvgzLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);

        // These calls are the first getter calls for these labels and for the reduced, quota and
        // partition-rule components below, so those components are created at this point.
        CSH.setHelpIDString(getReducedTotalDamageLabel1(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getRegressValueLabel1(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getLiabilityQuotaLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getReducedTotalDamageLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getReducedDirectDamageLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getRegressValueLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        // die Felder
        CSH.setHelpIDString(getreducedtotaldamage(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getreduceddirectdamage(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getreducedregressvalue(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        // The quota field and the partition-rule components get the same help ID as the rest.
        CSH.setHelpIDString(getliabilityquota(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getTeilungsregelLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
        CSH.setHelpIDString(getPartitionRule(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT);
    }

    /**
     * Does nothing, so model change notices do not refresh this panel; its values change only when
     * aboutToBeShown runs again.
     */
    public void objectChanged(ifactory.leonardo.model.NamedObject object) {
        // uninteressant
    }

    /**
     * Updates from the preferences and sets the congruence for "damagehouse".
     *
     */
    public void updateFromPrefs() {
        // The super call comes first, so the inherited preference handling is done before the
        // congruence for "damagehouse" is set on the controller.
        super.updateFromPrefs();
        this.fController.setCongruence("damagehouse");
    }
}
