/*
 * Shows computed AHV benefit amounts as read-only result fields in a grid panel. The first row is
 * always present. A second row, for the amount from 2026 on, is added only when the manager asks
 * for the additional 2026 fields at construction time. Callers push values in through the update
 * methods and read them back through the getters, and the panel itself does no calculation. The
 * label text depends on the finanzierteRente flag, which the one-argument constructor leaves
 * false.
 */
package ifactory.leonardo.gui.rentenschaden;

import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class AhvLeistungenPanel extends ObjectSpacePanel {
	private IntegerField ivjLeistungenField = null;
	private IntegerField ivjLeistungenAb2026Field = null;
	private boolean finanzierteRente;
	private final ObjectSpaceManager manager;

	public AhvLeistungenPanel(final ObjectSpaceManager manager) {
		super();
		// The manager must be stored before initialize runs, because initialize asks it whether to
		// lay out the 2026 row.
		this.manager = manager;
		initialize();
	}

	public AhvLeistungenPanel(final boolean finanzierteRente, final ObjectSpaceManager manager) {
		super();
		this.finanzierteRente = finanzierteRente;
		this.manager = manager;
		initialize();
	}

	/**
	 * Getter.
	 * 
	 * @return Integer oder null, falls nicht gesetzt
	 */
	public Integer getAhvLeistungen() {
		return getAhvLeistungenField().getValue();
	}

	public Integer getAhvLeistungenAb2026() {
		return getAhvLeistungenAb2026Field().getValue();
	}

	/**
	 * Returns the same field value as getAhvLeistungen.
	 */
	public Integer getLeistungen() {
		return this.getAhvLeistungenField().getValue();
	}

	public Integer getLeistungenAb2026() {
		return this.getAhvLeistungenAb2026Field().getValue();
	}

	private void initialize() {
		// Evaluated once, so a later change in the manager does not add or remove the second row.
		final boolean hasAdditional2026Fields = LeoRentenschadenTimelinesUtils.isRentenschadenExaktWithAdditional2026Fields(manager);

		setName("BisherigeBeitragsjahre");
		setLayout(new GridBagLayout());
		setSize(423, 174);

		GridBagConstraints constraintsJLabel = new GridBagConstraints();
		constraintsJLabel.gridx = 0;
		constraintsJLabel.gridy = 0;
		constraintsJLabel.weightx = 1.0;
		constraintsJLabel.anchor = GridBagConstraints.WEST;
		constraintsJLabel.insets = new Insets(8, 8, 4, 4);
		add(new JLabel(finanzierteRente ? LeonardoMessages.getString("rentenschaden.finanzierteRente")
				: InputMessages.getString("rentenschaden.exakt.ahv.hypo")), constraintsJLabel);

		GridBagConstraints constraintsHypoAhvLeistungen = new GridBagConstraints();
		constraintsHypoAhvLeistungen.gridx = 1;
		constraintsHypoAhvLeistungen.gridy = 0;
		constraintsHypoAhvLeistungen.anchor = GridBagConstraints.WEST;
		constraintsHypoAhvLeistungen.insets = new Insets(8, 0, 4, 12);
		add(getAhvLeistungenField(), constraintsHypoAhvLeistungen);

		if (hasAdditional2026Fields) {
			// The constraints objects are reused for the second row; GridBagLayout keeps a copy of
			// the constraints on add, so changing gridy and insets here leaves the first row's
			// placement intact.
			constraintsJLabel.gridy = 1;
			constraintsJLabel.insets = new Insets(2, 8, 4, 4);
			add(new JLabel(finanzierteRente ? LeonardoMessages.getString("rentenschaden.finanzierteRente")
					: InputMessages.getString("rentenschaden.exakt.ahv.hypo")), constraintsJLabel);

			constraintsHypoAhvLeistungen.gridy = 1;
			constraintsHypoAhvLeistungen.insets = new Insets(2, 0, 4, 12);
			add(getAhvLeistungenAb2026Field(), constraintsHypoAhvLeistungen);
		}
	}

	/**
	 * Created lazily on first call, so initialize and the getters share one instance; the field is
	 * not editable and only displays values set through updateAhvLeistungen.
	 */
	private IntegerField getAhvLeistungenField() {
		if (ivjLeistungenField == null) {
			ivjLeistungenField = new IntegerField(false);
			ivjLeistungenField.setName("HypoLeistungen");
			ivjLeistungenField.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjLeistungenField.setEditable(false);
			ivjLeistungenField.setHorizontalAlignment(JTextField.RIGHT);
			ivjLeistungenField.setColumns(8);
		}
		return ivjLeistungenField;
	}

	/**
	 * Built even when the 2026 row is not laid out, in which case getAhvLeistungenAb2026 just
	 * returns the last value passed to updateAhvLeistungenAb2026, or null if none was passed.
	 */
	private IntegerField getAhvLeistungenAb2026Field() {
		if (ivjLeistungenAb2026Field == null) {
			ivjLeistungenAb2026Field = new IntegerField(false);
			ivjLeistungenAb2026Field.setName("HypoLeistungen");
			ivjLeistungenAb2026Field.setBackground(LeoColors.RESULTFIELD_COLOR);
			ivjLeistungenAb2026Field.setEditable(false);
			ivjLeistungenAb2026Field.setHorizontalAlignment(JTextField.RIGHT);
			ivjLeistungenAb2026Field.setColumns(8);
		}
		return ivjLeistungenAb2026Field;
	}

	/**
	 * Update
	 * 
	 * @param leistungen Integer oder null, um zu löschen
	 */
	public void updateAhvLeistungen(final Integer leistungen) {
		getAhvLeistungenField().setValue(leistungen);
	}

	public void updateAhvLeistungenAb2026(final Integer leistungen) {
		getAhvLeistungenAb2026Field().setValue(leistungen);
	}
}
