package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.IFLine;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Locale;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class AnbEditableOverviewPanel extends JPanel implements InputValueListener  {

	private IFLine overviewLine1;
	
	private IFIntegerField hanbOverviewBrutto;
	
	private JLabel overviewYearLabel;
	private JTextField overviewYearField;
	
	private JButton restoreOverviewDefaultsButton;
	
	private JLabel overviewEinkommenLabel;
	
	private JLabel overviewAhvIvEoLabel;
	private IFFloatField hanbOverviewAhvIvEo;
	private IFIntegerField hanbOverviewMassgebenderLohnAhvIvEo;

	private JLabel overviewBeitragssatzLabel;
	private JLabel overviewMassgebenderLohnLabel;
	private JLabel overviewBetragLabel;
	
	private KalkulatorANB20 kalkulatorAnb20;
	
	private Boolean isOverviewIndependent;
	
	private boolean bigFont;
	
	private JLabel getOverviewEinkommenLabel() {
		if (overviewEinkommenLabel == null) {
			overviewEinkommenLabel = new JLabel() {
				public Dimension getPreferredSize() {
					Dimension dim = super.getPreferredSize();
					int offset = bigFont ? 10 : 0;
					// The width is fixed at 140, or 150 with the big font, while the height
					// follows the text.
					return new Dimension(140+offset, dim.height); 
				};
			};

			overviewEinkommenLabel.setName("overviewEinkommenLabel");
			overviewEinkommenLabel.setText(LeonardoMessages.getString("kalkulator.anb20.bruttoeink"));
		}
		return overviewEinkommenLabel;
	}
	
	private IFIntegerField getHanbOverviewBrutto() {
		if (hanbOverviewBrutto == null) {
			hanbOverviewBrutto = new IFIntegerField();
			hanbOverviewBrutto.setName("hanb_overview_brutto");
			hanbOverviewBrutto.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewBrutto.setColumns(8);
			hanbOverviewBrutto.setEditable(false);
			hanbOverviewBrutto.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return hanbOverviewBrutto;
	}
	
	private JLabel getOverviewYearLabel() {
		if (overviewYearLabel == null) {
			overviewYearLabel = new JLabel();
			overviewYearLabel.setName("overviewYearLabel");
			overviewYearLabel.setText(InputMessages.getString("kalkulator.anb.jahr"));
		}
		return overviewYearLabel;
	}
	
	private JTextField getOverviewYearField() {
		if (overviewYearField == null) {
			overviewYearField = new JTextField() {
				// The preferred size is taken from the AHV/IV/EO wage field so that the two
				// columns line up.
				public Dimension getPreferredSize() { return getHanbOverviewMassgebenderLohnAhvIvEo().getPreferredSize(); };
			};


			overviewYearField.setEditable(false);
			overviewYearField.setBackground(LeoColors.RESULTFIELD_COLOR);
			overviewYearField.setHorizontalAlignment(JTextField.CENTER);
			overviewYearField.setColumns(8);
		}
		return overviewYearField;
	}
	
	private JButton getRestoreOverviewDefaultsButton() {
		if (restoreOverviewDefaultsButton == null) {
			restoreOverviewDefaultsButton = new JButton(InputMessages.getString("kalkulator.anb.restoreDefaults")){
				public Dimension getPreferredSize() {
					Dimension dim = super.getPreferredSize();
					final String lang = Locale.getDefault().getLanguage();
					final boolean isFrench = "fr".equals(lang);
					// The button is made 40 pixels wider for French and 25 pixels wider otherwise.
					return new Dimension(dim.width + (isFrench?40:25), dim.height); 
				}
			};
			restoreOverviewDefaultsButton.addActionListener(e -> {
				 int result = LeoAlert.showQuestion(AnbEditableOverviewPanel.this, "kalkulator.anb20.voreinstellung", null, null);
				// The defaults are only restored when the user answers yes.
				if (result == JOptionPane.YES_OPTION){	
					// The current selection is passed as a non-null Boolean, so the existing mode
					// is kept.
					restoreOverviewDefaults(getOverviewIndependentRadioButton().isSelected());
				}
			});
		}
		return restoreOverviewDefaultsButton;
	}

	private IFLine getOverviewLine1() {
		if (overviewLine1 == null) {
			overviewLine1 = new IFLine();
			overviewLine1.setName("overviewLine1");
		}
		return overviewLine1;
	}
	
	public void restoreOverviewDefaults(Boolean independent) {
		AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
		// A null argument also forces employee mode. The button passes the current selection
		// instead, so a button click never takes this branch.
		if(independent == null){
			getOverviewEmployeeRadioButton().setSelected(true);
			isOverviewIndependent = Boolean.FALSE;
			showHideOverviewIndependent(true);
		}
		
		if (getOverviewIndependentRadioButton().isSelected()){
			getOverviewKeineRadioButton().setSelected(true);
		}else{
			getOverviewNachBvgRadioButton().setSelected(true);
			getHanbOverviewDetailsOvervieweneinkommen().setValue(getHanbOverviewBrutto().getValue());
		}

		// The rate is set before the wage, and both are set before the change event, so any
		// recalculation that follows sees the pair already complete.
		getHanbOverviewAhvIvEo().setValue(getDefaultAhvIvEoValue(getOverviewIndependentRadioButton().isSelected()));
		setMassgebenderLohnAhvIvEoValue();
		inputValueChanged(new InputValueEvent((IFFloatField)getHanbOverviewAhvIvEo()));
		
		ensureDefaultsOnIndependentAndNullAhvIvEo();
		
		// ALV and NBU only apply to employees outside a pensioner period. The NBU wage uses the
		// gross income capped at the maximum NBU wage.
		if(!getOverviewIndependentRadioButton().isSelected() && !kalkulatorAnb20.isRentnerPeriod() ) {
			Number val = getHanbOverviewBrutto().getValue();
			getHanbOverviewMassgebenderLohnAlv().setValue(val);
			getHanbOverviewAlv().setValue(getOverviewAlvValue(anbDataRow.getAlv(),true));
			inputValueChanged(new InputValueEvent((IFFloatField)getHanbOverviewAlv()));
			
			getHanbOverviewNbu().setValue(null);
			
			val = getLohnValue(anbDataRow);
     		getHanbOverviewMassgebenderLohnNbu().setValue(val);
			inputValueChanged(new InputValueEvent((IFFloatField)getHanbOverviewNbu()));
		}
		
		// Self-employed users get UVGF instead of NBU, with the same capped wage.
		if(getOverviewIndependentRadioButton().isSelected()) {
			
			getHanbOverviewUvgf().setValue(null);
			
			Number val = getLohnValue(anbDataRow);
			getHanbOverviewMassgebenderLohnUvgf().setValue(val);
			inputValueChanged(new InputValueEvent((IFFloatField)getHanbOverviewUvgf()));
		}
		
		if(!kalkulatorAnb20.isRentnerPeriod()) {
			// Nach BVG gives the default BV percentage and nach Reglement gives the reglement
			// percentage. Any other choice leaves the rate empty.
			Float nachReglementOrNull = getOverviewNachReglementRadioButton().isSelected() ? getOverviewNachReglementBvPercent() : null;
			getHanbOverviewBv().setValue(getOverviewNachBvgRadioButton().isSelected() ? kalkulatorAnb20.getDefaultBVPercent() : nachReglementOrNull);
			inputValueChanged(new InputValueEvent((IFFloatField)getHanbOverviewBv()));

			getHanbOverviewRisikopraemie().setValue(null);
			if(getOverviewNachBvgRadioButton().isSelected()) {
				Number val = getHanbOverviewBrutto().getValue();
				val = calculateOverviewBvLohn(val);
				
				getHanbOverviewMassgebenderLohnRisikopraemie().setValue(val);
			}
			inputValueChanged(new InputValueEvent((IFFloatField)getHanbOverviewRisikopraemie()));
		}
		
		if(!getOverviewIndependentRadioButton().isSelected() && !kalkulatorAnb20.isRentnerPeriod()) {
			Number val = getHanbOverviewBrutto().getValue();
			val = calculateOverviewBvLohn(val);
			// The BV event is fired a second time after its wage is set, so that the change also
			// reflects the new wage.
			getHanbOverviewMassgebenderLohnBv().setValue(val);
			inputValueChanged(new InputValueEvent((IFFloatField)getHanbOverviewBv()));
		}
		
		getHanbOverviewAndere().setValue(null);
		// Andere and KTG use the full gross income with no cap.
		getHanbOverviewMassgebenderLohnAndere().setValue(getHanbOverviewBrutto().getValue());
		inputValueChanged(new InputValueEvent((IFFloatField)getHanbOverviewAndere()));
		
		getHanbOverviewKtg().setValue(null);
		getHanbOverviewMassgebenderLohnKtg().setValue(getHanbOverviewBrutto().getValue());
		inputValueChanged(new InputValueEvent((IFFloatField)getHanbOverviewKtg()));
		
		getHanbOverviewBerufsauslagenGrad().setValue(null);
		inputValueChanged(new InputValueEvent((IFFloatField)getHanbOverviewBerufsauslagenGrad()));
	}

	/** Gross income, capped at the maximum NBU wage. */
	private Number getLohnValue(AnbDataRow anbDataRow) {
		Number val = getHanbOverviewBrutto().getValue();
		Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
		// For example, a gross of 200000 against a maximum of 150000 gives 150000. A null gross
		// stays null.
		if(val!=null && val.floatValue() >  uvgMaximum.floatValue()) {
			val = uvgMaximum;
		}
		return val;
	}
	
	private void setMassgebenderLohnAhvIvEoValue() {
		if(kalkulatorAnb20.isRentnerPeriod()) {
			// in a pensioner period a fixed amount of 16800 is deducted, never below zero
			Number val = getHanbOverviewBrutto().getValue();
			// The same 16800 deduction is applied again when colouring the wage field and in
			// isAhvIvEoLohnRed, so all three must change together. With a gross of 20000 this
			// gives 3200, and a gross of 10000 gives 0. A null result also becomes 0.
			val = MathUtils.subtractNumbers(val, 16800);
			if(val==null || val.floatValue()<0) {
				val = 0;
			}
			getHanbOverviewMassgebenderLohnAhvIvEo().setValue(val);
		}
		else {
			getHanbOverviewMassgebenderLohnAhvIvEo().setValue(getHanbOverviewBrutto().getValue());
		}
	}

	private JLabel getOverviewBeitragssatzLabel() {
		if (overviewBeitragssatzLabel == null) {
			overviewBeitragssatzLabel = new JLabel();
			overviewBeitragssatzLabel.setName("overviewBeitragssatzLabel");
			overviewBeitragssatzLabel.setText(InputMessages.getString("kalkulator.agb.beitragssatz"));
		}
		return overviewBeitragssatzLabel;
	}

	private JLabel getOverviewMassgebenderLohnLabel() {
		if (overviewMassgebenderLohnLabel == null) {
			overviewMassgebenderLohnLabel = new JLabel();
			overviewMassgebenderLohnLabel.setName("overviewMassgebenderLohnLabel");
			overviewMassgebenderLohnLabel.setText(InputMessages.getString("kalkulator.anb20.massgebendesEinkommen"));
		}
		return overviewMassgebenderLohnLabel;
	}

	private JLabel getOverviewBetragLabel() {
		if (overviewBetragLabel == null) {
			overviewBetragLabel = new JLabel();
			overviewBetragLabel.setName("overviewBetragLabel");
			overviewBetragLabel.setToolTipText("");
			overviewBetragLabel.setText(InputMessages.getString("kalkulator.agb.beitrag"));
		}
		return overviewBetragLabel;
	}

	private JLabel getOverviewAhvIvEoLabel() {
		if (overviewAhvIvEoLabel == null) {
			overviewAhvIvEoLabel = new JLabel();
			overviewAhvIvEoLabel.setName("overviewAhvIvEo");
			overviewAhvIvEoLabel.setText(LeonardoMessages.getString("kalkulator.anb20.ahvIvEo"));
		}
		return overviewAhvIvEoLabel;
	}
	
	private IFFloatField getHanbOverviewAhvIvEo() {
		if (hanbOverviewAhvIvEo == null) {
			hanbOverviewAhvIvEo = getAhvIvEoIFFloatField();
			hanbOverviewAhvIvEo.addActionListener(e -> conditionallyRestoreAhvIvEo());
			hanbOverviewAhvIvEo.addFocusListener(new FocusListener() {

			    public void focusGained(FocusEvent e) {}

			    public void focusLost(FocusEvent e) {
			        conditionallyRestoreAhvIvEo();
			    }
			});
			hanbOverviewAhvIvEo.setName("hanb_overviewAhvIvEo");
			hanbOverviewAhvIvEo.setMaximumValue(100.0);
			hanbOverviewAhvIvEo.setMinimumValue(0.0);
			hanbOverviewAhvIvEo.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewAhvIvEo.setColumns(8);
			hanbOverviewAhvIvEo.setMinimumFractionDigits(3);
			hanbOverviewAhvIvEo.setMaximumFractionDigits(3);
		}
		return hanbOverviewAhvIvEo;
	}
	
	/** Field that shows its value in red when it differs from the default rate. */
	private IFFloatField getAhvIvEoIFFloatField() {
		return new IFFloatField() {
			public void paint(Graphics g) {
				Number ahvIvEoDefaultValue = getDefaultAhvIvEoValue(getOverviewIndependentRadioButton().isSelected());
				Float value = null;
				try{
					// Text that Float.valueOf cannot parse leaves the value null. The field then
					// counts as differing from the default and is painted red.
					value = Float.valueOf(getText());
				} catch(Exception e) {} 
				ahvIvEoDefaultValue = getAhvIvEoDefaultValueWhenIndependent(ahvIvEoDefaultValue);
				setTheForeground(ahvIvEoDefaultValue, value);
				super.paint(g);
			}

			private void setTheForeground(Number ahvIvEoDefaultValue, Float value) {
				if (ahvIvEoDefaultValue == null || value == null 
						|| ahvIvEoDefaultValue.floatValue() != value.floatValue()) {
					ensureRedForeground(this);
				} else {
					ensureBlackForeground(this);
				}
			}

			private Number getAhvIvEoDefaultValueWhenIndependent(Number ahvIvEoDefaultValue) {
				if (getOverviewIndependentRadioButton().isSelected()){
					SelbstaendigDataRow selbstaendigDataRow= kalkulatorAnb20.getSelbststaendigDataRow();
					String percentStr = getAhvPercent(selbstaendigDataRow);
					// a minimum contribution is given as an amount and converted into a percentage of the wage
					if(percentStr.startsWith("Mindestbeitrag")){
						Number ahvIvEoBetr = Float.valueOf(percentStr.substring("Mindestbeitrag".length()));
						try{
							Number lohn = getHanbOverviewMassgebenderLohnAhvIvEo().getValue();
							// With a minimum amount of 500 and a wage of 10000, the default rate
							// is 500 * 100 / 10000 = 5.0 percent. A null wage throws here and
							// leaves the default null, so the field turns red.
							ahvIvEoDefaultValue = (ahvIvEoBetr.floatValue()*100) / lohn.floatValue();
							ahvIvEoDefaultValue = round(ahvIvEoDefaultValue.doubleValue());
						}catch(NullPointerException npe){
							ahvIvEoDefaultValue = null;
						}		
					}
				}
				return ahvIvEoDefaultValue;
			}
		};
	}
	
	private void ensureRedForeground(final IFFloatField field) {
		// This is called from paint, so the colour is only set when it actually changes.
		if (! field.getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
			field.setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
		}
	}
	
	private void ensureBlackForeground(final IFFloatField field) {
		if (! field.getForeground().equals(Color.BLACK)) {
			field.setForeground(Color.black);
		}
	}

	/** Puts the default rate back when the field has been emptied. */
	private void conditionallyRestoreAhvIvEo() {
		// This runs on Enter and on focus loss. It only acts when the field is empty, so a value
		// the user typed is never overwritten. The field is always non-null here because the
		// listeners are registered only after it is created.
		if (hanbOverviewAhvIvEo.getText().trim().isEmpty()){
			Float ahvIvEoDefaultValue = getDefaultAhvIvEoValue(getOverviewIndependentRadioButton().isSelected());
			if (getOverviewIndependentRadioButton().isSelected()){
				SelbstaendigDataRow selbstaendigDataRow= kalkulatorAnb20.getSelbststaendigDataRow();
				String percentStr = getAhvPercent(selbstaendigDataRow);
				if(percentStr.startsWith("Mindestbeitrag")){
					ahvIvEoDefaultValue = getAhvIvEoDefaultValueOnMindestbeitrag(percentStr);
				}
			}
			hanbOverviewAhvIvEo.setValue(ahvIvEoDefaultValue);
			inputValueChanged(new InputValueEvent(hanbOverviewAhvIvEo));
		}
	}
	
	private Float getAhvIvEoDefaultValueOnMindestbeitrag(String percentStr) {
		Float ahvIvEoDefaultValue;
		Number ahvIvEoBetr = Float.valueOf(percentStr.substring("Mindestbeitrag".length()));
		try{
			Number lohn = getHanbOverviewMassgebenderLohnAhvIvEo().getValue();
			// A zero or null wage gives no default rate. Otherwise the minimum amount is converted
			// into a percentage of the wage.
			if(lohn==null || lohn.floatValue()==0) {
				ahvIvEoDefaultValue = null;
			}
			else {
				ahvIvEoDefaultValue = (ahvIvEoBetr.floatValue()*100) / lohn.floatValue();
			}
		}catch(NullPointerException npe){
			ahvIvEoDefaultValue = null;
		}
		return ahvIvEoDefaultValue;
	}

	/** This method initializes hanbOverviewMassgebenderLohnAhvIvEo. */    
	private IFIntegerField getHanbOverviewMassgebenderLohnAhvIvEo() {
		if (hanbOverviewMassgebenderLohnAhvIvEo == null) {
			hanbOverviewMassgebenderLohnAhvIvEo = getMassgebenderLohnAhvIvEoIFIntegerField();
			hanbOverviewMassgebenderLohnAhvIvEo.setName("hanb_overviewMassgebenderLohnAhvIvEo");
			hanbOverviewMassgebenderLohnAhvIvEo.setHorizontalAlignment(SwingConstants.RIGHT);
			hanbOverviewMassgebenderLohnAhvIvEo.setColumns(8);
			hanbOverviewMassgebenderLohnAhvIvEo.addActionListener(e -> {
				 // An emptied wage is reset to the full gross income, which is the same rule as
				 // the focus-loss handler below.
				 if (hanbOverviewMassgebenderLohnAhvIvEo.getText().trim().isEmpty()){
					Number ahvIvEoDefaultValue = getHanbOverviewBrutto().getValue();
					hanbOverviewMassgebenderLohnAhvIvEo.setValue(ahvIvEoDefaultValue);
					inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnAhvIvEo));
				}
			});
			hanbOverviewMassgebenderLohnAhvIvEo.addFocusListener(new FocusListener() {

			    public void focusGained(FocusEvent e) {}

			    public void focusLost(FocusEvent e) {
			    	if (hanbOverviewMassgebenderLohnAhvIvEo.getText().trim().isEmpty()){
						Number ahvIvEoDefaultValue = getHanbOverviewBrutto().getValue();
						hanbOverviewMassgebenderLohnAhvIvEo.setValue(ahvIvEoDefaultValue);
						inputValueChanged(new InputValueEvent(hanbOverviewMassgebenderLohnAhvIvEo));
					}
			    }
			});
		}
		return hanbOverviewMassgebenderLohnAhvIvEo;
	}
	
	/** Field that shows its value in red when it differs from the gross income. */
	private IFIntegerField getMassgebenderLohnAhvIvEoIFIntegerField() {
		return new IFIntegerField() {
			public void paint(final Graphics g) {
				Number val = getVal();
				Number lohnValue = getLohnValue();
				if(kalkulatorAnb20.isRentnerPeriod()) {
					val = MathUtils.subtractNumbers(val, 16800);
					if(val==null || val.floatValue()<0) {
						val = 0;
					}
				}
				// getVal reads the gross income field and getLohnValue reads this field's own
				// text. In a pensioner period the expected wage is the gross minus 16800, never
				// below 0. With a gross of 50000 the expected wage is 33200: a field showing 33200
				// is black and anything else is red.
				if (lohnValue == null || val == null || lohnValue.longValue() != val.longValue()) {
					ensureRedForeground(this);
				} else {
					ensureBlackForeground(this);
				}
				super.paint(g);
			}

			private Number getVal() {
				Number val = null;
				try{
					val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
				} catch(Exception e) {}
				return val;
			}
			private Number getLohnValue() {
				Number lohnValue = null;
				try{
					lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
				} catch(Exception e) {}
				return lohnValue;
			}
		};
	}
	private void ensureRedForeground(final IFIntegerField field) {
		if (! field.getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
			field.setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
		}
	}
	private void ensureBlackForeground(final IFIntegerField field) {
		if (! field.getForeground().equals(Color.BLACK)) {
			field.setForeground(Color.black);
		}
	}

	
	private boolean isAhvIvEoLohnRed() {
		Number val = null;
		try{
			val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewBrutto().getText()));
		} catch(Exception e) {}
		Number lohnValue = null;
		try{
			lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbOverviewMassgebenderLohnAhvIvEo().getText()));
		} catch(Exception e) {}
		if(kalkulatorAnb20.isRentnerPeriod()) {
			val = MathUtils.subtractNumbers(val, 16800);
			if(val==null || val.floatValue()<0) {
				val = 0;
			}
		}
		// This must give the same answer as the paint method of the AHV/IV/EO wage field,
		// including the 16800 pensioner deduction, or the red colouring and this check will
		// disagree.
		return lohnValue == null || val == null || lohnValue.longValue() != val.longValue();
	}


}
