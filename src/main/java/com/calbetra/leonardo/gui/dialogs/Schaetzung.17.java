package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.utils.LeoRgUtils;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.print.report.RPTableConstants;
import com.calbetra.swing.event.InputValueListener;
import com.calbetra.util.IFPlatformUtils;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFData;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public final class Schaetzung extends LeoDialog implements RTFData, InputValueListener, RPTableConstants {
	private int gender = 0;
	private transient List<List<Object>> eaPastPeriodsVec;
	private transient List<List<Object>> eaFuturePeriodsVec;
	private transient List<List<Object>> hhPastPeriodsVec;
	private transient List<List<Object>> hhFuturePeriodsVec;
	private transient List<List<Object>> bsPastPeriodsVec;
	private transient List<List<Object>> bsFuturePeriodsVec;
	private transient List<List<Object>> wspPastPeriodsVec;
	private transient List<List<Object>> wspFuturePeriodsVec;
	private boolean exporting;
	private boolean showingWarning;
	private Calendar periodsLastBilling;
	private Number periodsLastZinsfuss;
	private JFrame owner;
	private JComboBox<String> rgCombo;
	private JPanel rgPanel;
	private JLabel rgLabel;
	private int lastRgIndex;

	/**
	 * Stored positionally: accident date, then birthdate, then sex. Readers of mSave depend on
	 * this order.
	 */
	private void saveBasicData(NamedVector mSave) {

		List<Object> valueList = new ArrayList<Object>();

		// The accident date is cloned before use, so the model's Calendar is never changed through
		// this list.
		Calendar buc = (Calendar) ((ObjectSpaceManager) mModel).findDate("accidentdate").clone();
		valueList.add(buc.getTime());

		NamedPerson person = (NamedPerson) ((ObjectSpaceManager) mModel).findObject("harmed");
		valueList.add(person.getBirthdate().getTime());
		valueList.add(person.getSex());

		mSave.setValue(valueList);
	}

	public void setEaPeriodsVec(List<List<Object>> periodsVec, boolean isFuture) {
		// Future periods also record the Zinsfuss in effect. Both kinds record the billing date,
		// which the change handlers later compare against.
		if (isFuture) {
			this.eaFuturePeriodsVec = periodsVec;
			this.periodsLastZinsfuss = getZinsfuss().getValue();
		} else {
			this.eaPastPeriodsVec = periodsVec;
		}
		this.periodsLastBilling = getBilling();
	}

	public void setHhPeriodsVec(List<List<Object>> periodsVec, boolean isFuture) {
		if (isFuture) {
			this.hhFuturePeriodsVec = periodsVec;
			this.periodsLastZinsfuss = getZinsfuss().getValue();
		} else {
			this.hhPastPeriodsVec = periodsVec;
		}
		this.periodsLastBilling = getBilling();
	}

	public void setBsPeriodsVec(List<List<Object>> periodsVec, boolean isFuture) {
		if (isFuture) {
			this.bsFuturePeriodsVec = periodsVec;
			this.periodsLastZinsfuss = getZinsfuss().getValue();
		} else {
			this.bsPastPeriodsVec = periodsVec;
		}
		this.periodsLastBilling = getBilling();
	}

	public void setWspPeriodsVec(List<List<Object>> periodsVec, boolean isFuture) {
		if (isFuture) {
			this.wspFuturePeriodsVec = periodsVec;
			this.periodsLastZinsfuss = getZinsfuss().getValue();
		} else {
			this.wspPastPeriodsVec = periodsVec;
		}
		this.periodsLastBilling = getBilling();
	}

	/**
	 * An unknown type returns null, the same result as a kind with no future periods set.
	 */
	public List<List<Object>> getFuturePeriodsVec(String type) {
		if ("ea".equals(type)) {
			return getEaFuturePeriodsVec();
		} else if ("hh".equals(type)) {
			return getHhFuturePeriodsVec();
		} else if ("bs".equals(type)) {
			return getBsFuturePeriodsVec();
		} else if ("wsp".equals(type)) {
			return getWspFuturePeriodsVec();
		} else {
			return null;
		}
	}

	@SuppressWarnings("unused")
	private void handleBillingChanged(Calendar cal) {
		if (!exporting) {
			if (showingWarning) {
				// a warning dialog is already showing
			} else if (hasPastPeriods() || hasFuturePeriods()) {
				// A null date only counts as unchanged when the last recorded billing date is also
				// null. A non-null date is compared with equals against the date stored by the
				// set*PeriodsVec methods.
				if (cal == null) {
					if (periodsLastBilling == null) {
						return;
					}
				} else if (cal.equals(periodsLastBilling)) {
					return;
				}
				this.showingWarning = true;
				// The flag is set before the modal warning and cleared only after the outcome is
				// applied, so value changes made while answering or reverting do not raise a
				// second warning.
				final int selection = LeoAlert.showWarning(this, "deletePeriodsWarning", null, null);
				// Any answer other than the first option keeps the periods and restores the
				// previous billing date. Only 0 clears them.
				if (selection != 0) {
					// The revert is deferred to a later event so it does not run inside the change
					// notification that triggered this handler. showingWarning stays true until
					// the restored value has been applied.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getRechnungstag().setValue(periodsLastBilling);
							updateBilling();
							updateThePeriodsBetrag();
							showingWarning = false;
						}
					});
				} else {
					cleanPeriods(false);
					cleanPeriods(true);
					showingWarning = false;
				}
			}
		}
	}

	private void updateThePeriodsBetrag() {
		if (eaPastPeriodsVec != null) {
			updateEaPeriodsBetrag(false, eaPastPeriodsVec);
		}
		if (eaFuturePeriodsVec != null) {
			updateEaPeriodsBetrag(true, eaFuturePeriodsVec);
		}
		if (hhPastPeriodsVec != null) {
			updateHhPeriodsBetrag(false, hhPastPeriodsVec);
		}
		if (hhFuturePeriodsVec != null) {
			updateHhPeriodsBetrag(true, hhFuturePeriodsVec);
		}
		if (bsFuturePeriodsVec != null) {
			updateBsPeriodsBetrag(true, bsFuturePeriodsVec);
		}
		if (wspFuturePeriodsVec != null) {
			updateWspPeriodsBetrag(true, wspFuturePeriodsVec);
		}

	}
	private void handleRgChanged() {
		// lastRgIndex is advanced only when no periods exist or the user agrees to clear them, so
		// it always holds the last accepted selection.
		if (!exporting && !showingWarning && (hasPastPeriods() || hasFuturePeriods())) {
			this.showingWarning = true;
			final int selection = LeoAlert.showWarning(this, "deletePeriodsWarning", null, null);
			if (selection != 0) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						// Resetting the index fires the combo's action listener again. Because
						// showingWarning is still true, that call only refreshes lastRgIndex to
						// the restored index.
						rgCombo.setSelectedIndex(lastRgIndex);
						updateThePeriodsBetrag();
						showingWarning = false;
					}
				});
			} else {
				cleanPeriods(false);
				cleanPeriods(true);
				showingWarning = false;
				lastRgIndex = rgCombo.getSelectedIndex();
			}
		} else {
			lastRgIndex = rgCombo.getSelectedIndex();
		}
	}

	private void handleZinsfussChanged(Number currentFuss) {
		if (!exporting) {
			if (showingWarning) {
				// a warning dialog is already showing
			} else if (hasFuturePeriods()) {
				// Null equals null. A non-null value is compared with equals, so numbers that are
				// equal but of different Number types count as a change.
				if (currentFuss == null) {
					if (periodsLastZinsfuss == null) {
						return;
					}
				} else if (currentFuss.equals(periodsLastZinsfuss)) {
					return;
				}
				this.showingWarning = true;
				final int selection = LeoAlert.showWarning(this, "deletePeriodsWarning", null, null);
				if (selection != 0) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getZinsfuss().setValue(periodsLastZinsfuss);
							callUpdate(getZinsfuss());
							if (eaFuturePeriodsVec != null) {
								updateEaPeriodsBetrag(true, eaFuturePeriodsVec);
							}
							if (hhFuturePeriodsVec != null) {
								updateHhPeriodsBetrag(true, hhFuturePeriodsVec);
							}
							if (bsFuturePeriodsVec != null) {
								updateBsPeriodsBetrag(true, bsFuturePeriodsVec);
							}
							if (wspFuturePeriodsVec != null) {
								updateWspPeriodsBetrag(true, wspFuturePeriodsVec);
							}
							showingWarning = false;
						}
					});
				} else {
					cleanPeriods(true);
					showingWarning = false;
				}
			}
		}
	}

	/**
	 * Past and future are cleared per kind in one call, so every kind's panel, list and icon stay
	 * in step.
	 */
	private void cleanPeriods(boolean isFuture) {
		cleanEaPeriods(isFuture);
		cleanHhPeriods(isFuture);
		cleanBsPeriods(isFuture);
		cleanWspPeriods(isFuture);
	}

	private void handleEaPeriods(Number value, Number formerValue, boolean isFuture) {
		List<List<Object>> periodsVec = isFuture ? eaFuturePeriodsVec : eaPastPeriodsVec;
		if (!exporting) {
			if (showingWarning) {
				// a warning dialog is already showing
			} else if (periodsVec != null) {
				// The values are unchanged when both are null, or when both are non-null with
				// equal float values. Going from null to a value or back always raises the
				// warning.
				if (formerValue == null) {
					if (value == null) {
						return;
					}
				} else if (value != null) {
					// Comparison is done in float precision, so differences beyond float precision
					// are treated as no change.
					if (formerValue.floatValue() == value.floatValue()) {
						return;
					}
				}
				this.showingWarning = true;
				final int selection = LeoAlert.showWarning(this, "deletePeriodsWarning", null, null);
				if (selection != 0) {
					// Keeping the periods means recomputing the per-period amount from them. The
					// edited value itself is not restored here.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							updateEaPeriodsBetrag(isFuture, periodsVec);
							showingWarning = false;
						}
					});
				} else {
					cleanEaPeriods(isFuture);
					showingWarning = false;
				}
			}
		}
	}

	private void handleWspPeriods(Number value, Number formerValue, boolean isFuture) {
		List<List<Object>> periodsVec = isFuture ? wspFuturePeriodsVec : wspPastPeriodsVec;
		if (!exporting) {
			if (showingWarning) {
				// a warning dialog is already showing
			} else if (periodsVec != null) {
				if (formerValue == null) {
					if (value == null) {
						return;
					}
				} else if (value != null) {
					if (formerValue.floatValue() == value.floatValue()) {
						return;
					}
				}
				this.showingWarning = true;
				final int selection = LeoAlert.showWarning(this, "deletePeriodsWarning", null, null);
				if (selection != 0) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							updateWspPeriodsBetrag(isFuture, periodsVec);
							showingWarning = false;
						}
					});
				} else {
					cleanWspPeriods(isFuture);
					showingWarning = false;
				}
			}
		}
	}

	private void handleHhPeriods(Number value, Number formerValue, boolean isFuture) {
		List<List<Object>> periodsVec = isFuture ? hhFuturePeriodsVec : hhPastPeriodsVec;
		if (!exporting) {
			if (showingWarning) {
				// a warning dialog is already showing
			} else if (periodsVec != null) {
				if (formerValue == null) {
					if (value == null) {
						return;
					}
				} else if (value != null) {
					if (formerValue.floatValue() == value.floatValue()) {
						return;
					}
				}
				this.showingWarning = true;
				final int selection = LeoAlert.showWarning(this, "deletePeriodsWarning", null, null);
				if (selection != 0) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							updateHhPeriodsBetrag(isFuture, periodsVec);
							showingWarning = false;
						}
					});
				} else {
					cleanHhPeriods(isFuture);
					showingWarning = false;
				}
			}
		}
	}

	private void handleBsPeriods(Number value, Number formerValue, boolean isFuture) {
		List<List<Object>> periodsVec = isFuture ? bsFuturePeriodsVec : bsPastPeriodsVec;
		if (!exporting) {
			if (showingWarning) {
				// a warning dialog is already showing
			} else if (periodsVec != null) {
				if (formerValue == null) {
					if (value == null) {
						return;
					}
				} else if (value != null) {
					if (formerValue.floatValue() == value.floatValue()) {
						return;
					}
				}
				this.showingWarning = true;
				final int selection = LeoAlert.showWarning(this, "deletePeriodsWarning", null, null);
				if (selection != 0) {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							updateBsPeriodsBetrag(isFuture, periodsVec);
							showingWarning = false;
						}
					});
				} else {
					cleanBsPeriods(isFuture);
					showingWarning = false;
				}
			}
		}
	}

	public void cleanEaPeriods(boolean isFuture) {
		if (isFuture) {
			getEaFutureDamagePeriodsPanel().clearPeriods();
			eaFuturePeriodsVec = null;
			updateEaFuturePeriodsIcon();
		} else {
			getEaPastDamagePeriodsPanel().clearPeriods();
			eaPastPeriodsVec = null;
			updateEaPastPeriodsIcon();
			// Only clearing past periods recomputes the interest amount. Clearing future periods
			// leaves it untouched.
			updateZinsenBetrag();
		}
	}

	public void cleanWspPeriods(boolean isFuture) {
		if (isFuture) {
			getWspFutureDamagePeriodsPanel().clearPeriods();
			wspFuturePeriodsVec = null;
			updateWspFuturePeriodsIcon();
		} else {
			getWspPastDamagePeriodsPanel().clearPeriods();
			wspPastPeriodsVec = null;
			updateWspPastPeriodsIcon();
			updateZinsenBetrag();
		}
	}

	public void cleanHhPeriods(boolean isFuture) {
		if (isFuture) {
			getHhFutureDamagePeriodsPanel().clearPeriods();
			hhFuturePeriodsVec = null;
			updateHhFuturePeriodsIcon();
		} else {
			getHhPastDamagePeriodsPanel().clearPeriods();
			hhPastPeriodsVec = null;
			updateHhPastPeriodsIcon();
			updateZinsenBetrag();
		}
	}

	public void cleanBsPeriods(boolean isFuture) {
		if (isFuture) {
			getBsFutureDamagePeriodsPanel().clearPeriods();
			bsFuturePeriodsVec = null;
			updateBsFuturePeriodsIcon();
		} else {
			getBsPastDamagePeriodsPanel().clearPeriods();
			bsPastPeriodsVec = null;
			updateBsPastPeriodsIcon();
			updateZinsenBetrag();
		}

	}

	public void updateEaPeriodsBetrag(boolean isFuture) {
		List<List<Object>> periodsVec = isFuture ? eaFuturePeriodsVec : eaPastPeriodsVec;
		updateEaPeriodsBetrag(isFuture, periodsVec);
	}

	public void updateWspPeriodsBetrag(boolean isFuture) {
		List<List<Object>> periodsVec = isFuture ? wspFuturePeriodsVec : wspPastPeriodsVec;
		updateWspPeriodsBetrag(isFuture, periodsVec);
	}

	private void updateEaPeriodsBetrag(boolean isFuture, List<List<Object>> periodsVec) {
		// Each kind passes its own second argument to calculateAusfallPerPeriodTotal: 3 for ea and
		// wsp, 4 for hh and bs. It must match the row layout of that kind's period lists.
		Integer ausfallPerPeriodTotalInteger = calculateAusfallPerPeriodTotal(periodsVec, 3);
		updateEaAusfallPerPeriod(ausfallPerPeriodTotalInteger, isFuture);
	}

	public void updateHhPeriodsBetrag(boolean isFuture) {
		List<List<Object>> periodsVec = isFuture ? hhFuturePeriodsVec : hhPastPeriodsVec;
		updateHhPeriodsBetrag(isFuture, periodsVec);
	}

	public void updateBsPeriodsBetrag(boolean isFuture) {
		List<List<Object>> periodsVec = isFuture ? bsFuturePeriodsVec : bsPastPeriodsVec;
		updateBsPeriodsBetrag(isFuture, periodsVec);
	}

	private void updateHhPeriodsBetrag(boolean isFuture, List<List<Object>> periodsVec) {
		Integer ausfallPerPeriodTotalInteger = calculateAusfallPerPeriodTotal(periodsVec, 4);
		updateHhDamagePerPeriod(ausfallPerPeriodTotalInteger, isFuture);
	}

	private void updateBsPeriodsBetrag(boolean isFuture, List<List<Object>> periodsVec) {
		Integer ausfallPerPeriodTotalInteger = calculateAusfallPerPeriodTotal(periodsVec, 4);
		updateBsDamagePerPeriod(ausfallPerPeriodTotalInteger, isFuture);
	}
	private void updateWspPeriodsBetrag(boolean isFuture, List<List<Object>> periodsVec) {
		Integer ausfallPerPeriodTotalInteger = calculateAusfallPerPeriodTotal(periodsVec, 3);
		updateWspDamagePerPeriod(ausfallPerPeriodTotalInteger, isFuture);
	}

	public List<List<Object>> getPastPeriodsVec(String field) {
		if ("ea".equals(field)) {
			return getEaPastPeriodsVec();
		} else if ("hh".equals(field)) {
			return getHhPastPeriodsVec();
		} else if ("bs".equals(field)) {
			return getBsPastPeriodsVec();
		} else if ("wsp".equals(field)) {
			return getWspPastPeriodsVec();
		}
		return null;
	}

	@Override
	public void dispose() {
		super.dispose();
		// Releases this dialog from a DocumentWindow owner once the dialog is disposed.
		if (owner instanceof DocumentWindow) {
			DocumentWindow dw = (DocumentWindow)owner;
			dw.setSimplificator(null);
		}
	}
	private Calendar accidentCal;
	public Calendar getAccidentCalendar() {
		return accidentCal;
	}
	/**
	 * Returns the gender field boxed as an Integer.
	 */
	public Object geGender() {
		return gender;
	}
	public Object getWspSchadenersatzValue() {
		return getWspSchadenersatz().getValue();
	}

	private Calendar birthCal;
	public Calendar getBirthCalendar() {
		return birthCal;
	}
	private transient SimplificatorPrintHandler simplificatorPrintHandler;

	@Override
	public String getField(String fieldName) {
		// simplificatorPrintHandler must be set before fields are requested. Otherwise this call
		// throws NullPointerException.
		return simplificatorPrintHandler.getField(fieldName);
	}

	private JLabel getRgLabel() {
		if (rgLabel == null) {
			rgLabel = new JLabel();
			rgLabel.setName("rgLabel");
			rgLabel.setText("");
		}
		return rgLabel;
	}

	protected JComboBox<String> getRgCombo() {
		if (rgCombo == null) {
			rgCombo = new JComboBox<String>();
			rgCombo.setName("rechnungsgrundlage");
			LeonardoApplication lApplication = ((ObjectSpaceManager) getModel()).getLeonardoApplication();
			boolean isMac = IFPlatformUtils.isMacOS();
			Dimension rgBigFontDim = isMac ? GuiKonstanten.RG_MAC_DIMENSION_BIG_FONT : GuiKonstanten.RG_DIMENSION_BIG_FONT;
			Dimension rgDim = isMac ? GuiKonstanten.RG_MAC_DIMENSION : GuiKonstanten.RG_DIMENSION;
			Dimension dim = lApplication.getPreferences().getBoolean("bigfont", false) ? rgBigFontDim : rgDim;
			rgCombo.setPreferredSize(dim);
			rgCombo.setMinimumSize(dim);
			if (rgCombo.getRenderer() instanceof BasicComboBoxRenderer) {
				BasicComboBoxRenderer renderer = (BasicComboBoxRenderer)rgCombo.getRenderer();
				renderer.setBorder(GuiKonstanten.TEXT_BORDER);
			}
			// The item order must match the indices produced by
			// LeoRgUtils.mapNamedIntegerToComboIndex.
			rgCombo.addItem(LeonardoMessages.getString("rg2020"));
			rgCombo.addItem(LeonardoMessages.getString("rg2015"));
			rgCombo.addItem(LeonardoMessages.getString("rg2010"));
			rgCombo.addItem(LeonardoMessages.getString("rg1998"));
			// A value saved with the estimate takes precedence over the model's
			// rechnungsgrundlage.
			Integer savedRechnungsgrundlage = (Integer) getModel().getValue("est_rechnungsgrundlage");
			int rechnungsgrundlage;
			rechnungsgrundlage = (savedRechnungsgrundlage != null)? savedRechnungsgrundlage.intValue(): ((ObjectSpaceManager) mModel).findInteger("rechnungsgrundlage");

			rgCombo.setSelectedIndex(LeoRgUtils.mapNamedIntegerToComboIndex(rechnungsgrundlage));
			// The last item is removed only after the selection has been set from the full list,
			// so the mapped indices stay valid during selection.
			if (!LeoRgUtils.isRg1998((ObjectSpaceManager) mModel)) {
				rgCombo.removeItemAt(3);
			}
			// The listener is added after the initial selection and lastRgIndex are set, so
			// building the combo never triggers the delete-periods warning.
			lastRgIndex = rgCombo.getSelectedIndex();
			rgCombo.addActionListener(e -> doRgComboAction());
		}

		return rgCombo;
	}

	private void doRgComboAction() {
		// Action events can fire while no model is attached. In that case nothing is updated.
		if (getModel() != null) {
			// The Rechnungstag field is updated before the change handler runs.
			callUpdate(getRechnungstag());
			handleRgChanged();
		}
	}

	private JPanel getRgPanel() {
		if (rgPanel == null) {
			rgPanel = new JPanel();
			rgPanel.setName("rgPanel");
			rgPanel.setLayout(new GridBagLayout());
			GridBagConstraints gbc7 = new GridBagConstraints();
			gbc7.gridx = 0;
			gbc7.gridy = 0;
			gbc7.anchor = GridBagConstraints.WEST;
			gbc7.insets = new Insets(0, 0, 6, 4);
			rgPanel.add(getRgLabel(), gbc7);
			GridBagConstraints gbc8 = new GridBagConstraints();
			gbc8.gridx = 1;
			gbc8.gridy = 0;
			// Only the combo column takes extra horizontal space, so the label keeps its preferred
			// width.
			gbc8.weightx = 1.0D;
			gbc8.anchor = GridBagConstraints.WEST;
			gbc8.insets = new Insets(5, 4, 6, 10);
			rgPanel.add(getRgCombo(), gbc8);
		}
		return rgPanel;
	}

	/**
	 * Sums the direct amounts of all kinds and both periods plus the K, G, A and Rs fields,
	 * excluding interest. The summing of each value is left to MathUtils.addNumber.
	 */
	private Number getDirektTotalWithoutZinsen() {
		Number directTotal = getEABisherDirekt().getValue();
		directTotal = MathUtils.addNumber(directTotal, getEAZukunftDirekt().getValue());
		directTotal = MathUtils.addNumber(directTotal, getHHBisherDirekt().getValue());
		directTotal = MathUtils.addNumber(directTotal, getHHZukunftDirekt().getValue());
		directTotal = MathUtils.addNumber(directTotal, getBSBisherDirekt().getValue());
		directTotal = MathUtils.addNumber(directTotal, getBSZukunftDirekt().getValue());
		directTotal = MathUtils.addNumber(directTotal, getWspBisherDirekt().getValue());
		directTotal = MathUtils.addNumber(directTotal, getWspZukunftDirekt().getValue());
		directTotal = MathUtils.addNumber(directTotal, getKDirekt().getValue());
		directTotal = MathUtils.addNumber(directTotal, getGDirekt().getValue());
		directTotal = MathUtils.addNumber(directTotal, getADirekt().getValue());
		directTotal = MathUtils.addNumber(directTotal, getRegressPanelRsDirect().getValue());
		return directTotal;
	}

	private Number getRegressTotalWithoutZinsen() {
		Number regressTotal = getEABisherRegress().getValue();
		regressTotal = MathUtils.addNumber(regressTotal, getEAZukunftRegress().getValue());
		regressTotal = MathUtils.addNumber(regressTotal, getHHBisherRegress().getValue());
		regressTotal = MathUtils.addNumber(regressTotal, getHHZukunftRegress().getValue());
		regressTotal = MathUtils.addNumber(regressTotal, getBSBisherRegress().getValue());
		regressTotal = MathUtils.addNumber(regressTotal, getBSZukunftRegress().getValue());
		regressTotal = MathUtils.addNumber(regressTotal, getWspBisherRegress().getValue());
		regressTotal = MathUtils.addNumber(regressTotal, getWspZukunftRegress().getValue());
		regressTotal = MathUtils.addNumber(regressTotal, getKRegress().getValue());
		regressTotal = MathUtils.addNumber(regressTotal, getGRegress().getValue());
		regressTotal = MathUtils.addNumber(regressTotal, getARegress().getValue());
		regressTotal = MathUtils.addNumber(regressTotal, getRegressPanelRsRegress().getValue());
		return regressTotal;
	}

}
