/*
 * A Swing panel for entering two year counts, the past and the future contribution years, each
 * bounded to 0..44; the past-years row is left out of the layout when hidePastYears is set. Values
 * are loaded by updateFromPrefs and written by save, both to attributes of the "rawdamageincome"
 * PeriodalTimeline whose keys start with fPrefix, so setAttrPrefix has to run before either. While
 * typing, each field checks the number against limits from the optional
 * RentenschadenHypoBVBeitrags/Leistungs collaborators and restores the last valid value on
 * rejection. An empty field that fires an action is filled with a suggestion, and text that
 * differs from the suggestion turns red. Field actions are re-sent to the ObjectSpaceDialog
 * listener as "BYEARS" or "ZYEARS".
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFUntitledBorder;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.LocaleAttributes;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.PeriodalTimeline;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public final class Beitragsjahre extends ObjectSpacePanel implements ActionListener {

  /**
   * Key suffix for the future years, joined to fPrefix in save and updateFromPrefs.
   */
  private static final String ZUKUNFT_JAHRE = "zukunft-jahre";

  /**
   * Prepended to the timeline attribute keys; it stays null until setAttrPrefix is called, and
   * string concatenation then yields keys starting with "null".
   */
  private String fPrefix;
  /**
   * Receives the re-sent field events; while null, actionPerformed does nothing.
   */
  private ObjectSpaceDialog fListener;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JTextArea futureYearsLabel;
  private IntegerField bisherJahre;
  private IntegerField zukunftJahre;
  /**
   * Read only in initialize, so it must be set before that runs; the past-years field can still be
   * created lazily, as save and updateFromPrefs do.
   */
  private boolean hidePastYears;
  /**
   * Optional sources of limits and suggested values; every use is null-guarded, and a null
   * collaborator skips its checks.
   */
  private RentenschadenHypoBVBeitrags rentenschadenHypoBVBeitrags;
  private RentenschadenHypoBVLeistungs rentenschadenHypoBVLeistungs;
  private boolean readOnlyMode;

  public Beitragsjahre() {
    this(false);
  }

  public Beitragsjahre(boolean hidePastYears) {
    this(hidePastYears, false);
  }

  /**
   * The flags are assigned before initialize because initialize and the lazy field getters read
   * them.
   */
  public Beitragsjahre(boolean hidePastYears, boolean readOnly) {
    super();
    this.hidePastYears = hidePastYears;
    this.readOnlyMode = readOnly;
    initialize();
  }

  @Override
  public void actionPerformed(ActionEvent ev) {
    if (fListener != null) {
      if (ev.getSource() == getBisherJahre()) {
        fListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "BYEARS"));
      } else if (ev.getSource() == getZukunftJahre()) {
        fListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "ZYEARS"));
      }
    }
  }

  /**
   * This method initializes bisherJahre
   *
   * @return ifactory.leonardo.gui.IntegerField
   */
  public IntegerField getBisherJahre() {
    // Created and configured once on first access; later calls return the same field.
    if (bisherJahre == null) {
      bisherJahre = getBisherJahreIntegerField();
      bisherJahre.setName("BisherJahre");
      bisherJahre.setText("");
      bisherJahre.setMaxValue(44);
      bisherJahre.setColumns(8);
      bisherJahre.setMinValue(0);
      bisherJahre.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
      if (readOnlyMode) {
        bisherJahre.setEditable(false);
        bisherJahre.setBackground(LeoColors.RESULTFIELD_COLOR);
      }
      // When the field is left empty and the Leistungs collaborator exists, the suggestion is
      // filled in and an external action fires; if the suggestion is also null, nothing fires.
      bisherJahre.addActionListener(e -> {
        if (bisherJahre.getValue() == null && rentenschadenHypoBVLeistungs != null) {
          Integer vorschlagValue = rentenschadenHypoBVLeistungs.getVorschlagBisherJahreValue();
          bisherJahre.setValue(vorschlagValue);
          if (bisherJahre.getValue() != null) {
            bisherJahre.fireExternalActionPerformed();
          }
        }
      });
    }
    return bisherJahre;
  }

  private IntegerField getBisherJahreIntegerField() {
    return new IntegerField(false) {
      @Override
      public boolean parseFieldText(boolean notify) {
        // Rejected input restores the last valid text and returns false without calling super;
        // empty text skips the checks, and text that fails to parse falls through to the normal
        // parse.
        String lIntegerText = getText().trim();
        try {
          if (!(lIntegerText.length() == 0)) {
            Integer lNewValidValue = LocaleAttributes.parseInteger(lIntegerText).intValue();
            // The past-years field passes true to isYearsLimitExceeded, and the future-years field
            // passes false.
            if (rentenschadenHypoBVLeistungs != null && rentenschadenHypoBVLeistungs.isYearsLimitExceeded(lNewValidValue, true)) {
              NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
              // The alert is posted with invokeLater so it opens after the current event finishes;
              // its argument is the harmed person's AHV age minus 25.
              SwingUtilities.invokeLater(() -> LeoAlert.showErrorAlert(getRootFrame(), "rentenschadenExaktBvYears",
                      Integer.toString(harmed.getAHVAge() - 25)));
              setFieldText(fLastValidValue);
              return false;
            }

            if (rentenschadenHypoBVLeistungs != null && rentenschadenHypoBVLeistungs.isPastYearsLimitExceeded(lNewValidValue)) {
              SwingUtilities.invokeLater(
                      () -> LeoAlert.showErrorAlert(getRootFrame(), "rentenschadenExaktPastAhvYears", null));
              setFieldText(fLastValidValue);
              return false;
            }

          }
        } catch (Exception e) {
        }
        return super.parseFieldText(notify);
      }

      @Override
      public void setFieldText(Object value) {
        // Each time the text is set, the colour is recomputed against the Leistungs suggestion for
        // past years.
        super.setFieldText(value);
        if (rentenschadenHypoBVLeistungs != null) {
          Integer vorschlagBisherJahre = rentenschadenHypoBVLeistungs.getVorschlagBisherJahreValue();
          this.setForeground(getFgColor(value, vorschlagBisherJahre));
        }
      }
    };
  }

  /**
   * Returns the current value, whereas getJahreZukunft returns the future field's last valid
   * value.
   */
  public Integer getJahreBisher() {
    return getBisherJahre().getValue();
  }

  public void setJahreBisher(Integer jahre) {
    getBisherJahre().setValue(jahre);
  }

  public Integer getJahreZukunft() {
    return getZukunftJahre().getLastValidValue();
  }

  public void setJahreZukunft(Integer jahre) {
    getZukunftJahre().setValue(jahre);
  }

  /**
   * This method initializes jLabel1
   *
   * @return javax.swing.JLabel
   */
  private javax.swing.JLabel getJLabel1() {
    if (jLabel1 == null) {
      jLabel1 = new javax.swing.JLabel();
      jLabel1.setName("JLabel1");
      jLabel1.setText(InputMessages.getString("leo18.rentenschaden.exakt.hilfe.ahv.ind.bishbeitr"));
    }
    return jLabel1;
  }

  private javax.swing.JTextArea getFutureYearsLabel() {
    if (futureYearsLabel == null) {
      futureYearsLabel = new javax.swing.JTextArea();
      futureYearsLabel.setName("futureYearsLabel");
      futureYearsLabel.setOpaque(false);
      futureYearsLabel.setText(InputMessages.getString("leo18.rentenschaden.exakt.bv.zukbeitr"));
      futureYearsLabel.setDisabledTextColor(Color.BLACK);
      futureYearsLabel.setEditable(false);
      futureYearsLabel.setEnabled(false);
    }
    return futureYearsLabel;
  }

  public IntegerField getZukunftJahre() {
    if (zukunftJahre == null) {
      zukunftJahre = getZukunftJahreIntegerField();
      zukunftJahre.setName("ZukunftJahre");
      zukunftJahre.setText("");
      zukunftJahre.setMaxValue(44);
      zukunftJahre.setColumns(8);
      zukunftJahre.setMinValue(0);
      zukunftJahre.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
      if (readOnlyMode) {
        zukunftJahre.setEditable(false);
        zukunftJahre.setBackground(LeoColors.RESULTFIELD_COLOR);
      }
      // The action is delegated to doZukunftJahreAction.
      zukunftJahre.addActionListener(e -> doZukunftJahreAction());
    }
    return zukunftJahre;
  }

  private void doZukunftJahreAction() {
    // The Leistungs suggestion is used first; the Beitrags suggestion is tried only when no
    // Leistungs collaborator is set, because a non-null value fails the inner check as well.
    if (zukunftJahre.getValue() == null && rentenschadenHypoBVLeistungs != null) {
      zukunftJahre.setValue(rentenschadenHypoBVLeistungs.getVorschlagFutureJahreValue());
      if (zukunftJahre.getValue() != null) {
        zukunftJahre.fireExternalActionPerformed();
      }
    } else {
      if (zukunftJahre.getValue() == null && rentenschadenHypoBVBeitrags != null) {
        zukunftJahre.setValue(rentenschadenHypoBVBeitrags.getVorschlagFutureJahreValue());
        if (zukunftJahre.getValue() != null) {
          zukunftJahre.fireExternalActionPerformed();
        }
      }
    }
  }

  private IntegerField getZukunftJahreIntegerField() {
    return new IntegerField(false) {
      @Override
      public boolean parseFieldText(boolean notify) {
        String lIntegerText = getText().trim();
        try {
          if (!(lIntegerText.length() == 0)) {
            Integer lNewValidValue = LocaleAttributes.parseInteger(lIntegerText).intValue();
            if (rentenschadenHypoBVLeistungs != null && rentenschadenHypoBVLeistungs.isYearsLimitExceeded(lNewValidValue, false)) {
              NamedPerson harmed = (NamedPerson) fManager.findObject("harmed");
              SwingUtilities.invokeLater(() -> LeoAlert.showErrorAlert(getRootFrame(), "rentenschadenExaktBvYears",
                      Integer.toString(harmed.getAHVAge() - 25)));
              setFieldText(fLastValidValue);
              return false;
            }
            // Since && binds tighter than ||, the alert shows when either present collaborator
            // reports the future limit exceeded.
            if (rentenschadenHypoBVBeitrags != null && rentenschadenHypoBVBeitrags.isFutureYearsLimitExceeded(lNewValidValue)
                    || rentenschadenHypoBVLeistungs != null && rentenschadenHypoBVLeistungs.isFutureYearsLimitExceeded(lNewValidValue)) {
              SwingUtilities.invokeLater(
                      () -> LeoAlert.showErrorAlert(getRootFrame(), "rentenschadenExaktFutureAhvYears", null));
              setFieldText(fLastValidValue);
              return false;
            }
          }
        } catch (Exception e) {
        }

        return super.parseFieldText(notify);
      }

      @Override
      public void setFieldText(Object value) {
        super.setFieldText(value);
        // For colouring, the Beitrags suggestion is checked first, which is the reverse of the
        // order in doZukunftJahreAction.
        if (rentenschadenHypoBVBeitrags != null) {
          Integer vorschlagFutureJahre = rentenschadenHypoBVBeitrags.getVorschlagFutureJahreValue();
          this.setForeground(getFgColor(value, vorschlagFutureJahre));
        } else if (rentenschadenHypoBVLeistungs != null) {
          Integer vorschlagFutureJahre = rentenschadenHypoBVLeistungs.getVorschlagFutureJahreValue();
          this.setForeground(getFgColor(value, vorschlagFutureJahre));
        }
      }
    };
  }

  /**
   * Black when the value is empty or equals the suggestion, red otherwise; for example, suggestion
   * 20 with value 18 gives red, and value 20 gives black.
   */
  private Color getFgColor(Object value, Integer vorschlag) {
    return value == null || sameObjects(value, vorschlag) ? Color.BLACK : Color.RED;
  }

  /**
   * This method initializes this
   */
  private void initialize() {
    setName("BisherigeBeitragsjahre");
    setBorder(new IFUntitledBorder());
    setLayout(new GridBagLayout());
    setSize(324, 173);
    if (!hidePastYears) {
      GridBagConstraints constraintsJLabel1 = new GridBagConstraints();
      constraintsJLabel1.gridx = 0;
      constraintsJLabel1.gridy = 0;
      constraintsJLabel1.anchor = GridBagConstraints.WEST;
      constraintsJLabel1.weightx = 1.0D;
      constraintsJLabel1.insets = new Insets(8, 8, 4, 4);
      add(getJLabel1(), constraintsJLabel1);
      GridBagConstraints constraintsBisherJahre = new GridBagConstraints();
      constraintsBisherJahre.gridx = 1;
      constraintsBisherJahre.gridy = 0;
      constraintsBisherJahre.insets = new Insets(8, 0, 4, 8);
      add(getBisherJahre(), constraintsBisherJahre);
    }
    GridBagConstraints constraintsJLabel3 = new GridBagConstraints();
    constraintsJLabel3.gridx = 0;
    constraintsJLabel3.gridy = 1;
    constraintsJLabel3.anchor = GridBagConstraints.NORTHWEST;
    constraintsJLabel3.weightx = 1.0D;
    constraintsJLabel3.weighty = 1.0D;
    constraintsJLabel3.ipadx = 13;
    constraintsJLabel3.ipady = 2;
    constraintsJLabel3.insets = new Insets(hidePastYears ? 8 : 1, 7, 6, 4);
    add(getFutureYearsLabel(), constraintsJLabel3);
    GridBagConstraints constraintsZukunftJahre = new GridBagConstraints();
    constraintsZukunftJahre.gridx = 1;
    constraintsZukunftJahre.gridy = 1;
    constraintsZukunftJahre.anchor = GridBagConstraints.NORTH;
    constraintsZukunftJahre.insets = new Insets(hidePastYears ? 7 : 0, 0, 8, 8);
    add(getZukunftJahre(), constraintsZukunftJahre);
  }

  /**
   * The future years are written twice, under the prefixed key and under the fixed key
   * "teilrbvbetrzukunft-jahre"; the past years are written even when their row is hidden.
   */
  public void save() {
    PeriodalTimeline lTimeline = (PeriodalTimeline) fManager.findObject("rawdamageincome");
    lTimeline.setAttribute(fPrefix + ZUKUNFT_JAHRE, getZukunftJahre().getValue());
    lTimeline.setAttribute(fPrefix + "bisher-jahre", getBisherJahre().getValue());
    lTimeline.setAttribute("teilrbvbetrzukunft-jahre", getZukunftJahre().getValue());
  }

  public void setAttrPrefix(String prefix) {
    fPrefix = prefix;
  }

  public void setListener(ObjectSpaceDialog listener) {
    fListener = listener;
  }

  /**
   * Registers this panel on both fields before loading; the stored attributes are cast to Integer,
   * so any other type throws ClassCastException.
   */
  @Override
  public void updateFromPrefs() {
    getZukunftJahre().addActionListener(this);
    getBisherJahre().addActionListener(this);
    PeriodalTimeline lTimeline = (PeriodalTimeline) fManager.findObject("rawdamageincome");
    getZukunftJahre().setValue((Integer) lTimeline.getAttribute(fPrefix + ZUKUNFT_JAHRE));
    getBisherJahre().setValue((Integer) lTimeline.getAttribute(fPrefix + "bisher-jahre"));
  }

  public void setRentenschadenHypoBVBeitrags(RentenschadenHypoBVBeitrags rentenschadenHypoBVBeitrags) {
    this.rentenschadenHypoBVBeitrags = rentenschadenHypoBVBeitrags;
  }

  public void setRentenschadenHypoBVLeistungs(RentenschadenHypoBVLeistungs rentenschadenHypoBVLeistungs) {
    this.rentenschadenHypoBVLeistungs = rentenschadenHypoBVLeistungs;
  }

  /**
   * Null-safe equality: null matches only null, and otherwise equals decides, so Integer 20
   * matches Integer 20.
   */
  private boolean sameObjects(Object obj1, Object obj2) {
    if (obj1 == null) {
      return obj2 == null;
    }
    return obj1.equals(obj2);
  }

  /**
   * Overwrites both fields unconditionally with the suggested values, ignoring anything entered.
   */
  public void ensureDefaults(VorschlagBeitragsjahre vorschlagBeitragsjahre) {
    getBisherJahre().setValue(vorschlagBeitragsjahre.getJahreBisher());
    getZukunftJahre().setValue(vorschlagBeitragsjahre.getJahreZukunft());
  }
}
