/*
 * Shows read-only result figures for the "harmed" person and for the related persons of the
 * scenario reached through the inherited fManager. The constructor builds a fixed grid of labels
 * and non-editable number fields once. Each call to aboutToBeShown re-reads the quota, the sums
 * and the method flags, writes them into that grid and rebuilds the panel of related persons from
 * scratch. Most components are created lazily by getters and cached in fields. updateFields
 * reaches harmedPanel and liabilityLabel directly, so it relies on initialize having created them
 * first.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedQuota;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.Scenario;
import ifactory.util.GenugtuungUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
* Detailansicht für Genugtuung: Resultate
*
*/
public class GenugtuungDetailPanel extends ObjectSpacePanel {

  /**
   * Message key used both as the harmed panel's border title and in the first row's label text.
   */
  private static final String SCHAETZUNG_GENUGTUUNG     = "schaetzung.genugtuung";
  private static final String HAFTUNG_HAFTUNGSQUOTE_TITLE = "haftung.haftungsquotetitle";

  /**
   * Built once in initialize; updateFields only replaces its border title, with the harmed
   * person's designation appended.
   */
  private JPanel harmedPanel;

  private JLabel genugtuungLabel;
  private JLabel anrechenbareVlLabel;
  private JLabel ungedeckterBetragLabel;
  /**
   * Starts with a fixed "(100%)" suffix, but updateFields overwrites it with the actual quota,
   * plus a rule text outside the proportional method.
   */
  private JLabel liabilityLabel;

  private JLabel direktAnspruchLabel;
  private JLabel regressLabel;

  private IntegerField genugtuungField;
  private IntegerField anrechenbareVlField;
  private IntegerField ungedeckterBetragField;
  /**
   * Sits in the liability row and shows the full sum scaled by the quota, not the uncovered
   * amount.
   */
  private IntegerField schadenersatzField;
  private IntegerField direktAnspruchField;
  private IntegerField regressField;

  /**
   * Null means the panel must be built again; updateFields nulls it on every update so that a
   * fresh one is built.
   */
  private JPanel relativesPanel;

  /**
   * Both proportional labels start empty; only updateProportionalMethodLabels gives them text.
   */
  private JLabel direktAnspruchProportionalMethodLabel;
  private JLabel regressProportionalMethodLabel;

  public GenugtuungDetailPanel() {
    super();
    // Builds the components only; no figures are filled in until aboutToBeShown runs.
    initialize();
  }

  private void initialize() {
    setName("ReportsGenugtuungPanel");
    setLayout(new BorderLayout());

    // Panel oben
    JPanel tmpPanel = new JPanel(new BorderLayout());
    // The harmed grid sits in the NORTH slot, so it keeps its preferred height, and the CENTER
    // slot is left free for the related-persons panel that updateFields adds later.
    tmpPanel.add(getHarmedPanel(), BorderLayout.CENTER);
    add(tmpPanel, BorderLayout.NORTH);
    
    CSH.setHelpIDString(this, "Update08_11");
  }

  /**
   * The quota only takes effect when the panel is created; if one is cached, it is returned
   * unchanged. Row 0 holds the headers and each later row holds one person. Column 0 holds the
   * name, then an optional 100% column, then the quota column. Example: with quota 60 and a person
   * sum of 10000, the row shows 10000 and 6000.
   */
  private JPanel getRelativesPanel(double quota) {
    if (relativesPanel == null) {
      relativesPanel = new JPanel();
      relativesPanel.setBorder(BorderFactory.createTitledBorder(
        LeonardoMessages.getString("genugtuung.relatives")));
      relativesPanel.setLayout(new GridBagLayout());

      // Lese Angehörige aus
      List<NamedPerson> persons = queryPersons();
      // With no persons, the panel is returned with only its titled border and no rows.
      if (!persons.isEmpty()) {
        // Leere Spalte einfügen, falls Quote nicht 100%
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridx = 1;
        constraints.gridy = 0;

        // Linie mit 100-Wert und Quote-Wert
        constraints.insets = new Insets(2, 65, 2, 10);
        // The quota is compared exactly with 100. At 100 only the quota column is shown, and it
        // sits in column 1 with the 65 inset, so the two columns never show the same value twice.
        if (quota != 100) {
          constraints.insets = new Insets(2, 140, 2, 10);
          relativesPanel.add(new JLabel("100%"), constraints);
          constraints.insets = new Insets(2, 25, 2, 5);
          constraints.gridx++;
        }
        relativesPanel.add(new JLabel(
          LeonardoMessages.getString(HAFTUNG_HAFTUNGSQUOTE_TITLE) + " " +
          LeoStringUtilities.formatPercent(quota)), constraints);

        // Hebe alles links hinein
        constraints.gridx++;
        // The glue takes all extra width (weightx 1), which keeps the columns to its left at their
        // preferred widths. weightx is reset right after so that the value cells don't compete for
        // width.
        constraints.weightx = 1;
        relativesPanel.add(Box.createHorizontalGlue(), constraints);
        constraints.weightx = 0;

        // Angehörigen-Werte
        constraints.gridy = 1;
        constraints.anchor = GridBagConstraints.WEST;
        for (NamedPerson person : persons) {
          // Zeige Namen-Label
          constraints.insets = new Insets(2, 10, 2, 5);
          constraints.gridx = 0;
          relativesPanel.add(new JLabel((String)person.getAttribute("bezeichnung")), 
            constraints);

          // Setze die restlichen
          constraints.insets = new Insets(2, 65, 2, 10);
          constraints.gridx++;
          IntegerField field = getIntegerField();
          // Each person's sum is looked up by their object name, so the value columns are tied to
          // the name and not to the label shown.
          float sum = GenugtuungUtils.getGenugtuungSum(person.getName(), fManager);
          
          if (quota != 100) {
            // 100% Spalte
            constraints.insets = new Insets(2, 110, 2, 10);
            field.setValue(sum);
            relativesPanel.add(field, constraints);
            constraints.insets = new Insets(2, 25, 2, 5);
            constraints.gridx++;
          }

          // Quota-Spalte
          field = getIntegerField();
          // The same per-person scaling as the harmed Schadenersatz. For example, sum 8000 at
          // quota 75 gives 8000 / 100.0 * 75 = 6000.
          field.setValue(sum/100.0 * quota);
          relativesPanel.add(field, constraints);
          // gridx is reset at the top of the loop, so only gridy has to move on for the next
          // person.
          constraints.gridy++;
        }

        // Abstands-Label hinzufügen
        constraints.gridx = 0;
        int width = getHarmedMaxLabelWidth();
        // A strut in column 0 is sized from the widest harmed-panel label minus 15. This ties the
        // name column's width to the harmed grid above instead of only to the persons' own names.
        relativesPanel.add(Box.createHorizontalStrut(width - 15), constraints);
        constraints.gridy++;
        // A final row with weighty 1 takes the spare vertical space, so the person rows stay
        // packed at the top.
        constraints.weighty = 1;
        relativesPanel.add(Box.createHorizontalGlue(), constraints);
      }
    }
    return relativesPanel;
  }

  /**
   * Takes the largest preferred width of the six harmed labels. When called during updateFields,
   * the liability label already holds its quota text, so its current width is the one counted.
   */
  private int getHarmedMaxLabelWidth() {
    int width = getGenugtuungLabel().getPreferredSize().width;
    width = Math.max(width, getAnrechenbareVlLabel().getPreferredSize().width);
    width = Math.max(width, getUngedeckterBetragLabel().getPreferredSize().width);
    width = Math.max(width, getLiabilityLabel().getPreferredSize().width);
    width = Math.max(width, getDirektAnspruchLabel().getPreferredSize().width);
    width = Math.max(width, getRegressLabel().getPreferredSize().width);
    return width;
  }

  /**
   * Returns the partner first, if one is declared and has a birthdate value, then the queried
   * persons in query order. Queried persons are left out if they are "harmed" or "partner" or if
   * their designation is null or empty. The partner is not checked for a designation.
   */
  private List<NamedPerson> queryPersons() {
    List<NamedPerson> lPersons = new ArrayList<NamedPerson>();
    // Fehlt der Partner, wird der Fehler ignoriert.
    try {
      // findObject signals a missing partner with ObjectNotDeclaredError, so a scenario without
      // one just yields no partner row.
      NamedPerson lPartner = (NamedPerson)fManager.findObject("partner");
      if (lPartner.getField("birthdate").getValue() != null) {
        lPersons.add(lPartner);
      }
    } catch (ObjectNotDeclaredError e) {
      // Ignore
    }

    List<NamedObject> lQuery = fManager.queryObjects(Queries.getErfasstePersonenQuery()); 

    for(Enumeration<NamedObject> i = Collections.enumeration(lQuery); i.hasMoreElements();) {
      NamedPerson lPerson = (NamedPerson)i.nextElement();
      // The name check on "partner" keeps the partner from showing twice, since it may already
      // have been added above.
      if (!lPerson.getName().equals("harmed") &&
          !lPerson.getName().equals("partner") && 
          (lPerson.getAttribute("bezeichnung") != null &&
            !lPerson.getAttribute("bezeichnung").equals(""))) {
        lPersons.add(lPerson);
      }
    }
    return lPersons;
  }

  /**
  * This method initializes harmedPanel
  *
  * @return javax.swing.JPanel
  */
  private JPanel getHarmedPanel() {
    // Column 0 holds six labels and column 1 their six result fields. Column 2 is used only in
    // rows 4 and 5, for the proportional-method notes beside the direct-claim and regress fields.
    if (harmedPanel == null) {
      harmedPanel = new JPanel();
      harmedPanel.setBorder(BorderFactory.createTitledBorder(
        LeonardoMessages.getString(SCHAETZUNG_GENUGTUUNG)));
      harmedPanel.setName("HarmedPanel");
      harmedPanel.setLayout(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(2, 10, 2, 5);
      harmedPanel.add(getGenugtuungLabel(), constraints);
      constraints.gridy = 1;
      harmedPanel.add(getAnrechenbareVlLabel(), constraints);
      constraints.gridy = 2;
      harmedPanel.add(getUngedeckterBetragLabel(), constraints);
      constraints.gridy = 3;
      harmedPanel.add(getLiabilityLabel(), constraints);
      constraints.gridy = 4;
      harmedPanel.add(getDirektAnspruchLabel(), constraints);
      constraints.gridy = 5;
      harmedPanel.add(getRegressLabel(), constraints);
      constraints.gridx = 1;
      constraints.gridy = 0;
      // The wide left inset is the same 110 used for the 100% column in the related-persons panel.
      constraints.insets = new Insets(2, 110, 2, 10);
      harmedPanel.add(getGenugtuungField(), constraints);
      constraints.gridy = 1;
      harmedPanel.add(getAnrechenbareVlField(), constraints);
      constraints.gridy = 2;
      harmedPanel.add(getUngedeckterBetragField(), constraints);
      constraints.gridy = 3;
      harmedPanel.add(getSchadenersatzField(), constraints);
      constraints.gridy = 4;
      harmedPanel.add(getDirektAnspruchField(), constraints);
      constraints.gridy = 5;
      harmedPanel.add(getRegressField(), constraints);
      
      // Labels for Proportional Method
      constraints.gridx = 2;
      constraints.gridy = 4;
      constraints.weightx = 0;
      constraints.insets = new Insets(2, 25, 2, 0);
      constraints.anchor = GridBagConstraints.WEST;
      harmedPanel.add(getDirektAnspruchProportionalMethodeLabel(), constraints);
      constraints.gridy = 5;
      // Only the last note gets weightx 1; that column takes the extra width and keeps the grid to
      // the left.
      constraints.weightx = 1;
      harmedPanel.add(getRegressProportionalMethodeLabel(), constraints);
    }
    return harmedPanel;
  }

  private JLabel getDirektAnspruchProportionalMethodeLabel() {
  	if (direktAnspruchProportionalMethodLabel == null) {
  		direktAnspruchProportionalMethodLabel = new JLabel("");
  	}
		return direktAnspruchProportionalMethodLabel;
	}

	private JLabel getRegressProportionalMethodeLabel() {
		if (regressProportionalMethodLabel == null) {
			regressProportionalMethodLabel = new JLabel("");
		}
		return regressProportionalMethodLabel;
	}

	/**
	 * Unlike the cached getters, this returns a new field each time, with the same look as the
	 * cached fields. Each row of the related-persons panel needs its own component instance.
	 */
	private IntegerField getIntegerField() {
    IntegerField field = new IntegerField(false);
    field.setHorizontalAlignment(SwingConstants.RIGHT);
    field.setEditable(false);
    field.setBackground(LeoColors.RESULTFIELD_COLOR);
    field.setColumns(10);
    return field;
  }

  /**
  * This method initializes regressField
  *
  * @return ifactory.leonardo.gui.IntegerField
  */
  private IntegerField getRegressField() {
    if (regressField == null) {
      regressField = new IntegerField(false);
      regressField.setHorizontalAlignment(SwingConstants.RIGHT);
      regressField.setEditable(false);
      regressField.setBackground(LeoColors.RESULTFIELD_COLOR);
      regressField.setColumns(10);
    }
    return regressField;
  }

  /**
  * This method initializes direktAnspruchField
  *
  * @return ifactory.leonardo.gui.IntegerField
  */
  private IntegerField getDirektAnspruchField() {
    if (direktAnspruchField == null) {
      direktAnspruchField = new IntegerField(false);
      direktAnspruchField.setHorizontalAlignment(SwingConstants.RIGHT);
      direktAnspruchField.setEditable(false);
      direktAnspruchField.setBackground(LeoColors.RESULTFIELD_COLOR);
      direktAnspruchField.setColumns(10);
    }
    return direktAnspruchField;
  }

  /**
  * This method initializes schadenersatzField
  *
  * @return ifactory.leonardo.gui.IntegerField
  */
  private IntegerField getSchadenersatzField() {
    if (schadenersatzField == null) {
      schadenersatzField = new IntegerField(false);
      schadenersatzField.setHorizontalAlignment(SwingConstants.RIGHT);
      schadenersatzField.setEditable(false);
      schadenersatzField.setBackground(LeoColors.RESULTFIELD_COLOR);
      schadenersatzField.setColumns(10);
    }
    return schadenersatzField;
  }

  /**
  * This method initializes ungedeckterBetragField
  *
  * @return ifactory.leonardo.gui.IntegerField
  */
  private IntegerField getUngedeckterBetragField() {
    if (ungedeckterBetragField == null) {
      ungedeckterBetragField = new IntegerField(false);
      ungedeckterBetragField.setHorizontalAlignment(SwingConstants.RIGHT);
      ungedeckterBetragField.setEditable(false);
      ungedeckterBetragField.setBackground(LeoColors.RESULTFIELD_COLOR);
      ungedeckterBetragField.setColumns(10);
    }
    return ungedeckterBetragField;
  }

  /**
  * This method initializes anrechenbareVlField
  *
  * @return ifactory.leonardo.gui.IntegerField
  */
  private IntegerField getAnrechenbareVlField() {
    if (anrechenbareVlField == null) {
      anrechenbareVlField = new IntegerField(false);
      anrechenbareVlField.setHorizontalAlignment(SwingConstants.RIGHT);
      anrechenbareVlField.setEditable(false);
      anrechenbareVlField.setBackground(LeoColors.RESULTFIELD_COLOR);
      anrechenbareVlField.setColumns(10);
    }
    return anrechenbareVlField;
  }

  /**
  * This method initializes genugtuungField
  *
  * @return ifactory.leonardo.gui.IntegerField
  */
  private IntegerField getGenugtuungField() {
    if (genugtuungField == null) {
      genugtuungField = new IntegerField(false);
      genugtuungField.setHorizontalAlignment(SwingConstants.RIGHT);
      genugtuungField.setEditable(false);
      genugtuungField.setBackground(LeoColors.RESULTFIELD_COLOR);
      genugtuungField.setColumns(10);
    }
    return genugtuungField;
  }

  /**
  * This method initializes regressLabel
  *
  * @return javax.swing.JLabel
  */
  private JLabel getRegressLabel() {
    if (regressLabel == null) {
      regressLabel = new JLabel();
      regressLabel.setText(LeonardoMessages.getString("border.regress"));
    }
    return regressLabel;
  }

  /**
  * This method initializes direktAnspruchLabel
  *
  * @return javax.swing.JLabel
  */
  private JLabel getDirektAnspruchLabel() {
    if (direktAnspruchLabel == null) {
      direktAnspruchLabel = new JLabel();
      direktAnspruchLabel.setText(LeonardoMessages.getString("direktanspruch"));
    }
    return direktAnspruchLabel;
  }

  /**
  * This method initializes liabilityLabel
  *
  * @return javax.swing.JLabel
  */
  private JLabel getLiabilityLabel() {
    if (liabilityLabel == null) {
      liabilityLabel = new JLabel();
      liabilityLabel.setText(LeonardoMessages.getString(HAFTUNG_HAFTUNGSQUOTE_TITLE) + " (100%)");
    }
    return liabilityLabel;
  }

  /**
  * This method initializes ungedeckterBetragLabel
  *
  * @return javax.swing.JLabel
  */
  private JLabel getUngedeckterBetragLabel() {
    if (ungedeckterBetragLabel == null) {
      ungedeckterBetragLabel = new JLabel();
      ungedeckterBetragLabel.setText(LeonardoMessages.getString("ungedeckterBetrag"));
    }
    return ungedeckterBetragLabel;
  }

  /**
  * This method initializes genugtuungLabel
  *
  * @return javax.swing.JLabel
  */
  private JLabel getGenugtuungLabel() {
    if (genugtuungLabel == null) {
      genugtuungLabel = new JLabel();
      genugtuungLabel.setText(LeonardoMessages.getString(SCHAETZUNG_GENUGTUUNG) + " (100%)");
    }
    return genugtuungLabel;
  }

  /**
  * This method initializes anrechenbareVlLabel
  *
  * @return javax.swing.JLabel
  */
  private JLabel getAnrechenbareVlLabel() {
    if (anrechenbareVlLabel == null) {
      anrechenbareVlLabel = new JLabel();
      anrechenbareVlLabel.setText(LeonardoMessages.getString("insurance"));
    }
    return anrechenbareVlLabel;
  }

  @Override
  public void aboutToBeShown() {
    // Runs on every showing, so the figures always come from the model's current state.
    updateFields();
  }

  private void updateFields() {
    // Titel setzen
    NamedPerson harmed = (NamedPerson)fManager.findObject("harmed");
    harmedPanel.setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString(
      SCHAETZUNG_GENUGTUUNG) + " " + harmed.getAttribute("bezeichnung")));

    // Quote
    NamedQuota quotaObj = (NamedQuota)fManager.findObject(Queries.getQuotaName("genugtuung"));
    // The quota is a percentage number, for example 75 for 75%, as the divisions by 100.0 below
    // show.
    Number quota = ((Number)quotaObj.getAttribute("quota", "genugtuungquota"));
    // die Definition fuer Proportionalmethode gilt auch hier
    if (isProportionalMethode()) {
    	liabilityLabel.setText(LeonardoMessages.getString(HAFTUNG_HAFTUNGSQUOTE_TITLE) + " " +
        LeoStringUtilities.formatPercent(quota.doubleValue()));
    } else {
    	liabilityLabel.setText(LeonardoMessages.getString(HAFTUNG_HAFTUNGSQUOTE_TITLE) + " " +
    	    LeoStringUtilities.formatPercent(quota.doubleValue()) + " (" + getQuotenTeilungsregelString() + ")");
    }
    
    // Genugtuung berechnen
    float sum = GenugtuungUtils.getGenugtuungSum("harmed", fManager);
    // A sum of exactly 0 is set as null, which leaves the field blank; the other fields do show 0.
    getGenugtuungField().setValue(sum == 0 ? null : sum);

    // Anrechenbare VL berechnen    
    double vl = GenugtuungUtils.getAnrechenbareVl(fManager);
    getAnrechenbareVlField().setValue(vl);
    
    // Ungedeckter Betrag berechenen
    double uncovered = sum - vl;
    // The uncovered amount is clamped at zero. For example, sum 8000 and vl 10000 give 0, while
    // sum 12000 and vl 5000 give 7000.
    if (uncovered < 0) {
      uncovered = 0;
    }
    getUngedeckterBetragField().setValue(uncovered);

    // Schadenersatz berechnen
    double schadenersatz = quota.doubleValue() / 100.0 * sum;
    getSchadenersatzField().setValue(schadenersatz);    
        
    // Direktanspruch und Regress berechnen
    List<Double> dsAndRegress = GenugtuungUtils.getGenugtuungDirektanspruchAndRegressHarmedOnly(
    		fManager, quotaObj, quota);
    
    // The helper's list holds the direct claim at index 0 and the regress at index 1.
    double directanspruch = dsAndRegress.get(0);
    getDirektAnspruchField().setValue(directanspruch);    
    
    double regress = dsAndRegress.get(1);
    getRegressField().setValue(regress);    

    // Relatives Panel (wird bei jedem Anzeigen komplett neu aufgebaut)
    if (relativesPanel != null) {
      relativesPanel.removeAll();
      remove(relativesPanel);
      relativesPanel = null;
    }
    add(getRelativesPanel(quota.doubleValue()), BorderLayout.CENTER);
    updateProportionalMethodLabels();
    // Components were added and removed after the panel was laid out, so revalidate is needed for
    // them to be laid out again.
    revalidate();
  }

  
  /**
   * Both notes get the same message text under the proportional method and are cleared otherwise,
   * so stale text from an earlier showing does not remain.
   */
  private void updateProportionalMethodLabels() {
  	boolean proportionalMethod = isProportionalMethode();
  	getDirektAnspruchProportionalMethodeLabel().setText(
  			proportionalMethod ? LeonardoMessages.getString("genugtuung.proportionalMethodLabel") : "");
  	getRegressProportionalMethodeLabel().setText(
  			proportionalMethod ? LeonardoMessages.getString("genugtuung.proportionalMethodLabel") : "");
  }
  
  /**
   * Method 0 in "genugtuung" ATSG mode gives the Quotenteilung text; every other case uses the
   * inherited getTeilungsregelString.
   */
  private String getQuotenTeilungsregelString() {
    int method = LeoQuotenVorrechtUtils.getMethod(fManager);
    if ((method == 0) &&
    		LeoQuotenVorrechtUtils.isAtsgMode("genugtuung", (Scenario)fManager)) {
      return DialogMessages.getString("Quotenteilung");
    } else {
      return getTeilungsregelString();
    }
  }

  /**
   * Uses the same two tests as getQuotenTeilungsregelString and adds the check that there is no
   * reduced VL. So with method 0 in ATSG mode and a reduced VL, the rule text is shown and no
   * proportional notes appear.
   */
  private boolean isProportionalMethode() {
  	int method = LeoQuotenVorrechtUtils.getMethod(fManager);
  	return (method == 0) &&
	    LeoQuotenVorrechtUtils.isAtsgMode("genugtuung", (Scenario)fManager) &&
	    !LeoQuotenVorrechtUtils.hasReducedVl("genugtuung", (Scenario)fManager);
  }

}
