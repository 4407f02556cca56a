/*
 * Shows a right-aligned title label beside an editable date combo and keeps the combo in step with
 * the "internaltodate" attribute of a Timeline. setTimeline stores the timeline and copies that
 * attribute into the combo through updateTemporalCongruence, while actionPerformed writes the
 * combo's date back. The combo gets its symbol list and its action listener only in
 * updateFromPrefs, so edits reach the timeline only after that has run, and disconnectFromModel
 * removes the listener again before the superclass disconnects.
 */
package ifactory.leonardo.gui.masks.input;

import com.calbetra.leonardo.gui.messages.DialogMessages;

import ifactory.leonardo.gui.DateCombo;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.Timeline;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.CSH;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class TemporalCongruencePanel extends ObjectSpacePanel implements ActionListener {

	private javax.swing.JLabel ivjTitle = null;
	private DateCombo ivjTemporalCongruence = null;
	private Timeline fTimeline;

	public TemporalCongruencePanel() {
		super();
		initialize();
	}

	/**
	 * Copies the combo's current date into the timeline's "internaltodate" attribute; with no
	 * timeline set, the event is dropped.
	 */
	public void actionPerformed(ActionEvent ev) {
		if (fTimeline != null)
			fTimeline.setAttribute("internaltodate", getTemporalCongruence().getDate());
	}

	public void disconnectFromModel() {
		getTemporalCongruence().removeActionListener(this);
		super.disconnectFromModel();
	}

	/**
	 * Created lazily on first call; initialize calls it from the constructor, so the field is set
	 * for the whole life of the panel.
	 */
	private DateCombo getTemporalCongruence() {
		if (ivjTemporalCongruence == null) {
			ivjTemporalCongruence = new DateCombo();
			ivjTemporalCongruence.setName("TemporalCongruence");
			ivjTemporalCongruence.setEditable(true);
		}
		return ivjTemporalCongruence;
	}

	private javax.swing.JLabel getTitle() {
		if (ivjTitle == null) {
			ivjTitle = new javax.swing.JLabel();
			ivjTitle.setName("Title");
			ivjTitle.setText(DialogMessages.getString("tempcongruence.title"));
			ivjTitle.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjTitle;
	}

	/**
	 * Reads the field directly and casts the editor to DateField; both depend on initialize having
	 * run, which the constructor guarantees.
	 */
	public String getTempCongruenceString() {
		return DialogMessages.getString("tempcongruence.title") + " "
				+ ((DateField) ivjTemporalCongruence.getEditor()).getText();
	}

	private void initialize() {
		setName("TemporalCongruencePanel");
		setLayout(new java.awt.GridBagLayout());
		setSize(452, 61);
		GridBagConstraints constraintsTitle = new GridBagConstraints();
		constraintsTitle.gridx = 1;
		constraintsTitle.gridy = 1;
		constraintsTitle.anchor = GridBagConstraints.EAST;
		constraintsTitle.insets = new Insets(4, 30, 4, 4);
		add(getTitle(), constraintsTitle);
		GridBagConstraints constraintsTemporalCongruence = new GridBagConstraints();
		constraintsTemporalCongruence.gridx = 2;
		constraintsTemporalCongruence.gridy = 1;
		constraintsTemporalCongruence.anchor = GridBagConstraints.WEST;
		// weightx 1 hands all spare horizontal space to the combo column, so the label keeps its
		// preferred width on the left.
		constraintsTemporalCongruence.weightx = 1.0;
		constraintsTemporalCongruence.insets = new Insets(4, 4, 4, 4);
		add(getTemporalCongruence(), constraintsTemporalCongruence);
		// Installs the DateField editor that getTempCongruenceString later casts back to read the
		// typed text.
		getTemporalCongruence().setEditor(new DateField());
		CSH.setHelpIDString(getTitle(), "Inv_Eingaben_Versichleistungen_Kongruenz_zeitliche");
		CSH.setHelpIDString(getTemporalCongruence(), "Inv_Eingaben_Versichleistungen_Kongruenz_zeitliche");
	}

	public void setTimeline(Timeline timeline) {
		fTimeline = timeline;
		updateTemporalCongruence();
	}

	public void updateFromPrefs() {
		super.updateFromPrefs();
		// The empty-combo check makes the symbol fill and the listener registration happen once,
		// so repeated preference updates neither duplicate symbols nor register this panel twice.
		if (getTemporalCongruence().getItemCount() == 0) {
			getTemporalCongruence().addActionListener(this);
			// The "casekind" preference picks one of two six-symbol lists; any value other than 1
			// takes the second list.
			if (fManager.findInteger("casekind") == 1) {
				getTemporalCongruence().addSymbol("EAID");
				getTemporalCongruence().addSymbol("EARD");
				getTemporalCongruence().addSymbol("EAHD");
				getTemporalCongruence().addSymbol("AHV");
				getTemporalCongruence().addSymbol("MOID");
				getTemporalCongruence().addSymbol("AGE");
			} else {
				getTemporalCongruence().addSymbol("EAI");
				getTemporalCongruence().addSymbol("EAH");
				getTemporalCongruence().addSymbol("EAB");
				getTemporalCongruence().addSymbol("AHV");
				getTemporalCongruence().addSymbol("MOI");
				getTemporalCongruence().addSymbol("AGE");
			}
		}
	}

	public void updateTemporalCongruence() {
		// A null timeline clears the combo instead of leaving the previous timeline's date
		// showing.
		if (fTimeline == null)
			getTemporalCongruence().setDate(null);
		else
			getTemporalCongruence().setDate(fTimeline.getAttribute("internaltodate"));
		revalidate();
	}
}
