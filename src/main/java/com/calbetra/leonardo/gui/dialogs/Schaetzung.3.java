package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.print.report.RPTableConstants;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;
import java.util.List;
import javax.swing.table.TableModel;

/**
 * Builds the RTF tables for the printout: past and future period tables, per-category damage and
 * insurance tables, cost tables and the overall totals. Every table's widths add up to 9000.
 */
public final class Schaetzung extends LeoDialog implements
        RTFData, InputValueListener, RPTableConstants {
    protected RTFTableData hhFuturePeriodsTable() {
        // The third constructor argument is true in the future-period builders and false in the
        // past-period one. No panel is passed.
        HhPeriodsTableModel hhTableModel =
                new HhPeriodsTableModel(this, (SimplificatorPeriodsPanel) null, true);

        // setRows must run before the total is read, because the total comes from the model's
        // rows. A null period vector is still handed to setRows, but the total is then forced to 0
        // without asking the model.
        hhTableModel.setRows(getHhFuturePeriodsVec());
        // intValue narrows the model's total to an int, which is then boxed into an Integer for
        // the table.
        Integer totalHhFuture = getHhFuturePeriodsVec() == null ? 0 :
                hhTableModel.getDamagePerPeriodTotal().intValue();
        String title =
                LeonardoMessages.getString("simplificatorPrintHandler.hhFuturePeriods");
        // These five widths sum to 9000 (1800 + 1800 + 1500 + 2100 + 1800), the same total as the
        // default split in periodsTable. The bs tables use the same set.
        int[] columnWidths = new int[] { 1800, 1800, 1500, 2100, 1800 };
        return periodsTable(totalHhFuture, title, hhTableModel,
            hhTableModel.getRows(), columnWidths);
    }

    protected RTFTableData bsPastPeriodsTable() {
        BsPeriodsTableModel bsTableModel =
                new BsPeriodsTableModel(this, (SimplificatorPeriodsPanel) null, false);
        bsTableModel.setRows(getBsPastPeriodsVec());
        Integer totalBs = getBsPastPeriodsVec() == null ? 0 :
                bsTableModel.getDamagePerPeriodTotal().intValue();
        String title =
                LeonardoMessages.getString("simplificatorPrintHandler.bsPastPeriods");
        int[] columnWidths = new int[] { 1800, 1800, 1500, 2100, 1800 };
        return periodsTable(
            totalBs, title, bsTableModel, bsTableModel.getRows(), columnWidths);
    }

    protected RTFTableData bsFuturePeriodsTable() {
        BsPeriodsTableModel bsTableModel =
                new BsPeriodsTableModel(this, (SimplificatorPeriodsPanel) null, true);
        bsTableModel.setRows(getBsFuturePeriodsVec());
        Integer totalBsFuture = getBsFuturePeriodsVec() == null ? 0 :
                bsTableModel.getDamagePerPeriodTotal().intValue();
        String title =
                LeonardoMessages.getString("simplificatorPrintHandler.bsFuturePeriods");
        int[] columnWidths = new int[] { 1800, 1800, 1500, 2100, 1800 };
        return periodsTable(totalBsFuture, title, bsTableModel,
            bsTableModel.getRows(), columnWidths);
    }

    protected RTFTableData wspPastPeriodsTable() {
        WspPeriodsTableModel wspTableModel =
                new WspPeriodsTableModel(this, (SimplificatorPeriodsPanel) null, false);
        wspTableModel.setRows(getWspPastPeriodsVec());
        // The wsp tables total getAusfallPerPeriodTotal, not getDamagePerPeriodTotal. They pass no
        // widths, so their columns are spread evenly.
        Integer totalWsPast = getWspPastPeriodsVec() == null ? 0 :
                wspTableModel.getAusfallPerPeriodTotal().intValue();
        String title =
                LeonardoMessages.getString("simplificatorPrintHandler.wsPastPeriods");
        return periodsTable(totalWsPast, title, wspTableModel, wspTableModel.getRows());
    }

    protected RTFTableData wspFuturePeriodsTable() {
        WspPeriodsTableModel wspTableModel =
                new WspPeriodsTableModel(this, (SimplificatorPeriodsPanel) null, true);
        wspTableModel.setRows(getWspFuturePeriodsVec());
        Integer totalWspFuture = getWspFuturePeriodsVec() == null ? 0 :
                wspTableModel.getAusfallPerPeriodTotal().intValue();
        String title =
                LeonardoMessages.getString("simplificatorPrintHandler.wsFuturePeriods");
        return periodsTable(totalWspFuture, title, wspTableModel, wspTableModel.getRows());
    }

    /**
     * Period table with the default even widths, used by the wsp tables.
     */
    private RTFTableData periodsTable(Integer total, String title,
            TableModel tableModel, List<List<Object>> rows) {
        return periodsTable(total, title, tableModel, rows, null);
    }

    /**
     * Shared builder for the period tables. It adds one column for each model column except the
     * last, wraps the rows and total in an EstPeriodsModel, and sets RTF widths, header, border
     * and colours. A null columnWidths means an even split.
     */
    private RTFTableData periodsTable(Integer total, String title,
            TableModel tableModel, List<List<Object>> rows, int[] columnWidths) {
        int[] columnWidthsVar = columnWidths;
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        // Only the first getColumnCount() - 1 model columns get a TextColumn, so the model's last
        // column is never printed. The colour array below is sized to this same count.
        for (int col = 0; col < tableModel.getColumnCount() - 1; col++) {
            // col changes on every pass, so the anonymous class cannot capture it. It can capture
            // this per-pass copy.
            final int column = col;
            lColumnModel.addColumn(new TextColumn(tableModel.getColumnName(column), 100, false) {
                @Override
                public int getAlignment() {
                    // The first column gets alignment 2 and every later column gets 4, which sets
                    // the leading column apart from the value columns.
                    return (column == 0) ? 2 : 4;
                }
            });
        }

        // mModel must be an ObjectSpaceManager, or this cast throws ClassCastException. The same
        // applies to every builder below that casts it.
        EstPeriodsModel lModel = new EstPeriodsModel(this, lColumnModel,
                (ObjectSpaceManager) this.mModel,
                title, rows, total);
        // With no explicit widths, 9000 is split evenly over every column but the last, whose
        // entry stays 0. With 5 model columns this gives 2250, 2250, 2250, 2250, 0. The division
        // is integer, so 8 model columns give seven entries of 1285, 5 short of 9000. A one-column
        // model leaves the array at {0}, and the loop body never runs.
        if (columnWidthsVar == null) {
            columnWidthsVar = new int[tableModel.getColumnCount()];
            for (int i = 0; i < columnWidthsVar.length - 1; i++) {
                columnWidthsVar[i] = 9000 / (columnWidthsVar.length - 1);
            }
        }
        lModel.setRTFColumnWidths(columnWidthsVar);
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        // Unlike the default width array, the colour array has one entry per column added above,
        // not one per model column. A model that reports no columns makes this size -1, which
        // throws NegativeArraySizeException.
        int[] columnColors = new int[tableModel.getColumnCount() - 1];

        for (int i = 0; i < columnColors.length; i++) {
            columnColors[i] = 17;
        }
        lModel.setRTFColumnColors(columnColors);
        return lModel;
    }

    /**
     * Insurance table for one category: an untitled first column, then year, total and three
     * amount columns whose titles come from message keys.
     */
    protected RTFTableData incomeLossInsurancesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(" ", 190, false));
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.jahr"), 90, false) {
                    @Override
                    public int getAlignment() {
                        return 4;
                    }
                });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("total"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.schadenersatz"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("Direktschaden"), 90, false) {
                    @Override
                    public int getAlignment() {
                        return 4;
                    }
                });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("border.regress"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        // The two strings select the category. weitererSchadenInsurancesTable,
        // haushaltschadenInsurancesTable and careInsurancesTable repeat this method with other
        // string pairs.
        EstDamageInsurancesModel lModel = new EstDamageInsurancesModel(lColumnModel,
                (ObjectSpaceManager) this.mModel,
                this, "income", "schaetzung.erwerbsausfall");
        // Six widths for the six columns added above, summing to 9000 (2400 + 600 + 4 × 1500). The
        // colour array has six entries to match.
        lModel.setRTFColumnWidths(new int[] { 2400, 600, 1500, 1500, 1500, 1500 });
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] {
                17, 17,
                17, 17, 17,
                17 });
        return lModel;
    }

    protected RTFTableData weitererSchadenInsurancesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(" ", 190, false));
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.jahr"), 90, false) {
                    @Override
                    public int getAlignment() {
                        return 4;
                    }
                });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("total"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.schadenersatz"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("Direktschaden"), 90, false) {
                    @Override
                    public int getAlignment() {
                        return 4;
                    }
                });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("border.regress"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        EstDamageInsurancesModel lModel = new EstDamageInsurancesModel(lColumnModel,
                (ObjectSpaceManager) this.mModel,
                this, "wsp", "schaetzung.weiterer_schaden");
        lModel.setRTFColumnWidths(new int[] { 2400, 600, 1500, 1500, 1500, 1500 });
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] {
                17, 17,
                17, 17, 17,
                17 });
        return lModel;
    }

    protected RTFTableData haushaltschadenInsurancesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(" ", 190, false));
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.jahr"), 90, false) {
                    @Override
                    public int getAlignment() {
                        return 4;
                    }
                });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("total"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.schadenersatz"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("Direktschaden"), 90, false) {
                    @Override
                    public int getAlignment() {
                        return 4;
                    }
                });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("border.regress"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        EstDamageInsurancesModel lModel = new EstDamageInsurancesModel(lColumnModel,
                (ObjectSpaceManager) this.mModel,
                this, "household", "schaetzung.haushaltschaden");
        lModel.setRTFColumnWidths(new int[] { 2400, 600, 1500, 1500, 1500, 1500 });
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] {
                17, 17,
                17, 17, 17,
                17 });
        return lModel;
    }

    protected RTFTableData careInsurancesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(" ", 190, false));
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.jahr"), 90, false) {
                    @Override
                    public int getAlignment() {
                        return 4;
                    }
                });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("total"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.schadenersatz"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("Direktschaden"), 90, false) {
                    @Override
                    public int getAlignment() {
                        return 4;
                    }
                });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("border.regress"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        EstDamageInsurancesModel lModel = new EstDamageInsurancesModel(lColumnModel,
                (ObjectSpaceManager) this.mModel,
                this, "care", "betreuungsschaden");
        lModel.setRTFColumnWidths(new int[] { 2400, 600, 1500, 1500, 1500, 1500 });
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] {
                17, 17,
                17, 17, 17,
                17 });
        return lModel;
    }

    /**
     * Same layout as the other insurance tables but without the year column, so widths and colours
     * have five entries each: 3000 + 4 × 1500 = 9000.
     */
    protected RTFTableData kostenInsurancesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("", 190, false));
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("total"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.schadenersatz"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("Direktschaden"), 90, false) {
                    @Override
                    public int getAlignment() {
                        return 4;
                    }
                });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("border.regress"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        // Unlike EstDamageInsurancesModel, this model takes no category strings.
        EstKostenInsurancesModel lModel = new EstKostenInsurancesModel(lColumnModel,
                (ObjectSpaceManager) this.mModel, this);
        lModel.setRTFColumnWidths(new int[] { 3000, 1500, 1500, 1500, 1500 });
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] {
                17, 17,
                17, 17, 17 });
        return lModel;
    }

    protected RTFTableData haushaltschadenTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(" ", 190, false));
        // The same flag decides whether the periods column is added and is also handed to the
        // model below, so the columns and the model are built from one value.
        boolean hasPeriods = hasPastPeriods() || hasFuturePeriods();
        if (hasPeriods) {
            lColumnModel.addColumn(new TextColumn(
                    LeonardoMessages.getString("periods"), 90, false) {
                @Override
                        public int getAlignment() {
                            return 0;
                        }
            });
        }
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("rtf.est.hours.per.week"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("rtf.est.frank.per.hour"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("rtf.est.veraenderung.per.jahr"), 90, false) {
           @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("rtf.est.ausfall.per.periode"), 90, false) {
           @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        EstHouseholdDamageModel lModel = new EstHouseholdDamageModel(lColumnModel,
                (ObjectSpaceManager) this.mModel, this, hasPeriods);
        // Five widths without the periods column and six with it. Both sum to 9000: 2250 + 1125 +
        // 1125 + 2250 + 2250, and 2000 + 3 × 1000 + 2 × 2000.
        int[] columnWidths = new int[] { 2250, 1125, 1125 , 2250, 2250 };
        int[] columnWidthsWithPeriods = new int[] { 2000, 1000, 1000, 1000, 2000, 2000 };
        lModel.setRTFColumnWidths(hasPeriods ? columnWidthsWithPeriods : columnWidths);
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] {
                17, 17,
                17, 17, 17,
                17}
        );
        return lModel;
    }

    /**
     * Same column layout and widths as haushaltschadenTable, but filled by EstCareDamageModel.
     */
    protected RTFTableData betreuungsschadenTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(" ", 190, false));
        boolean hasPeriods = hasPastPeriods() || hasFuturePeriods();
        if (hasPeriods) {
            lColumnModel.addColumn(new TextColumn(
                    LeonardoMessages.getString("periods"), 90, false) {
                @Override
                        public int getAlignment() {
                            return 0;
                        }
            });
        }
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("rtf.est.hours.per.week"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("rtf.est.frank.per.hour"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("rtf.est.veraenderung.per.jahr"), 90, false) {
           @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("rtf.est.ausfall.per.periode"), 90, false) {
           @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        EstCareDamageModel lModel = new EstCareDamageModel(lColumnModel,
                (ObjectSpaceManager) this.mModel, this, hasPeriods);
        int[] columnWidths = new int[] { 2250, 1125, 1125 , 2250, 2250 };
        int[] columnWidthsWithPeriods = new int[] { 2000, 1000, 1000, 1000, 2000, 2000 };
        lModel.setRTFColumnWidths(hasPeriods ? columnWidthsWithPeriods : columnWidths);
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] {
                17, 17,
                17, 17, 17,
                17}
        );
        return lModel;
    }

    /**
     * Like haushaltschadenTable, with an optional periods column. In place of hours and rate it
     * has one amount-per-year column and one amount-per-period column.
     */
    protected RTFTableData weitererschadenTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(" ", 190, false));
        boolean hasPeriods = hasPastPeriods() || hasFuturePeriods();
        if (hasPeriods) {
            lColumnModel.addColumn(new TextColumn(
                    LeonardoMessages.getString("periods"), 90, false) {
                        @Override
                        public int getAlignment() {
                            return 0;
                        }
            });
        }
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.betrag_jahr"), 90, false) {
                    @Override
                    public int getAlignment() {
                        return 4;
                    }
                });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("rtf.est.veraenderung.per.jahr"), 90, false) {
           @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("schaetzung.betrag_periode"), 90, false) {
           @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        EstWeitererSchadenModel lModel = new EstWeitererSchadenModel(lColumnModel,
                (ObjectSpaceManager) this.mModel, this, hasPeriods);
        // Four widths without the periods column and five with it: 4 × 2250 and 2000 + 1000 + 3 ×
        // 2000, both 9000.
        int[] columnWidths = new int[] { 2250, 2250, 2250, 2250 };
        int[] columnWidthsWithPeriods = new int[] { 2000, 1000, 2000, 2000, 2000 };
        lModel.setRTFColumnWidths(hasPeriods ? columnWidthsWithPeriods : columnWidths);
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] {
                17, 17,
                17, 17, 17 }
        );
        return lModel;
    }

    /**
     * Three columns of 3000 each, for a total of 9000. The middle column keeps the default
     * alignment of TextColumn.
     */
    protected RTFTableData kostenTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(" ", 190, false));
        lColumnModel.addColumn(
                new TextColumn(LeonardoMessages.getString("bezeichnung"), 90, false));
        lColumnModel.addColumn(new TextColumn(
                LeonardoMessages.getString("betrag"), 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        EstKostenModel lModel = new EstKostenModel(lColumnModel, (ObjectSpaceManager) this.mModel, this);
        lModel.setRTFColumnWidths(new int[] { 3000, 3000, 3000 });
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] {
                17, 17,
                17 });
        return lModel;
    }

    /**
     * Two-column summary. The RTF header is switched off, so "name" and "value" are never printed
     * as titles. The widths 6000 + 3000 keep the 9000 total.
     */
    protected RTFTableData gesamtTotalTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        EstSummaryModel lModel = new EstSummaryModel(lColumnModel,
                (ObjectSpaceManager) this.mModel, this);
        lModel.setRTFColumnWidths(new int[] { 6000, 3000 });
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] {
                17, 17 });
        return lModel;
    }

    /**
     * Like gesamtTotalTable, but with four value columns, 3000 + 4 × 1500 = 9000. This builder
     * sets no column colours.
     */
    protected RTFTableData gesamtInsurancesTotalTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false) {
                @Override
                public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn("value", 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn("value", 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });
        lColumnModel.addColumn(new TextColumn("value", 90, false) {
            @Override
                    public int getAlignment() {
                        return 4;
                    }
        });

        EstSummaryInsurancesModel lModel = new EstSummaryInsurancesModel(lColumnModel,
                (ObjectSpaceManager) this.mModel, this);
        lModel.setRTFColumnWidths(new int[] { 3000, 1500, 1500, 1500, 1500 });
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        return lModel;
    }

}
