/*
 * Builds the Swing panel where the user picks one of three Rentenabstufung modes and enters the IV
 * grad thresholds for that mode, plus the Kinderrente and Zusatzrente percentages. Each numeric
 * field overrides valueReallyChanged to ask for confirmation through LeoAlert when the owning
 * dialog has nach-Reglement rows and reports isRed; if the user cancels, the previous model value
 * is put back. The action listeners keep related thresholds in order (Mindestrente below Ganze
 * Rente, and quarter below half below three quarters below full). They reset out-of-order input,
 * then ask the dialog to refresh its periods or Leistungen tables and mark itself modified.
 * currentReglementRentenabstufungRadioButton remembers the last accepted mode, so a rejected
 * switch can be undone, and it decides which fields are enabled. saveData and updateFromPrefs
 * exchange one eleven-element list under "bvReglementParameters", so both must use the same
 * element order.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

@SuppressWarnings("serial")
public class BvParametersPanel extends JPanel
{
    /**
     * Width in columns given to every FloatField on this panel through setColumns.
     */
    public static final int COLUMNS_NUM = 5;

	
	/**
	 * Message keys handed to LeoAlert. The two override-warning keys open the confirmation
	 * dialogs. The IV_GRAD_MUST_BE_* keys are shown as errors, with the bound they violated passed
	 * as a string argument.
	 */
	private static final String USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER = "userDataOverrideWarningWithParameter";

	private static final String IV_GRAD_MUST_BE_MORE_THAN = "ivGradMustBeMoreThan";

	private static final String USER_DATA_OVERRIDE_WARNING = "userDataOverrideWarning";

	private static final String IV_GRAD_MUST_BE_LESS_THAN = "ivGradMustBeLessThan";

	/**
	 * Default IV grad for the full rente.
	 */
	private static final int IV_GRAD_GANZE_RENTE = 70;

	/**
	 * Default IV grad for the mindest rente.
	 */
	private static final int IV_GRAD_MINDESTRENTE = 25;

	/**
	 * Default IV grad for the 3/4 rente.
	 */
	private static final int IV_GRAD_THREE_QUARTERS_RENTE = 60;
	
	/**
	 * Default IV grad for the 1/4 rente.
	 */
	private static final int IV_GRAD_QUARTER_RENTE = 25;
	
	/**
	 * Default IV grad for the 1/2 rente.
	 */
	private static final int IV_GRAD_HALF_RENTE = 50;

	/**
	 * Left inset in pixels for the four gestaffelt labels in grid column 6. It places them 20
	 * pixels further right than the gestaffelt radio button above them, which uses IV_GRAD_OFFSET.
	 */
	private static final int GESTAFFELT_OFFSET = 55; // offset to 3. pane

	/**
	 * Left inset shared by the two nach-IV-grad labels in column 3 and by the gestaffelt radio
	 * button in column 6.
	 */
	private static final int IV_GRAD_OFFSET = 35; // offset for the text inputs

	// gui elements
	private FloatField ivGradMindestrente;

	/**
	 * Upper threshold of the nach-IV-grad mode. handleGanzeRenteAction and
	 * handleMindestRenteAction keep it strictly above ivGradMindestrente.
	 */
	private FloatField ivGradGanzeRente;

	private JRadioButton nachBvgRadioButton;

	private JRadioButton nachIvGradRadioButton;

	private JRadioButton gestaffeltRadioButton;

	/**
	 * The four gestaffelt thresholds. The handle*Action methods keep them ascending, quarter <
	 * half < three quarters < full, by checking each edited value against its direct neighbours.
	 */
	private FloatField ivGradGestaffeltQuarterRenteField;
	
	private FloatField ivGradGestaffeltThreeQuartersRenteField;

	private FloatField ivGradGestaffeltHalfRenteField;

	private FloatField ivGradGestaffeltFullRenteField;

	/**
	 * Both percentage fields accept 0 to 100. Unlike the threshold fields, their confirmation
	 * prompt does not depend on which mode is selected.
	 */
	private FloatField ivKinderrenteField;

	private FloatField zusatzrenteField;

    /**
     * Owning dialog. It is queried through hasNachReglementRows and isRed before any change, and
     * it is told through updatePeriodsTable, updateLeistungenTables and setModified after a
     * change.
     */
    private BvInputRechnerDialog rechner;
    
    /**
     * Mode the user last confirmed. It can briefly differ from the ButtonGroup selection while a
     * switch is being confirmed, and it is what gets reselected when the user cancels.
     */
    private JRadioButton currentReglementRentenabstufungRadioButton;

	/**
	 * Creates the panel for the given rechner dialog.
	 * @param rechner 
	 */
	public BvParametersPanel(BvInputRechnerDialog rechner) {
		this.rechner = rechner;
		// initialize creates every component through the lazy getters. After the constructor all
		// fields are non-null, which resetData and the handle*Action methods rely on because they
		// read the fields directly.
		initialize();
	}
	
	/**
	 * This method initializes this
	 */
	private void initialize() {
        this.setLayout(new GridBagLayout());
        this.setBorder(BorderFactory.createCompoundBorder(
        		BorderFactory.createTitledBorder(LeonardoMessages.getString("BvParametersPanel.reglementsleistungenLabel")), 
        		BorderFactory.createEmptyBorder(5,0,0,0)));    

        // One constraints object is mutated and reused for every add. GridBagLayout keeps its own
        // copy at each add, but any property not reset carries over to the next component. For
        // example, the weightx of 1 set for the spacer at 194 is put back to 0 at 200.
        GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
        gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints9.anchor = GridBagConstraints.WEST;
        gridBagConstraints9.weightx = 0.0D;

            
        // Row 2 holds the heading, spanning columns 0 to 3 above the three radio buttons on row 3.
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 2;
        gridBagConstraints9.gridwidth = 4;
        gridBagConstraints9.insets = new Insets(0, 10,5,0);
        this.add(getRentenabstufungLabel(), gridBagConstraints9);
    
        gridBagConstraints9.gridwidth = 1;
        gridBagConstraints9.gridy = 3;
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.insets = new Insets(0, 15, 5, 0);
        this.add(getNachBvgRadioButton(), gridBagConstraints9);    

        gridBagConstraints9.gridwidth = 1;
        gridBagConstraints9.gridy = 3;
        gridBagConstraints9.gridx = 3;
        gridBagConstraints9.insets = new Insets(0, 15, 5, 0);
        // nachIvGrad sits in column 3 so that its two threshold rows (4 and 5, columns 3 to 5)
        // line up directly beneath it.
        this.add(getNachIvGradRadioButton(), gridBagConstraints9);    

        gridBagConstraints9.gridy = 4;
        gridBagConstraints9.gridx = 3;
        gridBagConstraints9.gridwidth = 1;
        gridBagConstraints9.weightx = 0;
        gridBagConstraints9.insets = new Insets(0,IV_GRAD_OFFSET, 5,0);
        this.add(getIvGradMindestRenteLabel(), gridBagConstraints9);
        
        gridBagConstraints9.gridy = 4;
        gridBagConstraints9.gridx = 4;
        gridBagConstraints9.insets = new Insets(0,5, 5, 0);
        this.add(getIvGradMindestRente(), gridBagConstraints9);

        gridBagConstraints9.gridx = 5;
        gridBagConstraints9.insets = new Insets(0,2, 5, 0);
        this.add(new JLabel("%"), gridBagConstraints9);
        
        gridBagConstraints9.gridy = 5;
        gridBagConstraints9.gridx = 3;        
        gridBagConstraints9.insets = new Insets(0, IV_GRAD_OFFSET,5, 0);
        this.add(getIvGradGanzeRenteLabel(), gridBagConstraints9);
        
        gridBagConstraints9.gridx = 4;
        gridBagConstraints9.insets = new Insets(0,5,5, 0);
        this.add(getIvGradGanzeRente(), gridBagConstraints9);

        gridBagConstraints9.gridx = 5;
        gridBagConstraints9.insets = new Insets(0,2,5, 0);
        this.add(new JLabel("%"), gridBagConstraints9);

                
        // The gestaffelt radio button in column 6 heads rows 4 to 7, where its four thresholds use
        // columns 6 to 8.
        gridBagConstraints9.gridy = 3;        
        gridBagConstraints9.gridx = 6;
        gridBagConstraints9.gridwidth = 1;
        gridBagConstraints9.insets = new Insets(0, IV_GRAD_OFFSET, 5, 0);
        this.add(getGestaffeltRadioButton(),gridBagConstraints9);
        
        // The ButtonGroup makes the three modes mutually exclusive. nachBvg is selected by default
        // and recorded as the current mode, so the enable/disable call at the end of initialize
        // disables all six threshold fields.
        ButtonGroup rentenabstufungGroup = new ButtonGroup();
        rentenabstufungGroup.add(getNachBvgRadioButton());
        rentenabstufungGroup.add(getNachIvGradRadioButton());
        rentenabstufungGroup.add(getGestaffeltRadioButton());        
        getNachBvgRadioButton().setSelected(true);   
        currentReglementRentenabstufungRadioButton = nachBvgRadioButton;
        
        gridBagConstraints9.gridwidth = 1;
        gridBagConstraints9.gridy = 4;
        gridBagConstraints9.gridx = 6;
        gridBagConstraints9.insets = new Insets(0, GESTAFFELT_OFFSET, 5, 0);
        this.add(getIvGradGestaffeltQuarterRenteLabel(),gridBagConstraints9);
        
        gridBagConstraints9.gridx = 7;
        gridBagConstraints9.insets = new Insets(0, 5, 5, 0);
        this.add(getIvGradGestaffeltQuarterRenteField(),gridBagConstraints9);

        gridBagConstraints9.gridx = 8;
        gridBagConstraints9.insets = new Insets(0, 2, 5, 0);
        this.add(new JLabel("%"),gridBagConstraints9);

        // This blank label is the only component added with weightx 1. It absorbs all extra width,
        // so the columns to its left keep their preferred widths.
        gridBagConstraints9.gridx = 9;
        gridBagConstraints9.weightx = 1;
        gridBagConstraints9.insets = new Insets(0, 2, 5, 0);
        this.add(new JLabel(" "),gridBagConstraints9);        
        
        gridBagConstraints9.gridy = 5;
        gridBagConstraints9.gridx = 6;
        gridBagConstraints9.weightx = 0;
        gridBagConstraints9.insets = new Insets(0, GESTAFFELT_OFFSET, 5, 0);
        this.add(getIvGradGestaffeltHalfRenteLabel(),gridBagConstraints9);

        gridBagConstraints9.insets = new Insets(0, 5, 5, 0);
        gridBagConstraints9.gridx = 7;
        this.add(getIvGradGestaffeltHalfRenteField(),gridBagConstraints9);

        gridBagConstraints9.gridx = 8;
        gridBagConstraints9.insets = new Insets(0, 2, 5, 0);
        this.add(new JLabel("%"),gridBagConstraints9);

        gridBagConstraints9.gridy = 6;
        gridBagConstraints9.gridx = 6;
        gridBagConstraints9.insets = new Insets(0, GESTAFFELT_OFFSET, 5, 0);
        this.add(getIvGradGestaffeltThreeQuartersRenteLabel(),gridBagConstraints9);

        gridBagConstraints9.gridx = 7;
        gridBagConstraints9.insets = new Insets(0, 5, 5, 0);
        this.add(getIvGradGestaffeltThreeQuartersRenteField(),gridBagConstraints9);
        
        gridBagConstraints9.gridx = 8;
        gridBagConstraints9.insets = new Insets(0, 2, 5, 0);
        this.add(new JLabel("%"),gridBagConstraints9);

        gridBagConstraints9.gridy = 7;
        gridBagConstraints9.gridx = 6;
        gridBagConstraints9.insets = new Insets(0, GESTAFFELT_OFFSET, 5, 0);
        this.add(getIvGradGestaffeltFullRenteLabel(),gridBagConstraints9);

        gridBagConstraints9.gridx = 7;
        gridBagConstraints9.insets = new Insets(0, 5, 5, 0);
        this.add(getIvGradGestaffeltFullRenteField(),gridBagConstraints9);
        
        gridBagConstraints9.gridx = 8;
        gridBagConstraints9.insets = new Insets(0, 2, 5, 0);
        this.add(new JLabel("%"),gridBagConstraints9);

        // Rows 8 to 11 contain nothing and so take no height. The Kinderrente and Zusatzrente row
        // therefore follows directly after the last gestaffelt row.
        gridBagConstraints9.gridx = 0;
        gridBagConstraints9.gridy = 12;
        gridBagConstraints9.insets = new Insets(0, 10, 5, 5);
        this.add(getIvKinderrenteLabel(),gridBagConstraints9);

        gridBagConstraints9.gridx = 1;
        gridBagConstraints9.insets = new Insets(0,0,5,0);
        this.add(getIvKinderrenteFiled(),gridBagConstraints9);
        
        gridBagConstraints9.gridx = 2;
        gridBagConstraints9.insets = new Insets(0,2,5,0);
        this.add(new JLabel("%"),gridBagConstraints9);

        gridBagConstraints9.gridx = 3;
        // A 72 pixel inset pushes the Zusatzrente label right, so it starts in column 3 under the
        // nach-IV-grad labels.
        gridBagConstraints9.insets = new Insets(0,72,5,0);
        this.add(getZusatzrenteLabel(),gridBagConstraints9);
        
        gridBagConstraints9.gridx = 4;
        gridBagConstraints9.insets = new Insets(0,5,5,0);
        this.add(getZusatzrenteField(),gridBagConstraints9);

        gridBagConstraints9.gridx = 5;
        gridBagConstraints9.insets = new Insets(0,2,5,0);
        this.add(new JLabel("%"),gridBagConstraints9);

		// Brings the enabled state of the threshold fields in line with the default mode set at
		// 177.
		this.enableDisableRentenabstufungTextFields();        
	}	
	
    /**
     * Lazily creates the Zusatzrente field. It has no initial value, so getValue can return null
     * until the user enters one.
     */
    private FloatField getZusatzrenteField() {
        if(zusatzrenteField == null) {
            zusatzrenteField = new FloatField(false) {                
                @Override
                public boolean valueReallyChanged() {
                    // The base class decides whether the text really changed. The override only
                    // adds the confirmation step when the dialog has nach-Reglement rows and is
                    // red. Cancelling writes fLastModelValue back to the text and to
                    // fLastValidValue, and the method returns false. Choosing OK keeps the change
                    // and calls clearRed on the dialog.
                    boolean flag = super.valueReallyChanged();
                    if (flag && BvParametersPanel.this.rechner.hasNachReglementRows()) {
                    	if (BvParametersPanel.this.rechner.isRed()) {
							int result = LeoAlert.showWarning(BvParametersPanel.this.rechner,
									USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
                    		if (result != JOptionPane.OK_OPTION) {
                                setFieldText(fLastModelValue);
                                fLastValidValue = fLastModelValue;
                                flag = false;
                            }
                            else { BvParametersPanel.this.rechner.clearRed(); }
                    	}
                    }
                    return flag;
                }
            };
            zusatzrenteField.setColumns(COLUMNS_NUM);
            zusatzrenteField.setMinValue(0.0F);
            zusatzrenteField.setMaxValue(100.0F);
            zusatzrenteField.setDisableValueCorrection(true);
            // No ordering check applies here. The dialog first receives the new value through
            // conditionallyDisableZusatzrente, then rebuilds the Leistungen tables, then is marked
            // modified.
            zusatzrenteField.addActionListener(e -> {
				rechner.conditionallyDisableZusatzrente(zusatzrenteField.getValue());
				rechner.updateLeistungenTables(true);
				rechner.setModified(true);
			});                        
        }
        return zusatzrenteField;
    }

    private JLabel getZusatzrenteLabel() {
        return new JLabel(LeonardoMessages.getString("BvParametersPanel.zusatzrenteLabel")); //$NON-NLS-1$
    }

    /**
     * This method initializes ivKinderrenteField	
     * 	
     * @return ifactory.leonardo.gui.FloatField	
     */
    private FloatField getIvKinderrenteFiled() {
        if(ivKinderrenteField == null) {
            ivKinderrenteField = new FloatField(false) {                
                @Override
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();
                    if (flag && BvParametersPanel.this.rechner.hasNachReglementRows()) {
                    	if (BvParametersPanel.this.rechner.isRed()) {
							int result = LeoAlert.showWarning(BvParametersPanel.this.rechner,
									USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
                    		if (result != JOptionPane.OK_OPTION) {
                                setFieldText(fLastModelValue);
                                fLastValidValue = fLastModelValue;
                                flag = false;
                            }
                            else { BvParametersPanel.this.rechner.clearRed(); }
                    	}
                    }
                    return flag;
                }
            };
            ivKinderrenteField.setColumns(COLUMNS_NUM);
            ivKinderrenteField.setMinValue(0.0F);
            ivKinderrenteField.setMaxValue(100.0F);
            ivKinderrenteField.setValue(20.0F);
            ivKinderrenteField.setDisableValueCorrection(true);
            ivKinderrenteField.addActionListener(e -> {
				rechner.updateLeistungenTables(true);
				rechner.setModified(true);
			});                        
        }
        return ivKinderrenteField;
    }

    /**
     * Creates the IV Kinderrente label	
     * 	
     * @return javax.swing.JLabel	
     */
    private JLabel getIvKinderrenteLabel() {
        return new JLabel(LeonardoMessages.getString("BvParametersPanel.ivKinderrenteLabel")); //$NON-NLS-1$
    }

    private FloatField getIvGradGestaffeltQuarterRenteField() {
        if(ivGradGestaffeltQuarterRenteField == null) {
            ivGradGestaffeltQuarterRenteField = new FloatField(false) {                
                @Override
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();
                    // The prompt appears only while the gestaffelt mode is selected. Edits made in
                    // another mode are accepted without asking.
                    if (flag && BvParametersPanel.this.getGestaffeltRadioButton().isSelected() &&
                    	BvParametersPanel.this.rechner.hasNachReglementRows()) 
                    {
                    	if (BvParametersPanel.this.rechner.isRed()) {
							int result = LeoAlert.showWarning(BvParametersPanel.this.rechner,
									USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
                    		if (result != JOptionPane.OK_OPTION) {
                                setFieldText(fLastModelValue);
                                fLastValidValue = fLastModelValue;
                                flag = false;
                            }
                            else { BvParametersPanel.this.rechner.clearRed(); }
                    	}
                    }
                    return flag;
                }
            };
            ivGradGestaffeltQuarterRenteField.setColumns(COLUMNS_NUM);
            ivGradGestaffeltQuarterRenteField.setValue(Integer.valueOf(IV_GRAD_QUARTER_RENTE));
            // The four gestaffelt ranges are staggered by one (1-97, 2-98, 3-99, 4-100), so each
            // threshold can still sit below the next. A quarter value of 97, for example, leaves
            // 98, 99 and 100 for the other three.
            ivGradGestaffeltQuarterRenteField.setMinValue(1.0F);
            ivGradGestaffeltQuarterRenteField.setMaxValue(97.0F);
            ivGradGestaffeltQuarterRenteField.setDisableValueCorrection(true);
            // The handler validates the value against the half threshold and may rewrite it; only
            // then is the dialog marked modified.
            ivGradGestaffeltQuarterRenteField.addActionListener(e -> {
				handleQuarterAction();
				rechner.setModified(true);
			});                        
        }
        return ivGradGestaffeltQuarterRenteField;
    }

    private FloatField getIvGradGestaffeltHalfRenteField() {
        if(ivGradGestaffeltHalfRenteField == null) {
            ivGradGestaffeltHalfRenteField = new FloatField(false) {                
                @Override
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();
                    if (flag && BvParametersPanel.this.getGestaffeltRadioButton().isSelected() &&
                    	BvParametersPanel.this.rechner.hasNachReglementRows()) 
                    {
                    	if (BvParametersPanel.this.rechner.isRed()) {
							int result = LeoAlert.showWarning(BvParametersPanel.this.rechner,
									USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
                    		if (result != JOptionPane.OK_OPTION) {
                                setFieldText(fLastModelValue);
                                fLastValidValue = fLastModelValue;
                                flag = false;
                            }
                            else { BvParametersPanel.this.rechner.clearRed(); }
                    	}
                    }
                    return flag;
                }
            };
            ivGradGestaffeltHalfRenteField.setColumns(COLUMNS_NUM);
            ivGradGestaffeltHalfRenteField.setValue(Integer.valueOf(IV_GRAD_HALF_RENTE));
            ivGradGestaffeltHalfRenteField.setMinValue(2.0F);
            ivGradGestaffeltHalfRenteField.setMaxValue(98.0F);
            ivGradGestaffeltHalfRenteField.setDisableValueCorrection(true);
            ivGradGestaffeltHalfRenteField.addActionListener(e -> {
				// handleHalfAction checks the new value against both neighbours, quarter and three
				// quarters.
				handleHalfAction();
				rechner.setModified(true);
			});                        
        }
        return ivGradGestaffeltHalfRenteField;
    }

    private FloatField getIvGradGestaffeltThreeQuartersRenteField() {
        if (ivGradGestaffeltThreeQuartersRenteField == null) {
            ivGradGestaffeltThreeQuartersRenteField = new FloatField(false) {                
                @Override
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();
                    if (flag && BvParametersPanel.this.getGestaffeltRadioButton().isSelected() &&
                    	BvParametersPanel.this.rechner.hasNachReglementRows()) 
                    {
                    	if (BvParametersPanel.this.rechner.isRed()) {
							int result = LeoAlert.showWarning(BvParametersPanel.this.rechner,
									USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
                    		if (result != JOptionPane.OK_OPTION) {
                                setFieldText(fLastModelValue);
                                fLastValidValue = fLastModelValue;
                                flag = false;
                            }
                            else { BvParametersPanel.this.rechner.clearRed(); }
                    	}
                    }
                    return flag;
                }
            };
            ivGradGestaffeltThreeQuartersRenteField.setColumns(COLUMNS_NUM);
            ivGradGestaffeltThreeQuartersRenteField.setValue(Integer.valueOf(IV_GRAD_THREE_QUARTERS_RENTE));
            ivGradGestaffeltThreeQuartersRenteField.setMinValue(3.0F);
            ivGradGestaffeltThreeQuartersRenteField.setMaxValue(99.0F);
            ivGradGestaffeltThreeQuartersRenteField.setDisableValueCorrection(true);
            ivGradGestaffeltThreeQuartersRenteField.addActionListener(e -> {
				// handleThreeQuartersAction checks the new value against both neighbours, half and
				// full.
				handleThreeQuartersAction();
				rechner.setModified(true);
			});                        
        }
        return ivGradGestaffeltThreeQuartersRenteField;
    }

    private FloatField getIvGradGestaffeltFullRenteField() {
        if(ivGradGestaffeltFullRenteField == null) {
            ivGradGestaffeltFullRenteField = new FloatField(false) {                
                @Override
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();
                    if (flag && BvParametersPanel.this.getGestaffeltRadioButton().isSelected() &&
                    	BvParametersPanel.this.rechner.hasNachReglementRows()) 
                    {
                    	if (BvParametersPanel.this.rechner.isRed()) {
							int result = LeoAlert.showWarning(BvParametersPanel.this.rechner,
									USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
                    		if (result != JOptionPane.OK_OPTION) {
                                setFieldText(fLastModelValue);
                                fLastValidValue = fLastModelValue;
                                flag = false;
                            }
                            else { BvParametersPanel.this.rechner.clearRed(); }
                    	}
                    }
                    return flag;
                }
            };
            ivGradGestaffeltFullRenteField.setColumns(COLUMNS_NUM);
            ivGradGestaffeltFullRenteField.setValue(Integer.valueOf(IV_GRAD_GANZE_RENTE));
            ivGradGestaffeltFullRenteField.setMinValue(4.0F);
            ivGradGestaffeltFullRenteField.setMaxValue(100.0F);
            ivGradGestaffeltFullRenteField.setDisableValueCorrection(true);
            ivGradGestaffeltFullRenteField.addActionListener(e -> {
				// handleGestaffeltFullRenteAction checks the new value only against the
				// three-quarters threshold below it.
				handleGestaffeltFullRenteAction();
				rechner.setModified(true);
			});                        
        }
        return ivGradGestaffeltFullRenteField;
    }

    private JLabel getIvGradGestaffeltHalfRenteLabel() {
    	return new JLabel(LeonardoMessages.getString("BvParametersPanel.ivGradHalfRente")); //$NON-NLS-1$
    }
    
    private JLabel getIvGradGestaffeltThreeQuartersRenteLabel() {
        return new JLabel(LeonardoMessages.getString("BvParametersPanel.ivGradThreeQuarterRente")); //$NON-NLS-1$
    }

    private JLabel getIvGradGestaffeltQuarterRenteLabel() {
        return new JLabel(LeonardoMessages.getString("BvParametersPanel.ivGradQuarterRente")); //$NON-NLS-1$
    }

    private JLabel getIvGradGestaffeltFullRenteLabel() {
        return new JLabel(LeonardoMessages.getString("BvParametersPanel.ivGradGanzeRenteLabel")); //$NON-NLS-1$
    }

    /**
     * This method initializes nachBvgRadioButton	
     * 	
     * @return javax.swing.JRadioButton	
     */
    private JRadioButton getNachBvgRadioButton() {
        // Lazily creates the nach-BVG mode button. Its listener follows the same
        // confirm-then-switch sequence as the other two mode buttons.
        if(nachBvgRadioButton == null) {
            nachBvgRadioButton = new JRadioButton(LeonardoMessages.getString("BvParametersPanel.nachBvg")); //$NON-NLS-1$
            nachBvgRadioButton.addActionListener(e -> {
				// Clicking the mode that is already current does nothing, so no prompt and no
				// table refresh happen.
				if (currentReglementRentenabstufungRadioButton == nachBvgRadioButton) {
					return;
				}
				if (rechner.hasNachReglementRows() && rechner.isRed()) {
					int result = LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING, null, null);
					if (result != JOptionPane.OK_OPTION) {
						// Cancelling reselects the previous mode through the ButtonGroup, which
						// deselects the clicked button. setSelected fires no ActionEvent, so this
						// does not re-enter any mode listener.
						currentReglementRentenabstufungRadioButton.setSelected(true);
						return;
					} else {
						rechner.clearRed();
					}
				}
				// The mode is committed before enableDisableRentenabstufungTextFields runs,
				// because that method reads currentReglementRentenabstufungRadioButton and not the
				// ButtonGroup.
				currentReglementRentenabstufungRadioButton = nachBvgRadioButton;
				enableDisableRentenabstufungTextFields();
				if (rechner.hasNachReglementRows()) {
					rechner.updatePeriodsTable();
				}
				rechner.setModified(true);
			});                        
        }
        return nachBvgRadioButton;
    }

    /**
     * This method initializes nachIvGradRadioButton	
     * 	
     * @return javax.swing.JRadioButton	
     */
    private JRadioButton getNachIvGradRadioButton() {
        if(nachIvGradRadioButton == null) {
            nachIvGradRadioButton = new JRadioButton(LeonardoMessages.getString("BvParametersPanel.nachIvGrad")); //$NON-NLS-1$
            // Same sequence as the nach-BVG listener. Confirmation is asked only when there are
            // nach-Reglement rows and the dialog is red, and the periods table is refreshed only
            // when rows exist.
            nachIvGradRadioButton.addActionListener(e -> {
				if (currentReglementRentenabstufungRadioButton == nachIvGradRadioButton) {
					return;
				}
				if (rechner.hasNachReglementRows() && rechner.isRed()) {
					int result = LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING, null, null);
					if (result != JOptionPane.OK_OPTION) {
						currentReglementRentenabstufungRadioButton.setSelected(true);
						return;
					} else {
						rechner.clearRed();
					}
				}
				currentReglementRentenabstufungRadioButton = nachIvGradRadioButton;
				enableDisableRentenabstufungTextFields();
				if (rechner.hasNachReglementRows()) {
					rechner.updatePeriodsTable();
				}
				rechner.setModified(true);
			});                        
        }
        return nachIvGradRadioButton;
    }

	/**
	 * Enables the IV grad fields belonging to the currently selected
	 * Rentenabstufung and disables the others.
	 */
	private void enableDisableRentenabstufungTextFields() {
		// Decides by the committed mode. nachIvGrad enables the Mindestrente and Ganze Rente
		// fields, gestaffelt enables its four fields, and nachBvg disables all six. If the
		// reference matches none of the three buttons, the enabled states are left as they are.
		if (currentReglementRentenabstufungRadioButton == nachIvGradRadioButton) {
			getIvGradGanzeRente().setEnabled(true);
			getIvGradMindestRente().setEnabled(true);
			getIvGradGestaffeltQuarterRenteField().setEnabled(false);
			getIvGradGestaffeltHalfRenteField().setEnabled(false);
			getIvGradGestaffeltThreeQuartersRenteField().setEnabled(false);
			getIvGradGestaffeltFullRenteField().setEnabled(false);
		} else if (currentReglementRentenabstufungRadioButton == gestaffeltRadioButton) {
			getIvGradGanzeRente().setEnabled(false);
			getIvGradMindestRente().setEnabled(false);
			getIvGradGestaffeltQuarterRenteField().setEnabled(true);
			getIvGradGestaffeltHalfRenteField().setEnabled(true);
			getIvGradGestaffeltThreeQuartersRenteField().setEnabled(true);
			getIvGradGestaffeltFullRenteField().setEnabled(true);
		} else if (currentReglementRentenabstufungRadioButton == nachBvgRadioButton) {
			getIvGradGanzeRente().setEnabled(false);
			getIvGradMindestRente().setEnabled(false);
			getIvGradGestaffeltQuarterRenteField().setEnabled(false);
			getIvGradGestaffeltHalfRenteField().setEnabled(false);
			getIvGradGestaffeltThreeQuartersRenteField().setEnabled(false);
			getIvGradGestaffeltFullRenteField().setEnabled(false);
		}
	}

    /**
     * This method initializes gestaffeltRadioButton	
     * 	
     * @return javax.swing.JRadioButton	
     */
    private JRadioButton getGestaffeltRadioButton() {
        if (gestaffeltRadioButton == null) {
            gestaffeltRadioButton = new JRadioButton(LeonardoMessages.getString("BvParametersPanel.gestaffelt")); //$NON-NLS-1$
            // Same confirm-then-switch sequence as the other two mode listeners, committing
            // gestaffeltRadioButton as the current mode.
            gestaffeltRadioButton.addActionListener(e -> {
				if (currentReglementRentenabstufungRadioButton == gestaffeltRadioButton) {
					return;
				}
				if (rechner.hasNachReglementRows() && rechner.isRed()) {
					int result = LeoAlert.showWarning(rechner, USER_DATA_OVERRIDE_WARNING, null, null);
					if (result != JOptionPane.OK_OPTION) {
						currentReglementRentenabstufungRadioButton.setSelected(true);
						return;
					} else {
						rechner.clearRed();
					}
				}
				currentReglementRentenabstufungRadioButton = gestaffeltRadioButton;
				enableDisableRentenabstufungTextFields();
				if (rechner.hasNachReglementRows()) {
					rechner.updatePeriodsTable();
				}
				rechner.setModified(true);
			});                        
        }
        return gestaffeltRadioButton;
    }

    /**
     * Creates the Rentenabstufung label	
     * 	
     * @return javax.swing.JLabel	
     */
    private JLabel getRentenabstufungLabel() {
        return new JLabel(LeonardoMessages.getString("BvParametersPanel.rentenabstufung")); //$NON-NLS-1$
    }

    /**
     * This method initializes ivGradGanzeRente	
     * 	
     * @return ifactory.leonardo.gui.FloatField	
     */
    private FloatField getIvGradGanzeRente() {
        // The prompt in this field appears only while nachIvGrad is selected. The range is 1 to
        // 100, with a start value of 70.
        if (ivGradGanzeRente == null) {
            ivGradGanzeRente = new FloatField(false) {                
                @Override
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();
                    if (flag && BvParametersPanel.this.getNachIvGradRadioButton().isSelected() &&
                    	BvParametersPanel.this.rechner.hasNachReglementRows()) 
                    {
                    	if (BvParametersPanel.this.rechner.isRed()) {
							int result = LeoAlert.showWarning(BvParametersPanel.this.rechner,
									USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
                    		if (result != JOptionPane.OK_OPTION) {
                                setFieldText(fLastModelValue);
                                fLastValidValue = fLastModelValue;
                                flag = false;
                            }
                            else { BvParametersPanel.this.rechner.clearRed(); }
                    	}
                    }
                    return flag;
                }
            };
            ivGradGanzeRente.setColumns(COLUMNS_NUM);
            ivGradGanzeRente.setValue(Integer.valueOf(IV_GRAD_GANZE_RENTE));
            ivGradGanzeRente.setMinValue(1.0F);
            ivGradGanzeRente.setMaxValue(100.0F);
            ivGradGanzeRente.setDisableValueCorrection(true);
            ivGradGanzeRente.addActionListener(e -> {
				handleGanzeRenteAction();
				rechner.setModified(true);
			});                        
        }
        return ivGradGanzeRente;
    }
    
    /**
     * Keeps Ganze Rente strictly above Mindestrente. An empty field or a value at or below
     * Mindestrente becomes max(70, Mindestrente + 1); the second case also shows an error. With
     * Mindestrente 25 the result is 70; with Mindestrente 80 it is 81.
     */
    private void handleGanzeRenteAction() {
		Float val = ivGradGanzeRente.getValue();
		Float minRenteVal = ivGradMindestrente.getValue();
		if (val == null) {
			ivGradGanzeRente.setValue(Float.valueOf(Math.max(IV_GRAD_GANZE_RENTE, minRenteVal.floatValue() + 1f)));
		} else if (minRenteVal != null && val <= minRenteVal) {
			LeoAlert.showErrorAlert(this, IV_GRAD_MUST_BE_MORE_THAN,
					Float.toString(minRenteVal.floatValue()));
			ivGradGanzeRente.setValue(Float.valueOf(Math.max(IV_GRAD_GANZE_RENTE, minRenteVal.floatValue() + 1f)));
		}
		// The periods table is refreshed even when the value was reset, but only when nachIvGrad
		// is selected and the dialog has nach-Reglement rows.
		if (getNachIvGradRadioButton().isSelected() && rechner.hasNachReglementRows()) {
			rechner.updatePeriodsTable();
		}
	}
    
    /**
     * Creates the IV grad Ganze Rente label	
     * 	
     * @return javax.swing.JLabel	
     */
    private JLabel getIvGradGanzeRenteLabel() {
        return new JLabel(LeonardoMessages.getString("BvParametersPanel.ivGradGanzeRenteLabel")); //$NON-NLS-1$
    }

    /**
     * This method initializes ivGradMindestrente	
     * 	
     * @return ifactory.leonardo.gui.FloatField	
     */
    private FloatField getIvGradMindestRente() {
        // Range 0 to 99, with a start value of 25. The maximum of 99 leaves room for a Ganze Rente
        // value strictly above it.
        if (ivGradMindestrente == null) {
            ivGradMindestrente = new FloatField(false) {                
                @Override
                public boolean valueReallyChanged() {
                    boolean flag = super.valueReallyChanged();
                    if (flag && BvParametersPanel.this.getNachIvGradRadioButton().isSelected() &&
                    	BvParametersPanel.this.rechner.hasNachReglementRows()) 
                    {
                    	if (BvParametersPanel.this.rechner.isRed()) {
							int result = LeoAlert.showWarning(BvParametersPanel.this.rechner,
									USER_DATA_OVERRIDE_WARNING_WITH_PARAMETER, "", null); //$NON-NLS-1$
                    		if (result != JOptionPane.OK_OPTION) {
                                setFieldText(fLastModelValue);
                                fLastValidValue = fLastModelValue;
                                flag = false;
                            }
                            else { BvParametersPanel.this.rechner.clearRed(); }
                    	}
                    }
                    return flag;
               }
            };
            ivGradMindestrente.setMinValue(0.0F);
            ivGradMindestrente.setMaxValue(99.0F);
            ivGradMindestrente.setColumns(COLUMNS_NUM);
            ivGradMindestrente.setValue(Integer.valueOf(IV_GRAD_MINDESTRENTE));
            ivGradMindestrente.setDisableValueCorrection(true);
            ivGradMindestrente.addActionListener(e -> {
				handleMindestRenteAction();
				rechner.setModified(true);
			});                        
        }
        return ivGradMindestrente;
    }
    
    /**
     * Creates the IV grad Mindestrente label	
     * 	
     * @return javax.swing.JLabel	
     */
    private JLabel getIvGradMindestRenteLabel() {
        return new JLabel(LeonardoMessages.getString("BvParametersPanel.ivGradMindestrente")); //$NON-NLS-1$
    }

    /**
     * These accessors read the live ButtonGroup selection and the current field values. A field
     * getValue can be null when the field is empty, for example Zusatzrente after resetData.
     */
    public boolean isNachBvg() {
    	return getNachBvgRadioButton().isSelected();
    }
    
	public boolean isNachIvGrad() {
		return getNachIvGradRadioButton().isSelected();
	}

	public Float getIvGradMindestrenteValue() {
		return getIvGradMindestRente().getValue();
	}

	public Float getIvGradGanzeRenteValue() {
		return getIvGradGanzeRente().getValue();
	}

	public boolean isGestaffelt() {
		return getGestaffeltRadioButton().isSelected();
	}

	public Float getGestaffeltIvGradQuarterRenteValue() {
		return getIvGradGestaffeltQuarterRenteField().getValue();
	}

	public Float getGestaffeltIvGradHalfRenteValue() {
		return getIvGradGestaffeltHalfRenteField().getValue();
	}

	public Float getGestaffeltIvGradThreeQuartersRenteValue() {
		return getIvGradGestaffeltThreeQuartersRenteField().getValue();
	}

	public Float getGestaffeltIvGradGanzeRenteValue() {
		return getIvGradGestaffeltFullRenteField().getValue();
	}
	
	public Float getZusatzrenteProzent() {
		return getZusatzrenteField().getValue();
	}
	
	public Float getKinderrenteProzent() {
		return getIvKinderrenteFiled().getValue();
	}

	/**
	 * Writes three mode flags followed by eight numbers into the dialog's "bvReglementParameters"
	 * vector. updateFromPrefs reads the list by position, so any reordering or addition must be
	 * made in both methods.
	 */
	public void saveData() {
		NamedVector reglementParametersVec = rechner.getNamedVector("bvReglementParameters"); //$NON-NLS-1$
		List<Object> value = new ArrayList<>();
		value.add(getNachBvgRadioButton().isSelected());
		value.add(getNachIvGradRadioButton().isSelected());
		value.add(getGestaffeltRadioButton().isSelected());
		value.add(getIvGradMindestrenteValue());
		value.add(getIvGradGanzeRenteValue());
		value.add(getGestaffeltIvGradQuarterRenteValue());
		value.add(getGestaffeltIvGradHalfRenteValue());
		value.add(getGestaffeltIvGradThreeQuartersRenteValue());
		value.add(getGestaffeltIvGradGanzeRenteValue());
		value.add(getKinderrenteProzent());
		value.add(getZusatzrenteProzent());
		reglementParametersVec.setValue(value);
	}
	
    /**
     * Fills the panel from the stored reglement parameters, if any.
     */
    public void updateFromPrefs() {
		// The vector is looked up through the manager. If it was never declared, the
		// ObjectNotDeclaredError is swallowed and the panel keeps its current values.
		NamedVector reglementParametersVec = null;
		try {
			reglementParametersVec = (NamedVector) rechner.getManager().findObject("bvReglementParameters"); //$NON-NLS-1$
		} catch (ObjectNotDeclaredError e) {
			// nothing to do
		}
		if (reglementParametersVec != null) {
			@SuppressWarnings("unchecked")
			List<Object> value = (List<Object>) reglementParametersVec.getValue();
			int index = 0;
			// Values are applied with setSelected and setValue, which fire no ActionEvents.
			// Loading therefore triggers no confirmation, no ordering check, no table refresh and
			// no setModified, and stored values are shown unchanged.
			getNachBvgRadioButton().setSelected((Boolean) value.get(index++));
			getNachIvGradRadioButton().setSelected((Boolean) value.get(index++));
			getGestaffeltRadioButton().setSelected((Boolean) value.get(index++));
			getIvGradMindestRente().setValue(value.get(index++));
			getIvGradGanzeRente().setValue(value.get(index++));
			getIvGradGestaffeltQuarterRenteField().setValue(value.get(index++));
			getIvGradGestaffeltHalfRenteField().setValue(value.get(index++));
			getIvGradGestaffeltThreeQuartersRenteField().setValue(value.get(index++));
			getIvGradGestaffeltFullRenteField().setValue(value.get(index++));
			getIvKinderrenteFiled().setValue(value.get(index++));
			getZusatzrenteField().setValue(value.get(index));
			// The committed mode is re-derived from the loaded selection so that later clicks and
			// the enable/disable step agree with it. If none of the three flags is true, the
			// previous mode stays.
			if (nachBvgRadioButton.isSelected()) {
				currentReglementRentenabstufungRadioButton = nachBvgRadioButton;
			}
			else if (nachIvGradRadioButton.isSelected()) {
				currentReglementRentenabstufungRadioButton = nachIvGradRadioButton;
			}
			else if (gestaffeltRadioButton.isSelected()) {
				currentReglementRentenabstufungRadioButton = gestaffeltRadioButton;
			}
			enableDisableRentenabstufungTextFields();
		}
	}

    /**
     * Keeps the quarter threshold strictly below half. An empty field or a value at or above half
     * becomes min(25, half - 1); the second case also shows an error. With half 50 the result is
     * 25; with half 20 it is 19.
     */
    private void handleQuarterAction() {
		Float val = ivGradGestaffeltQuarterRenteField.getValue();
		Float halfRenteVal = getIvGradGestaffeltHalfRenteField().getValue();
		if (val == null) {
			ivGradGestaffeltQuarterRenteField.setValue(Float.valueOf(Math.min(25f,
					halfRenteVal.floatValue() - 1f)));
		} else if (halfRenteVal != null && val >= halfRenteVal) {
			LeoAlert.showErrorAlert(this, IV_GRAD_MUST_BE_LESS_THAN, Float.toString(halfRenteVal.floatValue()));
			ivGradGestaffeltQuarterRenteField.setValue(Float.valueOf(Math.min(IV_GRAD_QUARTER_RENTE, halfRenteVal
					.floatValue() - 1f)));
		}
		if (getGestaffeltRadioButton().isSelected() && rechner.hasNachReglementRows()) {
			rechner.updatePeriodsTable();
		}
	}

    /**
     * The fallback is the midpoint of quarter and three quarters, computed before any check. With
     * 25 and 60 it is 42.5. An empty field, a value at or below quarter, or a value at or above
     * three quarters is replaced by it, with an error shown for the last two cases.
     */
    private void handleHalfAction() {
		Float val = ivGradGestaffeltHalfRenteField.getValue();
		Float quarterRenteVal = getIvGradGestaffeltQuarterRenteField().getValue();
		Float threeQuartersRenteVal = getIvGradGestaffeltThreeQuartersRenteField().getValue();
		Float average = (quarterRenteVal + threeQuartersRenteVal) / 2f;
		if (val == null) {
			ivGradGestaffeltHalfRenteField.setValue(average);
		} else if (quarterRenteVal != null && val <= quarterRenteVal) {
			LeoAlert.showErrorAlert(this, IV_GRAD_MUST_BE_MORE_THAN,
					Float.toString(quarterRenteVal.floatValue()));
			ivGradGestaffeltHalfRenteField.setValue(average);
		} else if (threeQuartersRenteVal != null && val >= threeQuartersRenteVal) {
			LeoAlert.showErrorAlert(this, IV_GRAD_MUST_BE_LESS_THAN,
					Float.toString(threeQuartersRenteVal.floatValue()));
			ivGradGestaffeltHalfRenteField.setValue(average);
		}
		if (getGestaffeltRadioButton().isSelected() && rechner.hasNachReglementRows()) {
			rechner.updatePeriodsTable();
		}
	}

	/**
	 * The fallback is the midpoint of half and full; with 50 and 70 it is 60. An empty field, a
	 * value at or below half, or a value at or above full is replaced by it, with an error shown
	 * in the last two cases. Only this field is adjusted; its neighbours are not revalidated.
	 */
	private void handleThreeQuartersAction() {
		Float val = ivGradGestaffeltThreeQuartersRenteField.getValue();
		Float halfVal = ivGradGestaffeltHalfRenteField.getValue();
		Float fullVal = getIvGradGestaffeltFullRenteField().getValue();
		Float average = (halfVal + fullVal) / 2f;
		if (val == null) {
			ivGradGestaffeltThreeQuartersRenteField.setValue(average);
		} else if (halfVal != null && val <= halfVal) {
			LeoAlert.showErrorAlert(this, IV_GRAD_MUST_BE_MORE_THAN, Float.toString(halfVal.floatValue()));
			ivGradGestaffeltThreeQuartersRenteField.setValue(average);
		} else if (fullVal != null && val >= fullVal) {
			LeoAlert.showErrorAlert(this, IV_GRAD_MUST_BE_LESS_THAN, Float.toString(fullVal.floatValue()));
			ivGradGestaffeltThreeQuartersRenteField.setValue(average);
		}
		if (getGestaffeltRadioButton().isSelected() && rechner.hasNachReglementRows()) {
			rechner.updatePeriodsTable();
		}
	}
	
	/**
	 * Keeps full strictly above three quarters. An empty field or a value at or below three
	 * quarters becomes max(70, threeQuarters + 1); the second case also shows an error. With three
	 * quarters at 60 the result is 70; at 75 it is 76.
	 */
	private void handleGestaffeltFullRenteAction() {
		Float val = ivGradGestaffeltFullRenteField.getValue();
		Float threeQuartersVal = getIvGradGestaffeltThreeQuartersRenteField().getValue();
		if (val == null) {
			ivGradGestaffeltFullRenteField.setValue(Float.valueOf(Math.max(IV_GRAD_GANZE_RENTE, threeQuartersVal
					.floatValue() + 1f)));
		} else if (threeQuartersVal != null && val <= threeQuartersVal) {
			LeoAlert.showErrorAlert(this, IV_GRAD_MUST_BE_MORE_THAN, Float.toString(threeQuartersVal.floatValue()));
			ivGradGestaffeltFullRenteField.setValue(Float.valueOf(Math.max(IV_GRAD_GANZE_RENTE, threeQuartersVal
					.floatValue() + 1f)));
		}
		if (getGestaffeltRadioButton().isSelected() && rechner.hasNachReglementRows()) rechner.updatePeriodsTable();
	}
    
	/**
	 * Mirror of handleGanzeRenteAction. An empty field or a value at or above Ganze Rente becomes
	 * min(25, ganzeRente - 1). With Ganze Rente 70 the result is 25; with 20 it is 19. Changing
	 * Mindestrente does not recheck Ganze Rente.
	 */
	private void handleMindestRenteAction() {
		Float val = ivGradMindestrente.getValue();
		Float ganzeRenteVal = ivGradGanzeRente.getValue();
		if (val == null) {
			ivGradMindestrente
				.setValue(Float.valueOf(Math.min(IV_GRAD_MINDESTRENTE, ganzeRenteVal.floatValue() - 1f)));
		} else if (ganzeRenteVal != null && val >= ganzeRenteVal) {
			LeoAlert.showErrorAlert(this, IV_GRAD_MUST_BE_LESS_THAN, Float.toString(ganzeRenteVal
				.floatValue()));
			ivGradMindestrente.setValue(Float
				.valueOf(Math.min(IV_GRAD_MINDESTRENTE, ganzeRenteVal.floatValue() - 1f)));
		}
		if (getNachIvGradRadioButton().isSelected() && rechner.hasNachReglementRows()) {
			rechner.updatePeriodsTable();
		}
	}
	
	/**
	 * Restores the constructor defaults: nachBvg mode, the default thresholds, Kinderrente 20 and
	 * an empty Zusatzrente. The six threshold fields are disabled directly, matching the nachBvg
	 * branch of enableDisableRentenabstufungTextFields. No listener runs, so the dialog is neither
	 * marked modified nor asked to refresh its tables.
	 */
	public void resetData() {
		currentReglementRentenabstufungRadioButton = nachBvgRadioButton;
    	currentReglementRentenabstufungRadioButton.setSelected(true);
    	ivGradGestaffeltQuarterRenteField.setValue(Integer.valueOf(IV_GRAD_QUARTER_RENTE));
    	ivGradGestaffeltQuarterRenteField.setEnabled(false);    	
    	ivGradGestaffeltHalfRenteField.setValue(Integer.valueOf(IV_GRAD_HALF_RENTE));
    	ivGradGestaffeltHalfRenteField.setEnabled(false);
    	ivGradGestaffeltThreeQuartersRenteField.setValue(Integer.valueOf(IV_GRAD_THREE_QUARTERS_RENTE));
    	ivGradGestaffeltThreeQuartersRenteField.setEnabled(false);
    	ivGradGestaffeltFullRenteField.setValue(Integer.valueOf(IV_GRAD_GANZE_RENTE));
    	ivGradGestaffeltFullRenteField.setEnabled(false);
    	ivGradGanzeRente.setValue(Integer.valueOf(IV_GRAD_GANZE_RENTE));
    	ivGradGanzeRente.setEnabled(false);
    	ivGradMindestrente.setValue(Integer.valueOf(IV_GRAD_MINDESTRENTE));
    	ivGradMindestrente.setEnabled(false);
    	ivKinderrenteField.setValue(Float.valueOf(20.0f));
    	zusatzrenteField.setValue((Float)null);
    }       
}
