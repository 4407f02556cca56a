package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.IFPanel;

import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.TextEntryField;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * Shows accident date, billing date and the age and method of a cap.
 */
public class InvCapPanel extends IFPanel implements LeoIdConstants {

    /** ID of the 'accidentdatetag' text */
    private static final String ACCIDENT_DATE_TAG = "accidentdatetag";

    /** ID of the 'rechnungstag' text */
    private static final String RECHNUNGSTAG = "rechnungstag";

    /** The cap this Panel is presenting. */
    private NamedCapitalization mCap;

    /** true if the cap is visible */
    private boolean mCapVisible = true;

    private DateField ivjBillingdate = null;
    private JLabel ivjBillingDateLabel = null;
    private TextEntryField ivjCapAge = null;
    private JLabel ivjCapEndLabel = null;
    private TextEntryField ivjCapMethod = null;
    private JLabel accidentDateLabel = null;
    private DateField mAccidentDate = null;

    /**
     * InvCapPanel constructor comment.
     */
    public InvCapPanel() {
        super();
        initialize();
    }

    /**
     * InvCapPanel constructor comment.
     * @param layout java.awt.LayoutManager
     */
    public InvCapPanel(LayoutManager layout) {
        // Unlike the no-arg constructor, this one does not call initialize, so no labels or fields
        // are added to the panel.
        super(layout);
    }


    /**
     * InvCapPanel constructor comment.
     * @param layout java.awt.LayoutManager
     * @param isDoubleBuffered boolean
     */
    public InvCapPanel(LayoutManager layout, boolean isDoubleBuffered) {
        // Also skips initialize; the child fields stay null until a getter creates them.
        super(layout, isDoubleBuffered);
    }

    /**
     * Return the Billingdate property value.
     */
    private DateField getBillingdate() {
        if (ivjBillingdate == null) {
            ivjBillingdate = new DateField();
            ivjBillingdate.setName("Billingdate");
            ivjBillingdate.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjBillingdate.setColumns(8);
            ivjBillingdate.setEditable(false);
        }

        return ivjBillingdate;
    }

    /**
     * Return the AccidentDate property value.
     */
    private DateField getAccidentDate() {
        if (mAccidentDate == null) {
            mAccidentDate = new DateField();
            mAccidentDate.setName("accidentdate");
            mAccidentDate.setBackground(LeoColors.RESULTFIELD_COLOR);
            mAccidentDate.setColumns(8);
            mAccidentDate.setEditable(false);
        }
        return mAccidentDate;
    }

    /**
     * Return the BillingdateLabel property value.
     */
    private JLabel getBillingDateLabel() {
        if (ivjBillingDateLabel == null) {
            ivjBillingDateLabel = new JLabel();
            ivjBillingDateLabel.setText(ReportMessages.getString(RECHNUNGSTAG));
        }

        return ivjBillingDateLabel;
    }

    /**
     * Return the AccidentDateLabel property value.
     */
    private JLabel getAccidentDateLabel() {
        if (accidentDateLabel == null) {
            accidentDateLabel = new JLabel();
            accidentDateLabel.setText(ReportMessages.getString(ACCIDENT_DATE_TAG));
        }

        return accidentDateLabel;
    }

    /**
     * Return the CapAge property value.
     */
    private TextEntryField getCapAge() {
        if (ivjCapAge == null) {
            ivjCapAge = new TextEntryField();
            ivjCapAge.setName("CapAge");
            ivjCapAge.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjCapAge.setEditable(false);
            ivjCapAge.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
            ivjCapAge.setColumns(4);
        }

        return ivjCapAge;
    }

    /**
     * Return the CapEndLabel property value.
     */
    private JLabel getCapEndLabel() {
        if (ivjCapEndLabel == null) {
            ivjCapEndLabel = new JLabel();
            ivjCapEndLabel.setText("End");
        }

        return ivjCapEndLabel;
    }

    /**
     * @return the text of the cap end label
     */
    public String getCapEndTitle() {
        return getCapEndLabel().getText();
    }

    /**
     * Sets the text of the cap end label.
     */
    public void setCapEndTitle(String title) {
        getCapEndLabel().setText(title);
    }

    /**
     * Return the CapMethod property value.
     */
    private TextEntryField getCapMethod() {
        if (ivjCapMethod == null) {
            ivjCapMethod = new TextEntryField();
            ivjCapMethod.setName("CapMethod");
            ivjCapMethod.setBackground(LeoColors.RESULTFIELD_COLOR);
            ivjCapMethod.setEditable(false);
            ivjCapMethod.setColumns(8);
        }

        return ivjCapMethod;
    }


    /**
     * Hides the Cap Method textfield and the Cap End label.
     */
    public void hideEndLabelAndMethod() {
        // Uses the fields directly, so initialize (no-arg constructor) must already have run.
        ivjCapMethod.setVisible(false);
        ivjCapEndLabel.setVisible(false);

    }

    /**
     * Lays out the labels and fields in one row.
     */
    private void initialize() {
            setLayout(new GridBagLayout());
            setBorder(BorderFactory.createEmptyBorder(6, 0, 12, 0));


            GridBagConstraints constraintsAccidentDateLabel = new GridBagConstraints();
            constraintsAccidentDateLabel.gridx = 0;
            constraintsAccidentDateLabel.gridy = 0;
            constraintsAccidentDateLabel.insets = new java.awt.Insets(0, 6, 0, 6);
            add(getAccidentDateLabel(), constraintsAccidentDateLabel);

            GridBagConstraints constraintsAccidentdate = new GridBagConstraints();
            constraintsAccidentdate.gridx = 1;
            constraintsAccidentdate.gridy = 0;
            constraintsAccidentdate.insets = new java.awt.Insets(0, 0, 0, 18);
            add(getAccidentDate(), constraintsAccidentdate);


            GridBagConstraints constraintsBillingDateLabel = new GridBagConstraints();
            constraintsBillingDateLabel.gridx = 2;
            constraintsBillingDateLabel.gridy = 0;
            constraintsBillingDateLabel.insets = new java.awt.Insets(0, 0, 0, 6);
            add(getBillingDateLabel(), constraintsBillingDateLabel);

            GridBagConstraints constraintsBillingdate = new GridBagConstraints();
            constraintsBillingdate.gridx = 3;
            constraintsBillingdate.gridy = 0;
            constraintsBillingdate.insets = new java.awt.Insets(0, 0, 0, 18);
            add(getBillingdate(), constraintsBillingdate);

            GridBagConstraints constraintsCapEndLabel = new GridBagConstraints();
            constraintsCapEndLabel.gridx = 4;
            constraintsCapEndLabel.gridy = 0;
            constraintsCapEndLabel.anchor = GridBagConstraints.EAST;
            // Only this column has weight, so it takes all extra width and pushes the end label,
            // age and method to the right edge.
            constraintsCapEndLabel.weightx = 1.0;
            constraintsCapEndLabel.insets = new java.awt.Insets(0, 0, 0, 6);
            add(getCapEndLabel(), constraintsCapEndLabel);



            GridBagConstraints constraintsCapAge = new GridBagConstraints();
            constraintsCapAge.gridx = 5;
            constraintsCapAge.gridy = 0;
            constraintsCapAge.insets = new java.awt.Insets(0, 0, 0, 6);
            add(getCapAge(), constraintsCapAge);




            GridBagConstraints constraintsCapMethod = new GridBagConstraints();
            constraintsCapMethod.gridx = 6;
            constraintsCapMethod.gridy = 0;
            add(getCapMethod(), constraintsCapMethod);
    }

    /**
     * Set the cap (or null) to be shown by this panel.
     */
    public void setCap(NamedCapitalization cap) {
        mCap = cap;
        update();
    }

    /** Toggle the visibility of the cap part of this panel.  Does not alter the settings of {@link #mCap}. */
    public void setCapVisible(boolean visible) {
        // The stored flag stops update from refreshing age and method while they are hidden; mCap
        // itself is left unchanged.
        mCapVisible = visible;
        getCapEndLabel().setVisible(visible);
        getCapAge().setVisible(visible);
        getCapMethod().setVisible(visible);
    }


    /**
     * Updates the panel.
     * Updates the billing date as soon as available.
     * The CapAge gets updated, if the cap is temporary.
     */
    public void update() {

        // Without a model the date fields keep whatever values they showed before.
        if (getModel() != null) {
            // Update the billing date
            getBillingdate().setValue(getModel().getValue("billingdate"));

            // Update the accident date
            getAccidentDate().setValue(getModel().getValue("accidentdate"));
        }
        // A damage-income cap always shows the harmed person's AHV age, even after
        // setCapVisible(false); this needs a model containing "harmed".
        if (mCap != null && mCap.getName().equals(Queries.getCapName("rs_damageincome"))) {
            getCapAge().setVisible(true);
            ObjectSpaceManager fManager = (ObjectSpaceManager) getModel();
            NamedPerson lHarmed = (NamedPerson) fManager.findObject("harmed");
            getCapAge().setValue(lHarmed.getAHVAge());
            getCapMethod().setValue(mCap.getMethodString());
        } else {
            // When the cap is null or hidden, age and method keep their previous values.
            if (mCap != null && mCapVisible) {
                // Update CapAge
                getCapAge().setVisible(mCap.getTemp());
                // The age is shown and refreshed only for temporary caps.
                if (mCap.getTemp()) {
                    if ("incomecap".equals(mCap.getName())) {
                        incomecapUpdateCapAge();
                    } else {
                        getCapAge().setValue(mCap.getAge());
                    }
                }

                // Update CapMethod
                getCapMethod().setValue(mCap.getMethodString());
            }
        }
        // Field visibility may have changed above, so the layout is recomputed.
        revalidate();
    }

    /**
     * Sets the age from the symbolic value of "incomecap.cal": an Integer is used as the age,
     * "AHV" gives the harmed person's AHV age, and a Calendar gives the harmed person's age on
     * that date. Any other value leaves the age unchanged.
     */
    private void incomecapUpdateCapAge() {
        ObjectSpaceManager fManager = (ObjectSpaceManager) getModel();
        NamedDate namedDate = (NamedDate) fManager.findObject("incomecap.cal");
        if (namedDate.getSymbolicValue() instanceof Integer intObj) {
            // we have an incomecap with definite age
            getCapAge().setValue(intObj);
        } else if ("AHV".equals(namedDate.getSymbolicValue())) {
            NamedPerson lHarmed = (NamedPerson) fManager.findObject("harmed");
            getCapAge().setValue(lHarmed.getAHVAge());
        } else if (namedDate.getSymbolicValue() instanceof Calendar cal) {
            NamedPerson lHarmed = (NamedPerson) fManager.findObject("harmed");
            try {
                // If the needed date is not set, the error is dropped and the age keeps its
                // previous value.
                getCapAge().setValue(lHarmed.getAgeOn(cal));
            } catch (DateNotSetError e) {
            }
        }
    }



    /**
     * Modify text of header labels when printing
     */
    public void setTextsForPrint() {
        // Adds a trailing space to both date labels for printing; restoreTextsAfterPrint must
        // follow to remove it. Requires initialize to have run.
        accidentDateLabel.setText(ReportMessages.getString(ACCIDENT_DATE_TAG) + " ");
        ivjBillingDateLabel.setText(ReportMessages.getString(RECHNUNGSTAG) + " ");
    }


    /**
     * Undoes setTextsForPrint by resetting both labels to their plain texts.
     */
    public void restoreTextsAfterPrint() {
        accidentDateLabel.setText(ReportMessages.getString(ACCIDENT_DATE_TAG));
        ivjBillingDateLabel.setText(ReportMessages.getString(RECHNUNGSTAG));
    }
    /**
     * hide fields concerning ut and rt.
     */
    public void hideUtAndRt() {
        // Nothing in this class makes these four components visible again.
        getBillingDateLabel().setVisible(false);
        getBillingdate().setVisible(false);
        getAccidentDateLabel().setVisible(false);
        getAccidentDate().setVisible(false);
   }
}
