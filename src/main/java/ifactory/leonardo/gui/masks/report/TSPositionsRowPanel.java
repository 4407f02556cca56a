/*
 * Shows one entry of a report list as a read-only grid of integer fields: a header line with a
 * description, a Gesamt amount and a Haftung value, and below it Direkt, Regress and Total rows,
 * each with amount, Akonto and Verbleibend columns. The constructors build every component once
 * through lazy getters and place them with GridBagLayout. After that the list pushes data through
 * setValue, one column index at a time. Columns 5, 8, 9 and 11 may be recomputed from fields that
 * are already filled, depending on a method code read through the parent list's
 * ObjectSpaceManager. So those indexes must arrive after the ones they read, and only once the row
 * sits inside a TSPositionsListPanel.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;

import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Extends PanelListRowPanel so the enclosing list can address the fields by column index; apart
 * from its components, the only state it keeps is the cached manager.
 */
public final class TSPositionsRowPanel extends PanelListRowPanel
{
    /**
     * Free-text label in the header row, filled by column 2; every other value holder here is an
     * IntegerField.
     */
    private JLabel bezeichnung;
    private IntegerField direkt;
    private JLabel direktLabel;
    private JLabel regressLabel;
    private JLabel totalLabel;
    private IntegerField direktAkonto;
    private IntegerField direktVerbleibend;
    private IntegerField regress;
    private IntegerField regressAkonto;
    private IntegerField regressVerbleibend;
    private IntegerField total;
    private IntegerField totalAkonto;
    private IntegerField totalVerbleibend;
    private JLabel akontoLabel;
    private JLabel verbleibendLabel;
    private IntegerField gesamt;
    /**
     * Header-row field for column 1; unlike the other IntegerFields it gets a fixed 60 by 19 size
     * instead of GuiKonstanten.FIELD_DIM.
     */
    private IntegerField haftung;
    private JLabel gesamtLabel;
    private JLabel haftLabel;
    /**
     * Never shown or enabled; its selected state only records the last visibility flag that column
     * 12 delivered.
     */
    private JCheckBox visibleCheckBox;
    /**
     * Empty filler placed under the last row to take up spare height.
     */
    private JPanel spacerPanel;
    /**
     * Shown by default; it is hidden only when column 13 delivers something other than
     * Boolean.TRUE.
     */
    private JLabel agbLabel;
    /**
     * Null until the first getMethod call, which fills it from the parent list; it is reused from
     * then on.
     */
    private ObjectSpaceManager manager;

    /**
     * Builds the full grid without a column model or list; getMethod still needs a
     * TSPositionsListPanel parent before any derived column is set.
     */
    public TSPositionsRowPanel()
    {
        super();
        initialize();
    }

    /**
     * The background is cleared after the grid is built, so by AWT rules the row reports its
     * parent's background color.
     */
    public TSPositionsRowPanel(PanelListColumnModel columnModel, PanelListPanel list)
    {
        super(columnModel, list);
        initialize();
        setBackground(null);
    }

    /**
     * Centered heading above the Akonto column in grid row 2. Like every getter here, it creates
     * the component on the first call and returns the same instance afterwards, so initialize and
     * setValue work on one shared object.
     */
    private JLabel getAkontoLabel()
    {
        if(akontoLabel == null)
        {
            akontoLabel = new JLabel();
            akontoLabel.setName("AkontoLabel");
            akontoLabel.setText(ReportMessages.getString("akonto")); //$NON-NLS-1$
            akontoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return akontoLabel;
    }


    /**
     * This method initializes bezeichnung
     *
     * @return javax.swing.JLabel
     */
    private JLabel getBezeichnung()
    {
        if(bezeichnung == null)
        {
            bezeichnung = new JLabel();
            bezeichnung.setName("Bezeichnung");
            // Placeholder text that stays until setValue delivers column 2.
            bezeichnung.setText("JLabel1");
        }
        return bezeichnung;
    }

    /**
     * This method initializes direkt
     *
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getDirekt()
    {
        if(direkt == null)
        {
            // Result fields are created read-only in the result color; their values arrive only
            // through setValue, never by typing.
            direkt = new IntegerField();
            direkt.setName("Direkt");
            direkt.setPreferredSize(GuiKonstanten.FIELD_DIM);
            direkt.setBackground(LeoColors.RESULTFIELD_COLOR);
            direkt.setEditable(false);
            direkt.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return direkt;
    }

    /**
     * This method initializes direktAkonto
     *
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getDirektAkonto()
    {
        if(direktAkonto == null)
        {
            direktAkonto = new IntegerField();
            direktAkonto.setName("DirektAkonto");
            direktAkonto.setPreferredSize(GuiKonstanten.FIELD_DIM);
            direktAkonto.setBackground(LeoColors.RESULTFIELD_COLOR);
            direktAkonto.setEditable(false);
            direktAkonto.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return direktAkonto;
    }

    /**
     * This method initializes direktLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getDirektLabel()
    {
        if(direktLabel == null)
        {
            direktLabel = new JLabel();
            direktLabel.setName("DirektLabel");
            direktLabel.setText(ReportMessages.getString("direktschaden")); //$NON-NLS-1$
        }
        return direktLabel;
    }

    /**
     * This method initializes direktVerbleibend
     *
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getDirektVerbleibend()
    {
        if(direktVerbleibend == null)
        {
            direktVerbleibend = new IntegerField();
            direktVerbleibend.setName("DirektVerbleibend");
            direktVerbleibend.setPreferredSize(GuiKonstanten.FIELD_DIM);
            direktVerbleibend.setBackground(LeoColors.RESULTFIELD_COLOR);
            direktVerbleibend.setEditable(false);
            direktVerbleibend.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return direktVerbleibend;
    }

    /**
     * This method initializes gesamt
     *
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getGesamt()
    {
        if(gesamt == null)
        {
            gesamt = new IntegerField();
            gesamt.setName("Gesamt");
            gesamt.setPreferredSize(GuiKonstanten.FIELD_DIM);
            gesamt.setBackground(LeoColors.RESULTFIELD_COLOR);
            gesamt.setEditable(false);
            gesamt.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return gesamt;
    }

    /**
     * This method initializes gesamtLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getGesamtLabel()
    {
        if(gesamtLabel == null)
        {
            gesamtLabel = new JLabel();
            gesamtLabel.setName("GesamtLabel");
            gesamtLabel.setText(ReportMessages.getString("gesamtschaden")); //$NON-NLS-1$
        }
        return gesamtLabel;
    }

    /**
     * This method initializes haftLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getHaftLabel()
    {
        if(haftLabel == null)
        {
            haftLabel = new JLabel();
            haftLabel.setName("HaftLabel");
            haftLabel.setText(ReportMessages.getString("haftungsquote")); //$NON-NLS-1$
            haftLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return haftLabel;
    }

    /**
     * This method initializes haftung
     *
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getHaftung()
    {
        if(haftung == null)
        {
            haftung = new IntegerField();
            haftung.setName("Haftung");
            // Uses a fixed size rather than FIELD_DIM, so a change to the shared field dimension
            // does not reach this field.
            haftung.setPreferredSize(new java.awt.Dimension(60,19));
            haftung.setBackground(LeoColors.RESULTFIELD_COLOR);
            haftung.setEditable(false);
            haftung.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return haftung;
    }

    /**
     * This method initializes spacerPanel
     *
     * @return javax.swing.JPanel
     */
    private JPanel getSpacerPanel()
    {
        if(spacerPanel == null)
        {
            // Placed in grid row 6, where the weighty set in initialize gives it all spare height,
            // so the rows above stay packed at the top; its 20-pixel minimum height keeps a gap
            // below the total row.
            spacerPanel = new JPanel();
            spacerPanel.setName("JPanel1");
            spacerPanel.setOpaque(false);
            spacerPanel.setPreferredSize(new java.awt.Dimension(0,20));
            // No layout manager, because it never holds children.
            spacerPanel.setLayout(null);
            spacerPanel.setMinimumSize(new java.awt.Dimension(0,20));
        }
        return spacerPanel;
    }

    /**
     * This method initializes regress
     *
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getRegress()
    {
        if(regress == null)
        {
            regress = new IntegerField();
            regress.setName("Regress");
            regress.setPreferredSize(GuiKonstanten.FIELD_DIM);
            regress.setBackground(LeoColors.RESULTFIELD_COLOR);
            regress.setEditable(false);
            regress.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return regress;
    }

    /**
     * This method initializes regressAkonto
     *
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getRegressAkonto()
    {
        if(regressAkonto == null)
        {
            regressAkonto = new IntegerField();
            regressAkonto.setName("RegressAkonto");
            regressAkonto.setPreferredSize(GuiKonstanten.FIELD_DIM);
            regressAkonto.setBackground(LeoColors.RESULTFIELD_COLOR);
            regressAkonto.setEditable(false);
            regressAkonto.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return regressAkonto;
    }

    /**
     * This method initializes regressLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getRegressLabel()
    {
        if(regressLabel == null)
        {
            regressLabel = new JLabel();
            regressLabel.setName("RegressLabel");
            regressLabel.setText(ReportMessages.getString("regressanspruch")); //$NON-NLS-1$
        }
        return regressLabel;
    }

    /**
     * This method initializes regressVerbleibend
     *
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getRegressVerbleibend()
    {
        if(regressVerbleibend == null)
        {
            regressVerbleibend = new IntegerField();
            regressVerbleibend.setName("RegressVerbleibend");
            regressVerbleibend.setPreferredSize(GuiKonstanten.FIELD_DIM);
            regressVerbleibend.setBackground(LeoColors.RESULTFIELD_COLOR);
            regressVerbleibend.setEditable(false);
            regressVerbleibend.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return regressVerbleibend;
    }

    private JLabel getAgbLabel()
    {
        if(agbLabel == null)
        {
            agbLabel = new JLabel();
            agbLabel.setName("AgbLabel");
            agbLabel.setText(ReportMessages.getString("inkl_agb"));
        }
        return agbLabel;
    }

    /**
     * This method initializes total
     *
     * @return ifactory.leonardo.gui.IntegerField
     */
    public IntegerField getTotal()
    {
        // The only public getter, so code outside the row can reach the total field directly; the
        // instance is the one placed in the grid and written by column 9.
        if(total == null)
        {
            total = new IntegerField();
            total.setName("Total");
            total.setPreferredSize(GuiKonstanten.FIELD_DIM);
            total.setBackground(LeoColors.RESULTFIELD_COLOR);
            total.setEditable(false);
            total.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return total;
    }

    /**
     * This method initializes totalAkonto
     *
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getTotalAkonto()
    {
        if(totalAkonto == null)
        {
            totalAkonto = new IntegerField();
            totalAkonto.setName("TotalAkonto");
            totalAkonto.setPreferredSize(GuiKonstanten.FIELD_DIM);
            totalAkonto.setBackground(LeoColors.RESULTFIELD_COLOR);
            totalAkonto.setEditable(false);
            totalAkonto.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return totalAkonto;
    }

    /**
     * This method initializes totalLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getTotalLabel()
    {
        if(totalLabel == null)
        {
            totalLabel = new JLabel();
            totalLabel.setName("TotalLabel");
            totalLabel.setText(ReportMessages.getString("total")); //$NON-NLS-1$
        }
        return totalLabel;
    }

    /**
     * This method initializes totalVerbleibend
     *
     * @return ifactory.leonardo.gui.IntegerField
     */
    private IntegerField getTotalVerbleibend()
    {
        if(totalVerbleibend == null)
        {
            totalVerbleibend = new IntegerField();
            totalVerbleibend.setName("TotalVerbleibend");
            totalVerbleibend.setPreferredSize(GuiKonstanten.FIELD_DIM);
            totalVerbleibend.setBackground(LeoColors.RESULTFIELD_COLOR);
            totalVerbleibend.setEditable(false);
            totalVerbleibend.setHorizontalAlignment(SwingConstants.RIGHT);
        }
        return totalVerbleibend;
    }

    /**
     * This method initializes verbleibendLabel
     *
     * @return javax.swing.JLabel
     */
    private JLabel getVerbleibendLabel()
    {
        if(verbleibendLabel == null)
        {
            verbleibendLabel = new JLabel();
            verbleibendLabel.setName("VerbleibendLabel");
            verbleibendLabel.setText(ReportMessages.getString("verbleibendp")); //$NON-NLS-1$
            verbleibendLabel.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return verbleibendLabel;
    }

    /**
     * This method initializes visibleCheckBox
     *
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getVisibleCheckBox()
    {
        if(visibleCheckBox == null)
        {
            visibleCheckBox = new JCheckBox();
            visibleCheckBox.setName("visible");
            // Starts selected, which matches the header fields being visible by default; only
            // column 12 changes it.
            visibleCheckBox.setSelected(true);
            visibleCheckBox.setText("");
            // Being hidden, it is skipped by GridBagLayout, so its large padding and insets in
            // initialize do not shape the grid.
            visibleCheckBox.setVisible(false);
            visibleCheckBox.setEnabled(false);
        }
        return visibleCheckBox;
    }

    /**
     * Registers every component exactly once with its grid constraints; setValue relies on the
     * getters returning these same instances.
     */
    private void initialize()
    {
        setName("TSPositionsRowPanel");
        setOpaque(false);

        // Column plan: 1 holds the description, 2 the row labels, 3 the amounts, 4 Akonto, and 5
        // to 6 Verbleibend, which spans two cells so the header's Haftung field can sit alone in
        // column 6. Row 1 is the header, row 2 the column headings, rows 3 to 5 the Direkt,
        // Regress and Total lines, and row 6 the spacer.
        setLayout(new GridBagLayout());

        GridBagConstraints constraintsBezeichnung = new GridBagConstraints();
        constraintsBezeichnung.gridx = 1;
        constraintsBezeichnung.gridy = 1;
        constraintsBezeichnung.anchor = GridBagConstraints.WEST;
        // This is the only horizontal weight, so column 1 absorbs all extra width and the number
        // columns keep their preferred widths at the right edge.
        constraintsBezeichnung.weightx = 1D;
        constraintsBezeichnung.insets = new Insets(4, 4, 4, 0);
        add(getBezeichnung(), constraintsBezeichnung);

        GridBagConstraints constraintsDirektLabel = new GridBagConstraints();
        constraintsDirektLabel.gridx = 2;
        constraintsDirektLabel.gridy = 3;
        constraintsDirektLabel.anchor = GridBagConstraints.WEST;
        constraintsDirektLabel.insets = new Insets(0, 0, 2, 10);
        add(getDirektLabel(), constraintsDirektLabel);

        GridBagConstraints constraintsRegressLabel = new GridBagConstraints();
        constraintsRegressLabel.gridx = 2;
        constraintsRegressLabel.gridy = 4;
        constraintsRegressLabel.anchor = GridBagConstraints.WEST;
        constraintsRegressLabel.insets = new Insets(0, 0, 2, 10);
        add(getRegressLabel(), constraintsRegressLabel);

        GridBagConstraints constraintsTotalLabel = new GridBagConstraints();
        constraintsTotalLabel.gridx = 2;
        constraintsTotalLabel.gridy = 5;
        constraintsTotalLabel.anchor = GridBagConstraints.WEST;
        // The total row uses a bottom inset of 4 instead of 2, which leaves a wider gap before the
        // spacer row.
        constraintsTotalLabel.insets = new Insets(0, 0, 4, 10);
        add(getTotalLabel(), constraintsTotalLabel);

        GridBagConstraints constraintsDirekt = new GridBagConstraints();
        constraintsDirekt.gridx = 3;
        constraintsDirekt.gridy = 3;
        constraintsDirekt.insets = new Insets(0, 0, 2, 2);
        add(getDirekt(), constraintsDirekt);

        GridBagConstraints constraintsDirektAkonto = new GridBagConstraints();
        constraintsDirektAkonto.gridx = 4;
        constraintsDirektAkonto.gridy = 3;
        // Filling horizontally lets the Akonto field widen to its column, whose width may be set
        // by the wider heading above it.
        constraintsDirektAkonto.fill = GridBagConstraints.HORIZONTAL;
        constraintsDirektAkonto.insets = new Insets(0, 0, 2, 2);
        add(getDirektAkonto(), constraintsDirektAkonto);

        GridBagConstraints constraintsDirektVerbleibend = new GridBagConstraints();
        constraintsDirektVerbleibend.gridx = 5;
        constraintsDirektVerbleibend.gridy = 3;
        // Spans columns 5 and 6 to line up under the Verbleibend heading, which has the same span.
        constraintsDirektVerbleibend.gridwidth = 2;
        constraintsDirektVerbleibend.fill = GridBagConstraints.HORIZONTAL;
        constraintsDirektVerbleibend.insets = new Insets(0, 0, 2, 4);
        add(getDirektVerbleibend(), constraintsDirektVerbleibend);

        GridBagConstraints constraintsRegress = new GridBagConstraints();
        constraintsRegress.gridx = 3;
        constraintsRegress.gridy = 4;
        constraintsRegress.insets = new Insets(0, 0, 2, 2);
        add(getRegress(), constraintsRegress);

        GridBagConstraints constraintsRegressAkonto = new GridBagConstraints();
        constraintsRegressAkonto.gridx = 4;
        constraintsRegressAkonto.gridy = 4;
        constraintsRegressAkonto.fill = GridBagConstraints.HORIZONTAL;
        constraintsRegressAkonto.insets = new Insets(0, 0, 2, 2);
        add(getRegressAkonto(), constraintsRegressAkonto);

        GridBagConstraints constraintsRegressVerbleibend = new GridBagConstraints();
        constraintsRegressVerbleibend.gridx = 5;
        constraintsRegressVerbleibend.gridy = 4;
        constraintsRegressVerbleibend.gridwidth = 2;
        constraintsRegressVerbleibend.fill = GridBagConstraints.HORIZONTAL;
        constraintsRegressVerbleibend.insets = new Insets(0, 0, 2, 4);
        add(getRegressVerbleibend(), constraintsRegressVerbleibend);

        GridBagConstraints constraintsTotal = new GridBagConstraints();
        constraintsTotal.gridx = 3;
        constraintsTotal.gridy = 5;
        constraintsTotal.insets = new Insets(0, 0, 4, 2);
        add(getTotal(), constraintsTotal);

        GridBagConstraints constraintsTotalAkonto = new GridBagConstraints();
        constraintsTotalAkonto.gridx = 4;
        constraintsTotalAkonto.gridy = 5;
        constraintsTotalAkonto.fill = GridBagConstraints.HORIZONTAL;
        constraintsTotalAkonto.insets = new Insets(0, 0, 4, 2);
        add(getTotalAkonto(), constraintsTotalAkonto);

        GridBagConstraints constraintsTotalVerbleibend = new GridBagConstraints();
        constraintsTotalVerbleibend.gridx = 5;
        constraintsTotalVerbleibend.gridy = 5;
        constraintsTotalVerbleibend.gridwidth = 2;
        constraintsTotalVerbleibend.fill = GridBagConstraints.HORIZONTAL;
        constraintsTotalVerbleibend.insets = new Insets(0, 0, 4, 4);
        add(getTotalVerbleibend(), constraintsTotalVerbleibend);

        GridBagConstraints constraintsAkontoLabel = new GridBagConstraints();
        constraintsAkontoLabel.gridx = 4;
        constraintsAkontoLabel.gridy = 2;
        constraintsAkontoLabel.insets = new Insets(0, 0, 2, 2);
        add(getAkontoLabel(), constraintsAkontoLabel);

        GridBagConstraints constraintsVerbleibendLabel = new GridBagConstraints();
        constraintsVerbleibendLabel.gridx = 5;
        constraintsVerbleibendLabel.gridy = 2;
        constraintsVerbleibendLabel.gridwidth = 2;
        constraintsVerbleibendLabel.insets = new Insets(0, 0, 2, 4);
        add(getVerbleibendLabel(), constraintsVerbleibendLabel);

        GridBagConstraints constraintsGesamt = new GridBagConstraints();
        constraintsGesamt.gridx = 3;
        constraintsGesamt.gridy = 1;
        // Filling horizontally stretches Gesamt to the width of column 3, which the amount fields
        // below it also set.
        constraintsGesamt.fill = GridBagConstraints.HORIZONTAL;
        constraintsGesamt.insets = new Insets(4, 0, 4, 2);
        add(getGesamt(), constraintsGesamt);

        GridBagConstraints constraintsHaftung = new GridBagConstraints();
        constraintsHaftung.gridx = 6;
        constraintsHaftung.gridy = 1;
        constraintsHaftung.anchor = GridBagConstraints.EAST;
        constraintsHaftung.insets = new Insets(4, 0, 4, 4);
        add(getHaftung(), constraintsHaftung);

        GridBagConstraints constraintsGesamtLabel = new GridBagConstraints();
        constraintsGesamtLabel.gridx = 2;
        constraintsGesamtLabel.gridy = 1;
        constraintsGesamtLabel.anchor = GridBagConstraints.WEST;
        constraintsGesamtLabel.insets = new Insets(4, 0, 4, 10);
        add(getGesamtLabel(), constraintsGesamtLabel);

        GridBagConstraints constraintsHaftLabel = new GridBagConstraints();
        constraintsHaftLabel.gridx = 4;
        constraintsHaftLabel.gridy = 1;
        // Spans columns 4 and 5. The ipadx of 20 widens the label, and the right inset of -10 lets
        // it reach 10 pixels into column 6, up to the Haftung field.
        constraintsHaftLabel.gridwidth = 2;
        constraintsHaftLabel.ipadx = 20;
        constraintsHaftLabel.insets = new Insets(4, 0, 4, -10);
        add(getHaftLabel(), constraintsHaftLabel);

        GridBagConstraints constraintsvisible = new GridBagConstraints();
        constraintsvisible.gridx = 1;
        constraintsvisible.gridy = 1;
        // Shares the cell of the description but spans rows 1 and 2; since the checkbox is hidden,
        // these constraints only matter if it is ever made visible.
        constraintsvisible.gridheight = 2;
        constraintsvisible.ipadx = 76;
        constraintsvisible.ipady = 2;
        constraintsvisible.insets = new Insets(6, 8, 11, 35);
        add(getVisibleCheckBox(), constraintsvisible);

        GridBagConstraints constraintsJPanel1 = new GridBagConstraints();
        constraintsJPanel1.gridx = 3;
        constraintsJPanel1.gridy = 6;
        constraintsJPanel1.fill = GridBagConstraints.BOTH;
        // The only vertical weight, so extra height goes to the spacer row and not between the
        // value rows.
        constraintsJPanel1.weighty = 1D;
        add(getSpacerPanel(), constraintsJPanel1);

        // Despite its name, this constraint places the agb label in row 2 across columns 1 and 2,
        // to the left of the Akonto and Verbleibend headings.
        GridBagConstraints constraintsRentenschadenlabel = new GridBagConstraints();
        constraintsRentenschadenlabel.gridx = 1;
        constraintsRentenschadenlabel.gridy = 2;
        constraintsRentenschadenlabel.gridwidth = 2;
        constraintsRentenschadenlabel.anchor = GridBagConstraints.WEST;
        constraintsRentenschadenlabel.insets = new Insets(0, 4, 2, 0);
        add(getAgbLabel(), constraintsRentenschadenlabel);
    }

    /**
     * Foreground requests from the list are ignored, so these fields keep their default text color
     * whatever color the list asks for.
     */
    @Override
    public void setFieldForeground(int columnIndex, Color color)
    {
    }

    /**
     * Maps list column indexes to fields; indexes outside 0 to 13 are ignored. The derived cases
     * read fields that earlier indexes filled, so their results are current only if columns come
     * in ascending order: 5 needs 3 and 4, 8 needs 6 and 7, 9 needs 3 and 6, and 11 needs 5 and 8.
     * Setting a source field later does not refresh the derived field.
     */
    @Override
    public void setValue(int colIndex, Object value)
    {
        switch(colIndex)
        {
            case 0:
                getGesamt().setValue(value);
                break;
            case 1:
                getHaftung().setValue(value);
                break;
            case 2:
                // A null value clears the label text instead of showing the string "null".
                getBezeichnung().setText(value != null ? value.toString() : null);
                break;
            case 3:
                getDirekt().setValue(value);
                break;
            case 4:
                getDirektAkonto().setValue(value);
                break;
            case 5:
                // The incoming value is replaced when getMethod returns 0; under any other method
                // it is shown unchanged.
                value = getDirektVerbleibendValue(value);
                getDirektVerbleibend().setValue(value);
                break;
            case 6:
                getRegress().setValue(value);
                break;
            case 7:
                getRegressAkonto().setValue(value);
                break;
            case 8:
                value = getRegressVerbleibendValue(value);
                getRegressVerbleibend().setValue(value);
                break;
            case 9:
                value = getDirektRegressTotalValue(value);
                getTotal().setValue(value);
                break;
            case 10:
                getTotalAkonto().setValue(value);
                break;
            case 11:
                value = getDirektRegressVerbleibendValue(value);
                getTotalVerbleibend().setValue(value);
                break;
            case 12:
                // Unboxing requires a non-null Boolean: null throws NullPointerException, and any
                // other type throws ClassCastException.
                boolean visible = ((Boolean)value).booleanValue();
                // Hides or shows only the Gesamt and Haftung header pair; the description and the
                // three lower rows stay visible either way.
                getGesamt().setVisible(visible);
                getGesamtLabel().setVisible(visible);
                getHaftung().setVisible(visible);
                getHaftLabel().setVisible(visible);
                getVisibleCheckBox().setSelected(visible);
                break;
            case 13:
                // Unlike column 12, this case never throws: any value other than Boolean.TRUE,
                // including null, hides the label.
                getAgbLabel().setVisible(Boolean.TRUE.equals(value));
                break;
        }
    }

    /**
     * Used for column 11. Under method 0 it ignores the incoming value and adds the two
     * Verbleibend fields; for example, DirektVerbleibend 700 and RegressVerbleibend 200 give 900.
     * It reads what the fields show at that moment, so columns 5 and 8 must already be set.
     */
    private Object getDirektRegressVerbleibendValue(Object value)
    {
        Object result = value;
        if(getMethod() == 0)
        {
            Integer direkt = getDirektVerbleibend().getValue();
            Integer regress = getRegressVerbleibend().getValue();
            result = MathUtils.addNumber(direkt, regress);
        }
        return result;
    }

    /**
     * Used for column 9. Under method 0 the Total is Direkt plus Regress, for example 1000 and 400
     * give 1400, replacing whatever the list sent; under any other method the list's value is
     * kept.
     */
    private Object getDirektRegressTotalValue(Object value)
    {
        Object result = value;
        if(getMethod() == 0)
        {
            Integer direkt = getDirekt().getValue();
            Integer regress = getRegress().getValue();
            result = MathUtils.addNumber(direkt, regress);
        }
        return result;
    }

    /**
     * Used for column 5. Under method 0 it returns Direkt minus DirektAkonto, so 1000 and 300 give
     * 700. The fields' Integer values go to MathUtils exactly as the fields return them.
     */
    private Object getDirektVerbleibendValue(Object value)
    {
        Object result = value;
        if(getMethod() == 0)
        {
            Integer direkt = getDirekt().getValue();
            Integer akonto = getDirektAkonto().getValue();
            result = MathUtils.subtractNumbers(direkt, akonto);
        }
        return result;
    }

    /**
     * Used for column 8. Under method 0 it returns Regress minus RegressAkonto, so 400 and 150
     * give 250; otherwise the list's value passes through.
     */
    private Object getRegressVerbleibendValue(Object value)
    {
        Object result = value;
        if(getMethod() == 0)
        {
            Integer regress = getRegress().getValue();
            Integer akonto = getRegressAkonto().getValue();
            result = MathUtils.subtractNumbers(regress, akonto);
        }
        return result;
    }

    /**
     * Asks LeoQuotenVorrechtUtils for the method code on every call; only the manager is cached.
     * The first call needs the row inside a TSPositionsListPanel: with no parent the dereference
     * throws NullPointerException, and a parent of another type throws ClassCastException.
     */
    private int getMethod()
    {
        if(manager == null)
        {
            TSPositionsListPanel parent = (TSPositionsListPanel)getParent();
            // Cached so later calls skip the parent lookup; if the row is later moved to another
            // list, it keeps the first manager.
            manager = parent.getManager();
        }
        // Each derived setValue case calls this again, so delivering one full set of columns
        // triggers up to four lookups, and the method code may differ between them if the
        // manager's state changes.
        return LeoQuotenVorrechtUtils.getMethod(manager);
    }
}
