/*
 * Lets the user set the congruence of a model object, either one entry picked in a main combo box
 * or a split of two entries whose percentages add up to 100. The main combo's entries are mirrored
 * index by index in fCongruenceNames, where the last entry stands for splitting. The two split
 * combos list the same entries in the same order, minus that last one. updateFromPrefs registers
 * the listeners, setObject binds an object and aboutToBeShown fills the combos. While code fills
 * or reselects widgets, the counter fSetupInhibit makes the event handlers return without writing
 * to the model. When the owning timeline has global congruence set, the panel edits the timeline
 * instead of the period, and keeps the period in fBackupObject.
 */
package ifactory.leonardo.gui.masks.input;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.IFCheckBox;
import com.calbetra.swing.IFLabel;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.help.CSH;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Also the single ActionListener for all six input widgets. actionPerformed dispatches on the
 * event source, so each widget must be registered with this instance.
 */
public class PauschalCongruencePanel extends ObjectSpacePanel implements ActionListener {

  /**
   * getCongruenceString compares the main combo's selected display text against this value,
   * ignoring case. updateCongruence also uses it as the internal name of the trailing split entry.
   */
  public static final String SPLITTING = "splitting";

  /**
   * The object being edited. When the global flag is on, updateGlobalSetting puts the period's
   * timeline here instead of the period.
   */
  private NamedObject fObject;
  /**
   * The period that was replaced by its timeline in fObject. globalCongruenceChanged hands it back
   * to setObject when the global check is cleared.
   */
  private NamedObject fBackupObject;
  /**
   * Non-zero while code is changing widgets itself, so handlers ignore the events this causes. It
   * is a counter rather than a flag, and each guarded section decrements in a finally block, so
   * nested sections restore it correctly even on exceptions.
   */
  private int fSetupInhibit;
  /**
   * Default partner for a new split. If the first entry already has this name, the next name in
   * fCongruenceNames is taken instead.
   */
  private String fPreferredCongruence = "damageincome";
  private IFLabel ivjCongruenceLabel;
  private IFCheckBox ivjGlobalCongruenceCheck;
  private JLabel ivjSplitLabelA;
  private JLabel ivjSplitLabelB;
  private IntegerField ivjSplitPercentA;
  private IntegerField ivjSplitPercentB;
  private JPanel ivjCongruenceSplitPanel;
  /**
   * Internal names matching the main combo's items by position. It is rebuilt only when
   * updateCongruence runs with isMain set. The split combos reuse these indexes because they list
   * the same items in the same order.
   */
  private ArrayList<String> fCongruenceNames;
  private JComboBox<String> ivjCongruence;
  private JComboBox<String> ivjSplitCongruenceA;
  private JComboBox<String> ivjSplitCongruenceB;
  private JPanel ivjJPanel1;
  private JPanel ivjJPanel2;
  /**
   * Forces the cost entries into the list when casekind is non-zero, even if the object's kind is
   * not "kostenerst".
   */
  private boolean isCosts;
  /**
   * Only the value "regressiv" matters here: it makes a global-congruence toggle on a period fire
   * a realtotalvalue change on its timeline.
   */
  private String insurance;
  /**
   * When set, the main combo row and the spacer are hidden, and setObject only stores the object
   * without touching the widgets.
   */
  private boolean splittingOnly;
  /**
   * Controls whether the "genugtuung" entry is offered before "damagenone".
   */
  private boolean genugtuungAllowed = true;

  /**
   * Full panel, with splittingOnly false and the "genugtuung" entry allowed.
   */
  public PauschalCongruencePanel() {
    super();
    initialize();
  }

  /**
   * Both fields are assigned before initialize, because initialize reads splittingOnly to hide
   * rows and skip help IDs.
   */
  public PauschalCongruencePanel(boolean splittingOnly, boolean genugtuungAllowed) {
    super();
    this.splittingOnly = splittingOnly;
    this.genugtuungAllowed = genugtuungAllowed;
    initialize();
  }

  /**
   * Rebuilds all three item lists from the current model, then selects the entries that match
   * fObject. The inhibit counter covers the whole rebuild, because adding the first item to an
   * empty JComboBox selects it and fires an action event.
   */
  public void aboutToBeShown() {
    try {
      fSetupInhibit++;
      // The main combo has to be refilled first, since only that call renews fCongruenceNames,
      // which updateCongruences uses for every index lookup.
      updateCongruence(getCongruence(), true);
      updateCongruence(getSplitCongruenceA(), false);
      updateCongruence(getSplitCongruenceB(), false);
      updateCongruences();
      // Makes each drop-down as tall as its item count, so every entry shows without scrolling.
      getCongruence().setMaximumRowCount(getCongruence().getModel().getSize());
      getSplitCongruenceA().setMaximumRowCount(getSplitCongruenceA().getModel().getSize());
      getSplitCongruenceB().setMaximumRowCount(getSplitCongruenceB().getModel().getSize());
    } finally {
      fSetupInhibit--;
    }
  }

  public void setIsCosts(boolean isCosts) {
    this.isCosts = isCosts;
  }

  /**
   * Dispatches by event source to one handler per widget. Events that arrive while fSetupInhibit
   * is non-zero are dropped before anything else happens.
   */
  public void actionPerformed(ActionEvent ev) {
    if (fSetupInhibit != 0) {
      return;
    }
    if (ev.getSource() == getCongruence()) {
      congruenceChanged(true);
    } else if (ev.getSource() == getSplitCongruenceA()) {
      splitCongruenceAChanged();
    } else if (ev.getSource() == getSplitCongruenceB()) {
      splitCongruenceBChanged();
    } else if (ev.getSource() == getSplitPercentA()) {
      splitPercentAChanged();
    } else if (ev.getSource() == getSplitPercentB()) {
      splitPercentBChanged();
    } else if (ev.getSource() == getGlobalCongruenceCheck()) {
      globalCongruenceChanged();
    }

    // Runs for every event that gets past the guard, even one whose source matched no branch, so
    // the document window re-evaluates its report nodes after each user change.
    if(getRootFrame() instanceof DocumentWindow){
      DocumentWindow dw = (DocumentWindow) getRootFrame();
      dw.updateReportNodesVisibility(false);
    }

  }

  /**
   * item is the text shown in the combo and name is the internal key. The key is recorded only for
   * the main combo, which keeps fCongruenceNames the same length as that combo's item list.
   */
  public void addCongruenceItem(JComboBox<String> combo, String name, String item, boolean updateNames) {
    combo.addItem(item);
    if (updateNames) {
      fCongruenceNames.add(name);
    }
  }

  /**
   * Chooses split or single mode from the main combo's position. With eight names, index 7 is the
   * split entry and moves to split mode, while any lower index writes that single name at 100%.
   * updateObject decides whether model listeners are told that real total values changed.
   */
  public void congruenceChanged(boolean updateObject) {
    if (fSetupInhibit != 0) {
      return;
    }
    int lIndex = getCongruence().getSelectedIndex();
    // the last entry is the "splitting" item
    if (lIndex == fCongruenceNames.size() - 1) {
      // Uses size minus one, so this relies on the split entry always being appended last in
      // updateCongruence.
      moveFromSingleToSplit();
    } else {
      moveFromSplitToSingle(fCongruenceNames.get(getCongruence().getSelectedIndex()));
    }

    if (updateObject) {
      // A timeline notifies each of its periods and a period notifies its timeline, so sums shown
      // on either side are recalculated.
      if (fObject instanceof PeriodalTimeline) {
        PeriodalTimeline periodalTimeline = (PeriodalTimeline) fObject;
        // update realtotalvalues of all periods
        List<TimelinePeriod> periods = periodalTimeline.getPeriods();
        for (int i = 0; i < periods.size(); i++) {
          TimelinePeriod period = periods.get(i);
          period.firePeriodChanged("realtotalvalue");
        }
      }
      if (fObject instanceof TimelinePeriod) {
        TimelinePeriod timelinePeriod = (TimelinePeriod) fObject;
        timelinePeriod.getTimeline().fireTimelineChanged("realtotalvalue");
      }
    }
  }

  /**
   * Writes both percentage fields into congruence slots 0 and 1. This assumes the object already
   * holds two entries, which moveFromSingleToSplit or initSplitting set up. Only a period notifies
   * its timeline here.
   */
  public void congruencePercentagesChanged() {
    fObject.setCongruenceValue(0, getSplitPercentA().getValue());
    fObject.setCongruenceValue(1, getSplitPercentB().getValue());
    if (fObject instanceof TimelinePeriod) {
      TimelinePeriod timelinePeriod = (TimelinePeriod) fObject;
      timelinePeriod.getTimeline().fireTimelineChanged("realtotalvalue");
    }
  }

  /**
   * Undoes exactly the listener registrations made in updateFromPrefs. It then unbinds the object
   * before the superclass disconnects.
   */
  public void disconnectFromModel() {
    getCongruence().removeActionListener(this);
    getGlobalCongruenceCheck().removeActionListener(this);
    getSplitCongruenceA().removeActionListener(this);
    getSplitCongruenceB().removeActionListener(this);
    getSplitPercentA().removeActionListener(this);
    getSplitPercentB().removeActionListener(this);
    setObject(null);
    super.disconnectFromModel();
  }

  /**
   * Return the Congruence property value.
   * 
   * @return javax.swing.JComboBox
   */
  private JComboBox<String> getCongruence() {
    if (ivjCongruence == null) {
      ivjCongruence = new JComboBox<>();
      ivjCongruence.setName("Congruence");
    }
    return ivjCongruence;
  }

  /**
   * @return java.lang.String
   */
  public String getCongruenceString() {
    // Builds a one-line summary. A single entry gives the label plus the selected text. A split
    // gives, for example, label, text A, "60% ", text B and "40%". The percentages come from the
    // fields, not from the model.
    StringBuilder sb = new StringBuilder(DialogMessages.getString("congruence.label"))
        .append(' ');
    String str = ivjCongruence.getSelectedItem().toString();
    if (str.equalsIgnoreCase(SPLITTING)) {
      sb.append(getSplitCongruenceA().getSelectedItem()).append(' ')
          .append(getSplitPercentA().getValue())
          .append("% ")
          .append(getSplitCongruenceB().getSelectedItem())
          .append(' ')
          .append(getSplitPercentB().getValue()).append("%");
    } else {
      sb.append(str);
    }
    return sb.toString();
  }

  /**
   * Return the CongruenceLabel property value.
   * 
   * @return com.calbetra.swing.IFLabel
   */
  private IFLabel getCongruenceLabel() {
    // Right-aligned so its text sits next to the main combo in the first row of JPanel1.
    if (ivjCongruenceLabel == null) {
      ivjCongruenceLabel = new IFLabel();
      ivjCongruenceLabel.setName("CongruenceLabel");
      ivjCongruenceLabel.setText(DialogMessages.getString("congruence.label"));
      ivjCongruenceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    return ivjCongruenceLabel;
  }

  /**
   * Return the JPanel property value.
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getCongruenceSplitPanel() {
    // Two-row grid. Row 1 holds the combos A and B, each spanning two columns. Row 2 holds a label
    // and a percent field under each combo: columns 1–2 for A and 3–4 for B. Hidden unless the
    // object has more than one congruence.
    if (ivjCongruenceSplitPanel == null) {
      ivjCongruenceSplitPanel = new JPanel();
      ivjCongruenceSplitPanel.setName("CongruenceSplitPanel");
      ivjCongruenceSplitPanel.setLayout(new GridBagLayout());

      GridBagConstraints constraintsSplitCongruenceA = new GridBagConstraints();
      constraintsSplitCongruenceA.gridx = 1;
      constraintsSplitCongruenceA.gridy = 1;
      constraintsSplitCongruenceA.gridwidth = 2;
      constraintsSplitCongruenceA.fill = GridBagConstraints.HORIZONTAL;
      constraintsSplitCongruenceA.anchor = GridBagConstraints.EAST;
      constraintsSplitCongruenceA.weightx = 1.0;
      // The larger left inset indents combo A relative to the main row above it.
      constraintsSplitCongruenceA.insets = new Insets(4, 28, 4, 4);
      ivjCongruenceSplitPanel.add(getSplitCongruenceA(), constraintsSplitCongruenceA);

      GridBagConstraints constraintsSplitCongruenceB = new GridBagConstraints();
      constraintsSplitCongruenceB.gridx = 3;
      constraintsSplitCongruenceB.gridy = 1;
      constraintsSplitCongruenceB.gridwidth = 2;
      constraintsSplitCongruenceB.fill = GridBagConstraints.HORIZONTAL;
      constraintsSplitCongruenceB.anchor = GridBagConstraints.EAST;
      constraintsSplitCongruenceB.weightx = 1.0;
      constraintsSplitCongruenceB.insets = new Insets(4, 24, 4, 8);
      ivjCongruenceSplitPanel.add(getSplitCongruenceB(), constraintsSplitCongruenceB);

      GridBagConstraints constraintsSplitLabelA = new GridBagConstraints();
      constraintsSplitLabelA.gridx = 1;
      constraintsSplitLabelA.gridy = 2;
      constraintsSplitLabelA.anchor = GridBagConstraints.EAST;
      constraintsSplitLabelA.weightx = 1.0;
      constraintsSplitLabelA.insets = new Insets(4, 8, 4, 4);
      ivjCongruenceSplitPanel.add(getSplitLabelA(), constraintsSplitLabelA);

      GridBagConstraints constraintsSplitPercentA = new GridBagConstraints();
      constraintsSplitPercentA.gridx = 2;
      constraintsSplitPercentA.gridy = 2;
      constraintsSplitPercentA.anchor = GridBagConstraints.EAST;
      constraintsSplitPercentA.insets = new Insets(4, 4, 4, 4);
      ivjCongruenceSplitPanel.add(getSplitPercentA(), constraintsSplitPercentA);

      GridBagConstraints constraintsSplitPercentB = new GridBagConstraints();
      constraintsSplitPercentB.gridx = 4;
      constraintsSplitPercentB.gridy = 2;
      constraintsSplitPercentB.anchor = GridBagConstraints.EAST;
      constraintsSplitPercentB.insets = new Insets(4, 4, 4, 8);
      ivjCongruenceSplitPanel.add(getSplitPercentB(), constraintsSplitPercentB);

      GridBagConstraints constraintsSplitLabelB = new GridBagConstraints();
      constraintsSplitLabelB.gridx = 3;
      constraintsSplitLabelB.gridy = 2;
      constraintsSplitLabelB.anchor = GridBagConstraints.EAST;
      constraintsSplitLabelB.weightx = 1.0;
      constraintsSplitLabelB.insets = new Insets(4, 4, 4, 4);
      ivjCongruenceSplitPanel.add(getSplitLabelB(), constraintsSplitLabelB);
    }

    return ivjCongruenceSplitPanel;
  }

  /**
   * Return the GlobalCongruenceCheck property value.
   * 
   * @return com.calbetra.swing.IFCheckBox
   */
  private IFCheckBox getGlobalCongruenceCheck() {
    // Toggles whether the period shares its timeline's congruence. It is only shown when the bound
    // object is a period.
    if (ivjGlobalCongruenceCheck == null) {
      ivjGlobalCongruenceCheck = new IFCheckBox();
      ivjGlobalCongruenceCheck.setName("GlobalCongruenceCheck");
      ivjGlobalCongruenceCheck.setText(DialogMessages.getString("congruence.global"));
      ivjGlobalCongruenceCheck.setMargin(new Insets(0, 0, 0, 0));
    }

    return ivjGlobalCongruenceCheck;
  }

  /**
   * Return the JPanel1 property value.
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJPanel1() {
    // First row of the panel: caption, main combo (which takes the extra width) and the global
    // check.
    if (ivjJPanel1 == null) {
      ivjJPanel1 = new JPanel();
      ivjJPanel1.setName("JPanel1");
      ivjJPanel1.setLayout(new GridBagLayout());

      GridBagConstraints constraintsCongruenceLabel = new GridBagConstraints();
      constraintsCongruenceLabel.gridx = 0;
      constraintsCongruenceLabel.gridy = 0;
      constraintsCongruenceLabel.anchor = GridBagConstraints.EAST;
      constraintsCongruenceLabel.insets = new Insets(4, 8, 4, 4);
      ivjJPanel1.add(getCongruenceLabel(), constraintsCongruenceLabel);

      GridBagConstraints constraintsCongruence = new GridBagConstraints();
      constraintsCongruence.gridx = 1;
      constraintsCongruence.gridy = 0;
      constraintsCongruence.fill = GridBagConstraints.HORIZONTAL;
      constraintsCongruence.weightx = 1.0;
      constraintsCongruence.insets = new Insets(4, 4, 4, 4);
      ivjJPanel1.add(getCongruence(), constraintsCongruence);

      GridBagConstraints constraintsGlobalCongruenceCheck = new GridBagConstraints();
      constraintsGlobalCongruenceCheck.gridx = 2;
      constraintsGlobalCongruenceCheck.gridy = 0;
      constraintsGlobalCongruenceCheck.anchor = GridBagConstraints.WEST;
      constraintsGlobalCongruenceCheck.insets = new Insets(4, 4, 4, 4);
      ivjJPanel1.add(getGlobalCongruenceCheck(), constraintsGlobalCongruenceCheck);
    }

    return ivjJPanel1;
  }

  /**
   * Return the JPanel2 property value.
   * 
   * @return javax.swing.JPanel
   */
  private JPanel getJPanel2() {
    // A fixed 12-pixel spacer with no layout. In initialize it gets weighty 1, so it takes up
    // spare vertical space below the input rows.
    if (ivjJPanel2 == null) {
      ivjJPanel2 = new JPanel();
      ivjJPanel2.setName("JPanel2");
      ivjJPanel2.setPreferredSize(new Dimension(0, 12));
      ivjJPanel2.setLayout(null);
      ivjJPanel2.setMinimumSize(new Dimension(0, 12));
    }

    return ivjJPanel2;
  }

  /**
   * Return the SplitCongruenceA property value.
   * 
   * @return javax.swing.JComboBox
   */
  private JComboBox<String> getSplitCongruenceA() {
    if (ivjSplitCongruenceA == null) {
      ivjSplitCongruenceA = new JComboBox<>();
      ivjSplitCongruenceA.setName("SplitCongruenceA");
    }
    return ivjSplitCongruenceA;
  }

  /**
   * Return the SplitCongruenceB property value.
   * 
   * @return javax.swing.JComboBox
   */
  private JComboBox<String> getSplitCongruenceB() {
    if (ivjSplitCongruenceB == null) {
      ivjSplitCongruenceB = new JComboBox<>();
      ivjSplitCongruenceB.setName("SplitCongruenceB");
    }
    return ivjSplitCongruenceB;
  }

  /**
   * Return the SplitLabelA property value.
   * 
   * @return javax.swing.JLabel
   */
  private JLabel getSplitLabelA() {
    if (ivjSplitLabelA == null) {
      ivjSplitLabelA = new JLabel();
      ivjSplitLabelA.setName("SplitLabelA");
      ivjSplitLabelA.setText(DialogMessages.getString("congruence.splitlabel"));
      ivjSplitLabelA.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return ivjSplitLabelA;
  }

  /**
   * Return the SplitLabelB property value.
   * 
   * @return javax.swing.JLabel
   */
  private JLabel getSplitLabelB() {
    if (ivjSplitLabelB == null) {
      ivjSplitLabelB = new JLabel();
      ivjSplitLabelB.setName("SplitLabelB");
      ivjSplitLabelB.setText(DialogMessages.getString("congruence.splitlabel"));
      ivjSplitLabelB.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    return ivjSplitLabelB;
  }

  /**
   * Return the SplitPercentA property value.
   * 
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getSplitPercentA() {
    if (ivjSplitPercentA == null) {
      ivjSplitPercentA = new IntegerField();
      ivjSplitPercentA.setName("SplitPercentA");
      // Both percent fields share the size constant used for numeric fields elsewhere.
      ivjSplitPercentA.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
    }
    return ivjSplitPercentA;
  }

  /**
   * Return the SplitPercentB property value.
   * 
   * @return ifactory.leonardo.gui.IntegerField
   */
  private IntegerField getSplitPercentB() {
    if (ivjSplitPercentB == null) {
      ivjSplitPercentB = new IntegerField();
      ivjSplitPercentB.setName("SplitPercentB");
      ivjSplitPercentB.setPreferredSize(GuiKonstanten.FLOAT_FIELD_DIM);
    }
    return ivjSplitPercentB;
  }

  /**
   * Switches between editing the period and editing its timeline. When the check is turned on with
   * a period bound, the period's entries are copied to the timeline, the attribute is set, and
   * setObject then swaps in the timeline via updateGlobalSetting. When it is turned off with the
   * timeline bound, the saved period is rebound and keeps its own entries. If those entries are
   * empty, it is filled from the timeline.
   */
  public void globalCongruenceChanged() {
    boolean globalCongruenceSelected = getGlobalCongruenceCheck().isSelected();
    PeriodalTimeline lTimeline;
    NamedObject lObject;
    if (fObject instanceof TimelinePeriod) {
      TimelinePeriod timelinePeriod = (TimelinePeriod) fObject;
      lTimeline = timelinePeriod.getTimeline();

      if ("regressiv".equals(insurance)) {
        lTimeline.fireTimelineChanged("realtotalvalue");
      }

      lObject = fObject;
    } else if (fObject instanceof PeriodalTimeline) {
      PeriodalTimeline periodalTimeline = (PeriodalTimeline) fObject;
      lTimeline = periodalTimeline;
      lObject = fBackupObject;
    } else {
      // Objects that are neither a period nor a timeline leave the model unchanged.
      return;
    }
    // the period's congruence becomes the timeline's global congruence
    if (globalCongruenceSelected) {
      // The cast holds because lObject is either fObject checked as a period or fBackupObject,
      // which updateGlobalSetting only ever sets to a period.
      copyCongruenceToTimeline((TimelinePeriod) lObject, lTimeline);
    }

    lTimeline.setAttribute("globalcongruence", globalCongruenceSelected);

    // Goes through setObject rather than assigning the field, so the check box, split panel and
    // selections are recomputed for the new target.
    setObject(lObject);
  }

  /**
   * Variant that takes the period from fObject and does nothing for any other type. The timeline's
   * global flag is set while its slots are written and is cleared afterwards.
   */
  public void copyCongruenceToTimeline(PeriodalTimeline timeline) {
    if (fObject instanceof TimelinePeriod) {
      TimelinePeriod period = (TimelinePeriod) fObject;
      timeline.setGlobalCongruence(true);
      int congruenceCountPeriod = period.getCongruenceCount();
      int congruenceCountTimeline = timeline.getCongruenceCount();

      timeline.setGlobalCongruence(true);
      // With a period holding 1 entry and a timeline holding 2, slot 1 of the timeline is cleared
      // and slot 0 is then overwritten with the period's entry.
      if (congruenceCountPeriod < congruenceCountTimeline) {
        for (int i = congruenceCountTimeline - congruenceCountPeriod; i < congruenceCountTimeline; i++) {
          timeline.setCongruence(i, null, null);
        }
      }

      for (int congruenceNumber = 0; congruenceNumber < congruenceCountPeriod; congruenceNumber++) {
        timeline.setCongruence(congruenceNumber, period.getCongruenceName(congruenceNumber),
            period.getCongruence(congruenceNumber));
      }
      timeline.setGlobalCongruence(false);
    }
  }

  /**
   * Same copy, but with the period passed in and without toggling the timeline's global flag.
   * globalCongruenceChanged uses this form.
   */
  public void copyCongruenceToTimeline(TimelinePeriod period, PeriodalTimeline timeline) {
    int congruenceCountPeriod = period.getCongruenceCount();
    int congruenceCountTimeline = timeline.getCongruenceCount();

    if (congruenceCountPeriod < congruenceCountTimeline) {
      for (int i = congruenceCountTimeline - congruenceCountPeriod; i < congruenceCountTimeline; i++) {
        timeline.setCongruence(i, null, null);
      }
    }

    for (int congruenceNumber = 0; congruenceNumber < congruenceCountPeriod; congruenceNumber++) {
      timeline.setCongruence(congruenceNumber, period.getCongruenceName(congruenceNumber),
          period.getCongruence(congruenceNumber));
    }
  }

  /**
   * Lays out three stacked rows in column 0: JPanel1 at gridy 0, the split panel at gridy 1 and
   * the spacer at gridy 2. The gridy values fix the order, not the order of the add calls.
   */
  private void initialize() {
    setName("PauschalCongruencePanel");
    setLayout(new GridBagLayout());

    GridBagConstraints constraintsCongruenceSplitPanel = new GridBagConstraints();
    constraintsCongruenceSplitPanel.gridx = 0;
    constraintsCongruenceSplitPanel.gridy = 1;
    constraintsCongruenceSplitPanel.fill = GridBagConstraints.BOTH;
    constraintsCongruenceSplitPanel.weightx = 1.0;
    add(getCongruenceSplitPanel(), constraintsCongruenceSplitPanel);

    GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
    constraintsJPanel1.gridx = 0;
    constraintsJPanel1.gridy = 0;
    constraintsJPanel1.fill = GridBagConstraints.BOTH;
    constraintsJPanel1.weightx = 1.0;
    add(getJPanel1(), constraintsJPanel1);

    if (splittingOnly) {
      getJPanel1().setVisible(false);
    }

    GridBagConstraints constraintsJPanel2 = new GridBagConstraints();
    constraintsJPanel2.gridx = 0;
    constraintsJPanel2.gridy = 2;
    constraintsJPanel2.fill = GridBagConstraints.BOTH;
    constraintsJPanel2.weightx = 1.0;
    constraintsJPanel2.weighty = 1.0;
    add(getJPanel2(), constraintsJPanel2);

    if (splittingOnly) {
      getJPanel2().setVisible(false);
    } else {
      // Context help IDs are attached only in the full panel, where the main row and the global
      // check are visible.
      CSH.setHelpIDString(this, "Inv_Eingaben_Versichleistungen_Kongruenz_sachliche_voreinstellungen");
      CSH.setHelpIDString(getGlobalCongruenceCheck(), "Inv_Eingaben_Versichleistungen_Kongruenz_sachliche_identisch");
    }
  }

  /**
   * Makes sure the object holds a two-way split and shows it. Two existing entries keep their
   * names and values. Otherwise a partner is chosen as in moveFromSingleToSplit. The first entry
   * must have a name, because equals is called on it.
   */
  public void initSplitting() {
    getCongruenceSplitPanel().setVisible(true);
    fSetupInhibit++;
    try {
      String lFirstCongruence = fObject.getCongruenceName(0);
      String lSecondCongruence;
      if (fObject.getCongruenceCount() == 2) {
        lSecondCongruence = fObject.getCongruenceName(1);
      } else {
        if (lFirstCongruence.equals(fPreferredCongruence)) {
          // The partner is the name after the preferred one, wrapping by modulo. If the preferred
          // name sits at index 0 of 8 names, index 1 is used. At the last index it wraps to 0.
          lSecondCongruence = fCongruenceNames.get((fCongruenceNames.indexOf(fPreferredCongruence) + 1) % fCongruenceNames.size());
        } else {
          lSecondCongruence = fPreferredCongruence;
        }
      }
      // The count in each condition is read at the time of that call, after any change the call
      // before it made.
      fObject.setCongruence(lFirstCongruence, fObject.getCongruenceCount() == 1 ? Integer.valueOf(50) : fObject.getCongruence(0));
      fObject.setCongruence(lSecondCongruence, fObject.getCongruenceCount() == 1 ? Integer.valueOf(50) : fObject.getCongruence(1));

      updateCongruences();
      // The parent is revalidated because the split panel's visibility changes the panel's size.
      getParent().validate();
      getParent().repaint();
    } finally {
      fSetupInhibit--;
    }
  }

  /**
   * Always sets a fresh 50/50 split. The first entry is kept, and the preferred name, or its
   * successor, is added. Under the inhibit counter, updateCongruences can move the widgets to
   * these values without the handlers writing back.
   */
  public void moveFromSingleToSplit() {
    getCongruenceSplitPanel().setVisible(true);
    fSetupInhibit++;
    try {
      String lFirstCongruence = fObject.getCongruenceName(0);
      String lSecondCongruence;
      if (lFirstCongruence.equals(fPreferredCongruence)) {
        lSecondCongruence = fCongruenceNames.get((fCongruenceNames.indexOf(fPreferredCongruence) + 1) % fCongruenceNames.size());
      } else {
        lSecondCongruence = fPreferredCongruence;
      }
      fObject.setCongruence(lFirstCongruence, Integer.valueOf(50));
      fObject.setCongruence(lSecondCongruence, Integer.valueOf(50));
      updateCongruences();
      getParent().validate();
      getParent().repaint();
    } finally {
      fSetupInhibit--;
    }
  }

  /**
   * @param singleName java.lang.String
   */
  public void moveFromSplitToSingle(String singleName) {
    // Hides the split row, then removes the second entry until only one is left. The loop ends
    // only once setCongruenceValue(1, null) lowers the count. The remaining slot is then given
    // singleName at 100%.
    getCongruenceSplitPanel().setVisible(false);
    while (fObject.getCongruenceCount() > 1) {
      fObject.setCongruenceValue(1, null);
    }
    fObject.setCongruence(0, singleName, Integer.valueOf(100));
    getParent().validate();
    getParent().repaint();
  }

  /**
   * Clears a combo's items. For the main combo, fCongruenceNames is replaced with a new empty list
   * rather than cleared in place.
   */
  public void removeCongruenceItems(JComboBox<String> combo, boolean updateNames) {
    if (combo.getItemCount() > 0) {
      combo.removeAllItems();
    }
    if (updateNames) {
      fCongruenceNames = new ArrayList<>();
    }
  }

  /**
   * @param object ifactory.leonardo.model.NamedObject
   */
  public void setObject(NamedObject object) {
    fSetupInhibit++;
    try {
      if (splittingOnly) {
        fObject = object;
      } else {
        fObject = updateGlobalSetting(object);
        updateSplitPanel();
        updateCongruences();
      }
    } finally {
      fSetupInhibit--;
    }
  }

  /**
   * The index in combo A is also the index into fCongruenceNames, because both lists come from the
   * same updateCongruence sequence. Slot 0 gets the new name and keeps the value shown in field A.
   */
  public void splitCongruenceAChanged() {
    if (fSetupInhibit != 0) {
      return;
    }
    int lIndex = getSplitCongruenceA().getSelectedIndex();
    fObject.setCongruence(0, fCongruenceNames.get(lIndex), getSplitPercentA().getValue());
  }

  /**
   * When the object has fewer than two entries, the name form of setCongruence is used. Otherwise
   * slot 1 is overwritten.
   */
  public void splitCongruenceBChanged() {
    if (fSetupInhibit != 0) {
      return;
    }
    int lIndex = getSplitCongruenceB().getSelectedIndex();
    if (fObject.getCongruenceCount() < 2) {
      fObject.setCongruence(fCongruenceNames.get(lIndex), getSplitPercentB().getValue());
    } else {
      fObject.setCongruence(1, fCongruenceNames.get(lIndex), getSplitPercentB().getValue());
    }
  }

  /**
   * Keeps the two fields adding up to 100. Entering 30 in A sets B to 70. An empty A is reset to
   * 0, with B at 100. Both values are then written to the model.
   */
  public void splitPercentAChanged() {
    if (fSetupInhibit != 0) {
      return;
    }
    Integer lValue = getSplitPercentA().getValue();
    if (lValue == null) {
      getSplitPercentA().setValue(Integer.valueOf(0));
      getSplitPercentB().setValue(Integer.valueOf(100));
    } else {
      getSplitPercentB().setValue(Integer.valueOf(100 - lValue.intValue()));
    }
    congruencePercentagesChanged();
  }

  /**
   * Mirror of splitPercentAChanged. Entering 25 in B sets A to 75, and an empty B becomes 0, with
   * A at 100.
   */
  public void splitPercentBChanged() {
    if (fSetupInhibit != 0) {
      return;
    }
    Integer lValue = getSplitPercentB().getValue();
    if (lValue == null) {
      getSplitPercentA().setValue(Integer.valueOf(100));
      getSplitPercentB().setValue(Integer.valueOf(0));
    } else {
      getSplitPercentA().setValue(Integer.valueOf(100 - lValue.intValue()));
    }
    congruencePercentagesChanged();
  }

  /**
   * Fills one combo. When isMain is set, the internal names are rebuilt alongside. A non-zero
   * casekind offers four money-benefit entries, plus cost objects for costs. A zero casekind
   * offers five damage entries plus every further damage. Every combo then gets "damagenone". Only
   * the main combo also gets the split entry, which must come last.
   */
  public void updateCongruence(JComboBox<String> combo, boolean isMain) {
    removeCongruenceItems(combo, isMain);

    if (fManager.findInteger("casekind") != 0) {
      addCongruenceItem(combo, "damageincome", DialogMessages.getString("congruence.geldleistung.erwerb"), isMain);
      addCongruenceItem(combo, "damagerente", DialogMessages.getString("congruence.geldleistung.renten"), isMain);
      addCongruenceItem(combo, "damagekonkret", DialogMessages.getString("congruence.geldleistung.konkret"), isMain);
      addCongruenceItem(combo, "damagehouse", DialogMessages.getString("congruence.householddeath"), isMain);

      // && binds tighter than ||, so isCosts alone is enough. Otherwise the object must exist and
      // have kind "kostenerst".
      if (isCosts || fObject != null && "kostenerst".equals(fObject.getAttribute("kind"))) {
        List<NamedObject> lWSP = fManager.queryObjects(Queries.getUebrigeKostenQuery());
        Enumeration<NamedObject> i = Collections.enumeration(lWSP);
        while (i.hasMoreElements()) {
          NamedObject lObject = i.nextElement();
          // Cost and further-damage objects use their object name as the internal key and their
          // "bezeichnung" attribute as the displayed text.
          addCongruenceItem(combo, lObject.getName(), (String) lObject.getAttribute("bezeichnung"), isMain);
        }
      }

    } else {
      addCongruenceItem(combo, "damageincome", DialogMessages.getString("congruence.income"), isMain);
      String rentName = LeonardoMessages.getString("rentenschaden");
      addCongruenceItem(combo, "rs_damageincome", rentName, isMain);
      addCongruenceItem(combo, "damagehouse", DialogMessages.getString("congruence.household"), isMain);
      addCongruenceItem(combo, "damagebetr", DialogMessages.getString("congruence.betreuung"), isMain);
      addCongruenceItem(combo, "damagekosten", DialogMessages.getString("congruence.costs"), isMain);
      List<NamedObject> lWSP = fManager.queryFurtherDamagesAll();
      Enumeration<NamedObject> i = Collections.enumeration(lWSP);
      while (i.hasMoreElements()) {
        NamedObject lObject = i.nextElement();
        addCongruenceItem(combo, lObject.getName(), (String) lObject.getAttribute("bezeichnung"), isMain);
      }
    }
    if (genugtuungAllowed) {
      addCongruenceItem(combo, "genugtuung", DialogMessages.getString("congruence.compensation"), isMain);
    }
    addCongruenceItem(combo, "damagenone", DialogMessages.getString("congruence.none"), isMain);
    if (isMain) {
      addCongruenceItem(combo, SPLITTING, DialogMessages.getString("congruence.splitting"), true);
    }
  }

  /**
   * Enables the inputs only when an object is bound, then reflects the model in the widgets. One
   * entry selects it in the main combo. An unknown or null name falls back to index 0. Two or more
   * entries select the split item and load both split combos and their percentages.
   */
  public void updateCongruences() {
    getCongruence().setEnabled(fObject != null);
    getSplitCongruenceA().setEnabled(fObject != null);
    getSplitCongruenceB().setEnabled(fObject != null);
    getSplitPercentA().setEnabled(fObject != null);
    getSplitPercentB().setEnabled(fObject != null);
    getGlobalCongruenceCheck().setEnabled(fObject != null);

    int lIndex;
    if (fObject != null) {
      if (fObject.getCongruenceCount() < 2) {
        String lName = fObject.getCongruenceName(0);
        lIndex = lName != null ? fCongruenceNames.indexOf(lName) : 0;
        if (lIndex == -1) {
          lIndex = 0;
        }
        getCongruence().setSelectedIndex(lIndex);
      } else {
        getCongruence().setSelectedIndex(fCongruenceNames.size() - 1);
        String lName = fObject.getCongruenceName(0);
        lIndex = lName != null ? fCongruenceNames.indexOf(lName) : 0;
        // Stops when the index is past combo A's items. This happens, for example, before
        // aboutToBeShown has filled the split combos, when A has 0 items. In that case the percent
        // fields keep their old values.
        if (lIndex >= getSplitCongruenceA().getItemCount()) {
          return;
        }
        getSplitCongruenceA().setSelectedIndex(lIndex);
        // Split values are cast to Integer, so the model must store them as Integers for this
        // path.
        Integer lValue = (Integer) fObject.getCongruence(0);
        getSplitPercentA().setValue(lValue);
        lName = fObject.getCongruenceName(1);
        lIndex = lName != null ? fCongruenceNames.indexOf(lName) : 0;
        getSplitCongruenceB().setSelectedIndex(lIndex);
        lValue = (Integer) fObject.getCongruence(1);
        getSplitPercentB().setValue(lValue);
      }
    } else {
      getCongruence().setSelectedItem(null);
    }
  }

  /**
   * Counterpart of disconnectFromModel. It adds the listeners, limits both percent fields to 0–100
   * and sets the titled border. The names list is reset last. Until aboutToBeShown fills it, no
   * combo index can be mapped to a name.
   */
  public void updateFromPrefs() {
    super.updateFromPrefs();
    setBorder(new TitledBorder(DialogMessages.getString("congruence.title")));
    getCongruence().addActionListener(this);
    getGlobalCongruenceCheck().addActionListener(this);
    getSplitCongruenceA().addActionListener(this);
    getSplitCongruenceB().addActionListener(this);
    getSplitPercentA().addActionListener(this);
    getSplitPercentB().addActionListener(this);
    getSplitPercentA().setMinValue(0);
    getSplitPercentA().setMaxValue(100);
    getSplitPercentB().setMinValue(0);
    getSplitPercentB().setMaxValue(100);
    if (!splittingOnly) {
      setObject(null);
    }
    fCongruenceNames = new ArrayList<>();
  }

  /**
   * Returns the object the panel should edit. For a period, the check is shown. If the timeline's
   * "globalcongruence" attribute is Boolean true, the period is saved in fBackupObject and the
   * timeline is returned. Null or any other value counts as off, and a period with no entries then
   * gets copies of the timeline's entries. Any other object hides and clears the check.
   */
  public NamedObject updateGlobalSetting(NamedObject object) {
    if (object instanceof TimelinePeriod) {
      TimelinePeriod timelinePeriod = (TimelinePeriod) object;
      PeriodalTimeline lTimeline = timelinePeriod.getTimeline();

      Object lGlobal = lTimeline.getAttribute("globalcongruence");
      getGlobalCongruenceCheck().setVisible(true);

      if (lGlobal instanceof Boolean && ((Boolean) lGlobal).booleanValue()) {
        getGlobalCongruenceCheck().setSelected(true);
        fBackupObject = object;
        return lTimeline;
      } else {
        getGlobalCongruenceCheck().setSelected(false);
        if (object.getCongruenceCount() == 0) {
          for (int i = 0; i < lTimeline.getCongruenceCount(); i++) {
            object.setCongruence(lTimeline.getCongruenceName(i), lTimeline.getCongruence(i));
          }
        }
      }
      return object;

    } else {
      getGlobalCongruenceCheck().setVisible(false);
      getGlobalCongruenceCheck().setSelected(false);
      return object;
    }
  }

  /**
   * The split row is shown only for a bound object with more than one congruence. The parent is
   * revalidated so the height change takes effect.
   */
  public void updateSplitPanel() {
    if (fObject == null) {
      getCongruenceSplitPanel().setVisible(false);
    } else {
      getCongruenceSplitPanel().setVisible(fObject.getCongruenceCount() > 1);
    }
    getParent().validate();
    getParent().repaint();
  }

  public void setInsurance(String insurance) {
    this.insurance = insurance;
  }
  
  /**
   * Returns the displayed text, not the internal name. getIndexOfCongruence works with internal
   * names.
   */
  public String getSplitAItem() {
    return getSplitCongruenceA().getSelectedItem().toString();
  }
  
  public String getSplitBItem() {
    return getSplitCongruenceB().getSelectedItem().toString();
  }

  /**
   * Hides and clears the global check. A later setObject with a period makes it visible again
   * through updateGlobalSetting, so this has to run after binding.
   */
  public void initForAnrechnungDialog() {
    getGlobalCongruenceCheck().setSelected(false);
    getGlobalCongruenceCheck().setVisible(false);
  }

  /**
   * Replaces the border title and blanks the caption. updateFromPrefs sets the border again, so
   * calling it afterwards restores the default title.
   */
  public void setSachlicheCongruenceTitle() {
    this.setBorder(new TitledBorder(LeonardoMessages.getString("pauschalCongruencePanel.sachlicheCongruenceTitle")));
    getCongruenceLabel().setText("");
  }

  /**
   * Position of an internal name in the main list, which is also its index in the split combos.
   * Returns -1 when the name is absent, including before aboutToBeShown has filled the list.
   */
  public int getIndexOfCongruence(String congruence) {
    return fCongruenceNames.indexOf(congruence);
  }

}
