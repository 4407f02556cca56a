/*
 * Shows a read-only summary of future damage-income results: a Swing form of result fields inside
 * a titled wrapper, with a SchadenPanel on its right for the reduced amounts. The constructor runs
 * initialize, which builds the whole component tree through lazy getters and gives every field and
 * label one shared context-help ID. Each time the panel is about to be shown, aboutToBeShown pulls
 * current values through the inherited controller and object manager into those fields, and hides
 * each regress row whose value is null or zero. The SchadenPanel exists only after
 * getFutureDamagePanel has run, so the three getReduced accessors depend on construction having
 * finished.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.GUIController;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.Queries;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Inherits fController and fManager from ObjectSpacePanel; every value shown here comes through
 * them, and this class only lays out the fields and copies values into them.
 */
public final class EntireFutureIncomeTotalPanel extends ObjectSpacePanel {
    /**
     * One help ID shared by every component registered in initialize, so context help from any of
     * them opens the same topic.
     */
    private static final String INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT = "Inv_Ergebnisse_Zukuenftig_Uebersicht";

    private JLabel ivjReportsDamageBvLabel;
    private JLabel ivjReportsDamageFutureInsurancesLabel;
    private JLabel ivjReportsDamageFutureTotalLabel;
    private JLabel ivjReportsDamageIvLabel;
    private JLabel ivjReportsDamageMvLabel;
    private JLabel ivjReportsDamageOtherLabel;
    private JLabel ivjReportsDamageUvgLabel;
    private IntegerField ivjdirectdamage;
    private JLabel ivjReportsDamageDirectLabel;
    /**
     * Inner grid panel; its null check is the guard that makes getFutureDamagePanel build the
     * wrapper and schadenPanel only once.
     */
    private JPanel ivjFutureDamagePanel;
    private JLabel ivjLiabilityQuotaLabel;
    private JLabel ivjRegressValueLabel;
    private JLabel ivjReducedDirectDamageLabel;
    private JLabel ivjReducedTotalDamageLabel;
    private FloatField ivjliabilityquota;
    private JLabel ivjReportsDamageUvgzLabel;
    private JTextField ivjPartitionRule;
    private JLabel ivjTeilungsregelLabel;
    private JLabel ivjReducedTotalDamageLabel1;
    private JLabel ivjRegressValueLabel1;
    private IntegerField ivjregress;
    private IntegerField ivjregressbv;
    private IntegerField ivjregressiv;
    private IntegerField ivjregressmv;
    private IntegerField ivjregressother;
    private IntegerField ivjregressuvz;
    private IntegerField ivjdamageincome;
    private IntegerField ivjregressuvg;
    private IntegerField ivjregresskv;
    private JLabel ivjReportsDamageKvLabel;
    private JPanel ivjJPanel1;
    private JPanel ivjJPanel2;
    private JPanel ivjJPanel4;
    private JPanel ivjJPanel11;
    /**
     * The panel getFutureDamagePanel actually returns and initialize adds: it carries the titled
     * border and holds the inner grid on its west side and schadenPanel on its east side.
     */
    private JPanel futureDamageWrapperPanel;
    /**
     * Created inside getFutureDamagePanel, so it stays null until that method has run;
     * aboutToBeShown and the getReduced accessors dereference it without a check.
     */
    private SchadenPanel schadenPanel;
    /**
     * Starts with a single-space text and is placed in the last grid row; this class sets no other
     * text on it.
     */
    private JLabel positiveDsLabel;

/**
 * EntireFutureIncomeTotalPanel constructor.
 */
public EntireFutureIncomeTotalPanel() {
    super();
    // Must run here because it creates schadenPanel through getFutureDamagePanel; without it,
    // aboutToBeShown and the getReduced accessors would meet a null schadenPanel.
    initialize();
}

/**
 * Refreshes the displayed values; regress fields with no value or zero are hidden together with their labels.
 */
@Override
public void aboutToBeShown() {
    // Each regress row follows the same order: updateItem loads the field's FUTURE value first,
    // and only then is visibility computed, because the check reads the value just loaded;
    // reversing the steps would judge the row by the previous showing's value.
    fController.updateItem(getregressbv(), GUIController.FUTURE);
    // A field is shown only when it holds a non-zero number: null hides it, 0 hides it, 1500 shows
    // it.
    getregressbv().setVisible(
        (getregressbv().getValue() != null)
            && (getregressbv().getValue().intValue() != 0));

    // The label repeats the field's test on the same value, so the caption and its number appear
    // and disappear together.
    getReportsDamageBvLabel().setVisible(
        (getregressbv().getValue() != null)
            && (getregressbv().getValue().intValue() != 0));

    // Unlike the other fields, this one is not filled by the controller; it takes the future value
    // of "damageincome" from the object named "directdamagenors", and the result of findObject is
    // used without a null check.
    getdirectdamage().setValue(
        fManager.findObject("directdamagenors").getFutureValue("damageincome"));

    // The total and the regress sum are refreshed but never hidden, so they stay visible even when
    // zero or empty.
    fController.updateItem(getdamageincome(), GUIController.FUTURE);

    fController.updateItem(getregress(), GUIController.FUTURE);

    // Same load-then-test pattern as the bv row, here for the iv field and label.
    fController.updateItem(getregressiv(), GUIController.FUTURE);

    getregressiv().setVisible(
        (getregressiv().getValue() != null)
            && (getregressiv().getValue().intValue() != 0));

    getReportsDamageIvLabel().setVisible(
        (getregressiv().getValue() != null)
            && (getregressiv().getValue().intValue() != 0));

    // Same pattern for the uvg row; a value of 0 after the update hides both field and label.
    fController.updateItem(getregressuvg(), GUIController.FUTURE);

    getregressuvg().setVisible(
        (getregressuvg().getValue() != null)
            && (getregressuvg().getValue().intValue() != 0));
    getReportsDamageUvgLabel().setVisible(
        (getregressuvg().getValue() != null)
            && (getregressuvg().getValue().intValue() != 0));

    // Same pattern for the uvgz row, whose label getter is getReportsDamageUvgzLabel.
    fController.updateItem(getregressuvz(), GUIController.FUTURE);

    getregressuvz().setVisible(
        (getregressuvz().getValue() != null)
            && (getregressuvz().getValue().intValue() != 0));
    getReportsDamageUvgzLabel().setVisible(
        (getregressuvz().getValue() != null)
            && (getregressuvz().getValue().intValue() != 0));

    // Same pattern for the mv row.
    fController.updateItem(getregressmv(), GUIController.FUTURE);

    getregressmv().setVisible(
        (getregressmv().getValue() != null)
            && (getregressmv().getValue().intValue() != 0));
    getReportsDamageMvLabel().setVisible(
        (getregressmv().getValue() != null)
            && (getregressmv().getValue().intValue() != 0));

    // Same pattern for the kv row.
    fController.updateItem(getregresskv(), GUIController.FUTURE);

    getregresskv().setVisible(
        (getregresskv().getValue() != null)
            && (getregresskv().getValue().intValue() != 0));
    getReportsDamageKvLabel().setVisible(
        (getregresskv().getValue() != null)
            && (getregresskv().getValue().intValue() != 0));

    // Same pattern for the other row; the regress field in the next grid column shares this row
    // but keeps its own visibility.
    fController.updateItem(getregressother(), GUIController.FUTURE);

    getregressother().setVisible(
        (getregressother().getValue() != null)
            && (getregressother().getValue().intValue() != 0));
    getReportsDamageOtherLabel().setVisible(
        (getregressother().getValue() != null)
            && (getregressother().getValue().intValue() != 0));

    // The quota object is found by the name Queries.getQuotaName("damageincome") and its "quota"
    // attribute for "damageincome" becomes the liability quota; the same lookup repeats for each
    // of the four quota-based values below.
    getliabilityquota().setValue(
        fManager.findObject(
            Queries.getQuotaName("damageincome")).getAttribute(
            "quota",
            "damageincome"));
    // The partition-rule text comes from the inherited getTeilungsregelString and replaces
    // whatever was shown before.
    getPartitionRule().setText(getTeilungsregelString());

    // The three reduced amounts are read from the same quota object under "futurevaluedamage",
    // "futurevaluedirect" and "futurevalueregress" and written into schadenPanel's fields, which
    // this class also exposes through getReducedTotalDamage, getReducedDirectDamage and
    // getReducedRegressValue.
    schadenPanel.getReducedTotalDamage().setValue(
        fManager.findObject(
            Queries.getQuotaName("damageincome")).getAttribute(
            "futurevaluedamage",
            "damageincome"));

    schadenPanel.getReducedDirectDamage().setValue(
        fManager.findObject(
            Queries.getQuotaName("damageincome")).getAttribute(
            "futurevaluedirect",
            "damageincome"));

    schadenPanel.getReducedRegressValueField().setValue(
        fManager.findObject(
            Queries.getQuotaName("damageincome")).getAttribute(
            "futurevalueregress",
            "damageincome"));
}

/**
 * Return the damageincome property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getdamageincome() {
    // Built on first call and reused afterwards, so the layout, the help registration and
    // aboutToBeShown all work on one instance; it is read-only, right-aligned and coloured as a
    // result field.
    if (ivjdamageincome == null) {
        ivjdamageincome = new ifactory.leonardo.gui.IntegerField();
        ivjdamageincome.setName("damageincome");
        ivjdamageincome.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjdamageincome.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjdamageincome.setEditable(false);
        ivjdamageincome.setHorizontalAlignment(
            javax.swing.SwingConstants.RIGHT);
    }
    return ivjdamageincome;
}

/**
 * Return the directdamage property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getdirectdamage() {
    // Same lazy, read-only result-field setup as getdamageincome; its value is set directly in
    // aboutToBeShown rather than through the controller.
    if (ivjdirectdamage == null) {
        ivjdirectdamage = new ifactory.leonardo.gui.IntegerField();
        ivjdirectdamage.setName("directdamage");
        ivjdirectdamage.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjdirectdamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjdirectdamage.setEditable(false);
        ivjdirectdamage.setHorizontalAlignment(
            javax.swing.SwingConstants.RIGHT);
    }
    return ivjdirectdamage;
}

/**
 * Return the FutureDamagePanel property value.
 * @return javax.swing.JPanel
 */
private JPanel getFutureDamagePanel() {
    // The guard tests the inner grid panel but the method returns the wrapper; both, and
    // schadenPanel, are created in this one block, so a second call returns the same wrapper and
    // does not replace schadenPanel.
    if (ivjFutureDamagePanel == null) {

        futureDamageWrapperPanel = new JPanel(new BorderLayout());
        // The title goes on the wrapper, not the inner grid, so the border frames both the grid
        // and schadenPanel.
        final TitledBorder ivjLocalBorder =
            BorderFactory.createTitledBorder(
                ReportMessages.getString("future.damagetitle"));
        ivjFutureDamagePanel = new javax.swing.JPanel();
        ivjFutureDamagePanel.setName("FutureDamagePanel");
        futureDamageWrapperPanel.setBorder(ivjLocalBorder);
        ivjFutureDamagePanel.setLayout(new GridBagLayout());

        // Row 0 holds the total line (label and damageincome), stretched horizontally across the
        // grid.
        GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
        constraintsJPanel1.gridx = 0;
        constraintsJPanel1.gridy = 0;
        constraintsJPanel1.fill = GridBagConstraints.HORIZONTAL;
        constraintsJPanel1.weightx = 1.0;
        constraintsJPanel1.weighty = 1.0;
        constraintsJPanel1.insets = new Insets(4, 4, 4, 4);
        ivjFutureDamagePanel.add(getJPanel1(), constraintsJPanel1);

        // Row 1 is a plain caption anchored left, with no fill, above the regress rows.
        GridBagConstraints constraintsReportsDamageFutureInsurancesLabel =
            new GridBagConstraints();
        constraintsReportsDamageFutureInsurancesLabel.gridx = 0;
        constraintsReportsDamageFutureInsurancesLabel.gridy = 1;
        constraintsReportsDamageFutureInsurancesLabel.anchor =
            GridBagConstraints.WEST;
        constraintsReportsDamageFutureInsurancesLabel.insets =
            new Insets(0, 4, 0, 4);
        ivjFutureDamagePanel.add(
            getReportsDamageFutureInsurancesLabel(),
            constraintsReportsDamageFutureInsurancesLabel);

        // Row 3 holds the direct-damage line; it is added before row 2, which is harmless because
        // gridy, not the order of add calls, decides the row.
        GridBagConstraints constraintsJPanel11 = new GridBagConstraints();
        constraintsJPanel11.gridx = 0;
        constraintsJPanel11.gridy = 3;
        constraintsJPanel11.fill = GridBagConstraints.HORIZONTAL;
        constraintsJPanel11.weightx = 1.0;
        constraintsJPanel11.weighty = 1.0;
        constraintsJPanel11.insets = new Insets(0, 4, 4, 4);
        ivjFutureDamagePanel.add(getJPanel11(), constraintsJPanel11);

        // Row 2 holds the regress grid, wrapped in JPanel4 so it sits against the right edge.
        GridBagConstraints constraintsJPanel4 = new GridBagConstraints();
        constraintsJPanel4.gridx = 0;
        constraintsJPanel4.gridy = 2;
        constraintsJPanel4.fill = GridBagConstraints.HORIZONTAL;
        constraintsJPanel4.weightx = 1.0;
        constraintsJPanel4.weighty = 1.0;
        constraintsJPanel4.insets = new Insets(4, 4, 2, 4);
        ivjFutureDamagePanel.add(getJPanel4(), constraintsJPanel4);

        // GridBagLayout copies the constraints when a component is added, so changing this object
        // now leaves JPanel4's placement as it was; the positive-DS label inherits the fill and
        // weights set above, plus its own row, width of two columns and larger bottom inset.
        constraintsJPanel4.gridx = 0;
        constraintsJPanel4.gridy = 4;
        constraintsJPanel4.gridwidth = 2;
        constraintsJPanel4.insets = new Insets(0, 4, 7, 4);
        ivjFutureDamagePanel.add(
            getPositiveDsLabel(),
            constraintsJPanel4);

        // The grid on the west and schadenPanel on the east keep the two blocks side by side, each
        // at its preferred width.
        futureDamageWrapperPanel.add(ivjFutureDamagePanel, BorderLayout.WEST);
        // The only place schadenPanel is assigned; everything that reads it depends on this block
        // having run.
        schadenPanel = new SchadenPanel();
        futureDamageWrapperPanel.add(schadenPanel, BorderLayout.EAST);
    }
    return futureDamageWrapperPanel;
}

/**
 * Return the positive DS label, initially blank.
 * 
 * @return javax.swing.JLabel
 */
protected JLabel getPositiveDsLabel() {
    if (positiveDsLabel == null) {
        // A single space rather than empty text gives the label a font-height preferred size, so
        // row 4 keeps its space even before any other text is set.
        positiveDsLabel = new JLabel(" ");
    }
    return positiveDsLabel;
}

/**
 * Return the JPanel1 property value.
 * @return javax.swing.JPanel
 */
private JPanel getJPanel1() {
    if (ivjJPanel1 == null) {
        ivjJPanel1 = new javax.swing.JPanel();
        ivjJPanel1.setName("JPanel1");
        ivjJPanel1.setLayout(
            new java.awt.BorderLayout(0, 0));
        // Label on the west and value on the east push the caption and the number to opposite ends
        // of the row.
        ivjJPanel1.add(getReportsDamageFutureTotalLabel(), BorderLayout.WEST);
        ivjJPanel1.add(getdamageincome(), BorderLayout.EAST);
        // Fixes the row at 350 pixels wide while keeping the height computed from the label and
        // field, which sets how far apart caption and value sit.
        Dimension dim = ivjJPanel1.getPreferredSize();
        ivjJPanel1.setPreferredSize(new Dimension(350,dim.height));
    }
    return ivjJPanel1;
}

/**
 * Return the JPanel11 property value.
 * @return javax.swing.JPanel
 */
private JPanel getJPanel11() {
    if (ivjJPanel11 == null) {
        ivjJPanel11 = new javax.swing.JPanel();
        ivjJPanel11.setName("JPanel11");
        ivjJPanel11.setLayout(new java.awt.BorderLayout());
        // The strings "West" and "East" are the values of BorderLayout.WEST and BorderLayout.EAST,
        // so this row lines up the same way as JPanel1.
        ivjJPanel11.add(getReportsDamageDirectLabel(), "West");
        ivjJPanel11.add(getdirectdamage(), "East");
    }
    return ivjJPanel11;
}

/**
 * Return the JPanel2 property value.
 * @return javax.swing.JPanel
 */
private JPanel getJPanel2() {
    if (ivjJPanel2 == null) {
        ivjJPanel2 = new javax.swing.JPanel();
        ivjJPanel2.setName("JPanel2");
        ivjJPanel2.setLayout(new java.awt.GridBagLayout());

        // Column 0 holds the captions in rows 0 to 6 in the order iv, uvg, bv, uvgz, kv, mv,
        // other; each field in column 1 shares its caption's gridy, so a caption and its value
        // must keep the same row number.
        GridBagConstraints constraintsReportsDamageIvLabel =
            new GridBagConstraints();
        constraintsReportsDamageIvLabel.gridx = 0;
        constraintsReportsDamageIvLabel.gridy = 0;
        constraintsReportsDamageIvLabel.anchor = GridBagConstraints.WEST;
        // The 30-pixel right inset separates the caption column from the value column; every
        // caption and field in this grid uses the same inset.
        constraintsReportsDamageIvLabel.insets = new Insets(0, 0, 2, 30);
        ivjJPanel2.add(
            getReportsDamageIvLabel(),
            constraintsReportsDamageIvLabel);

        GridBagConstraints constraintsReportsDamageUvgLabel =
            new GridBagConstraints();
        constraintsReportsDamageUvgLabel.gridx = 0;
        constraintsReportsDamageUvgLabel.gridy = 1;
        constraintsReportsDamageUvgLabel.anchor = GridBagConstraints.WEST;
        constraintsReportsDamageUvgLabel.insets = new Insets(0, 0, 2, 30);
        ivjJPanel2.add(
            getReportsDamageUvgLabel(),
            constraintsReportsDamageUvgLabel);

        GridBagConstraints constraintsReportsDamageBvLabel =
            new GridBagConstraints();
        constraintsReportsDamageBvLabel.gridx = 0;
        constraintsReportsDamageBvLabel.gridy = 2;
        constraintsReportsDamageBvLabel.anchor = GridBagConstraints.WEST;
        constraintsReportsDamageBvLabel.insets = new Insets(0, 0, 2, 30);
        ivjJPanel2.add(
            getReportsDamageBvLabel(),
            constraintsReportsDamageBvLabel);

        GridBagConstraints constraintsReportsDamageUvgzLabel =
            new GridBagConstraints();
        constraintsReportsDamageUvgzLabel.gridx = 0;
        constraintsReportsDamageUvgzLabel.gridy = 3;
        constraintsReportsDamageUvgzLabel.anchor = GridBagConstraints.WEST;
        constraintsReportsDamageUvgzLabel.insets = new Insets(0, 0, 2, 30);
        ivjJPanel2.add(
            getReportsDamageUvgzLabel(),
            constraintsReportsDamageUvgzLabel);

        GridBagConstraints constraintsReportsDamageKvLabel =
            new GridBagConstraints();
        constraintsReportsDamageKvLabel.gridx = 0;
        constraintsReportsDamageKvLabel.gridy = 4;
        constraintsReportsDamageKvLabel.anchor = GridBagConstraints.WEST;
        constraintsReportsDamageKvLabel.insets = new Insets(0, 0, 2, 30);
        ivjJPanel2.add(
            getReportsDamageKvLabel(),
            constraintsReportsDamageKvLabel);

        GridBagConstraints constraintsReportsDamageMvLabel =
            new GridBagConstraints();
        constraintsReportsDamageMvLabel.gridx = 0;
        constraintsReportsDamageMvLabel.gridy = 5;
        constraintsReportsDamageMvLabel.anchor = GridBagConstraints.WEST;
        constraintsReportsDamageMvLabel.insets = new Insets(0, 0, 2, 30);
        ivjJPanel2.add(
            getReportsDamageMvLabel(),
            constraintsReportsDamageMvLabel);

        GridBagConstraints constraintsReportsDamageOtherLabel =
            new GridBagConstraints();
        constraintsReportsDamageOtherLabel.gridx = 0;
        constraintsReportsDamageOtherLabel.gridy = 6;
        constraintsReportsDamageOtherLabel.anchor = GridBagConstraints.WEST;
        constraintsReportsDamageOtherLabel.insets = new Insets(0, 0, 2, 30);
        ivjJPanel2.add(
            getReportsDamageOtherLabel(),
            constraintsReportsDamageOtherLabel);

        // Column 1 holds the values; weightx 1.0 lets this column take any extra width instead of
        // the captions.
        GridBagConstraints constraintsregressiv = new GridBagConstraints();
        constraintsregressiv.gridx = 1;
        constraintsregressiv.gridy = 0;
        constraintsregressiv.anchor = GridBagConstraints.WEST;
        constraintsregressiv.weightx = 1.0;
        constraintsregressiv.insets = new Insets(0, 0, 2, 30);
        ivjJPanel2.add(getregressiv(), constraintsregressiv);

        GridBagConstraints constraintsregressuvg = new GridBagConstraints();
        constraintsregressuvg.gridx = 1;
        constraintsregressuvg.gridy = 1;
        constraintsregressuvg.anchor = GridBagConstraints.WEST;
        constraintsregressuvg.weightx = 1.0;
        constraintsregressuvg.insets = new Insets(0, 0, 2, 30);
        ivjJPanel2.add(getregressuvg(), constraintsregressuvg);

        GridBagConstraints constraintsregressbv = new GridBagConstraints();
        constraintsregressbv.gridx = 1;
        constraintsregressbv.gridy = 2;
        constraintsregressbv.anchor = GridBagConstraints.WEST;
        constraintsregressbv.weightx = 1.0;
        constraintsregressbv.insets = new Insets(0, 0, 2, 30);
        ivjJPanel2.add(getregressbv(), constraintsregressbv);

        GridBagConstraints constraintsregressuvz = new GridBagConstraints();
        constraintsregressuvz.gridx = 1;
        constraintsregressuvz.gridy = 3;
        constraintsregressuvz.anchor = GridBagConstraints.WEST;
        constraintsregressuvz.weightx = 1.0;
        constraintsregressuvz.insets = new Insets(0, 0, 2, 30);
        ivjJPanel2.add(getregressuvz(), constraintsregressuvz);

        GridBagConstraints constraintsregresskv = new GridBagConstraints();
        constraintsregresskv.gridx = 1;
        constraintsregresskv.gridy = 4;
        constraintsregresskv.anchor = GridBagConstraints.WEST;
        constraintsregresskv.weightx = 1.0;
        constraintsregresskv.insets = new Insets(0, 0, 2, 30);
        ivjJPanel2.add(getregresskv(), constraintsregresskv);

        GridBagConstraints constraintsregressmv = new GridBagConstraints();
        constraintsregressmv.gridx = 1;
        constraintsregressmv.gridy = 5;
        constraintsregressmv.anchor = GridBagConstraints.WEST;
        constraintsregressmv.weightx = 1.0;
        constraintsregressmv.insets = new Insets(0, 0, 2, 30);
        ivjJPanel2.add(getregressmv(), constraintsregressmv);

        GridBagConstraints constraintsregressother =
            new GridBagConstraints();
        constraintsregressother.gridx = 1;
        constraintsregressother.gridy = 6;
        constraintsregressother.anchor = GridBagConstraints.WEST;
        constraintsregressother.weightx = 1.0;
        constraintsregressother.insets = new Insets(0, 0, 2, 30);
        ivjJPanel2.add(getregressother(), constraintsregressother);

        // The regress total sits in a third column on the last row, to the right of the other
        // row's value, with no insets.
        GridBagConstraints constraintsregress = new GridBagConstraints();
        constraintsregress.gridx = 2;
        constraintsregress.gridy = 6;
        constraintsregress.anchor = GridBagConstraints.WEST;
        constraintsregress.weightx = 1.0;
        ivjJPanel2.add(getregress(), constraintsregress);
    }
    return ivjJPanel2;
}

/**
 * Return the JPanel4 property value.
 * @return javax.swing.JPanel
 */
private JPanel getJPanel4() {
    if (ivjJPanel4 == null) {
        ivjJPanel4 = new javax.swing.JPanel();
        ivjJPanel4.setName("JPanel4");
        ivjJPanel4.setLayout(new java.awt.BorderLayout());
        // Only the east slot is used, so the regress grid hugs the right edge and its values line
        // up with the right-aligned fields of the rows above and below.
        ivjJPanel4.add(getJPanel2(), "East");
    }
    return ivjJPanel4;
}

/**
 * Return the liabilityquota property value.
 * @return ifactory.leonardo.gui.FloatField
 */
private FloatField getliabilityquota() {
    // A FloatField rather than an IntegerField, sized with the float dimension; aboutToBeShown
    // fills it from the quota object's "quota" attribute.
    if (ivjliabilityquota == null) {
        ivjliabilityquota = new ifactory.leonardo.gui.FloatField();
        ivjliabilityquota.setName("liabilityquota");
        ivjliabilityquota.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjliabilityquota.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
        ivjliabilityquota.setEditable(false);
    }
    return ivjliabilityquota;
}

/**
 * Return the liabilityquota_label property value.
 * @return javax.swing.JLabel
 */
private JLabel getLiabilityQuotaLabel() {
    // Lazily built caption whose text comes from ReportMessages under the key "haftqproz";
    // initialize registers it for context help.
    if (ivjLiabilityQuotaLabel == null) {
        ivjLiabilityQuotaLabel = new javax.swing.JLabel();
        ivjLiabilityQuotaLabel.setName("liabilityquota_label");
        ivjLiabilityQuotaLabel.setText(
            ReportMessages.getString("haftqproz"));
    }
    return ivjLiabilityQuotaLabel;
}

/**
 * Return the partition_rule property value.
 * @return javax.swing.JTextField
 */
private JTextField getPartitionRule() {
    // Starts empty and read-only; its text is replaced from getTeilungsregelString on every
    // aboutToBeShown.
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
 * Return the ReducedDirectDamageLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getReducedDirectDamageLabel() {
    if (ivjReducedDirectDamageLabel == null) {
        ivjReducedDirectDamageLabel = new javax.swing.JLabel();
        ivjReducedDirectDamageLabel.setName("reduceddirectdamage_label");
        ivjReducedDirectDamageLabel.setText(
            ReportMessages.getString("direktschad"));
    }
    return ivjReducedDirectDamageLabel;
}

/**
 * Return the ReducedTotalDamage property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
public IntegerField getReducedTotalDamage() {
    // Delegates to schadenPanel, so calling it before construction finishes would fail;
    // aboutToBeShown fills the returned field.
    return schadenPanel.getReducedTotalDamage();
}

/**
 * Return the ReducedDirectDamage property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
public IntegerField getReducedDirectDamage() {
    // Delegates to schadenPanel; aboutToBeShown fills this field from "futurevaluedirect".
    return schadenPanel.getReducedDirectDamage();
}

/**
 * Return the ReducedRegressValue property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
public IntegerField getReducedRegressValue() {
    // Delegates to schadenPanel's regress field; aboutToBeShown fills it from
    // "futurevalueregress".
    return schadenPanel.getReducedRegressValueField();
}

/**
 * Return the ReducedTotalDamageLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getReducedTotalDamageLabel() {
    if (ivjReducedTotalDamageLabel == null) {
        ivjReducedTotalDamageLabel = new javax.swing.JLabel();
        ivjReducedTotalDamageLabel.setName("reducedtotaldamage_label");
        ivjReducedTotalDamageLabel.setText(
            ReportMessages.getString("gesamtschad100kap"));
    }
    return ivjReducedTotalDamageLabel;
}

/**
 * Return the ReducedTotalDamageLabel1 property value.
 * @return javax.swing.JLabel
 */
private JLabel getReducedTotalDamageLabel1() {
    if (ivjReducedTotalDamageLabel1 == null) {
        ivjReducedTotalDamageLabel1 = new javax.swing.JLabel();
        ivjReducedTotalDamageLabel1.setName("reducedtotaldamage_label1");
        ivjReducedTotalDamageLabel1.setText(
            ReportMessages.getString("hpschaden"));
    }
    return ivjReducedTotalDamageLabel1;
}

/**
 * Return the regress property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getregress() {
    // Sum field shown beside the other row; unlike the per-row regress fields, aboutToBeShown
    // never hides it.
    if (ivjregress == null) {
        ivjregress = new ifactory.leonardo.gui.IntegerField();
        ivjregress.setName("regress");
        ivjregress.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjregress.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjregress.setEditable(false);
        ivjregress.setHorizontalAlignment(
            javax.swing.SwingConstants.RIGHT);
    }
    return ivjregress;
}

/**
 * Return the regressbv property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getregressbv() {
    // Each regress getter below builds the same read-only, right-aligned result field on first
    // call; aboutToBeShown toggles its visibility together with the matching caption.
    if (ivjregressbv == null) {
        ivjregressbv = new ifactory.leonardo.gui.IntegerField();
        ivjregressbv.setName("regressbv");
        ivjregressbv.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjregressbv.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjregressbv.setEditable(false);
        ivjregressbv.setHorizontalAlignment(
            javax.swing.SwingConstants.RIGHT);
    }
    return ivjregressbv;
}

/**
 * Return the regressiv property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getregressiv() {
    // The iv value sits in grid row 0 next to its caption.
    if (ivjregressiv == null) {
        ivjregressiv = new ifactory.leonardo.gui.IntegerField();
        ivjregressiv.setName("regressiv");
        ivjregressiv.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjregressiv.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjregressiv.setEditable(false);
        ivjregressiv.setHorizontalAlignment(
            javax.swing.SwingConstants.RIGHT);
    }
    return ivjregressiv;
}

/**
 * Return the regresskv property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getregresskv() {
    // The kv value sits in grid row 4.
    if (ivjregresskv == null) {
        ivjregresskv = new ifactory.leonardo.gui.IntegerField();
        ivjregresskv.setName("regresskv");
        ivjregresskv.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjregresskv.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjregresskv.setEditable(false);
        ivjregresskv.setHorizontalAlignment(
            javax.swing.SwingConstants.RIGHT);
    }
    return ivjregresskv;
}

/**
 * Return the regressmv property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getregressmv() {
    // The mv value sits in grid row 5.
    if (ivjregressmv == null) {
        ivjregressmv = new ifactory.leonardo.gui.IntegerField();
        ivjregressmv.setName("regressmv");
        ivjregressmv.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjregressmv.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjregressmv.setEditable(false);
        ivjregressmv.setHorizontalAlignment(
            javax.swing.SwingConstants.RIGHT);
    }
    return ivjregressmv;
}

/**
 * Return the regressother property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getregressother() {
    // The other value sits in grid row 6, beside the regress sum.
    if (ivjregressother == null) {
        ivjregressother = new ifactory.leonardo.gui.IntegerField();
        ivjregressother.setName("regressother");
        ivjregressother.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjregressother.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjregressother.setEditable(false);
        ivjregressother.setHorizontalAlignment(
            javax.swing.SwingConstants.RIGHT);
    }
    return ivjregressother;
}

/**
 * Return the regressuvg property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getregressuvg() {
    // The uvg value sits in grid row 1.
    if (ivjregressuvg == null) {
        ivjregressuvg = new ifactory.leonardo.gui.IntegerField();
        ivjregressuvg.setName("regressuvg");
        ivjregressuvg.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjregressuvg.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjregressuvg.setEditable(false);
        ivjregressuvg.setHorizontalAlignment(
            javax.swing.SwingConstants.RIGHT);
    }
    return ivjregressuvg;
}

/**
 * Return the regressuvz property value.
 * @return ifactory.leonardo.gui.IntegerField
 */
protected IntegerField getregressuvz() {
    // The uvgz value sits in grid row 3.
    if (ivjregressuvz == null) {
        ivjregressuvz = new ifactory.leonardo.gui.IntegerField();
        ivjregressuvz.setName("regressuvz");
        ivjregressuvz.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjregressuvz.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjregressuvz.setEditable(false);
        ivjregressuvz.setHorizontalAlignment(
            javax.swing.SwingConstants.RIGHT);
    }
    return ivjregressuvz;
}

/**
 * Return the RegressValueLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getRegressValueLabel() {
    // Caption built on first call with text from the key "regresswert"; initialize registers it
    // for context help.
    if (ivjRegressValueLabel == null) {
        ivjRegressValueLabel = new javax.swing.JLabel();
        ivjRegressValueLabel.setName("regressvalue_label");
        ivjRegressValueLabel.setText(
            ReportMessages.getString("regresswert"));
    }
    return ivjRegressValueLabel;
}

/**
 * Return the RegressValueLabel1 property value.
 * @return javax.swing.JLabel
 */
private JLabel getRegressValueLabel1() {
    // Uses the same message key, "ungedecktds", as the direct-damage caption, so both show
    // identical text.
    if (ivjRegressValueLabel1 == null) {
        ivjRegressValueLabel1 = new javax.swing.JLabel();
        ivjRegressValueLabel1.setName("regressvalue_label1");
        ivjRegressValueLabel1.setText(
            ReportMessages.getString("ungedecktds"));
    }
    return ivjRegressValueLabel1;
}

/**
 * Return the reports_damage_bv_label property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageBvLabel() {
    // Hidden and shown together with the bv value in aboutToBeShown.
    if (ivjReportsDamageBvLabel == null) {
        ivjReportsDamageBvLabel = new javax.swing.JLabel();
        ivjReportsDamageBvLabel.setName("reports_damage_bv_label");
        ivjReportsDamageBvLabel.setText(ReportMessages.getString("bv"));
    }
    return ivjReportsDamageBvLabel;
}

/**
 * Return the reports_damage_direct_label property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageDirectLabel() {
    // Caption of the direct-damage row, placed on the west side of JPanel11.
    if (ivjReportsDamageDirectLabel == null) {
        ivjReportsDamageDirectLabel = new javax.swing.JLabel();
        ivjReportsDamageDirectLabel.setName("reports_damage_direct_label");
        ivjReportsDamageDirectLabel.setText(
            ReportMessages.getString("ungedecktds"));
    }
    return ivjReportsDamageDirectLabel;
}

/**
 * Return the reports_damage_future_insurances_label property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageFutureInsurancesLabel() {
    // Caption of grid row 1 in the future-damage panel, above the regress grid.
    if (ivjReportsDamageFutureInsurancesLabel == null) {
        ivjReportsDamageFutureInsurancesLabel = new javax.swing.JLabel();
        ivjReportsDamageFutureInsurancesLabel.setName(
            "reports_damage_future_insurances_label");
        ivjReportsDamageFutureInsurancesLabel.setText(
            ReportMessages.getString("anrechvleist"));
    }
    return ivjReportsDamageFutureInsurancesLabel;
}

/**
 * Return the reports_damage_future_total_label property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageFutureTotalLabel() {
    // Caption of the total row in JPanel1, with damageincome on its right.
    if (ivjReportsDamageFutureTotalLabel == null) {
        ivjReportsDamageFutureTotalLabel = new javax.swing.JLabel();
        ivjReportsDamageFutureTotalLabel.setName(
            "reports_damage_future_total_label");
        ivjReportsDamageFutureTotalLabel.setText(
            ReportMessages.getString("hpschaden100kapshort"));
    }
    return ivjReportsDamageFutureTotalLabel;
}

/**
 * Return the reports_damage_iv_label property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageIvLabel() {
    // Hidden and shown together with the iv value.
    if (ivjReportsDamageIvLabel == null) {
        ivjReportsDamageIvLabel = new javax.swing.JLabel();
        ivjReportsDamageIvLabel.setName("reports_damage_iv_label");
        ivjReportsDamageIvLabel.setText(ReportMessages.getString("iv"));
    }
    return ivjReportsDamageIvLabel;
}

/**
 * Return the ReportsDamageKvLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageKvLabel() {
    // Hidden and shown together with the kv value.
    if (ivjReportsDamageKvLabel == null) {
        ivjReportsDamageKvLabel = new javax.swing.JLabel();
        ivjReportsDamageKvLabel.setName("reports_damage_kv_label");
        ivjReportsDamageKvLabel.setText(ReportMessages.getString("kv"));
    }
    return ivjReportsDamageKvLabel;
}

/**
 * Return the reports_damage_mv_label property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageMvLabel() {
    // Hidden and shown together with the mv value.
    if (ivjReportsDamageMvLabel == null) {
        ivjReportsDamageMvLabel = new javax.swing.JLabel();
        ivjReportsDamageMvLabel.setName("reports_damage_mv_label");
        ivjReportsDamageMvLabel.setText(ReportMessages.getString("mv"));
    }
    return ivjReportsDamageMvLabel;
}

/**
 * Return the ReportsDamageOtherLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageOtherLabel() {
    // Hidden and shown together with the other value; the regress sum beside it is not affected.
    if (ivjReportsDamageOtherLabel == null) {
        ivjReportsDamageOtherLabel = new javax.swing.JLabel();
        ivjReportsDamageOtherLabel.setName("reports_damage_other_label");
        ivjReportsDamageOtherLabel.setText(ReportMessages.getString("weitere"));
    }
    return ivjReportsDamageOtherLabel;
}

/**
 * Return the reports_damage_uvg_label property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageUvgLabel() {
    // Hidden and shown together with the uvg value.
    if (ivjReportsDamageUvgLabel == null) {
        ivjReportsDamageUvgLabel = new javax.swing.JLabel();
        ivjReportsDamageUvgLabel.setName("reports_damage_uvg_label");
        ivjReportsDamageUvgLabel.setText(ReportMessages.getString("uvg"));
    }
    return ivjReportsDamageUvgLabel;
}

/**
 * Return the ReportsDamageUvgzLabel property value.
 * @return javax.swing.JLabel
 */
private JLabel getReportsDamageUvgzLabel() {
    // Hidden and shown together with the uvgz value.
    if (ivjReportsDamageUvgzLabel == null) {
        ivjReportsDamageUvgzLabel = new javax.swing.JLabel();
        ivjReportsDamageUvgzLabel.setName("reports_damage_uvgz_label");
        ivjReportsDamageUvgzLabel.setText(
            ReportMessages.getString("uvgz"));
    }
    return ivjReportsDamageUvgzLabel;
}

/**
 * Return the teilungsregel_label property value.
 * @return javax.swing.JLabel
 */
private JLabel getTeilungsregelLabel() {
    // Caption with text from the key "teilungsregel"; initialize registers it for context help.
    if (ivjTeilungsregelLabel == null) {
        ivjTeilungsregelLabel = new javax.swing.JLabel();
        ivjTeilungsregelLabel.setName("teilungsregel_label");
        ivjTeilungsregelLabel.setText(
            ReportMessages.getString("teilungsregel"));
    }
    return ivjTeilungsregelLabel;
}

/**
 * Initialize the class.
 */
private void initialize() {

    setName("ReportsDamagFuturePanel");
    // A single cell: the wrapper fills the width but keeps its preferred height, since weighty is
    // left at 0.
    setLayout(new GridBagLayout());
    GridBagConstraints constraintsDamagePanel = new GridBagConstraints();
    constraintsDamagePanel.gridx = 0;
    constraintsDamagePanel.gridy = 0;
    constraintsDamagePanel.fill = GridBagConstraints.HORIZONTAL;
    constraintsDamagePanel.weightx = 1.0;
    // Adding the wrapper here triggers the whole lazy build, including schadenPanel.
    constraintsDamagePanel.insets = new Insets(4, 4, 4, 4);        add(getFutureDamagePanel(), constraintsDamagePanel);

    // Taken after the wrapper has been added, so the minimum size equals the full content's
    // preferred size and the panel will not be squeezed below it.
    Dimension dim = getPreferredSize();
    setMinimumSize(dim);
    // Each getter called here builds its component if it does not exist yet, so every registered
    // component has been created by the end of initialize, whether or not it was placed in the
    // layout.
    CSH.setHelpIDString(getFutureDamagePanel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getReportsDamageFutureTotalLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getReportsDamageFutureInsurancesLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getReportsDamageIvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getReportsDamageUvgLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getReportsDamageMvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getReportsDamageBvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getReportsDamageKvLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getReportsDamageOtherLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getdamageincome(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getregressiv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getregressuvg(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getregressmv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getregressbv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getregresskv(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getregressother(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getregress(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getdirectdamage(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getReportsDamageDirectLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getregressuvz(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getReportsDamageUvgzLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getReducedTotalDamageLabel1(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getRegressValueLabel1(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getLiabilityQuotaLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getReducedTotalDamageLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getReducedDirectDamageLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getRegressValueLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getliabilityquota(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getTeilungsregelLabel(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
    CSH.setHelpIDString(getPartitionRule(), INV_ERGEBNISSE_ZUKUENFTIG_UEBERSICHT); 
}

@Override
public void objectChanged(NamedObject obj) {}

@Override
public void updateFromPrefs() {
    // The inherited preference handling runs first, then the controller's congruence is set for
    // "damageincome".
    super.updateFromPrefs();
    fController.setCongruence("damageincome");
}
}
