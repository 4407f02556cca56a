/*
 * Shows a titled block of six read-only amounts: three ungedeckt values (past, future and total)
 * in a labelled column on the left, and a row of total, direct and regress amounts on the right.
 * It computes nothing itself. The constructor builds the layout once, and the fields are created
 * lazily behind package-private getters. EntireCostsTotalPanel writes the results of its
 * aboutToBeShown calculation into these fields.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public final class EntireGlobalDamagePanel extends ObjectSpacePanel
{
    /**
     * Outer panel carrying the titled border, built once by getGlobalDamagePanel.
     */
    private JPanel globalIncomeWrapperPanel;


    /**
     * Filled by EntireCostsTotalPanel: the past and future parts unclamped, and their sum clamped
     * at 0.
     */
    private IntegerField pastUngedecktField;
    private IntegerField futureUngedecktField;
    private IntegerField totalUngedecktField;
    /**
     * Combined reduced total damage, its direct part capped by the total ungedeckt amount, and the
     * regress value that remains.
     */
    private IntegerField totalSchadenersatzField;
    private IntegerField totalDirectDamageField;
    private IntegerField totalRegressField;
    private JPanel totalPanel;


    public EntireGlobalDamagePanel()
    {
        initialize();
    }

    private void initialize()
    {
        // The whole block occupies one GridBag cell that fills the width, with 4 px insets on
        // every side.
        setLayout(new GridBagLayout());
        GridBagConstraints constraintsGlobalIncomePanel = new GridBagConstraints();
        constraintsGlobalIncomePanel.gridx = 0;
        constraintsGlobalIncomePanel.gridy = 0;
        constraintsGlobalIncomePanel.fill = GridBagConstraints.HORIZONTAL;
        constraintsGlobalIncomePanel.weightx = 1.0D;
        constraintsGlobalIncomePanel.insets = new Insets(4, 4, 4, 4);
        add(getGlobalDamagePanel(), constraintsGlobalIncomePanel);
        // The minimum size is pinned to the preferred size. An enclosing GridBagLayout, such as
        // the one in EntireCostsTotalPanel, falls back to minimum sizes when space is short, so
        // this stops the block from collapsing.
        Dimension dim = getPreferredSize();
        this.setMinimumSize(dim);
    }

    /**
     * Builds the bordered block once. A label column and a field column sit side by side on the
     * west, and the total row sits on the east, anchored to the bottom.
     */
    private Component getGlobalDamagePanel()
    {
        if(globalIncomeWrapperPanel == null)
        {
            globalIncomeWrapperPanel = new JPanel(new BorderLayout());
            TitledBorder border = BorderFactory.createTitledBorder(ReportMessages.getString("global.damagetitle"));
            globalIncomeWrapperPanel.setBorder(border);
            JPanel globalLabelPanel = new JPanel();
            globalLabelPanel.setLayout(new GridBagLayout());

            GridBagConstraints constraintsLabels = new GridBagConstraints();
            constraintsLabels.gridx = 0;
            constraintsLabels.gridy = 0;
            constraintsLabels.fill = GridBagConstraints.HORIZONTAL;
            constraintsLabels.weightx = 1.0D;
            constraintsLabels.insets=new Insets(2, 4, 0, 0);
            JLabel pastLabel = new JLabel(ReportMessages.getString("past.damagetitle"));
            // Each label is made 20 px wider than its text and given a fixed height of 19 px.
            int width=pastLabel.getPreferredSize().width+20;
            pastLabel.setPreferredSize(new Dimension(width, 19));
            globalLabelPanel.add(pastLabel, constraintsLabels);

            constraintsLabels.gridy = 1;
            JLabel futureLabel = new JLabel(ReportMessages.getString("future.damagetitle"));
            width=futureLabel.getPreferredSize().width+20;
            futureLabel.setPreferredSize(new Dimension(width, 19));
            globalLabelPanel.add(futureLabel, constraintsLabels);

            constraintsLabels.gridy = 2;
            JLabel ungedecktLabel = new JLabel(ReportMessages.getString("ungedecktds"));
            width=ungedecktLabel.getPreferredSize().width+20;
            ungedecktLabel.setPreferredSize(new Dimension(width, 19));
            globalLabelPanel.add(ungedecktLabel, constraintsLabels);
            constraintsLabels.gridy = 3;
            // A blank fourth row with a preferred width of 265 px keeps the label column at least
            // that wide in the preferred layout. It has no field beside it.
            JLabel emptyLabel = new JLabel(" ");
            emptyLabel.setPreferredSize(new Dimension(265, 19));
            globalLabelPanel.add(emptyLabel, constraintsLabels);

            JPanel fieldsPanel = new JPanel(new GridBagLayout());

            // Field rows reuse the gridy values and top inset of the label rows, so each field
            // lines up with its label.
            GridBagConstraints constraintsFields = new GridBagConstraints();
            constraintsFields.gridx = 0;
            constraintsFields.gridy = 0;
            constraintsFields.fill = GridBagConstraints.HORIZONTAL;
            constraintsFields.weightx = 1.0D;
            constraintsFields.insets=new Insets(2, 4, 0, 0);
            fieldsPanel.add(getPastUngedecktField(), constraintsFields);

            constraintsFields.gridy = 1;
            fieldsPanel.add(getFutureUngedecktField(), constraintsFields);

            constraintsFields.gridy = 2;
            fieldsPanel.add(getTotalUngedecktField(), constraintsFields);

            JPanel westPanel = new JPanel(new BorderLayout());
            westPanel.add(globalLabelPanel, BorderLayout.WEST);
            JPanel northPanel = new JPanel(new BorderLayout());
            northPanel.add(fieldsPanel, BorderLayout.NORTH);
            westPanel.add(northPanel, BorderLayout.EAST);
            globalIncomeWrapperPanel.add(westPanel, BorderLayout.WEST);

            // SOUTH keeps the total row at the bottom of the east side, whatever the height of the
            // label column.
            JPanel totalWrapper = new JPanel(new BorderLayout());
            totalWrapper.add(getTotalPanel(), BorderLayout.SOUTH);
            globalIncomeWrapperPanel.add(totalWrapper, BorderLayout.EAST);

        }
      return globalIncomeWrapperPanel;
    }
    

    /**
     * Built once and cached. It places the three totals in a left-flow row with 30 px struts
     * between them and 5 px of bottom padding, pushed to the east edge.
     */
    private JPanel getTotalPanel()
    {
      if (totalPanel == null)
      {
        JPanel northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        northPanel.add(getTotalSchadenersatzField());
        northPanel.add(Box.createHorizontalStrut(30));
        northPanel.add(getTotalDirectDamageField());
        northPanel.add(Box.createHorizontalStrut(30));
        northPanel.add(getTotalRegressField());
        
        totalPanel = new JPanel();
        totalPanel.setLayout(new BorderLayout());
        JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.add(northPanel, BorderLayout.NORTH);
        totalPanel.add(contentPanel, BorderLayout.EAST);
        totalPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
      }
      return totalPanel;
    }



    
    /**
     * Package-private so that EntireCostsTotalPanel in the same package can write to it. It lazily
     * creates a read-only, right-aligned result field, and the five getters that follow use the
     * same pattern.
     */
    ifactory.leonardo.gui.IntegerField getPastUngedecktField()
    {
        if (pastUngedecktField == null)
        {
            pastUngedecktField = new IntegerField();
            pastUngedecktField.setBackground(LeoColors.RESULTFIELD_COLOR);
            pastUngedecktField.setPreferredSize(GuiKonstanten.FIELD_DIM);
            pastUngedecktField.setEditable(false);
            pastUngedecktField.setHorizontalAlignment(IntegerField.RIGHT);
        }
        return pastUngedecktField;
    }
    
    ifactory.leonardo.gui.IntegerField getFutureUngedecktField()
    {
        if (futureUngedecktField == null)
        {
            futureUngedecktField = new IntegerField();
            futureUngedecktField.setBackground(LeoColors.RESULTFIELD_COLOR);
            futureUngedecktField.setPreferredSize(GuiKonstanten.FIELD_DIM);
            futureUngedecktField.setEditable(false);
            futureUngedecktField.setHorizontalAlignment(IntegerField.RIGHT);
        }
        return futureUngedecktField;
    }

    ifactory.leonardo.gui.IntegerField getTotalUngedecktField()
    {
        if (totalUngedecktField == null)
        {
            totalUngedecktField = new IntegerField();
            totalUngedecktField.setBackground(LeoColors.RESULTFIELD_COLOR);
            totalUngedecktField.setPreferredSize(GuiKonstanten.FIELD_DIM);
            totalUngedecktField.setEditable(false);
            totalUngedecktField.setHorizontalAlignment(IntegerField.RIGHT);
        }
        return totalUngedecktField;
    }
    

      /**
       * The three total getters supply the fields for getTotalPanel, and
       * EntireCostsTotalPanel.aboutToBeShown fills them after the ungedeckt fields.
       */
      ifactory.leonardo.gui.IntegerField getTotalSchadenersatzField()
        {
            if (totalSchadenersatzField == null)
            {
                totalSchadenersatzField = new IntegerField();
                totalSchadenersatzField.setBackground(LeoColors.RESULTFIELD_COLOR);
                totalSchadenersatzField.setPreferredSize(GuiKonstanten.FIELD_DIM);
                totalSchadenersatzField.setEditable(false);
                totalSchadenersatzField.setHorizontalAlignment(IntegerField.RIGHT);
            }
            return totalSchadenersatzField;
        }
      ifactory.leonardo.gui.IntegerField getTotalDirectDamageField()
        {
            if (totalDirectDamageField == null)
            {
                totalDirectDamageField = new IntegerField();
                totalDirectDamageField.setBackground(LeoColors.RESULTFIELD_COLOR);
                totalDirectDamageField.setPreferredSize(GuiKonstanten.FIELD_DIM);
                totalDirectDamageField.setEditable(false);
                totalDirectDamageField.setHorizontalAlignment(IntegerField.RIGHT);
            }
            return totalDirectDamageField;
        }
      ifactory.leonardo.gui.IntegerField getTotalRegressField()
        {
            if (totalRegressField == null)
            {
                totalRegressField = new IntegerField();
                totalRegressField.setBackground(LeoColors.RESULTFIELD_COLOR);
                totalRegressField.setPreferredSize(GuiKonstanten.FIELD_DIM);
                totalRegressField.setEditable(false);
                totalRegressField.setHorizontalAlignment(IntegerField.RIGHT);
            }
            return totalRegressField;
        }

}
