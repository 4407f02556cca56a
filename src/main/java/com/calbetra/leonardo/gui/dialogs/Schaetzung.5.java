package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.print.report.RPTableConstants;
import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.gui.rentenschaden.SimplificatorRentenschadenPauschal;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFData;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Dialog built from lazily created fields, labels and buttons. Each getter creates its component
 * on the first call and returns that same instance on later calls, so listeners and settings are
 * attached only once.
 */
public final class Schaetzung extends LeoDialog implements RTFData, InputValueListener, RPTableConstants {

	private IFFloatField eAZukunftAnstieg;

	private IFIntegerField eAZukunftAusfall;

	private IFIntegerField wspZukunftAusfall;
	private JLabel gTitle;

	private IFFloatField hHBisherAnstieg;

	private IFIntegerField hHBisherBetrag;

	private IFFloatField hHBisherFranken;

	private IFFloatField hHBisherStunden;

	private JLabel hHTitle;

	private IFIntegerField hHTotal;

	private IFFloatField hHZukunftAnstieg;

	private IFIntegerField hHZukunftBetrag;

	private IFFloatField hHZukunftFranken;

	private IFFloatField hHZukunftStunden;

	private JLabel jLabel;

	private JLabel jLabel1;

	private JLabel veraenderungProJahrLabel;

	private JLabel hoursPerWocheLabel;

	private JLabel franksPerHourLabel;

	private JLabel hhBisherPercentLabel;

	private JLabel hhZukunftSchadenLabel;

	private JLabel hhZukunftAnstiegPercentLabel;

	private JButton eaPastDamagePeriodsButton;

	private JButton rsPauschalButton;

	private JButton eaFutureDamagePeriodsButton;

	private JButton wspPastDamagePeriodsButton;

	private JButton wspFutureDamagePeriodsButton;

	/**
	 * Period rows are transient, so after deserialization these lists are null until they are
	 * assigned again.
	 */
	private transient List<List<Object>> eaFuturePeriodsVec;

	private JButton hhPastDamagePeriodsButton;

	private JButton hhFutureDamagePeriodsButton;

	private JButton bsPastDamagePeriodsButton;

	private JButton bsFutureDamagePeriodsButton;

	private transient List<List<Object>> hhPastPeriodsVec;

	private transient List<List<Object>> hhFuturePeriodsVec;

	private transient List<List<Object>> wspFuturePeriodsVec;

	private JFrame owner;

	protected IFFloatField getEAZukunftAnstieg() {
		if (eAZukunftAnstieg == null) {
			eAZukunftAnstieg = new IFFloatField() {
				// Enter and focus loss both recompute, so pressing Enter and then tabbing away
				// runs the handler twice with the same value. The handlers must give the same
				// result when called again.
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					// Rate and loss fields pass no period total. The third argument is true here
					// and in every other Zukunft field, and false in the Bisher fields.
					handleEaPeriods(getValue(), null, true);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					// Recompute only when the user could have changed the value. Focus passing
					// through a read-only or disabled field triggers nothing.
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled())
						handleEaPeriods(getValue(), null, true);
				}
			};
			eAZukunftAnstieg.setColumns(6);
		}
		return eAZukunftAnstieg;
	}

	protected IFIntegerField getEAZukunftAusfall() {
		if (eAZukunftAusfall == null) {
			eAZukunftAusfall = new IFIntegerField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleEaPeriods(getValue(), null, true);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled())
						handleEaPeriods(getValue(), null, true);
				}
			};
		}
		return eAZukunftAusfall;
	}

	protected IFIntegerField getWspZukunftAusfall() {
		if (wspZukunftAusfall == null) {
			wspZukunftAusfall = new IFIntegerField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleWspPeriods(getValue(), null, true);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					// Unlike the EA and HH fields, this recomputes on every focus loss, even when
					// the field is read-only or disabled.
					if (ev.getID() == FocusEvent.FOCUS_LOST)
						handleWspPeriods(getValue(), null, true);
				}
			};
		}
		return wspZukunftAusfall;
	}
	
	private IFIntegerField eAZukunftBetrag;
	private IFIntegerField wspZukunftBetrag;
	private IFIntegerField gBetrag;

	/**
	 * Gets the eAZukunftBetrag
	 * 
	 * @return IFIntegerField
	 */
	protected IFIntegerField getEAZukunftBetrag() {
		if (eAZukunftBetrag == null) {
			eAZukunftBetrag = new IFIntegerField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					// EA and WSP period rows are summed on index 3, and HH rows on index 4 (see
					// the HH Betrag fields). If the row layout changes, these indexes must change
					// with it.
					Number totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(eaFuturePeriodsVec, 3);
					handleEaPeriods(getValue(), totalAusfallPerPeriod, true);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled()) {
						Number totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(eaFuturePeriodsVec, 3);
						handleEaPeriods(getValue(), totalAusfallPerPeriod, true);
					}
				}
			};
			eAZukunftBetrag.setColumns(8);
		}
		return eAZukunftBetrag;
	}

	/**
	 * Gets the wspZukunftBetrag
	 * 
	 * @return IFIntegerField
	 */
	protected IFIntegerField getWspZukunftBetrag() {
		if (wspZukunftBetrag == null) {
			wspZukunftBetrag = new IFIntegerField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					Number totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(wspFuturePeriodsVec, 3);
					handleWspPeriods(getValue(), totalAusfallPerPeriod, true);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					// No editable or enabled check here, so any focus loss recomputes the WSP
					// periods.
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						Number totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(wspFuturePeriodsVec, 3);
						handleWspPeriods(getValue(), totalAusfallPerPeriod, true);
					}
				}
			};
			wspZukunftBetrag.setColumns(8);
		}
		return wspZukunftBetrag;
	}

	/**
	 * Gets the gBetrag
	 * 
	 * @return IFIntegerField
	 */
	protected IFIntegerField getGBetrag() {
		if (gBetrag == null) {
			// Plain field without listeners, so editing it never triggers a period recomputation.
			gBetrag = new IFIntegerField();
			gBetrag.setColumns(8);
		}
		return gBetrag;
	}

	private JLabel getGTitle() {
		if (gTitle == null) {
			gTitle = new JLabel();
			gTitle.setText(LeonardoMessages.getString("schaetzung.genugtuung"));
		}
		return gTitle;
	}

	protected IFFloatField getHHBisherAnstieg() {
		if (hHBisherAnstieg == null) {
			hHBisherAnstieg = new IFFloatField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleHhPeriods(getValue(), null, false);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled())
						handleHhPeriods(getValue(), null, false);
				}
			};
			hHBisherAnstieg.setColumns(6);
			hHBisherAnstieg.setToolTipText(LeonardoMessages.getString("schaetzung.anstieg.tooltip"));
		}
		return hHBisherAnstieg;
	}

	protected IFIntegerField getHHBisherBetrag() {
		if (hHBisherBetrag == null) {
			hHBisherBetrag = new IFIntegerField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					// The past HH amount is combined with the total of the past period rows. The
					// future HH amount uses the future rows.
					Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(hhPastPeriodsVec, 4);
					handleHhPeriods(getValue(), totalAusfallPerPeriod, false);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled()) {
						Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(hhPastPeriodsVec, 4);
						handleHhPeriods(getValue(), totalAusfallPerPeriod, false);
					}
				}
			};
			hHBisherBetrag.setColumns(8);
		}
		return hHBisherBetrag;
	}

	protected IFFloatField getHHBisherFranken() {
		if (hHBisherFranken == null) {
			hHBisherFranken = new IFFloatField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleHhPeriods(getValue(), null, false);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled())
						handleHhPeriods(getValue(), null, false);
				}
			};
			hHBisherFranken.setColumns(5);
		}
		return hHBisherFranken;
	}

	protected IFFloatField getHHBisherStunden() {
		if (hHBisherStunden == null) {
			hHBisherStunden = new IFFloatField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleHhPeriods(getValue(), null, false);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled())
						handleHhPeriods(getValue(), null, false);
				}
			};
			hHBisherStunden.setColumns(5);
		}
		return hHBisherStunden;
	}

	private JLabel getHHTitle() {
		if (hHTitle == null) {
			hHTitle = new JLabel();
			hHTitle.setText(LeonardoMessages.getString("schaetzung.haushaltschaden"));
		}
		return hHTitle;
	}

	protected IFIntegerField getHHTotal() {
		if (hHTotal == null) {
			hHTotal = new IFIntegerField();
			hHTotal.setColumns(8);
			// Display-only, so the user cannot type over the computed value. The field has no
			// listener of its own.
			hHTotal.setEditable(false);
		}
		return hHTotal;
	}

	protected IFFloatField getHHZukunftAnstieg() {
		if (hHZukunftAnstieg == null) {
			hHZukunftAnstieg = new IFFloatField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleHhPeriods(getValue(), null, true);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled())
						handleHhPeriods(getValue(), null, true);
				}
			};
			hHZukunftAnstieg.setColumns(6);
			hHZukunftAnstieg.setToolTipText(LeonardoMessages.getString("schaetzung.anstieg.tooltip"));
		}
		return hHZukunftAnstieg;
	}

	protected IFIntegerField getHHZukunftBetrag() {
		if (hHZukunftBetrag == null) {
			hHZukunftBetrag = new IFIntegerField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					Number totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(hhFuturePeriodsVec, 4);
					handleHhPeriods(getValue(), totalAusfallPerPeriod, true);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled()) {
						Number totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(hhFuturePeriodsVec, 4);
						handleHhPeriods(getValue(), totalAusfallPerPeriod, true);
					}
				}
			};
			hHZukunftBetrag.setColumns(8);
		}
		return hHZukunftBetrag;
	}

	protected IFFloatField getHHZukunftFranken() {
		if (hHZukunftFranken == null) {
			hHZukunftFranken = new IFFloatField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleHhPeriods(getValue(), null, true);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled())
						handleHhPeriods(getValue(), null, true);
				}
			};
		}
		return hHZukunftFranken;
	}

	protected IFFloatField getHHZukunftStunden() {
		if (hHZukunftStunden == null) {
			hHZukunftStunden = new IFFloatField() {
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleHhPeriods(getValue(), null, true);
				}

				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable() && isEnabled())
						handleHhPeriods(getValue(), null, true);
				}
			};
			hHZukunftStunden.setColumns(5);
		}
		return hHZukunftStunden;
	}

	private JLabel getRtLabel() {
		if (jLabel == null) {
			jLabel = new JLabel();
			jLabel.setText(LeonardoMessages.getString("schaetzung.rechnungstag"));
		}
		return jLabel;
	}

	private JLabel getZinsfussLabel() {
		if (jLabel1 == null) {
			jLabel1 = new JLabel();
			jLabel1.setText(LeonardoMessages.getString("schaetzung.zinsfuss"));
		}
		return jLabel1;
	}

	private JLabel getVeraenderungProJahrLabel() {
		if (veraenderungProJahrLabel == null) {
			veraenderungProJahrLabel = new JLabel();
			veraenderungProJahrLabel.setText(LeonardoMessages.getString("schaetzung.anstieg_jahr"));
		}
		return veraenderungProJahrLabel;
	}

	private JLabel getHoursPerWocheLabel() {
		if (hoursPerWocheLabel == null) {
			hoursPerWocheLabel = new JLabel();
			hoursPerWocheLabel.setText(LeonardoMessages.getString("schaetzung.h_woche"));
		}
		return hoursPerWocheLabel;
	}

	private JLabel getFranksPerHourLabel() {
		if (franksPerHourLabel == null) {
			franksPerHourLabel = new JLabel();
			franksPerHourLabel.setText(LeonardoMessages.getString("schaetzung.fr_h"));
		}
		return franksPerHourLabel;
	}

	private JLabel getHHBisherPercentLabel() {
		if (hhBisherPercentLabel == null) {
			hhBisherPercentLabel = new JLabel();
			hhBisherPercentLabel.setText("%");
		}
		return hhBisherPercentLabel;
	}
	
	private JCheckBox considerZinsenCheckBox;
	
	private JCheckBox getConsiderZinsenCheckBox() {
		if (considerZinsenCheckBox == null) {
			considerZinsenCheckBox = new JCheckBox(LeonardoMessages.getString("Simplificator.considerZinsen"));
			// Starts selected, so interest is taken into account unless the user clears it.
			considerZinsenCheckBox.setSelected(true);
			// A ChangeListener fires on arm, press and rollover as well as on selection.
			// updateZinsenBetrag therefore runs several times per click and must be safe to
			// repeat.
			considerZinsenCheckBox.addChangeListener(e -> updateZinsenBetrag());
		}
		return considerZinsenCheckBox;
	}

	private JButton getEaPastDamagePeriodsButton() {
		if (eaPastDamagePeriodsButton == null) {
			eaPastDamagePeriodsButton = new JButton();
			eaPastDamagePeriodsButton.setText(LeonardoMessages.getString("periods"));
			// Keeps the button from becoming the root pane's default button. Enter stays with the
			// text fields' own actionPerformed and does not also press this button.
			eaPastDamagePeriodsButton.setDefaultCapable(false);
			// A mouse click does not move focus onto the button. The field being edited keeps
			// focus and does not fire its focus-lost recomputation because of the click.
			eaPastDamagePeriodsButton.setRequestFocusEnabled(false);
			// All period buttons show the same text, so this command string is the only thing that
			// tells them apart in an action handler.
			eaPastDamagePeriodsButton.setActionCommand("EA_PAST_DAMAGE_PERIODS");
		}
		return eaPastDamagePeriodsButton;
	}

	private JButton getRsPauschalButton() {
		if (rsPauschalButton == null) {
			rsPauschalButton = new JButton() {
				public Dimension getPreferredSize() {
					// Uses the EA past periods button's size so the two buttons line up despite
					// different texts. This creates that button if it does not exist yet.
					return getEaPastDamagePeriodsButton().getPreferredSize();
				}
			};
			rsPauschalButton.setText(DialogMessages.getString("rentenschaden.pauschal"));
			rsPauschalButton.setDefaultCapable(false);
			rsPauschalButton.setRequestFocusEnabled(false);
			rsPauschalButton.setActionCommand("RS_PAUSCHAL");
			// Places the text to the left of any icon.
			rsPauschalButton.setHorizontalTextPosition(SwingConstants.LEFT);
			rsPauschalButton.addActionListener(e -> {
				// Inside the lambda, this is the Schaetzung dialog, which is passed as the data
				// source. A new dialog is created on every click.
				SimplificatorRentenschadenPauschal dialog = new SimplificatorRentenschadenPauschal(owner, this);
				// The model must be an ObjectSpaceManager, otherwise this cast throws
				// ClassCastException.
				dialog.setManager((ObjectSpaceManager) getModel());
				dialog.setVisible(true);
			});
		}
		return rsPauschalButton;
	}

	private JButton getWspPastDamagePeriodsButton() {
		if (wspPastDamagePeriodsButton == null) {
			wspPastDamagePeriodsButton = new JButton();
			wspPastDamagePeriodsButton.setText(LeonardoMessages.getString("periods"));
			wspPastDamagePeriodsButton.setDefaultCapable(false);
			wspPastDamagePeriodsButton.setRequestFocusEnabled(false);
			wspPastDamagePeriodsButton.setActionCommand("WSP_PAST_DAMAGE_PERIODS");
		}
		return wspPastDamagePeriodsButton;
	}

	private JButton getHhPastDamagePeriodsButton() {
		if (hhPastDamagePeriodsButton == null) {
			hhPastDamagePeriodsButton = new JButton();
			hhPastDamagePeriodsButton.setText(LeonardoMessages.getString("periods"));
			hhPastDamagePeriodsButton.setDefaultCapable(false);
			hhPastDamagePeriodsButton.setRequestFocusEnabled(false);
			hhPastDamagePeriodsButton.setActionCommand("HH_PAST_DAMAGE_PERIODS");
		}
		return hhPastDamagePeriodsButton;
	}

	private JButton getBsPastDamagePeriodsButton() {
		if (bsPastDamagePeriodsButton == null) {
			bsPastDamagePeriodsButton = new JButton();
			bsPastDamagePeriodsButton.setText(LeonardoMessages.getString("periods"));
			bsPastDamagePeriodsButton.setDefaultCapable(false);
			bsPastDamagePeriodsButton.setRequestFocusEnabled(false);
			bsPastDamagePeriodsButton.setActionCommand("BS_PAST_DAMAGE_PERIODS");
		}
		return bsPastDamagePeriodsButton;
	}

	private JButton getEaFutureDamagePeriodsButton() {
		if (eaFutureDamagePeriodsButton == null) {
			eaFutureDamagePeriodsButton = new JButton();
			eaFutureDamagePeriodsButton.setText(LeonardoMessages.getString("periods"));
			eaFutureDamagePeriodsButton.setDefaultCapable(false);
			eaFutureDamagePeriodsButton.setRequestFocusEnabled(false);
			eaFutureDamagePeriodsButton.setActionCommand("EA_FUTURE_DAMAGE_PERIODS");
		}
		return eaFutureDamagePeriodsButton;
	}

	private JButton getWspFutureDamagePeriodsButton() {
		if (wspFutureDamagePeriodsButton == null) {
			wspFutureDamagePeriodsButton = new JButton();
			wspFutureDamagePeriodsButton.setText(LeonardoMessages.getString("periods"));
			wspFutureDamagePeriodsButton.setDefaultCapable(false);
			wspFutureDamagePeriodsButton.setRequestFocusEnabled(false);
			wspFutureDamagePeriodsButton.setActionCommand("WSP_FUTURE_DAMAGE_PERIODS");
		}
		return wspFutureDamagePeriodsButton;
	}

	private JButton getHhFutureDamagePeriodsButton() {
		if (hhFutureDamagePeriodsButton == null) {
			hhFutureDamagePeriodsButton = new JButton();
			hhFutureDamagePeriodsButton.setText(LeonardoMessages.getString("periods"));
			hhFutureDamagePeriodsButton.setDefaultCapable(false);
			hhFutureDamagePeriodsButton.setRequestFocusEnabled(false);
			hhFutureDamagePeriodsButton.setActionCommand("HH_FUTURE_DAMAGE_PERIODS");
		}
		return hhFutureDamagePeriodsButton;
	}

	private JButton getBsFutureDamagePeriodsButton() {
		if (bsFutureDamagePeriodsButton == null) {
			bsFutureDamagePeriodsButton = new JButton();
			bsFutureDamagePeriodsButton.setText(LeonardoMessages.getString("periods"));
			bsFutureDamagePeriodsButton.setDefaultCapable(false);
			bsFutureDamagePeriodsButton.setRequestFocusEnabled(false);
			bsFutureDamagePeriodsButton.setActionCommand("BS_FUTURE_DAMAGE_PERIODS");
		}
		return bsFutureDamagePeriodsButton;
	}

	private JLabel getHhFutureDamageLabel() {
		if (hhZukunftSchadenLabel == null) {
			hhZukunftSchadenLabel = new JLabel();
			hhZukunftSchadenLabel.setText(LeonardoMessages.getString("schaetzung.zukuenftiger_schaden"));
		}
		return hhZukunftSchadenLabel;
	}

	private JLabel getHHZukunftAnstiegPercentLabel() {
		if (hhZukunftAnstiegPercentLabel == null) {
			hhZukunftAnstiegPercentLabel = new JLabel();
			hhZukunftAnstiegPercentLabel.setText("%");
		}
		return hhZukunftAnstiegPercentLabel;
	}

}
