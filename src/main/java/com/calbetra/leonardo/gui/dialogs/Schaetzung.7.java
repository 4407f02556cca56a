package com.calbetra.leonardo.gui.dialogs;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.print.report.RPTableConstants;
import com.calbetra.swing.event.InputValueListener;
import com.calbetra.util.IFPlatformUtils;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFData;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog for the estimate. Its damage panel lays every damage section out as rows of one shared
 * grid, so that amounts, totals and compensation values line up in the same columns from top to
 * bottom.
 */
public final class Schaetzung
        extends LeoDialog
        implements RTFData, InputValueListener, RPTableConstants {

    private JPanel schadenPanel;

    /**
     * Builds the damage panel on the first call and returns the same instance on every later call.
     * Column map: 0 section titles and row labels; 1 period buttons, the Pauschal button and the
     * Zinsen checkbox; 2 and 3 either one yearly amount spanning both, or hours and francs side by
     * side; 4 Anstieg panels; 6 per-row Betrag; 7 section totals; 8 Schadenersatz. Column 5 is
     * only reached by cells that span into it. Rows: 0 headers, 1 to 4 EA, 5 RS, 7 to 11 HH, 13 to
     * 17 BS, 18 to 22 WSP, 23 to 26 the described cost items, 27 Zinsen, 28 grand total and clear
     * button.
     */
    private JPanel getSchadenPanel() {
        if (schadenPanel == null) {
            // The field is assigned before any child is added. If a later step throws, for example
            // the model cast below, later calls find the field non-null and return the partly
            // filled panel instead of building it again.
            schadenPanel = new JPanel();
            GridBagConstraints constraintsEATitle = new GridBagConstraints();
            GridBagConstraints constraintsRSTitle = new GridBagConstraints();
            GridBagConstraints constraintsAusfallProJahrLabel = new GridBagConstraints();
            GridBagConstraints constraintsWspAusfallProJahrLabel = new GridBagConstraints();
            GridBagConstraints constraintsWspBisherigeAusfall = new GridBagConstraints();
            GridBagConstraints constraintsWspBisherigerAnstiegPanel = new GridBagConstraints();
            GridBagConstraints constraintsWspBisherigeBetrag = new GridBagConstraints();
            GridBagConstraints constraintsWspFutureBetrag = new GridBagConstraints();
            GridBagConstraints constraintsWspFutureAusfall = new GridBagConstraints();
            GridBagConstraints constraintsWspFutureAnstiegPanel = new GridBagConstraints();
            GridBagConstraints constraintsWspTotal = new GridBagConstraints();
            GridBagConstraints constraintsWspErsatz = new GridBagConstraints();
            GridBagConstraints constraintsBetragLabel = new GridBagConstraints();
            GridBagConstraints constraintsVeraenderungProJahrLabel = new GridBagConstraints();
            GridBagConstraints constraintsEAZukunftAusfall = new GridBagConstraints();
            GridBagConstraints constraintsEABisherAusfall = new GridBagConstraints();
            GridBagConstraints constraintsRsYearlyBetrag = new GridBagConstraints();
            GridBagConstraints constraintsEABisherBetrag = new GridBagConstraints();
            GridBagConstraints constraintsRsBetrag = new GridBagConstraints();
            GridBagConstraints constraintsEAZukunftBetrag = new GridBagConstraints();
            GridBagConstraints constraintsEaTotal = new GridBagConstraints();
            GridBagConstraints constraintsRsTotal = new GridBagConstraints();
            GridBagConstraints constraintsHHTitle = new GridBagConstraints();
            GridBagConstraints constraintsFranksPerHourLabel = new GridBagConstraints();
            GridBagConstraints constraintsHoursPerWocheLabel = new GridBagConstraints();
            GridBagConstraints constraintsHHBisherStunden = new GridBagConstraints();
            GridBagConstraints constraintsHHBisherFranken = new GridBagConstraints();
            GridBagConstraints constraintsHHZukunftStunden = new GridBagConstraints();
            GridBagConstraints constraintsHHZukunftFranken = new GridBagConstraints();
            GridBagConstraints constraintsHHBisherBetrag = new GridBagConstraints();
            GridBagConstraints constraintsHHZukunftBetrag = new GridBagConstraints();
            GridBagConstraints constraintsHHTotal = new GridBagConstraints();
            GridBagConstraints constraintsBSTitle = new GridBagConstraints();
            GridBagConstraints constraintsBsHoursPerWocheLabel = new GridBagConstraints();
            GridBagConstraints constraintsBsFranksPerHoursLabel = new GridBagConstraints();
            GridBagConstraints constraintsBSBisherStunden = new GridBagConstraints();
            GridBagConstraints constraintsBSZukunftStunden = new GridBagConstraints();
            GridBagConstraints constraintsBSZukunftFranken = new GridBagConstraints();
            GridBagConstraints constraintsBSBisherFranken = new GridBagConstraints();
            GridBagConstraints constraintsBSZukunftBetrag = new GridBagConstraints();
            GridBagConstraints constraintsBSBisherBetrag = new GridBagConstraints();
            GridBagConstraints constraintsBSTotal = new GridBagConstraints();
            GridBagConstraints constraintsBezeichnungLabel = new GridBagConstraints();
            GridBagConstraints constraintsKostenTitle = new GridBagConstraints();
            GridBagConstraints constraintsKostenBezeichnung = new GridBagConstraints();
            GridBagConstraints constraintsGenugtuungBezeichnung = new GridBagConstraints();
            GridBagConstraints constraintsAnwaltskostenBezeichnung = new GridBagConstraints();
            GridBagConstraints constraintsWSPTitle = new GridBagConstraints();
            GridBagConstraints constraintsGenugtuungTitle = new GridBagConstraints();
            GridBagConstraints constraintsAnwaltkostenTitle = new GridBagConstraints();
            GridBagConstraints constraintsKostenBetrag = new GridBagConstraints();
            GridBagConstraints constraintsKostenTotal = new GridBagConstraints();
            GridBagConstraints constraintsKostenSchadenersatz = new GridBagConstraints();
            GridBagConstraints constraintsGenugtuungBetrag = new GridBagConstraints();
            GridBagConstraints constraintsGenugtuungTotal = new GridBagConstraints();
            GridBagConstraints constraintsGenugtuungSchadenersatz = new GridBagConstraints();
            GridBagConstraints constraintsAnwaltBetrag = new GridBagConstraints();
            GridBagConstraints constraintsAnwaltTotal = new GridBagConstraints();
            GridBagConstraints constraintsAnwaltSchadenersatz = new GridBagConstraints();
            GridBagConstraints constraintsZinsenBetrag = new GridBagConstraints();
            GridBagConstraints totalSchadenConstraints = new GridBagConstraints();
            GridBagConstraints constraintsEaErsatz = new GridBagConstraints();
            GridBagConstraints constraintsRsErsatz = new GridBagConstraints();
            GridBagConstraints constraintsTotalLabel = new GridBagConstraints();
            GridBagConstraints constraintsGesamtTotalTitle = new GridBagConstraints();
            GridBagConstraints constraintsSchadenersatzLabel = new GridBagConstraints();
            GridBagConstraints constraintsHHErsatz = new GridBagConstraints();
            GridBagConstraints constraintsZSchadenersatz = new GridBagConstraints();
            GridBagConstraints constraintsBSErsatz = new GridBagConstraints();
            GridBagConstraints constraintsTotalErsatz = new GridBagConstraints();
            GridBagConstraints constraintsClearButtonSchaden = new GridBagConstraints();
            GridBagConstraints constraintsEaBisherigerAnstiegPanel = new GridBagConstraints();
            GridBagConstraints constraintsHypothetischeAltersrentePanel = new GridBagConstraints();
            GridBagConstraints constraintsEAZukunftAnstiegPanel = new GridBagConstraints();
            GridBagConstraints constraintsHHZukunftAnstiegPanel = new GridBagConstraints();
            GridBagConstraints constraintsHHBisherAnstiegPanel = new GridBagConstraints();
            GridBagConstraints constraintsBSBisherigerAnstiegPanel = new GridBagConstraints();
            GridBagConstraints constraintsBSZukunftAnstiegPanel = new GridBagConstraints();

            constraintsEAZukunftAnstiegPanel.gridx = 4;
            constraintsEAZukunftAnstiegPanel.gridy = 3;
            constraintsEAZukunftAnstiegPanel.insets = new Insets(0, 0, 2, 4);

            constraintsEaBisherigerAnstiegPanel.gridx = 4;
            constraintsEaBisherigerAnstiegPanel.gridy = 1;
            constraintsEaBisherigerAnstiegPanel.insets = new Insets(0, 0, 2, 4);

            constraintsHypothetischeAltersrentePanel.gridx = 2;
            constraintsHypothetischeAltersrentePanel.gridwidth = 2;
            constraintsHypothetischeAltersrentePanel.gridy = 6;
            constraintsHypothetischeAltersrentePanel.insets = new Insets(0, 0, 2, 8);
            constraintsHypothetischeAltersrentePanel.fill = GridBagConstraints.HORIZONTAL;

            constraintsBSBisherigerAnstiegPanel.gridx = 4;
            constraintsBSBisherigerAnstiegPanel.gridy = 14;
            constraintsBSBisherigerAnstiegPanel.insets = new Insets(0, 0, 2, 4);

            constraintsBSZukunftAnstiegPanel.gridx = 4;
            constraintsBSZukunftAnstiegPanel.gridy = 16;
            constraintsBSZukunftAnstiegPanel.insets = new Insets(0, 0, 2, 4);

            constraintsHHZukunftAnstiegPanel.gridx = 4;
            constraintsHHZukunftAnstiegPanel.gridy = 10;
            constraintsHHZukunftAnstiegPanel.insets = new Insets(0, 0, 2, 4);

            constraintsHHBisherAnstiegPanel.gridx = 4;
            constraintsHHBisherAnstiegPanel.gridy = 8;
            constraintsHHBisherAnstiegPanel.insets = new Insets(0, 0, 2, 4);

            constraintsClearButtonSchaden.gridx = 0;
            constraintsClearButtonSchaden.gridy = 28;
            // Insets are top, left, bottom, right. The 8-pixel left inset on column-0 cells, the
            // 8-pixel right inset on column-8 cells and the 8-pixel bottom inset on row 28 form
            // the panel's margins. The clear button spans columns 0 to 3 and is anchored WEST, on
            // the same row as the grand total.
            constraintsClearButtonSchaden.insets = new Insets(0, 8, 8, 0);
            constraintsClearButtonSchaden.gridwidth = 4;
            constraintsClearButtonSchaden.anchor = GridBagConstraints.WEST;

            constraintsZSchadenersatz.weightx = 0.0D;
            // HORIZONTAL fill makes every column-8 field as wide as the widest cell in that
            // column, so all Schadenersatz values share one left and right edge.
            constraintsZSchadenersatz.fill = GridBagConstraints.HORIZONTAL;
            constraintsZSchadenersatz.gridx = 8;
            constraintsZSchadenersatz.gridy = 27;
            constraintsZSchadenersatz.insets = new Insets(0, 0, 2, 8);

            constraintsHHErsatz.weightx = 0.0D;
            constraintsHHErsatz.fill = GridBagConstraints.HORIZONTAL;
            constraintsHHErsatz.gridx = 8;
            constraintsHHErsatz.gridy = 10;
            constraintsHHErsatz.insets = new java.awt.Insets(0, 0, 0, 8);

            constraintsBSErsatz.weightx = 0.0D;
            constraintsBSErsatz.fill = GridBagConstraints.HORIZONTAL;
            constraintsBSErsatz.gridx = 8;
            constraintsBSErsatz.gridy = 16;
            constraintsBSErsatz.insets = new java.awt.Insets(0, 0, 0, 8);

            constraintsTotalErsatz.weightx = 0.0D;
            constraintsTotalErsatz.fill = GridBagConstraints.HORIZONTAL;
            constraintsTotalErsatz.gridx = 8;
            constraintsTotalErsatz.gridy = 28;
            // Bottom inset 8, like the other row-28 cells, so the last line keeps a margin below
            // it.
            constraintsTotalErsatz.insets = new java.awt.Insets(0, 0, 8, 8);

            constraintsEaErsatz.weightx = 0.0D;
            constraintsEaErsatz.fill = GridBagConstraints.HORIZONTAL;
            constraintsEaErsatz.gridx = 8;
            constraintsEaErsatz.gridy = 3;
            constraintsEaErsatz.insets = new java.awt.Insets(0, 0, 0, 8);

            constraintsRsErsatz.weightx = 0.0D;
            constraintsRsErsatz.fill = GridBagConstraints.HORIZONTAL;
            constraintsRsErsatz.gridx = 8;
            constraintsRsErsatz.gridy = 5;
            constraintsRsErsatz.insets = new java.awt.Insets(0, 0, 0, 8);

            constraintsSchadenersatzLabel.gridx = 8;
            constraintsSchadenersatzLabel.gridy = 0;
            constraintsSchadenersatzLabel.insets = new Insets(8, 0, 2, 8);

            constraintsTotalLabel.gridx = 7;
            constraintsTotalLabel.gridy = 0;
            constraintsTotalLabel.insets = new Insets(8, 0, 2, 4);

            constraintsAnwaltkostenTitle.gridx = 0;
            constraintsAnwaltkostenTitle.gridy = 26;
            constraintsAnwaltkostenTitle.anchor = GridBagConstraints.WEST;
            constraintsAnwaltkostenTitle.insets = new Insets(0, 8, 2, 8);
            constraintsAnwaltkostenTitle.gridwidth = 2;

            constraintsHHTitle.gridx = 0;
            constraintsHHTitle.gridy = 7;
            constraintsHHTitle.anchor = GridBagConstraints.WEST;
            // The title and both header labels of row 7 share the same 12-pixel top inset. A row
            // is as tall as its tallest cell plus insets, and cells are centred vertically by
            // default, so a cell with a smaller top inset would sit out of line with the others.
            // The 12 pixels also form the gap above the section.
            constraintsHHTitle.insets = new Insets(12, 8, 2, 8);
            constraintsHHTitle.gridwidth = 2;

            constraintsFranksPerHourLabel.gridx = 3;
            constraintsFranksPerHourLabel.gridy = 7;
            constraintsFranksPerHourLabel.insets = new Insets(12, 0, 2, 0);
            constraintsFranksPerHourLabel.anchor = GridBagConstraints.CENTER;

            constraintsHHTotal.weightx = 0.0D;
            // No fill, so each total keeps its preferred width and is centred in column 7 instead
            // of stretching to the widest total.
            constraintsHHTotal.fill = GridBagConstraints.NONE;
            constraintsHHTotal.gridx = 7;
            constraintsHHTotal.gridy = 10;

            totalSchadenConstraints.weightx = 0.0D;
            totalSchadenConstraints.fill = GridBagConstraints.NONE;
            totalSchadenConstraints.gridx = 7;
            totalSchadenConstraints.gridy = 28;

            // Same 12-pixel top inset as the BS title in row 13, so the title and the headers stay
            // on one line.
            constraintsBsHoursPerWocheLabel.gridx = 2;
            constraintsBsHoursPerWocheLabel.gridy = 13;
            constraintsBsHoursPerWocheLabel.insets = new Insets(12, 0, 2, 4);
            constraintsBsHoursPerWocheLabel.anchor = GridBagConstraints.CENTER;

            GridBagConstraints constraintsBsFutureDamageLabel = new GridBagConstraints();
            constraintsBsFutureDamageLabel.gridx = 0;
            constraintsBsFutureDamageLabel.gridy = 16;
            constraintsBsFutureDamageLabel.anchor = GridBagConstraints.WEST;
            constraintsBsFutureDamageLabel.insets = new Insets(0, 8, 2, 8);

            GridBagConstraints constraintsBsFutureDamagePeriodsButton = new GridBagConstraints();
            constraintsBsFutureDamagePeriodsButton.gridx = 1;
            constraintsBsFutureDamagePeriodsButton.gridy = 16;
            constraintsBsFutureDamagePeriodsButton.anchor = GridBagConstraints.WEST;
            constraintsBsFutureDamagePeriodsButton.insets = new Insets(0, 0, 2, 10);

            constraintsHHBisherFranken.weightx = 0.0D;
            constraintsHHBisherFranken.fill = GridBagConstraints.NONE;
            constraintsHHBisherFranken.gridx = 3;
            constraintsHHBisherFranken.gridy = 8;
            constraintsHHBisherFranken.insets = new Insets(0, 0, 2, 4);

            constraintsHHZukunftBetrag.weightx = 0.0D;
            constraintsHHZukunftBetrag.fill = GridBagConstraints.NONE;
            constraintsHHZukunftBetrag.gridx = 6;
            constraintsHHZukunftBetrag.gridy = 10;
            constraintsHHZukunftBetrag.insets = new Insets(0, 0, 0, 4);

            constraintsEABisherBetrag.weightx = 0.0D;
            constraintsEABisherBetrag.fill = GridBagConstraints.NONE;
            constraintsEABisherBetrag.gridx = 6;
            constraintsEABisherBetrag.gridy = 1;
            constraintsEABisherBetrag.insets = new Insets(0, 0, 2, 4);

            constraintsRsBetrag.weightx = 0.0D;
            constraintsRsBetrag.fill = GridBagConstraints.NONE;
            constraintsRsBetrag.gridx = 6;
            constraintsRsBetrag.gridy = 5;
            constraintsRsBetrag.insets = new Insets(0, 0, 2, 4);

            constraintsHHZukunftFranken.weightx = 0.0D;
            constraintsHHZukunftFranken.fill = GridBagConstraints.HORIZONTAL;
            constraintsHHZukunftFranken.gridx = 3;
            constraintsHHZukunftFranken.gridy = 10;
            constraintsHHZukunftFranken.insets = new java.awt.Insets(0, 0, 0, 4);

            constraintsEAZukunftBetrag.weightx = 0.0D;
            constraintsEAZukunftBetrag.fill = GridBagConstraints.NONE;
            constraintsEAZukunftBetrag.gridx = 6;
            constraintsEAZukunftBetrag.gridy = 3;
            constraintsEAZukunftBetrag.insets = new java.awt.Insets(0, 0, 0, 4);

            // A section's total and its Schadenersatz sit on that section's last input row (3 for
            // EA, 10 for HH, 16 for BS, 21 for WSP), not on the past row. RS has a single row, 5.
            // Moving a total to another row means moving the matching column-8 field as well.
            constraintsEaTotal.weightx = 0.0D;
            constraintsEaTotal.fill = GridBagConstraints.NONE;
            constraintsEaTotal.gridx = 7;
            constraintsEaTotal.gridy = 3;
            constraintsEaTotal.insets = new java.awt.Insets(0, 0, 0, 4);

            constraintsRsTotal.weightx = 0.0D;
            constraintsRsTotal.fill = GridBagConstraints.NONE;
            constraintsRsTotal.gridx = 7;
            constraintsRsTotal.gridy = 5;
            constraintsRsTotal.insets = new java.awt.Insets(0, 0, 0, 4);

            constraintsBSTitle.gridx = 0;
            constraintsBSTitle.gridy = 13;
            constraintsBSTitle.anchor = GridBagConstraints.WEST;
            constraintsBSTitle.insets = new Insets(12, 8, 2, 0);
            constraintsBSTitle.gridwidth = 2;

            constraintsEAZukunftBetrag.insets = new java.awt.Insets(0, 0, 0, 4);
            constraintsHoursPerWocheLabel.gridx = 2;
            constraintsHoursPerWocheLabel.gridy = 7;
            constraintsHoursPerWocheLabel.insets = new Insets(12, 0, 2, 4);
            constraintsHoursPerWocheLabel.anchor = GridBagConstraints.CENTER;

            GridBagConstraints constraintsBsPastDamageLabel = new GridBagConstraints();
            constraintsBsPastDamageLabel.gridx = 0;
            constraintsBsPastDamageLabel.gridy = 14;
            constraintsBsPastDamageLabel.anchor = GridBagConstraints.WEST;
            constraintsBsPastDamageLabel.insets = new Insets(0, 8, 2, 8);

            GridBagConstraints constraintsBsPastDamagePeriodsButton = new GridBagConstraints();
            constraintsBsPastDamagePeriodsButton.gridx = 1;
            constraintsBsPastDamagePeriodsButton.gridy = 14;
            constraintsBsPastDamagePeriodsButton.anchor = GridBagConstraints.WEST;
            constraintsBsPastDamagePeriodsButton.insets = new Insets(0, 0, 2, 10);

            constraintsKostenBezeichnung.weightx = 0.0D;
            constraintsKostenBezeichnung.fill = GridBagConstraints.HORIZONTAL;
            constraintsKostenBezeichnung.gridx = 2;
            constraintsKostenBezeichnung.gridy = 24;
            // The description fields span columns 2 to 5 and fill that space. Their width
            // therefore follows the combined width of the input columns and ends where the Betrag
            // column begins.
            constraintsKostenBezeichnung.gridwidth = 4;
            constraintsKostenBezeichnung.insets = new Insets(0, 0, 2, 4);

            constraintsGenugtuungBezeichnung.weightx = 0.0D;
            constraintsGenugtuungBezeichnung.fill = GridBagConstraints.HORIZONTAL;
            constraintsGenugtuungBezeichnung.gridx = 2;
            constraintsGenugtuungBezeichnung.gridy = 25;
            constraintsGenugtuungBezeichnung.gridwidth = 4;
            constraintsGenugtuungBezeichnung.insets = new Insets(0, 0, 2, 4);

            constraintsAnwaltskostenBezeichnung.weightx = 0.0D;
            constraintsAnwaltskostenBezeichnung.fill = GridBagConstraints.HORIZONTAL;
            constraintsAnwaltskostenBezeichnung.gridx = 2;
            constraintsAnwaltskostenBezeichnung.gridy = 26;
            constraintsAnwaltskostenBezeichnung.gridwidth = 4;
            constraintsAnwaltskostenBezeichnung.insets = new Insets(0, 0, 2, 4);

            constraintsGesamtTotalTitle.gridx = 5;
            constraintsGesamtTotalTitle.gridy = 28;
            constraintsGesamtTotalTitle.insets = new Insets(0, 0, 8, 8);
            // This cell spans columns 5 and 6 (its width is set further down) and is anchored
            // EAST. That puts the label flush against the grand total in column 7.
            constraintsGesamtTotalTitle.anchor = GridBagConstraints.EAST;

            constraintsHHBisherStunden.weightx = 0.0D;
            constraintsHHBisherStunden.fill = GridBagConstraints.NONE;
            constraintsHHBisherStunden.gridx = 2;
            constraintsHHBisherStunden.gridy = 8;
            constraintsHHBisherStunden.insets = new Insets(0, 0, 2, 4);

            constraintsHHBisherBetrag.weightx = 0.0D;
            constraintsHHBisherBetrag.fill = GridBagConstraints.NONE;
            constraintsHHBisherBetrag.gridx = 6;
            constraintsHHBisherBetrag.gridy = 8;
            constraintsHHBisherBetrag.insets = new Insets(0, 0, 2, 4);

            GridBagConstraints constraintsHhFutureDamageLabel = new GridBagConstraints();
            constraintsHhFutureDamageLabel.gridx = 0;
            constraintsHhFutureDamageLabel.gridy = 10;
            constraintsHhFutureDamageLabel.insets = new Insets(0, 8, 2, 8);
            constraintsHhFutureDamageLabel.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsHhFuturePeriodsButton = new GridBagConstraints();
            constraintsHhFuturePeriodsButton.gridx = 1;
            constraintsHhFuturePeriodsButton.gridy = 10;
            constraintsHhFuturePeriodsButton.insets = new Insets(0, 0, 2, 10);
            constraintsHhFuturePeriodsButton.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsHhPastDamageLabel = new GridBagConstraints();
            constraintsHhPastDamageLabel.gridx = 0;
            constraintsHhPastDamageLabel.gridy = 8;
            constraintsHhPastDamageLabel.anchor = GridBagConstraints.WEST;
            constraintsHhPastDamageLabel.insets = new Insets(0, 8, 2, 8);

            GridBagConstraints constraintsHhPastDamagePeriodsButton = new GridBagConstraints();
            constraintsHhPastDamagePeriodsButton.gridx = 1;
            constraintsHhPastDamagePeriodsButton.gridy = 8;
            constraintsHhPastDamagePeriodsButton.anchor = GridBagConstraints.WEST;
            // This right inset is 40 pixels, while the other period buttons use 10. A column is as
            // wide as its widest cell, so this value alone can set the width of column 1 for every
            // section.
            constraintsHhPastDamagePeriodsButton.insets = new Insets(0, 0, 2, 40);

            constraintsBSTotal.weightx = 0.0D;
            constraintsBSTotal.fill = GridBagConstraints.NONE;
            constraintsBSTotal.gridx = 7;
            constraintsBSTotal.gridy = 16;

            constraintsBSZukunftStunden.weightx = 0.0D;
            constraintsBSZukunftStunden.fill = GridBagConstraints.NONE;
            constraintsBSZukunftStunden.gridx = 2;
            constraintsBSZukunftStunden.gridy = 16;
            constraintsBSZukunftStunden.insets = new java.awt.Insets(0, 0, 0, 4);

            constraintsGenugtuungBetrag.weightx = 0.0D;
            constraintsGenugtuungBetrag.fill = GridBagConstraints.NONE;
            constraintsGenugtuungBetrag.gridx = 6;
            constraintsGenugtuungBetrag.gridy = 25;
            constraintsGenugtuungBetrag.insets = new java.awt.Insets(0, 0, 2, 4);

            constraintsGenugtuungTotal.weightx = 0.0D;
            constraintsGenugtuungTotal.fill = GridBagConstraints.NONE;
            constraintsGenugtuungTotal.gridx = 7;
            constraintsGenugtuungTotal.gridy = 25;
            constraintsGenugtuungTotal.insets = new java.awt.Insets(0, 0, 2, 4);

            constraintsGenugtuungSchadenersatz.weightx = 0.0D;
            constraintsGenugtuungSchadenersatz.fill = GridBagConstraints.HORIZONTAL;
            constraintsGenugtuungSchadenersatz.gridx = 8;
            constraintsGenugtuungSchadenersatz.gridy = 25;
            constraintsGenugtuungSchadenersatz.insets = new java.awt.Insets(0, 0, 2, 8);

            // The description header in row 23 starts at column 2 over the three description
            // fields. Its 12-pixel top inset separates the cost items from the WSP block.
            constraintsBezeichnungLabel.gridx = 2;
            constraintsBezeichnungLabel.gridy = 23;
            constraintsBezeichnungLabel.insets = new Insets(12, 4, 2, 4);
            constraintsBezeichnungLabel.anchor = GridBagConstraints.WEST;
            constraintsBezeichnungLabel.gridwidth = 3;

            constraintsBSZukunftFranken.weightx = 0.0D;
            constraintsBSZukunftFranken.fill = GridBagConstraints.NONE;
            constraintsBSZukunftFranken.gridx = 3;
            constraintsBSZukunftFranken.gridy = 16;
            constraintsBSZukunftFranken.insets = new Insets(0, 0, 0, 4);

            constraintsBSZukunftBetrag.weightx = 0.0D;
            constraintsBSZukunftBetrag.fill = GridBagConstraints.NONE;
            constraintsBSZukunftBetrag.gridx = 6;
            constraintsBSZukunftBetrag.gridy = 16;
            constraintsBSZukunftBetrag.insets = new Insets(0, 0, 0, 4);

            constraintsAnwaltBetrag.weightx = 0.0D;
            constraintsAnwaltBetrag.fill = GridBagConstraints.NONE;
            constraintsAnwaltBetrag.gridx = 6;
            constraintsAnwaltBetrag.gridy = 26;
            constraintsAnwaltBetrag.insets = new java.awt.Insets(0, 0, 2, 4);

            constraintsAnwaltTotal.weightx = 0.0D;
            constraintsAnwaltTotal.fill = GridBagConstraints.NONE;
            constraintsAnwaltTotal.gridx = 7;
            constraintsAnwaltTotal.gridy = 26;
            constraintsAnwaltTotal.insets = new java.awt.Insets(0, 0, 2, 4);

            constraintsAnwaltSchadenersatz.weightx = 0.0D;
            constraintsAnwaltSchadenersatz.fill = GridBagConstraints.HORIZONTAL;
            constraintsAnwaltSchadenersatz.gridx = 8;
            constraintsAnwaltSchadenersatz.gridy = 26;
            constraintsAnwaltSchadenersatz.insets = new java.awt.Insets(0, 0, 2, 8);

            constraintsZinsenBetrag.weightx = 0.0D;
            constraintsZinsenBetrag.fill = GridBagConstraints.NONE;
            constraintsZinsenBetrag.gridx = 7;
            constraintsZinsenBetrag.gridy = 27;
            constraintsZinsenBetrag.insets = new Insets(0, 0, 2, 4);

            constraintsBsFranksPerHoursLabel.gridx = 3;
            constraintsBsFranksPerHoursLabel.gridy = 13;
            constraintsBsFranksPerHoursLabel.insets = new Insets(12, 0, 2, 4);
            constraintsBsFranksPerHoursLabel.anchor = GridBagConstraints.CENTER;

            constraintsHHZukunftStunden.weightx = 0.0D;
            constraintsHHZukunftStunden.fill = GridBagConstraints.NONE;
            constraintsHHZukunftStunden.gridx = 2;
            constraintsHHZukunftStunden.gridy = 10;
            constraintsHHZukunftStunden.insets = new Insets(0, 0, 0, 4);


            // The WSP title row uses an 8-pixel top inset, the same as the WSP header label in row
            // 18, so both stay on one line.
            constraintsWSPTitle.gridx = 0;
            constraintsWSPTitle.gridy = 18;
            constraintsWSPTitle.anchor = GridBagConstraints.WEST;
            constraintsWSPTitle.insets = new Insets(8, 8, 2, 8);
            constraintsWSPTitle.gridwidth = 2;

            constraintsBSBisherStunden.weightx = 0.0D;
            constraintsBSBisherStunden.fill = GridBagConstraints.NONE;
            constraintsBSBisherStunden.gridx = 2;
            constraintsBSBisherStunden.gridy = 14;
            constraintsBSBisherStunden.insets = new Insets(0, 0, 2, 4);

            constraintsKostenTitle.gridx = 0;
            constraintsKostenTitle.gridy = 24;
            constraintsKostenTitle.anchor = GridBagConstraints.WEST;
            constraintsKostenTitle.insets = new Insets(0, 8, 2, 8);
            constraintsKostenTitle.gridwidth = 2;

            constraintsBSBisherFranken.weightx = 0.0D;
            constraintsBSBisherFranken.fill = GridBagConstraints.NONE;
            constraintsBSBisherFranken.gridx = 3;
            constraintsBSBisherFranken.gridy = 14;
            constraintsBSBisherFranken.insets = new Insets(0, 0, 2, 4);

            constraintsKostenBetrag.weightx = 0.0D;
            constraintsKostenBetrag.fill = GridBagConstraints.NONE;
            constraintsKostenBetrag.gridx = 6;
            constraintsKostenBetrag.gridy = 24;
            constraintsKostenBetrag.insets = new java.awt.Insets(0, 0, 2, 4);

            constraintsKostenTotal.weightx = 0.0D;
            constraintsKostenTotal.fill = GridBagConstraints.NONE;
            constraintsKostenTotal.gridx = 7;
            constraintsKostenTotal.gridy = 24;
            constraintsKostenTotal.insets = new java.awt.Insets(0, 0, 2, 4);

            constraintsKostenSchadenersatz.weightx = 0.0D;
            constraintsKostenSchadenersatz.fill = GridBagConstraints.HORIZONTAL;
            constraintsKostenSchadenersatz.gridx = 8;
            constraintsKostenSchadenersatz.gridy = 24;
            constraintsKostenSchadenersatz.insets = new java.awt.Insets(0, 0, 2, 8);

            constraintsGenugtuungTitle.gridx = 0;
            constraintsGenugtuungTitle.gridy = 25;
            constraintsGenugtuungTitle.anchor = GridBagConstraints.WEST;
            constraintsGenugtuungTitle.insets = new Insets(0, 8, 2, 8);
            constraintsGenugtuungTitle.gridwidth = 2;

            constraintsBSBisherBetrag.weightx = 0.0D;
            constraintsBSBisherBetrag.fill = GridBagConstraints.NONE;
            constraintsBSBisherBetrag.gridx = 6;
            constraintsBSBisherBetrag.gridy = 14;
            constraintsBSBisherBetrag.insets = new Insets(0, 0, 2, 4);

            constraintsEAZukunftAusfall.fill = GridBagConstraints.HORIZONTAL;
            constraintsEAZukunftAusfall.gridx = 2;
            constraintsEAZukunftAusfall.gridy = 3;

            constraintsEATitle.gridx = 0;
            constraintsEATitle.gridy = 0;
            constraintsEATitle.ipadx = 0;
            // Only the two column-0 titles carry a horizontal weight, and GridBagLayout gives a
            // column the largest weight among its cells. All extra width therefore goes to column
            // 0, which pushes the amount columns to the right edge. With every weight at zero the
            // grid would be centred, leaving blank space on both sides.
            constraintsEATitle.weightx = 1.0D;
            constraintsEATitle.insets = new Insets(8, 8, 2, 8);
            constraintsEATitle.anchor = GridBagConstraints.WEST;
            // Width 2 is possible here because nothing else in row 0 uses column 1.
            constraintsEATitle.gridwidth = 2;

            constraintsRSTitle.gridx = 0;
            constraintsRSTitle.gridy = 5;
            constraintsRSTitle.ipadx = 0;
            constraintsRSTitle.weightx = 1.0D;
            constraintsRSTitle.insets = new Insets(0, 8, 2, 8);
            constraintsRSTitle.anchor = GridBagConstraints.WEST;
            // Width 1, unlike the other titles, because column 1 of row 5 holds the Pauschal
            // button. Width 2 would make the title's cell overlap it.
            constraintsRSTitle.gridwidth = 1;

            constraintsAusfallProJahrLabel.gridx = 2;
            constraintsAusfallProJahrLabel.gridy = 0;
            constraintsAusfallProJahrLabel.ipadx = 0;
            constraintsAusfallProJahrLabel.ipady = 0;
            // Every header cell in row 0 uses an 8-pixel top inset (the Veraenderung label gets
            // its inset further down), so the header line stays level. The inset also forms the
            // panel's top margin.
            constraintsAusfallProJahrLabel.insets = new Insets(8, 0, 2, 4);
            constraintsAusfallProJahrLabel.anchor = GridBagConstraints.CENTER;

            constraintsWspAusfallProJahrLabel.gridx = 2;
            constraintsWspAusfallProJahrLabel.gridy = 18;
            constraintsWspAusfallProJahrLabel.ipadx = 0;
            constraintsWspAusfallProJahrLabel.ipady = 0;
            constraintsWspAusfallProJahrLabel.insets = new Insets(8, 0, 2, 4);
            constraintsWspAusfallProJahrLabel.anchor = GridBagConstraints.CENTER;
            constraintsWspAusfallProJahrLabel.gridwidth = 2;

            constraintsWspTotal.weightx = 0.0D;
            constraintsWspTotal.fill = GridBagConstraints.NONE;
            constraintsWspTotal.gridx = 7;
            constraintsWspTotal.gridy = 21;
            constraintsWspTotal.insets = new Insets(0, 0, 0, 4);

            GridBagConstraints constraintsWspPastDamageLabel = new GridBagConstraints();
            constraintsWspPastDamageLabel.gridx = 0;
            constraintsWspPastDamageLabel.gridy = 19;
            constraintsWspPastDamageLabel.ipadx = 0;
            constraintsWspPastDamageLabel.ipady = 0;
            constraintsWspPastDamageLabel.insets = new Insets(0, 8, 2, 8);
            constraintsWspPastDamageLabel.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsWspPastDamagePeriodsButton = new GridBagConstraints();
            constraintsWspPastDamagePeriodsButton.gridx = 1;
            constraintsWspPastDamagePeriodsButton.gridy = 19;
            constraintsWspPastDamagePeriodsButton.ipadx = 0;
            constraintsWspPastDamagePeriodsButton.ipady = 0;
            constraintsWspPastDamagePeriodsButton.insets = new Insets(0, 0, 2, 10);
            constraintsWspPastDamagePeriodsButton.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsWspFutureDamageLabel = new GridBagConstraints();
            constraintsWspFutureDamageLabel.gridx = 0;
            constraintsWspFutureDamageLabel.gridy = 21;
            constraintsWspFutureDamageLabel.ipadx = 0;
            constraintsWspFutureDamageLabel.ipady = 0;
            constraintsWspFutureDamageLabel.insets = new Insets(0, 8, 2, 8);
            constraintsWspFutureDamageLabel.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsWspFutureDamagePeriodsButton = new GridBagConstraints();
            constraintsWspFutureDamagePeriodsButton.gridx = 1;
            constraintsWspFutureDamagePeriodsButton.gridy = 21;
            constraintsWspFutureDamagePeriodsButton.ipadx = 0;
            constraintsWspFutureDamagePeriodsButton.ipady = 0;
            constraintsWspFutureDamagePeriodsButton.insets = new Insets(0, 0, 2, 10);
            constraintsWspFutureDamagePeriodsButton.anchor = GridBagConstraints.WEST;

            constraintsWspBisherigeAusfall.weightx = 0.0D;
            constraintsWspBisherigeAusfall.fill = GridBagConstraints.HORIZONTAL;
            constraintsWspBisherigeAusfall.gridx = 2;
            constraintsWspBisherigeAusfall.gridy = 19;
            constraintsWspBisherigeAusfall.insets = new Insets(0, 0, 2, 4);
            constraintsWspBisherigeAusfall.gridwidth = 2;

            constraintsWspFutureAusfall.weightx = 0.0D;
            constraintsWspFutureAusfall.fill = GridBagConstraints.HORIZONTAL;
            constraintsWspFutureAusfall.gridx = 2;
            constraintsWspFutureAusfall.gridy = 21;
            constraintsWspFutureAusfall.insets = new Insets(0, 0, 2, 4);
            constraintsWspFutureAusfall.gridwidth = 2;

            constraintsWspBisherigerAnstiegPanel.gridx = 4;
            constraintsWspBisherigerAnstiegPanel.gridy = 19;
            constraintsWspBisherigerAnstiegPanel.insets = new Insets(0, 0, 2, 4);

            constraintsWspFutureAnstiegPanel.gridx = 4;
            constraintsWspFutureAnstiegPanel.gridy = 21;
            constraintsWspFutureAnstiegPanel.insets = new Insets(0, 0, 2, 4);

            constraintsWspBisherigeBetrag.weightx = 0.0D;
            constraintsWspBisherigeBetrag.fill = GridBagConstraints.NONE;
            constraintsWspBisherigeBetrag.gridx = 6;
            constraintsWspBisherigeBetrag.gridy = 19;
            constraintsWspBisherigeBetrag.insets = new Insets(0, 0, 2, 4);

            constraintsWspFutureBetrag.weightx = 0.0D;
            constraintsWspFutureBetrag.fill = GridBagConstraints.NONE;
            constraintsWspFutureBetrag.gridx = 6;
            constraintsWspFutureBetrag.gridy = 21;
            constraintsWspFutureBetrag.insets = new Insets(0, 0, 2, 4);

            constraintsWspErsatz.weightx = 0.0D;
            constraintsWspErsatz.fill = GridBagConstraints.HORIZONTAL;
            constraintsWspErsatz.gridx = 8;
            constraintsWspErsatz.gridy = 21;
            constraintsWspErsatz.insets = new java.awt.Insets(0, 0, 0, 8);

            // Unlike the other label rows, this label has no bottom inset. The row height still
            // comes from the tallest cell, so the other cells of row 3 set the spacing.
            GridBagConstraints constraintsEaFutureDamageLabel = new GridBagConstraints();
            constraintsEaFutureDamageLabel.gridx = 0;
            constraintsEaFutureDamageLabel.gridy = 3;
            constraintsEaFutureDamageLabel.gridheight = 1;
            constraintsEaFutureDamageLabel.ipadx = 0;
            constraintsEaFutureDamageLabel.ipady = 0;
            constraintsEaFutureDamageLabel.insets = new Insets(0, 8, 0, 8);
            constraintsEaFutureDamageLabel.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsEaFutureDamagePeriodsButton = new GridBagConstraints();
            constraintsEaFutureDamagePeriodsButton.gridx = 1;
            constraintsEaFutureDamagePeriodsButton.gridy = 3;
            constraintsEaFutureDamagePeriodsButton.gridheight = 1;
            constraintsEaFutureDamagePeriodsButton.ipadx = 0;
            constraintsEaFutureDamagePeriodsButton.ipady = 0;
            constraintsEaFutureDamagePeriodsButton.insets = new Insets(0, 0, 2, 10);
            constraintsEaFutureDamagePeriodsButton.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsEaPastDamageLabel = new GridBagConstraints();
            constraintsEaPastDamageLabel.gridx = 0;
            constraintsEaPastDamageLabel.gridy = 1;
            constraintsEaPastDamageLabel.ipadx = 0;
            constraintsEaPastDamageLabel.ipady = 0;
            constraintsEaPastDamageLabel.insets = new Insets(0, 8, 2, 8);
            constraintsEaPastDamageLabel.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsEaPastDamagePeriodsButton = new GridBagConstraints();
            constraintsEaPastDamagePeriodsButton.gridx = 1;
            constraintsEaPastDamagePeriodsButton.gridy = 1;
            constraintsEaPastDamagePeriodsButton.ipadx = 0;
            constraintsEaPastDamagePeriodsButton.ipady = 0;
            constraintsEaPastDamagePeriodsButton.insets = new Insets(0, 0, 2, 10);
            constraintsEaPastDamagePeriodsButton.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsRsPauschalButton = new GridBagConstraints();
            constraintsRsPauschalButton.gridx = 1;
            constraintsRsPauschalButton.gridy = 5;
            constraintsRsPauschalButton.ipadx = 0;
            constraintsRsPauschalButton.ipady = 0;
            constraintsRsPauschalButton.insets = new Insets(0, 0, 2, 10);
            constraintsRsPauschalButton.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsEaPastDamagePeriodsPanel = new GridBagConstraints();
            constraintsEaPastDamagePeriodsPanel.gridx = 0;
            constraintsEaPastDamagePeriodsPanel.gridy = 2;
            constraintsEaPastDamagePeriodsPanel.ipadx = 0;
            constraintsEaPastDamagePeriodsPanel.ipady = 0;
            // Each periods panel gets its own row directly under its past or future line. It
            // starts at column 0 and spans 11 columns, which covers all nine used columns (0 to
            // 8), so it can sit under the whole line. The 120-pixel left inset indents it by a
            // fixed amount rather than by a column edge. WEST with no fill keeps the panel at its
            // preferred width.
            constraintsEaPastDamagePeriodsPanel.insets = new Insets(2, 120, 4, 4);
            constraintsEaPastDamagePeriodsPanel.anchor = GridBagConstraints.WEST;
            constraintsEaPastDamagePeriodsPanel.gridwidth = 11;

            GridBagConstraints constraintsEaFutureDamagePeriodsPanel = new GridBagConstraints();
            constraintsEaFutureDamagePeriodsPanel.gridx = 0;
            constraintsEaFutureDamagePeriodsPanel.gridy = 4;
            constraintsEaFutureDamagePeriodsPanel.ipadx = 0;
            constraintsEaFutureDamagePeriodsPanel.ipady = 0;
            constraintsEaFutureDamagePeriodsPanel.insets = new Insets(2, 120, 4, 4);
            constraintsEaFutureDamagePeriodsPanel.anchor = GridBagConstraints.WEST;
            constraintsEaFutureDamagePeriodsPanel.gridwidth = 11;

            GridBagConstraints constraintsHhPastDamagePeriodsPanel = new GridBagConstraints();
            constraintsHhPastDamagePeriodsPanel.gridx = 0;
            constraintsHhPastDamagePeriodsPanel.gridy = 9;
            constraintsHhPastDamagePeriodsPanel.ipadx = 0;
            constraintsHhPastDamagePeriodsPanel.ipady = 0;
            constraintsHhPastDamagePeriodsPanel.insets = new Insets(2, 120, 4, 4);
            constraintsHhPastDamagePeriodsPanel.anchor = GridBagConstraints.WEST;
            constraintsHhPastDamagePeriodsPanel.gridwidth = 11;

            GridBagConstraints constraintsHhFutureDamagePeriodsPanel = new GridBagConstraints();
            constraintsHhFutureDamagePeriodsPanel.gridx = 0;
            constraintsHhFutureDamagePeriodsPanel.gridy = 11;
            constraintsHhFutureDamagePeriodsPanel.ipadx = 0;
            constraintsHhFutureDamagePeriodsPanel.ipady = 0;
            constraintsHhFutureDamagePeriodsPanel.insets = new Insets(2, 120, 4, 4);
            constraintsHhFutureDamagePeriodsPanel.anchor = GridBagConstraints.WEST;
            constraintsHhFutureDamagePeriodsPanel.gridwidth = 11;

            GridBagConstraints constraintsBsPastDamagePeriodsPanel = new GridBagConstraints();
            constraintsBsPastDamagePeriodsPanel.gridx = 0;
            constraintsBsPastDamagePeriodsPanel.gridy = 15;
            constraintsBsPastDamagePeriodsPanel.ipadx = 0;
            constraintsBsPastDamagePeriodsPanel.ipady = 0;
            constraintsBsPastDamagePeriodsPanel.insets = new Insets(2, 120, 4, 4);
            constraintsBsPastDamagePeriodsPanel.anchor = GridBagConstraints.WEST;
            constraintsBsPastDamagePeriodsPanel.gridwidth = 11;

            GridBagConstraints constraintsBsFutureDamagePeriodsPanel = new GridBagConstraints();
            constraintsBsFutureDamagePeriodsPanel.gridx = 0;
            constraintsBsFutureDamagePeriodsPanel.gridy = 17;
            constraintsBsFutureDamagePeriodsPanel.ipadx = 0;
            constraintsBsFutureDamagePeriodsPanel.ipady = 0;
            constraintsBsFutureDamagePeriodsPanel.insets = new Insets(2, 120, 4, 4);
            constraintsBsFutureDamagePeriodsPanel.anchor = GridBagConstraints.WEST;
            constraintsBsFutureDamagePeriodsPanel.gridwidth = 11;

            GridBagConstraints constraintsWspPastDamagePeriodsPanel = new GridBagConstraints();
            constraintsWspPastDamagePeriodsPanel.gridx = 0;
            constraintsWspPastDamagePeriodsPanel.gridy = 20;
            constraintsWspPastDamagePeriodsPanel.ipadx = 0;
            constraintsWspPastDamagePeriodsPanel.ipady = 0;
            constraintsWspPastDamagePeriodsPanel.insets = new Insets(2, 120, 4, 4);
            constraintsWspPastDamagePeriodsPanel.anchor = GridBagConstraints.WEST;
            constraintsWspPastDamagePeriodsPanel.gridwidth = 11;

            GridBagConstraints constraintsWspFutureDamagePeriodsPanel = new GridBagConstraints();
            constraintsWspFutureDamagePeriodsPanel.gridx = 0;
            constraintsWspFutureDamagePeriodsPanel.gridy = 22;
            constraintsWspFutureDamagePeriodsPanel.ipadx = 0;
            constraintsWspFutureDamagePeriodsPanel.ipady = 0;
            constraintsWspFutureDamagePeriodsPanel.insets = new Insets(2, 120, 4, 4);
            constraintsWspFutureDamagePeriodsPanel.anchor = GridBagConstraints.WEST;
            constraintsWspFutureDamagePeriodsPanel.gridwidth = 11;

            GridBagConstraints constraintsZinsenLabel = new GridBagConstraints();
            constraintsZinsenLabel.gridx = 0;
            constraintsZinsenLabel.gridy = 27;
            constraintsZinsenLabel.ipadx = 0;
            constraintsZinsenLabel.ipady = 0;
            constraintsZinsenLabel.insets = new Insets(0, 8, 2, 8);
            constraintsZinsenLabel.anchor = GridBagConstraints.WEST;

            GridBagConstraints constraintsConsiderZinsenCheckbox = new GridBagConstraints();
            constraintsConsiderZinsenCheckbox.gridx = 1;
            constraintsConsiderZinsenCheckbox.gridy = 27;
            constraintsConsiderZinsenCheckbox.ipadx = 0;
            constraintsConsiderZinsenCheckbox.ipady = 0;
            constraintsConsiderZinsenCheckbox.insets = new Insets(0, 0, 2, 10);
            constraintsConsiderZinsenCheckbox.anchor = GridBagConstraints.WEST;

            constraintsBetragLabel.gridx = 6;
            constraintsBetragLabel.gridy = 0;
            constraintsBetragLabel.ipadx = 0;
            constraintsBetragLabel.ipady = 0;
            constraintsBetragLabel.insets = new Insets(8, 0, 2, 4);
            constraintsBetragLabel.anchor = GridBagConstraints.CENTER;

            // This is the only header for column 4. The Anstieg panels of the HH and BS rows have
            // no header of their own in rows 7 and 13.
            constraintsVeraenderungProJahrLabel.gridx = 4;
            constraintsVeraenderungProJahrLabel.gridy = 0;
            constraintsVeraenderungProJahrLabel.gridwidth = 1;

            constraintsEABisherAusfall.weightx = 0.0D;
            constraintsEABisherAusfall.fill = GridBagConstraints.HORIZONTAL;
            constraintsEABisherAusfall.gridx = 2;
            constraintsEABisherAusfall.gridy = 1;
            constraintsEABisherAusfall.insets = new Insets(0, 0, 2, 4);

            constraintsRsYearlyBetrag.weightx = 0.0D;
            constraintsRsYearlyBetrag.fill = GridBagConstraints.HORIZONTAL;
            constraintsRsYearlyBetrag.gridx = 2;
            constraintsRsYearlyBetrag.gridy = 5;
            constraintsRsYearlyBetrag.gridwidth = 2;
            constraintsRsYearlyBetrag.insets = new Insets(0, 0, 2, 4);

            // These fields are set on constraint objects that were first filled in above, and they
            // still run before any add. GridBagLayout keeps its own copy of the constraints when a
            // component is added, so a field changed after that component's add has no effect.
            // Keep every tweak above the add calls.
            constraintsEAZukunftAusfall.insets = new java.awt.Insets(0, 0, 0, 4);
            // Width 2 matches the EA past amount, the RS yearly amount and the WSP amounts. One
            // amount field covers both columns that HH and BS split into hours and francs. If only
            // one field were narrowed, column 4 and everything to its right would no longer line
            // up between sections.
            constraintsEAZukunftAusfall.gridwidth = 2;
            constraintsEAZukunftAusfall.weightx = 0.0D;
            // Width 2 so the header sits over columns 2 and 3, where the EA and RS yearly amounts
            // span both columns.
            constraintsAusfallProJahrLabel.gridwidth = 2;

            constraintsEABisherAusfall.gridwidth = 2;
            constraintsVeraenderungProJahrLabel.insets = new java.awt.Insets(8, 0, 2, 4);
            constraintsVeraenderungProJahrLabel.anchor = GridBagConstraints.CENTER;
            // These hours fields do not fill their cell, so WEST keeps their left edge against the
            // left edge of column 2. Otherwise they would be centred under the wider header.
            constraintsHHZukunftStunden.anchor = GridBagConstraints.WEST;
            constraintsBSBisherStunden.anchor = GridBagConstraints.WEST;
            constraintsGesamtTotalTitle.gridwidth = 2;
            constraintsBSZukunftStunden.anchor = GridBagConstraints.WEST;
            constraintsHHBisherStunden.anchor = GridBagConstraints.WEST;

            constraintsBSTotal.insets = new Insets(0, 0, 0, 4);
            // Same 8-pixel bottom margin as the rest of row 28, with the column-7 right inset of
            // 4.
            totalSchadenConstraints.insets = new Insets(0, 0, 8, 4);

            constraintsHHTotal.insets = new Insets(0, 0, 0, 4);
            // A JPanel starts with a FlowLayout, which is not a LayoutManager2 and throws away
            // GridBagConstraints passed to add. The GridBagLayout therefore has to be installed
            // before the first add call. A component added earlier would keep no constraints and
            // be placed in the next free cell.
            schadenPanel.setLayout(new GridBagLayout());
            // Every constraint sets gridx and gridy explicitly, so a component's cell comes from
            // those values and not from the order of the add calls.
            schadenPanel.add(getEATitle(), constraintsEATitle);
            schadenPanel.add(getRSTitle(), constraintsRSTitle);
            //EA
            schadenPanel.add(getEaPastDamageLabel(), constraintsEaPastDamageLabel);
            schadenPanel.add(getEaPastDamagePeriodsButton(), constraintsEaPastDamagePeriodsButton);
            schadenPanel.add(getEaPastDamagePeriodsPanel(), constraintsEaPastDamagePeriodsPanel);
            schadenPanel.add(getEaFutureDamagePeriodsPanel(), constraintsEaFutureDamagePeriodsPanel);
            //HH
            schadenPanel.add(getHhPastDamagePeriodsPanel(), constraintsHhPastDamagePeriodsPanel);
            schadenPanel.add(getHhFutureDamagePeriodsPanel(), constraintsHhFutureDamagePeriodsPanel);
            //BS
            schadenPanel.add(getBsPastDamagePeriodsPanel(), constraintsBsPastDamagePeriodsPanel);
            schadenPanel.add(getBsFutureDamagePeriodsPanel(), constraintsBsFutureDamagePeriodsPanel);
            //WSP
            schadenPanel.add(getWspPastDamagePeriodsPanel(), constraintsWspPastDamagePeriodsPanel);
            schadenPanel.add(getWspFutureDamagePeriodsPanel(), constraintsWspFutureDamagePeriodsPanel);

            schadenPanel.add(getEaFutureDamageLabel(), constraintsEaFutureDamageLabel);
            schadenPanel.add(getEaFutureDamagePeriodsButton(), constraintsEaFutureDamagePeriodsButton);
            schadenPanel.add(getAusfallProJahrLabel(), constraintsAusfallProJahrLabel);
            schadenPanel.add(getBetragLabel(), constraintsBetragLabel);
            schadenPanel.add(getVeraenderungProJahrLabel(), constraintsVeraenderungProJahrLabel);
            schadenPanel.add(getEABisherAusfall(), constraintsEABisherAusfall);
            schadenPanel.add(getEAZukunftAusfall(), constraintsEAZukunftAusfall);
            schadenPanel.add(getEABisherBetrag(), constraintsEABisherBetrag);
            schadenPanel.add(getEAZukunftBetrag(), constraintsEAZukunftBetrag);
            schadenPanel.add(getEATotal(), constraintsEaTotal);
            schadenPanel.add(getRsPauschalButton(), constraintsRsPauschalButton);
            schadenPanel.add(getRsBetrag(), constraintsRsBetrag);
            schadenPanel.add(getRsTotal(), constraintsRsTotal);
            schadenPanel.add(getHHTitle(), constraintsHHTitle);
            schadenPanel.add(getHoursPerWocheLabel(), constraintsHoursPerWocheLabel);
            schadenPanel.add(getFranksPerHourLabel(), constraintsFranksPerHourLabel);
            schadenPanel.add(getHHBisherStunden(), constraintsHHBisherStunden);
            schadenPanel.add(getHHBisherFranken(), constraintsHHBisherFranken);
            // No reference to this label is kept, so it can only be reached through the panel's
            // children. The HH, BS and WSP past rows all use the same message key, while the EA
            // row uses its own getter.
            schadenPanel.add(new JLabel(LeonardoMessages.getString("schaetzung.bisheriger_schaden")),
                    constraintsHhPastDamageLabel);
            schadenPanel.add(getHhPastDamagePeriodsButton(), constraintsHhPastDamagePeriodsButton);
            schadenPanel.add(getHhFutureDamageLabel(), constraintsHhFutureDamageLabel);
            schadenPanel.add(getHhFutureDamagePeriodsButton(), constraintsHhFuturePeriodsButton);
            schadenPanel.add(getHHZukunftStunden(), constraintsHHZukunftStunden);
            schadenPanel.add(getHHZukunftFranken(), constraintsHHZukunftFranken);
            schadenPanel.add(getHHBisherBetrag(), constraintsHHBisherBetrag);
            schadenPanel.add(getHHZukunftBetrag(), constraintsHHZukunftBetrag);
            schadenPanel.add(getHHTotal(), constraintsHHTotal);
            schadenPanel.add(getBSTitle(), constraintsBSTitle);
            schadenPanel.add(new JLabel(LeonardoMessages.getString("schaetzung.bisheriger_schaden")),
                    constraintsBsPastDamageLabel);
            schadenPanel.add(getBsPastDamagePeriodsButton(), constraintsBsPastDamagePeriodsButton);
            schadenPanel.add(getBsFutureDamageLabel(), constraintsBsFutureDamageLabel);
            schadenPanel.add(getBsFutureDamagePeriodsButton(), constraintsBsFutureDamagePeriodsButton);
            schadenPanel.add(getBsHoursPerWocheLabel(), constraintsBsHoursPerWocheLabel);
            schadenPanel.add(getBsFranksPerHourLabel(), constraintsBsFranksPerHoursLabel);
            schadenPanel.add(getBSBisherStunden(), constraintsBSBisherStunden);
            schadenPanel.add(getBSZukunftStunden(), constraintsBSZukunftStunden);
            schadenPanel.add(getBSBisherFranken(), constraintsBSBisherFranken);
            schadenPanel.add(getBSZukunftFranken(), constraintsBSZukunftFranken);
            schadenPanel.add(getBSBisherBetrag(), constraintsBSBisherBetrag);
            schadenPanel.add(getBSZukunftBetrag(), constraintsBSZukunftBetrag);
            schadenPanel.add(getBSTotal(), constraintsBSTotal);
            schadenPanel.add(getKTitle(), constraintsKostenTitle);
            schadenPanel.add(getBezeichnungLabel(), constraintsBezeichnungLabel);
            schadenPanel.add(getKostenBezeichnung(), constraintsKostenBezeichnung);
            schadenPanel.add(getWSPTitle(), constraintsWSPTitle);
            schadenPanel.add(getGenugtuungBezeichnung(), constraintsGenugtuungBezeichnung);
            schadenPanel.add(getAnwaltskostenBezeichnung(), constraintsAnwaltskostenBezeichnung);
            // The WSP block has its own amount header in row 18, spanning columns 2 and 3 like its
            // amount fields.
            schadenPanel.add(new JLabel(LeonardoMessages.getString("schaetzung.betrag_jahr")),
                             constraintsWspAusfallProJahrLabel);
            schadenPanel.add(new JLabel(LeonardoMessages.getString("schaetzung.bisheriger_schaden")),
                             constraintsWspPastDamageLabel);
            schadenPanel.add(getWspPastDamagePeriodsButton(), constraintsWspPastDamagePeriodsButton);
            schadenPanel.add(getWspBisherAusfall(), constraintsWspBisherigeAusfall);
            schadenPanel.add(getWspBiherigerAnstiegPanel(), constraintsWspBisherigerAnstiegPanel);
            schadenPanel.add(getWspBisherBetrag(), constraintsWspBisherigeBetrag);

            schadenPanel.add(getWspFutureDamageLabel(), constraintsWspFutureDamageLabel);
            schadenPanel.add(getWspFutureDamagePeriodsButton(), constraintsWspFutureDamagePeriodsButton);
            schadenPanel.add(getWspZukunftAusfall(), constraintsWspFutureAusfall);
            schadenPanel.add(getWspFutureAnstiegPanel(), constraintsWspFutureAnstiegPanel);
            schadenPanel.add(getWspZukunftBetrag(), constraintsWspFutureBetrag);

            schadenPanel.add(getWspTotal(), constraintsWspTotal);
            schadenPanel.add(getWspSchadenersatz(), constraintsWspErsatz);
            schadenPanel.add(getGTitle(), constraintsGenugtuungTitle);
            schadenPanel.add(getAnwaltskostenTitle(), constraintsAnwaltkostenTitle);
            schadenPanel.add(getKBetrag(), constraintsKostenBetrag);
            schadenPanel.add(getKTotal(), constraintsKostenTotal);
            schadenPanel.add(getKSchadenersatz(), constraintsKostenSchadenersatz);
            schadenPanel.add(getGBetrag(), constraintsGenugtuungBetrag);
            schadenPanel.add(getGTotal(), constraintsGenugtuungTotal);
            schadenPanel.add(getGSchadenersatz(), constraintsGenugtuungSchadenersatz);
            schadenPanel.add(getABetrag(), constraintsAnwaltBetrag);
            schadenPanel.add(getATotal(), constraintsAnwaltTotal);
            schadenPanel.add(getASchadenersatz(), constraintsAnwaltSchadenersatz);
            schadenPanel.add(getTotal(), totalSchadenConstraints);
            schadenPanel.add(getTotalTitle(), constraintsGesamtTotalTitle);
            schadenPanel.add(getEAErsatz(), constraintsEaErsatz);
            schadenPanel.add(getRsErsatz(), constraintsRsErsatz);
            schadenPanel.add(getTotallabel(), constraintsTotalLabel);
            schadenPanel.add(getSchadenersatzLabel(), constraintsSchadenersatzLabel);
            schadenPanel.add(getHHErsatz(), constraintsHHErsatz);
            schadenPanel.add(getBSErsatz(), constraintsBSErsatz);
            schadenPanel.add(getZSchadenersatz(), constraintsZSchadenersatz);
            schadenPanel.add(getTotalErsatz(), constraintsTotalErsatz);

            // The cast requires getModel() to return an ObjectSpaceManager; anything else throws
            // ClassCastException the first time the panel is built. The "bigfont" preference
            // counts as false when it is absent. It is read only here, so a later change to the
            // preference does not alter this label's font.
            JLabel zinsenLabel = new JLabel(MaskNames.getString("input.capitalisation.zinsen"));
            LeonardoApplication lApplication =
                    ((ObjectSpaceManager) getModel()).getLeonardoApplication();

            zinsenLabel.setFont(
                    lApplication.getPreferences().getBoolean("bigfont", false)
                    ? IFPlatformUtils.getBigBoldFont()
                    : IFPlatformUtils.getBoldFont());

            // In the Zinsen row the checkbox goes in column 1, and the amount goes in the total
            // column 7 instead of the Betrag column 6, because interest has no per-row amount.
            schadenPanel.add(zinsenLabel, constraintsZinsenLabel);
            schadenPanel.add(getConsiderZinsenCheckBox(), constraintsConsiderZinsenCheckbox);
            schadenPanel.add(getZinsenBetrag(), constraintsZinsenBetrag);
            schadenPanel.add(getClearButtonSchaden(), constraintsClearButtonSchaden);
            schadenPanel.add(getEaBiherigerAnstiegPanel(), constraintsEaBisherigerAnstiegPanel);
            schadenPanel.add(getRsYearlyBetrag(), constraintsRsYearlyBetrag);
            schadenPanel.add(getEAZukunftAnstiegPanel(), constraintsEAZukunftAnstiegPanel);
            schadenPanel.add(getHHBisherAnstiegPanel(), constraintsHHBisherAnstiegPanel);
            schadenPanel.add(getHHZukunftAnstiegPanel(), constraintsHHZukunftAnstiegPanel);
            schadenPanel.add(getBSBisherigerAnstiegPanel(), constraintsBSBisherigerAnstiegPanel);
            schadenPanel.add(getBSZukunftAnstiegPanel(), constraintsBSZukunftAnstiegPanel);
        }
        return schadenPanel;
    }

}
