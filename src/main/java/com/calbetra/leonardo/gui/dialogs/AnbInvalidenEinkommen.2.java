package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.swing.IFLine;
import com.calbetra.swing.event.InputValueListener;

import ifactory.leonardo.gui.PeriodDatesPanel;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Unterpanel des Kalkulators für die Berechnung des Invalideneinkommens 
 */

public class AnbInvalidenEinkommen extends JPanel implements InputValueListener {

    /**
     * Must be non-null before initialize. It supplies the period, isDeath(), isRentnerPeriod() and
     * isSelbststaendig().
     */
    private KalkulatorANB20 kalkulatorAnb20;
 
    /**
     * Null until initialize resolves it. After that it holds the choice shown by the employee and
     * independent radio buttons.
     */
    private Boolean isInvalidIndependent;
    
    /**
     * Only the exact string "true" enables it. Any other value, including "TRUE" or a missing
     * property, leaves it false.
     */
    private boolean bigFont;
    
    
    /**
     * This method initializes this
     * 
     */
    private void initialize() {
        // Schriftgrösse über die Systemproperty "bigfont"
        bigFont = System.getProperty("bigfont", "").equals("true");
        // Only the language of the default locale counts. "fr" with any country switches the left
        // insets below to the French values, and every other language gets the other set.
        String lang = Locale.getDefault().getLanguage();
        boolean french = "fr".equals(lang);
        // The three radio buttons are grouped here even when the Rentner branch below leaves them
        // off the panel, so their selections stay mutually exclusive in every period.
        ButtonGroup groupBv = new ButtonGroup();
        groupBv.add(getInvalidNachBvgRadioButton());
        groupBv.add(getInvalidNachReglementRadioButton());
        groupBv.add(getInvalidKeineRadioButton());
        

        
        // Every input field reports value changes to this panel. Registration does not depend on
        // isDeath() or isRentnerPeriod(), so fields left out of the layout, such as the ALV row in
        // a Rentner period, still notify it.
        getHanbInvalidAhvIvEo().addInputValueListener(this);
        getHanbInvalidMassgebenderLohnAhvIvEo().addInputValueListener(this);
        getHanbInvalidAhvIvEoBetr().addInputValueListener(this);
        
        getHanbInvalidAlv().addInputValueListener(this);
        getHanbInvalidMassgebenderLohnAlv().addInputValueListener(this);
        getHanbInvalidAlvBetr().addInputValueListener(this);
        
        getHanbInvalidNbu().addInputValueListener(this);
        getHanbInvalidMassgebenderLohnNbu().addInputValueListener(this);
        getHanbInvalidNbuBetr().addInputValueListener(this);
        
        getHanbInvalidUvgf().addInputValueListener(this);
        getHanbInvalidMassgebenderLohnUvgf().addInputValueListener(this);
        getHanbInvalidUvgfBetr().addInputValueListener(this);
        
        getHanbInvalidKtg().addInputValueListener(this);
        getHanbInvalidMassgebenderLohnKtg().addInputValueListener(this);
        getHanbInvalidKtgBetr().addInputValueListener(this);
        
        getHanbInvalidAndere().addInputValueListener(this);
        getHanbInvalidMassgebenderLohnAndere().addInputValueListener(this);
        getHanbInvalidAndereBetr().addInputValueListener(this);
        
        getHanbInvalidEintrittsschwelle().addInputValueListener(this);
        getHanbInvalidKoordinationsabzug().addInputValueListener(this);
        getHanbInvalidBv().addInputValueListener(this);
        getHanbInvalidMassgebenderLohnBv().addInputValueListener(this);
        getHanbInvalidBvbetr().addInputValueListener(this);
        
        getHanbInvalidRisikopraemie().addInputValueListener(this);
        getHanbInvalidMassgebenderLohnRisikopraemie().addInputValueListener(this);
        getHanbInvalidRisikopraemieBetr().addInputValueListener(this);
        
        getHanbInvalidBerufsauslagenGrad().addInputValueListener(this);
        getHanbInvalidBerufsauslagen().addInputValueListener(this);
        
        // Column 0 holds labels, column 1 the rate or percent field, column 2 the "%" sign, column
        // 3 the massgebender Lohn and column 6 the amount. Columns 4 and 5 are only reached
        // through gridwidth spans. A row number with no component gets zero height, so gaps in the
        // gridy values add no space.
        setLayout(new GridBagLayout());
        

        // Row 0 holds the period dates, spanning columns 0 to 2 and aligned left.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.gridwidth = 3;
        constraints.anchor = GridBagConstraints.WEST;
            
        PeriodDatesPanel invalidDatesPanel = new PeriodDatesPanel();
        // kalkulatorAnb20 and its period must already be set when initialize runs, because the
        // date panel takes its start and end dates from that period.
        invalidDatesPanel.setFromDate(kalkulatorAnb20.getPeriod().getFromDate());
        invalidDatesPanel.setToDate(kalkulatorAnb20.getPeriod().getToDate());
        add(invalidDatesPanel, constraints);
        
        
        GridBagConstraints constraintsYearLabel = new GridBagConstraints();
        constraintsYearLabel.gridy = 6;
        constraintsYearLabel.gridx = 3;
        constraintsYearLabel.anchor = GridBagConstraints.WEST;
        // With big font and French, the year label gets a left inset of -14 and moves left into
        // the neighbouring space, which GridBagLayout accepts. Every other combination uses 0.
        int bigFontOffset = french ? -14 : 0;
        constraintsYearLabel.insets = new Insets(2, bigFont ? bigFontOffset : 0, 2, 9);
            add(getInvalidYearLabel(), constraintsYearLabel);
            
        constraints = new GridBagConstraints();
        constraints.gridy = 6;
        constraints.gridx = 3;
        constraints.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getInvalidYearField(), constraints);
        

            
//      ------ Separator Line--------------------//        
        GridBagConstraints constraintsLine1 = new GridBagConstraints();
        // Separator lines span all eight columns, 0 to 7, and stretch horizontally. The 6-pixel
        // top and bottom insets set the spacing above and below each line.
        constraintsLine1.gridx = 0;
        constraintsLine1.gridy = 1;
        constraintsLine1.gridwidth = 8;
        constraintsLine1.fill = GridBagConstraints.HORIZONTAL;
        constraintsLine1.insets = new Insets(6, 0, 6, 0);
            add(new IFLine(), constraintsLine1);
            
        constraints = new GridBagConstraints();
        constraints.gridy = 2;
        constraints.weightx = 0;
        constraints.gridwidth = 4;
        constraints.gridx = 0;
        // Every component here has weighty 0. The grid keeps its preferred height, and
        // GridBagLayout centres it vertically when the panel is taller.
        constraints.weighty = 0;
        constraints.anchor = GridBagConstraints.WEST;
        // The mode buttons are placed only when isDeath() is false. Otherwise row 2 stays empty
        // and collapses between the two separator lines.
        if (!kalkulatorAnb20.isDeath()) {
            add(getInvalidEinkommenModeButton(), constraints);
            
            constraints.gridx = 3;
            constraints.gridwidth = 5;
            // Left inset of the second mode button: with big font, 23 for French and 27 otherwise;
            // with normal font, 40.
            int bigFontOffsetDiff = french ? 23 : 27;
            constraints.insets = new Insets(0, bigFont ? bigFontOffsetDiff : 40, 0, 0);
            add(getInvalidDifferenzbetragModeButton(), constraints);
        }
            
        // The two mode buttons are grouped whether or not they were added above. In a death case
        // they still exclude each other, although they are not shown.
        ButtonGroup group = new ButtonGroup();
        group.add(getInvalidEinkommenModeButton());
        group.add(getInvalidDifferenzbetragModeButton());
            
            // ------ Separator Line--------------------//        
        GridBagConstraints constraintsLine2 = new GridBagConstraints();
        constraintsLine2.gridx = 0;
        constraintsLine2.gridy = 3;
        constraintsLine2.gridwidth = 8;
        constraintsLine2.fill = GridBagConstraints.HORIZONTAL;
        constraintsLine2.insets = new Insets(6, 0, 6, 0);
        add(new IFLine(), constraintsLine2);
        

        
        constraints = new GridBagConstraints();
        constraints.gridy = 4;
        constraints.gridx = 0;
        constraints.gridwidth = 4;
        constraints.weighty = 0;
        constraints.anchor = GridBagConstraints.WEST;
        add(getInvalidEmployeeRadioButton(), constraints);
        
        constraints.gridx = 3;
        constraints.gridwidth = 5;
        // Same numbers as the mode buttons in row 2, so the independent button lines up under the
        // second mode button.
        int bigFontOffsetDiff = french ? 23 : 27;
        constraints.insets = new Insets(0, bigFont ? bigFontOffsetDiff : 40, 0, 0);
        add(getInvalidIndependentRadioButton(), constraints);
            
        // The choice is read from the period attribute "hanb-invalidIndependent". Null means it
        // was never stored, and then the calculator's isSelbststaendig() decides. Any value of
        // another type stored under that key makes this cast throw a ClassCastException.
        isInvalidIndependent = (Boolean)kalkulatorAnb20.getPeriod().getAttribute("hanb-invalidIndependent");
        if (isInvalidIndependent == null ) {
            isInvalidIndependent = kalkulatorAnb20.isSelbststaendig();
        }        
        // From here the Boolean is unboxed, so it must be non-null after the fallback above. The
        // two buttons always get opposite states, so exactly one of them is selected before they
        // join their group below.
        getInvalidIndependentRadioButton().setSelected(isInvalidIndependent);
        getInvalidEmployeeRadioButton().setSelected(!isInvalidIndependent);
            
           
        // Only the local variable is replaced. The mode buttons stay in the first group, and the
        // employee and independent buttons form a separate one.
        group = new ButtonGroup();
        group.add(getInvalidEmployeeRadioButton());
        group.add(getInvalidIndependentRadioButton());
            
            
            // ------ Separator Line--------------------//        
        GridBagConstraints constraintsLine3 = new GridBagConstraints();
        constraintsLine3.gridx = 0;
            constraintsLine3.gridy = 5;
            constraintsLine3.gridwidth = 8;
            constraintsLine3.fill = GridBagConstraints.HORIZONTAL;
            constraintsLine3.insets = new Insets(6, 0, 6, 0);
        add(new IFLine(), constraintsLine3);
            
            
            
        GridBagConstraints constraintsJLabel2 = new GridBagConstraints();
        constraintsJLabel2.gridx = 0;
        constraintsJLabel2.gridy = 6;
        constraintsJLabel2.gridwidth = 1;
            
            // This is the only component in the method with a non-zero weightx. Column 0 therefore
            // takes all extra width, and the value columns stay packed together to its right.
            constraintsJLabel2.weightx = 1.0;
            constraintsJLabel2.anchor = GridBagConstraints.WEST;
        constraintsJLabel2.insets = new Insets(2, 4, 2, 17);
        
            add(getInvalidenEinkommenLabel(), constraintsJLabel2);
            
        GridBagConstraints constraintsHanbBrutto = new GridBagConstraints();
        constraintsHanbBrutto.gridx = 1;
        constraintsHanbBrutto.gridy = 6;
        constraintsHanbBrutto.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
            add(getHanbInvalidBrutto(), constraintsHanbBrutto);
            
        constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
        bigFontOffset = french ? 8 : 14;
        // The left inset is 20 plus an offset: 20+25=45 with normal font, 20+14=34 with big font,
        // and 20+8=28 with big font in French.
        constraints.insets = new Insets(2, 20 + (bigFont ? bigFontOffset : 25), 2, 0);
        constraints.gridx = 6;  
        add(getRestoreInvalidDefaultsButton(), constraints);
            
         
        // ------ Separator Line--------------------//        
        GridBagConstraints constraintsJLine1 = new GridBagConstraints();
        constraintsJLine1.gridx = 0;
        constraintsJLine1.gridy = 7;
        constraintsJLine1.gridwidth = 8;
        constraintsJLine1.fill = GridBagConstraints.HORIZONTAL;
        constraintsJLine1.insets = new Insets(6, 0, 6, 0);
            add(getInvalidLine1(), constraintsJLine1);
            
            
            
        GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
        constraintsJLabel1.gridx = 1;
        constraintsJLabel1.gridy = 9;
        constraintsJLabel1.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getInvalidBeitragssatzLabel(), constraintsJLabel1);
        
        // The reused constraints keep gridy 9. The insets are reset to zero and the anchor to
        // CENTER for the heading above column 3.
        constraintsJLabel1.gridx = 3;
            constraintsJLabel1.anchor = GridBagConstraints.CENTER;
            constraintsJLabel1.insets = new Insets(0, 0, 0, 0);
        add(getInvalidMassgebenderLohnLabel(), constraintsJLabel1);
        
        GridBagConstraints constraintsJLabel5 = new GridBagConstraints();
        constraintsJLabel5.gridx = 6;
        constraintsJLabel5.gridy = 9;
            // The French heading over the amount column uses a 4-pixel inset on both sides instead
            // of the shared field insets.
            constraintsJLabel5.insets = french ? new Insets(2, 4, 2, 4) : KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getInvalidBetragLabel(), constraintsJLabel5);
        
        GridBagConstraints constraintsJLabel3 = new GridBagConstraints();
        constraintsJLabel3.gridx = 0;
        constraintsJLabel3.gridy = 10;
        constraintsJLabel3.anchor = GridBagConstraints.WEST;
        constraintsJLabel3.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getInvalidAhvIvEoLabel(), constraintsJLabel3);
        
        GridBagConstraints constraintsHanbAhv = new GridBagConstraints();
        constraintsHanbAhv.gridx = 1;
        constraintsHanbAhv.gridy = 10;
        constraintsHanbAhv.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbInvalidAhvIvEo(), constraintsHanbAhv);

            
        GridBagConstraints constraintsJLabel16 = new GridBagConstraints();
        constraintsJLabel16.gridx = 2;
        constraintsJLabel16.gridy = 10;
        constraintsJLabel16.anchor = GridBagConstraints.WEST;
        constraintsJLabel16.insets = constraintsJLabel16.insets = new Insets(2, 0, 2, 29);
        add(new JLabel("%"), constraintsJLabel16);
        
        
        GridBagConstraints constraintsHanbAhvbetr = new GridBagConstraints();
        constraintsHanbAhvbetr.gridx = 3;
        constraintsHanbAhvbetr.gridy = 10;
        constraintsHanbAhvbetr.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getHanbInvalidMassgebenderLohnAhvIvEo(), constraintsHanbAhvbetr);
        
        constraintsHanbAhvbetr = new GridBagConstraints();
        constraintsHanbAhvbetr.gridx = 6;
        constraintsHanbAhvbetr.gridy = 10;
        constraintsHanbAhvbetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbInvalidAhvIvEoBetr(), constraintsHanbAhvbetr);
        constraintsHanbAhvbetr.gridx = 7;
        
        // Rentner periods get no ALV row. Rows 11 and 12 never hold a component, so row 13 left
        // empty simply collapses and NBU follows AHV directly.
        if (!kalkulatorAnb20.isRentnerPeriod()) {
            GridBagConstraints constraintsJLabel14 = new GridBagConstraints();
            constraintsJLabel14.gridx = 0;
            constraintsJLabel14.gridy = 13;
            constraintsJLabel14.anchor = GridBagConstraints.WEST;
            constraintsJLabel14.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getInvalidAlvLabel(), constraintsJLabel14);
            
            GridBagConstraints constraintsHanbAlv = new GridBagConstraints();
            constraintsHanbAlv.gridx = 1;
            constraintsHanbAlv.gridy = 13;
            constraintsHanbAlv.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
            add(getHanbInvalidAlv(), constraintsHanbAlv);
            
            
            GridBagConstraints constraintsJLabel163 = new GridBagConstraints();
            constraintsJLabel163.gridx = 2;
            constraintsJLabel163.gridy = 13;
            constraintsJLabel163.anchor = GridBagConstraints.WEST;
            constraintsJLabel163.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
            add(getInvalidAlvPercentLabel(), constraintsJLabel163);
            
            GridBagConstraints constraintsHanbValidAlvLohn = new GridBagConstraints();
            constraintsHanbValidAlvLohn.gridx = 3;
            constraintsHanbValidAlvLohn.gridy = 13;
            constraintsHanbValidAlvLohn.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getHanbInvalidMassgebenderLohnAlv(), constraintsHanbValidAlvLohn);
            
            GridBagConstraints constraintsHanbAlvbetr = new GridBagConstraints();
            constraintsHanbAlvbetr.gridx = 6;
            constraintsHanbAlvbetr.gridy = 13;
            constraintsHanbAlvbetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
            add(getHanbInvalidAlvBetr(), constraintsHanbAlvbetr);
        }
            
            
        GridBagConstraints constraintsJLabel15 = new GridBagConstraints();
        constraintsJLabel15.gridx = 0;
        constraintsJLabel15.gridy = 14;
        constraintsJLabel15.anchor = GridBagConstraints.WEST;
        constraintsJLabel15.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getInvalidNbuLabel(), constraintsJLabel15);
            

            GridBagConstraints constraintsHanbNbu = new GridBagConstraints();
        constraintsHanbNbu.gridx = 1;
        constraintsHanbNbu.gridy = 14;
        constraintsHanbNbu.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbInvalidNbu(), constraintsHanbNbu);
        
        GridBagConstraints constraintsJLabel164 = new GridBagConstraints();
            constraintsJLabel164.gridx = 2;
            constraintsJLabel164.gridy = 14;
            constraintsJLabel164.anchor = GridBagConstraints.WEST;
            constraintsJLabel164.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
            add(getInvalidNbuPercentLabel(), constraintsJLabel164);
            
            GridBagConstraints constraintsHanbValidNbuLohn = new GridBagConstraints();
            constraintsHanbValidNbuLohn.gridx = 3;
            constraintsHanbValidNbuLohn.gridy = 14;
            constraintsHanbValidNbuLohn.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getHanbInvalidMassgebenderLohnNbu(), constraintsHanbValidNbuLohn);
            
            GridBagConstraints constraintsHanbNbubetr = new GridBagConstraints();
            constraintsHanbNbubetr.gridx = 6;
            constraintsHanbNbubetr.gridy = 14;
            constraintsHanbNbubetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
            add(getHanbInvalidNbuBetr(), constraintsHanbNbubetr);
       
            
            

// ------------------- UVG invalide  ---------------------------------------------------------------------      
                 
            GridBagConstraints constraintsJLabelUvgf = new GridBagConstraints();
            constraintsJLabelUvgf.gridx = 0;
            constraintsJLabelUvgf.gridy = 15;
            constraintsJLabelUvgf.anchor = GridBagConstraints.WEST;
            constraintsJLabelUvgf.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
                add(getInvalidUvgfLabel(), constraintsJLabelUvgf);
                
                
                 GridBagConstraints constraintsHanbUvgf = new GridBagConstraints();
            constraintsHanbUvgf.gridx = 1;
            constraintsHanbUvgf.gridy = 15;
            constraintsHanbUvgf.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
            add(getHanbInvalidUvgf(), constraintsHanbUvgf);
            
            
            
            GridBagConstraints constraintsJLabelUvgfPercent = new GridBagConstraints();
             constraintsJLabelUvgfPercent.gridx = 2;
                constraintsJLabelUvgfPercent.gridy = 15;
                constraintsJLabelUvgfPercent.anchor = GridBagConstraints.WEST;
                constraintsJLabelUvgfPercent.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
                add(getInvalidUvgfPercentLabel(), constraintsJLabelUvgfPercent);
                    
                GridBagConstraints constraintsHanbValidUvgfLohn = new GridBagConstraints();
                constraintsHanbValidUvgfLohn.gridx = 3;
                constraintsHanbValidUvgfLohn.gridy = 15;
                constraintsHanbValidUvgfLohn.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
                add(getHanbInvalidMassgebenderLohnUvgf(), constraintsHanbValidUvgfLohn);
                    
                GridBagConstraints constraintsHanbUvgfbetr = new GridBagConstraints();
                constraintsHanbUvgfbetr.gridx = 6;
                constraintsHanbUvgfbetr.gridy = 15;
                constraintsHanbUvgfbetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
                add(getHanbInvalidUvgfBetr(), constraintsHanbUvgfbetr);

                  
// ------------------- Krankentaggeld  ---------------------------------------------------------------------        
            GridBagConstraints constraintsJLabelKtg = new GridBagConstraints();
            constraintsJLabelKtg.gridx = 0;
            constraintsJLabelKtg.gridy = 16;
            constraintsJLabelKtg.anchor = GridBagConstraints.WEST;
            constraintsJLabelKtg.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
                add(getInvalidKtgLabel(), constraintsJLabelKtg);
                
                
            GridBagConstraints constraintsHanbKtg = new GridBagConstraints();
            constraintsHanbKtg.gridx = 1;
            constraintsHanbKtg.gridy = 16;
            constraintsHanbKtg.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
            add(getHanbInvalidKtg(), constraintsHanbKtg);
            
                        
            GridBagConstraints constraintsJLabelKtgPercent = new GridBagConstraints();
             constraintsJLabelKtgPercent.gridx = 2;
                constraintsJLabelKtgPercent.gridy = 16;
                constraintsJLabelKtgPercent.anchor = GridBagConstraints.WEST;
                constraintsJLabelKtgPercent.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
                add(new JLabel("%"), constraintsJLabelKtgPercent);
                    
                GridBagConstraints constraintsHanbValidKtgLohn = new GridBagConstraints();
                constraintsHanbValidKtgLohn.gridx = 3;
                constraintsHanbValidKtgLohn.gridy = 16;
                constraintsHanbValidKtgLohn.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
                add(getHanbInvalidMassgebenderLohnKtg(), constraintsHanbValidKtgLohn);
                    
                GridBagConstraints constraintsHanbKtgbetr = new GridBagConstraints();
                constraintsHanbKtgbetr.gridx = 6;
                constraintsHanbKtgbetr.gridy = 16;
                constraintsHanbKtgbetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
                add(getHanbInvalidKtgBetr(), constraintsHanbKtgbetr);
                               

//          ------------------------ Andere -------------------------     
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 17;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(new JLabel(InputMessages.getString("kalkulator.anb.andere")), gbc);
            
            gbc.gridx = 1;
            gbc.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
            gbc.anchor = GridBagConstraints.CENTER;
            add(getHanbInvalidAndere(), gbc);

            gbc.gridx = 2;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
            add(new JLabel("%"), gbc);
            
            GridBagConstraints constraintsHanbValidAndereLohn = new GridBagConstraints();
            constraintsHanbValidAndereLohn.gridx = 3;
            constraintsHanbValidAndereLohn.gridy = 17;
            constraintsHanbValidAndereLohn.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
            add(getHanbInvalidMassgebenderLohnAndere(), constraintsHanbValidAndereLohn);
            
            gbc.gridx = 6;
            gbc.anchor = GridBagConstraints.CENTER;
            gbc.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
            add(getHanbInvalidAndereBetr(), gbc);
            
             
// ----------------------   Berufliche Vorsorge -------------------------------------------------------------------
            GridBagConstraints constraintsJLine = new GridBagConstraints();
            constraintsJLine.gridx = 0;
            constraintsJLine.gridy = 18;
            constraintsJLine.gridwidth = 8;
            constraintsJLine.fill = GridBagConstraints.HORIZONTAL;
            constraintsJLine.insets = new Insets(6, 0, 6, 0);
            add(getInvalidJLine(), constraintsJLine);
            

            // The whole block of rows 19 to 26 is only built outside a Rentner period. The order
            // of the adds does not matter, because each component carries an explicit gridx and
            // gridy; that is why row 25's label can come before row 24's buttons.
            if (!kalkulatorAnb20.isRentnerPeriod()) {
                GridBagConstraints constraintsJLabel6 = new GridBagConstraints();
                constraintsJLabel6.gridx = 0;
                constraintsJLabel6.gridy = 19;
                constraintsJLabel6.anchor = GridBagConstraints.WEST;
                constraintsJLabel6.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
                add(getInvalidBeruflicheVorsorgeLabel(), constraintsJLabel6);
                
                GridBagConstraints constraintsHanbBvgRadio = new GridBagConstraints();
                constraintsHanbBvgRadio.gridx = 1;
                constraintsHanbBvgRadio.gridy = 19;
                constraintsHanbBvgRadio.anchor = GridBagConstraints.WEST;
                constraintsHanbBvgRadio.gridwidth = 2;
                // Here the locale picks the variant and the font size only matters for French:
                // French gets 23 with big font or 27 without, and every other language gets 20 at
                // either size.
                bigFontOffset = bigFont ? 23 : 27;
                constraintsHanbBvgRadio.insets = new Insets(2, french ? bigFontOffset : 20, 2, 4);
                add(getInvalidNachBvgRadioButton(), constraintsHanbBvgRadio);
                
                GridBagConstraints constraintsHanbReglementRadio = new GridBagConstraints();
                constraintsHanbReglementRadio.gridx = 3;
                constraintsHanbReglementRadio.gridy = 19;
                constraintsHanbReglementRadio.anchor = GridBagConstraints.WEST;
                // Big font gives 24 for French and 28 otherwise; normal font gives 40.
                bigFontOffset = french ? 24 : 28;
                constraintsHanbReglementRadio.insets = new Insets(2, bigFont ? bigFontOffset : 40, 2, 4);
                add(getInvalidNachReglementRadioButton(), constraintsHanbReglementRadio);
                
                GridBagConstraints constraintsHanbKeineRadio = new GridBagConstraints();
                constraintsHanbKeineRadio.gridx = 6;
                constraintsHanbKeineRadio.gridy = 19;
                constraintsHanbKeineRadio.anchor = GridBagConstraints.WEST;
                // Big font gives 27 for French and 31 otherwise; normal font gives 43.
                bigFontOffset = french ? 27 : 31;
                constraintsHanbKeineRadio.insets = new Insets(2, bigFont ? bigFontOffset : 43, 2, 4);
                add(getInvalidKeineRadioButton(), constraintsHanbKeineRadio);
                
//              ---- BV Altersguthaben  -------------
                GridBagConstraints constraintsValidenGutschriftenLabel = new GridBagConstraints();
                constraintsValidenGutschriftenLabel.gridx = 0;
                constraintsValidenGutschriftenLabel.gridy = 25;
                constraintsValidenGutschriftenLabel.anchor = GridBagConstraints.WEST;
                constraintsValidenGutschriftenLabel.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
                add(getInvalidAltersgutschriftenLabel(), constraintsValidenGutschriftenLabel);

                
                GridBagConstraints constraintsBeitragssaetzeLabel = new GridBagConstraints();
                constraintsBeitragssaetzeLabel.gridx = 1;
                constraintsBeitragssaetzeLabel.gridy = 24;
                constraintsBeitragssaetzeLabel.gridwidth = 2;
                // French gets 12 with big font and 30 without; other languages get 18 and 23. The
                // dummy button in row 32 repeats these numbers, so both must change together to
                // stay aligned.
                int frenchLeftOffset = bigFont ? 12 : 30;
                int deLeftOffset = bigFont ? 18 : 23;
                constraintsBeitragssaetzeLabel.insets = new Insets(2, french ? frenchLeftOffset : deLeftOffset, 2, 0);
                constraintsBeitragssaetzeLabel.anchor = GridBagConstraints.CENTER;
                add(getInvalidTableButton(), constraintsBeitragssaetzeLabel);
                
                
                GridBagConstraints constraintsTablesButton = new GridBagConstraints();
                constraintsTablesButton.gridx = 3;
                constraintsTablesButton.gridy = 24;
                // Big font gives 25 for French and 30 otherwise; normal font gives 42. Row 33
                // repeats the same numbers.
                bigFontOffset = french ? 25 : 30;
                constraintsTablesButton.insets = new Insets(0, bigFont ? bigFontOffset : 42, 0, 0);
                add(getInvalidDetailsButton(), constraintsTablesButton);
                
                
                GridBagConstraints constraintshanbBv = new GridBagConstraints();
                constraintshanbBv.gridx = 1;
                constraintshanbBv.gridy = 25;
                constraintshanbBv.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
                add(getHanbInvalidBv(), constraintshanbBv);

                
                GridBagConstraints constraintsJLabel165 = new GridBagConstraints();
                constraintsJLabel165.gridx = 2;
                constraintsJLabel165.gridy = 25;
                constraintsJLabel165.anchor = GridBagConstraints.WEST;
                constraintsJLabel165.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
                add(getInvalidBvPercentLabel(), constraintsJLabel165);
                
                GridBagConstraints constraintsHanbBvLohn = new GridBagConstraints();
                constraintsHanbBvLohn.gridx = 3;
                constraintsHanbBvLohn.gridy = 25;
                constraintsHanbBvLohn.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
                add(getHanbInvalidMassgebenderLohnBv(), constraintsHanbBvLohn);

                GridBagConstraints constraintsHanbBvbetr = new GridBagConstraints();
                constraintsHanbBvbetr.gridx = 6;
                constraintsHanbBvbetr.gridy = 25;
                constraintsHanbBvbetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
                add(getHanbInvalidBvbetr(), constraintsHanbBvbetr);
                
                //------------------------ Risikoprämie -------------------------
                GridBagConstraints constraintsJLabelRisiko = new GridBagConstraints();
                constraintsJLabelRisiko.gridx = 0;
                constraintsJLabelRisiko.gridy = 26;
                constraintsJLabelRisiko.anchor = GridBagConstraints.WEST;
                constraintsJLabelRisiko.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
                add(getInvalidRisikopraemieLabel(), constraintsJLabelRisiko);
                
                    
                GridBagConstraints constraintsHanbRisiko = new GridBagConstraints();
                constraintsHanbRisiko.gridx = 1;
                constraintsHanbRisiko.gridy = 26;
                constraintsHanbRisiko.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
                add(getHanbInvalidRisikopraemie(), constraintsHanbRisiko);
                
                        
                GridBagConstraints constraintsJLabelRisikoPercent = new GridBagConstraints();
                constraintsJLabelRisikoPercent.gridx = 2;
                constraintsJLabelRisikoPercent.gridy = 26;
                constraintsJLabelRisikoPercent.anchor = GridBagConstraints.WEST;
                constraintsJLabelRisikoPercent.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
                add(getInvalidRisikopraemiePercentLabel(), constraintsJLabelRisikoPercent);
                    
                GridBagConstraints constraintsHanbRisikopraemieLohn = new GridBagConstraints();
                constraintsHanbRisikopraemieLohn.gridx = 3;
                constraintsHanbRisikopraemieLohn.gridy = 26;
                constraintsHanbRisikopraemieLohn.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
                add(getHanbInvalidMassgebenderLohnRisikopraemie(), constraintsHanbRisikopraemieLohn);
                    
                GridBagConstraints constraintsHanbRisikopraemieBetr = new GridBagConstraints();
                constraintsHanbRisikopraemieBetr.gridx = 6;
                constraintsHanbRisikopraemieBetr.gridy = 26;
                constraintsHanbRisikopraemieBetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
                add(getHanbInvalidRisikopraemieBetr(), constraintsHanbRisikopraemieBetr);
            }
            
            
            
            // ------ Separator Line--------------------//        
            GridBagConstraints constraintsJLine2 = new GridBagConstraints();
            constraintsJLine2.gridx = 0;
            constraintsJLine2.gridy = 27;
            constraintsJLine2.gridwidth = 8;
            constraintsJLine2.fill = GridBagConstraints.HORIZONTAL;
            constraintsJLine2.insets = new Insets(6, 0, 6, 0);
            add(getInvalidLine2(), constraintsJLine2);
        
//          Übertrag Totale Abzüge 
        GridBagConstraints constraintsJLabel9 = new GridBagConstraints();
        constraintsJLabel9.gridx = 0;
        constraintsJLabel9.gridy = 28;
        constraintsJLabel9.gridwidth = 6;
        constraintsJLabel9.anchor = GridBagConstraints.WEST;
        constraintsJLabel9.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(getInvalidTotalBetragLabel(), constraintsJLabel9);
        
                        
        GridBagConstraints constraintsHanbTotalbetr = new GridBagConstraints();
        constraintsHanbTotalbetr.gridx = 6;
        constraintsHanbTotalbetr.gridy = 28;
        constraintsHanbTotalbetr.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbInvalidTotalbetr(), constraintsHanbTotalbetr);
                   


//          Berufsauslagen  
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 29;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(new JLabel(InputMessages.getString("kalkulator.anb.berufsauslagen")), gbc);
        
        gbc.gridx = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbInvalidBerufsauslagenGrad(), gbc);
        
        gbc.gridx = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
        add(new JLabel("%"), gbc);

                
        // The amount for the Berufsauslagen lines up with the other amounts in column 6. Columns 3
        // to 5 stay empty in this row.
        gbc.gridx = 6;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbInvalidBerufsauslagen(), gbc);

//          Total Abzüge inkl. Berufsauslagen
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 30;
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = KalkulatorANB20.INSETS_LABELS_RECHTS;
        add(new JLabel(InputMessages.getString("kalkulator.anb.total.abzuege")), gbc);
                    
        gbc.gridx = 6;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridwidth = 1;
        gbc.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS1;
        add(getHanbInvalidTotalAbzuege(), gbc);

        // The total percentage goes in column 1, under the rate fields, with its "%" sign in
        // column 2.
        GridBagConstraints constraintsHanbTotalproz = new GridBagConstraints();
        constraintsHanbTotalproz.gridx = 1;
        constraintsHanbTotalproz.gridy = 30;
        constraintsHanbTotalproz.insets = KalkulatorANB20.INSETS_INTEGER_FIELDS;
        add(getHanbInvalidTotalproz(), constraintsHanbTotalproz);

               
        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 30;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = KalkulatorANB20.INSETS_PROZENT_LABEL;
        add(new JLabel("%"), gbc);
            
        
//        - Checkboxes -
        gbc = new GridBagConstraints();
        gbc.gridy = 31;
        gbc.gridx = 0;
        gbc.gridwidth = 7;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(10, 0, 0, 0);
            
        // The two checkboxes are stacked top to bottom in a nested panel, so they take a single
        // grid cell. With gridwidth 7 and EAST, the right edge of that panel lines up with the
        // right edge of column 6.
        JPanel checkBoxesPanel = new JPanel();
        checkBoxesPanel.setLayout(new BoxLayout(checkBoxesPanel, BoxLayout.Y_AXIS));
        checkBoxesPanel.add(getNextPeriodsCheckBox());
        checkBoxesPanel.add(getBvPeriodsCheckBox());
        add(checkBoxesPanel, gbc);


        // Dummy -Table Button and Details Button
        GridBagConstraints dummyConstraintsBeitragssaetzeLabel = new GridBagConstraints();
        dummyConstraintsBeitragssaetzeLabel.gridx = 1;
        dummyConstraintsBeitragssaetzeLabel.gridy = 32;
        dummyConstraintsBeitragssaetzeLabel.gridwidth = 2;
        int frenchLeftOffset = bigFont ? 12 : 30;
        int deLeftOffset = bigFont ? 18 : 23;
        dummyConstraintsBeitragssaetzeLabel.insets = new Insets(2, french ? frenchLeftOffset : deLeftOffset, 2, 0);
        dummyConstraintsBeitragssaetzeLabel.anchor = GridBagConstraints.CENTER;
        add(getDummyInvalidTableButton(), dummyConstraintsBeitragssaetzeLabel);
            

            
        GridBagConstraints constraintsDetailsButton = new GridBagConstraints();
        constraintsDetailsButton.gridx = 3;
        int bigFontLeftOffset = french ? 25 : 30;
        constraintsDetailsButton.gridy = 33;
        constraintsDetailsButton.insets = new Insets(0, bigFont ? bigFontLeftOffset : 42, 0, 0);
        add(getDummyInvalidDetailsButton(), constraintsDetailsButton);

    
}


}
