/*
 * Shows, read-only, the past-damage figures of the "damageincome" congruence: a damage total, a
 * direct-damage value, one regress value per insurance row and a total regress, with a
 * SchadenPanel on the right for the reduced values. Each component is created lazily by its getter
 * on the first call, and later calls return the same instance. The constructor calls initialize,
 * which goes through getPastDamagePanel to build the whole hierarchy, including schadenPanel. Each
 * time the panel is about to be shown, aboutToBeShown pulls the values in through fController and
 * fManager and hides each insurance row whose value is null or zero. updateFromPrefs sets the
 * controller's congruence to "damageincome".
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
import java.awt.SystemColor;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel displays "Damage in the past"
 */
public final class EntirePastIncomeTotalPanel extends ObjectSpacePanel {
    /**
     * Label fields for the per-insurance regress rows; aboutToBeShown toggles each label's
     * visibility together with its value field.
     */
    private JLabel ivjReportsDamageBvLabel = null;
    private JLabel ivjReportsDamagePastInsurancesLabel = null;
    private JLabel ivjReportsDamageIvLabel = null;
    private JLabel ivjReportsDamageMvLabel = null;
    private JLabel ivjReportsDamageOtherLabel = null;
    private JLabel ivjReportsDamageUvgLabel = null;
    private JLabel ivjReportsDamageDirectLabel = null;
    private JPanel ivjPastDamagePanel = null;
    /**
     * These three reduced-value fields have their own lazy getters, but aboutToBeShown writes the
     * reduced values into schadenPanel's fields, which the public getReduced* methods also return.
     */
    private IntegerField ivjReducedDirectDamageField = null;
    private IntegerField ivjReducedTotalDamageField = null;
    private IntegerField ivjReducedRegressValueField = null;
    /**
     * Receives the "quota" attribute of the damageincome quota object in aboutToBeShown.
     */
    private FloatField ivjLiabilityQuota = null;
    private JLabel ivjReportsDamageUvgzLabel = null;
    /**
     * Holds the text from getTeilungsregelString, rewritten on every aboutToBeShown.
     */
    private JTextField ivjPartitionRule = null;
    private JLabel ivjReportsDamagePastTotalLabel = null;
    private IntegerField ivjDirectDamage = null;
    private IntegerField ivjRegress = null;
    private IntegerField ivjRegressBv = null;
    private IntegerField ivjRegressIv = null;
    private IntegerField ivjRegressMv = null;
    private IntegerField ivjRegressOther = null;
    private IntegerField ivjRegressUvz = null;
    /**
     * Damage total, shown at the right edge of JPanel1 beside the past-total label.
     */
    private IntegerField ivjDamageIncome = null;
    private IntegerField ivjRegressUvg = null;
    private IntegerField ivjRegressKv = null;
    private JLabel ivjReportsDamageKvLabel = null;
    /**
     * Layout containers: JPanel1 is the total row, JPanel11 the direct-damage row, JPanel2 the
     * regress grid, and JPanel4 wraps JPanel2 to right-align it.
     */
    private JPanel ivjJPanel1 = null;
    private JPanel ivjJPanel11 = null;
    private JPanel ivjJPanel2 = null;
    private JPanel ivjJPanel4 = null;
    /**
     * Outer BorderLayout panel that carries the titled border; it is created in the same block as
     * ivjPastDamagePanel, and the null test on ivjPastDamagePanel guards the creation of both.
     */
    private JPanel pastDamageWrapperPanel;
    /**
     * Assigned only inside getPastDamagePanel, so aboutToBeShown and the getReduced* delegates
     * depend on initialize having run first, which the constructor ensures.
     */
    private SchadenPanel schadenPanel;
	/**
	 * Starts with a single space rather than no text, so the label already has a text line's
	 * height in the bottom grid row.
	 */
	private JLabel positiveDsLabel;

    /**
     * Builds the full layout eagerly, so every field, including schadenPanel, exists before any
     * other method can be called on the instance.
     */
    public EntirePastIncomeTotalPanel() {
        super();
        initialize();
    }

    /**
     * Refreshes the fields from the object space; regress fields without a value are hidden.
     */
    @Override
    public void aboutToBeShown() {
        //must update ui fields from objects in the space
        fController.updateItem(getregressbv(), GUIController.PAST);

        // A regress row is shown only when its value is non-null and non-zero; the null test comes
        // first so the short-circuiting && never calls intValue on null. For example, a value of 0
        // hides both field and label, and 1200 shows both. The label gets the same condition, so
        // the whole row disappears rather than leaving an orphan caption.
        getregressbv().setVisible(getregressbv().getValue() != null &&
                getregressbv().getValue().intValue() != 0);
        getReportsDamageBvLabel().setVisible(getregressbv().getValue() != null &&
                getregressbv().getValue().intValue() != 0);

        // The direct damage, the damage total and the total regress are refreshed but never
        // hidden; they appear regardless of their value.
        fController.updateItem(getdirectdamage(), GUIController.PAST);
        fController.updateItem(getdamageincome(), GUIController.PAST);
        fController.updateItem(getregress(), GUIController.PAST);

        // For each insurance row, updateItem must run before the visibility test, because the test
        // reads the value just loaded; the other way round, the row would follow the value from
        // the previous showing.
        fController.updateItem(getRegressIv(), GUIController.PAST);
        getRegressIv().setVisible(getRegressIv().getValue() != null &&
                getRegressIv().getValue().intValue() != 0);
        getReportsDamageIvLabel().setVisible(getRegressIv().getValue() != null &&
                getRegressIv().getValue().intValue() != 0);
        // Same rule for the UVG row, at grid row 1.
        fController.updateItem(getRegressUvg(), GUIController.PAST);
        getRegressUvg().setVisible(getRegressUvg().getValue() != null &&
                getRegressUvg().getValue().intValue() != 0);
        getReportsDamageUvgLabel().setVisible(getRegressUvg().getValue() != null &&
                getRegressUvg().getValue().intValue() != 0);
        // Same rule for the UVZ row, whose caption is the uvgz label, at grid row 3.
        fController.updateItem(getRegressUvz(), GUIController.PAST);

        getRegressUvz().setVisible(getRegressUvz().getValue() != null &&
                getRegressUvz().getValue().intValue() != 0);
        getReportsDamageUvgzLabel().setVisible(getRegressUvz().getValue() != null &&
            getRegressUvz().getValue().intValue() != 0);
        // Same rule for the MV row, at grid row 5.
        fController.updateItem(getRegressMv(), GUIController.PAST);

        getRegressMv().setVisible(getRegressMv().getValue() != null &&
                getRegressMv().getValue().intValue() != 0);
        getReportsDamageMvLabel().setVisible(getRegressMv().getValue() != null &&
                getRegressMv().getValue().intValue() != 0);
        // Same rule for the KV row, at grid row 4; the refresh order here does not follow the
        // grid's row order, which does not matter because each row is handled independently.
        fController.updateItem(getRegressKv(), GUIController.PAST);

        getRegressKv().setVisible(getRegressKv().getValue() != null &&
                getRegressKv().getValue().intValue() != 0);
        getReportsDamageKvLabel().setVisible(getRegressKv().getValue() != null &&
                getRegressKv().getValue().intValue() != 0);

        // The "other" row shares grid row 6 with the total regress field in column 2, so hiding
        // this field and its label leaves the total regress visible alone on that row.
        fController.updateItem(getRegressOther(), GUIController.PAST);
        getRegressOther().setVisible(getRegressOther().getValue() != null &&
                getRegressOther().getValue().intValue() != 0);
        getReportsDamageOtherLabel().setVisible(getRegressOther().getValue() != null &&
                getRegressOther().getValue().intValue() != 0);

        // The quota object is looked up by the name Queries.getQuotaName gives for "damageincome"
        // and read with "damageincome" as the second key. This lookup is repeated for each of the
        // four attributes read below. The chained call assumes findObject returns an object; if it
        // returned null, getAttribute would throw NullPointerException.
        getliabilityquota().setValue(fManager.findObject(
                Queries.getQuotaName("damageincome")).getAttribute(
                "quota", "damageincome"));

        // The partition-rule text is recomputed on each showing rather than cached.
        getPartitionRule().setText(getTeilungsregelString());

        // The three reduced values (pastvaluedamage, pastvaluedirect, pastvalueregress) go into
        // schadenPanel's fields, read from the same quota object as the quota above.
        schadenPanel.getReducedTotalDamage().setValue(fManager.findObject(
                Queries.getQuotaName("damageincome")).getAttribute(
                "pastvaluedamage", "damageincome"));
        schadenPanel.getReducedDirectDamage().setValue(fManager.findObject(
                Queries.getQuotaName("damageincome")).getAttribute(
                "pastvaluedirect", "damageincome"));
        schadenPanel.getReducedRegressValueField().setValue(fManager.findObject(
                Queries.getQuotaName("damageincome")).getAttribute(
                "pastvalueregress", "damageincome"));
    }

    /**
     * Delegates to schadenPanel, so the field returned is the one aboutToBeShown fills, not
     * ivjReducedTotalDamageField of this class.
     */
    public IntegerField getReducedTotalDamage() {
        return schadenPanel.getReducedTotalDamage();
    }

    /**
     * Delegates to schadenPanel in the same way; it is valid only after initialize has created
     * schadenPanel.
     */
    public IntegerField getReducedDirectDamage() {
        return schadenPanel.getReducedDirectDamage();
    }

    /**
     * Returns schadenPanel's regress field, which aboutToBeShown fills from "pastvalueregress".
     */
    public IntegerField getReducedRegressValue() {
        return schadenPanel.getReducedRegressValueField();
    }

    /**
     * Return the damageincome property value.
     *
     * @return the component
     */
    protected IntegerField getdamageincome() {
        // Created once, then reused. It uses the result-field colour, is non-editable and
        // right-aligned, so it only displays what fController.updateItem loads into it.
        if (ivjDamageIncome == null) {
            ivjDamageIncome = new IntegerField();
            ivjDamageIncome.setName("damageincome");
            ivjDamageIncome.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjDamageIncome.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjDamageIncome.setEditable(false);
            ivjDamageIncome.setHorizontalAlignment(JTextField.RIGHT);
        }

        return ivjDamageIncome;
    }

    /**
     * Return the directdamage property value.
     *
     * @return the component
     */
    protected IntegerField getdirectdamage() {
        // Same lazy, read-only, right-aligned pattern as the damage total; it is placed in
        // JPanel11, at grid row 3.
        if (ivjDirectDamage == null) {
            ivjDirectDamage = new IntegerField();
            ivjDirectDamage.setName("directdamage");
            ivjDirectDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjDirectDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjDirectDamage.setEditable(false);
            ivjDirectDamage.setHorizontalAlignment(JTextField.RIGHT);
        }

        return ivjDirectDamage;
    }

    /**
     * Return the titled wrapper around the PastDamagePanel and the SchadenPanel.
     *
     * @return the component
     */
    private JPanel getPastDamagePanel() {
        // The null test on the inner panel also guards the creation of the wrapper and of
        // schadenPanel. initialize calls this method twice, and the second call returns the same
        // wrapper without building a second SchadenPanel.
        if (ivjPastDamagePanel == null) {
            pastDamageWrapperPanel = new JPanel(new BorderLayout());
            TitledBorder ivjLocalBorder = null;
            ivjLocalBorder = BorderFactory.createTitledBorder(ReportMessages.getString(
                        "past.damagetitle"));
            ivjPastDamagePanel = new JPanel();
            ivjPastDamagePanel.setName("PastDamagePanel");
            // The border goes on the wrapper rather than the inner grid, so the title frames both
            // the grid on the left and schadenPanel on the right.
            pastDamageWrapperPanel.setBorder(ivjLocalBorder);
            ivjPastDamagePanel.setLayout(new GridBagLayout());

            // Grid rows by gridy: 0 is the total row, 1 the insurances caption, 2 the regress
            // grid, 3 the direct-damage row and 4 the positive-Ds label. GridBagLayout orders by
            // gridy, not by the order of the add calls, which is 0, 1, 3, 2, 4.
            GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
            constraintsJPanel1.gridx = 0;
            constraintsJPanel1.gridy = 0;
            constraintsJPanel1.fill = GridBagConstraints.HORIZONTAL;
            constraintsJPanel1.weightx = 1.0d;
            constraintsJPanel1.weighty = 1.0d;
            constraintsJPanel1.insets = new Insets(4, 4, 4, 4);
            ivjPastDamagePanel.add(getJPanel1(), constraintsJPanel1);

            GridBagConstraints constraintsReportsDamagePastInsurancesLabel = new GridBagConstraints();
            constraintsReportsDamagePastInsurancesLabel.gridx = 0;
            constraintsReportsDamagePastInsurancesLabel.gridy = 1;
            constraintsReportsDamagePastInsurancesLabel.anchor = GridBagConstraints.WEST;
            constraintsReportsDamagePastInsurancesLabel.insets = new Insets(0, 4, 0, 4);
            ivjPastDamagePanel.add(getReportsDamagePastInsurancesLabel(),
                constraintsReportsDamagePastInsurancesLabel);

            GridBagConstraints constraintsJPanel11 = new GridBagConstraints();
            constraintsJPanel11.gridx = 0;
            constraintsJPanel11.gridy = 3;
            constraintsJPanel11.fill = GridBagConstraints.HORIZONTAL;
            constraintsJPanel11.weightx = 1.0d;
            constraintsJPanel11.weighty = 1.0d;
            constraintsJPanel11.insets = new Insets(0, 4, 4, 4);
            ivjPastDamagePanel.add(getJPanel11(), constraintsJPanel11);

            GridBagConstraints constraintsJPanel4 = new GridBagConstraints();
            constraintsJPanel4.gridx = 0;
            constraintsJPanel4.gridy = 2;
            constraintsJPanel4.fill = GridBagConstraints.HORIZONTAL;
            constraintsJPanel4.weightx = 1.0d;
            constraintsJPanel4.weighty = 1.0d;
            constraintsJPanel4.insets = new Insets(4, 4, 2, 4);
            ivjPastDamagePanel.add(getJPanel4(), constraintsJPanel4);
            // The constraints object is reused after the add, which works because GridBagLayout
            // stores a copy on add. The label inherits fill HORIZONTAL and both weights of 1.0
            // from JPanel4's constraints, and gets its own row, a span of two and a larger bottom
            // inset of 7.
            constraintsJPanel4.gridx = 0;
            constraintsJPanel4.gridy = 4;
            constraintsJPanel4.gridwidth = 2;
            constraintsJPanel4.insets = new Insets(0, 4, 7, 4);
            ivjPastDamagePanel.add(getPositiveDsLabel(), constraintsJPanel4);
            // The grid sits WEST and schadenPanel EAST inside the BorderLayout wrapper, so extra
            // width opens a gap between them instead of stretching either one.
            pastDamageWrapperPanel.add(ivjPastDamagePanel, BorderLayout.WEST);
            schadenPanel = new SchadenPanel();
            pastDamageWrapperPanel.add(schadenPanel, BorderLayout.EAST);
        }

        return pastDamageWrapperPanel;
    }
    
    

    /**
     * @return the positive Ds Label
     */
    protected JLabel getPositiveDsLabel(){
    	if (positiveDsLabel == null) {
    		positiveDsLabel = new JLabel(" ");
    	}
    	return positiveDsLabel;
    }


    /**
     * Return the JPanel1 property value.
     *
     * @return the component
     */
    public JPanel getJPanel1() {
        // Public getter for the total row: label at WEST and the damage field at EAST, so the
        // value is pushed to the right edge.
        if (ivjJPanel1 == null) {
            ivjJPanel1 = new JPanel();
            ivjJPanel1.setName("JPanel1");
            ivjJPanel1.setLayout(new BorderLayout(0, 0));
            ivjJPanel1.add(getReportsDamagePastTotalLabel(), BorderLayout.WEST);
            ivjJPanel1.add(getdamageincome(), BorderLayout.EAST);

            //Calculate new preferredSize with a fixed width
            Dimension dim = ivjJPanel1.getPreferredSize();
            // The preferred size is read only after both children are added, so its height fits
            // them; the width is then fixed at 350 pixels whatever the label text measures.
            ivjJPanel1.setPreferredSize(new Dimension(350, dim.height));
        }

        return ivjJPanel1;
    }

    /**
     * Return the JPanel11 property value.
     *
     * @return the component
     */
    private JPanel getJPanel11() {
        // Direct-damage row; the BorderLayout pushes the label left and the field right, matching
        // the layout of the total row.
        if (ivjJPanel11 == null) {
            ivjJPanel11 = new JPanel();
            ivjJPanel11.setName("JPanel11");
            ivjJPanel11.setLayout(new BorderLayout());
            ivjJPanel11.add(getReportsDamageDirectLabel(), BorderLayout.WEST);
            ivjJPanel11.add(getdirectdamage(), BorderLayout.EAST);
        }

        return ivjJPanel11;
    }

    /**
     * Return the JPanel2 property value.
     *
     * @return the component
     */
    private JPanel getJPanel2() {
        // Three-column grid: column 0 holds the labels, column 1 the per-insurance fields in the
        // order IV, UVG, BV, UVZ, KV, MV, other (rows 0 to 6), and column 2 only the total
        // regress, on row 6. The 30-pixel right inset spaces the columns and the 2-pixel bottom
        // inset spaces the rows.
        if (ivjJPanel2 == null) {
            ivjJPanel2 = new JPanel();
            ivjJPanel2.setName("JPanel2");
            ivjJPanel2.setLayout(new GridBagLayout());

            GridBagConstraints constraintsReportsDamageIvLabel = new GridBagConstraints();
            constraintsReportsDamageIvLabel.gridx = 0;
            constraintsReportsDamageIvLabel.gridy = 0;
            constraintsReportsDamageIvLabel.anchor = GridBagConstraints.WEST;
            constraintsReportsDamageIvLabel.insets = new Insets(0, 0, 2, 30);
            ivjJPanel2.add(getReportsDamageIvLabel(), constraintsReportsDamageIvLabel);

            GridBagConstraints constraintsReportsDamageUvgLabel = new GridBagConstraints();
            constraintsReportsDamageUvgLabel.gridx = 0;
            constraintsReportsDamageUvgLabel.gridy = 1;
            constraintsReportsDamageUvgLabel.anchor = GridBagConstraints.WEST;
            constraintsReportsDamageUvgLabel.insets = new Insets(0, 0, 2, 30);
            ivjJPanel2.add(getReportsDamageUvgLabel(), constraintsReportsDamageUvgLabel);

            GridBagConstraints constraintsReportsDamageBvLabel = new GridBagConstraints();
            constraintsReportsDamageBvLabel.gridx = 0;
            constraintsReportsDamageBvLabel.gridy = 2;
            constraintsReportsDamageBvLabel.anchor = GridBagConstraints.WEST;
            constraintsReportsDamageBvLabel.insets = new Insets(0, 0, 2, 30);
            ivjJPanel2.add(getReportsDamageBvLabel(), constraintsReportsDamageBvLabel);

            GridBagConstraints constraintsReportsDamageUvgzLabel = new GridBagConstraints();
            constraintsReportsDamageUvgzLabel.gridx = 0;
            constraintsReportsDamageUvgzLabel.gridy = 3;
            constraintsReportsDamageUvgzLabel.anchor = GridBagConstraints.WEST;
            constraintsReportsDamageUvgzLabel.insets = new Insets(0, 0, 2, 30);
            ivjJPanel2.add(getReportsDamageUvgzLabel(), constraintsReportsDamageUvgzLabel);

            GridBagConstraints constraintsReportsDamageKvLabel = new GridBagConstraints();
            constraintsReportsDamageKvLabel.gridx = 0;
            constraintsReportsDamageKvLabel.gridy = 4;
            constraintsReportsDamageKvLabel.anchor = GridBagConstraints.WEST;
            constraintsReportsDamageKvLabel.insets = new Insets(0, 0, 2, 30);
            ivjJPanel2.add(getReportsDamageKvLabel(), constraintsReportsDamageKvLabel);

            GridBagConstraints constraintsReportsDamageMvLabel = new GridBagConstraints();
            constraintsReportsDamageMvLabel.gridx = 0;
            constraintsReportsDamageMvLabel.gridy = 5;
            constraintsReportsDamageMvLabel.anchor = GridBagConstraints.WEST;
            constraintsReportsDamageMvLabel.insets = new Insets(0, 0, 2, 30);
            ivjJPanel2.add(getReportsDamageMvLabel(), constraintsReportsDamageMvLabel);

            GridBagConstraints constraintsReportsDamageOtherLabel = new GridBagConstraints();
            constraintsReportsDamageOtherLabel.gridx = 0;
            constraintsReportsDamageOtherLabel.gridy = 6;
            constraintsReportsDamageOtherLabel.anchor = GridBagConstraints.WEST;
            constraintsReportsDamageOtherLabel.insets = new Insets(0, 0, 2, 30);
            ivjJPanel2.add(getReportsDamageOtherLabel(), constraintsReportsDamageOtherLabel);

            // Value fields take weightx 1.0 with WEST anchor, so spare width goes to the field
            // columns while each field keeps its preferred size.
            GridBagConstraints constraintsRegressIv = new GridBagConstraints();
            constraintsRegressIv.gridx = 1;
            constraintsRegressIv.gridy = 0;
            constraintsRegressIv.anchor = GridBagConstraints.WEST;
            constraintsRegressIv.weightx = 1.0d;
            constraintsRegressIv.insets = new Insets(0, 0, 2, 30);
            ivjJPanel2.add(getRegressIv(), constraintsRegressIv);

            GridBagConstraints constraintsregressuvg = new GridBagConstraints();
            constraintsregressuvg.gridx = 1;
            constraintsregressuvg.gridy = 1;
            constraintsregressuvg.anchor = GridBagConstraints.WEST;
            constraintsregressuvg.weightx = 1.0d;
            constraintsregressuvg.insets = new Insets(0, 0, 2, 30);
            ivjJPanel2.add(getRegressUvg(), constraintsregressuvg);

            GridBagConstraints constraintsregressbv = new GridBagConstraints();
            constraintsregressbv.gridx = 1;
            constraintsregressbv.gridy = 2;
            constraintsregressbv.anchor = GridBagConstraints.WEST;
            constraintsregressbv.weightx = 1.0d;
            constraintsregressbv.insets = new Insets(0, 0, 2, 30);
            ivjJPanel2.add(getregressbv(), constraintsregressbv);

            GridBagConstraints constraintsregressuvz = new GridBagConstraints();
            constraintsregressuvz.gridx = 1;
            constraintsregressuvz.gridy = 3;
            constraintsregressuvz.anchor = GridBagConstraints.WEST;
            constraintsregressuvz.weightx = 1.0d;
            constraintsregressuvz.insets = new Insets(0, 0, 2, 30);
            ivjJPanel2.add(getRegressUvz(), constraintsregressuvz);

            GridBagConstraints constraintsregresskv = new GridBagConstraints();
            constraintsregresskv.gridx = 1;
            constraintsregresskv.gridy = 4;
            constraintsregresskv.anchor = GridBagConstraints.WEST;
            constraintsregresskv.weightx = 1.0d;
            constraintsregresskv.insets = new Insets(0, 0, 2, 30);
            ivjJPanel2.add(getRegressKv(), constraintsregresskv);

            GridBagConstraints constraintsregressmv = new GridBagConstraints();
            constraintsregressmv.gridx = 1;
            constraintsregressmv.gridy = 5;
            constraintsregressmv.anchor = GridBagConstraints.WEST;
            constraintsregressmv.weightx = 1.0d;
            constraintsregressmv.insets = new Insets(0, 0, 2, 30);
            ivjJPanel2.add(getRegressMv(), constraintsregressmv);

            GridBagConstraints constraintsregressother = new GridBagConstraints();
            constraintsregressother.gridx = 1;
            constraintsregressother.gridy = 6;
            constraintsregressother.anchor = GridBagConstraints.WEST;
            constraintsregressother.weightx = 1.0d;
            constraintsregressother.insets = new Insets(0, 0, 2, 30);
            ivjJPanel2.add(getRegressOther(), constraintsregressother);

            // The total regress gets no insets and sits on the last row, next to the "other"
            // value, to its right.
            GridBagConstraints constraintsregress = new GridBagConstraints();
            constraintsregress.gridx = 2;
            constraintsregress.gridy = 6;
            constraintsregress.anchor = GridBagConstraints.WEST;
            constraintsregress.weightx = 1.0d;
            ivjJPanel2.add(getregress(), constraintsregress);
        }

        return ivjJPanel2;
    }

    /**
     * Return the JPanel4 property value.
     *
     * @return the component
     */
    private JPanel getJPanel4() {
        // Wrapping JPanel2 at EAST right-aligns the regress grid inside the horizontally filled
        // row 2 of the past-damage panel.
        if (ivjJPanel4 == null) {
            ivjJPanel4 = new JPanel();
            ivjJPanel4.setName("JPanel4");
            ivjJPanel4.setLayout(new BorderLayout());
            ivjJPanel4.add(getJPanel2(), BorderLayout.EAST);
        }

        return ivjJPanel4;
    }

    /**
     * Return the liabilityquota property value.
     *
     * @return the component
     */
    private FloatField getliabilityquota() {
        // Uses FLOAT_FIELD_DIM and keeps the default text alignment, unlike the right-aligned
        // IntegerFields; it is filled in aboutToBeShown.
        if (ivjLiabilityQuota == null) {
            ivjLiabilityQuota = new FloatField();
            ivjLiabilityQuota.setName("liabilityquota");
            ivjLiabilityQuota.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjLiabilityQuota.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
            ivjLiabilityQuota.setEditable(false);
        }

        return ivjLiabilityQuota;
    }

    /**
     * Return the PartitionRule property value.
     *
     * @return the component
     */
    private JTextField getPartitionRule() {
        // Starts with empty text and is read-only; aboutToBeShown fills it each time.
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
     * Return the reduceddirectdamage property value.
     *
     * @return the component
     */
    protected IntegerField getReducedDirectDamageField() {
        // Besides the usual read-only result styling, sets a disabled text colour of
        // SystemColor.inactiveCaption, used when the field is disabled.
        if (ivjReducedDirectDamageField == null) {
            ivjReducedDirectDamageField = new IntegerField();
            ivjReducedDirectDamageField.setName("reduceddirectdamage");
            ivjReducedDirectDamageField.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjReducedDirectDamageField.setDisabledTextColor(SystemColor.inactiveCaption);
            ivjReducedDirectDamageField.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjReducedDirectDamageField.setEditable(false);
            ivjReducedDirectDamageField.setHorizontalAlignment(JTextField.RIGHT);
        }

        return ivjReducedDirectDamageField;
    }

    /**
     * Return the reducedregressvalue property value.
     *
     * @return the component
     */
    protected IntegerField getReducedRegressValueField() {
        // Same styling as the reduced direct-damage field, including the inactiveCaption disabled
        // text colour.
        if (ivjReducedRegressValueField == null) {
            ivjReducedRegressValueField = new IntegerField();
            ivjReducedRegressValueField.setName("reducedregressvalue");
            ivjReducedRegressValueField.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjReducedRegressValueField.setDisabledTextColor(SystemColor.inactiveCaption);
            ivjReducedRegressValueField.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjReducedRegressValueField.setEditable(false);
            ivjReducedRegressValueField.setHorizontalAlignment(JTextField.RIGHT);
        }

        return ivjReducedRegressValueField;
    }

    /**
     * Return the reducedtotaldamage property value.
     *
     * @return the component
     */
    protected IntegerField getReducedTotalDamageField() {
        // Same styling as the other two reduced fields; these are separate instances from
        // schadenPanel's fields.
        if (ivjReducedTotalDamageField == null) {
            ivjReducedTotalDamageField = new IntegerField();
            ivjReducedTotalDamageField.setName("reducedtotaldamage");
            ivjReducedTotalDamageField.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjReducedTotalDamageField.setDisabledTextColor(SystemColor.inactiveCaption);
            ivjReducedTotalDamageField.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjReducedTotalDamageField.setEditable(false);
            ivjReducedTotalDamageField.setHorizontalAlignment(JTextField.RIGHT);
        }

        return ivjReducedTotalDamageField;
    }

    /**
     * Return the regress property value.
     *
     * @return the component
     */
    protected IntegerField getregress() {
        // The total regress field; aboutToBeShown refreshes it but never hides it.
        if (ivjRegress == null) {
            ivjRegress = new IntegerField();
            ivjRegress.setName("regress");
            ivjRegress.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegress.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjRegress.setEditable(false);
            ivjRegress.setHorizontalAlignment(JTextField.RIGHT);
        }

        return ivjRegress;
    }

    /**
    * Return the regressbv property value.
    *
    * @return the component
    */
    protected IntegerField getregressbv() {
        // Each regress getter from here on follows one pattern: create once, give it a lowercase
        // name, result colour, FIELD_DIM, read-only and right-aligned. Only the name and the
        // backing field differ.
        if (ivjRegressBv == null) {
            ivjRegressBv = new IntegerField();
            ivjRegressBv.setName("regressbv");
            ivjRegressBv.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressBv.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjRegressBv.setEditable(false);
            ivjRegressBv.setHorizontalAlignment(JTextField.RIGHT);
        }

        return ivjRegressBv;
    }

    /**
    * Return the regressiv property value.
    *
    * @return the component
    */
    protected IntegerField getRegressIv() {
        // IV regress, in grid row 0; hidden with its label when the value is null or zero.
        if (ivjRegressIv == null) {
            ivjRegressIv = new IntegerField();
            ivjRegressIv.setName("regressiv");
            ivjRegressIv.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressIv.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjRegressIv.setEditable(false);
            ivjRegressIv.setHorizontalAlignment(JTextField.RIGHT);
        }

        return ivjRegressIv;
    }

    /**
     * Return the RegressKv property value.
     *
     * @return the component
     */
    protected IntegerField getRegressKv() {
        // KV regress, in grid row 4.
        if (ivjRegressKv == null) {
            ivjRegressKv = new IntegerField();
            ivjRegressKv.setName("regresskv");
            ivjRegressKv.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressKv.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjRegressKv.setEditable(false);
            ivjRegressKv.setHorizontalAlignment(JTextField.RIGHT);
        }

        return ivjRegressKv;
    }

    /**
    * Return the regressmv property value.
    *
    * @return the component
    */
    protected IntegerField getRegressMv() {
        // MV regress, in grid row 5.
        if (ivjRegressMv == null) {
            ivjRegressMv = new IntegerField();
            ivjRegressMv.setName("regressmv");
            ivjRegressMv.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressMv.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjRegressMv.setEditable(false);
            ivjRegressMv.setHorizontalAlignment(JTextField.RIGHT);
        }

        return ivjRegressMv;
    }

    /**
    * Return the regressother property value.
    *
    * @return the component
    */
    protected IntegerField getRegressOther() {
        // "Other" regress, in grid row 6, beside the total regress.
        if (ivjRegressOther == null) {
            ivjRegressOther = new IntegerField();
            ivjRegressOther.setName("regressother");
            ivjRegressOther.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressOther.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjRegressOther.setEditable(false);
            ivjRegressOther.setHorizontalAlignment(JTextField.RIGHT);
        }

        return ivjRegressOther;
    }

    /**
     * Return the RegressUvg property value.
     *
     * @return the component
     */
    protected IntegerField getRegressUvg() {
        // UVG regress, in grid row 1.
        if (ivjRegressUvg == null) {
            ivjRegressUvg = new IntegerField();
            ivjRegressUvg.setName("regressuvg");
            ivjRegressUvg.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressUvg.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjRegressUvg.setEditable(false);
            ivjRegressUvg.setHorizontalAlignment(JTextField.RIGHT);
        }

        return ivjRegressUvg;
    }

    /**
    * Return the RegressUvz property value.
    *
    * @return the component
    */
    protected IntegerField getRegressUvz() {
        // UVZ regress, in grid row 3, captioned by the uvgz label.
        if (ivjRegressUvz == null) {
            ivjRegressUvz = new IntegerField();
            ivjRegressUvz.setName("regressuvz");
            ivjRegressUvz.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjRegressUvz.setPreferredSize(GuiKonstanten.FIELD_DIM);
            ivjRegressUvz.setEditable(false);
            ivjRegressUvz.setHorizontalAlignment(JTextField.RIGHT);
        }

        return ivjRegressUvz;
    }

    /**
    * Return the ReportsDamageBvLabel with i18n support.
    *
    * @return the component
    */
    private JLabel getReportsDamageBvLabel() {
        // Each caption getter reads its text once from ReportMessages by key, on first creation;
        // later calls return the same label with that text.
        if (ivjReportsDamageBvLabel == null) {
            ivjReportsDamageBvLabel = new JLabel();
            ivjReportsDamageBvLabel.setName("reports_damage_bv_label");
            ivjReportsDamageBvLabel.setText(ReportMessages.getString("bv"));
        }

        return ivjReportsDamageBvLabel;
    }

    /**
    * Return the ReportsDamageDirectLabel with i18n support.
    *
    * @return the component
    */
    private JLabel getReportsDamageDirectLabel() {
        // Caption of the direct-damage row, key "ungedecktds".
        if (ivjReportsDamageDirectLabel == null) {
            ivjReportsDamageDirectLabel = new JLabel();
            ivjReportsDamageDirectLabel.setName("reports_damage_direct_label");
            ivjReportsDamageDirectLabel.setText(ReportMessages.getString("ungedecktds"));
        }

        return ivjReportsDamageDirectLabel;
    }

    /**
     * Return the ReportsDamagePastInsurancesLabel property value.
     *
     * @return the component
     */
    private JLabel getReportsDamagePastInsurancesLabel() {
        // Caption in row 1 of the past-damage grid, key "anrechvleist"; it is never hidden.
        if (ivjReportsDamagePastInsurancesLabel == null) {
            ivjReportsDamagePastInsurancesLabel = new JLabel();
            ivjReportsDamagePastInsurancesLabel.setName(
                "reports_damage_past_insurances_label");
            ivjReportsDamagePastInsurancesLabel.setText(ReportMessages.getString(
                    "anrechvleist"));
        }

        return ivjReportsDamagePastInsurancesLabel;
    }

    /**
    * Return the ReportsDamageIvLabel with i18n support.
    *
    * @return the component
    */
    private JLabel getReportsDamageIvLabel() {
        // Caption of the IV regress row, key "iv".
        if (ivjReportsDamageIvLabel == null) {
            ivjReportsDamageIvLabel = new JLabel();
            ivjReportsDamageIvLabel.setName("reports_damage_iv_label");
            ivjReportsDamageIvLabel.setText(ReportMessages.getString("iv"));
        }

        return ivjReportsDamageIvLabel;
    }

    /**
     * Return the ReportsDamageKvLabel with i18n support.
     *
     * @return the component
     */
    private JLabel getReportsDamageKvLabel() {
        // Caption of the KV regress row, key "kv".
        if (ivjReportsDamageKvLabel == null) {
            ivjReportsDamageKvLabel = new JLabel();
            ivjReportsDamageKvLabel.setName("reports_damage_kv_label");
            ivjReportsDamageKvLabel.setText(ReportMessages.getString("kv"));
        }

        return ivjReportsDamageKvLabel;
    }

    /**
    * Return the ReportsDamageMvLabel with i18n support.
    *
    * @return the component
    */
    private JLabel getReportsDamageMvLabel() {
        // Caption of the MV regress row, key "mv".
        if (ivjReportsDamageMvLabel == null) {
            ivjReportsDamageMvLabel = new JLabel();
            ivjReportsDamageMvLabel.setName("reports_damage_mv_label");
            ivjReportsDamageMvLabel.setText(ReportMessages.getString("mv"));
        }

        return ivjReportsDamageMvLabel;
    }

    /**
    * Return the ReportsDamageOtherLabel with i18n support.
    *
    * @return the component
    */
    private JLabel getReportsDamageOtherLabel() {
        // Caption of the "other" regress row, key "weitere".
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
     * @return the component
     */
    private JLabel getReportsDamagePastTotalLabel() {
        // Caption of the total row, key "hpschaden", placed at WEST in JPanel1.
        if (ivjReportsDamagePastTotalLabel == null) {
            ivjReportsDamagePastTotalLabel = new JLabel();
            ivjReportsDamagePastTotalLabel.setName(
                "reports_damage_past_total_label");
            ivjReportsDamagePastTotalLabel.setText(ReportMessages.getString(
                    "hpschaden"));
        }

        return ivjReportsDamagePastTotalLabel;
    }

     /**
     * Return the Label with i18n support.
     *
     * @return the component
     */
    private JLabel getReportsDamageUvgLabel() {
        // Caption of the UVG regress row, key "uvg".
        if (ivjReportsDamageUvgLabel == null) {
            ivjReportsDamageUvgLabel = new JLabel();
            ivjReportsDamageUvgLabel.setName("reports_damage_uvg_label");
            ivjReportsDamageUvgLabel.setText(ReportMessages.getString("uvg"));
        }

        return ivjReportsDamageUvgLabel;
    }

    /**
     * Return the Label with i18n support.
     *
     * @return the component
     */
    private JLabel getReportsDamageUvgzLabel() {
        // Caption of the UVZ regress row, key "uvgz".
        if (ivjReportsDamageUvgzLabel == null) {
            ivjReportsDamageUvgzLabel = new JLabel();
            ivjReportsDamageUvgzLabel.setName("reports_damage_uvgz_label");
            ivjReportsDamageUvgzLabel.setText(ReportMessages.getString("uvgz"));
        }

        return ivjReportsDamageUvgzLabel;
    }

    /**
     * initialize the panel
     **/
    private void initialize() {
        // Called only from the constructor; it gives this panel a single grid cell that fills
        // horizontally.
        setName("ReportsDamagPastPanel");
        setLayout(new GridBagLayout());

        GridBagConstraints portpConstraints = new GridBagConstraints();
        portpConstraints.gridx = 0;
        portpConstraints.gridy = 0;
        portpConstraints.fill = GridBagConstraints.HORIZONTAL;
        portpConstraints.weightx = 1.0d;
        portpConstraints.insets = new Insets(4, 4, 4, 4);
        // This call builds the whole component tree, including schadenPanel, so it has to come
        // before any use of the children.
        add(getPastDamagePanel(), portpConstraints);

        // The minimum size is taken from the preferred size after the tree is built, so an
        // enclosing layout cannot shrink the panel below its full content.
        Dimension dim = getPreferredSize();
        setMinimumSize(dim);
        // The second call to getPastDamagePanel returns the cached wrapper, so the help ID lands
        // on the same component that was added.
        CSH.setHelpIDString(getPastDamagePanel(), "Update06_11");
    }

    /*
     * ObjectChangeListener interface method.
     */
    @Override
    public void objectChanged(NamedObject object) {
    }

    /**
     * Called when the panel should be notified of a new congruence node.
     */
    public void setCongruence(String congruence) {
        // Only forwards to the controller; this panel keeps no congruence state of its own.
        fController.setCongruence(congruence);
    }

    /**
     * Loads the preferences and sets the congruence to damageincome.
     */
    @Override
    public void updateFromPrefs() {
        // super runs first, and the congruence is set afterwards, so "damageincome" is the last
        // congruence this method sets, whatever super did.
        super.updateFromPrefs();
        fController.setCongruence("damageincome");
    }
}
