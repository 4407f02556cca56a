/*
 * A panel that derives a hypothetical benefit as insured earnings times a rate in percent. The
 * rate is the editable, mandatory input; the earnings and the result fields are read-only. All
 * three values are stored in the "rawdamageincome" timeline under "bvl-" keys. updateFromPrefs
 * registers the panel as listener on the three fields and loads all three values, including the
 * saved result, without recalculating. After that, a change of earnings or rate recomputes the
 * result.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.PeriodalTimeline;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class HypoBVLeistungs extends ObjectSpacePanel {

	private javax.swing.JLabel ivjJLabel15;

	private ifactory.leonardo.gui.IntegerField ivjHypoLeistungen;

	private javax.swing.JLabel ivjJLabel111;

	/**
	 * The only editable input, shown in the mandatory colour.
	 */
	private ifactory.leonardo.gui.FloatField ivjSatz;

	/**
	 * Read-only; its value comes only from setVersicherterVerdienst or updateFromPrefs.
	 */
	private ifactory.leonardo.gui.IntegerField ivjVersichVerdienst;

	public HypoBVLeistungs() {
		initialize();
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		// Any source except the result field triggers a recalculation. The panel also listens on
		// the result field, so this guard keeps it from reacting to that field's own events.
		if (ev.getSource() != getHypoLeistungen()) {
			calculateHypoLeistungen();
		}
	}

	/**
	 * For example, earnings of 80000 at a rate of 40 give 32000. Missing earnings or a missing
	 * rate clear the result.
	 */
	public void calculateHypoLeistungen() {
		Integer lVerdienst = getVersicherterVerdienst();

		if (lVerdienst == null) {
			getHypoLeistungen().setValue((Integer)null);
			return;
		}

		Float lSatz = getRentensatz();

		if (lSatz == null) {
			getHypoLeistungen().setValue((Integer)null);
		} else {
			getHypoLeistungen()
					.setValue(Float.valueOf(lVerdienst.floatValue() * (lSatz.floatValue() / 100f)));
		}
	}

	/**
	 * Return the HypoLeistungen property value.
	 * 
	 * @return IntegerField
	 */
	private IntegerField getHypoLeistungen() {
		if (ivjHypoLeistungen == null) {
			ivjHypoLeistungen = new IntegerField(false);
			ivjHypoLeistungen.setName("HypoLeistungen");
			ivjHypoLeistungen.setEditable(true);
			// The later calls leave the field read-only with the result colour.
			ivjHypoLeistungen.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjHypoLeistungen.setColumns(8);
			ivjHypoLeistungen.setEditable(false);
			ivjHypoLeistungen.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return ivjHypoLeistungen;
	}

	/**
	 * Return the JLabel111 property value.
	 * 
	 * @return JLabel
	 */
	private JLabel getJLabel111() {
		if (ivjJLabel111 == null) {
			ivjJLabel111 = new JLabel();
			ivjJLabel111.setName("JLabel111");
			ivjJLabel111.setText(InputMessages.getString("rentenschaden.bv.rentensatz")); //$NON-NLS-1$
		}
		return ivjJLabel111;
	}

	/**
	 * Return the JLabel15 property value.
	 * 
	 * @return JLabel
	 */
	private JLabel getJLabel15() {
		if (ivjJLabel15 == null) {
			ivjJLabel15 = new JLabel();
			ivjJLabel15.setName("JLabel15");
			ivjJLabel15.setText(InputMessages.getString("rentenschaden.exakt.bv.hypo")); //$NON-NLS-1$
		}
		return ivjJLabel15;
	}

	public Integer getLeistungen() {
		return getHypoLeistungen().getValue();
	}

	public void setLeistungen(Integer leistungen) {
		// Sets the result directly with no recalculation, so it stays only until earnings or rate
		// change.
		getHypoLeistungen().setValue(leistungen);
	}

	public Float getRentensatz() {
		return getSatz().getValue();
	}

	public void setRentensatz(Float satz) {
		getSatz().setValue(satz);
		calculateHypoLeistungen();
	}

	/**
	 * Return the Satz property value.
	 * 
	 * @return FloatField
	 */
	private ifactory.leonardo.gui.FloatField getSatz() {
		if (ivjSatz == null) {
			ivjSatz = new ifactory.leonardo.gui.FloatField(false);
			ivjSatz.setName("Satz");
			ivjSatz.setBackground(SystemColor.window);
			ivjSatz.setEditable(true);
			ivjSatz.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjSatz.setColumns(8);
			// The inherited MANDATORY colour replaces the window background set above.
			ivjSatz.setBackground(MANDATORY);
		}
		return ivjSatz;
	}

	public Integer getVersicherterVerdienst() {
		return getVersichVerdienst().getValue();
	}

	public void setVersicherterVerdienst(Integer verdienst) {
		getVersichVerdienst().setValue(verdienst);
		calculateHypoLeistungen();
	}

	/**
	 * Return the VersichVerdienst property value.
	 * 
	 * @return IntegerField
	 */
	private IntegerField getVersichVerdienst() {
		if (ivjVersichVerdienst == null) {
			ivjVersichVerdienst = new IntegerField(false);
			ivjVersichVerdienst.setName("VersichVerdienst");
			ivjVersichVerdienst.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjVersichVerdienst.setEditable(false);
			ivjVersichVerdienst.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjVersichVerdienst.setColumns(8);
		}
		return ivjVersichVerdienst;
	}

	/**
	 * Row 1 holds the rate and row 2 the result. Labels sit in column 0, anchored west, and the
	 * fields in column 1.
	 */
	private void initialize() {
		setName("BisherigeBeitragsjahre");
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		setLayout(new GridBagLayout());
		GridBagConstraints constraintsHypoLeistungen = new GridBagConstraints();
		constraintsHypoLeistungen.gridx = 1;
		constraintsHypoLeistungen.gridy = 2;
		constraintsHypoLeistungen.insets = new Insets(0, 0, 8, 8);
		add(getHypoLeistungen(), constraintsHypoLeistungen);

		GridBagConstraints constraintsJLabel15 = new GridBagConstraints();
		constraintsJLabel15.gridx = 0;
		constraintsJLabel15.gridy = 2;
		constraintsJLabel15.anchor = GridBagConstraints.WEST;
		constraintsJLabel15.insets = new Insets(0, 8, 8, 4);
		add(getJLabel15(), constraintsJLabel15);

		GridBagConstraints constraintsJLabel111 = new GridBagConstraints();
		constraintsJLabel111.gridx = 0;
		constraintsJLabel111.gridy = 1;
		constraintsJLabel111.anchor = GridBagConstraints.WEST;
		constraintsJLabel111.insets = new Insets(0, 8, 4, 4);
		add(getJLabel111(), constraintsJLabel111);

		GridBagConstraints constraintsSatz = new GridBagConstraints();
		constraintsSatz.gridx = 1;
		constraintsSatz.gridy = 1;
		constraintsSatz.insets = new Insets(0, 0, 4, 8);
		add(getSatz(), constraintsSatz);
	}

	public void save() {
		// Writes the earnings, the rate and the current result under the "bvl-" keys of the raw
		// damage income timeline.
		PeriodalTimeline lTimeline = (PeriodalTimeline)fManager.findObject("rawdamageincome");
		lTimeline.setAttribute("bvl-versich-verdienst", getVersichVerdienst().getValue());
		lTimeline.setAttribute("bvl-rentensatz", getSatz().getValue());
		lTimeline.setAttribute("bvl-hypo-leistung", getHypoLeistungen().getValue());
	}

	@Override
	public void updateFromPrefs() {
		getHypoLeistungen().addActionListener(this);
		getSatz().addActionListener(this);
		getVersichVerdienst().addActionListener(this);

		PeriodalTimeline lTimeline = (PeriodalTimeline)fManager.findObject("rawdamageincome");

		getVersichVerdienst().setValue(lTimeline.getAttribute("bvl-versich-verdienst"));
		getSatz().setValue(lTimeline.getAttribute("bvl-rentensatz"));
		// The saved result is shown as stored and is not recomputed here, so it stays until
		// earnings or rate change.
		getHypoLeistungen().setValue(lTimeline.getAttribute("bvl-hypo-leistung"));
	}
}
