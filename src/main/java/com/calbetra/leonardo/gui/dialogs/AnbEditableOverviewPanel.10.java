package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.model.TimelinePeriod;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class AnbEditableOverviewPanel extends JPanel implements InputValueListener {

    private KalkulatorANB20 kalkulatorAnb20;
    private Number overviewRealProz;
    private JRadioButton overviewEmployeeRadioButton;
    private JRadioButton overviewIndependentRadioButton;
    private Number realOverviewAhvIvEoBetr;
    private Number realOverviewAlvBetr;
    private Number realOverviewNbuBetr;
    private Number realOverviewKtgBetr;
    private Number realOverviewAndereBetr;
    private Number realOverviewBvBetr;
    private Number realOverviewRisikopraemieBetr;
    private Number realOverviewBerufsauslagenBetr;
    private Number realOverviewUvgfBetr;
    /**
     * Null until assigned. Both radio listeners ignore clicks while it is null.
     */
    private Boolean isOverviewIndependent;

    // ALV factor rules: above the threshold salary the factor is the weighted sum divided by the
    // ALV salary, and the formula is optionally shown as tooltip; otherwise the flat factor is used.
    private Float getOverviewRule1Value(boolean setTooltip) {
        Long lohn = getOverviewAlvLohn();
        if (lohn != null && lohn.intValue() > 97200) {
            int secondSum = lohn.intValue() - 97200;
            if (secondSum > 145800) {
                secondSum = 145800;
            }
            // Worked example: a salary of 150000 gives secondSum 52800 and (145800 + 26400) /
            // 150000 = 1.148. The cap of 145800 is reached at a salary of 243000; at 300000 the
            // factor is (145800 + 72900) / 300000 = 0.729. 145800 is the 1.5 x 97200 shown in the
            // tooltip.
            double value = (145800.0 + 0.5 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbOverviewAlv()
                        .setToolTipText("<html><u>1.5 x 97200 + 0.5 x " + secondSum + " </u><br><center>" + lohn
                        + "</center></html>");
            }
            return (float) value;
        }
        // This branch clears the tooltip even when setTooltip is false, so any call can remove a
        // tooltip set by an earlier call. All rule methods below do the same.
        getHanbOverviewAlv().setToolTipText(null);
        return 1.5F;
    }

    private Float getOverviewRule2Value(boolean setTooltip) {
        Long lohn = getOverviewAlvLohn();
        if (lohn != null && lohn.intValue() > 106800) {
            int secondSum = lohn.intValue() - 106800;
            if (secondSum > 160200) {
                secondSum = 160200;
            }
            // Example: a salary of 200000 gives secondSum 93200 and (160200 + 93200) / 200000 =
            // 1.267. secondSum stops growing from a salary of 267000.
            double value = (160200.0 + 1.0 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbOverviewAlv()
                        .setToolTipText("<html><u>1.5 x 106800 + 1.0 x " + secondSum + " </u><br><center>" + lohn
                        + "</center></html>");
            }
            return (float) value;
        }
        getHanbOverviewAlv().setToolTipText(null);
        return 1.5F;
    }

    private Float getOverviewRule3Value(boolean setTooltip) {
        Long lohn = getOverviewAlvLohn();
        if (lohn != null && lohn.intValue() > 106800) {
            int secondSum = lohn.intValue() - 106800;
            if (secondSum > 160200) {
                secondSum = 160200;
            }
            // Example: a salary of 200000 gives (133500 + 0.5 x 93200) / 200000 = 0.9005. 133500
            // is the 1.25 x 106800 of the tooltip.
            double value = (133500.0 + 0.5 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbOverviewAlv()
                        .setToolTipText("<html><u>1.25 x 106800 + 0.5 x " + secondSum + " </u><br><center>" + lohn
                        + "</center></html>");
            }
            return (float) value;
        }
        getHanbOverviewAlv().setToolTipText(null);
        return 1.25F;
    }

    private Float getOverviewRule4Value(boolean setTooltip) {
        Long lohn = getOverviewAlvLohn();
        if (lohn != null && lohn.intValue() > 106800) {
            // Above the threshold only the threshold salary counts, e.g. 106800 / 213600 = 0.5.
            double value = 106800.0 / lohn.longValue();
            if (setTooltip) {
                getHanbOverviewAlv().setToolTipText("<html><u>1.0 x 106800</u><br><center>" + lohn + "</center></html>");
            }
            return (float) value;
        }
        getHanbOverviewAlv().setToolTipText(null);
        return 1.0F;
    }

    private Float getOverviewRule5Value(boolean setTooltip) {
        Long lohn = getOverviewAlvLohn();
        if (lohn != null && lohn.intValue() > 126000) {
            // Example: 126000 / 252000 = 0.5.
            double value = 126000.0 / lohn.longValue();
            if (setTooltip) {
                getHanbOverviewAlv().setToolTipText("<html><u>1.0 x 126000</u><br><center>" + lohn + "</center></html>");
            }
            return (float) value;
        }
        getHanbOverviewAlv().setToolTipText(null);
        return 1.0F;
    }

    private Float getOverviewRule6Value(boolean setTooltip) {
        Long lohn = getOverviewAlvLohn();
        if (lohn != null && lohn.intValue() > 126000) {
            int secondSum = lohn.intValue() - 126000;
            if (secondSum > 189000) {
                secondSum = 189000;
            }
            // Example: a salary of 200000 gives secondSum 74000 and (138600 + 37000) / 200000 =
            // 0.878. The cap is reached at a salary of 315000.
            double value = (138600.0 + 0.5 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbOverviewAlv()
                        .setToolTipText("<html><u>1.1 x 126000 + 0.5 x " + secondSum + " </u><br><center>" + lohn
                        + "</center></html>");
            }
            return (float) value;
        }
        getHanbOverviewAlv().setToolTipText(null);
        return 1.1F;
    }

    private Float getOverviewRule7Value(boolean setTooltip) {
        Long lohn = getOverviewAlvLohn();
        if (lohn != null && lohn.intValue() > 126000) {
            int secondSum = lohn.intValue() - 126000;
            // Unlike rule 6, secondSum has no cap here, so the factor equals 0.5 + 75600 / salary
            // and approaches 0.5 as the salary grows.
            double value = (138600.0 + 0.5 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbOverviewAlv()
                        .setToolTipText("<html><u>1.1 x 126000 + 0.5 x " + secondSum + " </u><br><center>" + lohn
                        + "</center></html>");
            }
            return (float) value;
        }
        getHanbOverviewAlv().setToolTipText(null);
        return 1.1F;
    }

    private Float getOverviewRule9Value(boolean setTooltip) {
        Long lohn = getOverviewAlvLohn();
        if (lohn != null && lohn.intValue() > 148200) {
            // 163020 is the 1.1 x 148200 of the tooltip. A salary of 296400 gives 0.55.
            double value = 163020.0 / lohn.longValue();
            if (setTooltip) {
                getHanbOverviewAlv().setToolTipText("<html><u>1.1 x 148200</u><br><center>" + lohn + "</center></html>");
            }
            return (float) value;
        }
        getHanbOverviewAlv().setToolTipText(null);
        return 1.1F;
    }

    private Float getOverviewRule8Value(boolean setTooltip) {
        Long lohn = getOverviewAlvLohn();
        if (lohn != null && lohn.intValue() > 148200) {
            int secondSum = lohn.intValue() - 148200;
            // secondSum has no cap here. Example: a salary of 200000 gives (163020 + 25900) /
            // 200000 = 0.9446.
            double value = (163020.0 + 0.5 * secondSum) / lohn.longValue();
            if (setTooltip) {
                getHanbOverviewAlv()
                        .setToolTipText("<html><u>1.1 x 148200 + 0.5 x " + secondSum + " </u><br><center>" + lohn
                        + "</center></html>");
            }
            return (float) value;
        }
        getHanbOverviewAlv().setToolTipText(null);
        return 1.1F;
    }

    private JRadioButton getOverviewEmployeeRadioButton() {
        if (overviewEmployeeRadioButton == null) {
            overviewEmployeeRadioButton = new JRadioButton();
            overviewEmployeeRadioButton.setText(LeonardoMessages.getString("ErwerbPanel.employee"));
            overviewEmployeeRadioButton.setSelected(true);
            overviewEmployeeRadioButton.addActionListener(e -> {
                // The listener acts only when the state is known and actually changes. While
                // isOverviewIndependent is still null, a click neither warns nor resets.
                if (isOverviewIndependent != null && isOverviewIndependent) {
                    // Switching to employee resets the values; the user has to confirm.
                    int result = LeoAlert.showWarning(this, "resetAnbWarning", "", null);
                    // A result of 0 counts as confirmation. On confirm, the BV choice moves to
                    // Nach BVG, the fields are switched with showHideOverviewIndependent(true),
                    // and the employee defaults are restored.
                    if (result == 0) {
                        isOverviewIndependent = false;
                        getOverviewNachBvgRadioButton().setSelected(true);
                        showHideOverviewIndependent(true);
                        restoreOverviewDefaults(false);
                    } else {
                        // On refusal, the previous selection is put back by hand, because the
                        // clicked button is already selected when the action fires.
                        overviewEmployeeRadioButton.setSelected(false);
                        getOverviewIndependentRadioButton().setSelected(true);
                    }
                }
            });
        }
        return overviewEmployeeRadioButton;
    }

    private JRadioButton getOverviewIndependentRadioButton() {
        if (overviewIndependentRadioButton == null) {
            overviewIndependentRadioButton = new JRadioButton();
            overviewIndependentRadioButton.setText(LeonardoMessages.getString("ErwerbPanel.independent"));
            overviewIndependentRadioButton.addActionListener(e -> {
                if (isOverviewIndependent != null && !isOverviewIndependent) {
                    // Switching to independent resets the values; the user has to confirm.
                    int result = LeoAlert.showWarning(this, "resetAnbWarning", "", null);
                    // On confirm, the BV choice moves to Keine, the independent fields are
                    // switched with showHideOverviewIndependent(false), and the independent
                    // defaults are restored.
                    if (result == 0) {
                        isOverviewIndependent = true;
                        getOverviewKeineRadioButton().setSelected(true);
                        showHideOverviewIndependent(false);
                        restoreOverviewDefaults(true);
                    } else {
                        getOverviewEmployeeRadioButton().setSelected(true);
                        overviewIndependentRadioButton.setSelected(false);
                    }
                }
            });
        }
        return overviewIndependentRadioButton;
    }

    // True if the ALV field differs from the rounded default value.
    private boolean isAlvRed() {
        Float alvDefaultValue = getOverviewDefaultAlvValue();
        if (alvDefaultValue != null) {
            alvDefaultValue = (float) round(alvDefaultValue.doubleValue(), 1000);
        }
        Float value = null;
        try {
            value = Float.valueOf(getHanbOverviewAlv().getText());
        } catch (Exception e) {}
        // Float.equals compares exact values, so the text must parse to exactly the rounded
        // default. Unparsable text leaves value null and counts as differing, and a missing
        // default also counts as differing.
        return alvDefaultValue == null || !alvDefaultValue.equals(value);
    }

	/**
	 * Saves the overview values to the period.
	 */
	public void save(){

	    // Persist the independent/employee state to the period.
		kalkulatorAnb20.getPeriod().setAttribute("hanb-overviewIndependent", getOverviewIndependentRadioButton().isSelected());

		// Now, save info.
		TimelinePeriod mPeriod = kalkulatorAnb20.getPeriod();
		mPeriod.setAttribute("hanb-overviewIndependent", getOverviewIndependentRadioButton().isSelected());
		mPeriod.setAttribute("anb-overviewMode", KalkulatorANB20.OVERVIEW_DIFFERENZBETRAG_MODE);

        boolean isAhvIvEoRed = isAhvIvEoLohnRed();
        boolean isNbuRed = isNbuLohnRed();
        boolean isUvgfRed = isUvgfLohnRed();
        boolean isAlvRed = isAlvLohnRed();
        boolean isKtgRed = isKtgLohnRed();
        boolean isAndereRed = isAndereLohnRed();

		// Each massgebender Lohn is stored only when its check reports true. Otherwise the
		// attribute is set to null.
		mPeriod.setAttribute("anb-overviewMassgebenderLohnAhvIvEo", isAhvIvEoRed ? getHanbOverviewMassgebenderLohnAhvIvEo().getValue() : null);
		mPeriod.setAttribute("anb-overviewMassgebenderLohnNbu", isNbuRed ? getHanbOverviewMassgebenderLohnNbu().getValue() : null);
		mPeriod.setAttribute("anb-overviewMassgebenderLohnUvgf", isUvgfRed ? getHanbOverviewMassgebenderLohnUvgf().getValue() : null);
		mPeriod.setAttribute("anb-overviewMassgebenderLohnAlv", isAlvRed ? getHanbOverviewMassgebenderLohnAlv().getValue() : null);
		mPeriod.setAttribute("anb-overviewMassgebenderLohnKtg", isKtgRed ? getHanbOverviewMassgebenderLohnKtg().getValue() : null);
		mPeriod.setAttribute("anb-overviewMassgebenderLohnAndere", isAndereRed ? getHanbOverviewMassgebenderLohnAndere().getValue() : null);

	    // BV radio button selection.
		Integer bvRadioSelection;
	    // Nach Reglement takes precedence over Keine. If neither is selected, Nach BVG is stored.
	    if (getOverviewNachReglementRadioButton().isSelected()){
            bvRadioSelection = KalkulatorANB20.NACH_REGLEMENT_SELECTION;
        } else if (getOverviewKeineRadioButton().isSelected()){
            bvRadioSelection = KalkulatorANB20.KEINE_SELECTION;
        } else {
            bvRadioSelection = KalkulatorANB20.NACH_BVG_SELECTION;
        }
	    mPeriod.setAttribute("anb-overviewBvRadioButtonSelection", bvRadioSelection);

	    if (KalkulatorANB20.NACH_REGLEMENT_SELECTION.equals(bvRadioSelection)) {
	    	// The Nach Reglement rates are written to the timeline, not the period, so all periods
	    	// of that timeline share them. With any other BV selection, the timeline attribute is
	    	// left as it was.
	    	List<Object> objectVector = new ArrayList<>(saveTableModelNachReglement());

	    	mPeriod.getTimeline().setAttribute("anb-overviewNachReglementBeitragssaetze", objectVector);
	    }

	    mPeriod.setAttribute("anb-overviewDetailsEinkommen", getHanbOverviewDetailsOvervieweneinkommen().getValue());

	    // Save all overview relevant values to the anb period.
		mPeriod.setAttribute("anb-overviewEintrittsschwelle", getHanbOverviewEintrittsschwelle().getValue());
		mPeriod.setAttribute("anb-overviewDetailsEinkommen", getHanbOverviewDetailsOvervieweneinkommen().getValue());
		mPeriod.setAttribute("anb-overviewKoordinationsabzug", getHanbOverviewKoordinationsabzug().getValue());
		mPeriod.setAttribute("anb-overviewMaxVersichertesEinkommen", getHanbOverviewMaxVersichertesEinkommen().getValue());
		mPeriod.setAttribute("anb-overviewMinVersichertesEinkommen",getHanbOverviewMinVersichertesEinkommen().getValue());
		mPeriod.setAttribute("anb-overviewUnlimitedCheckBox", getOverviewUnlimitedCheckBox().isSelected());
		// AHV / IV / EO
		mPeriod.setAttribute("anb-overviewAhviveo", getHanbOverviewAhvIvEo().getValue());
		// Nulling the old per-insurance attributes on every save leaves only the combined overview
		// attributes in the period.
		mPeriod.setAttribute("anb-ahv", null); // Old model conversion: Remove individual AHV.
		mPeriod.setAttribute("anb-iv", null); // Old model conversion: Remove individual IV.
		mPeriod.setAttribute("anb-eo", null); // Old model conversion: Remove individual EO.
		// ALV
		isAlvRed = isAlvRed();
		mPeriod.setAttribute("anb-overviewAlv", isAlvRed ? getHanbOverviewAlv().getValue() : null);
		mPeriod.setAttribute("anb-alv", null); // Old model conversion: Remove individual ALV.
		// NBU
		mPeriod.setAttribute("anb-overviewNbu", getHanbOverviewNbu().getValue());
		mPeriod.setAttribute("anb-overviewUvgf", getHanbOverviewUvgf().getValue());
		mPeriod.setAttribute("anb-nbu", null); // Old model conversion: Remove individual NBU.
		// KTG
		mPeriod.setAttribute("anb-overviewKtg", getHanbOverviewKtg().getValue());
		// Andere
		mPeriod.setAttribute("anb-overviewAndere", getHanbOverviewAndere().getValue());
		mPeriod.setAttribute("anb-andere", null); // Old model conversion: Remove individual Andere.
		// Individual premiums to payroll.
		// AHV / IV / EO
		mPeriod.setAttribute("anb-overviewAhviveoBetr", realOverviewAhvIvEoBetr);
		mPeriod.setAttribute("anb-ahvbetr", null); // Old model conversion: Remove individual AHV premium.
		mPeriod.setAttribute("anb-ivbetr", null); // Old model conversion: Remove individual IV premium.
		mPeriod.setAttribute("anb-eobetr", null); // Old model conversion: Remove individual EO premium.
		// ALV
		mPeriod.setAttribute("anb-overviewAlvBetr", realOverviewAlvBetr);
		mPeriod.setAttribute("anb-alvbetr", null); // Old model conversion: Remove individual ALV premium.
		// NBU
		mPeriod.setAttribute("anb-overviewNbuBetr", realOverviewNbuBetr);
		mPeriod.setAttribute("anb-overviewUvgfBetr", realOverviewUvgfBetr);
		mPeriod.setAttribute("anb-nbubetr", null); // Old model conversion: Remove individual NBU premium.
		// KTG
		mPeriod.setAttribute("anb-overviewKtgBetr", realOverviewKtgBetr);
		// Andere
		mPeriod.setAttribute("anb-overviewAndereBetr", realOverviewAndereBetr);
        // BV
		mPeriod.setAttribute("anb-overviewBv", getHanbOverviewBv().getValue());
		mPeriod.setAttribute("anb-bv", null); // Old model conversion: Remove individual BV.

        boolean isBvRed = isBvLohnRed();
        mPeriod.setAttribute("anb-overviewBvLohn", isBvRed ? getHanbOverviewMassgebenderLohnBv().getValue() : null);

		mPeriod.setAttribute("anb-overviewBvBetr", realOverviewBvBetr);
		mPeriod.setAttribute("anb-bvbetr", null); // Old model conversion: Remove individual BV premium.
		// Risikoprämie
		mPeriod.setAttribute("anb-overviewRisikopraemie", getHanbOverviewRisikopraemie().getValue());
        boolean isRisikopraemieRed = isRisikopraemieLohnRed();
        mPeriod.setAttribute("anb-overviewRisikopraemieLohn", isRisikopraemieRed ? getHanbOverviewMassgebenderLohnRisikopraemie().getValue() : null);

		mPeriod.setAttribute("anb-overviewRisikopraemieBetr", realOverviewRisikopraemieBetr);
		// Berufsauslagen
		mPeriod.setAttribute("anb-overviewBerufsauslagenGrad", getHanbOverviewBerufsauslagenGrad().getValue());
		mPeriod.setAttribute("anb-overviewBerufsauslagen", realOverviewBerufsauslagenBetr);
		mPeriod.setAttribute("anb-berufsauslagen", null); // Old model conversion: Remove individual berufsauslagen premium.

		mPeriod.setAttribute("anb-overviewPropagate", getNextPeriodsCheckBox().isSelected());
		mPeriod.setAttribute("bv-overviewPropagate", getBvPeriodsCheckBox().isSelected());
		// The total percentage is both stored on the period and handed to the calculator as its
		// result.
		mPeriod.setAttribute("anb-totalproz", overviewRealProz);
		kalkulatorAnb20.setResult(overviewRealProz);
	}

	/**
	 * Returns the gross income value.
	 */
	public Number getBruttoValue() {
	   return getHanbOverviewBrutto().getValue();
	}

	/**
     * Returns the NBU premium, or null if its field is hidden.
     */
    public Number getNbuValue() {
       // A hidden field yields null rather than its value, so callers can tell a hidden premium
       // from zero.
       return getHanbOverviewNbuBetr().isVisible()
               ? getHanbOverviewNbuBetr().getValue()
               : null;
    }

    /**
     * Returns the premium of the other insurances.
     */
    public Number getAndereValue() {
       return getHanbOverviewAndereBetr().getValue();
    }

	/**
     * Returns the BV premium, or null if its field is hidden.
     */
    public Number getBvValue() {
       return getHanbOverviewBvbetr().isVisible()
               ? getHanbOverviewBvbetr().getValue()
               : null;
    }

    private Float getDefaultAhvIvEoValue(boolean selbstaendig) {

        Float ahvVal = getDefaultAhvValue(selbstaendig);
        Float ivVal = getDefaultIvValue(selbstaendig);
        Float eoVal = getDefaultEoValue(selbstaendig);
        Float retVal = ahvVal;
        retVal = MathUtils.addFloat(retVal, ivVal);
        retVal = MathUtils.addFloat(retVal, eoVal);
        if (retVal!=null) {
            // Rounds to three decimals, e.g. 6.12345 becomes 6.123. A null sum stays null.
            retVal = (float)(Math.round(retVal*1000f))/1000f;
        }
        return retVal;
    }

    private Float getDefaultAhvValue(boolean selbstaendig) {
        if (selbstaendig) {
            return getDefaultSelbstaendigAhvValue();
        } else {
            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            if (anbDataRow==null) {
                return null;
            } else {
                return Float.valueOf(anbDataRow.getAhv());
            }
        }
    }

    private Float getDefaultSelbstaendigAhvValue() {
        Number val = null;
        final SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
        String percentStr = getAhvPercent(selbstaendigDataRow);
        // percentStr is either empty when there is no data row, a plain percentage, or
        // Mindestbeitrag followed by an amount.
        if (!percentStr.isEmpty() && !percentStr.startsWith("Mindestbeitrag")) {
            val = Float.valueOf(percentStr);
        }
        if (percentStr.startsWith("Mindestbeitrag")) {
            // A minimum amount is converted into a percentage of the AHV/IV/EO salary. For
            // example, an amount of 500 on a salary of 10000 gives 5.0.
            Number ahvIvEoBetr = Float.valueOf(percentStr.substring("Mindestbeitrag".length()));
            try {
                Number lohn = getHanbOverviewMassgebenderLohnAhvIvEo().getValue();
                // A zero salary yields null to avoid dividing by zero. A null salary ends in the
                // NullPointerException handler with the same result.
                if (lohn.floatValue()==0f) {
                    val = null; // not possible to calculate!
                } else {
                    val = (ahvIvEoBetr.floatValue()*100f)/lohn.floatValue();
                    val = round(val.doubleValue(), 1000);
                }
            } catch (NullPointerException npe) {
                val = null;
            }
        }
        return val==null ? null : val.floatValue();
    }

    private String getAhvPercent(final SelbstaendigDataRow selbstaendigDataRow) {
        if (selbstaendigDataRow==null) {
            return "";
        }
        // Get the income.
        Long income = (Long)getHanbOverviewBrutto().getValue();
        // Get the reduced income.
        income = kalkulatorAnb20.getReducedIncome(income);
        if (income == null) {
            income = 0L;
        }
        List<SelbstaendigSubDataRow> subRows = selbstaendigDataRow.getSubRows();
        int size = subRows.size();
        // Scans from the last row back and returns the first row whose AtLeast threshold the
        // income reaches. With rows in ascending order and thresholds 0, 10000 and 50000, an
        // income of 30000 picks the 10000 row. Below every threshold the first row is used, and an
        // empty list throws at getFirst. The bracket is chosen on the reduced income, a null
        // income counts as 0, and AtLeast must be integer text for parseInt.
        for (int i=size-1; i >= 0 ; i--) {
            int value = Integer.parseInt(subRows.get(i).getAtLeast());
            if (income >= value) {
                return subRows.get(i).getAhv();
            }
        }
        return subRows.getFirst().getAhv();
    }

    private Float getDefaultIvValue(boolean selbstaendig) {
        if (selbstaendig) {
            return getDefaultSelbstaendigIvValue();
        } else {
            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            if (anbDataRow==null) {
                return null;
            } else {
                return Float.valueOf(anbDataRow.getIv());
            }
        }
    }

    private Float getDefaultSelbstaendigIvValue() {
        Float val = null;
        final SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
        if (selbstaendigDataRow != null) {
            String percentStr = getIvPercent(selbstaendigDataRow);
            // A minimum-contribution entry yields null for IV; only the AHV default converts the
            // minimum into a percentage.
            if (!percentStr.startsWith("Mindestbeitrag") && !percentStr.isEmpty()) {
                val = Float.valueOf(percentStr);
            }
        }
        return val;
    }

    private String getIvPercent(final SelbstaendigDataRow selbstaendigDataRow) {
        if (selbstaendigDataRow==null) {
            return "";
        }
        // Get the income.
        Long income = (Long)getHanbOverviewBrutto().getValue();
         // Get the reduced income.
        income = kalkulatorAnb20.getReducedIncome(income);
        if (income == null) {
            income = 0L;
        }
        List<SelbstaendigSubDataRow> subRows = selbstaendigDataRow.getSubRows();
        int size = subRows.size();
        // Same bracket lookup as getAhvPercent, returning the IV column.
        for (int i=size-1; i >= 0 ; i--) {
            int value = Integer.parseInt(subRows.get(i).getAtLeast());
            if (income >= value) {
                return subRows.get(i).getIv();
            }
        }
        return subRows.getFirst().getIv();
    }

    private Float getDefaultEoValue(boolean selbstaendig) {
        if (selbstaendig) {
            return getDefaultSelbstaendigEoValue();
        } else {
            AnbDataRow anbDataRow = kalkulatorAnb20.getAnbDataRow();
            if (anbDataRow==null) {
                return null;
            } else {
                return Float.valueOf(anbDataRow.getEo());
            }
        }
    }

    private Float getDefaultSelbstaendigEoValue() {
        Float val = null;
        final SelbstaendigDataRow selbstaendigDataRow = kalkulatorAnb20.getSelbststaendigDataRow();
        if (selbstaendigDataRow != null) {
            String percentStr = getEoPercent(selbstaendigDataRow);
            // A minimum-contribution entry yields null for EO, as for IV.
            if (!percentStr.startsWith("Mindestbeitrag") && !percentStr.isEmpty()) {
                val = Float.valueOf(percentStr);
            }
        }
        return val;
    }

    private String getEoPercent(final SelbstaendigDataRow selbstaendigDataRow) {
        if (selbstaendigDataRow==null) {
            return "";
        }
        // Get the income.
        Long income = (Long)getHanbOverviewBrutto().getValue();
         // Get the reduced income.
        income = kalkulatorAnb20.getReducedIncome(income);
         if (income == null) {
             income = 0L;
         }
        List<SelbstaendigSubDataRow> subRows = selbstaendigDataRow.getSubRows();
        int size = subRows.size();
        // Same bracket lookup as getAhvPercent, returning the EO column.
        for (int i=size-1; i >= 0 ; i--) {
            int value = Integer.parseInt(subRows.get(i).getAtLeast());
            if (income >= value) {
                return subRows.get(i).getEo();
            }
        }
        return subRows.getFirst().getEo();
    }

}
