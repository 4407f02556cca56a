package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.print.report.RPTableConstants;
import com.calbetra.swing.event.InputValueListener;
import ifactory.rtf.RTFData;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog class; the part shown here builds the regress panel, a fixed grid of labels and value
 * components.
 */
public final class Schaetzung extends LeoDialog implements RTFData, InputValueListener, RPTableConstants {

    // Lazily builds the regress panel, laying out its labels and value components in a grid.
    private JPanel getRegressPanel() {
        // The panel is built only on the first call. Later calls return the same instance, so this
        // layout code runs once per dialog.
        if (regressPanel == null) {
            regressPanel = new JPanel();
            // Grid map used by the constraints below. Column 0 holds row labels, 1 the yearly
            // values (JLeistung), 2 Leistungen, 3 Ersatz, 4 Direkt and 5 Regress. Row 0 is the top
            // header and row 1 the column headers. Rows 2-3 are EA, row 4 RS, rows 5-7 HH, rows
            // 8-10 BS, rows 11-13 Wsp, row 14 the stretching placeholder, then Kosten 15,
            // Genugtuung 16, Anwalt 17, Zinsen 18 and totals 19. Moving a row means changing gridy
            // on every constraint in that row.
            GridBagConstraints constraintsEATitle = new GridBagConstraints();
            GridBagConstraints constraintsRSTitleRegress = new GridBagConstraints();
            GridBagConstraints constraintsEaBisherigeSchadenLabel = new GridBagConstraints();
            GridBagConstraints constraintsEaZukunftLabel = new GridBagConstraints();
            GridBagConstraints constraintsHhTitleRegress = new GridBagConstraints();
            GridBagConstraints constraintsBisherigerSchadenLabel = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints171 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints161 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints191 = new GridBagConstraints();
            GridBagConstraints constraintsKostenTitle = new GridBagConstraints();
            GridBagConstraints constraintsZinsenTitle = new GridBagConstraints();
            GridBagConstraints constraintsWspTitle = new GridBagConstraints();
            GridBagConstraints constraintsGenugtuungTitle = new GridBagConstraints();
            GridBagConstraints constraintsAnwaltTitleRegress = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints181 = new GridBagConstraints();
            GridBagConstraints constraintsGesamtTotalTitleRegress = new GridBagConstraints();
            GridBagConstraints constraintsEABisherJLeistung = new GridBagConstraints();
            GridBagConstraints constraintsEAZukunftJLeistung = new GridBagConstraints();
            GridBagConstraints constraintsRsYearlyLeistungen = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints281 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints291 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints301 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints311 = new GridBagConstraints();
            GridBagConstraints constraintsEABisherLeistungen = new GridBagConstraints();
            GridBagConstraints constraintsRsTotalLeistungen = new GridBagConstraints();
            GridBagConstraints constraintsPlaceHolderPanel = new GridBagConstraints();
            GridBagConstraints constraintsEAZukunftLeistungen = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints351 = new GridBagConstraints();
            GridBagConstraints constraintsHHBisherLeistungen = new GridBagConstraints();
            GridBagConstraints constraintsBSBisherLeistungen = new GridBagConstraints();
            GridBagConstraints constraintsBSZukunftLeistungen = new GridBagConstraints();
            GridBagConstraints constraintsKostenLeistungen = new GridBagConstraints();
            GridBagConstraints constraintsWspLeistungen = new GridBagConstraints();
            GridBagConstraints constraintsGenugtuungLeistungen = new GridBagConstraints();
            GridBagConstraints constraintsAnwaltLeistungen = new GridBagConstraints();
            GridBagConstraints constraintsTotalLeistungen = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints431 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints451 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints441 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints461 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints471 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints491 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints501 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints481 = new GridBagConstraints();
            GridBagConstraints consRegressPanelRsErsatz = new GridBagConstraints();
            GridBagConstraints consRegressPanelRsDirect = new GridBagConstraints();
            GridBagConstraints consRegressPanelRsRegress = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints511 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints521 = new GridBagConstraints();
            GridBagConstraints constraintsBSZukunftErsatz = new GridBagConstraints();
            GridBagConstraints constraintsKostenErsatz = new GridBagConstraints();
            GridBagConstraints constraintsZinsenErsatz = new GridBagConstraints();
            GridBagConstraints constraintsGenugtuungErsatz = new GridBagConstraints();
            GridBagConstraints constraintsWSPErsatz = new GridBagConstraints();
            GridBagConstraints constraintsTotalErsatz = new GridBagConstraints();
            GridBagConstraints constraintsAnwaltErsatz = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints591 = new GridBagConstraints();
            GridBagConstraints constraintsEAZukunftDirekt = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints611 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints621 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints631 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints641 = new GridBagConstraints();
            GridBagConstraints constraintsKostenDirekt = new GridBagConstraints();
            GridBagConstraints constraintsZinsenDirekt = new GridBagConstraints();
            GridBagConstraints constraintsWspDirekt = new GridBagConstraints();
            GridBagConstraints constraintsAnwaltDirekt = new GridBagConstraints();
            GridBagConstraints constraintsGenugtuungDirekt = new GridBagConstraints();
            GridBagConstraints constraintsTotalDirekt = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints711 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints721 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints731 = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints74 = new GridBagConstraints();
            GridBagConstraints constraintsBsZukunftRegress = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints701 = new GridBagConstraints();
            GridBagConstraints constraintsKostenRegress = new GridBagConstraints();
            GridBagConstraints constraintsZinsenRegress = new GridBagConstraints();
            GridBagConstraints constraintsWspRegress = new GridBagConstraints();
            GridBagConstraints constraintsGenugtuungRegress = new GridBagConstraints();
            GridBagConstraints constraintsTotalRegress = new GridBagConstraints();
            GridBagConstraints constraintsAnwaltRegress = new GridBagConstraints();
            GridBagConstraints constraintsClearButtonRegress = new GridBagConstraints();
            GridBagConstraints consGridBagConstraints114 = new GridBagConstraints();
            GridBagConstraints constraintsWspBisherigerSchadenLabel = new GridBagConstraints();
            // An anchor of 17 is GridBagConstraints.WEST, so the label sits at the left of its
            // cell. The left inset of 8 is the panel's left margin, and the right inset of 8
            // separates the label from the first value column.
            constraintsWspBisherigerSchadenLabel.gridx = 0;
            constraintsWspBisherigerSchadenLabel.gridy = 12;
            constraintsWspBisherigerSchadenLabel.anchor = 17;
            constraintsWspBisherigerSchadenLabel.insets = new Insets(0, 8, 2, 8);
            // In the paired rows (EA, HH, BS, Wsp), the past-damage row mostly has a bottom inset
            // of 2 and the future-damage row 0. This keeps each pair tight, while the next
            // section's 12-point top inset opens the gap.
            GridBagConstraints constraintsWspZukunftSchadenLabel = new GridBagConstraints();
            constraintsWspZukunftSchadenLabel.gridx = 0;
            constraintsWspZukunftSchadenLabel.gridy = 13;
            constraintsWspZukunftSchadenLabel.anchor = 17;
            constraintsWspZukunftSchadenLabel.insets = new Insets(0, 8, 0, 8);
            // A fill of 0 is GridBagConstraints.NONE, and weightx 0.0 gives the column no extra
            // width. Value components therefore keep their preferred size instead of stretching.
            GridBagConstraints constraintsWspBisherJLeistung = new GridBagConstraints();
            constraintsWspBisherJLeistung.weightx = 0.0;
            constraintsWspBisherJLeistung.fill = 0;
            constraintsWspBisherJLeistung.insets = new Insets(0, 0, 2, 4);
            constraintsWspBisherJLeistung.gridx = 1;
            constraintsWspBisherJLeistung.gridy = 12;
            GridBagConstraints constraintsWspZukunftJLeistung = new GridBagConstraints();
            constraintsWspZukunftJLeistung.weightx = 0.0;
            constraintsWspZukunftJLeistung.fill = 0;
            constraintsWspZukunftJLeistung.insets = new Insets(0, 0, 0, 4);
            constraintsWspZukunftJLeistung.gridx = 1;
            constraintsWspZukunftJLeistung.gridy = 13;
            GridBagConstraints constraintsWspZukunftLeistung = new GridBagConstraints();
            constraintsWspZukunftLeistung.insets = new Insets(0, 0, 2, 4);
            constraintsWspZukunftLeistung.weightx = 0.0;
            constraintsWspZukunftLeistung.fill = 0;
            constraintsWspZukunftLeistung.gridx = 2;
            constraintsWspZukunftLeistung.gridy = 13;
            GridBagConstraints constraintsWspZukunftErsatz = new GridBagConstraints();
            constraintsWspZukunftErsatz.weightx = 0.0;
            constraintsWspZukunftErsatz.fill = 0;
            constraintsWspZukunftErsatz.gridx = 3;
            constraintsWspZukunftErsatz.gridy = 13;
            constraintsWspZukunftErsatz.insets = new Insets(0, 0, 2, 4);
            GridBagConstraints constraintsWspZukunftDirekt = new GridBagConstraints();
            constraintsWspZukunftDirekt.fill = 0;
            constraintsWspZukunftDirekt.gridx = 4;
            constraintsWspZukunftDirekt.gridy = 13;
            constraintsWspZukunftDirekt.insets = new Insets(0, 0, 2, 4);
            GridBagConstraints constraintsWspZukunftRegress = new GridBagConstraints();
            constraintsWspZukunftDirekt.fill = 0;
            constraintsWspZukunftRegress.gridx = 5;
            constraintsWspZukunftRegress.gridy = 13;
            constraintsWspZukunftRegress.insets = new Insets(0, 0, 0, 8);
            // The header above the value columns starts at column 1 and spans columns 1 and 2
            // (gridwidth 2). Its top inset of 8 is the panel's top margin.
            consGridBagConstraints114.gridx = 1;
            consGridBagConstraints114.gridy = 0;
            consGridBagConstraints114.insets = new Insets(8, 0, 2, 4);
            consGridBagConstraints114.gridwidth = 2;
            // The clear button sits in the totals row (19) at the left edge, anchored WEST. Its
            // bottom inset of 8 matches the other row-19 cells, which form the panel's bottom
            // margin.
            constraintsClearButtonRegress.anchor = 17;
            constraintsClearButtonRegress.gridx = 0;
            constraintsClearButtonRegress.gridy = 19;
            constraintsClearButtonRegress.insets = new Insets(0, 8, 8, 8);
            // Cells in column 5 use a right inset of 8 instead of 4, because column 5 is the
            // rightmost column and the extra space is the panel's right margin.
            consGridBagConstraints74.gridx = 5;
            consGridBagConstraints74.gridy = 9;
            constraintsGenugtuungRegress.gridx = 5;
            constraintsGenugtuungRegress.gridy = 16;
            consGridBagConstraints631.weightx = 0.0;
            consGridBagConstraints631.fill = 0;
            consGridBagConstraints631.gridx = 4;
            consGridBagConstraints631.gridy = 9;
            consGridBagConstraints631.insets = new Insets(0, 0, 2, 4);
            constraintsTotalRegress.gridx = 5;
            constraintsTotalRegress.gridy = 19;
            constraintsWspDirekt.fill = 0;
            constraintsWspDirekt.gridx = 4;
            constraintsWspDirekt.gridy = 12;
            constraintsWspDirekt.insets = new Insets(0, 0, 2, 4);
            constraintsEAZukunftDirekt.weightx = 0.0;
            constraintsEAZukunftDirekt.fill = 0;
            constraintsEAZukunftDirekt.gridx = 4;
            constraintsEAZukunftDirekt.gridy = 3;
            constraintsEAZukunftDirekt.insets = new Insets(0, 0, 0, 4);
            constraintsWspRegress.gridx = 5;
            constraintsWspRegress.gridy = 12;
            consGridBagConstraints641.weightx = 0.0;
            consGridBagConstraints641.fill = 0;
            consGridBagConstraints641.gridx = 4;
            consGridBagConstraints641.gridy = 10;
            consGridBagConstraints641.insets = new Insets(0, 0, 0, 4);
            constraintsKostenRegress.gridx = 5;
            constraintsKostenRegress.gridy = 15;
            constraintsZinsenRegress.gridx = 5;
            constraintsZinsenRegress.gridy = 18;
            consGridBagConstraints611.weightx = 0.0;
            consGridBagConstraints611.fill = 0;
            consGridBagConstraints611.gridx = 4;
            consGridBagConstraints611.gridy = 6;
            consGridBagConstraints611.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints621.weightx = 0.0;
            consGridBagConstraints621.fill = 0;
            consGridBagConstraints621.gridx = 4;
            consGridBagConstraints621.gridy = 7;
            consGridBagConstraints621.insets = new Insets(0, 0, 0, 4);
            consGridBagConstraints731.gridx = 5;
            consGridBagConstraints731.gridy = 7;
            consGridBagConstraints721.gridx = 5;
            consGridBagConstraints721.gridy = 6;
            consGridBagConstraints711.gridx = 5;
            consGridBagConstraints711.gridy = 3;
            constraintsTotalDirekt.gridx = 4;
            constraintsTotalDirekt.gridy = 19;
            constraintsTotalDirekt.insets = new Insets(0, 0, 8, 4);
            constraintsKostenDirekt.fill = 0;
            constraintsKostenDirekt.gridx = 4;
            constraintsKostenDirekt.gridy = 15;
            constraintsKostenDirekt.insets = new Insets(0, 0, 2, 4);
            constraintsZinsenDirekt.fill = 0;
            constraintsZinsenDirekt.gridx = 4;
            constraintsZinsenDirekt.gridy = 18;
            constraintsZinsenDirekt.insets = new Insets(0, 0, 2, 4);
            constraintsBsZukunftRegress.gridx = 5;
            constraintsBsZukunftRegress.gridy = 10;
            consGridBagConstraints591.weightx = 0.0;
            consGridBagConstraints591.fill = 0;
            consGridBagConstraints591.gridx = 4;
            consGridBagConstraints591.gridy = 2;
            consGridBagConstraints591.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints701.gridx = 5;
            consGridBagConstraints701.gridy = 2;
            constraintsAnwaltDirekt.gridx = 4;
            constraintsAnwaltDirekt.gridy = 17;
            constraintsAnwaltDirekt.insets = new Insets(0, 0, 2, 4);
            constraintsGenugtuungDirekt.fill = 0;
            constraintsGenugtuungDirekt.gridx = 4;
            constraintsGenugtuungDirekt.gridy = 16;
            constraintsGenugtuungDirekt.insets = new Insets(0, 0, 2, 4);
            constraintsAnwaltRegress.gridx = 5;
            constraintsAnwaltRegress.gridy = 17;
            constraintsKostenErsatz.weightx = 0.0;
            constraintsKostenErsatz.fill = 0;
            constraintsKostenErsatz.gridx = 3;
            constraintsKostenErsatz.gridy = 15;
            constraintsZinsenErsatz.weightx = 0.0;
            constraintsZinsenErsatz.fill = 0;
            constraintsZinsenErsatz.gridx = 3;
            constraintsZinsenErsatz.gridy = 18;
            constraintsTotalErsatz.weightx = 0.0;
            constraintsTotalErsatz.fill = 0;
            constraintsTotalErsatz.gridx = 3;
            constraintsTotalErsatz.gridy = 19;
            consGridBagConstraints491.weightx = 0.0;
            consGridBagConstraints491.fill = 0;
            consGridBagConstraints491.gridx = 3;
            consGridBagConstraints491.gridy = 3;
            consGridBagConstraints451.gridx = 3;
            consGridBagConstraints451.gridy = 1;
            consGridBagConstraints451.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints471.gridx = 5;
            consGridBagConstraints471.gridy = 1;
            consGridBagConstraints471.insets = new Insets(0, 0, 2, 8);
            constraintsTotalLeistungen.weightx = 0.0;
            constraintsTotalLeistungen.fill = 0;
            constraintsTotalLeistungen.gridx = 2;
            constraintsTotalLeistungen.gridy = 19;
            constraintsTotalLeistungen.insets = new Insets(0, 0, 8, 4);
            consGridBagConstraints431.gridx = 1;
            consGridBagConstraints431.gridy = 1;
            consGridBagConstraints431.insets = new Insets(0, 0, 2, 4);
            constraintsBSZukunftErsatz.weightx = 0.0;
            constraintsBSZukunftErsatz.fill = 0;
            constraintsBSZukunftErsatz.gridx = 3;
            constraintsBSZukunftErsatz.gridy = 10;
            consGridBagConstraints441.gridx = 2;
            consGridBagConstraints441.gridy = 1;
            consGridBagConstraints441.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints461.gridx = 4;
            consGridBagConstraints461.gridy = 1;
            consGridBagConstraints461.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints501.weightx = 0.0;
            consGridBagConstraints501.fill = 0;
            consGridBagConstraints501.gridx = 3;
            consGridBagConstraints501.gridy = 6;
            constraintsGenugtuungErsatz.weightx = 0.0;
            constraintsGenugtuungErsatz.fill = 0;
            constraintsGenugtuungErsatz.gridx = 3;
            constraintsGenugtuungErsatz.gridy = 16;
            consGridBagConstraints481.weightx = 0.0;
            consGridBagConstraints481.fill = 0;
            consGridBagConstraints481.gridx = 3;
            consGridBagConstraints481.gridy = 2;
            consRegressPanelRsErsatz.weightx = 0.0;
            consRegressPanelRsErsatz.fill = 0;
            consRegressPanelRsErsatz.gridx = 3;
            consRegressPanelRsErsatz.gridy = 4;
            // Every cell in row 4 (RS) carries the same 12-point top inset, so that row's label
            // and values stay vertically aligned. Changing the inset on only one of them would
            // shift that cell against the rest of the row.
            consRegressPanelRsErsatz.insets = new Insets(12, 0, 2, 4);
            consRegressPanelRsDirect.weightx = 0.0;
            consRegressPanelRsDirect.fill = 0;
            consRegressPanelRsDirect.gridx = 4;
            consRegressPanelRsDirect.gridy = 4;
            consRegressPanelRsDirect.insets = new Insets(12, 0, 2, 4);
            consRegressPanelRsRegress.weightx = 0.0;
            consRegressPanelRsRegress.fill = 0;
            consRegressPanelRsRegress.gridx = 5;
            consRegressPanelRsRegress.gridy = 4;
            consRegressPanelRsRegress.insets = new Insets(12, 0, 2, 4);
            constraintsWSPErsatz.weightx = 0.0;
            constraintsWSPErsatz.fill = 0;
            constraintsWSPErsatz.gridx = 3;
            constraintsWSPErsatz.gridy = 12;
            consGridBagConstraints511.weightx = 0.0;
            consGridBagConstraints511.fill = 0;
            consGridBagConstraints511.gridx = 3;
            consGridBagConstraints511.gridy = 7;
            constraintsAnwaltErsatz.weightx = 0.0;
            constraintsAnwaltErsatz.fill = 0;
            constraintsAnwaltErsatz.gridx = 3;
            constraintsAnwaltErsatz.gridy = 17;
            consGridBagConstraints521.weightx = 0.0;
            consGridBagConstraints521.fill = 0;
            consGridBagConstraints521.gridx = 3;
            consGridBagConstraints521.gridy = 9;
            constraintsBSBisherLeistungen.weightx = 0.0;
            constraintsBSBisherLeistungen.fill = 0;
            constraintsBSBisherLeistungen.gridx = 2;
            constraintsBSBisherLeistungen.gridy = 9;
            constraintsBSZukunftLeistungen.weightx = 0.0;
            constraintsBSZukunftLeistungen.fill = 0;
            constraintsBSZukunftLeistungen.gridx = 2;
            constraintsBSZukunftLeistungen.gridy = 10;
            constraintsEAZukunftJLeistung.weightx = 0.0;
            constraintsEAZukunftJLeistung.fill = 0;
            constraintsEAZukunftJLeistung.gridx = 1;
            constraintsEAZukunftJLeistung.gridy = 3;
            consGridBagConstraints311.weightx = 0.0;
            consGridBagConstraints311.fill = 0;
            consGridBagConstraints311.gridx = 1;
            consGridBagConstraints311.gridy = 10;
            constraintsEAZukunftLeistungen.weightx = 0.0;
            constraintsEAZukunftLeistungen.fill = 0;
            constraintsEAZukunftLeistungen.gridx = 2;
            constraintsEAZukunftLeistungen.gridy = 3;
            constraintsKostenLeistungen.weightx = 0.0;
            constraintsKostenLeistungen.fill = 0;
            constraintsKostenLeistungen.gridx = 2;
            constraintsKostenLeistungen.gridy = 15;
            constraintsKostenLeistungen.insets = new Insets(0, 0, 2, 4);
            constraintsEAZukunftJLeistung.insets = new Insets(0, 0, 0, 4);
            consGridBagConstraints301.weightx = 0.0;
            consGridBagConstraints301.fill = 0;
            consGridBagConstraints301.gridx = 1;
            consGridBagConstraints301.gridy = 9;
            constraintsWspLeistungen.weightx = 0.0;
            constraintsWspLeistungen.fill = 0;
            constraintsWspLeistungen.gridx = 2;
            constraintsWspLeistungen.gridy = 12;
            consGridBagConstraints281.weightx = 0.0;
            consGridBagConstraints281.fill = 0;
            consGridBagConstraints281.gridx = 1;
            consGridBagConstraints281.gridy = 6;
            consGridBagConstraints351.weightx = 0.0;
            consGridBagConstraints351.fill = 0;
            consGridBagConstraints351.gridx = 2;
            consGridBagConstraints351.gridy = 7;
            constraintsEABisherLeistungen.weightx = 0.0;
            constraintsEABisherLeistungen.fill = 0;
            constraintsEABisherLeistungen.gridx = 2;
            constraintsEABisherLeistungen.gridy = 2;
            constraintsRsTotalLeistungen.weightx = 0.0;
            constraintsRsTotalLeistungen.fill = 0;
            constraintsRsTotalLeistungen.gridx = 2;
            constraintsRsTotalLeistungen.gridy = 4;
            constraintsRsTotalLeistungen.insets = new Insets(12, 0, 2, 4);
            constraintsGenugtuungLeistungen.weightx = 0.0;
            constraintsGenugtuungLeistungen.fill = 0;
            constraintsGenugtuungLeistungen.gridx = 2;
            constraintsGenugtuungLeistungen.gridy = 16;
            constraintsAnwaltLeistungen.weightx = 0.0;
            constraintsAnwaltLeistungen.fill = 0;
            constraintsAnwaltLeistungen.gridx = 2;
            constraintsAnwaltLeistungen.gridy = 17;
            constraintsAnwaltLeistungen.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints291.weightx = 0.0;
            consGridBagConstraints291.fill = 0;
            consGridBagConstraints291.gridx = 1;
            consGridBagConstraints291.gridy = 7;
            constraintsHHBisherLeistungen.weightx = 0.0;
            constraintsHHBisherLeistungen.fill = 0;
            constraintsHHBisherLeistungen.gridx = 2;
            constraintsHHBisherLeistungen.gridy = 6;
            constraintsEABisherJLeistung.weightx = 0.0;
            constraintsEABisherJLeistung.fill = 0;
            constraintsEABisherJLeistung.gridx = 1;
            constraintsEABisherJLeistung.gridy = 2;
            constraintsRsYearlyLeistungen.weightx = 0.0;
            constraintsRsYearlyLeistungen.fill = 0;
            constraintsRsYearlyLeistungen.gridx = 1;
            constraintsRsYearlyLeistungen.gridy = 4;
            constraintsRsYearlyLeistungen.insets = new Insets(12, 0, 2, 4);
            // The grand-total label spans columns 0 and 1 (gridwidth 2, set below), and anchor 13
            // (GridBagConstraints.EAST) pushes it to the right. It therefore ends next to the
            // Leistungen total in column 2.
            constraintsGesamtTotalTitleRegress.gridx = 0;
            constraintsGesamtTotalTitleRegress.gridy = 19;
            constraintsGenugtuungTitle.gridx = 0;
            constraintsGenugtuungTitle.gridy = 16;
            constraintsGenugtuungTitle.anchor = 17;
            constraintsGenugtuungTitle.insets = new Insets(0, 8, 2, 8);
            constraintsEaZukunftLabel.gridx = 0;
            constraintsEaZukunftLabel.gridy = 3;
            constraintsEaZukunftLabel.anchor = 17;
            constraintsEaZukunftLabel.insets = new Insets(0, 8, 0, 8);
            consGridBagConstraints191.gridx = 0;
            consGridBagConstraints191.gridy = 10;
            consGridBagConstraints191.anchor = 17;
            consGridBagConstraints191.insets = new Insets(0, 8, 0, 8);
            constraintsHhTitleRegress.gridx = 0;
            constraintsHhTitleRegress.gridy = 5;
            constraintsBisherigerSchadenLabel.gridx = 0;
            constraintsBisherigerSchadenLabel.gridy = 6;
            consGridBagConstraints171.gridx = 0;
            consGridBagConstraints171.gridy = 8;
            consGridBagConstraints161.gridx = 0;
            consGridBagConstraints161.gridy = 7;
            consGridBagConstraints161.anchor = 17;
            consGridBagConstraints161.insets = new Insets(0, 8, 0, 8);
            constraintsBisherigerSchadenLabel.anchor = 17;
            constraintsBisherigerSchadenLabel.insets = new Insets(0, 8, 2, 8);
            constraintsKostenTitle.gridx = 0;
            constraintsKostenTitle.gridy = 15;
            constraintsKostenTitle.anchor = 17;
            constraintsKostenTitle.insets = new Insets(0, 8, 2, 8);
            constraintsZinsenTitle.gridx = 0;
            constraintsZinsenTitle.gridy = 18;
            constraintsZinsenTitle.anchor = 17;
            constraintsZinsenTitle.insets = new Insets(0, 8, 2, 8);
            // This placeholder is the only cell given weighty > 0, and fill 1 is
            // GridBagConstraints.BOTH. All extra height goes to row 14, which keeps rows 0-13 at
            // the top and rows 15-19 at the bottom when the dialog grows.
            constraintsPlaceHolderPanel.gridx = 0;
            constraintsPlaceHolderPanel.gridy = 14;
            constraintsPlaceHolderPanel.fill = 1;
            constraintsPlaceHolderPanel.weighty = 1.0d;
            constraintsPlaceHolderPanel.insets = new Insets(0, 8, 0, 8);
            constraintsAnwaltTitleRegress.gridx = 0;
            constraintsAnwaltTitleRegress.gridy = 17;
            constraintsAnwaltTitleRegress.anchor = 17;
            constraintsAnwaltTitleRegress.insets = new Insets(0, 8, 2, 8);
            consGridBagConstraints351.insets = new Insets(0, 0, 0, 4);
            consGridBagConstraints171.anchor = 17;
            // A section title such as BS at row 8 uses a 12-point top inset to open a gap before
            // its section. Rows 5 (HH), 8 (BS) and 11 (Wsp) follow the same rule.
            consGridBagConstraints171.insets = new Insets(12, 8, 2, 8);
            consGridBagConstraints181.gridx = 0;
            consGridBagConstraints181.gridy = 9;
            consGridBagConstraints181.anchor = 17;
            consGridBagConstraints181.insets = new Insets(0, 8, 2, 8);
            // With gridwidth 2 from column 0, this label covers columns 0 and 1 of row 19.
            constraintsGesamtTotalTitleRegress.anchor = 13;
            constraintsGesamtTotalTitleRegress.insets = new Insets(0, 0, 8, 8);
            // Setting gridwidth to 2 is what lets the EAST anchor place the text against column 2
            // rather than inside column 0 alone.
            constraintsGesamtTotalTitleRegress.gridwidth = 2;
            constraintsHhTitleRegress.anchor = 17;
            constraintsHhTitleRegress.insets = new Insets(12, 8, 2, 8);
            constraintsBSBisherLeistungen.insets = new Insets(0, 0, 2, 4);
            constraintsWspTitle.gridx = 0;
            constraintsWspTitle.gridy = 11;
            constraintsWspTitle.anchor = 17;
            constraintsWspTitle.insets = new Insets(12, 8, 2, 8);
            constraintsEATitle.gridx = 0;
            constraintsEATitle.gridy = 1;
            constraintsEATitle.anchor = 17;
            constraintsEATitle.insets = new Insets(0, 8, 2, 8);
            constraintsRSTitleRegress.gridx = 0;
            constraintsRSTitleRegress.gridy = 4;
            constraintsRSTitleRegress.anchor = 17;
            constraintsRSTitleRegress.insets = new Insets(12, 8, 2, 8);
            constraintsEaBisherigeSchadenLabel.gridx = 0;
            constraintsEaBisherigeSchadenLabel.gridy = 2;
            constraintsEaBisherigeSchadenLabel.anchor = 17;
            constraintsEaBisherigeSchadenLabel.insets = new Insets(0, 8, 2, 8);
            constraintsEABisherLeistungen.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints291.insets = new Insets(0, 0, 0, 4);
            consGridBagConstraints311.insets = new Insets(0, 0, 0, 4);
            constraintsBSZukunftLeistungen.insets = new Insets(0, 0, 0, 4);
            constraintsEABisherJLeistung.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints301.insets = new Insets(0, 0, 2, 4);
            constraintsEAZukunftLeistungen.insets = new Insets(0, 0, 0, 4);
            consGridBagConstraints281.insets = new Insets(0, 0, 2, 4);
            constraintsWspLeistungen.insets = new Insets(0, 0, 2, 4);
            constraintsHHBisherLeistungen.insets = new Insets(0, 0, 2, 4);
            constraintsGenugtuungLeistungen.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints501.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints481.insets = new Insets(0, 0, 2, 4);
            constraintsWSPErsatz.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints74.insets = new Insets(0, 0, 2, 8);
            // Only this constraint sets weightx above 0, so column 0 takes all extra horizontal
            // space. The value columns stay at preferred width and are pushed to the right edge.
            // Setting weightx on another cell would share that space and spread the columns apart.
            constraintsEATitle.weightx = 1.0d;
            constraintsGenugtuungRegress.insets = new Insets(0, 0, 2, 8);
            constraintsWspRegress.insets = new Insets(0, 0, 2, 8);
            consGridBagConstraints511.insets = new Insets(0, 0, 0, 4);
            constraintsKostenErsatz.insets = new Insets(0, 0, 2, 4);
            constraintsZinsenErsatz.insets = new Insets(0, 0, 2, 4);
            consGridBagConstraints491.insets = new Insets(0, 0, 0, 4);
            consGridBagConstraints521.insets = new Insets(0, 0, 2, 4);
            constraintsGenugtuungErsatz.insets = new Insets(0, 0, 2, 4);
            constraintsAnwaltErsatz.insets = new Insets(0, 0, 2, 4);
            constraintsTotalErsatz.insets = new Insets(0, 0, 8, 4);
            consGridBagConstraints721.insets = new Insets(0, 0, 2, 8);
            consGridBagConstraints711.insets = new Insets(0, 0, 0, 8);
            constraintsKostenRegress.insets = new Insets(0, 0, 2, 8);
            constraintsZinsenRegress.insets = new Insets(0, 0, 2, 8);
            constraintsAnwaltRegress.insets = new Insets(0, 0, 2, 8);
            // The bottom inset of 8 on the row-19 cells is the panel's bottom margin. Without it
            // the totals would touch the edge.
            constraintsTotalRegress.insets = new Insets(0, 0, 8, 8);
            consGridBagConstraints731.insets = new Insets(0, 0, 0, 8);
            constraintsBSZukunftErsatz.insets = new Insets(0, 0, 0, 4);
            constraintsBsZukunftRegress.insets = new Insets(0, 0, 0, 8);
            consGridBagConstraints701.insets = new Insets(0, 0, 2, 8);
            // The layout must be set before any add call. Under the JPanel's default FlowLayout
            // the constraints passed to add would be ignored, and those components would not get
            // their grid cells.
            regressPanel.setLayout(new GridBagLayout());
            // Each component's cell comes from its gridx/gridy, not from the order of these add
            // calls. GridBagLayout keeps a copy of the constraints at add time, so all constraint
            // fields must be set before this point; changes made after an add have no effect on
            // that component.
            regressPanel.add(getEATitleRegress(), constraintsEATitle);
            regressPanel.add(getEaBisherigeSchadenLabel(), constraintsEaBisherigeSchadenLabel);
            regressPanel.add(getEaZukunftSchadenLabel(), constraintsEaZukunftLabel);
            regressPanel.add(getRSTitleRegress(), constraintsRSTitleRegress);
            regressPanel.add(getHHTitleRegress(), constraintsHhTitleRegress);
            regressPanel.add(getBisherigerSchadenLabel(), constraintsBisherigerSchadenLabel);
            regressPanel.add(getJLabel31(), consGridBagConstraints161);
            regressPanel.add(getBSTitleRegress(), consGridBagConstraints171);
            regressPanel.add(getJLabel33(), consGridBagConstraints181);
            regressPanel.add(getJLabel34(), consGridBagConstraints191);
            regressPanel.add(getKTitleRegress(), constraintsKostenTitle);
            regressPanel.add(getZTitleRegress(), constraintsZinsenTitle);
            regressPanel.add(getWSPTitleRegress(), constraintsWspTitle);
            // These two row labels are created inline and not stored in a field, so no getter
            // returns them later. Their text comes from the message bundle keys shown.
            regressPanel.add(new JLabel(LeonardoMessages.getString("schaetzung.bisheriger_schaden")), constraintsWspBisherigerSchadenLabel);
            regressPanel.add(getWspBisherJLeistung(), constraintsWspBisherJLeistung);
            regressPanel.add(getWspBisherLeistungen(), constraintsWspLeistungen);
            regressPanel.add(getWspBisherErsatz(), constraintsWSPErsatz);
            regressPanel.add(getWspBisherDirekt(), constraintsWspDirekt);
            regressPanel.add(getWspBisherRegress(), constraintsWspRegress);
            regressPanel.add(new JLabel(LeonardoMessages.getString("schaetzung.zukuenftiger_schaden")), constraintsWspZukunftSchadenLabel);
            regressPanel.add(getWspZukunftJLeistung(), constraintsWspZukunftJLeistung);
            regressPanel.add(getWspZukunftLeistungen(), constraintsWspZukunftLeistung);
            regressPanel.add(getWspZukunftErsatz(), constraintsWspZukunftErsatz);
            regressPanel.add(getWspZukunftDirekt(), constraintsWspZukunftDirekt);
            regressPanel.add(getWspZukunftRegress(), constraintsWspZukunftRegress);
            regressPanel.add(getGTitleRegress(), constraintsGenugtuungTitle);
            regressPanel.add(getATitleRegress(), constraintsAnwaltTitleRegress);
            // The placeholder in row 14 is what separates the category rows above from the cost
            // rows below. Removing it would let the layout center the whole grid vertically
            // instead.
            regressPanel.add(getPlaceHolderPanel(), constraintsPlaceHolderPanel);
            regressPanel.add(getTotalTitleRegress(), constraintsGesamtTotalTitleRegress);
            regressPanel.add(getEABisherJLeistung(), constraintsEABisherJLeistung);
            regressPanel.add(getEAZukunftJLeistung(), constraintsEAZukunftJLeistung);
            regressPanel.add(getRsYearlyLeistungen(), constraintsRsYearlyLeistungen);
            regressPanel.add(getRsTotalLeistungen(), constraintsRsTotalLeistungen);
            regressPanel.add(getHHBisherJLeistung(), consGridBagConstraints281);
            regressPanel.add(getHHZukunftJLeistung(), consGridBagConstraints291);
            regressPanel.add(getBSBisherJLeistung(), consGridBagConstraints301);
            regressPanel.add(getBSZukunftJLeistung(), consGridBagConstraints311);
            regressPanel.add(getEABisherLeistungen(), constraintsEABisherLeistungen);
            regressPanel.add(getEAZukunftLeistungen(), constraintsEAZukunftLeistungen);
            regressPanel.add(getHHBisherLeistungen(), constraintsHHBisherLeistungen);
            regressPanel.add(getHHZukunftLeistungen(), consGridBagConstraints351);
            regressPanel.add(getBSBisherLeistungen(), constraintsBSBisherLeistungen);
            regressPanel.add(getBSZukunftLeistungen(), constraintsBSZukunftLeistungen);
            regressPanel.add(getKLeistungen(), constraintsKostenLeistungen);
            regressPanel.add(getGLeistungen(), constraintsGenugtuungLeistungen);
            regressPanel.add(getALeistungen(), constraintsAnwaltLeistungen);
            regressPanel.add(getTotalLeistungen(), constraintsTotalLeistungen);
            // These are the column headers in row 1, one per value column from 1 to 5. The
            // column-5 header uses a right inset of 8, in line with the panel's right margin.
            regressPanel.add(getJLabel25(), consGridBagConstraints431);
            regressPanel.add(getJLabel29(), consGridBagConstraints441);
            regressPanel.add(getJLabel32(), consGridBagConstraints451);
            regressPanel.add(getJLabel35(), consGridBagConstraints461);
            regressPanel.add(getJLabel36(), consGridBagConstraints471);
            regressPanel.add(getEABisherErsatz(), consGridBagConstraints481);
            regressPanel.add(getEAZukunftErsatz(), consGridBagConstraints491);
            // The three RS cells in columns 3 to 5 share row 4's 12-point top inset with the RS
            // label and the yearly and total Leistungen cells.
            regressPanel.add(getRegressPanelRsErsatz(), consRegressPanelRsErsatz);
            regressPanel.add(getRegressPanelRsDirect(), consRegressPanelRsDirect);
            regressPanel.add(getRegressPanelRsRegress(), consRegressPanelRsRegress);
            regressPanel.add(getHHBisherErsatz(), consGridBagConstraints501);
            regressPanel.add(getHHZukunftErsatz(), consGridBagConstraints511);
            regressPanel.add(getBSBisherErsatz(), consGridBagConstraints521);
            regressPanel.add(getBSZukunftErsatz(), constraintsBSZukunftErsatz);
            regressPanel.add(getKErsatz(), constraintsKostenErsatz);
            regressPanel.add(getZErsatz(), constraintsZinsenErsatz);
            regressPanel.add(getGErsatz(), constraintsGenugtuungErsatz);
            regressPanel.add(getAErsatz(), constraintsAnwaltErsatz);
            regressPanel.add(getTotalErsatzRegress(), constraintsTotalErsatz);
            regressPanel.add(getEABisherDirekt(), consGridBagConstraints591);
            regressPanel.add(getEAZukunftDirekt(), constraintsEAZukunftDirekt);
            regressPanel.add(getHHBisherDirekt(), consGridBagConstraints611);
            regressPanel.add(getHHZukunftDirekt(), consGridBagConstraints621);
            regressPanel.add(getBSBisherDirekt(), consGridBagConstraints631);
            regressPanel.add(getBSZukunftDirekt(), consGridBagConstraints641);
            regressPanel.add(getKDirekt(), constraintsKostenDirekt);
            regressPanel.add(getGDirekt(), constraintsGenugtuungDirekt);
            regressPanel.add(getADirekt(), constraintsAnwaltDirekt);
            regressPanel.add(getZDirekt(), constraintsZinsenDirekt);
            regressPanel.add(getTotalDirekt(), constraintsTotalDirekt);
            regressPanel.add(getEABisherRegress(), consGridBagConstraints701);
            regressPanel.add(getEAZukunftRegress(), consGridBagConstraints711);
            regressPanel.add(getHHBisherRegress(), consGridBagConstraints721);
            regressPanel.add(getHHZukunftRegress(), consGridBagConstraints731);
            regressPanel.add(getBSBisherRegress(), consGridBagConstraints74);
            regressPanel.add(getBSZukunftRegress(), constraintsBsZukunftRegress);
            regressPanel.add(getKRegress(), constraintsKostenRegress);
            regressPanel.add(getGRegress(), constraintsGenugtuungRegress);
            regressPanel.add(getARegress(), constraintsAnwaltRegress);
            regressPanel.add(getZRegress(), constraintsZinsenRegress);
            regressPanel.add(getTotalRegress(), constraintsTotalRegress);
            // The clear button is added at column 0, row 19, the same row as the totals.
            regressPanel.add(getClearButtonRegress(), constraintsClearButtonRegress);
            regressPanel.add(getVersicherungsleistungenLabel(), consGridBagConstraints114);
        }
        // Returns the cached panel, which is null only before the first call of this method.
        return regressPanel;
    }

    /**
     * Holds the regress panel once built. It stays null until getRegressPanel() is first called,
     * and that method is the only place shown that assigns it.
     */
    private JPanel regressPanel;

}
