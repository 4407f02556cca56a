/*
 * Displays a read-only breakdown for one income: the income itself, the pension AHVIVTable gives
 * for it, that pension raised by one twelfth, and a yearly supplement for the harmed person.
 * Construction asks LeoRentenschadenTimelinesUtils whether the manager's case uses the additional
 * fields, and if so lays out an extra row showing the unraised table pension. updateEinkommen
 * fills every field from the income, and the two getFullSkala44 getters read the shown values back
 * and add the supplement. The finanzierteRente flag picks the income caption text and shifts some
 * anchors and insets.
 */
package ifactory.leonardo.gui.rentenschaden;

import ag.leonardo.core.api.iv.rente.IvRentenRechnerMassgebendesEinkommen;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.AHVIVTable;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Color;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class RenteVonSkala44 extends ObjectSpacePanel {

    private IntegerField ivjHypoDEinkommen = null;

    private IntegerField renteSkala44 = null;

    private IntegerField renteSkala44Vor2026 = null;

    private IntegerField rentenzuschlag = null;

    private JTextArea massgebendesAverageIncomeLabel = null;

    private JLabel renteSkala44Label = null;

    private JLabel renteSkala44Label1 = null;

    private JLabel rentenZuschlagLabel = null;

    /**
     * Fixed at construction; it must be set before initialize runs, because the caption text and
     * several insets read it there.
     */
    private boolean finanzierteRente = false;

    private ObjectSpaceManager manager;

    /**
     * Computed once in initialize; it decides both whether the extra row is laid out and whether
     * updateEinkommen fills it.
     */
    private boolean hasAdditional2026Fields = false;

    public RenteVonSkala44(ObjectSpaceManager manager) {
	super();
	this.manager = manager;
	initialize();
    }

    public RenteVonSkala44(boolean finanzierteRente, ObjectSpaceManager manager) {
	super();
	this.finanzierteRente = finanzierteRente;
	this.manager = manager;
	initialize();
    }

    /**
     * Return the HypoDEinkommen
     * 
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getHypoDEinkommen() {
	if (ivjHypoDEinkommen == null) {
	    ivjHypoDEinkommen = new IntegerField(false);
	    ivjHypoDEinkommen.setName("HypoDEinkommen");
	    ivjHypoDEinkommen.setBackground(LeoColors.RESULTFIELD_COLOR);
	    ivjHypoDEinkommen.setEditable(false);
	    ivjHypoDEinkommen.setHorizontalAlignment(JTextField.RIGHT);
	    ivjHypoDEinkommen.setColumns(8);
	}
	return ivjHypoDEinkommen;
    }

    private IntegerField getRenteSkala44() {
	if (renteSkala44 == null) {
	    renteSkala44 = new IntegerField(false);
	    renteSkala44.setName("renteSkala44");
	    renteSkala44.setBackground(LeoColors.RESULTFIELD_COLOR);
	    renteSkala44.setEditable(false);
	    renteSkala44.setHorizontalAlignment(JTextField.RIGHT);
	    renteSkala44.setColumns(8);
	}
	return renteSkala44;
    }

    private IntegerField getRenteSkala44Vor2026() {
	if (renteSkala44Vor2026 == null) {
	    renteSkala44Vor2026 = new IntegerField(false);
	    renteSkala44Vor2026.setName("renteSkala44Vor2026");
	    renteSkala44Vor2026.setBackground(LeoColors.RESULTFIELD_COLOR);
	    renteSkala44Vor2026.setEditable(false);
	    renteSkala44Vor2026.setHorizontalAlignment(JTextField.RIGHT);
	    renteSkala44Vor2026.setColumns(8);
	}
	return renteSkala44Vor2026;
    }

    private IntegerField getRentenzuschlag() {
	if (rentenzuschlag == null) {
	    rentenzuschlag = new IntegerField(false);
	    rentenzuschlag.setName("rentenzuschlag");
	    rentenzuschlag.setBackground(LeoColors.RESULTFIELD_COLOR);
	    rentenzuschlag.setEditable(false);
	    rentenzuschlag.setHorizontalAlignment(JTextField.RIGHT);
	    rentenzuschlag.setColumns(8);
	}
	return rentenzuschlag;
    }

    private JTextArea getMassgebendesAverageIncomeLabel() {

	if (massgebendesAverageIncomeLabel == null) {
	    massgebendesAverageIncomeLabel = new JTextArea();
	    massgebendesAverageIncomeLabel
		    .setName("massgebendesAverageIncomLabel");
	    massgebendesAverageIncomeLabel.setOpaque(false);
	    // The caption is fixed on first creation; both constructors assign finanzierteRente before
	    // initialize, so the matching text is picked.
	    massgebendesAverageIncomeLabel
		    .setText(finanzierteRente ? InputMessages
			    .getString("leo18.rentenschaden.exakt.teilrahv.val")
			    : InputMessages
				    .getString("leo18.rentenschaden.exakt.ahv.hypoval"));
	    massgebendesAverageIncomeLabel.setDisabledTextColor(Color.black);
	    massgebendesAverageIncomeLabel.setEditable(false);
	    // A disabled, non-editable JTextArea serves as a wrapping label; the disabled text color
	    // keeps its text black instead of greyed out.
	    massgebendesAverageIncomeLabel.setEnabled(false);
	}
	return massgebendesAverageIncomeLabel;
    }

    private JLabel getRenteSkala44Label() {
	if (renteSkala44Label == null) {
	    renteSkala44Label = new JLabel();
	    renteSkala44Label.setName("renteSkala44Label");
	    renteSkala44Label.setText(InputMessages
		    .getString("leo18.renteSkala44"));
	}
	return renteSkala44Label;
    }

    private JLabel getRenteSkala44Label1() {
	if (renteSkala44Label1 == null) {
	    renteSkala44Label1 = new JLabel();
	    renteSkala44Label1.setName("renteSkala44Label1");
	    renteSkala44Label1.setText(InputMessages
		    .getString("leo18.renteSkala44"));
	}
	return renteSkala44Label1;
    }

    private JLabel getRentenZuschlagLabel() {
	if (rentenZuschlagLabel == null) {
	    rentenZuschlagLabel = new JLabel();
	    rentenZuschlagLabel.setName("renteSkala44Label");
	    rentenZuschlagLabel.setText(InputMessages
		    .getString("rentenZuschlagLabel"));
	}
	return rentenZuschlagLabel;
    }

    /**
     * Initialize the class.
     */
    private void initialize() {
	// Reads the manager field, which both constructors assign before calling initialize.
	hasAdditional2026Fields = LeoRentenschadenTimelinesUtils
		.isRentenschadenExaktWithAdditional2026Fields(manager);
	String sprache = Locale.getDefault().getLanguage();
	setName("BisherigeBeitragsjahre");
	setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
	setLayout(new java.awt.GridBagLayout());
	setSize(423, 174);

	java.awt.GridBagConstraints constraintsJLabel11 = new java.awt.GridBagConstraints();
	constraintsJLabel11.gridx = 0;
	constraintsJLabel11.gridy = 0;
	// For French the caption is centred vertically (WEST) with a top inset of 7 instead of 2; the
	// financed variant uses WEST in every language.
	int spracheAnchor = "fr".equals(sprache) ? java.awt.GridBagConstraints.WEST
		: java.awt.GridBagConstraints.NORTHWEST;
	constraintsJLabel11.anchor = finanzierteRente ? java.awt.GridBagConstraints.WEST
		: spracheAnchor;
	constraintsJLabel11.weightx = 1.0;
	int langOffset = "fr".equals(sprache) ? 7 : 2;
	constraintsJLabel11.insets = new java.awt.Insets(0 + langOffset, 8, 1,
		4);
	add(getMassgebendesAverageIncomeLabel(), constraintsJLabel11);

	java.awt.GridBagConstraints constraintsHypoDEinkommen = new java.awt.GridBagConstraints();
	constraintsHypoDEinkommen.gridx = 1;
	constraintsHypoDEinkommen.gridy = 0;
	constraintsHypoDEinkommen.anchor = java.awt.GridBagConstraints.NORTHEAST;
	constraintsHypoDEinkommen.insets = new java.awt.Insets(10, 4, 0, 8);
	add(getHypoDEinkommen(), constraintsHypoDEinkommen);

	// Rows after the first are counted in gridy: without the extra fields the raised pension is
	// row 1 and the supplement row 2; with them the unraised pension takes row 1 and the other two
	// move down by one.
	int gridy = 1;
	java.awt.GridBagConstraints constraintsRenteSkala44Label = new java.awt.GridBagConstraints();
	constraintsRenteSkala44Label.gridx = 0;
	constraintsRenteSkala44Label.gridy = gridy;
	constraintsRenteSkala44Label.gridheight = 1;
	constraintsRenteSkala44Label.anchor = java.awt.GridBagConstraints.NORTHWEST;
	constraintsRenteSkala44Label.weightx = 1.0;
	boolean isFrench = "fr".equals(sprache);
	// Top inset is 8 for French or 7 otherwise in the financed variant, else langOffset, that is 7
	// for French and 2 otherwise.
	constraintsRenteSkala44Label.insets = new java.awt.Insets(
		finanzierteRente ? isFrench ? 8 : 7 : langOffset, 8, 1, 4);

	java.awt.GridBagConstraints constraintsRenteSkala44 = new java.awt.GridBagConstraints();
	constraintsRenteSkala44.gridx = 1;
	constraintsRenteSkala44.gridy = gridy;
	constraintsRenteSkala44.anchor = java.awt.GridBagConstraints.NORTHEAST;
	int spracheTopInset = "fr".equals(sprache) ? 5 : 0;
	constraintsRenteSkala44.insets = new java.awt.Insets(
		finanzierteRente ? 5 : spracheTopInset, 4, 0, 8);

	// The same constraint objects are reused for the following row after adding; GridBagLayout
	// stores a copy of the constraints on add, so changing them does not move the components
	// already placed.
	if (hasAdditional2026Fields) {
	    add(getRenteSkala44Label1(), constraintsRenteSkala44Label);
	    add(getRenteSkala44Vor2026(), constraintsRenteSkala44);
	    gridy++;
	    constraintsRenteSkala44Label.gridy = gridy;
	    constraintsRenteSkala44.gridy = gridy;
	    // The second pension row gets larger top insets: 6 more for the field, and 14 or 7 for the
	    // label instead of 7 or 2.
	    constraintsRenteSkala44.insets = new java.awt.Insets(
		    finanzierteRente ? 5 : spracheTopInset + 6, 4, 0, 8);
	    langOffset = "fr".equals(sprache) ? 14 : 7;
	    constraintsRenteSkala44Label.insets = new java.awt.Insets(
		    finanzierteRente ? isFrench ? 8 : 7 : langOffset, 8, 1, 4);
	}

	add(getRenteSkala44Label(), constraintsRenteSkala44Label);
	add(getRenteSkala44(), constraintsRenteSkala44);
	gridy++;
	java.awt.GridBagConstraints constraintsRentenszuschlagLabel = new java.awt.GridBagConstraints();
	constraintsRentenszuschlagLabel.gridx = 0;
	constraintsRentenszuschlagLabel.gridy = gridy;
	constraintsRentenszuschlagLabel.gridheight = 1;
	constraintsRentenszuschlagLabel.anchor = java.awt.GridBagConstraints.NORTHWEST;
	constraintsRentenszuschlagLabel.weightx = 1.0;
	constraintsRentenszuschlagLabel.insets = new java.awt.Insets(7, 8, 1,
		4);
	add(getRentenZuschlagLabel(), constraintsRentenszuschlagLabel);

	java.awt.GridBagConstraints constraintsRentenZuschlag = new java.awt.GridBagConstraints();
	constraintsRentenZuschlag.gridx = 1;
	constraintsRentenZuschlag.gridy = gridy;
	constraintsRentenZuschlag.anchor = java.awt.GridBagConstraints.NORTHEAST;
	constraintsRentenZuschlag.insets = new java.awt.Insets(5, 4, 0, 8);
	add(getRentenzuschlag(), constraintsRentenZuschlag);
    }

    /**
     * Expects the manager to hold a NamedPerson under "harmed". A null income clears the income
     * and pension fields, and the supplement is then computed from 0.
     */
    public void updateEinkommen(Integer income) {
	getHypoDEinkommen().setValue(income);
	AHVIVTable lTable = AHVIVTable.getInstance();
	Integer rente = income == null ? null : lTable
		.getPensionForIncome(income.intValue(), 1);
	// The extra field shows the table pension before the one-twelfth increase below.
	if (hasAdditional2026Fields) {
	    getRenteSkala44Vor2026().setValue(rente);
	}
	// Integer division adds one twelfth, rounded down: 2400 becomes 2600, 1000 becomes 1083.
	if (rente != null)
	    rente = rente + rente / 12;
	getRenteSkala44().setValue(rente);
	NamedPerson harmed = (NamedPerson) manager.findObject("harmed");
	Float zuschlag = 0f;
	// Only a sex value of 1 gets a supplement; every other value keeps 0.
	if (harmed.getSex() == 1) {
	    zuschlag = IvRentenRechnerMassgebendesEinkommen
		    .getFrauenMonthlyRentenZuschlag(
			    income == null ? 0 : income, harmed.getBirthdate(),
			    44);
	}
	// The supplement comes back per month and is shown per year, rounded: 12.5 becomes 150. A zero
	// supplement hides the field and its label but still stores 0 in the field.
	getRentenzuschlag().setValue(Math.round(zuschlag * 12));
	getRentenzuschlag().setVisible(zuschlag != 0f);
	getRentenZuschlagLabel().setVisible(zuschlag != 0f);
    }

    /**
     * Returns null when no pension is shown; otherwise adds the yearly supplement, which is 0 when
     * hidden, so a hidden supplement leaves the sum unchanged.
     */
    public Integer getFullSkala44Rente() {
	Integer val = getRenteSkala44().getValue();
	if (val != null) {
	    Integer zuschlag = getRentenzuschlag().getValue();
	    if (zuschlag != null) {
		val = val + zuschlag;
	    }
	}
	return val;
    }

    /**
     * Same sum, but starting from the unraised table pension, which updateEinkommen fills only
     * when the extra fields are enabled.
     */
    public Integer getFullSkala44RenteVor2026() {
	Integer val = getRenteSkala44Vor2026().getValue();
	if (val != null) {
	    Integer zuschlag = getRentenzuschlag().getValue();
	    if (zuschlag != null) {
		val = val + zuschlag;
	    }
	}
	return val;
    }

    /**
     * Hides the income caption and field; updateEinkommen still writes the income into the hidden
     * field.
     */
    public void hideAverageIncomeFields() {
	getMassgebendesAverageIncomeLabel().setVisible(false);
	getHypoDEinkommen().setVisible(false);
    }

}
