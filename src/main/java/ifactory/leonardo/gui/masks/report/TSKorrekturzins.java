/*
 * Shows and prints the interest part of a damage calculation: a direct total, a five-percent
 * damage interest, advance-payment (akonto) interest and owed interest, each read as a personal
 * total value from named objects in the shared ObjectSpaceManager. On screen, a two-choice radio
 * panel sits above a block of read-only result fields. Picking a choice writes it into the
 * "korrekturzins" object's "korrekturzinsberueck" attribute and into the akonto object's interest
 * flag, then calculate refills every field from the model and refreshes the linked TSTotalB panel
 * when one is set. updateFromPrefs wires the listeners and restores the radio selection from that
 * attribute, so it has to run before user choices reach actionPerformed. The static printBody
 * builds the matching printed section from the same model keys and needs no panel instance.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.RadioPanel;
import ifactory.leonardo.model.NamedZins;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.printing.ReportUtilities;
import ifactory.printing.ChangeFont;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintFrame;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.Tabulator;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.CSH;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;

/**
 * Components are created lazily by their get methods on first call, so each exists once and the
 * layout methods can call the getters in any order.
 */
public class TSKorrekturzins extends ObjectSpacePanel implements ActionListener
{
    /**
     * Total-damage panel refreshed at the end of calculate; it stays null until
     * setGesamtschadenPanel is called, and calculate then skips that refresh.
     */
    private TSTotalB fGesamtschadenPanel;
    private IntegerField ivjAkontozins;
    private JLabel ivjAkontoZinsenLabel;
    private JPanel ivjFooterPanel;
    private IntegerField ivjGeschuldeterZins;
    private JLabel ivjGeschuldetZinsenLabel;
    private RadioPanel ivjPanelBeruecksichtigung;
    private JLabel ivjTotalZinsenLabel;
    private JRadioButton ivjRadioButtonBeruecksichtigen;
    private JRadioButton ivjRadioButtonNichtBeruecksichtigen;
    private JLabel ivjJLabel1;
    private IntegerField ivjTextfieldDirektschaden;
    /**
     * This field and ivjKorrekturzins show the same number: calculate writes the korrekturzins
     * total here and then copies it into the totals block.
     */
    private IntegerField ivjTextfieldKorrekturzins;
    private JLabel ivjJLabel2;
    private IntegerField ivjKorrekturzins;
    private JLabel ivjKorrekturzinsLabel;
    private JButton ivjJButtonCalculate;
    private JPanel ivjJPanel1;
    private JPanel ivjMainpanel;

/**
 * Builds the component tree only; the action listeners and the stored radio selection are applied
 * later by updateFromPrefs.
 */
public TSKorrekturzins() {
    this.initialize();
}

/**
 * Returns a container with a title, a frame holding two date rows and a frame holding the
 * calculation and interest totals. The model must hold objects under "wvwabzugdirect",
 * "korrekturzins", "akontozins" and "geschzins", because each findObject result is dereferenced
 * directly.
 */
public static PrinterObjectContainer printBody(ObjectSpaceManager model,
                                               PrinterObjectParent parent,
                                               String congruence,
                                               int era,
                                               String personID
) {
    PrinterObjectContainer lBody = new PrinterObjectContainer(parent);
    ReportUtilities.printTitle(lBody,
        PrintMessages.getString("schadenszinsen.title")
    );

    //~~~~ todestag - rechnungstag
    PrintFrame lFrame = new PrintFrame(lBody);
    // The frame body is filled first and attached to its frame with setContent only afterwards;
    // the frame is then added to lBody.
    PrinterObjectContainer lFrameBody = new PrinterObjectContainer(lFrame);
    // Each date row runs bold font, label, plain text font, tab, formatted date, line break, so
    // that only the label is bold.
    lFrameBody.addObject(
        new ChangeFont(
            lFrameBody,
            ReportPrinter.FONT_TEXTBOLD
        )
    );
    lFrameBody.addObject(
        new PrintSimpleText(
            lFrameBody,
            PrintMessages.getString("Todestag")
        )
    );
    lFrameBody.addObject(
        new ChangeFont(
            lFrameBody,
            ReportPrinter.FONT_TEXT
        )
    );
    // Tabbing both rows to 30 puts the death date and the billing date in the same column.
    lFrameBody.addObject(
        new Tabulator(lFrameBody, 30)
    );
    // Reads the raw "deathdate" value from the model and formats it with IFStringUtils.formatDate.
    lFrameBody.addObject(
        new PrintSimpleText(
            lFrameBody,
            IFStringUtils.formatDate(
                model.getValue("deathdate")
            )
        )
    );
    lFrameBody.addObject(
        new LineBreak(lFrameBody)
    );
    lFrameBody.addObject(
        new ChangeFont(
            lFrameBody,
            ReportPrinter.FONT_TEXTBOLD
        )
    );
    lFrameBody.addObject(
        new PrintSimpleText(
            lFrameBody,
            PrintMessages.getString("damage.rechnungstag")
        )
    );
    lFrameBody.addObject(
        new ChangeFont(
            lFrameBody,
            ReportPrinter.FONT_TEXT
        )
    );
    lFrameBody.addObject(
        new Tabulator(lFrameBody, 30)
    );
    // Same pattern as the death-date row, here for the model's "billingdate" value.
    lFrameBody.addObject(
        new PrintSimpleText(
            lFrameBody,
            IFStringUtils.formatDate(
                model.getValue("billingdate")
            )
        )
    );
    lFrameBody.addObject(
        new LineBreak(lFrameBody)
    );
    lFrame.setContent(lFrameBody);
    lBody.addObject(lFrame);
    // Two line breaks leave a gap between the date frame and the calculation frame.
    lBody.addObject(
        new LineBreak(lBody)
    );
    lBody.addObject(
        new LineBreak(lBody)
    );

    //~~~~ schadensrechnung
    lFrame = new PrintFrame(lBody, 60, false);
    lFrameBody = new PrinterObjectContainer(lFrame);

    ReportUtilities.printLineRight(lFrameBody,
        PrintMessages.getString("direct.total.cap"), // Direkt total kap
        IFStringUtils.formatLong(
            model.findObject("wvwabzugdirect").getPersonalTotalValue()
        )
    );
    // Reads the same "korrekturzins" total that is printed again under the Schadenszins label in
    // the totals block below. The screen also shows this value twice.
    ReportUtilities.printLineRight(lFrameBody,
        PrintMessages.getString("death.zins.fivepercent"), // Schadenszins 5%
        IFStringUtils.formatLong(
            model.findObject("korrekturzins").getPersonalTotalValue()
        )
    );
    lFrameBody.addObject(
        new LineBreak(lFrameBody)
    );

    //~~~~ schadenszinsen
    ReportUtilities.printTitle2(lFrameBody,
        PrintMessages.getString("schadenszinsen.totaltitle")
    );
    ReportUtilities.printLineRight(lFrameBody,
        PrintMessages.getString("schadenszinsen.schadenszins"), // Schadenszins
        IFStringUtils.formatLong(
            model.findObject("korrekturzins").getPersonalTotalValue()
        )
    );
    // Advance-payment interest total from the "akontozins" object.
    ReportUtilities.printLineRight(lFrameBody,
        PrintMessages.getString("schadenszinsen.akonto"), // Akonto-Zinsen
        IFStringUtils.formatLong(
            model.findObject("akontozins").getPersonalTotalValue()
        )
    );
    // Owed interest total from the "geschzins" object, the last line of the section.
    ReportUtilities.printLineRight(lFrameBody,
        PrintMessages.getString("schadenszinsen.zins"), // Zins
        IFStringUtils.formatLong(
            model.findObject("geschzins").getPersonalTotalValue()
        )
    );
    // Attaches the filled body, then adds the frame as the last element of the returned container.
    lFrame.setContent(lFrameBody);
    lBody.addObject(lFrame);
    return lBody;
}

/**
 * Recalculates before the panel becomes visible so the fields match the current model, then
 * refreshes fonts in the main panel's subtree; the title panel lies outside that subtree.
 */
public void aboutToBeShown() {
    super.aboutToBeShown();
    calculate();
    FontUtils.updateComponentTreeUI(getMainPanel());
}
/**
 * Stores the selected consideration of the correction interest and recalculates.
 */
public void actionPerformed(ActionEvent ev) {
    // Only events whose source is the radio panel are handled. The hidden calculate button is
    // wired to fController, not to this listener.
    if ((ev.getSource() == this.getPanelBeruecksichtigung())) {
        // Index 0 stores Boolean.FALSE and any other index stores Boolean.TRUE. A Boolean object
        // is stored because updateFromPrefs casts the attribute back to Boolean.
        fManager.findObject("korrekturzins").
            setAttribute(
                "korrekturzinsberueck",
                getPanelBeruecksichtigung().getSelectedIndex() == 0  ?
                    Boolean.FALSE :  Boolean.TRUE
            );
        // The cast requires the "akontozins" object to be a NamedZins; any other type throws
        // ClassCastException.
        NamedZins lAkontoZins = (NamedZins)fManager.findObject("akontozins");
        // Uses the same index rule as the attribute above, so both always agree after a selection.
        // Choosing index 1 stores TRUE and calls setVerzinsen(true); index 0 stores FALSE and
        // calls setVerzinsen(false).
        lAkontoZins.setVerzinsen(
            getPanelBeruecksichtigung().getSelectedIndex() == 0  ?
                 false :  true
        );

        // Runs after both model writes so that the fields read the totals the model reports after
        // the change.
        calculate();
    }
}
/**
 * Fills the result fields from the model and refreshes the total damage panel.
 */
public void calculate() {
    // Each result field is set from the matching model object's personal total, wrapped by
    // MathUtils.newFloat.
    getTextfieldDirektschaden().setValue(
        MathUtils.newFloat(
            fManager.findObject("wvwabzugdirect").getPersonalTotalValue()
        )
    );
    getTextfieldKorrekturzins().setValue(
        MathUtils.newFloat(
            fManager.findObject("korrekturzins").getPersonalTotalValue()
        )
    );
    // Copies the value just written to TextfieldKorrekturzins. This step must follow that
    // assignment; run earlier, it would show the previous value.
    getKorrekturzins().setValue(
        getTextfieldKorrekturzins().getValue()
    );
    getAkontozins().setValue(
        MathUtils.newFloat(
            fManager.findObject("akontozins").getPersonalTotalValue()
        )
    );
    getGeschuldeterZins().setValue(
        MathUtils.newFloat(
            fManager.findObject("geschzins").getPersonalTotalValue()
        )
    );
    // With no linked total panel this step is skipped, and only this panel's fields are refreshed.
    if (fGesamtschadenPanel != null) {
        fGesamtschadenPanel.aboutToBeShown();
    }
}
/**
 * Read-only, right-aligned result field with the result colour and a fixed preferred size. The
 * other IntegerField getters use the same setup.
 */
private IntegerField getAkontozins() {
    if (ivjAkontozins == null) {
        ivjAkontozins = new IntegerField();
        ivjAkontozins.setName("Akontozins");

        ivjAkontozins.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjAkontozins.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjAkontozins.setEditable(false);
        ivjAkontozins.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    }
    return ivjAkontozins;
}
private JLabel getAkontoZinsenLabel() {
    if (ivjAkontoZinsenLabel == null) {
        ivjAkontoZinsenLabel = new JLabel();
        ivjAkontoZinsenLabel.setName("AkontoZinsenLabel");

        ivjAkontoZinsenLabel.setText(
            ReportMessages.getString(
                "akontozinsen"
            )
        );
    }
    return ivjAkontoZinsenLabel;
}
/**
 * Five-row grid. Column 0 holds the row headings, columns 1 and 2 hold the interest labels, and
 * column 3 holds the fields. Rows 0 and 1 show the direct total and the five-percent interest;
 * rows 2 to 4 show damage, akonto and owed interest.
 */
private JPanel getFooterPanel() {
    if (ivjFooterPanel == null) {
        ivjFooterPanel = new JPanel();
        ivjFooterPanel.setName("FooterPanel");

        ivjFooterPanel.setBorder(new EtchedBorder());
        ivjFooterPanel.setLayout(new GridBagLayout());
        GridBagConstraints constraintsKorrekturzins = new GridBagConstraints();
            constraintsKorrekturzins.gridx=3;constraintsKorrekturzins.gridy=2;
            constraintsKorrekturzins.anchor=GridBagConstraints.WEST;
            // weightx 1.0 on the column-3 cells gives that column the extra width. The WEST anchor
            // keeps the fields at its left edge.
            constraintsKorrekturzins.weightx=1.0;
            // The top inset of 15 opens a gap above the interest block. Every cell in row 2 uses
            // 15 so the heading, label and field stay on one line.
            constraintsKorrekturzins.insets= new Insets(15, 0, 2, 0);
        ivjFooterPanel.add(getKorrekturzins(), constraintsKorrekturzins);
        GridBagConstraints constraintsAkontozins = new GridBagConstraints();
            constraintsAkontozins.gridx=3;constraintsAkontozins.gridy=3;
            constraintsAkontozins.anchor=GridBagConstraints.WEST;
            constraintsAkontozins.weightx=1.0;
            constraintsAkontozins.insets= new Insets(0, 0, 2, 0);
        ivjFooterPanel.add(getAkontozins(), constraintsAkontozins);
        GridBagConstraints constraintsGeschuldeterZins = new GridBagConstraints();
            constraintsGeschuldeterZins.gridx=3;constraintsGeschuldeterZins.gridy=4;
            constraintsGeschuldeterZins.anchor=GridBagConstraints.WEST;
            constraintsGeschuldeterZins.weightx=1.0;
            // The bottom inset of 9 on the last row matches the top inset of 9 on row 0, padding
            // the block evenly inside its etched border.
            constraintsGeschuldeterZins.insets= new Insets(0, 0, 9, 0);
        ivjFooterPanel.add(getGeschuldeterZins(), constraintsGeschuldeterZins);
        // The totals heading occupies only column 0 of row 2, next to the first of the three
        // interest rows it introduces.
        GridBagConstraints constraintsTotalZinsenLabel = new GridBagConstraints();
            constraintsTotalZinsenLabel.gridx=0;constraintsTotalZinsenLabel.gridy=2;
            constraintsTotalZinsenLabel.anchor=GridBagConstraints.WEST;
            constraintsTotalZinsenLabel.insets= new Insets(15, 9, 2, 0);
        ivjFooterPanel.add(getTotalZinsenLabel(), constraintsTotalZinsenLabel);
        GridBagConstraints constraintsKorrekturzinsLabel = new GridBagConstraints();
            constraintsKorrekturzinsLabel.gridx=1;constraintsKorrekturzinsLabel.gridy=2;
            constraintsKorrekturzinsLabel.gridwidth=2;
            constraintsKorrekturzinsLabel.anchor=GridBagConstraints.WEST;
            constraintsKorrekturzinsLabel.insets= new Insets(15, 0, 2, 10);
        ivjFooterPanel.add(getKorrekturzinsLabel(), constraintsKorrekturzinsLabel);
        GridBagConstraints constraintsAkontoZinsenLabel = new GridBagConstraints();
            constraintsAkontoZinsenLabel.gridx=1;constraintsAkontoZinsenLabel.gridy=3;
            constraintsAkontoZinsenLabel.gridwidth=2;
            constraintsAkontoZinsenLabel.anchor=GridBagConstraints.WEST;
            constraintsAkontoZinsenLabel.insets= new Insets(0, 0, 2, 10);
        ivjFooterPanel.add(getAkontoZinsenLabel(), constraintsAkontoZinsenLabel);
        GridBagConstraints constraintsGeschuldetZinsenLabel = new GridBagConstraints();
            constraintsGeschuldetZinsenLabel.gridx=1;constraintsGeschuldetZinsenLabel.gridy=4;
            constraintsGeschuldetZinsenLabel.gridwidth=2;
            constraintsGeschuldetZinsenLabel.anchor=GridBagConstraints.WEST;
            constraintsGeschuldetZinsenLabel.insets= new Insets(0, 0, 9, 10);
        ivjFooterPanel.add(getGeschuldetZinsenLabel(), constraintsGeschuldetZinsenLabel);
        GridBagConstraints constraintsTextfieldKorrekturzins = new GridBagConstraints();
            constraintsTextfieldKorrekturzins.gridx=3;constraintsTextfieldKorrekturzins.gridy=1;
            constraintsTextfieldKorrekturzins.anchor=GridBagConstraints.WEST;
            constraintsTextfieldKorrekturzins.weightx=1.0;
            constraintsTextfieldKorrekturzins.insets= new Insets(0, 0, 2, 0);
        ivjFooterPanel.add(getTextfieldKorrekturzins(), constraintsTextfieldKorrekturzins);
        GridBagConstraints constraintsTextfieldDirektschaden = new GridBagConstraints();
            constraintsTextfieldDirektschaden.gridx=3;constraintsTextfieldDirektschaden.gridy=0;
            constraintsTextfieldDirektschaden.anchor=GridBagConstraints.WEST;
            constraintsTextfieldDirektschaden.weightx=1.0;
            constraintsTextfieldDirektschaden.insets= new Insets(9, 0, 2, 0);
        ivjFooterPanel.add(getTextfieldDirektschaden(), constraintsTextfieldDirektschaden);
        GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
            constraintsJLabel1.gridx=0;constraintsJLabel1.gridy=0;
            constraintsJLabel1.anchor=GridBagConstraints.WEST;
            constraintsJLabel1.insets= new Insets(9, 9, 2, 0);
        ivjFooterPanel.add(getJLabel1(), constraintsJLabel1);
        // This label spans columns 0 and 1, unlike the row-0 label, which sits in column 0 alone.
        GridBagConstraints constraintsJLabel2 = new GridBagConstraints();
            constraintsJLabel2.gridx=0;constraintsJLabel2.gridy=1;
            constraintsJLabel2.gridwidth=2;
            constraintsJLabel2.anchor=GridBagConstraints.WEST;
            constraintsJLabel2.insets= new Insets(0, 9, 2, 0);
        ivjFooterPanel.add(getJLabel2(), constraintsJLabel2);
    }
    return ivjFooterPanel;
}
private IntegerField getGeschuldeterZins() {
    if (ivjGeschuldeterZins == null) {
        ivjGeschuldeterZins = new IntegerField();
        ivjGeschuldeterZins.setName("GeschuldeterZins");

        ivjGeschuldeterZins.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjGeschuldeterZins.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjGeschuldeterZins.setEditable(false);
        ivjGeschuldeterZins.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    }
    return ivjGeschuldeterZins;
}
private JLabel getGeschuldetZinsenLabel() {
    if (ivjGeschuldetZinsenLabel == null) {
        ivjGeschuldetZinsenLabel = new JLabel();
        ivjGeschuldetZinsenLabel.setName("GeschuldetZinsenLabel");

        ivjGeschuldetZinsenLabel.setText(
            ReportMessages.getString("geschuldetzinsen")
        );
    }
    return ivjGeschuldetZinsenLabel;
}
/**
 * The button is created but never made visible. Its action command matches the string
 * processCommand tests, and its listener is fController, added in updateFromPrefs.
 */
private JButton getJButtonCalculate() {
    if (ivjJButtonCalculate == null) {
        ivjJButtonCalculate = new JButton();
        ivjJButtonCalculate.setName("JButtonCalculate");

        ivjJButtonCalculate.setText(ReportMessages.getString("berechnen"));
        ivjJButtonCalculate.setVisible(false); //hidden
        ivjJButtonCalculate.setActionCommand("CALCULATE");
    }
    return ivjJButtonCalculate;
}
private JLabel getJLabel1() {
    if (ivjJLabel1 == null) {
        ivjJLabel1 = new JLabel();
        ivjJLabel1.setName("JLabel1");

        ivjJLabel1.setText(ReportMessages.getString("direkttotalkap"));
    }
    return ivjJLabel1;
}
private JLabel getJLabel2() {
    if (ivjJLabel2 == null) {
        ivjJLabel2 = new JLabel();
        ivjJLabel2.setName("JLabel2");

        ivjJLabel2.setText(ReportMessages.getString("schadenszins5"));
    }
    return ivjJLabel2;
}
/**
 * Empty panel with no layout manager. Placed last in the main panel with fill BOTH and weighty
 * 1.0, it takes the spare vertical space and keeps the upper panels at the top.
 */
private JPanel getJPanel1() {
    if (ivjJPanel1 == null) {
        ivjJPanel1 = new JPanel();
        ivjJPanel1.setName("JPanel1");

        ivjJPanel1.setLayout(null);
    }
    return ivjJPanel1;
}
private IntegerField getKorrekturzins() {
    if (ivjKorrekturzins == null) {
        ivjKorrekturzins = new IntegerField();
        ivjKorrekturzins.setName("Korrekturzins");

        ivjKorrekturzins.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjKorrekturzins.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjKorrekturzins.setEditable(false);
        ivjKorrekturzins.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    }
    return ivjKorrekturzins;
}
private JLabel getKorrekturzinsLabel() {
    if (ivjKorrekturzinsLabel == null) {
        ivjKorrekturzinsLabel = new JLabel();
        ivjKorrekturzinsLabel.setName("KorrekturzinsLabel");
        ivjKorrekturzinsLabel.setText(
            ReportMessages.getString("schadenszins")
        );
    }
    return ivjKorrekturzinsLabel;
}
/**
 * The "nicht beruecksichtigen" button is added first, in row 1, and the other button in row 2. The
 * hidden calculate button spans both rows in column 2.
 */
private RadioPanel getPanelBeruecksichtigung() {
    if (ivjPanelBeruecksichtigung == null) {
        ivjPanelBeruecksichtigung = new RadioPanel();
        ivjPanelBeruecksichtigung.setName("PanelBeruecksichtigung");

        ivjPanelBeruecksichtigung.setLayout(new GridBagLayout());
        GridBagConstraints constraintsRadioButtonNichtBeruecksichtigen = new GridBagConstraints();
            constraintsRadioButtonNichtBeruecksichtigen.gridx=1;
            constraintsRadioButtonNichtBeruecksichtigen.gridy=1;
            constraintsRadioButtonNichtBeruecksichtigen.anchor=GridBagConstraints.WEST;
            constraintsRadioButtonNichtBeruecksichtigen.weightx=1.0;
            constraintsRadioButtonNichtBeruecksichtigen.insets= new Insets(9, 15, 0, 0);
        ivjPanelBeruecksichtigung.add(getRadioButtonNichtBeruecksichtigen(), constraintsRadioButtonNichtBeruecksichtigen);
        GridBagConstraints constraintsRadioButtonBeruecksichtigen = new GridBagConstraints();
            constraintsRadioButtonBeruecksichtigen.gridx=1;
            constraintsRadioButtonBeruecksichtigen.gridy=2;
            constraintsRadioButtonBeruecksichtigen.anchor=GridBagConstraints.WEST;
            constraintsRadioButtonBeruecksichtigen.weightx=1.0;
            constraintsRadioButtonBeruecksichtigen.insets= new Insets(0, 15, 9, 0);
        ivjPanelBeruecksichtigung.add(getRadioButtonBeruecksichtigen(), constraintsRadioButtonBeruecksichtigen);
        GridBagConstraints constraintsJButtonCalculate = new GridBagConstraints();
            constraintsJButtonCalculate.gridx=2;constraintsJButtonCalculate.gridy=1;
            constraintsJButtonCalculate.gridheight=2;
            constraintsJButtonCalculate.ipadx=7;
            // The right inset of 185 and ipadx of 7 reserve room beside the radio buttons even
            // while the button is hidden.
            constraintsJButtonCalculate.insets= new Insets(27, 8, 18, 185);
        ivjPanelBeruecksichtigung.add(getJButtonCalculate(), constraintsJButtonCalculate);
    }
    return ivjPanelBeruecksichtigung;
}
private JRadioButton getRadioButtonBeruecksichtigen() {
    if (ivjRadioButtonBeruecksichtigen == null) {
        ivjRadioButtonBeruecksichtigen = new JRadioButton();
        ivjRadioButtonBeruecksichtigen.setName("RadioButtonBeruecksichtigen");

        ivjRadioButtonBeruecksichtigen.setText(ReportMessages.getString("beruecksichtigen"));
    }
    return ivjRadioButtonBeruecksichtigen;
}
private JRadioButton getRadioButtonNichtBeruecksichtigen() {
    if (ivjRadioButtonNichtBeruecksichtigen == null) {
        ivjRadioButtonNichtBeruecksichtigen = new JRadioButton();
        ivjRadioButtonNichtBeruecksichtigen.setName("RadioButtonNichtBeruecksichtigen");

        ivjRadioButtonNichtBeruecksichtigen.setText(ReportMessages.getString("nichtberuecksichtigen"));
    }
    return ivjRadioButtonNichtBeruecksichtigen;
}
private IntegerField getTextfieldDirektschaden() {
    if (ivjTextfieldDirektschaden == null) {
        ivjTextfieldDirektschaden = new IntegerField();
        ivjTextfieldDirektschaden.setName("TextfieldDirektschaden");

        ivjTextfieldDirektschaden.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjTextfieldDirektschaden.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjTextfieldDirektschaden.setEditable(false);
        ivjTextfieldDirektschaden.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    }
    return ivjTextfieldDirektschaden;
}
private IntegerField getTextfieldKorrekturzins() {
    if (ivjTextfieldKorrekturzins == null) {
        ivjTextfieldKorrekturzins = new IntegerField();
        ivjTextfieldKorrekturzins.setName("TextfieldKorrekturzins");

        ivjTextfieldKorrekturzins.setPreferredSize(GuiKonstanten.FIELD_DIM);
        ivjTextfieldKorrekturzins.setBackground(LeoColors.RESULTFIELD_COLOR);
        ivjTextfieldKorrekturzins.setEditable(false);
        ivjTextfieldKorrekturzins.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    }
    return ivjTextfieldKorrekturzins;
}
private JLabel getTotalZinsenLabel() {
    if (ivjTotalZinsenLabel == null) {
        ivjTotalZinsenLabel = new JLabel();
        ivjTotalZinsenLabel.setName("TotalZinsenLabel");
        ivjTotalZinsenLabel.setText(
            ReportMessages.getString("totalzinsen")
        );
    }
    return ivjTotalZinsenLabel;
}
/**
 * Outer BorderLayout with a vertical gap of 5. A wrapper panel puts the title panel north and the
 * main panel in the center, and the wrapper itself fills the center.
 */
private void initialize() {
    setLayout(new BorderLayout(0, 5));

    JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
    mainAndTitlePanel.add(
        this.createTitlePanel(
            LeonardoMessages.getString("border.zinsen"),
            5
        ),
        java.awt.BorderLayout.NORTH
    );
    mainAndTitlePanel.add(
        getMainPanel(),
        java.awt.BorderLayout.CENTER
    );
    add(
        mainAndTitlePanel,
        java.awt.BorderLayout.CENTER
    );
}
/**
 * Three stacked rows: the radio panel at the top, the result footer with a 4-pixel inset, and the
 * filler panel that absorbs leftover height.
 */
private JPanel getMainPanel() {
    if (ivjMainpanel == null) {
        ivjMainpanel = new JPanel();
        ivjMainpanel.setName("Mainpanel");
        ivjMainpanel.setLayout(new GridBagLayout());
        ivjMainpanel.setName("TSKorrekturzins");

        ivjMainpanel.setLayout(new GridBagLayout());
        GridBagConstraints constraintsPanelBeruecksichtigung = new GridBagConstraints();
            constraintsPanelBeruecksichtigung.gridx=0;constraintsPanelBeruecksichtigung.gridy=0;
            constraintsPanelBeruecksichtigung.fill=GridBagConstraints.HORIZONTAL;
            constraintsPanelBeruecksichtigung.weightx=1.0;
        ivjMainpanel.add(getPanelBeruecksichtigung(), constraintsPanelBeruecksichtigung);
        GridBagConstraints constraintsFooterPanel = new GridBagConstraints();
            constraintsFooterPanel.gridx=0;constraintsFooterPanel.gridy=1;
            constraintsFooterPanel.fill=GridBagConstraints.HORIZONTAL;
            constraintsFooterPanel.weightx=1.0;
            constraintsFooterPanel.insets= new Insets(4, 4, 4, 4);
        ivjMainpanel.add(getFooterPanel(), constraintsFooterPanel);
        GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
            constraintsJPanel1.gridx=0;constraintsJPanel1.gridy=2;
            constraintsJPanel1.fill=GridBagConstraints.BOTH;
            constraintsJPanel1.weightx=1.0;
            constraintsJPanel1.weighty=1.0;
            constraintsJPanel1.insets= new Insets(4, 4, 4, 4);
        ivjMainpanel.add(getJPanel1(), constraintsJPanel1);

        // The help ID is set on this panel, not on the main panel, and must equal the string
        // getHelpId returns.
        CSH.setHelpIDString(
            this,
            "Tod_Ergebnisse_Todestag_Gesamtschaden_Zins"
        );
    }
    return ivjMainpanel;
}
public String getHelpId() {
    return "Tod_Ergebnisse_Todestag_Gesamtschaden_Zins";
}
/**
 * command must not be null, since equals is called on it. Commands other than "CALCULATE" go to
 * the superclass.
 */
public void processCommand(String command, Object param) {
    if (command.equals("CALCULATE")) {
        calculate();
    } else {
        super.processCommand(command, param);
    }
}
/**
 * Links the total panel that calculate refreshes; passing null turns that refresh off.
 */
public void setGesamtschadenPanel(TSTotalB panel) {
    fGesamtschadenPanel = panel;
}
/**
 * Adds the listeners and restores the radio choice stored in the model, so it has to run before
 * user selections are expected to update the model.
 */
public void updateFromPrefs() {
    super.updateFromPrefs();
    // Registers this panel for radio-panel events; actionPerformed then writes each choice back to
    // the model.
    getPanelBeruecksichtigung().addActionListener(this);
    getJButtonCalculate().addActionListener(fController);
    // The attribute is null until a choice has been stored, for example by actionPerformed.
    Object indexObj = fManager.findObject(
        "korrekturzins"
    ).getAttribute("korrekturzinsberueck");
    // Null or FALSE selects index 0, and TRUE selects index 1, the reverse of the mapping in
    // actionPerformed. A stored TRUE therefore returns as index 1. A non-Boolean attribute would
    // fail the cast.
    if (indexObj != null && ((Boolean) indexObj).booleanValue()) {
        getPanelBeruecksichtigung().setSelectedIndex(1);
    } else {
        getPanelBeruecksichtigung().setSelectedIndex(0);
    }
}
}
