/*
 * Runs a modal three-page wizard that collects the income of the observation year or years before
 * an accident date and passes the result to the calculator object `rechner`. The observation
 * period runs from one year before the accident date to the day before it. Whether those two dates
 * fall in one calendar year or two decides whether page two holds a second year panel. Next and
 * Back switch the CardLayout cards, track the current page in `mode`, toggle the buttons and carry
 * each year's result forward into the later panels. OK writes the earnings into `rechner` and
 * stores a list of all panel values there, which the constructor reads back on the next opening to
 * restore the inputs.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.DateField;
import ifactory.util.FrameUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

public final class UvgivBestimmenDialog extends JDialog {
	
	/**
	 * Card names under which the three pages are registered in cardsPanel; handleNext and
	 * handleBack show cards by these names.
	 */
	private static final String PAGE_ONE = "page1";
	private static final String PAGE_TWO = "page2";
	private static final String PAGE_THREE = "page3";
	
	/**
	 * Values for `mode`, which tells handleNext and handleBack which card is currently showing.
	 */
	private static final int PAGE1_MODE = 1;
	private static final int PAGE2_MODE = 2;
	private static final int PAGE3_MODE = 3;
	
	private UvgivInputRechner rechner;
	
	private Frame owner;
	
	private JButton okButton;
	private JButton backButton;
	private JButton nextButton;
	
	private JPanel centerPanel;
	private JPanel headerPanel;
	
	private JLabel utLabel;
	private DateField utField;
	
	private JPanel titlePanel;
	
	private JLabel rentenbeginnLabel;
	private DateField rentenbeginnField;
	private JLabel observationPeriodLabel;
	private DateField observedPeriodFrom;
	
	/**
	 * Accident date taken from rechner; the period bounds are built on copies via getTime(), so
	 * this calendar itself is never shifted here.
	 */
	private Calendar utCal;
	
	private DateField observedPeriodTo;
	
	private BestimmenYearIncomePanel upperYearPanel;
	private BestimmenYearIncomePanel lowerYearPanel;
	
	/**
	 * Period bounds, created only as a side effect of getObservedPeriodFrom and
	 * getObservedPeriodTo while the header is built; the year panels and hasTwoBestimmenYears read
	 * them, so they must exist before those run.
	 */
	private Calendar observationPeriodFromCal;
	private Calendar observationPeriodToCal;
	private JPanel pageOnePanel;
	private JPanel pageTwoPanel;
	private JPanel pageThreePanel;
	private JPanel cardsPanel;
	private BestimmenYearIncomePanel dynamisierungPanel;
	
	/**
	 * The dialog starts on page one; only handleNext and handleBack change this value afterwards.
	 */
	private int mode = PAGE1_MODE;
	
	public UvgivBestimmenDialog(final Frame owner, final UvgivInputRechner rechner) {
		super(owner);
		this.rechner = rechner;
		this.owner = owner;
		// utCal must be set before initialize(), because building the header derives both period
		// bounds from it.
		utCal = rechner.getUtCal();

		setModal(true);
		// This replaces the plain modal flag set just above, so the dialog blocks only the windows
		// of the owner's document.
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);

		initialize();

		// Restoring runs after initialize() because it writes into the year panels, which exist
		// only once the UI has been built.
		final List<Object> savedValues = rechner.getBestimmenValuesVec();
		if (savedValues != null && !savedValues.isEmpty()) {
			updateWithFormerValues(savedValues);
		}
	}
	
	private void initialize() {
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle(LeonardoMessages.getString("uvgivBestimmen.title"));
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JScrollPane(getCenterPanel()), BorderLayout.CENTER);
		panel.add(getButtonsPanel(), BorderLayout.SOUTH);
		setContentPane(panel);
		// pack() sizes the dialog to its content; if that is taller than the screen minus 20
		// pixels, the height is capped and the scroll pane around the center panel takes over.
		pack();
		
		final Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
		final Dimension dim = getSize();
		if (dim.height > screenDim.height - 20) {
			setSize(new Dimension(dim.width, screenDim.height - 20));
		}
		
		FrameUtils.center(owner, this);
	}
	
	private JPanel getCenterPanel() {
		if (centerPanel == null) {
			centerPanel = new JPanel(new BorderLayout());
			
			// The header is built before the cards on purpose: it creates observationPeriodFromCal
			// and observationPeriodToCal, which the year panels and hasTwoBestimmenYears
			// dereference, so swapping the order would hit null calendars.
			JPanel northPanel = new JPanel(new BorderLayout());
			northPanel.add(getTitlePanel(), BorderLayout.NORTH);
			northPanel.add(getHeaderPanel(), BorderLayout.WEST);
			
			centerPanel.add(northPanel, BorderLayout.NORTH);
			
			cardsPanel = new JPanel(new CardLayout());
			cardsPanel.add(getPageOnePanel(), PAGE_ONE);
			cardsPanel.add(getPageTwoPanel(), PAGE_TWO);
			cardsPanel.add(getPageThreePanel(), PAGE_THREE);
			centerPanel.add(cardsPanel, BorderLayout.CENTER);
		}
		
		return centerPanel;
	}

	private JPanel getPageOnePanel() {
		if (pageOnePanel == null) {
			pageOnePanel = new JPanel(new BorderLayout());
			pageOnePanel.add(getUpperYearPanel(), BorderLayout.NORTH);
		}
		return pageOnePanel;
	}

	private JPanel getPageTwoPanel() {
		if (pageTwoPanel == null) {
			pageTwoPanel = new JPanel(new BorderLayout());
			// With a one-year period, page two stays an empty panel and lowerYearPanel stays null,
			// which getBestimmenValuesVec, updateYearsResultFields and updateWithFormerValues use
			// to tell the two cases apart.
			if (hasTwoBestimmenYears()) {
				pageTwoPanel.add(getLowerYearPanel(), BorderLayout.NORTH);				
			}
		}
		return pageTwoPanel;
	}
	
	private JPanel getPageThreePanel() {
		if (pageThreePanel == null) {
			pageThreePanel = new JPanel(new BorderLayout());
			pageThreePanel.add(getDynamisierungPanel(), BorderLayout.NORTH);
		}
		return pageThreePanel;
	}
	
	private BestimmenYearIncomePanel getDynamisierungPanel() {
		if (dynamisierungPanel == null) {
			// Uses the year of the period end, which in the two-year case is the same year the
			// lower panel shows.
			dynamisierungPanel = new BestimmenYearIncomePanel(
					observationPeriodToCal.get(Calendar.YEAR), rechner, 
					this, false, true);
		}
		return dynamisierungPanel;
	}

	private JPanel getTitlePanel() {
		if (titlePanel == null) {
			titlePanel = new JPanel(new BorderLayout());
			titlePanel.add(new JLabel(LeonardoMessages.getString("uvgivBestimmen.firstTitle")), BorderLayout.WEST);
			titlePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}
		return titlePanel;
	}

	private JPanel getHeaderPanel() {
		if (headerPanel == null) {
			headerPanel = new JPanel();
			headerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			headerPanel.setLayout(new GridBagLayout());
			
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(2, 2, 2, 2);
			headerPanel.add(getUtLabel(), constraints);
			
			constraints.gridx = 1;
			headerPanel.add(getUt(), constraints);
			
			constraints.gridx = 0;
			constraints.gridy = 1;
			headerPanel.add(getRentenbeginnLabel(), constraints);
			
			constraints.gridx = 1;
			headerPanel.add(getRentenbeginn(), constraints);
			
			// The observation period block sits in columns two to five and spans both header rows,
			// to the right of the accident date and the start date.
			constraints.gridx = 2;
			constraints.gridy = 0;
			constraints.gridheight = 2;
			constraints.insets = new Insets(0, 20, 0, 5);
			headerPanel.add(getObservedPeriodLabel(), constraints);
			
			constraints.gridx = 3;
			constraints.insets = new Insets(0, 5, 0, 0);
			headerPanel.add(getObservedPeriodFrom(), constraints);
			
			constraints.gridx = 4;
			headerPanel.add(new JLabel(LeonardoMessages.getString("bis").toLowerCase()), constraints);
			
			constraints.gridx = 5;
			headerPanel.add(getObservedPeriodTo(), constraints);
		}
		return headerPanel;
	}

	
	
	private BestimmenYearIncomePanel getUpperYearPanel() {
		if (upperYearPanel == null) {
			upperYearPanel = new BestimmenYearIncomePanel(
					observationPeriodFromCal.get(Calendar.YEAR), rechner,
					this, true, false);
		}
		return upperYearPanel;
	}

	private BestimmenYearIncomePanel getLowerYearPanel() {
		if (lowerYearPanel == null) {
			lowerYearPanel = new BestimmenYearIncomePanel(
					observationPeriodToCal.get(Calendar.YEAR), rechner,
					this, false, false);
		}
		return lowerYearPanel;
	}


	private JLabel getObservedPeriodLabel() {
		if (observationPeriodLabel == null) {
			observationPeriodLabel = new JLabel(LeonardoMessages.getString("uvgivBestimmen.observationPeriod"));
		}
		return observationPeriodLabel;
	}
	
	private JLabel getRentenbeginnLabel() {
		if (rentenbeginnLabel == null) {
			rentenbeginnLabel = new JLabel();
			rentenbeginnLabel.setText(LeonardoMessages.getString("inputRechner.von"));
		}
		return rentenbeginnLabel;
	}
	
	private JLabel getUtLabel() {
		if (utLabel == null) {
			utLabel = new JLabel();
			utLabel.setText(LeonardoMessages.getString("accidentdate"));
		}
		return utLabel;
	}
	
	private DateField getUt() {
		if (utField == null) {
			utField = new DateField(true, false);
			utField.setName("ut");
			utField.setBackground(LeoColors.RESULTFIELD_COLOR);
			utField.setColumns(8);
			utField.setEditable(false);
			
			utField.setValue(rechner.getManager().getValue("accidentdate"));
		}
		
		return utField;
	}
	
	private DateField getRentenbeginn() {
		if (rentenbeginnField == null) {
			rentenbeginnField = new DateField(true, false);
			rentenbeginnField.setName("rentenbeginn");
			rentenbeginnField.setBackground(LeoColors.RESULTFIELD_COLOR);
			rentenbeginnField.setColumns(8);
			rentenbeginnField.setEditable(false);
			
			final Calendar cal = Calendar.getInstance();
			cal.setTime(rechner.getRentenBeginn());
			rentenbeginnField.setValue(cal);
		}
		
		return rentenbeginnField;
	}
	
	private DateField getObservedPeriodFrom() {
		if (observedPeriodFrom == null) {
			observedPeriodFrom = new DateField(true, false);
			observedPeriodFrom.setName("observedPeriodFrom");
			observedPeriodFrom.setBackground(LeoColors.RESULTFIELD_COLOR);
			observedPeriodFrom.setColumns(8);
			observedPeriodFrom.setEditable(false);
			
			observationPeriodFromCal = Calendar.getInstance();
			observationPeriodFromCal.setTime(utCal.getTime());
			
			// Example: accident date 15.03.2020 gives a period start of 15.03.2019.
			observationPeriodFromCal.add(Calendar.YEAR, -1);
			observedPeriodFrom.setValue(observationPeriodFromCal);
		}
		return observedPeriodFrom;
	}
	
	private DateField getObservedPeriodTo() {
		if (observedPeriodTo == null) {
			observedPeriodTo = new DateField(true, false);
			observedPeriodTo.setName("observedPeriodTo");
			observedPeriodTo.setBackground(LeoColors.RESULTFIELD_COLOR);
			observedPeriodTo.setColumns(8);
			observedPeriodTo.setEditable(false);
			
			observationPeriodToCal = Calendar.getInstance();
			observationPeriodToCal.setTime(utCal.getTime());
			
			// Example: accident date 15.03.2020 gives 14.03.2020, so start and end years differ
			// and two year panels are used; accident date 01.01.2020 gives 01.01.2019 to
			// 31.12.2019, a single year.
			observationPeriodToCal.add(Calendar.DAY_OF_YEAR, -1);
			
			observedPeriodTo.setValue(observationPeriodToCal);
		}
		return observedPeriodTo;
	}
	
	private JPanel getButtonsPanel() {
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		final JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
		
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleCancel();
			}
		});
		
		okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleOk();
			}
		});
		// The start state matches page one: only Next is active, and OK becomes available only on
		// page three.
		okButton.setEnabled(false);
		
		backButton = new JButton(InputMessages.getString("sake.button.back"));
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleBack();
			}
		});
		backButton.setEnabled(false);
		
		nextButton = new JButton(InputMessages.getString("sake.button.next"));
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				handleNext();
			}
		});
		
		panel.add(backButton);
		panel.add(nextButton);
		panel.add(okButton);
		panel.add(cancelButton);
				
		return panel;
	}

	private void handleNext() {
		final CardLayout cl = (CardLayout) cardsPanel.getLayout();
		// Next is disabled on page three, so the else branch is reached only from page two.
		if (mode == PAGE1_MODE) {
			// we're on the upper bestimmen year page
			// if there are two bestimmen years: go to page 2 (lower bestimmen year page) next
			if (hasTwoBestimmenYears()) {
				// then just show the lower bestimmen year panel
				mode = PAGE2_MODE;
				// Carries the upper year's result into the lower year page before it is shown.
				getLowerYearPanel().updateUpperUebertrag(getUpperYearResult());
				
				cl.show(cardsPanel, PAGE_TWO);
				nextButton.setEnabled(true);
				okButton.setEnabled(false);
			} else {
				// if there's only one bestimmen year: go to page 3 (dynamisierung page) next
				mode = PAGE3_MODE;
				// With one year getLowerYearResult returns null, so the dynamisierung panel
				// receives no lower amount.
				getDynamisierungPanel().updateUpperUebertrag(getUpperYearResult());
				getDynamisierungPanel().updateLowerUebertrag(getLowerYearResult());
				getDynamisierungPanel().updateYearsResultField(getYearsResult());
				
				cl.show(cardsPanel, PAGE_THREE);
				nextButton.setEnabled(false);
				okButton.setEnabled(true);
			}
			
			backButton.setEnabled(true);
		} else {
			// we're on the lower bestimmen year page
			// go to page 3 (dynamisierung page) next
			mode = PAGE3_MODE;
	
			cl.show(cardsPanel, PAGE_THREE);
			// The results are pushed again on every Next, so edits made after going Back still
			// reach page three.
			getDynamisierungPanel().updateUpperUebertrag(getUpperYearResult());
			getDynamisierungPanel().updateLowerUebertrag(getLowerYearResult());
			getDynamisierungPanel().updateYearsResultField(getYearsResult());
	
			nextButton.setEnabled(false);
			backButton.setEnabled(true);
			okButton.setEnabled(true);
		}

	}
	
	private void handleBack() {
		final CardLayout cl = (CardLayout) cardsPanel.getLayout();
		// Back is disabled on page one, so the else branch is reached only from page two.
		if (mode == PAGE3_MODE) {
			// we're on the dynamisierung page (page 3)
			// with two bestimmen years go back to page 2, otherwise to page 1
			if (hasTwoBestimmenYears()) {
				mode = PAGE2_MODE;
				cl.show(cardsPanel, PAGE_TWO);
				// Back stays enabled because page two can still return to page one.
				backButton.setEnabled(true);
			} else {
				mode = PAGE1_MODE;
				cl.show(cardsPanel, PAGE_ONE);
				backButton.setEnabled(false);
			}
			okButton.setEnabled(false);
			nextButton.setEnabled(true);
		} else {
			// we're on the lower bestimmen year page (page 2)
			// just go to one page back
			mode = PAGE1_MODE;
			cl.show(cardsPanel, PAGE_ONE);
			nextButton.setEnabled(true);
			backButton.setEnabled(false);
			okButton.setEnabled(false);
		}
	}
	
	
	private void handleCancel() {
		// Nothing is written to rechner here, so the previously stored values remain in effect.
		setVisible(false);
		dispose();
	}
	
	private void handleOk() {
		if (rechner.isRed()) {
			// When rechner reports isRed, the user must confirm; any answer but OK leaves the
			// dialog open and rechner unchanged.
			int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
			if (result != JOptionPane.OK_OPTION)
				return;
		}
		
		// The earnings are pushed into rechner first, then the value list is stored, and only then
		// does the dialog close.
		getDynamisierungPanel().updateRechnerRentenverdienst();
		
		final List<Object> bestimmenValues = getBestimmenValuesVec();
		rechner.setBestimmenValuesVec(bestimmenValues);
		
		setVisible(false);
		dispose();
	}
	
	private List<Object> getBestimmenValuesVec() {
		// List layout: index 0 holds the start date, index 1 the upper year values, then the lower
		// year values in the two-year case, then the dynamisierung values; updateWithFormerValues
		// reads the same order.
		final List<Object> vec = new ArrayList<Object>();
		
		// add rentenbeginn
		vec.add(rechner.getRentenBeginn());
		
		// add upper year
		vec.add(upperYearPanel.getValues());
		
		if (lowerYearPanel != null) {
			vec.add(lowerYearPanel.getValues());
		}
		
		if (dynamisierungPanel != null) {
			vec.add(dynamisierungPanel.getValues());
		}
		
		return vec;
	}
	
	// if true, there are two years in the bestimmen year pane
	public boolean hasTwoBestimmenYears() {
		// Compares only calendar years, as in the 15.03.2020 and 01.01.2020 examples above.
		final int fromYear = observationPeriodFromCal.get(Calendar.YEAR);
		final int toYear = observationPeriodToCal.get(Calendar.YEAR);
		
		return fromYear != toYear;
	}
	
	public Calendar getObservationPeriodFromCalendar() {
		return observationPeriodFromCal;
	}
	
	public Calendar getObservationPeriodToCalendar() {
		return observationPeriodToCal;
	}
	
	/**
	 * In the two-year case the sum of both years' davon results goes into the lower panel;
	 * otherwise the upper panel gets its own result. getYearsResult reads it back from the same
	 * panel.
	 */
	public void updateYearsResultFields() {
		// assumes upperYearPanel to be set, and possibly lower

		final Float upperDavonResult = upperYearPanel.getDavonResult();
		
		if (lowerYearPanel != null) {
			// we're dealing with two years
			final Float lowerDavonResult = lowerYearPanel.getDavonResult();
			
			lowerYearPanel.updateYearsResult(MathUtils.addFloat(upperDavonResult, lowerDavonResult));
		} else {

			// we're dealing with only one year
			upperYearPanel.updateYearsResult(upperDavonResult);
		}
	}
	
	private void updateWithFormerValues(final List<Object> formerValues) {
		// check if rentenbeginn is still the same	
		final Date savedRentenBeginn = (Date) formerValues.get(0);
		final Date rentenBeginn = rechner.getRentenBeginn();
		int lastIndex = 0;
		// Saved values are reused only when the stored start date equals the current one;
		// otherwise the panels open empty, and the old list is replaced only when OK is pressed.
		if (rentenBeginn.equals(savedRentenBeginn) && formerValues.size() > 1) {
			
			// update upper panel
			@SuppressWarnings("unchecked")
			final List<Object> upperPanelValues = (List<Object>) formerValues.get(1);
			upperYearPanel.updateWithFormerValues(upperPanelValues);
			
			lastIndex = 1;
			
			if (lowerYearPanel != null &&  formerValues.size() > 2) {
				@SuppressWarnings("unchecked")
				final List<Object> lowerPanelValues = (List<Object>) formerValues.get(2);
				lowerYearPanel.updateWithFormerValues(lowerPanelValues);
				lastIndex = 2;
			}
			
			// lastIndex marks the last slot read, so the dynamisierung values come from index 2 in
			// the one-year case and from index 3 when lower values were read.
			if (dynamisierungPanel != null && formerValues.size() > lastIndex + 1) {
				@SuppressWarnings("unchecked")
				final List<Object> dynPanelValues = (List<Object>) formerValues.get(lastIndex + 1);
				dynamisierungPanel.updateWithFormerValues(dynPanelValues);
			}
			
		}
	}

	public void handleDynamisierung() {
		// Public entry point that lets outside callers trigger the dynamisierung handling of page
		// three.
		getDynamisierungPanel().handleDynamisierung();
	}
	
	private Float getUpperYearResult() {
		return getUpperYearPanel().getDavonResult();
	}
	
	private Float getLowerYearResult() {
		if (!hasTwoBestimmenYears()) {
			// Null signals that there is no second year.
			return null;
		}
		
		return getLowerYearPanel().getDavonResult();
	}
	
	private Float getYearsResult() {
		// Chooses the panel by the same rule updateYearsResultFields uses when writing the result.
		if (hasTwoBestimmenYears()) {
			return getLowerYearPanel().getYearsResult();
		}
		
		return getUpperYearPanel().getYearsResult();
	}
	
	
	
}
