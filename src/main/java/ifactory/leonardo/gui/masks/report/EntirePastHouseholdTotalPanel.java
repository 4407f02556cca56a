/*
 * Builds a read-only Swing panel of past household damage results and refreshes it each time it is
 * shown. It shows a total, an uncovered direct damage value, recourse amounts by category with
 * their sum, and a SchadenPanel beside them for reduced values. The constructor calls initialize,
 * which builds the nested layout through lazy getters and attaches one shared JavaHelp ID to every
 * component. Before display, aboutToBeShown has fController refresh each field for the PAST
 * period, hides category rows that are missing or zero, and copies the quota, partition rule and
 * reduced values from the model object found for the damagehouse quota. The panel holds no values
 * of its own beyond what fController.updateItem writes and what it reads from fManager.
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

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Declared final, so nothing can override the refresh order in aboutToBeShown; its protected
 * getters are reachable only from this package.
 */
public final class EntirePastHouseholdTotalPanel extends ObjectSpacePanel {
    /**
     * Row holding the total label on the west and the total field on the east, with a fixed
     * preferred width of 350.
     */
    private JPanel jPanel1;

    /**
     * Row holding the uncovered direct damage label and its field, built the same way as jPanel1
     * but without a fixed width.
     */
    private JPanel jPanel11;

    /**
     * The single help ID given to every component in initialize, so context help opens the same
     * topic wherever it is invoked on this panel.
     */
    private static final String INV_ERGEBNISSE_BISHERIG_UEBERSICHT = "Inv_Ergebnisse_Bisherig_Uebersicht";

    /**
     * Inner grid of the past damage block; getPastDamagePanel also uses it as the null guard for
     * building the whole wrapper.
     */
    private JPanel pastDamagePanel;

    private JLabel reportsDamageDirectLabel;

    /**
     * Backs getdamagehouse; the component itself is named damagehouse, not after this field.
     */
    private IntegerField damageIncome;

    private IntegerField directDamage;

    private JLabel teilungsregelLabel;

    private JTextField partitionRule;

    private IntegerField reducedTotalDamageField;

    private JLabel reducedTotalDamageLabel;

    private IntegerField reducedDirectDamageField;

    private JLabel reducedDirectDamageLabel;

    private JLabel regressValueLabel;

    private IntegerField regressBv;

    private IntegerField regressIv;

    private IntegerField regressKv;

    private JLabel reportsDamageKvLabel;

    private JLabel reportsDamageMvLabel;

    private IntegerField regressMv;

    private IntegerField regressOther;

    private JLabel reportsDamageOtherLabel;

    private IntegerField regressUvg;

    private JLabel liabilityQuotaLabel;

    private JLabel reportsDamagePastTotalLabel;

    private JLabel reportsDamageIvLabel;

    private JLabel reportsDamageUvgLabel;

    private IntegerField regressUvz;

    private JLabel reportsDamageUvgzLabel;

    private IntegerField reducedRegressValueField;

    private JLabel reportsDamageBvLabel;

    private JLabel reportsDamagePastInsurancesLabel;

    /**
     * Sum field placed in column 2 next to the last category row; aboutToBeShown sets it to 0 when
     * it is still null after the refresh.
     */
    private IntegerField regress;

    /**
     * Grid of category labels in column 0 and their amounts in column 1, seven rows, plus the sum
     * field.
     */
    private JPanel jPanel2;

    /**
     * Holds jPanel2 on its east edge, so the category grid sits at the right of its row.
     */
    private JPanel jPanel4;

    private FloatField liabilityQuota;

    /**
     * Outer panel returned by getPastDamagePanel; it carries the titled border, with
     * pastDamagePanel on the west and schadenPanel on the east.
     */
    private JPanel pastDamageWrapperPanel;

    /**
     * Created only inside getPastDamagePanel, so it stays null until the layout has been built.
     */
    private SchadenPanel schadenPanel;

    /**
     * This is the default constructor
     */
    public EntirePastHouseholdTotalPanel() {
        // initialize must run during construction because it creates schadenPanel, which the
        // getReduced* delegates and aboutToBeShown dereference without a null check.
        super();
        initialize();

    }

    /**
     * Refreshes every displayed value for the PAST period. Each field is updated by the controller
     * before its value is tested, because the visibility checks read the value that update just
     * wrote.
     */
    @Override
    public void aboutToBeShown() {

        // Refresh first, then show the field and its label only for a non-null, non-zero value.
        // For example, 1500 shows both, while 0 or null hides both. GridBagLayout skips invisible
        // components, so a hidden pair takes no space in jPanel2.
        fController.updateItem(getregressbv(), GUIController.PAST);
        getregressbv().setVisible(
                (getregressbv().getValue() != null) && (getregressbv().getValue().intValue() != 0));
        // The label uses the same test as the field, so a label never appears without its amount.
        getReportsDamageBvLabel().setVisible(
                (getregressbv().getValue() != null) && (getregressbv().getValue().intValue() != 0));

        // Direct damage and the total are refreshed but never hidden, so they stay visible even at
        // zero.
        fController.updateItem(getdirectdamage(), GUIController.PAST);
        
        fController.updateItem(getdamagehouse(), GUIController.PAST);
        
        // After the refresh, a null sum is replaced by 0, so the sum field shows 0 instead of
        // staying blank; it is never hidden.
        fController.updateItem(getregress(), GUIController.PAST);
        if(getregress().getValue()==null)
            getregress().setValue(new Integer(0));

        // IV amount in grid row 0, shown only when non-null and non-zero, like BV above.
        fController.updateItem(getregressiv(), GUIController.PAST);
        getregressiv().setVisible(
                (getregressiv().getValue() != null) && (getregressiv().getValue().intValue() != 0));
        getReportsDamageIvLabel().setVisible(
                (getregressiv().getValue() != null) && (getregressiv().getValue().intValue() != 0));
        // UVG amount in grid row 1, with the same visibility rule.
        fController.updateItem(getregressuvg(), GUIController.PAST);
        getregressuvg().setVisible(
                (getregressuvg().getValue() != null) && (getregressuvg().getValue().intValue() != 0));
        getReportsDamageUvgLabel().setVisible(
                (getregressuvg().getValue() != null) && (getregressuvg().getValue().intValue() != 0));
        // UVGZ amount in grid row 3, with the same visibility rule.
        fController.updateItem(getregressuvz(), GUIController.PAST);
        getregressuvz().setVisible(
                (getregressuvz().getValue() != null) && (getregressuvz().getValue().intValue() != 0));
        getReportsDamageUvgzLabel().setVisible(
                (getregressuvz().getValue() != null) && (getregressuvz().getValue().intValue() != 0));
        // MV amount in grid row 5, with the same visibility rule.
        fController.updateItem(getregressmv(), GUIController.PAST);
        getregressmv().setVisible(
                (getregressmv().getValue() != null) && (getregressmv().getValue().intValue() != 0));
        getReportsDamageMvLabel().setVisible(
                (getregressmv().getValue() != null) && (getregressmv().getValue().intValue() != 0));
        // KV amount in grid row 4, with the same visibility rule.
        fController.updateItem(getregresskv(), GUIController.PAST);
        getregresskv().setVisible(
                (getregresskv().getValue() != null) && (getregresskv().getValue().intValue() != 0));
        getReportsDamageKvLabel().setVisible(
                (getregresskv().getValue() != null) && (getregresskv().getValue().intValue() != 0));
        // Other amount in grid row 6. If it is hidden, the sum field in column 2 of that row still
        // shows.
        fController.updateItem(getregressother(), GUIController.PAST);
        getregressother().setVisible(
                (getregressother().getValue() != null) && (getregressother().getValue().intValue() != 0));
        // The condition spans two lines here but is the same non-null, non-zero test as above.
        getReportsDamageOtherLabel().setVisible(
                (getregressother().getValue() != null)
                        && (getregressother().getValue().intValue() != 0));
        
        // Reads attribute quota in scope damagehouse from the object that fManager finds under
        // Queries.getQuotaName("damagehouse"). The result is dereferenced directly, so if no such
        // object exists a NullPointerException is thrown here and the remaining values are not
        // set.
        getliabilityquota().setValue(fManager.findObject(Queries.getQuotaName("damagehouse")).getAttribute("quota",
                "damagehouse"));
        // Replaces the rule text on every show, so an earlier value never lingers.
        getPartitionRule().setText(getTeilungsregelString());

        // The reduced values go into schadenPanel's fields, not into this class's own
        // reduced*Field components. The same object is looked up again for each of the attributes
        // pastvaluedamage, pastvaluedirect and pastvalueregress.
        schadenPanel.getReducedTotalDamage().setValue(
                fManager.findObject(Queries.getQuotaName("damagehouse")).getAttribute(
                        "pastvaluedamage", "damagehouse"));
        schadenPanel.getReducedDirectDamage().setValue(
                fManager.findObject(Queries.getQuotaName("damagehouse")).getAttribute(
                        "pastvaluedirect", "damagehouse"));
        schadenPanel.getReducedRegressValueField().setValue(
                fManager.findObject(Queries.getQuotaName("damagehouse")).getAttribute(
                        "pastvalueregress", "damagehouse"));
    }

    /**
     * Delegates to schadenPanel, so it works only after the constructor has run initialize.
     */
    public IntegerField getReducedTotalDamage() {
        return schadenPanel.getReducedTotalDamage();
    }

    /**
     * Delegates to schadenPanel's reduced direct damage field, with the same precondition as
     * getReducedTotalDamage.
     */
    public IntegerField getReducedDirectDamage() {
        return schadenPanel.getReducedDirectDamage();
    }

    /**
     * Delegates to schadenPanel's reduced regress field, with the same precondition.
     */
    public IntegerField getReducedRegressValue() {
        return schadenPanel.getReducedRegressValueField();
    }

    /**
     * This method initializes damagehouse
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */
    protected IntegerField getdamagehouse() {
        // Creates the total field once; later calls return the same instance, so getJPanel1,
        // initialize and aboutToBeShown all work on one component.
        if (damageIncome == null) {
            damageIncome = new IntegerField();
            // The component name is damagehouse, the same string used as the attribute scope in
            // aboutToBeShown.
            damageIncome.setName("damagehouse");
            // Result fields share the result color, fixed size and read-only state, and right
            // alignment lines their numbers up.
            damageIncome.setBackground(LeoColors.RESULTFIELD_COLOR);
            damageIncome.setPreferredSize(GuiKonstanten.FIELD_DIM);
            damageIncome.setEditable(false);
            damageIncome.setHorizontalAlignment(SwingConstants.RIGHT);
            
        }
        return damageIncome;
    }

    /**
     * This method initializes directdamage
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */
    protected IntegerField getdirectdamage() {
        // Built once, like the total field, and placed in jPanel11.
        if (directDamage == null) {
            directDamage = new IntegerField();
            directDamage.setName("directdamage");
            directDamage.setBackground(LeoColors.RESULTFIELD_COLOR);
            directDamage.setPreferredSize(GuiKonstanten.FIELD_DIM);
            directDamage.setEditable(false);
            directDamage.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return directDamage;
    }

    private JPanel getPastDamagePanel() {
        // The guard tests pastDamagePanel but returns the wrapper. Both are assigned in the same
        // branch, so the second call from initialize returns the existing wrapper instead of
        // building a new one with a second SchadenPanel.
        if (pastDamagePanel == null) {
            // BorderLayout so the inner grid and schadenPanel can sit on opposite sides.
            pastDamageWrapperPanel = new JPanel(new BorderLayout());
            TitledBorder titledBorder = BorderFactory.createTitledBorder(ReportMessages
                    .getString("past.damagetitle"));

            pastDamagePanel = new JPanel();
            pastDamagePanel.setName("PastDamagePanel");

            // The border goes on the wrapper, so its title frames both the inner grid and
            // schadenPanel.
            pastDamageWrapperPanel.setBorder(titledBorder);
            pastDamagePanel.setLayout(new GridBagLayout());
            // Rows are decided by gridy, not by add order: 0 total, 1 insurances label, 2 category
            // grid, 3 direct damage, 4 spacer label.
            GridBagConstraints gridBagConstraints146 = new GridBagConstraints();
            gridBagConstraints146.gridx = 0;
            gridBagConstraints146.gridy = 0;
            gridBagConstraints146.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints146.weightx = 1.0;
            gridBagConstraints146.weighty = 1.0;
            // Four pixels on every side separate the total row from the title border.
            gridBagConstraints146.insets = new Insets(4, 4, 4, 4);

            pastDamagePanel.add(getJPanel1(), gridBagConstraints146);
            GridBagConstraints gridBagConstraints153 = new GridBagConstraints();
            gridBagConstraints153.gridx = 0;
            gridBagConstraints153.gridy = 1;
            gridBagConstraints153.anchor = GridBagConstraints.WEST;
            gridBagConstraints153.insets = new Insets(0, 4, 0, 4);
            // The label is anchored west without fill, so it keeps its preferred width at the left
            // of row 1.
            pastDamagePanel.add(getReportsDamagePastInsurancesLabel(), gridBagConstraints153);
            GridBagConstraints gridBagConstraints147 = new GridBagConstraints();
            gridBagConstraints147.gridx = 0;
            gridBagConstraints147.gridy = 3;
            gridBagConstraints147.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints147.weightx = 1.0;
            gridBagConstraints147.weighty = 1.0;
            gridBagConstraints147.insets = new Insets(0, 4, 4, 4);
            // Added before row 2 is filled; GridBagLayout places components by gridy, so this
            // still appears below the category grid.
            pastDamagePanel.add(getJPanel11(), gridBagConstraints147);
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = 2;
            gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
            gridBagConstraints3.weightx = 1.0;
            gridBagConstraints3.weighty = 1.0;
            gridBagConstraints3.insets = new Insets(4, 4, 2, 4);

            // gridBagConstraints3 is changed and reused after this add. GridBagLayout keeps its
            // own copy of the constraints passed to add, so jPanel4 keeps row 2.
            pastDamagePanel.add(getJPanel4(), gridBagConstraints3);
            // The spacer row inherits horizontal fill and weights of 1.0 from the settings above;
            // only row, width and insets change.
            gridBagConstraints3.gridx = 0;
            gridBagConstraints3.gridy = 4;
            gridBagConstraints3.gridwidth = 2;
            gridBagConstraints3.insets = new Insets(0, 4, 7, 4);
            pastDamagePanel.add(getPositiveDsLabel(), gridBagConstraints3);
            // BorderLayout gives both sides their preferred widths and leaves any extra width
            // empty in the unused center.
            pastDamageWrapperPanel.add(pastDamagePanel, BorderLayout.WEST);
            // The only place schadenPanel is created; the reduced-value delegates and
            // aboutToBeShown depend on it.
            schadenPanel = new SchadenPanel();
            pastDamageWrapperPanel.add(schadenPanel, BorderLayout.EAST);
        }
        return pastDamageWrapperPanel;
    }

    private JLabel positiveDsLabel;

    protected JLabel getPositiveDsLabel() {
        // Created once with a single space rather than empty text, so the label has a text line's
        // height and the bottom row reserves vertical space.
        if (positiveDsLabel == null) {

            positiveDsLabel = new JLabel(" ");

        }
        return positiveDsLabel;
    }

    /**
     * This method initializes jPanel1
     * 
     * @return javax.swing.JPanel
     */
    public JPanel getJPanel1() {
        // Created once with the total label and total field at opposite ends of a BorderLayout.
        if (jPanel1 == null) {
            jPanel1 = new JPanel();
            jPanel1.setName("JPanel1");
            jPanel1.setLayout(new BorderLayout(0, 0));

            jPanel1.add(getReportsDamagePastTotalLabel(), BorderLayout.WEST);
            jPanel1.add(getdamagehouse(), BorderLayout.EAST);
            // The preferred size is read after the children are added, so the height fits them;
            // only the width is forced to 350. With a 150 px label and an 80 px field, a 120 px
            // gap opens between them.
            Dimension dim = jPanel1.getPreferredSize();
            dim.width = 350;
            jPanel1.setPreferredSize(dim);

        }
        return jPanel1;
    }

    /**
     * This method initializes jPanel11
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel11() {
        // Has no fixed width. Its grid cell fills horizontally, so it stretches to the column
        // width that jPanel1's 350 px sets, and its field lines up on the right under the total
        // field.
        if (jPanel11 == null) {
            jPanel11 = new JPanel();
            jPanel11.setName("JPanel11");
            jPanel11.setLayout(new BorderLayout());
            jPanel11.add(getReportsDamageDirectLabel(), java.awt.BorderLayout.WEST);
            jPanel11.add(getdirectdamage(), java.awt.BorderLayout.EAST);
        }
        return jPanel11;
    }

    /**
     * This method initializes jPanel2
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel2() {
        // Labels go in column 0, amounts in column 1, and the sum in column 2 of the last row. Row
        // order is IV, UVG, BV, UVGZ, KV, MV, other.
        if (jPanel2 == null) {
            jPanel2 = new JPanel();
            jPanel2.setName("JPanel2");
            jPanel2.setLayout(new GridBagLayout());
            GridBagConstraints gridBagConstraints50 = new GridBagConstraints();
            gridBagConstraints50.gridx = 0;
            gridBagConstraints50.gridy = 0;
            gridBagConstraints50.anchor = GridBagConstraints.WEST;
            // A 30 px right inset keeps the labels apart from their amounts and a 2 px bottom
            // inset spaces the rows.
            gridBagConstraints50.insets = new Insets(0, 0, 2, 30);
            gridBagConstraints50.gridwidth = 1;
            jPanel2.add(getReportsDamageIvLabel(), gridBagConstraints50);
            GridBagConstraints gridBagConstraints52 = new GridBagConstraints();
            gridBagConstraints52.gridx = 0;
            gridBagConstraints52.gridy = 1;
            gridBagConstraints52.anchor = GridBagConstraints.WEST;
            gridBagConstraints52.insets = new Insets(0, 0, 2, 30);
            gridBagConstraints52.gridwidth = 1;
            jPanel2.add(getReportsDamageUvgLabel(), gridBagConstraints52);
            GridBagConstraints gridBagConstraints56 = new GridBagConstraints();
            gridBagConstraints56.gridx = 0;
            gridBagConstraints56.gridy = 2;
            gridBagConstraints56.anchor = GridBagConstraints.WEST;
            gridBagConstraints56.insets = new Insets(0, 0, 2, 30);
            gridBagConstraints56.gridwidth = 1;
            jPanel2.add(getReportsDamageBvLabel(), gridBagConstraints56);
            GridBagConstraints gridBagConstraints59 = new GridBagConstraints();
            gridBagConstraints59.gridx = 0;
            gridBagConstraints59.gridy = 3;
            gridBagConstraints59.anchor = GridBagConstraints.WEST;
            gridBagConstraints59.insets = new Insets(0, 0, 2, 30);
            gridBagConstraints59.gridwidth = 1;
            jPanel2.add(getReportsDamageUvgzLabel(), gridBagConstraints59);
            GridBagConstraints gridBagConstraints162 = new GridBagConstraints();
            gridBagConstraints162.gridx = 0;
            gridBagConstraints162.gridy = 4;
            gridBagConstraints162.anchor = GridBagConstraints.WEST;
            gridBagConstraints162.insets = new Insets(0, 0, 2, 30);
            gridBagConstraints162.gridwidth = 1;
            jPanel2.add(getReportsDamageKvLabel(), gridBagConstraints162);
            GridBagConstraints gridBagConstraints63 = new GridBagConstraints();
            gridBagConstraints63.gridx = 0;
            gridBagConstraints63.gridy = 5;
            gridBagConstraints63.anchor = GridBagConstraints.WEST;
            gridBagConstraints63.insets = new Insets(0, 0, 2, 30);
            gridBagConstraints63.gridwidth = 1;
            jPanel2.add(getReportsDamageMvLabel(), gridBagConstraints63);
            GridBagConstraints gridBagConstraints64 = new GridBagConstraints();
            gridBagConstraints64.gridx = 0;
            gridBagConstraints64.gridy = 6;
            gridBagConstraints64.anchor = GridBagConstraints.WEST;
            gridBagConstraints64.insets = new Insets(0, 0, 2, 30);
            gridBagConstraints64.gridwidth = 1;
            jPanel2.add(getReportsDamageOtherLabel(), gridBagConstraints64);
            // Amount fields carry weightx 1.0, so extra width goes to their columns, and anchor
            // west keeps them next to their labels.
            GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
            gridBagConstraints51.gridx = 1;
            gridBagConstraints51.gridy = 0;
            gridBagConstraints51.anchor = GridBagConstraints.WEST;
            gridBagConstraints51.weightx = 1.0;
            gridBagConstraints51.insets = new Insets(0, 0, 2, 30);
            jPanel2.add(getregressiv(), gridBagConstraints51);
            GridBagConstraints gridBagConstraints53 = new GridBagConstraints();
            gridBagConstraints53.gridx = 1;
            gridBagConstraints53.gridy = 1;
            gridBagConstraints53.anchor = GridBagConstraints.WEST;
            gridBagConstraints53.weightx = 1.0;
            gridBagConstraints53.insets = new Insets(0, 0, 2, 30);
            jPanel2.add(getregressuvg(), gridBagConstraints53);
            GridBagConstraints gridBagConstraints57 = new GridBagConstraints();
            gridBagConstraints57.gridx = 1;
            gridBagConstraints57.gridy = 2;
            gridBagConstraints57.anchor = GridBagConstraints.WEST;
            gridBagConstraints57.weightx = 1.0;
            gridBagConstraints57.insets = new Insets(0, 0, 2, 30);
            jPanel2.add(getregressbv(), gridBagConstraints57);
            GridBagConstraints gridBagConstraints58 = new GridBagConstraints();
            gridBagConstraints58.gridx = 1;
            gridBagConstraints58.gridy = 3;
            gridBagConstraints58.anchor = GridBagConstraints.WEST;
            gridBagConstraints58.weightx = 1.0;
            gridBagConstraints58.insets = new Insets(0, 0, 2, 30);
            jPanel2.add(getregressuvz(), gridBagConstraints58);
            GridBagConstraints gridBagConstraints163 = new GridBagConstraints();
            gridBagConstraints163.gridx = 1;
            gridBagConstraints163.gridy = 4;
            gridBagConstraints163.anchor = GridBagConstraints.WEST;
            gridBagConstraints163.weightx = 1.0;
            gridBagConstraints163.insets = new Insets(0, 0, 2, 30);
            jPanel2.add(getregresskv(), gridBagConstraints163);
            GridBagConstraints gridBagConstraints61 = new GridBagConstraints();
            gridBagConstraints61.gridx = 1;
            gridBagConstraints61.gridy = 5;
            gridBagConstraints61.anchor = GridBagConstraints.WEST;
            gridBagConstraints61.weightx = 1.0;
            gridBagConstraints61.insets = new Insets(0, 0, 2, 30);
            jPanel2.add(getregressmv(), gridBagConstraints61);
            GridBagConstraints gridBagConstraints62 = new GridBagConstraints();
            gridBagConstraints62.gridx = 1;
            gridBagConstraints62.gridy = 6;
            gridBagConstraints62.anchor = GridBagConstraints.WEST;
            gridBagConstraints62.weightx = 1.0;
            gridBagConstraints62.insets = new Insets(0, 0, 2, 30);
            jPanel2.add(getregressother(), gridBagConstraints62);
            // The sum sits in column 2 of row 6, beside the other amount, with no insets.
            GridBagConstraints gridBagConstraints45 = new GridBagConstraints();
            gridBagConstraints45.gridx = 2;
            gridBagConstraints45.gridy = 6;
            gridBagConstraints45.anchor = GridBagConstraints.WEST;
            gridBagConstraints45.weightx = 1.0;
            jPanel2.add(getregress(), gridBagConstraints45);

        }
        return jPanel2;
    }

    /**
     * This method initializes jPanel4
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJPanel4() {
        if (jPanel4 == null) {
            // jPanel2 goes on the east edge, so the category grid sits at the right of row 2 in
            // the inner panel.
            jPanel4 = new JPanel();
            jPanel4.setName("JPanel4");
            jPanel4.setLayout(new BorderLayout());
            
            jPanel4.add(getJPanel2(), java.awt.BorderLayout.EAST);
        }
        return jPanel4;
    }

    /**
     * This method initializes liabilityquota
     * 
     * @return ifactory.leonardo.gui.FloatField
     */
    private FloatField getliabilityquota() {
        // Created once; it uses the float field size and, unlike the integer fields, sets no right
        // alignment.
        if (liabilityQuota == null) {
            liabilityQuota = new FloatField();
            liabilityQuota.setName("liabilityquota");
            liabilityQuota.setBackground(LeoColors.RESULTFIELD_COLOR);
            liabilityQuota.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
            liabilityQuota.setEditable(false);
        }
        return liabilityQuota;
    }

    /**
     * This method initializes liabilityquota label
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getLiabilityQuotaLabel() {
        // Created once, with its text from the message key haftqproz.
        if (liabilityQuotaLabel == null) {
            liabilityQuotaLabel = new JLabel();
            liabilityQuotaLabel.setName("liabilityquota_label");
            liabilityQuotaLabel.setText(ReportMessages.getString("haftqproz"));
        }
        return liabilityQuotaLabel;
    }

    private JTextField getPartitionRule() {

        // Starts empty; aboutToBeShown writes the rule text on every show.
        if (partitionRule == null) {
            partitionRule = new JTextField();
            partitionRule.setName("partition_rule");
            partitionRule.setText("");
            partitionRule.setBackground(LeoColors.RESULTFIELD_COLOR);
            partitionRule.setPreferredSize(GuiKonstanten.TEXT_FIELD_DIM);

            partitionRule.setEditable(false);
        }
        return partitionRule;
    }

    /**
     * This method initializes reduceddirectdamage
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */
    protected IntegerField getReducedDirectDamageField() {
        // Created once; unlike the plain result fields it also sets a disabled text color.
        // aboutToBeShown writes to schadenPanel's field of the same purpose, not to this one.
        if (reducedDirectDamageField == null) {
            reducedDirectDamageField = new IntegerField();
            reducedDirectDamageField.setName("reduceddirectdamage");
            reducedDirectDamageField.setBackground(LeoColors.RESULTFIELD_COLOR);
            reducedDirectDamageField.setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
            reducedDirectDamageField.setPreferredSize(GuiKonstanten.FIELD_DIM);
            reducedDirectDamageField.setEditable(false);
            reducedDirectDamageField.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return reducedDirectDamageField;
    }

    /**
     * This method initializes reduceddirectdamage label
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getReducedDirectDamageLabel() {
        // Created once, with its text from the message key direktschad.
        if (reducedDirectDamageLabel == null) {
            reducedDirectDamageLabel = new JLabel();
            reducedDirectDamageLabel.setName("reduceddirectdamage_label");
            reducedDirectDamageLabel.setText(ReportMessages.getString("direktschad"));
        }
        return reducedDirectDamageLabel;
    }

    /**
     * This method initializes reducedregressvalue
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */
    protected IntegerField getReducedRegressValueField() {
        // Built like getReducedDirectDamageField; schadenPanel's getReducedRegressValueField is a
        // separate component.
        if (reducedRegressValueField == null) {
            reducedRegressValueField = new IntegerField();
            reducedRegressValueField.setName("reducedregressvalue");
            reducedRegressValueField.setBackground(LeoColors.RESULTFIELD_COLOR);
            reducedRegressValueField.setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
            reducedRegressValueField.setPreferredSize(GuiKonstanten.FIELD_DIM);
            reducedRegressValueField.setEditable(false);
            reducedRegressValueField.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return reducedRegressValueField;
    }

    /**
     * This method initializes reducedtotaldamage
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */
    protected IntegerField getReducedTotalDamageField() {
        // Built like getReducedDirectDamageField; schadenPanel's getReducedTotalDamage is a
        // separate component.
        if (reducedTotalDamageField == null) {
            reducedTotalDamageField = new IntegerField();
            reducedTotalDamageField.setName("reducedtotaldamage");
            reducedTotalDamageField.setBackground(LeoColors.RESULTFIELD_COLOR);
            reducedTotalDamageField.setDisabledTextColor(java.awt.SystemColor.inactiveCaption);
            reducedTotalDamageField.setPreferredSize(GuiKonstanten.FIELD_DIM);
            reducedTotalDamageField.setEditable(false);
            reducedTotalDamageField.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return reducedTotalDamageField;
    }

    /**
     * This method initializes reducedtotaldamage label
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getReducedTotalDamageLabel() {
        // Created once, with its text from the message key gesamtschadred.
        if (reducedTotalDamageLabel == null) {
            reducedTotalDamageLabel = new JLabel();
            reducedTotalDamageLabel.setName("reducedtotaldamage_label");
            reducedTotalDamageLabel.setText(ReportMessages.getString("gesamtschadred"));
        }
        return reducedTotalDamageLabel;
    }

    /**
     * This method initializes regress
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */
    protected IntegerField getregress() {
        // Created once; the sum that aboutToBeShown defaults to 0 when the refresh leaves it null.
        if (regress == null) {
            regress = new IntegerField();
            regress.setName("regress");
            regress.setBackground(LeoColors.RESULTFIELD_COLOR);
            regress.setPreferredSize(GuiKonstanten.FIELD_DIM);
            regress.setEditable(false);
            regress.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return regress;
    }

    /**
     * This method initializes regressbv
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */
    protected IntegerField getregressbv() {
        // Created once and named regressbv; its visibility depends on its value after each
        // refresh.
        if (regressBv == null) {
            regressBv = new IntegerField();
            regressBv.setName("regressbv");
            regressBv.setBackground(LeoColors.RESULTFIELD_COLOR);
            regressBv.setPreferredSize(GuiKonstanten.FIELD_DIM);
            regressBv.setEditable(false);
            regressBv.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return regressBv;
    }

    /**
     * This method initializes regressiv
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */
    protected IntegerField getregressiv() {
        // Created once and named regressiv; it appears in grid row 0.
        if (regressIv == null) {
            regressIv = new IntegerField();
            regressIv.setName("regressiv");
            regressIv.setBackground(LeoColors.RESULTFIELD_COLOR);
            regressIv.setPreferredSize(GuiKonstanten.FIELD_DIM);
            regressIv.setEditable(false);
            regressIv.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return regressIv;
    }

    /**
     * This method initializes regresskv
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */
    protected IntegerField getregresskv() {
        // Created once and named regresskv; it appears in grid row 4.
        if (regressKv == null) {
            regressKv = new IntegerField();
            regressKv.setName("regresskv");
            regressKv.setBackground(LeoColors.RESULTFIELD_COLOR);
            regressKv.setPreferredSize(GuiKonstanten.FIELD_DIM);
            regressKv.setEditable(false);
            regressKv.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return regressKv;
    }

    /**
     * This method initializes regressmv
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */
    protected IntegerField getregressmv() {
        // Created once and named regressmv; it appears in grid row 5.
        if (regressMv == null) {
            regressMv = new IntegerField();
            regressMv.setName("regressmv");
            regressMv.setBackground(LeoColors.RESULTFIELD_COLOR);
            regressMv.setPreferredSize(GuiKonstanten.FIELD_DIM);
            regressMv.setEditable(false);
            regressMv.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return regressMv;
    }

    /**
     * This method initializes regressother
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */
    protected IntegerField getregressother() {
        // Created once and named regressother; it shares grid row 6 with the sum field.
        if (regressOther == null) {
            regressOther = new IntegerField();
            regressOther.setName("regressother");
            regressOther.setBackground(LeoColors.RESULTFIELD_COLOR);
            regressOther.setPreferredSize(GuiKonstanten.FIELD_DIM);
            regressOther.setEditable(false);
            regressOther.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return regressOther;
    }

    /**
     * This method initializes regressuvg
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */
    protected IntegerField getregressuvg() {
        // Created once and named regressuvg; it appears in grid row 1.
        if (regressUvg == null) {
            regressUvg = new IntegerField();
            regressUvg.setName("regressuvg");
            regressUvg.setBackground(LeoColors.RESULTFIELD_COLOR);
            regressUvg.setPreferredSize(GuiKonstanten.FIELD_DIM);
            regressUvg.setEditable(false);
            regressUvg.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return regressUvg;
    }

    protected IntegerField getregressuvz() {
        // Created once and named regressuvz; it appears in grid row 3 beside the UVGZ label.
        if (regressUvz == null) {
            regressUvz = new IntegerField();
            regressUvz.setName("regressuvz");
            regressUvz.setBackground(LeoColors.RESULTFIELD_COLOR);
            regressUvz.setPreferredSize(GuiKonstanten.FIELD_DIM);
            regressUvz.setEditable(false);
            regressUvz.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return regressUvz;
    }

    /**
     * This method initializes regressvalue label
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getRegressValueLabel() {
        // Created once, with its text from the message key regresswert.
        if (regressValueLabel == null) {
            regressValueLabel = new JLabel();
            regressValueLabel.setName("regressvalue_label");
            regressValueLabel.setText(ReportMessages.getString("regresswert"));
        }
        return regressValueLabel;
    }

    /**
     * This method initializes reports damage bv label
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getReportsDamageBvLabel() {
        // Created once; the text comes from key bv, and aboutToBeShown hides it together with its
        // amount.
        if (reportsDamageBvLabel == null) {
            reportsDamageBvLabel = new JLabel();
            reportsDamageBvLabel.setName("reports_damage_bv_label");
            reportsDamageBvLabel.setText(ReportMessages.getString("bv"));
        }
        return reportsDamageBvLabel;
    }

    /**
     * This method initializes reports damage direct label
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getReportsDamageDirectLabel() {
        // Created once; the trailing space gives a minimal gap before the field, since jPanel11's
        // BorderLayout has no horizontal gap.
        if (reportsDamageDirectLabel == null) {
            reportsDamageDirectLabel = new JLabel();
            reportsDamageDirectLabel.setName("reports_damage_direct_label");
            reportsDamageDirectLabel.setText(ReportMessages.getString("ungedecktds") + " ");
        }
        return reportsDamageDirectLabel;
    }

    /**
     * This method initializes reports damage past insurances label
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getReportsDamagePastInsurancesLabel() {
        // Created once; the text comes from key anrechvleist and heads the category grid in row 1.
        if (reportsDamagePastInsurancesLabel == null) {
            reportsDamagePastInsurancesLabel = new JLabel();
            reportsDamagePastInsurancesLabel.setName("reports_damage_past_insurances_label");
            reportsDamagePastInsurancesLabel.setText(ReportMessages.getString("anrechvleist"));
        }
        return reportsDamagePastInsurancesLabel;
    }

    /**
     * This method initializes reports damage iv label
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getReportsDamageIvLabel() {
        // Created once; the text comes from key iv.
        if (reportsDamageIvLabel == null) {
            reportsDamageIvLabel = new JLabel();
            reportsDamageIvLabel.setName("reports_damage_iv_label");
            reportsDamageIvLabel.setText(ReportMessages.getString("iv"));
        }
        return reportsDamageIvLabel;
    }

    /**
     * This method initializes reports damage kv label
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getReportsDamageKvLabel() {
        // Created once; the text comes from key kv.
        if (reportsDamageKvLabel == null) {
            reportsDamageKvLabel = new JLabel();
            reportsDamageKvLabel.setName("reports_damage_kv_label");
            reportsDamageKvLabel.setText(ReportMessages.getString("kv"));
        }
        return reportsDamageKvLabel;
    }

    /**
     * This method initializes reports damage mv label
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getReportsDamageMvLabel() {
        // Created once; the text comes from key mv.
        if (reportsDamageMvLabel == null) {
            reportsDamageMvLabel = new JLabel();
            reportsDamageMvLabel.setName("reports_damage_mv_label");
            reportsDamageMvLabel.setText(ReportMessages.getString("mv"));
        }
        return reportsDamageMvLabel;
    }

    /**
     * This method initializes reports damage other label
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getReportsDamageOtherLabel() {
        // Created once; the text comes from key weitere.
        if (reportsDamageOtherLabel == null) {
            reportsDamageOtherLabel = new JLabel();
            reportsDamageOtherLabel.setName("reports_damage_other_label");
            reportsDamageOtherLabel.setText(ReportMessages.getString("weitere"));
        }
        return reportsDamageOtherLabel;
    }

    /**
     * This method initializes reports damage past total label
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getReportsDamagePastTotalLabel() {
        // Created once; the text comes from key hpschaden and labels the total in jPanel1.
        if (reportsDamagePastTotalLabel == null) {
            reportsDamagePastTotalLabel = new JLabel();
            reportsDamagePastTotalLabel.setName("reports_damage_past_total_label");
            reportsDamagePastTotalLabel.setText(ReportMessages.getString("hpschaden"));
        }
        return reportsDamagePastTotalLabel;
    }

    /**
     * This method initializes reports damage uvg label
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getReportsDamageUvgLabel() {
        // Created once; the text comes from key uvg.
        if (reportsDamageUvgLabel == null) {
            reportsDamageUvgLabel = new JLabel();
            reportsDamageUvgLabel.setName("reports_damage_uvg_label");
            reportsDamageUvgLabel.setText(ReportMessages.getString("uvg"));
        }
        return reportsDamageUvgLabel;
    }

    /**
     * This method initializes reports damage uvgz label
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getReportsDamageUvgzLabel() {
        // Created once; the text comes from key uvgz.
        if (reportsDamageUvgzLabel == null) {
            reportsDamageUvgzLabel = new JLabel();
            reportsDamageUvgzLabel.setName("reports_damage_uvgz_label");
            reportsDamageUvgzLabel.setText(ReportMessages.getString("uvgz"));
        }
        return reportsDamageUvgzLabel;
    }

    /**
     * This method initializes teilungsregel label
     * 
     * @return javax.swing.JLabel
     */
    private JLabel getTeilungsregelLabel() {
        // Created once; the text comes from key teilungsregel.
        if (teilungsregelLabel == null) {
            teilungsregelLabel = new JLabel();
            teilungsregelLabel.setName("teilungsregel_label");
            teilungsregelLabel.setText(ReportMessages.getString("teilungsregel"));
        }
        return teilungsregelLabel;
    }

    /**
     * This method initializes the panel layout and help IDs
     */
    private void initialize() {
        // Runs once from the constructor: it builds the layout, fixes the minimum size and then
        // registers help IDs.
        setName("ReportsDamagPastPanel");

        setLayout(new GridBagLayout());
        // Only an initial size; an enclosing layout manager may resize the panel.
        setSize(530, 400);

        // With horizontal fill and weightx 1.0 the block spans the full width. With weighty 0 it
        // keeps its preferred height and is centered vertically in any extra space.
        GridBagConstraints gridBagConstraints96 = new GridBagConstraints();
        gridBagConstraints96.gridx = 0;
        gridBagConstraints96.gridy = 0;
        gridBagConstraints96.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints96.weightx = 1.0;
        gridBagConstraints96.insets = new Insets(4, 4, 4, 4);

        add(getPastDamagePanel(), gridBagConstraints96);
        // The preferred size is read after the block is added, so the minimum matches the full
        // content.
        Dimension dim = getPreferredSize();
        setMinimumSize(dim);
        // The second call to getPastDamagePanel returns the existing wrapper because of its null
        // guard.
        javax.help.CSH.setHelpIDString(getPastDamagePanel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        // Calling each getter here creates any component not yet built, so every field and label
        // exists and carries the help ID before aboutToBeShown writes to it.
        javax.help.CSH.setHelpIDString(getReportsDamagePastTotalLabel(),
                INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getReportsDamagePastInsurancesLabel(),
                INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getReportsDamageIvLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getReportsDamageUvgLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getReportsDamageMvLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getReportsDamageBvLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getReportsDamageKvLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getReportsDamageOtherLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getdamagehouse(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getregressiv(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getregressuvg(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getregressmv(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getregressbv(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getregresskv(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getregressother(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getregress(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getdirectdamage(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getReportsDamageDirectLabel(),
                INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getregressuvz(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getReportsDamageUvgzLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        // The same ID also goes on the quota, partition rule and reduced-value components, which
        // the layout code above does not build.
        javax.help.CSH.setHelpIDString(getLiabilityQuotaLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getReducedTotalDamageLabel(),
                INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getReducedDirectDamageLabel(),
                INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getRegressValueLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getReducedTotalDamageField(),
                INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getReducedDirectDamageField(),
                INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getReducedRegressValueField(),
                INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getliabilityquota(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getTeilungsregelLabel(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
        javax.help.CSH.setHelpIDString(getPartitionRule(), INV_ERGEBNISSE_BISHERIG_UEBERSICHT);
    }

    /**
     * Does nothing on model change notices; values are refreshed only in aboutToBeShown.
     */
    @Override
    public void  objectChanged(NamedObject namedO) {

    }

    /**
     * Forwards to the controller; this panel keeps no congruence value of its own.
     */
    public void setCongruence(String congruence) {
        fController.setCongruence(congruence);
    }

    @Override
    public void updateFromPrefs() {
        // super runs first, so the damagehouse congruence set below is the last setting this call
        // applies.
        super.updateFromPrefs();
        fController.setCongruence("damagehouse");
    }

}
