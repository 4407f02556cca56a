package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.event.InputValueEvent;
import com.calbetra.swing.event.InputValueListener;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel for the invalid-earnings inputs of the ANB calculator. Fields are created lazily by their
 * getters. Several fields paint black while their text matches the value derived from the gross
 * field, and in NON_DEFAULT_VALUE_COLOR once it differs.
 */
@SuppressWarnings("serial")
public class AnbInvalidenEinkommen extends JPanel implements InputValueListener {

  /**
   * Must be set before any field paints or fires a listener, since paint and the refill listeners
   * read the pensioner period and the data row from it.
   */
  private KalkulatorANB20 kalkulatorAnb20;

  private JLabel invalidAlvLabel;
  private IFIntegerField hanbInvalidNbuBetr;
  private IFIntegerField hanbInvalidAhvIvEoBetr;

  private IFIntegerField getInvalidMassgebenderLohnAhvIvEoIFIntegerField() {
    return new IFIntegerField() {

      /** 
       * @see com.calbetra.swing.IFIntegerField#paint(java.awt.Graphics)
       **/  

      @Override
      public void paint(Graphics g) {
        Number val = null;
        val = extractVal(val);
        Number lohnValue = null;
        lohnValue = extractLohnValue(lohnValue);
        
        // The reduction runs after both reads so that only the expected value is lowered. In the
        // pensioner period a gross of 20000 is expected as 3200, and a gross of 10000 as 0.
        val = conditionallyReduceVal(val);
        
        // Compared as long values, so an Integer and a Long with the same amount still match. If
        // either side could not be parsed, the field is marked.
        if(lohnValue != null && val != null && lohnValue.longValue() == val.longValue()) {
          ensureBlackForeground(this);
        } else {
          ensureRedForeground(this);
        }
        super.paint(g);
      }

      private Number extractLohnValue(Number lohnValue) {
        try {
          // Any parse failure leaves the value null rather than throwing out of paint, and null is
          // then treated as a mismatch.
          lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
        } catch(Exception e) {
        }
        return lohnValue;
      }

      private Number extractVal(Number val) {
        try {
          val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbInvalidBrutto().getText()));
        } catch(Exception e) {
        }
        return val;
      }

      // In the pensioner period 16800 is subtracted, never going below zero
      private Number conditionallyReduceVal(Number val) {
        if(kalkulatorAnb20.isRentnerPeriod()) {
          val = MathUtils.subtractNumbers(val, 16800);
          // A null result or a negative result is clamped to 0, so the expected value never goes
          // below zero.
          if(val == null || val.floatValue() < 0f)
            val = Integer.valueOf(0);
        }
        return val;
      }

    };
  }

  private void ensureRedForeground(IFIntegerField the) {
    // Only sets the colour when it differs, so a paint that finds the right colour leaves the
    // field untouched.
    if(!the.getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
      the.setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
    }
  }

  private void ensureBlackForeground(IFIntegerField the) {
    if(!the.getForeground().equals(Color.BLACK)) {
      the.setForeground(Color.black);
    }
  }

  private void showHideInvalidIndependent(boolean isIndependent) {
    boolean showVar = isIndependent;

    boolean rentnerPeriod = kalkulatorAnb20.isRentnerPeriod();

    // ALV and NBU rows show only for an independent person outside the pensioner period.
    getInvalidAlvLabel().setVisible(showVar && !rentnerPeriod);
    getHanbInvalidAlv().setVisible(showVar && !rentnerPeriod);
    getInvalidAlvPercentLabel().setVisible(showVar && !rentnerPeriod);
    getHanbInvalidMassgebenderLohnAlv().setVisible(showVar && !rentnerPeriod);
    getHanbInvalidAlvBetr().setVisible(showVar && !rentnerPeriod);
    getInvalidNbuLabel().setVisible(showVar && !rentnerPeriod);
    getHanbInvalidNbu().setVisible(showVar && !rentnerPeriod);
    getInvalidNbuPercentLabel().setVisible(showVar && !rentnerPeriod);
    getHanbInvalidMassgebenderLohnNbu().setVisible(showVar && !rentnerPeriod);
    getHanbInvalidNbuBetr().setVisible(showVar && !rentnerPeriod);

    // The UVGF rows show exactly when the person is not independent, whatever the period.
    getInvalidUvgfLabel().setVisible(!showVar);
    getHanbInvalidUvgf().setVisible(!showVar);
    getInvalidUvgfPercentLabel().setVisible(!showVar);
    getHanbInvalidMassgebenderLohnUvgf().setVisible(!showVar);
    getHanbInvalidUvgfBetr().setVisible(!showVar);
    
    // showVar is widened only after the rows above have been set, so isInvalidIndependent()
    // affects just line 2 and the occupational pension block.
    if(!showVar && isInvalidIndependent()) {
      showVar = true;
    }

    getInvalidLine2().setVisible(showVar && !rentnerPeriod);

    // The occupational pension block also stays hidden while the "keine" option is selected.
    showHideInvalidBeruflicheVorsorge(showVar && !rentnerPeriod && !getInvalidKeineRadioButton().isSelected());
  }

  private JLabel getInvalidAlvLabel() {
    if(invalidAlvLabel == null) {
      invalidAlvLabel = new JLabel();
      invalidAlvLabel.setName("invalidAlvLabel");
      invalidAlvLabel.setText(InputMessages.getString("kalkulator.anb.alv"));
    }
    return invalidAlvLabel;
  }

  private IFIntegerField getHanbInvalidNbuBetr() {
    if(hanbInvalidNbuBetr == null) {
      hanbInvalidNbuBetr = new IFIntegerField() {
        /** 
         * @see com.calbetra.swing.IFIntegerField#setValue(java.lang.Object)
         **/
        @Override
        public void setValue(Object value) {
          // Every value set, including null, is mirrored into realInvalidNbuBetr before the field
          // formats it. A value that is not a Number throws ClassCastException.
          realInvalidNbuBetr = (Number)value;
          super.setValue(value);
        }
      };
      hanbInvalidNbuBetr.setName("hanb_invalidNbuBetr");
      hanbInvalidNbuBetr.setHorizontalAlignment(IFIntegerField.RIGHT);
      hanbInvalidNbuBetr.setColumns(8);
    }
    return hanbInvalidNbuBetr;
  }

  private IFIntegerField getHanbInvalidAhvIvEoBetr() {
    if(hanbInvalidAhvIvEoBetr == null) {
      hanbInvalidAhvIvEoBetr = new IFIntegerField() {
        /** 
         * @see com.calbetra.swing.IFIntegerField#setValue(java.lang.Object)
         **/
        @Override
        public void setValue(Object value) {
          // Mirrors each value into realInvalidAhvIvEoBetr the same way, with the same cast rule.
          realInvalidAhvIvEoBetr = (Number)value;
          super.setValue(value);
        }
      };
      hanbInvalidAhvIvEoBetr.setName("hanb_invalidAhvIvEoBetr");
      hanbInvalidAhvIvEoBetr.setHorizontalAlignment(IFIntegerField.RIGHT);
      hanbInvalidAhvIvEoBetr.setColumns(8);
    }
    return hanbInvalidAhvIvEoBetr;
  }

  private IFFloatField hanbInvalidAlv;

  private IFFloatField getHanbInvalidAlv() {
    if(hanbInvalidAlv == null) {
      hanbInvalidAlv = getInvalidAlvIFFloatField();
      hanbInvalidAlv.setName("hanb_validAlv");
      // Percentage from 0 to 100, always shown with exactly three decimals.
      hanbInvalidAlv.setMaximumValue(100d);
      hanbInvalidAlv.setMinimumValue(0d);
      hanbInvalidAlv.setMinimumFractionDigits(3);
      hanbInvalidAlv.setMaximumFractionDigits(3);
      hanbInvalidAlv.setHorizontalAlignment(IFFloatField.RIGHT);
      hanbInvalidAlv.setColumns(8);
      // Enter on an empty field restores the default rate. Firing inputValueChanged lets dependent
      // amounts recalculate.
      hanbInvalidAlv.addActionListener(e -> {
        if(hanbInvalidAlv.getText().trim().isEmpty()) {
          Float alvDefaultValue = getInvalidDefaultAlvValue();
          if(alvDefaultValue != null) {
            // Rounds to three decimals to match the field format, so 0.12345 becomes 0.123.
            alvDefaultValue = (float)((double)Math.round(alvDefaultValue.doubleValue() * 1000d) / 1000d);
          }
          hanbInvalidAlv.setValue(alvDefaultValue);
          inputValueChanged(new InputValueEvent(hanbInvalidAlv));
        }
      });
      // Leaving the field empty restores the default just as Enter does.
      hanbInvalidAlv.addFocusListener(new FocusListener() {

        @Override
        public void focusLost(FocusEvent e) {
          if(hanbInvalidAlv.getText().trim().isEmpty()) {
            Float alvDefaultValue = getInvalidDefaultAlvValue();
            if(alvDefaultValue != null) {
              alvDefaultValue = (float)((double)Math.round(alvDefaultValue.doubleValue() * 1000d) / 1000d);
            }
            hanbInvalidAlv.setValue(alvDefaultValue);
            inputValueChanged(new InputValueEvent(hanbInvalidAlv));
          }
        }

        @Override
        public void focusGained(FocusEvent e) {
        }
      });
    }
    return hanbInvalidAlv;
  }

  private IFFloatField getInvalidAlvIFFloatField() {
    return new IFFloatField() {
      /** 
       * @see com.calbetra.swing.IFFloatField#paint(java.awt.Graphics)
       **/
      @Override
      public void paint(Graphics g) {
        Float alvDefaultValue = getInvalidDefaultAlvValue();
        if(alvDefaultValue != null) {
          alvDefaultValue = (float)round(alvDefaultValue.doubleValue());
        }
        Float value = null;
        try {
          value = Float.valueOf(getText());
        } catch(Exception e) {
        }

        // Black only when the parsed text equals the rounded default. Text that Float.valueOf
        // cannot parse counts as a mismatch.
        if(alvDefaultValue != null && alvDefaultValue.equals(value)) {
          if(!getForeground().equals(Color.BLACK))
            setForeground(Color.black);
        } else {
          if(!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR))
            setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
        }
        super.paint(g);
      }

    };
  }

  private JLabel invalidAlvPercentLabel;

  private JLabel getInvalidAlvPercentLabel() {
    if(invalidAlvPercentLabel == null) {
      invalidAlvPercentLabel = new JLabel("%");
    }
    return invalidAlvPercentLabel;
  }

  private IFIntegerField hanbInvalidMassgebenderLohnAlv;

  private IFIntegerField getHanbInvalidMassgebenderLohnAlv() {
    if(hanbInvalidMassgebenderLohnAlv == null) {
      hanbInvalidMassgebenderLohnAlv = getInvalidMassgebenderLohnAlvIFIntegerField();

      hanbInvalidMassgebenderLohnAlv.setName("hanb_invalidMassgebenderLohnAlv");
      hanbInvalidMassgebenderLohnAlv.setHorizontalAlignment(IFIntegerField.RIGHT);
      hanbInvalidMassgebenderLohnAlv.setColumns(8);
      // An empty field is refilled with the current gross value, which may be null.
      hanbInvalidMassgebenderLohnAlv.addActionListener(e -> {
        if(hanbInvalidMassgebenderLohnAlv.getText().trim().isEmpty()) {
          Number alvDefaultValue = getHanbInvalidBrutto().getValue();
          hanbInvalidMassgebenderLohnAlv.setValue(alvDefaultValue);
          inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnAlv));
        }
      });
      hanbInvalidMassgebenderLohnAlv.addFocusListener(new FocusListener() {

        @Override
        public void focusLost(FocusEvent e) {
          if(hanbInvalidMassgebenderLohnAlv.getText().trim().isEmpty()) {
            Number alvDefaultValue = getHanbInvalidBrutto().getValue();
            hanbInvalidMassgebenderLohnAlv.setValue(alvDefaultValue);
            inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnAlv));
          }
        }

        @Override
        public void focusGained(FocusEvent e) {
        }
      });
    }
    return hanbInvalidMassgebenderLohnAlv;
  }

  private IFIntegerField getInvalidMassgebenderLohnAlvIFIntegerField() {
    return new IFIntegerField() {
      /** 
       * @see com.calbetra.swing.IFIntegerField#paint(java.awt.Graphics)
       **/

      @Override
      public void paint(Graphics g) {
        Number val = null;
        try {
          val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbInvalidBrutto().getText()));
        } catch(Exception e) {
        }
        Number lohnValue = null;
        try {
          lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
        } catch(Exception e) {
        }
        // In the pensioner period the expected ALV wage is 0, whatever the gross.
        if(kalkulatorAnb20.isRentnerPeriod()) {
          val = Integer.valueOf(0);
        }

        // Integer.equals matches only another Integer of the same value. A null lohnValue is
        // marked.
        if(lohnValue != null && lohnValue.equals(val)) {
          ensureBlackForeground();
        } else {
          ensureRedForeground();
        }
        super.paint(g);
      }

      private void ensureRedForeground() {
        if(!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
          setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
        }
      }

      private void ensureBlackForeground() {
        if(!getForeground().equals(Color.BLACK)) {
          setForeground(Color.black);
        }
      }

    };
  }
  
  private IFIntegerField hanbInvalidAlvbetr;

  private IFIntegerField getHanbInvalidAlvBetr() {
    if(hanbInvalidAlvbetr == null) {
      hanbInvalidAlvbetr = new IFIntegerField() {
        /** 
         * @see com.calbetra.swing.IFIntegerField#setValue(java.lang.Object)
         **/
        @Override
        public void setValue(Object value) {
          // Mirrors each value into realInvalidAlvBetr before formatting, with the same cast rule
          // as the other amount fields.
          realInvalidAlvBetr = (Number)value;
          super.setValue(value);
        }
      };
      hanbInvalidAlvbetr.setName("hanb_invalidAlvbetr");
      hanbInvalidAlvbetr.setHorizontalAlignment(IFIntegerField.RIGHT);
      hanbInvalidAlvbetr.setColumns(8);
    }
    return hanbInvalidAlvbetr;
  }

  private JLabel invalidNbuLabel;

  private JLabel getInvalidNbuLabel() {
    if(invalidNbuLabel == null) {
      invalidNbuLabel = new JLabel();
      invalidNbuLabel.setName("invalidNbuLabel");
      invalidNbuLabel.setText(InputMessages.getString("kalkulator.anb.nbu"));
    }
    return invalidNbuLabel;
  }

  private IFFloatField hanbInvalidNbu;

  private IFFloatField getHanbInvalidNbu() {
    if(hanbInvalidNbu == null) {
      hanbInvalidNbu = new IFFloatField();
      hanbInvalidNbu.setName("hanb_invalidNbu");
      hanbInvalidNbu.setMaximumValue(100d);
      hanbInvalidNbu.setMinimumValue(0d);
      hanbInvalidNbu.setHorizontalAlignment(IFFloatField.RIGHT);
      hanbInvalidNbu.setMinimumFractionDigits(3);
      hanbInvalidNbu.setMaximumFractionDigits(3);
      hanbInvalidNbu.setColumns(8);
    }
    return hanbInvalidNbu;
  }

  private JLabel invalidNbuPercentLabel;

  private JLabel getInvalidNbuPercentLabel() {
    if(invalidNbuPercentLabel == null) {
      invalidNbuPercentLabel = new JLabel("%");
    }
    return invalidNbuPercentLabel;
  }

  private IFIntegerField hanbInvalidMassgebenderLohnNbu;

  private IFIntegerField getHanbInvalidMassgebenderLohnNbu() {
    if(hanbInvalidMassgebenderLohnNbu == null) {
      hanbInvalidMassgebenderLohnNbu = getInvalidMassgebenderLohnNbuIFIntegerField();

      hanbInvalidMassgebenderLohnNbu.setName("hanb_invalidMassgebenderLohnNbu");
      hanbInvalidMassgebenderLohnNbu.setHorizontalAlignment(IFIntegerField.RIGHT);
      hanbInvalidMassgebenderLohnNbu.setColumns(8);
      // Enter and focus loss apply the same capped default. Both must be changed together.
      addActionListenerToInvalidMassgebenderLohnNbu();
      hanbInvalidMassgebenderLohnNbu.addFocusListener(new FocusListener() {

        @Override
        public void focusLost(FocusEvent e) {
          // An empty field is refilled with the gross capped at the data row's maximal NBU wage.
          // With a maximum of 100000, a gross of 120000 becomes 100000, while a gross of 80000
          // stays unchanged.
          if(hanbInvalidMassgebenderLohnNbu.getText().trim().isEmpty()) {
            Number val = getHanbInvalidBrutto().getValue();
            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
            // The cap is skipped when the gross is null, so the field is then set to null.
            if(val != null && val.floatValue() > uvgMaximum.floatValue()) {
              val = uvgMaximum;
            }
            hanbInvalidMassgebenderLohnNbu.setValue(val);
            inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnNbu));
          }
        }

        @Override
        public void focusGained(FocusEvent e) {
        }
      });
    }
    return hanbInvalidMassgebenderLohnNbu;
  }

  private void addActionListenerToInvalidMassgebenderLohnNbu() {
    hanbInvalidMassgebenderLohnNbu.addActionListener(l -> {
      if(hanbInvalidMassgebenderLohnNbu.getText().trim().isEmpty()) {
        Number val = getHanbInvalidBrutto().getValue();
        AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
        Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
        if(val != null && val.floatValue() > uvgMaximum.floatValue()) {
          val = uvgMaximum;
        }
        hanbInvalidMassgebenderLohnNbu.setValue(val);
        inputValueChanged(new InputValueEvent(hanbInvalidMassgebenderLohnNbu));
      }
    });
  }

  private IFIntegerField getInvalidMassgebenderLohnNbuIFIntegerField() {
    return new IFIntegerField() {
      /** 
       * @see com.calbetra.swing.IFIntegerField#paint(java.awt.Graphics)
       **/
      @Override
      public void paint(Graphics g) {
        Number val = null;
        try {
          val = Integer.valueOf(KalkulatorANB20.extractDigits(getHanbInvalidBrutto().getText()));
          // The paint comparison uses the same cap as the refill listeners, so a refilled default
          // paints black.
          AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
          Number uvgMaximum = Long.valueOf(anbDataRow.getMaximalNbuLohn());
          if(val != null && val.floatValue() > uvgMaximum.floatValue()) {
            val = uvgMaximum;
          }
        } catch(Exception e) {
        }
        Number lohnValue = null;
        try {
          lohnValue = Integer.valueOf(KalkulatorANB20.extractDigits(getText()));
        } catch(Exception e) {
        }
        // Compared as floats, since the capped value is a Long and the parsed text is an Integer.
        if(lohnValue != null && val != null && lohnValue.floatValue() == val.floatValue()) {
          ensureBlackForeground();
        } else {
          ensureRedForeground();
        }
        super.paint(g);
      }

      private void ensureRedForeground() {
        if(!getForeground().equals(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR)) {
          setForeground(KalkulatorANB20.NON_DEFAULT_VALUE_COLOR);
        }
      }

      private void ensureBlackForeground() {
        if(!getForeground().equals(Color.BLACK)) {
          setForeground(Color.black);
        }
      }

    };
  }

  private Number realInvalidAhvIvEoBetr;

  private Number realInvalidAlvBetr;

  private Number realInvalidNbuBetr;

  private Boolean isInvalidIndependent;
  private JLabel invalidKtgLabel;
  private IFFloatField hanbInvalidKtg;

  private JLabel getInvalidKtgLabel() {
    if(invalidKtgLabel == null) {
      invalidKtgLabel = new JLabel();
      invalidKtgLabel.setName("invalidKtgLabel");
      invalidKtgLabel.setText(InputMessages.getString("kalkulator.anb20.ktg"));
    }
    return invalidKtgLabel;
  }

  private IFFloatField getHanbInvalidKtg() {
    if(hanbInvalidKtg == null) {
      hanbInvalidKtg = new IFFloatField();
      hanbInvalidKtg.setName("hanb_invalidKtg");
      hanbInvalidKtg.setMaximumValue(100d);
      hanbInvalidKtg.setMinimumValue(0d);
      hanbInvalidKtg.setHorizontalAlignment(IFFloatField.RIGHT);
      hanbInvalidKtg.setMinimumFractionDigits(3);
      hanbInvalidKtg.setMaximumFractionDigits(3);
      hanbInvalidKtg.setColumns(8);
    }
    return hanbInvalidKtg;
  }
}
