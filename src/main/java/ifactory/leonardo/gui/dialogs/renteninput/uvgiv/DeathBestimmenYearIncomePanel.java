/*
 * Builds a Swing grid panel in which one year's income is entered in seven rows, each made of a
 * multiply-input panel that feeds a result field. The row results are summed into a year total,
 * and a prorated share of that total (partialDays / totalDays) is shown beside it. Each fired row
 * result or total goes through updateYearResult and updateDavonYearResult, which end by calling
 * the owning dialog's updateYearsResultFields; the dialog can push values back through
 * updateUpperUebertrag, updateLowerUebertrag and updateYearsResult. Two flags shape the layout: a
 * lower panel shifts its rows down by one for an Uebertrag header, and Dynamisierung mode shows
 * only Uebertrag and total fields instead of income rows. getValues and updateWithFormerValues
 * save and restore the rows as nested lists read by fixed position.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DeathBestimmenYearIncomePanel extends JPanel
{
	/**
	 * Column width used for the text and float fields here, so the result columns line up.
	 */
	public final static int FIELD_COLUMNS = 7;

	/**
	 * Message key of the Uebertrag label, shared by the lower-panel header and both Uebertrag rows
	 * of the Dynamisierung layout.
	 */
	private final static String UVGIV_BESTIMMEN_UEBERTRAG = "uvgivBestimmen.uebertrag";
	/**
	 * Base height in pixels of the vertical bracket line beside the income rows; getVerticalLine
	 * adds 6 in big-font mode.
	 */
	private static final int SP_HEIGHT = 181;

	private int year;
	private DeathMultiplyFourPanel grundlohnFields;
	private DeathMultiplyFourPanel akkordProvisionFields;
	private DeathMultiplyFourPanel ferienFeiertagsFields;
	private DeathMultiplyFourPanel naturallohnFields;
	private DeathMultiplyFourPanel gratifikationFields;
	private DeathKinderFamZulagenPanel kinderFamZulagenPanel;
	private FloatField grundlohnResult;
	private FloatField akkordProvisionResult;
	private FloatField kinderFamilieZulagenResult;
	private FloatField ferienFeiertagsResult;
	private FloatField naturallohnResult;
	private FloatField gratifikationResult;
	private JTextField generalIncomeField;
	private DeathMultiplyFourPanel generalFields;
	private FloatField generalResult;
	
	private JSeparator sepa1;
	private JSeparator sepa2;
	private JSeparator sepa3;
	private JSeparator sepa4;

	/**
	 * Supplies the big-font flag and receives the combined value in updateRechnerRentenverdienst.
	 */
	private DeathUvgInputRechner rechner;

	private FloatField yearResult;
	private DeathUvgBestimmenDialog uvgBestimmenDialog;
	private JLabel davonLabel;
	/**
	 * Upper panel rows start at grid row 0; a lower panel has an Uebertrag header in row 0 and
	 * shifts its rows down by one, see updateConstraintsGridY.
	 */
	private boolean isUpperPanel;
	private FloatField davonYearResult;
	private JSeparator sepa5;
	private FloatField yearsResultField;
	private JLabel rentenverdienstUtLabel;
	private Component bigDavonStrut;
	/**
	 * Day counts for the prorated share, set only when getDavonLabel first runs; until then both
	 * are 0.
	 */
	private int partialDays;
	private int totalDays;
	/**
	 * When true, initialize builds only the Uebertrag and total fields and none of the income
	 * rows.
	 */
	private boolean isDynamisierung;
	private FloatField upperYearResult;
	private FloatField lowerYearResult;

	/**
	 * Stores every collaborator before initialize, because the layout code reads year, the flags,
	 * rechner and the dialog while it builds.
	 */
	public DeathBestimmenYearIncomePanel(int year, DeathUvgInputRechner rechner,
											DeathUvgBestimmenDialog uvgBestimmenDialog, 
											boolean isUpperPanel, boolean isDynamisierung)
	{
		super();
		this.year = year;
		this.rechner = rechner;
		this.uvgBestimmenDialog = uvgBestimmenDialog;
		this.isUpperPanel = isUpperPanel;
		this.isDynamisierung = isDynamisierung;
		initialize();
	}
	
	/**
	 * Keeps the bracket lines and total aligned with the income rows in both panels: val 4 gives
	 * gridy 4 in the upper panel and 5 in the lower one, whose row 0 holds the Uebertrag header.
	 */
	private void updateConstraintsGridY(GridBagConstraints constraints, int val)
	{
		if (isUpperPanel)
		{
			constraints.gridy = val;
		}
		else
		{
			constraints.gridy = val+1;
		}
	}

	private void initialize()
	{
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;

		// Normal mode: income rows in columns 0 to 3, a bracket of separators in columns 4 to 6,
		// the year total in column 7 and its share in columns 8 and 9.
		if (!isDynamisierung)
		{
			// Only the lower panel shows the previous year's Uebertrag in row 0, which is why its
			// other rows sit one lower.
			if (!isUpperPanel)
			{
				constraints.gridx = 8;
				constraints.anchor = GridBagConstraints.EAST;
				add(new JLabel(LeonardoMessages.getString(UVGIV_BESTIMMEN_UEBERTRAG ) + " " + (year-1) + " = "), constraints);
				constraints.gridx++;
				add(getUpperYearResult(), constraints);
				
				// Column and anchor are reset so the income rows start at the left edge of the
				// next row.
				constraints.gridx = 0;
				constraints.gridy++;
				constraints.anchor = GridBagConstraints.WEST;				
			}

			add(new JLabel(LeonardoMessages.getString( "uvgivBestimmen.einkommen") +" " + year + ":"), constraints);

			constraints.gridy++;
			add(new JLabel(LeonardoMessages.getString( "uvgivBestimmen.grundlohn")), constraints);
			constraints.gridx = 1;
			add(getGrundlohnFields(), constraints);
			constraints.gridx = 2;
			add(new JLabel(" = "), constraints);
			constraints.gridx = 3;
			add(getGrundlohnResult(), constraints);
			// Wiring the multiply panel to its result field lets the panel write its product
			// there; each following row repeats this pattern.
			getGrundlohnFields().setResultField(getGrundlohnResult());

			constraints.gridy++;
			constraints.gridx = 0;
			add(new JLabel(LeonardoMessages.getString( "uvgivBestimmen.akkordProvision")), constraints);
			constraints.gridx = 1;
			add(getAkkordProvisionFields(), constraints);
			constraints.gridx = 2;
			add(new JLabel(" = "), constraints);
			constraints.gridx = 3;
			add(getAkkordProvisionResult(), constraints);
			getAkkordProvisionFields().setResultField(getAkkordProvisionResult());


			constraints.gridy++;
			constraints.gridx = 0;
			add(new JLabel(LeonardoMessages.getString("uvgivBestimmen.ferienFiertags")), constraints);
			constraints.gridx = 1;
			add(getFerienFeiertagsFields(), constraints);
			constraints.gridx = 2;
			add(new JLabel(" = "), constraints);
			constraints.gridx = 3;
			add(getFerienFeiertagsResult(), constraints);
			getFerienFeiertagsFields().setResultField(getFerienFeiertagsResult());

			constraints.gridy++;
			constraints.gridx = 0;
			add(new JLabel(LeonardoMessages.getString("taggeldBestimmen.category7")), constraints);
			constraints.gridx = 1;
			add(getNaturallohnFields(), constraints);
			constraints.gridx = 2;
			add(new JLabel(" = "), constraints);
			constraints.gridx = 3;
			add(getNaturallohnResult(), constraints);
			getNaturallohnFields().setResultField(getNaturallohnResult());

			constraints.gridy++;
			constraints.gridx = 0;
			add(new JLabel(LeonardoMessages.getString("uvgivBestimmen.gratifikation")), constraints);
			constraints.gridx = 1;
			add(getGratifikationFields(), constraints);
			constraints.gridx = 2;
			add(new JLabel(" = "), constraints);
			constraints.gridx = 3;
			add(getGratifikationResult(), constraints);
			getGratifikationFields().setResultField(getGratifikationResult());


			constraints.gridy++;
			constraints.gridx = 0;
			add(new JLabel(LeonardoMessages.getString("uvgivBestimmen.kinderFamilieZulagen")), constraints);
			constraints.gridx = 1;
			add(getKinderFamilienzulagenFields(), constraints);
			constraints.gridx = 2;
			add(new JLabel(" = "), constraints);
			constraints.gridx = 3;
			add(getKinderFamilieZulagenResult(), constraints);
			getKinderFamilienzulagenFields().setResultField(getKinderFamilieZulagenResult());

			constraints.gridy++;
			constraints.gridx = 0;
			// The last row's label is a text field the user fills in, saved with the row in
			// getValues.
			add(getGeneralIncomeField(), constraints);
			constraints.gridx = 1;
			add(getGeneralFields(), constraints);
			constraints.gridx = 2;
			add(new JLabel(" = "), constraints);
			constraints.gridx = 3;
			add(getGeneralResult(), constraints);
			getGeneralFields().setResultField(getGeneralResult());


			// The constraints object is reused, so insets and gridheight are set explicitly for
			// each separator.
			constraints.gridx = 4;
			updateConstraintsGridY(constraints, 1);	
			constraints.insets = new Insets(0,0,0,0);
			add(getTopHorizontalLine(), constraints);

			constraints.gridx = 6;
			updateConstraintsGridY(constraints, 4);
			constraints.insets = new Insets(0,0,0,0);
			add(getMiddleHorizontalLine(), constraints);

			constraints.gridx = 4;
			updateConstraintsGridY(constraints, 7);
			constraints.insets = new Insets(0,0,0,0);
			add(getLowerHorizontalLine(), constraints);

			// The vertical line spans seven grid rows, from the top line's row down to the lower
			// line's row.
			constraints.gridx = 5;
			updateConstraintsGridY(constraints, 1);	
			constraints.gridheight = 7;
			constraints.insets = new Insets(0,0,0,0);
			add(getVerticalLine(), constraints);

			constraints.gridx = 7;
			updateConstraintsGridY(constraints, 4);
			// gridheight must go back to 1 here, or the total field and everything after it would
			// also span seven rows.
			constraints.gridheight = 1;
			constraints.insets = new Insets(0,0,0,0);
			// The year total sits in the row of the middle line, right of the bracket.
			add(getYearResult(), constraints);
			

			constraints.gridx = 8;
			updateConstraintsGridY(constraints, 4);
			constraints.anchor = GridBagConstraints.EAST;
			constraints.insets = new Insets(0,5,0,0);
			add(getDavonLabel(), constraints);
			constraints.anchor = GridBagConstraints.WEST;			
			constraints.insets = new Insets(0,0,0,0);
			constraints.gridx = 9;
			add(getDavonYearResult(), constraints);
			
			// The strut in row 5 keeps column 8 at least as wide as a label with three-digit day
			// counts, so the column does not resize with the actual counts.
			constraints.gridx = 8;
			constraints.gridy = 5;
			constraints.insets = new Insets(0,5,0,0);
			add(getBigDavonLabel(), constraints);

			// Only the lower panel shows the combined result under the share column, with a rule
			// above it as wide as the year total field.
			if (!isUpperPanel)
			{
				constraints.gridwidth = 1;
				constraints.anchor = GridBagConstraints.WEST;
				constraints.gridx = 9;
				constraints.gridy = 8;
				constraints.insets = new Insets(20,0,0,0);
				add(getHorizontalTotalLine(), constraints);  /// statt upper nehmen wir immer unten


				constraints.gridy++;
				constraints.insets = new Insets(0,0,0,0);
				add(getYearsResultField() , constraints);
				constraints.gridx = 1;
				constraints.gridwidth = 3;
				constraints.insets = new Insets(0,0,0,0);
				constraints.anchor = GridBagConstraints.EAST;
				add(getRentenverdienstUtLabel() , constraints);
			}
		}
		else
		{
			// Dynamisierung mode: a fixed 290-pixel strut takes the place of the income rows, so
			// the Uebertrag fields still land in the right-hand columns.
			final Component strut = Box.createHorizontalStrut(290);
			add(strut, constraints);
			
			constraints.gridx = 8;
			constraints.anchor = GridBagConstraints.EAST;
			add(new JLabel(LeonardoMessages.getString(UVGIV_BESTIMMEN_UEBERTRAG ) + " " + (year-1) + " = "), constraints);
			constraints.gridx++;
			add(getUpperYearResult(), constraints);
			
			constraints.gridx = 0;
			constraints.gridy++;
			constraints.anchor = GridBagConstraints.WEST;
			
			// With two years, a second Uebertrag line shows the value for this year, fed through
			// updateLowerUebertrag.
			if (uvgBestimmenDialog.hasTwoBestimmenYears())
			{
				constraints.gridx = 8;
				constraints.anchor = GridBagConstraints.EAST;
				constraints.insets = new Insets(5,0,5,0);
				add(new JLabel(LeonardoMessages.getString(UVGIV_BESTIMMEN_UEBERTRAG ) + " " + (year) + " = "), constraints);
				constraints.gridx++;
				add(getLowerYearResult(), constraints);
				
				constraints.gridx = 0;
				constraints.gridy++;
				constraints.anchor = GridBagConstraints.WEST;
			}

			// The total line and combined field use the same cells, rows 8 and 9 of column 9, as
			// the lower panel in normal mode.
			constraints.gridwidth = 1;
			constraints.gridx = 9;
			constraints.gridy = 8;
			constraints.insets = new Insets(5,0,5,0);
			add(getHorizontalTotalLine(), constraints);

			constraints.gridy++;
			constraints.insets = new Insets(0,0,0,0);
			add(getYearsResultField() , constraints);
			constraints.gridx = 1;
			constraints.gridwidth = 3;
			constraints.insets = new Insets(0,0,0,0);
			constraints.anchor = GridBagConstraints.EAST;
			add(getRentenverdienstUtLabel() , constraints);
		}
	}
	
	/**
	 * Returns an invisible strut, not a label: its width is that of the davon text with 365 / 365
	 * plus 15 pixels. Created once and cached.
	 */
	private Component getBigDavonLabel()
	{
		if (bigDavonStrut == null)
		{
			final JLabel label =  new JLabel(LeonardoMessages.getString("uvgivBestimmen.davon") + " 365 / 365");
			
			bigDavonStrut = Box.createHorizontalStrut(label.getPreferredSize().width+15);
		}
		
		return bigDavonStrut;
	}

	private JLabel getRentenverdienstUtLabel()
	{
		if (rentenverdienstUtLabel == null)
		{
			rentenverdienstUtLabel = new JLabel(LeonardoMessages.getString("taggeldBestimmen.versicherterVerdienstLabel"));
		}
		
		return rentenverdienstUtLabel;
	}

	/**
	 * Computes partialDays and totalDays on its first call and caches the label;
	 * updateDavonYearResult divides by these counts, and initialize calls this getter only in
	 * normal mode.
	 */
	private JLabel getDavonLabel()
	{
		if (davonLabel == null)
		{
			// Upper panel: the share runs from the observation start to January 1 of year+1, out
			// of the span from January 1 of year to January 1 of year+1.
			if (isUpperPanel)
			{
				final Calendar fromCal = uvgBestimmenDialog.getObservationPeriodFromCalendar();
				final Calendar toCal = Calendar.getInstance();
				// clear() before the sets leaves only the date fields, so the current time of day
				// does not enter the count.
				toCal.clear();
				toCal.set(Calendar.DAY_OF_MONTH, 1);
				toCal.set(Calendar.MONTH, Calendar.JANUARY);
				toCal.set(Calendar.YEAR, year+1);
				partialDays = DateUtils.calculateNumberOfDays(fromCal, toCal);
				final Calendar cal = Calendar.getInstance();
				cal.clear();
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.MONTH, Calendar.JANUARY);
				cal.set(Calendar.YEAR, year);
				totalDays = DateUtils.calculateNumberOfDays(cal, toCal);
			}
			else
			{
				// Lower panel: the share runs from January 1 of year to the day after the
				// observation end, out of the same whole-year span.
				final Calendar fromCal = Calendar.getInstance();
				fromCal.clear();
				fromCal.set(Calendar.DAY_OF_MONTH, 1);
				fromCal.set(Calendar.MONTH, Calendar.JANUARY);
				fromCal.set(Calendar.YEAR, year);
				
				// Cloned so the add below changes only a local copy; the one-day shift puts this
				// end date on the day after, as the January 1 ends elsewhere in this method are.
				final Calendar toCal = (Calendar) uvgBestimmenDialog.getObservationPeriodToCalendar().clone();
				toCal.add(Calendar.DAY_OF_YEAR, 1);
				partialDays = DateUtils.calculateNumberOfDays(fromCal, toCal);
				
				final Calendar cal = Calendar.getInstance();
				cal.clear();
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.MONTH, Calendar.JANUARY);
				cal.set(Calendar.YEAR, year+1);
				
				totalDays = DateUtils.calculateNumberOfDays(fromCal, cal);
			}
			
			// With counts 184 and 365 the label reads the davon message followed by 184 / 365 = .
			davonLabel = new JLabel(LeonardoMessages.getString("uvgivBestimmen.davon") + " " + partialDays + " / " + totalDays + " = ");
		}
		
		return davonLabel;
	}

	/**
	 * Free-text label of the last row, restored from index 5 of that row's saved values.
	 */
	private JTextField getGeneralIncomeField()
	{
		if (generalIncomeField == null)
		{
			generalIncomeField = new JTextField();
			
			generalIncomeField.setColumns(FIELD_COLUMNS);
		}
		return generalIncomeField;
	}


	private DeathKinderFamZulagenPanel getKinderFamilienzulagenFields()
	{
		if (kinderFamZulagenPanel == null)
		{
			kinderFamZulagenPanel = new DeathKinderFamZulagenPanel();
		}

		return kinderFamZulagenPanel;
	}


	/**
	 * Created lazily like the other row panels, so initialize, getValues and
	 * updateWithFormerValues all reach the same instance.
	 */
	private DeathMultiplyFourPanel getGrundlohnFields()
	{
		if (grundlohnFields == null)
		{
			grundlohnFields = new DeathMultiplyFourPanel();
		}
		return grundlohnFields;
	}



	private DeathMultiplyFourPanel getAkkordProvisionFields()
	{
		if (akkordProvisionFields == null)
		{
			akkordProvisionFields = new DeathMultiplyFourPanel();
		}
		return akkordProvisionFields;
	}


	private DeathMultiplyFourPanel getFerienFeiertagsFields()
	{
		if (ferienFeiertagsFields == null)
		{
			ferienFeiertagsFields = new DeathMultiplyFourPanel();
		}
		return ferienFeiertagsFields;
	}

	private DeathMultiplyFourPanel getNaturallohnFields()
	{
		if (naturallohnFields == null)
		{
			naturallohnFields = new DeathMultiplyFourPanel();
		}
		return naturallohnFields;
	}

	private DeathMultiplyFourPanel getGratifikationFields()
	{
		if (gratifikationFields == null)
		{
			gratifikationFields = new DeathMultiplyFourPanel();
		}
		return gratifikationFields;
	}

	private DeathMultiplyFourPanel getGeneralFields()
	{
		if (generalFields == null)
		{
			generalFields = new DeathMultiplyFourPanel();
		}
		return generalFields;
	}

	/**
	 * Result of the Grundlohn row. A value it fires recomputes the year total and then clears the
	 * row's multiply inputs, leaving the typed result as the row's only value; the minimum is 0.
	 */
	private FloatField getGrundlohnResult()
	{
		if (grundlohnResult == null)
		{
			grundlohnResult = new FloatField(false)
			{
				@Override
				public void fireExternalActionPerformed()
				{
					super.fireExternalActionPerformed();
					// Order matters: the total is summed from this field's new value before the
					// inputs are cleared.
					updateYearResult();
					getGrundlohnFields().clearFields();
				}
			};
			grundlohnResult.setMinValue(0f);
			grundlohnResult.setColumns(FIELD_COLUMNS);
		}
		return grundlohnResult;
	}

	/**
	 * Sums the seven row results into the year total, starting from null so MathUtils.addFloat
	 * decides how empty rows combine, then refreshes the share and notifies the dialog. Public so
	 * the dialog can trigger it; updateWithFormerValues calls it after restoring.
	 */
	public void updateYearResult()
	{
		Float sum = null;
		sum = MathUtils.addFloat(sum, getGrundlohnResult().getValue());
		sum = MathUtils.addFloat(sum, getAkkordProvisionResult().getValue());
		sum = MathUtils.addFloat(sum, getFerienFeiertagsResult().getValue());
		sum = MathUtils.addFloat(sum, getNaturallohnResult().getValue());
		sum = MathUtils.addFloat(sum, getGratifikationResult().getValue());
		sum = MathUtils.addFloat(sum, getKinderFamilieZulagenResult().getValue());
		sum = MathUtils.addFloat(sum, getGeneralResult().getValue());
		getYearResult().setValue(sum);
		updateDavonYearResult();
	}

	/**
	 * Share = total × partialDays / totalDays in float arithmetic; a total of 36500 with 184 / 365
	 * gives 18400. A null total clears the share. The dialog is notified in both cases so its
	 * combined fields follow.
	 */
	private void updateDavonYearResult()
	{
		final Float yearResultValue = getYearResult().getValue();
		if (yearResultValue == null)
		{
			getDavonYearResult().setValue((Float)null);
		}
		else
		{
			getDavonYearResult().setValue(yearResultValue*partialDays/totalDays);
		}
		uvgBestimmenDialog.updateYearsResultFields();
	}

	private FloatField getGeneralResult()
	{
		if (generalResult == null)
		{
			generalResult = new FloatField(false)
			{
				@Override
				public void fireExternalActionPerformed()
				{
					super.fireExternalActionPerformed();
					updateYearResult();
					getGeneralFields().clearFields();
				}
			};
			generalResult.setColumns(FIELD_COLUMNS);
			generalResult.setMinValue(0f);
		}
		return generalResult;
	}
	
	/**
	 * Editable total: a value fired here bypasses the rows, so after refreshing the share it
	 * clears every row input and result.
	 */
	private FloatField getYearResult()
	{
		if (yearResult == null)
		{
			yearResult = new FloatField(false)
			{
				@Override
				public void fireExternalActionPerformed()
				{
					super.fireExternalActionPerformed();
					updateDavonYearResult(); 
					clearAllFields();
				}
			};
			yearResult.setColumns(FIELD_COLUMNS);
		}
		return yearResult;
	}

	/**
	 * Uses the fields directly, not the getters, so every row must already exist, as the normal
	 * layout of initialize ensures.
	 */
	private void clearAllFields()
	{
		grundlohnFields.clearFields();
		grundlohnResult.setValue((Float)null);
		akkordProvisionFields.clearFields();
		akkordProvisionResult.setValue((Float)null);
		ferienFeiertagsFields.clearFields();
		ferienFeiertagsResult.setValue((Float)null);
		naturallohnFields.clearFields();
		naturallohnResult.setValue((Float)null);
		gratifikationFields.clearFields();
		gratifikationResult.setValue((Float)null);
		kinderFamZulagenPanel.clearFields();
		kinderFamilieZulagenResult.setValue((Float)null);
		generalFields.clearFields();
		generalResult.setValue((Float)null);
	}

	/**
	 * Read-only display of the prorated share, read by the dialog through getDavonResult.
	 */
	private FloatField getDavonYearResult()
	{
		if (davonYearResult == null)
		{
			davonYearResult = new FloatField(false);
			davonYearResult.setEditable(false);
			davonYearResult.setBackground(LeoColors.NON_EDITABLE_COLOR);
			davonYearResult.setColumns(FIELD_COLUMNS);
		}
		return davonYearResult;
	}
	
	/**
	 * Read-only Uebertrag from the previous year, set through updateUpperUebertrag.
	 */
	private FloatField getUpperYearResult()
	{
		if (upperYearResult == null)
		{
			upperYearResult = new FloatField(false);
			upperYearResult.setEditable(false);
			upperYearResult.setBackground(LeoColors.NON_EDITABLE_COLOR);
			upperYearResult.setColumns(FIELD_COLUMNS);
		}
		return upperYearResult;
	}

	/**
	 * Read-only Uebertrag for this year, shown only in Dynamisierung mode with two years and set
	 * through updateLowerUebertrag.
	 */
	private FloatField getLowerYearResult()
	{
		if (lowerYearResult == null)
		{
			lowerYearResult =  new FloatField(false);
			lowerYearResult.setEditable(false);
			lowerYearResult.setBackground(LeoColors.NON_EDITABLE_COLOR);
			lowerYearResult.setColumns(FIELD_COLUMNS);
		}
		return lowerYearResult;
	}
	
	/**
	 * Read-only combined result, set by updateYearsResult and forwarded to the calculator by
	 * updateRechnerRentenverdienst.
	 */
	private FloatField getYearsResultField()
	{
		if (yearsResultField == null)
		{
			yearsResultField = new FloatField(false);
			yearsResultField.setEditable(false);
			yearsResultField.setBackground(LeoColors.NON_EDITABLE_COLOR);
			yearsResultField.setColumns(FIELD_COLUMNS);
		}
		
		return yearsResultField;
	}

	/**
	 * Same pattern as the Grundlohn result: recompute the total, then clear this row's inputs.
	 */
	private FloatField getNaturallohnResult()
	{
		if (naturallohnResult == null)
		{
			naturallohnResult = new FloatField(false)
			{
				@Override
				public void fireExternalActionPerformed()
				{
					super.fireExternalActionPerformed();
					updateYearResult();
					getNaturallohnFields().clearFields();
				}
			};
			naturallohnResult.setColumns(FIELD_COLUMNS);
			naturallohnResult.setMinValue(0f);
		}
		return naturallohnResult;
	}

	private FloatField getGratifikationResult()
	{
		if (gratifikationResult == null)
		{
			gratifikationResult = new FloatField(false)
			{
				@Override
				public void fireExternalActionPerformed()
				{
					super.fireExternalActionPerformed();
					updateYearResult();
					getGratifikationFields().clearFields();
				}
			};
			gratifikationResult.setColumns(FIELD_COLUMNS);
			gratifikationResult.setMinValue(0f);
		}
		return gratifikationResult;
	}

	private FloatField getAkkordProvisionResult()
	{
		if (akkordProvisionResult == null)
		{
			akkordProvisionResult = new FloatField(false)
			{
				@Override
				public void fireExternalActionPerformed()
				{
					super.fireExternalActionPerformed();
					updateYearResult();
					getAkkordProvisionFields().clearFields();
				}
			};
			akkordProvisionResult.setColumns(FIELD_COLUMNS);
			akkordProvisionResult.setMinValue(0f);
		}
		return akkordProvisionResult;
	}


	/**
	 * Same pattern as the other row results, but its row comes from a DeathKinderFamZulagenPanel,
	 * whose saved row holds five input values before the result.
	 */
	private FloatField getKinderFamilieZulagenResult()
	{
		if (kinderFamilieZulagenResult == null)
		{
			kinderFamilieZulagenResult = new FloatField(false)
			{

				@Override
				public void fireExternalActionPerformed()
				{
					super.fireExternalActionPerformed();
					updateYearResult();
					getKinderFamilienzulagenFields().clearFields();
				}
			};

			kinderFamilieZulagenResult.setColumns(FIELD_COLUMNS);
			kinderFamilieZulagenResult.setMinValue(0f);
		}
		return kinderFamilieZulagenResult;
	}

	private FloatField getFerienFeiertagsResult()
	{
		if (ferienFeiertagsResult == null)
		{
			ferienFeiertagsResult = new FloatField(false)
			{
				@Override
				public void fireExternalActionPerformed()
				{
					super.fireExternalActionPerformed();
					updateYearResult();
					getFerienFeiertagsFields().clearFields();
				}
			};

			ferienFeiertagsResult.setColumns(FIELD_COLUMNS);
			ferienFeiertagsResult.setMinValue(0f);
		}
		return ferienFeiertagsResult;
	}

	/**
	 * 10-pixel stub of the bracket; minimum size equals preferred size so GridBagLayout keeps it
	 * visible when space is short.
	 */
	private JSeparator getTopHorizontalLine()
	{
		if (sepa1 == null)
		{
			sepa1 = new JSeparator();
			sepa1.setName("JLine1");
			sepa1.setPreferredSize(new java.awt.Dimension(10,1));
			sepa1.setMinimumSize(new java.awt.Dimension(10,1));
		}

		return sepa1;
	}
	

	/**
	 * Width follows the year total field; getYearResult is called first so the direct yearResult
	 * read on the next line is non-null.
	 */
	private JSeparator getHorizontalTotalLine()
	{
		if (sepa5 == null)
		{
			sepa5 = new JSeparator();
			sepa5.setName("JLine1");
			sepa5.setPreferredSize(new java.awt.Dimension(getYearResult().getPreferredSize().width,1));
			sepa5.setMinimumSize(new java.awt.Dimension(yearResult.getPreferredSize().width,1));
		}

		return sepa5;
	}

	private JSeparator getLowerHorizontalLine()
	{
		if (sepa2 == null)
		{
			sepa2 = new JSeparator();
			sepa2.setPreferredSize(new java.awt.Dimension(10,1));
			sepa2.setMinimumSize(new java.awt.Dimension(10,1));
		}
		return sepa2;
	}

	/**
	 * Vertical bracket line; the 6 extra pixels in big-font mode keep it spanning the taller rows.
	 */
	private JSeparator getVerticalLine()
	{
		if (sepa3 == null)
		{
			sepa3 = new JSeparator(SwingConstants.VERTICAL);
			int extend = 0;
			if (rechner.isBigFont())
			{
				extend = 6;
			}	
			sepa3.setPreferredSize(new java.awt.Dimension(1,SP_HEIGHT + extend));
			sepa3.setMinimumSize(new java.awt.Dimension(1,SP_HEIGHT + extend));
		}

		return sepa3;
	}

	private JSeparator getMiddleHorizontalLine()
	{
		if (sepa4 == null)
		{
			sepa4 = new JSeparator();
			sepa4.setName("sepa4");
			sepa4.setPreferredSize(new java.awt.Dimension(10,1));
			sepa4.setMinimumSize(new java.awt.Dimension(10,1));
		}

		return sepa4;
	}
	
	/**
	 * Prorated share of this year, null when the total is empty.
	 */
	public Float getDavonResult()
	{
		return getDavonYearResult().getValue();
	}

	/**
	 * Called by the dialog to display the combined result of the years.
	 */
	public void updateYearsResult(final Float val)
	{
		getYearsResultField().setValue(val);
	}

	/**
	 * Pushes the combined result shown here into the calculator.
	 */
	public void updateRechnerRentenverdienst()
	{
		rechner.updateRentenverdienstValue(getYearsResultField().getValue());
	}

	/**
	 * Saves the seven rows in display order, each as its own list: the row panel's input values
	 * followed by the result, with the last row adding its label text at the end.
	 * updateWithFormerValues reads these lists by fixed position, so the two methods must change
	 * together.
	 */
	@SuppressWarnings("boxing")
	public List<Object> getValues()
	{

		final List<Object> vec = new ArrayList<Object>();

		List<Object> rowValues = new ArrayList<Object>();
		getGrundlohnFields().fillValues(rowValues);
		rowValues.add(getGrundlohnResult().getValue());
		vec.add(rowValues);
		
		rowValues = new ArrayList<Object>();
		getAkkordProvisionFields().fillValues(rowValues);
		rowValues.add(getAkkordProvisionResult().getValue());
		vec.add(rowValues);
		

		rowValues = new ArrayList<Object>();
		getFerienFeiertagsFields().fillValues(rowValues);
		rowValues.add(getFerienFeiertagsResult().getValue());
		vec.add(rowValues);

		rowValues = new ArrayList<Object>();
		getNaturallohnFields().fillValues(rowValues);
		rowValues.add(getNaturallohnResult().getValue());
		vec.add(rowValues);

		rowValues = new ArrayList<Object>();
		getGratifikationFields().fillValues(rowValues);
		rowValues.add(getGratifikationResult().getValue());
		vec.add(rowValues);

		rowValues = new ArrayList<Object>();
		getKinderFamilienzulagenFields().fillValues(rowValues);
		rowValues.add(getKinderFamilieZulagenResult().getValue());
		vec.add(rowValues);

		rowValues = new ArrayList<Object>();
		getGeneralFields().fillValues(rowValues);
		rowValues.add(getGeneralResult().getValue());
		rowValues.add(getGeneralIncomeField().getText());
		vec.add(rowValues);

		return vec;
	}

	/**
	 * Restores a list built by getValues. The multiply rows' result is read at index 4, which
	 * matches only while their fillValues adds exactly four entries; the
	 * DeathKinderFamZulagenPanel row's result is at index 5. Ends by recomputing the total, which
	 * also notifies the dialog.
	 */
	@SuppressWarnings({"boxing", "unchecked"})
	public void updateWithFormerValues(final List<Object> formerValues)
	{
		List<Object> rowValues = (List<Object>)formerValues.get(0);
		getGrundlohnFields().updateWithFormerValues(rowValues);
		getGrundlohnResult().setValue(rowValues.get(4));
		
		rowValues = (List<Object>)formerValues.get(1);
		getAkkordProvisionFields().updateWithFormerValues(rowValues);
		getAkkordProvisionResult().setValue(rowValues.get(4));
		

		rowValues = (List<Object>)formerValues.get(2);
		getFerienFeiertagsFields().updateWithFormerValues(rowValues);
		getFerienFeiertagsResult().setValue(rowValues.get(4));
		

		rowValues = (List<Object>)formerValues.get(3);
		getNaturallohnFields().updateWithFormerValues(rowValues);
		getNaturallohnResult().setValue(rowValues.get(4));
		

		rowValues = (List<Object>)formerValues.get(4);
		getGratifikationFields().updateWithFormerValues(rowValues);
		getGratifikationResult().setValue(rowValues.get(4));
		

		rowValues = (List<Object>)formerValues.get(5);
		getKinderFamilienzulagenFields().updateWithFormerValues(rowValues);
		getKinderFamilieZulagenResult().setValue(rowValues.get(5));
	

		rowValues = (List<Object>)formerValues.get(6);
		getGeneralFields().updateWithFormerValues(rowValues);
		getGeneralResult().setValue(rowValues.get(4));	
		// The cast needs index 5 to hold a String or null, as getText put there.
		getGeneralIncomeField().setText( (String)rowValues.get(5));
		
		updateYearResult();
	}

	/**
	 * Uebertrag from the previous year, shown at the top of lower and Dynamisierung panels.
	 */
	public void updateUpperUebertrag(final Float value)
	{
		getUpperYearResult().setValue(value);
	}

	public void updateLowerUebertrag(final Float value)
	{
		getLowerYearResult().setValue(value);
	}

	/**
	 * Value of the combined field, null when it is empty.
	 */
	public Float getYearsResult()
	{
		return getYearsResultField().getValue();
	}

}
