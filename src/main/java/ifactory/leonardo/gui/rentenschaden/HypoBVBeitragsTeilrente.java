/*
 * A panel that derives a hypothetical pension benefit from a retirement capital and a conversion
 * rate in percent, and shows the result in a read-only field. It reads its inputs from a
 * PeriodalTimeline and writes them back to it. The flag fInvalidEK picks which timeline, and
 * fPrefix starts each attribute key. An optional linked RentenschadenTeilrenteBVBeitragsTeilweise
 * supplies suggested capital and rate values. These fill empty inputs, and an input that differs
 * from its suggestion turns red. Call setAttrPrefix and setInvalidEK before updateFromPrefs or
 * save, since both read those settings.
 */
package ifactory.leonardo.gui.rentenschaden;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.PeriodalTimeline;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class HypoBVBeitragsTeilrente extends ObjectSpacePanel {

	/**
	 * Added to the front of every attribute key in save and updateFromPrefs, so prefix "x-" gives
	 * "x-ta-bv". If it is never set, string concatenation makes every key start with "null".
	 */
	private String fPrefix;

	/**
	 * Picks the timeline: true uses "invalidincome", and the default false uses "validincome".
	 * Only setInvalidEK sets it, and nothing resets it to false.
	 */
	private boolean fInvalidEK;

	private javax.swing.JLabel ivjJLabel11;

	private javax.swing.JLabel ivjJLabel15;

	private ifactory.leonardo.gui.IntegerField ivjHypoLeistungen;

	private ifactory.leonardo.gui.IntegerField ivjHypoAlterskapital;

	private javax.swing.JLabel ivjJLabel111;

	private ifactory.leonardo.gui.FloatField ivjUmwandlung;

	/**
	 * Locks both input fields and gives them the result colour.
	 */
	private boolean readOnlyMode;

	/**
	 * Locks only the rate field, so the capital field stays editable.
	 */
	private boolean disableUmwandlung;

	/**
	 * Source of the suggested values. While it is null, empty fields are not refilled and the
	 * input colours are left unchanged.
	 */
	private RentenschadenTeilrenteBVBeitragsTeilweise rentenschadenTeilrenteBVBeitragsTeilweise;

	public HypoBVBeitragsTeilrente(boolean readOnly) {
		this(readOnly, false);
	}

	/**
	 * Both flags are assigned before initialize because the field getters read them while building
	 * the fields.
	 */
	public HypoBVBeitragsTeilrente(boolean readOnly, boolean disableUmwandlung) {
		readOnlyMode = readOnly;
		this.disableUmwandlung = disableUmwandlung;
		initialize();
	}

	public void setRentenschadenTeilrenteBVBeitragsTeilweise(
			RentenschadenTeilrenteBVBeitragsTeilweise rentenschadenTeilrenteBVBeitragsTeilweise) {
		this.rentenschadenTeilrenteBVBeitragsTeilweise = rentenschadenTeilrenteBVBeitragsTeilweise;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		// Only the two input fields trigger a recalculation, so events from the result field are
		// ignored.
		if (ev.getSource() == getHypoAlterskapital() || ev.getSource() == getUmwandlung()) {
			calculateHypoLeistungen();
		}
	}

	/**
	 * The result is capital times rate divided by 100, so 200000 and 6.8 give 13600. A missing
	 * capital or rate clears the result instead of leaving a stale value. The product is handed to
	 * the integer field as a Float.
	 */
	public void calculateHypoLeistungen() {
		Integer lKapital = getKapital();

		if (lKapital == null) {
			getHypoLeistungen().setValue((Integer)null);
			return;
		}

		Float lUmwandlung = getRentenUmwandlung();

		if (lUmwandlung == null) {
			getHypoLeistungen().setValue((Integer)null);
		} else {
			getHypoLeistungen().setValue(Float.valueOf(lKapital.floatValue() * (lUmwandlung.floatValue() / 100f)));
		}
	}

	/**
	 * Return the HypoAlterskapital property value.
	 * 
	 * @return IntegerField
	 */
	private IntegerField getHypoAlterskapital() {
		if (ivjHypoAlterskapital == null) {
			// Recolours the field on every text update: red when a non-null value differs from the
			// calculated capital, black otherwise. Without a linked object the colour stays as it
			// was.
			ivjHypoAlterskapital = new IntegerField(false) {
				@Override
				public void setFieldText(Object value) {
					super.setFieldText(value);
					if (rentenschadenTeilrenteBVBeitragsTeilweise != null) {
						Integer calculatedAlterskapital = rentenschadenTeilrenteBVBeitragsTeilweise
								.getCalculatedAlterskapital();
						setForeground(value != null
								&& !sameObjects(value, calculatedAlterskapital) ? Color.RED : Color.BLACK);
					}
				}
			};
			ivjHypoAlterskapital.setName("HypoAlterskapital");
			ivjHypoAlterskapital.setBackground(SystemColor.window);
			ivjHypoAlterskapital.setEditable(true);
			ivjHypoAlterskapital.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjHypoAlterskapital.setColumns(8);

			// Read-only mode overrides the window background set above with the result colour.
			if (readOnlyMode) {
				ivjHypoAlterskapital.setEditable(false);
				ivjHypoAlterskapital.setBackground(LeoColors.RESULTFIELD_COLOR);
			}
			// This listener is attached when the field is created, before updateFromPrefs
			// registers the panel itself.
			ivjHypoAlterskapital.addActionListener(e -> doHypoAlterskapitalAction());
		}
		return ivjHypoAlterskapital;
	}

	/**
	 * When the capital field is confirmed while empty, it is refilled with the calculated capital.
	 * The external event fires only if that suggestion was non-null, so the field stays quiet when
	 * there is nothing to suggest.
	 */
	private void doHypoAlterskapitalAction() {
		if (ivjHypoAlterskapital.getValue() == null
				&& rentenschadenTeilrenteBVBeitragsTeilweise != null) {
			Integer calculatedAlterskapital = rentenschadenTeilrenteBVBeitragsTeilweise
					.getCalculatedAlterskapital();
			ivjHypoAlterskapital.setValue(calculatedAlterskapital);
			if (ivjHypoAlterskapital.getValue() != null)
				ivjHypoAlterskapital.fireExternalActionPerformed();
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
			ivjHypoLeistungen.setBackground(SystemColor.window);
			ivjHypoLeistungen.setEditable(true);
			ivjHypoLeistungen.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjHypoLeistungen.setColumns(8);
			// Overrides the editable flag and background set just above, so the result field ends
			// up read-only in the result colour.
			ivjHypoLeistungen.setEditable(false);
			ivjHypoLeistungen.setBackground(LeoColors.RESULTFIELD_COLOR);
		}
		return ivjHypoLeistungen;
	}

	/**
	 * Return the JLabel11 property value.
	 * 
	 * @return JLabel
	 */
	private JLabel getJLabel11() {
		if (ivjJLabel11 == null) {
			ivjJLabel11 = new JLabel();
			ivjJLabel11.setName("JLabel11");
			ivjJLabel11.setText(InputMessages
					.getString("rentenschaden.exakt.bv.hypokapital")); //$NON-NLS-1$
		}
		return ivjJLabel11;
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
			ivjJLabel111.setText(InputMessages
					.getString("rentenschaden.exakt.bv.umwandlung")); //$NON-NLS-1$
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
			ivjJLabel15.setText(InputMessages.getString("rentenschaden.bv.teilrente")); //$NON-NLS-1$
		}
		return ivjJLabel15;
	}

	public Integer getKapital() {
		return getHypoAlterskapital().getValue();
	}

	public void setKapital(Integer kapital) {
		getHypoAlterskapital().setValue(kapital);
		// Recomputes right after storing the capital so the result field matches the new input.
		calculateHypoLeistungen();
	}

	public Integer getLeistungen() {
		return getHypoLeistungen().getValue();
	}

	/**
	 * Sets the result directly without recalculating, so the next change of capital or rate
	 * overwrites it.
	 */
	public void setLeistungen(Integer kapital) {
		getHypoLeistungen().setValue(kapital);
	}

	public Float getRentenUmwandlung() {
		return getUmwandlung().getValue();
	}

	public void setRentenUmwandlung(Float umwandlung) {
		getUmwandlung().setValue(umwandlung);
		calculateHypoLeistungen();
	}

	/**
	 * Return the Umwandlung property value.
	 * 
	 * @return FloatField
	 */
	private FloatField getUmwandlung() {
		if (ivjUmwandlung == null) {
			ivjUmwandlung = new FloatField(false) {
				@Override
				public void setFieldText(Object value) {
					super.setFieldText(value);
					if (rentenschadenTeilrenteBVBeitragsTeilweise != null) {
						Float vorschlagUmwandlung = rentenschadenTeilrenteBVBeitragsTeilweise
								.getVorschlagUmwandlung();
						setForeground(value != null
								&& !sameObjects(value, vorschlagUmwandlung) ? Color.RED : Color.BLACK);
					}
				}
			};
			ivjUmwandlung.setName("Umwandlung");
			ivjUmwandlung.setBackground(SystemColor.window);
			ivjUmwandlung.setEditable(true);
			ivjUmwandlung.setHorizontalAlignment(SwingConstants.RIGHT);
			ivjUmwandlung.setColumns(8);

			// Locked in read-only mode, or when only the rate is disabled.
			if (readOnlyMode || disableUmwandlung) {
				ivjUmwandlung.setEditable(false);
				ivjUmwandlung.setBackground(LeoColors.RESULTFIELD_COLOR);
			}
			ivjUmwandlung.addActionListener(e -> doUmwandlungAction());
		}
		return ivjUmwandlung;
	}

	/**
	 * Uses the same refill rule as the capital field, but with the suggested conversion rate.
	 */
	private void doUmwandlungAction() {
		if (ivjUmwandlung.getValue() == null && rentenschadenTeilrenteBVBeitragsTeilweise != null) {
			ivjUmwandlung.setValue(rentenschadenTeilrenteBVBeitragsTeilweise.getVorschlagUmwandlung());
			if (ivjUmwandlung.getValue() != null)
				ivjUmwandlung.fireExternalActionPerformed();
		}
	}

	/**
	 * Rows are 1 for capital, 2 for rate and 3 for the result. Labels in column 1 carry weightx
	 * 1.0 and so take any extra width, keeping the fields together in column 2.
	 */
	private void initialize() {
		setName("BisherigeBeitragsjahre");
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		setLayout(new GridBagLayout());
		GridBagConstraints constraintsHypoAlterskapital = new GridBagConstraints();
		constraintsHypoAlterskapital.gridx = 2;
		constraintsHypoAlterskapital.gridy = 1;
		constraintsHypoAlterskapital.insets = new Insets(8, 0, 4, 8);
		add(getHypoAlterskapital(), constraintsHypoAlterskapital);

		GridBagConstraints constraintsHypoLeistungen = new GridBagConstraints();
		constraintsHypoLeistungen.gridx = 2;
		constraintsHypoLeistungen.gridy = 3;
		constraintsHypoLeistungen.insets = new Insets(0, 0, 8, 8);
		add(getHypoLeistungen(), constraintsHypoLeistungen);

		GridBagConstraints constraintsJLabel11 = new GridBagConstraints();
		constraintsJLabel11.gridx = 1;
		constraintsJLabel11.gridy = 1;
		constraintsJLabel11.anchor = GridBagConstraints.WEST;
		constraintsJLabel11.weightx = 1.0;
		constraintsJLabel11.insets = new Insets(8, 8, 4, 4);
		add(getJLabel11(), constraintsJLabel11);

		GridBagConstraints constraintsJLabel15 = new GridBagConstraints();
		constraintsJLabel15.gridx = 1;
		constraintsJLabel15.gridy = 3;
		constraintsJLabel15.anchor = GridBagConstraints.WEST;
		constraintsJLabel15.weightx = 1.0;
		constraintsJLabel15.insets = new Insets(2, 8, 8, 4);
		add(getJLabel15(), constraintsJLabel15);

		GridBagConstraints constraintsJLabel111 = new GridBagConstraints();
		constraintsJLabel111.gridx = 1;
		constraintsJLabel111.gridy = 2;
		constraintsJLabel111.anchor = GridBagConstraints.WEST;
		constraintsJLabel111.weightx = 1.0;
		constraintsJLabel111.insets = new Insets(2, 8, 4, 4);
		add(getJLabel111(), constraintsJLabel111);

		GridBagConstraints constraintsUmwandlung = new GridBagConstraints();
		constraintsUmwandlung.gridx = 2;
		constraintsUmwandlung.gridy = 2;
		constraintsUmwandlung.insets = new Insets(0, 0, 4, 8);
		add(getUmwandlung(), constraintsUmwandlung);
	}

	/**
	 * Writes capital, rate and the computed result under the prefixed keys "ta-bv", "rus-bv" and
	 * "ha-bv" of the chosen timeline.
	 */
	public void save() {
		PeriodalTimeline lTimeline;

		if (fInvalidEK)
			lTimeline = (PeriodalTimeline)fManager.findObject("invalidincome");
		else
			lTimeline = (PeriodalTimeline)fManager.findObject("validincome");

		lTimeline.setAttribute(fPrefix + "ta-bv", getHypoAlterskapital().getValue());
		lTimeline.setAttribute(fPrefix + "rus-bv", getUmwandlung().getValue());
		lTimeline.setAttribute(fPrefix + "ha-bv", getHypoLeistungen().getValue());
	}

	public void setAttrPrefix(String prefix) {
		fPrefix = prefix;
	}

	public void setInvalidEK() {
		fInvalidEK = true;
	}

	@Override
	public void updateFromPrefs() {
		// Registers the panel so that later actions in either input recompute the result.
		getHypoAlterskapital().addActionListener(this);
		getUmwandlung().addActionListener(this);

		PeriodalTimeline lTimeline;

		if (fInvalidEK)
			lTimeline = (PeriodalTimeline)fManager.findObject("invalidincome");
		else
			lTimeline = (PeriodalTimeline)fManager.findObject("validincome");

		// The casts expect the stored attributes to be Integer and Float. Only capital and rate
		// are loaded, and the result is recalculated rather than read back.
		getHypoAlterskapital().setValue((Integer)lTimeline.getAttribute(fPrefix + "ta-bv"));
		getUmwandlung().setValue((Float)lTimeline.getAttribute(fPrefix + "rus-bv"));

		calculateHypoLeistungen();
	}

	/**
	 * Null-safe equality: two nulls count as equal, and a null never equals a non-null value.
	 */
	private boolean sameObjects(Object obj1, Object obj2) {
		if (obj1 == null)
			return obj2 == null;
		return obj1.equals(obj2);
	}

	/**
	 * Fills an empty rate first, then an empty capital, from the suggestions. Both fields exist by
	 * this point because the constructor runs initialize, which creates them.
	 */
	public void ensureDefaults() {
		// Same as in doUmwandlungAction() and doHypoAlterskapitalAction()
		if (ivjUmwandlung.getValue() == null && rentenschadenTeilrenteBVBeitragsTeilweise != null) {
			ivjUmwandlung.setValue(rentenschadenTeilrenteBVBeitragsTeilweise.getVorschlagUmwandlung());
			if (ivjUmwandlung.getValue() != null)
				ivjUmwandlung.fireExternalActionPerformed();
		}
		if (ivjHypoAlterskapital.getValue() == null
				&& rentenschadenTeilrenteBVBeitragsTeilweise != null) {
			Integer calculatedAlterskapital = rentenschadenTeilrenteBVBeitragsTeilweise
					.getCalculatedAlterskapital();
			ivjHypoAlterskapital.setValue(calculatedAlterskapital);
			if (ivjHypoAlterskapital.getValue() != null)
				ivjHypoAlterskapital.fireExternalActionPerformed();
		}
	}
}
