package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.mapper.GenderMapper;
import ag.leonardo.core.api.mapper.ZahlungsweiseMapper;
import ag.leonardo.core.api.services.KapitalisierungsService;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Person;
import ag.leonardo.core.api.type.RechnungsgrundlagenType;
import ag.leonardo.core.api.type.Zahlungsweise;
import ag.leonardo.core.api.utils.DateUtils;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.math.IFMath;
import com.calbetra.print.report.RPTableConstants;
import com.calbetra.swing.IFFloatField;
import com.calbetra.swing.IFIntegerField;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Timeline;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.util.Calendar;
import java.util.List;
import java.util.function.DoubleSupplier;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Dialog for an estimate, with input and total fields for the Erwerbsausfall, Betreuungsschaden,
 * Wsp and Rentenschaden sections and for lawyer costs. All widgets are created lazily by their
 * getters, so a field exists only after its getter has run once.
 */
public final class Schaetzung extends LeoDialog implements RTFData,
		InputValueListener, RPTableConstants {

	private IFIntegerField anwaltBetrag;
	private IFIntegerField zinsenBetrag;
	private JLabel anwaltskostenTitle;
	private IFFloatField bSBisherAnstieg;
	private IFIntegerField bSBisherBetrag;
	private IFFloatField bSBisherFranken;
	private IFFloatField bSBisherStunden;
	private JLabel bSTitle;
	private IFIntegerField bSTotal;

	private IFFloatField bSZukunftAnstieg;
	private IFIntegerField bSZukunftBetrag;
	private IFFloatField bSZukunftFranken;
	private IFFloatField bSZukunftStunden;
	private JButton cancelButton;
	private IFFloatField eABisherAnstieg;

	private IFIntegerField eABisherAusfall;
	private IFIntegerField eABisherBetrag;
	private IFIntegerField rsBetrag;
	private IFIntegerField rsYearlyBetrag;
	private JLabel eATitle;
	private JLabel rsTitle;
	private IFIntegerField eATotal;

	private IFIntegerField rsTotal;

	private Calendar accidentCal;

	private Calendar birthCal;

	private int gender = 0;
	/**
	 * The period tables are transient and are not serialized with the dialog. Each row is a list
	 * of cell values; the Ausfall total is read from column 3 for Ea and Wsp rows and from column
	 * 4 for Bs rows.
	 */
	private transient List<List<Object>> eaPastPeriodsVec;
	private transient List<List<Object>> bsPastPeriodsVec;
	private transient List<List<Object>> bsFuturePeriodsVec;
	private transient List<List<Object>> wspPastPeriodsVec;

	private IFIntegerField wspBisherAusfall;
	private IFFloatField wspBisherAnstieg;
	private IFFloatField wspZukunftAnstieg;
	private IFIntegerField wspBisherBetrag;

	protected RTFTableData gesamtSchadenersatzTable() {

		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);

		lColumnModel.addColumn(new TextColumn("name", 190, false));
		lColumnModel.addColumn(new TextColumn("value", 90, false) {
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}
		});

		EstSummarySchadenersatzModel lModel = new EstSummarySchadenersatzModel(
				lColumnModel, (ObjectSpaceManager) mModel, this);

		// Column widths, header, border and colours apply only to the RTF output of the summary
		// table; the on-screen layout uses the 190/90 column model above.
		lModel.setRTFColumnWidths(new int[] { 6000, 3000 });
		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(new int[] { 17, 17 });

		return lModel;
	}

	/**
	 * Capitalizes a yearly amount from the age at the Rechnungstag up to endAge. It returns null
	 * when startValue is null. A null increase counts as 0. An endAge of 0 or less means the omega
	 * of the Ausscheideordnung for the person's gender.
	 */
	private Number capitalize(int capitalizationType, int endAge,
			Number startValue, Number increase) {
		if (startValue == null) {
			return null;
		}
		RechnungsgrundlagenType rgType = determineRechnungsgrundlagenType();
		Ausscheideordnung ausscheideordnung = RechnungsgrundlageService
				.getAusscheideordnung(rgType, capitalizationType);

		float lValue = startValue.floatValue();
		float lIncrease = 0;
		if (increase != null) {
			lIncrease = increase.floatValue();
		}

		int lAge = getBillAge();
		int lEndAge = endAge;
		if (lEndAge <= 0) {
			lEndAge = ausscheideordnung.getOmega(GenderMapper
					.mapSexToGender(gender));
		}
		// The whole age drives the yearly loop and the exact age drives the first, partial year,
		// so both must refer to the same birth date.
		double lDoubleBillAge = getAgeAsDoubleAtRT();

		return calculateNewCoreCapitalization(ausscheideordnung, lAge,
				lDoubleBillAge, lEndAge, lValue, lIncrease).getAsDouble();

	}

	/**
	 * The sum is only computed when the supplier's getAsDouble is called. The first payment runs
	 * from the exact age to the next whole age. Each later year is deferred one year more and
	 * lasts one year. Example: exact age 40.3, whole age 40 and endAge 43 give firstDauer 0.7,
	 * then deferrals 0.7 and 1.7, which covers 40.3 to 43.
	 */
	private DoubleSupplier calculateNewCoreCapitalization(
			Ausscheideordnung ausscheideordnung, int lAge,
			double lDoubleBillAge, int endAge, float value, float increase) {
		return () -> {
			Gender g = GenderMapper.mapSexToGender(gender);
			Person p = new Person(lDoubleBillAge, g, ausscheideordnung);
			double zins = IFMath.doubleValue(getZinsfuss().getValue());
			Zahlungsweise zahlungsweise = ZahlungsweiseMapper
					.mapToZahlungsweise(0);
			// erste Rente
			double firstDauer = 1 + lAge - lDoubleBillAge;
			double faktor = KapitalisierungsService.getFaktor(p, zins,
					zahlungsweise, 0.0, firstDauer);

			double result = value * faktor;

			// When endAge is not above the whole age, only the first, partial year is counted.
			if (lAge < endAge) {
				// The yearly value grows linearly by lDelta per year, so year n after the first
				// pays value + n * lDelta.
				double lDelta = expToLinear(value, increase, endAge - lAge);
				for (int lDelay = 1; lDelay < endAge - lAge; lDelay++) {
					double lYearValue = value + lDelay * lDelta;
					double aufschub = (firstDauer + lDelay - 1);
					double dauer = 1;
					faktor = KapitalisierungsService.getFaktor(p,
							IFMath.doubleValue(getZinsfuss().getValue()),
							zahlungsweise, aufschub, dauer);
					result += lYearValue * faktor;
				}
			}
			// The result is rounded to whole units.
			return Math.round(result);
		};

	}

	/**
	 * Both startValue and multiplicator are required; if either is null, nothing is capitalized.
	 * Example: 20 * 10 * 52 = 10400 is passed on as the start value.
	 */
	private Number capitalize(int capitalizationType, int endAge,
			Number startValue, Number multiplicator, Number increase) {
		if (startValue == null) {
			return null;
		}
		if (multiplicator == null) {
			return null;
		}
		return capitalize(capitalizationType, endAge, (startValue.doubleValue()
				* multiplicator.doubleValue() * 52), increase);
	}

	/**
	 * The first past year is the calendar year of the accident.
	 */
	private int firstPastYear() {
		return accidentCal.get(Calendar.YEAR);
	}

	/**
	 * This method initializes anwaltBetrag
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	protected IFIntegerField getABetrag() {
		if (anwaltBetrag == null) {
			anwaltBetrag = new IFIntegerField();
			anwaltBetrag.setColumns(8);

		}
		return anwaltBetrag;
	}

	protected IFIntegerField getZinsenBetrag() {
		if (zinsenBetrag == null) {
			zinsenBetrag = new IFIntegerField();
			zinsenBetrag.setColumns(8);
			// Interest and all total fields are read-only because their values are computed, not
			// typed.
			zinsenBetrag.setEditable(false);
		}
		return zinsenBetrag;
	}

	/**
	 * This method initializes anwaltskostenTitle
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getAnwaltskostenTitle() {
		if (anwaltskostenTitle == null) {
			anwaltskostenTitle = new JLabel();
			anwaltskostenTitle.setText(LeonardoMessages
					.getString("schaetzung.anwaltskosten"));
		}
		return anwaltskostenTitle;
	}

	/**
	 * Gives the whole age in years at the billing date, counting one year less if the birthday has
	 * not yet come that year. Example: born 15 June 1980, billed 1 March 2020: 2020 - 1980 = 40,
	 * and 1 March 1980 is before the birth date, so the result is 39.
	 */
	private int getBillAge() {
		// The clone is needed because the year is overwritten below and the billing Calendar must
		// stay unchanged.
		Calendar lBilling = (Calendar) getBilling().clone();
		int lAge = lBilling.get(Calendar.YEAR) - birthCal.get(Calendar.YEAR);
		lBilling.set(Calendar.YEAR, birthCal.get(Calendar.YEAR));
		if (lBilling.before(birthCal)) {
			// birthday not yet reached in RT year
			--lAge;
		}
		return lAge;
	}

	private double getAgeAsDoubleAtRT() {
		ObjectSpaceManager objspace = (ObjectSpaceManager) getModel();
		Calendar birth = objspace.findDate("harmed.birthdate");
		Calendar rtCal = (Calendar) getBilling().clone();
		return DateUtils.calculateAlterAsDouble(birth, rtCal);
	}

	/**
	 * Falls back to the current Timeline instant when no Rechnungstag is entered, so this never
	 * returns null. Callers clone the result before changing it.
	 */
	public Calendar getBilling() {
		Calendar lBilling = getRechnungstag().getValue();
		if (lBilling == null) {
			lBilling = Timeline.getNowInstance();
		}
		return lBilling;
	}

	/**
	 * This method initializes bSBisherAnstieg
	 * 
	 * @return com.calbetra.swing.IFFloatField
	 */
	protected IFFloatField getBSBisherAnstieg() {
		if (bSBisherAnstieg == null) {
			// Recalculates the Bs periods both on Enter and when focus leaves the field, in each
			// case after the superclass handling. The flag passed is false for Bisher fields and
			// true for Zukunft fields.
			bSBisherAnstieg = new IFFloatField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleBsPeriods(getValue(), null, false);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						handleBsPeriods(getValue(), null, false);
					}
				}
			};
			bSBisherAnstieg.setColumns(6);
			bSBisherAnstieg.setToolTipText(LeonardoMessages
					.getString("schaetzung.anstieg.tooltip"));

		}
		return bSBisherAnstieg;
	}

	/**
	 * This method initializes bSBisherBetrag
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	protected IFIntegerField getBSBisherBetrag() {
		if (bSBisherBetrag == null) {
			bSBisherBetrag = new IFIntegerField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					// Unlike the Anstieg, Franken and Stunden fields, the Betrag field also passes
					// the sum of the Ausfall column (index 4) of the past Bs periods.
					Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(
							bsPastPeriodsVec, 4);
					handleBsPeriods(getValue(), totalAusfallPerPeriod, false);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(
								bsPastPeriodsVec, 4);
						handleBsPeriods(getValue(), totalAusfallPerPeriod,
								false);
					}
				}
			};
			bSBisherBetrag.setColumns(8);
		}
		return bSBisherBetrag;
	}

	/**
	 * This method initializes bSBisherFranken
	 * 
	 * @return com.calbetra.swing.IFFloatField
	 */
	protected IFFloatField getBSBisherFranken() {
		if (bSBisherFranken == null) {
			bSBisherFranken = new IFFloatField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleBsPeriods(getValue(), null, false);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						handleBsPeriods(getValue(), null, false);
					}
				}
			};
			bSBisherFranken.setColumns(5);

		}
		return bSBisherFranken;
	}

	/**
	 * This method initializes bSBisherStunden
	 * 
	 * @return com.calbetra.swing.IFFloatField
	 */
	protected IFFloatField getBSBisherStunden() {
		if (bSBisherStunden == null) {
			bSBisherStunden = new IFFloatField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleBsPeriods(getValue(), null, false);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						handleBsPeriods(getValue(), null, false);
					}
				}
			};
			bSBisherStunden.setColumns(5);

		}
		return bSBisherStunden;
	}

	/**
	 * This method initializes bSTitle
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getBSTitle() {
		if (bSTitle == null) {
			bSTitle = new JLabel();
			bSTitle.setText(LeonardoMessages
					.getString("schaetzung.betreuungsschaden"));
		}
		return bSTitle;
	}

	/**
	 * This method initializes bSTotal
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	protected IFIntegerField getBSTotal() {
		if (bSTotal == null) {
			bSTotal = new IFIntegerField();
			bSTotal.setColumns(8);
			bSTotal.setEditable(false);
		}
		return bSTotal;
	}

	/**
	 * This method initializes bSZukunftAnstieg
	 * 
	 * @return com.calbetra.swing.IFFloatField
	 */
	protected IFFloatField getBSZukunftAnstieg() {
		if (bSZukunftAnstieg == null) {
			bSZukunftAnstieg = new IFFloatField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleBsPeriods(getValue(), null, true);

				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						handleBsPeriods(getValue(), null, true);
					}
				}
			};
			bSZukunftAnstieg.setColumns(6);
			bSZukunftAnstieg.setToolTipText(LeonardoMessages
					.getString("schaetzung.anstieg.tooltip"));

		}
		return bSZukunftAnstieg;
	}

	/**
	 * This method initializes bSZukunftBetrag
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	protected IFIntegerField getBSZukunftBetrag() {
		if (bSZukunftBetrag == null) {
			bSZukunftBetrag = new IFIntegerField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					// This uses the future Bs periods, again column 4, with the Zukunft flag set.
					Number totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(
							bsFuturePeriodsVec, 4);
					handleBsPeriods(getValue(), totalAusfallPerPeriod, true);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						Number totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(
								bsFuturePeriodsVec, 4);
						handleBsPeriods(getValue(), totalAusfallPerPeriod, true);
					}
				}
			};
			bSZukunftBetrag.setColumns(8);
		}
		return bSZukunftBetrag;
	}

	/**
	 * This method initializes bSZukunftFranken
	 * 
	 * @return com.calbetra.swing.IFFloatField
	 */
	protected IFFloatField getBSZukunftFranken() {
		if (bSZukunftFranken == null) {
			bSZukunftFranken = new IFFloatField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleBsPeriods(getValue(), null, true);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						handleBsPeriods(getValue(), null, true);
					}
				}
			};
			bSZukunftFranken.setColumns(5);

		}
		return bSZukunftFranken;
	}

	/**
	 * This method initializes bSZukunftStunden
	 * 
	 * @return com.calbetra.swing.IFFloatField
	 */
	protected IFFloatField getBSZukunftStunden() {
		if (bSZukunftStunden == null) {
			bSZukunftStunden = new IFFloatField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleBsPeriods(getValue(), null, true);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						handleBsPeriods(getValue(), null, true);
					}
				}
			};
			bSZukunftStunden.setColumns(5);

		}
		return bSZukunftStunden;
	}

	/**
	 * This method initializes cancelButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(LeonardoMessages.getString("common.cancel"));
			// The CANCEL action command identifies this button to the dialog's action handling.
			// Because it is not default-capable, Enter never triggers cancel.
			cancelButton.setActionCommand("CANCEL");
			cancelButton.setDefaultCapable(false);
		}
		return cancelButton;
	}

	/**
	 * This method initializes eABisherAnstieg
	 * 
	 * @return com.calbetra.swing.IFFloatField
	 */
	protected IFFloatField getEABisherAnstieg() {
		if (eABisherAnstieg == null) {
			eABisherAnstieg = new IFFloatField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleEaPeriods(getValue(), null, false);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					// The Ea fields recalculate on focus loss only while they are editable and
					// enabled, so leaving a disabled or read-only field triggers no recalculation.
					// An Enter action still recalculates in every state.
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable()
							&& isEnabled()) {
						handleEaPeriods(getValue(), null, false);
					}
				}

			};
			eABisherAnstieg.setColumns(6);

		}
		return eABisherAnstieg;
	}

	protected IFFloatField getWspBisherAnstieg() {
		if (wspBisherAnstieg == null) {
			// The Wsp Anstieg and Ausfall fields recalculate on every focus loss, whatever their
			// editable or enabled state.
			wspBisherAnstieg = new IFFloatField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleWspPeriods(getValue(), null, false);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						handleWspPeriods(getValue(), null, false);
					}
				}

			};
			wspBisherAnstieg.setColumns(6);

		}
		return wspBisherAnstieg;
	}

	protected IFFloatField getWspZukunftAnstieg() {
		if (wspZukunftAnstieg == null) {
			wspZukunftAnstieg = new IFFloatField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleWspPeriods(getValue(), null, true);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						handleWspPeriods(getValue(), null, true);
					}
				}

			};
			wspZukunftAnstieg.setColumns(6);

		}
		return wspZukunftAnstieg;
	}

	/**
	 * This method initializes eABisherAusfall
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	protected IFIntegerField getEABisherAusfall() {
		if (eABisherAusfall == null) {
			eABisherAusfall = new IFIntegerField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleEaPeriods(getValue(), null, false);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable()
							&& isEnabled()) {
						handleEaPeriods(getValue(), null, false);
					}
				}

			};
			eABisherAusfall.setColumns(0);

		}
		return eABisherAusfall;
	}

	protected IFIntegerField getWspBisherAusfall() {
		if (wspBisherAusfall == null) {
			wspBisherAusfall = new IFIntegerField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					handleWspPeriods(getValue(), null, false);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST) {
						handleWspPeriods(getValue(), null, false);
					}
				}

			};
			wspBisherAusfall.setColumns(0);

		}
		return wspBisherAusfall;
	}

	/**
	 * This method initializes eABisherBetrag
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	protected IFIntegerField getEABisherBetrag() {
		if (eABisherBetrag == null) {
			eABisherBetrag = new IFIntegerField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					// The Ea Betrag passes the sum of column 3 of the past Ea periods as the
					// Ausfall total.
					Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(
							eaPastPeriodsVec, 3);
					handleEaPeriods(getValue(), totalAusfallPerPeriod, false);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable()
							&& isEnabled()) {
						Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(
								eaPastPeriodsVec, 3);
						handleEaPeriods(getValue(), totalAusfallPerPeriod,
								false);
					}
				}

			};
			eABisherBetrag.setColumns(8);
		}
		return eABisherBetrag;
	}

	/**
	 * This method initializes rsBetrag
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	protected IFIntegerField getRsBetrag() {
		if (rsBetrag == null) {
			rsBetrag = new IFIntegerField();
			rsBetrag.setColumns(8);
		}
		return rsBetrag;
	}

	public IFIntegerField getRsYearlyBetrag() {
		if (rsYearlyBetrag == null) {
			rsYearlyBetrag = new IFIntegerField();
			rsYearlyBetrag.setColumns(0);
		}
		return rsYearlyBetrag;
	}

	protected IFIntegerField getWspBisherBetrag() {
		if (wspBisherBetrag == null) {
			wspBisherBetrag = new IFIntegerField() {
				@Override
				public void actionPerformed(ActionEvent ev) {
					super.actionPerformed(ev);
					// The Wsp Betrag uses column 3 of the past Wsp periods, as Ea does. Unlike the
					// other Wsp fields, it checks editable and enabled on focus loss.
					Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(
							wspPastPeriodsVec, 3);
					handleWspPeriods(getValue(), totalAusfallPerPeriod, false);
				}

				@Override
				public void processFocusEvent(FocusEvent ev) {
					super.processFocusEvent(ev);
					if (ev.getID() == FocusEvent.FOCUS_LOST && isEditable()
							&& isEnabled()) {
						Integer totalAusfallPerPeriod = calculateAusfallPerPeriodTotal(
								wspPastPeriodsVec, 3);
						handleWspPeriods(getValue(), totalAusfallPerPeriod,
								false);
					}
				}

			};
			wspBisherBetrag.setColumns(8);
		}
		return wspBisherBetrag;
	}

	/**
	 * This method initializes eATitle
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getEATitle() {
		if (eATitle == null) {
			eATitle = new JLabel();
			eATitle.setText(LeonardoMessages
					.getString("schaetzung.erwerbsausfall"));
		}
		return eATitle;
	}

	/**
	 * This method initializes rsTitle
	 * 
	 * @return javax.swing.JLabel
	 */
	private JLabel getRSTitle() {
		if (rsTitle == null) {
			rsTitle = new JLabel();
			rsTitle.setText(LeonardoMessages.getString("rentenschaden"));
		}
		return rsTitle;
	}

	/**
	 * This method initializes eATotal
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	protected IFIntegerField getEATotal() {
		if (eATotal == null) {
			eATotal = new IFIntegerField();
			eATotal.setColumns(8);
			eATotal.setEditable(false);
		}
		return eATotal;
	}

	/**
	 * This method initializes rsTotal
	 * 
	 * @return com.calbetra.swing.IFIntegerField
	 */
	protected IFIntegerField getRsTotal() {
		if (rsTotal == null) {
			rsTotal = new IFIntegerField();
			rsTotal.setColumns(8);
			rsTotal.setEditable(false);
		}
		return rsTotal;
	}

}
