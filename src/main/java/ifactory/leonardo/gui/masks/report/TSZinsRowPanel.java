/*
 * Shows one result row as a description label next to three read-only integer fields, each with a
 * caption from ReportMessages, stacked in three grid rows. Each component is created on the first
 * call to its getter and reused afterwards, and initialize calls every getter once to place the
 * result in a GridBagLayout. setValue takes the same column indices as TSZinsModel.getValue:
 * column 0 sets the label text, and columns 1, 2 and 3 go to the Schadenszins, AkontoZins and
 * GeschuldetZins fields.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * Panel for a row in the Schadenszinsen table
 */

public class TSZinsRowPanel extends PanelListRowPanel {
    /**
     * Each field is null until its getter first runs, and the getters are the only code that
     * assigns them.
     */
    private JLabel ivjBezeichnung;
    private JLabel ivjAkontoLabel;
    private IntegerField ivjAkontoZins;
    private JLabel ivjGeschuldetLabel;
    private IntegerField ivjGeschuldetZins;
    private IntegerField ivjSchadenszins;
    private JLabel ivjSchadenszinsLabel;

    /**
     * Builds the layout without a column model or list, and leaves the background unchanged.
     */
    public TSZinsRowPanel() {
        super();
        initialize();
    }
    /**
     * TSZinsRowPanel constructor.
     * @param columns the column model
     * @param list the list panel this row belongs to
     */
    public TSZinsRowPanel(PanelListColumnModel columns, PanelListPanel list) {
        // The superclass must be set up first, because initialize adds components to this panel.
        super(columns, list);
        initialize();
        // A null background makes the panel take its parent's background colour.
        setBackground(null);
    }
    
    /**
     * Return the AkontoLabel property value.
     */
    private javax.swing.JLabel getAkontoLabel() {
        // Lazy creation, so repeated calls return the same label instance.
        if (ivjAkontoLabel == null) {
            ivjAkontoLabel = new javax.swing.JLabel();
            ivjAkontoLabel.setName("AkontoLabel");
            // The caption text is looked up by key in ReportMessages.
            ivjAkontoLabel.setText(ReportMessages.getString("minus_zins_akonto")); 
        }
        return ivjAkontoLabel;
    }
    /**
     * Return the AkontoZins property value.
     */
    private IntegerField getAkontoZins() {
        if (ivjAkontoZins == null) {
            ivjAkontoZins = new ifactory.leonardo.gui.IntegerField();
            ivjAkontoZins.setName("AkontoZins");
            ivjAkontoZins.setPreferredSize( GuiKonstanten.FIELD_DIM );
            ivjAkontoZins.setBackground( LeoColors.RESULTFIELD_COLOR );
            // Not editable, tinted with the result colour and right-aligned, so the field only
            // displays values.
            ivjAkontoZins.setEditable(false);
            ivjAkontoZins.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        }
        return ivjAkontoZins;
    }
    /**
     * Return the Bezeichnung property value.
     */
    private javax.swing.JLabel getBezeichnung() {
        if (ivjBezeichnung == null) {
            ivjBezeichnung = new javax.swing.JLabel();
            ivjBezeichnung.setName("Bezeichnung");
            // This placeholder text shows until setValue receives column 0.
            ivjBezeichnung.setText("JLabel1"); 
        }
        return ivjBezeichnung;
    }
    /**
     * Return the GeschuldetLabel property value.
     */
    private javax.swing.JLabel getGeschuldetLabel() {
        if (ivjGeschuldetLabel == null) {
            ivjGeschuldetLabel = new javax.swing.JLabel();
            ivjGeschuldetLabel.setName("GeschuldetLabel");
            ivjGeschuldetLabel.setText(ReportMessages.getString("geschuldeter_zins")); 
        }
        return ivjGeschuldetLabel;
    }
    /**
     * Return the GeschuldetZins property value.
     */
    private IntegerField getGeschuldetZins() {
        if (ivjGeschuldetZins == null) {
            ivjGeschuldetZins = new ifactory.leonardo.gui.IntegerField();
            ivjGeschuldetZins.setName("GeschuldetZins");
            ivjGeschuldetZins.setPreferredSize( GuiKonstanten.FIELD_DIM );
            ivjGeschuldetZins.setBackground( LeoColors.RESULTFIELD_COLOR );
            ivjGeschuldetZins.setEditable(false);
            ivjGeschuldetZins.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        }
        return ivjGeschuldetZins;
    }
    /**
     * Return the Schadenszins property value.
     */
    private IntegerField getSchadenszins() {
        if (ivjSchadenszins == null) {
            ivjSchadenszins = new ifactory.leonardo.gui.IntegerField();
            ivjSchadenszins.setName("Schadenszins");
            ivjSchadenszins.setPreferredSize( GuiKonstanten.FIELD_DIM );
            ivjSchadenszins.setBackground( LeoColors.RESULTFIELD_COLOR );
            ivjSchadenszins.setEditable(false);
            ivjSchadenszins.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        }
        return ivjSchadenszins;
    }
    /**
     * Return the SchadenszinsLabel property value.
     */
    private javax.swing.JLabel getSchadenszinsLabel() {
        if (ivjSchadenszinsLabel == null) {
            ivjSchadenszinsLabel = new javax.swing.JLabel();
            ivjSchadenszinsLabel.setName("SchadenszinsLabel");
            ivjSchadenszinsLabel.setText(ReportMessages.getString("schadenszins")); 
        }
        return ivjSchadenszinsLabel;
    }

    /**
     * Builds the layout of the row.
     */
    private void initialize() {
        setName("TSPositionsRowPanel");
        // The grid has three columns: column 1 holds only the description, in the first grid row;
        // column 2 holds the three captions; column 3 holds the three fields.
        setLayout(new java.awt.GridBagLayout());
        java.awt.GridBagConstraints constraintsBezeichnung = new java.awt.GridBagConstraints();
        constraintsBezeichnung.gridx = 1; constraintsBezeichnung.gridy = 1;
        constraintsBezeichnung.anchor = java.awt.GridBagConstraints.WEST;
        // Only this cell has horizontal weight, so any extra width goes to the description and
        // pushes the captions and fields to the right edge.
        constraintsBezeichnung.weightx = 1.0;
        // The 3-pixel left inset keeps the description off the panel edge.
        constraintsBezeichnung.insets = new java.awt.Insets(2, 3, 2, 0);
        add(getBezeichnung(), constraintsBezeichnung);

        java.awt.GridBagConstraints constraintsSchadenszinsLabel = new java.awt.GridBagConstraints();
        constraintsSchadenszinsLabel.gridx = 2; constraintsSchadenszinsLabel.gridy = 1;
        constraintsSchadenszinsLabel.anchor = java.awt.GridBagConstraints.WEST;
        // The 10-pixel right inset separates each caption from its field.
        constraintsSchadenszinsLabel.insets = new java.awt.Insets(2, 0, 2, 10);
        add(getSchadenszinsLabel(), constraintsSchadenszinsLabel);

        java.awt.GridBagConstraints constraintsAkontoLabel = new java.awt.GridBagConstraints();
        constraintsAkontoLabel.gridx = 2; constraintsAkontoLabel.gridy = 2;
        constraintsAkontoLabel.anchor = java.awt.GridBagConstraints.WEST;
        // Rows 2 and 3 have no top inset because the row above already ends with a 2-pixel bottom
        // inset, which leaves a 2-pixel gap between stacked rows.
        constraintsAkontoLabel.insets = new java.awt.Insets(0, 0, 2, 10);
        add(getAkontoLabel(), constraintsAkontoLabel);

        java.awt.GridBagConstraints constraintsGeschuldetLabel = new java.awt.GridBagConstraints();
        constraintsGeschuldetLabel.gridx = 2; constraintsGeschuldetLabel.gridy = 3;
        constraintsGeschuldetLabel.anchor = java.awt.GridBagConstraints.WEST;
        constraintsGeschuldetLabel.insets = new java.awt.Insets(0, 0, 2, 10);
        add(getGeschuldetLabel(), constraintsGeschuldetLabel);

        java.awt.GridBagConstraints constraintsSchadenszins = new java.awt.GridBagConstraints();
        constraintsSchadenszins.gridx = 3; constraintsSchadenszins.gridy = 1;
        // With no anchor or fill set, each field keeps its preferred FIELD_DIM size and is centred
        // in its cell.
        constraintsSchadenszins.insets = new java.awt.Insets(2, 0, 2, 4);
        add(getSchadenszins(), constraintsSchadenszins);

        java.awt.GridBagConstraints constraintsAkontoZins = new java.awt.GridBagConstraints();
        constraintsAkontoZins.gridx = 3; constraintsAkontoZins.gridy = 2;
        constraintsAkontoZins.insets = new java.awt.Insets(0, 0, 2, 4);
        add(getAkontoZins(), constraintsAkontoZins);

        java.awt.GridBagConstraints constraintsGeschuldetZins = new java.awt.GridBagConstraints();
        constraintsGeschuldetZins.gridx = 3; constraintsGeschuldetZins.gridy = 3;
        constraintsGeschuldetZins.insets = new java.awt.Insets(0, 0, 2, 4);
        add(getGeschuldetZins(), constraintsGeschuldetZins);
    }

    /**
     * Does nothing.
     */
    public void setFieldForeground(int columnIndex, Color color) { }
    
    /**
     * Unknown column indices are ignored. Column 1 may arrive as null when the model blanked a
     * zero value.
     */
    public void setValue(int c, Object value) {
        switch (c) {
        case 0:
            // A null value clears the label instead of showing the text "null".
            getBezeichnung().setText((value == null) ? null : value.toString());
            break;
        case 1:
            getSchadenszins().setValue(value);
            break;
        case 2:
            getAkontoZins().setValue(value);
            break;
        case 3:
            getGeschuldetZins().setValue(value);
            break;
        }
    }
}
