/*
 * Shows a label and a right-aligned integer field that accepts 0 to 44, and binds that value to an
 * attribute of the PeriodalTimeline that the inherited manager holds under "rawdamageincome".
 * updateFromPrefs loads the attribute into the field and registers the panel for the field's
 * actions, and save writes the field back under the same key. The key is the prefix given to
 * setAttrPrefix followed by "max-jahre", so the prefix should be set before either call. Actions
 * from the field are passed on to the optional dialog listener as a "YEARS" event.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.messages.InputMessages;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpaceDialog;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.PeriodalTimeline;

import java.awt.event.ActionEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class MaxBeitragsjahre extends ObjectSpacePanel {
	private String fPrefix;
	private ObjectSpaceDialog fListener;

	private JLabel ivjJLabel9 = null;
	private IntegerField ivjBeitragsJahre = null;

	public MaxBeitragsjahre() {
		super();
		initialize();
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		// Only actions from the years field are forwarded, and only once a listener has been set;
		// the new event names this panel as its source, so the dialog sees the panel rather than
		// the inner field.
		if (fListener != null && ev.getSource() == getBeitragsJahre()) {
			fListener.actionPerformed(new ActionEvent(this,
					ActionEvent.ACTION_PERFORMED, "YEARS"));
		}
	}

	private IntegerField getBeitragsJahre() {
		if (ivjBeitragsJahre == null) {
			ivjBeitragsJahre = new IntegerField();
			ivjBeitragsJahre.setName("BeitragsJahre");
			ivjBeitragsJahre.setMinValue(0);
			ivjBeitragsJahre.setMaxValue(44);
			ivjBeitragsJahre.setHorizontalAlignment(JTextField.RIGHT);
			ivjBeitragsJahre.setColumns(8);
		}
		return ivjBeitragsJahre;
	}

	public Integer getJahre() {
		return getBeitragsJahre().getValue();
	}

	public void setJahre(Integer jahre) {
		getBeitragsJahre().setValue(jahre);
	}
	/**
	 * Return the JLabel9
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getJLabel9() {
		if (ivjJLabel9 == null) {
			ivjJLabel9 = new JLabel();
			ivjJLabel9.setName("JLabel9");
			ivjJLabel9
					.setText(InputMessages
							.getString("rentenschaden.exakt.hilfe.ahv.ind.moeg"));
		}
		return ivjJLabel9;
	}

	/**
	 * Initialize the class.
	 */
	private void initialize() {
		setName("BisherigeBeitragsjahre");
		setBorder(new com.calbetra.swing.IFUntitledBorder());
		setLayout(new java.awt.GridBagLayout());
		setSize(269, 55);

		java.awt.GridBagConstraints constraintsJLabel9 = new java.awt.GridBagConstraints();
		constraintsJLabel9.gridx = 0;
		constraintsJLabel9.gridy = 0;
		constraintsJLabel9.anchor = java.awt.GridBagConstraints.WEST;
		constraintsJLabel9.weightx = 1.0;
		constraintsJLabel9.insets = new java.awt.Insets(8, 8, 8, 4);
		add(getJLabel9(), constraintsJLabel9);

		java.awt.GridBagConstraints constraintsBeitragsJahre = new java.awt.GridBagConstraints();
		constraintsBeitragsJahre.gridx = 1;
		constraintsBeitragsJahre.gridy = 0;
		constraintsBeitragsJahre.insets = new java.awt.Insets(8, 0, 8, 8);
		add(getBeitragsJahre(), constraintsBeitragsJahre);
	}

	public void save() {
		PeriodalTimeline lTimeline = (PeriodalTimeline) fManager
				.findObject("rawdamageincome");

		// Writes to the same prefixed key that updateFromPrefs reads, so a value saved here is
		// what the next load shows.
		lTimeline.setAttribute(fPrefix + "max-jahre", getBeitragsJahre().getValue());
	}

	public void setAttrPrefix(String prefix) {
		fPrefix = prefix;
	}
	
	public void setListener(ObjectSpaceDialog listener) {
		fListener = listener;
	}

	@Override
	public void updateFromPrefs() {
		// Registration happens here rather than in the constructor, so actionPerformed only
		// receives field events after the panel has been loaded.
		getBeitragsJahre().addActionListener(this);
		
		PeriodalTimeline lTimeline = (PeriodalTimeline) fManager
		.findObject("rawdamageincome");
		
		// The stored attribute is cast to Integer, so it must hold an Integer or null.
		getBeitragsJahre().setValue((Integer)lTimeline.getAttribute(fPrefix + "max-jahre"));

	}
}
