package ifactory.leonardo.model;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import ifactory.leonardo.gui.casemanager.CompareCasesDeTotalSchadenDialog;
import ifactory.leonardo.gui.casemanager.CompareCasesDeTotalSchadenTableModel;
import ifactory.leonardo.gui.casemanager.CompareCasesWindow;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.DeCompareCasesDsModel;
import ifactory.leonardo.gui.querytable.DeCompareCasesGesamtModel;
import ifactory.leonardo.gui.querytable.DeCompareCasesRegressModel;
import ifactory.leonardo.gui.querytable.DeCompareCasesVersorgtePersonenRtfModel;
import ifactory.leonardo.rtf.RTFYearTableData;
import ifactory.rtf.RTFTableData;

/**
 * Builds the RTF tables for comparing cases: future and past damage, and the
 * per-person support tables for the left, right, direct, regress and total
 * sides.
 */
public class DERTFBridge implements LeoRTFBridge {

    protected ObjectSpaceManager fManager;

    /**
     * Compares the left and right case in past mode. When the dialog reports isProSchadenQuota,
     * each case gets a narrow 800 column before its main column, giving six columns instead of
     * four.
     */
    protected RTFTableData compareCasesPastRegressTable() {

        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog = new CompareCasesDeTotalSchadenDialog(compareCasesWindow,
                compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());

        // Past mode is set before the quota flag is read and before the dialog is handed to the
        // model, so both see the dialog in past mode.
        compareCasesDeTotalSchadenDialog.setPastMode();
        boolean isProSchadenQuota = compareCasesDeTotalSchadenDialog.isProSchadenQuota();

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        // Unnamed first column that holds the row labels.
        lColumnModel.addColumn(new TextColumn("", 2000, false));

        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(), 800, false) {
                public int getAlignment() {

                    return javax.swing.SwingConstants.RIGHT;
                }
            });
        }

        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(), 2500, false) {
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(), 800, false) {
                public int getAlignment() {

                    return javax.swing.SwingConstants.RIGHT;
                }
            });
        }

        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(), 2500, false) {
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false) { //$NON-NLS-1$
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        DeCompareCasesRegressModel lModel = new DeCompareCasesRegressModel(lColumnModel, fManager, compareCasesDeTotalSchadenDialog);

        // The RTF widths are set separately from the column model widths. Both variants total
        // 9000: 2000+800+1700+800+1700+2000 in quota mode and 2000+2500+2500+2000 otherwise. In
        // quota mode each case's 800+1700 pair matches the 2500 of its single column.
        if (isProSchadenQuota) {
            lModel.setRTFColumnWidths(new int[] { 2000, 800, 1700, 800, 1700, 2000 });
        } else {
            lModel.setRTFColumnWidths(new int[] { 2000, 2500, 2500, 2000 });
        }

        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        // One colour index is listed for each of the six quota-mode columns. The same index is
        // used in both modes.
        lModel.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17 });

        return lModel;
    }

    /**
     * Future-mode total table. It has no quota variant, so it always has four columns: label,
     * left, right and difference.
     */
    protected RTFTableData compareCasesFutureGesamtTable() {

        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog = new CompareCasesDeTotalSchadenDialog(compareCasesWindow,
                compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());

        compareCasesDeTotalSchadenDialog.setFutureMode();

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("", 2000, false));

        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(), 2500, false) {
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(), 2500, false) {
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false) { //$NON-NLS-1$
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        DeCompareCasesGesamtModel lModel = new DeCompareCasesGesamtModel(lColumnModel, fManager, compareCasesDeTotalSchadenDialog);

        // 2000+2500+2500+2000 = 9000, the same total as the other comparison tables.
        lModel.setRTFColumnWidths(new int[] { 2000, 2500, 2500, 2000 });

        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 17, 17, 17 });

        return lModel;
    }

    /**
     * Same layout as the past regress table, but in future mode and backed by
     * DeCompareCasesDsModel.
     */
    protected RTFTableData compareCasesFutureDsTable() {

        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog = new CompareCasesDeTotalSchadenDialog(compareCasesWindow,
                compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());

        compareCasesDeTotalSchadenDialog.setFutureMode();
        boolean isProSchadenQuota = compareCasesDeTotalSchadenDialog.isProSchadenQuota();

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("", 2000, false));

        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(), 800, false) {
                public int getAlignment() {

                    return javax.swing.SwingConstants.RIGHT;
                }
            });
        }

        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(), 2500, false) {
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(), 800, false) {
                public int getAlignment() {

                    return javax.swing.SwingConstants.RIGHT;
                }
            });
        }

        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(), 2500, false) {
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false) { //$NON-NLS-1$
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        DeCompareCasesDsModel lModel = new DeCompareCasesDsModel(lColumnModel, fManager, compareCasesDeTotalSchadenDialog);

        // Must agree with the column count chosen above: six widths with quota, four without.
        if (isProSchadenQuota) {
            lModel.setRTFColumnWidths(new int[] { 2000, 800, 1700, 800, 1700, 2000 });
        } else {
            lModel.setRTFColumnWidths(new int[] { 2000, 2500, 2500, 2000 });
        }

        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17 });

        return lModel;
    }

    /**
     * Future-mode counterpart of compareCasesPastRegressTable. Apart from the mode, the column
     * layout and widths are the same.
     */
    protected RTFTableData compareCasesFutureRegressTable() {

        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog = new CompareCasesDeTotalSchadenDialog(compareCasesWindow,
                compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());

        compareCasesDeTotalSchadenDialog.setFutureMode();
        boolean isProSchadenQuota = compareCasesDeTotalSchadenDialog.isProSchadenQuota();

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("", 2000, false));

        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(), 800, false) {
                public int getAlignment() {

                    return javax.swing.SwingConstants.RIGHT;
                }
            });
        }

        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(), 2500, false) {
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(), 800, false) {
                public int getAlignment() {

                    return javax.swing.SwingConstants.RIGHT;
                }
            });
        }

        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(), 2500, false) {
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false) { //$NON-NLS-1$
            public int getAlignment() {

                return javax.swing.SwingConstants.RIGHT;
            }
        });

        DeCompareCasesRegressModel lModel = new DeCompareCasesRegressModel(lColumnModel, fManager, compareCasesDeTotalSchadenDialog);

        if (isProSchadenQuota) {
            lModel.setRTFColumnWidths(new int[] { 2000, 800, 1700, 800, 1700, 2000 });
        } else {
            lModel.setRTFColumnWidths(new int[] { 2000, 2500, 2500, 2000 });
        }

        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17 });

        return lModel;
    }

    /**
     * Builds the per-person table for the left case. The left case is the first argument to the
     * table model, and the right case is passed as the second.
     */
    protected RTFTableData compareCasesLeftVersorgtePersonenTable() {

        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();

        // Without a left case, an empty RTFYearTableData is returned whose hasData() is false,
        // instead of a table.
        if (compareCasesWindow.getLeftManager() == null) {

            return new RTFYearTableData() {
                public boolean hasData() {

                    return false;
                }
            };
        }

        CompareCasesDeTotalSchadenTableModel leftCompareCasesDeTotalSchadenTableModel = new CompareCasesDeTotalSchadenTableModel(
            compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager(), true);

        CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog = new CompareCasesDeTotalSchadenDialog(compareCasesWindow,
                compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);

        // The label column is fixed at 2000. The remaining 7000 of the 9000 total is split evenly
        // with integer division. For example, 5 columns gives 7000/4 = 1750 each, and 4 columns
        // gives 2333 each, totalling 8999. This needs at least two columns: with only one, the
        // divisor is 0 and an ArithmeticException is thrown.
        int columnCount = leftCompareCasesDeTotalSchadenTableModel.getColumnCount();
        int labelsWidth = 2000;
        int width = (9000 - labelsWidth) / (columnCount - 1);

        for (int i = 0; i < columnCount; i++) {

            // A separate final copy is made on each pass so the anonymous column can capture it.
            // Only column 0 is left-aligned.
            final boolean leftAlignment = i == 0;

            lColumnModel.addColumn(new TextColumn(leftCompareCasesDeTotalSchadenTableModel.getColumnName(i), i == 0 ? labelsWidth
                    : width, false) {
                public int getAlignment() {

                    return leftAlignment ? javax.swing.SwingConstants.LEFT : javax.swing.SwingConstants.RIGHT;

                }
            });
        }

        DeCompareCasesVersorgtePersonenRtfModel lModel = new DeCompareCasesVersorgtePersonenRtfModel(lColumnModel, fManager,
            leftCompareCasesDeTotalSchadenTableModel, compareCasesDeTotalSchadenDialog.getLeftCaseName());

        // The arrays are sized from the column model, which received exactly columnCount columns
        // in the loop above, so the loop below fills every entry.
        int[] widths = new int[lColumnModel.getColumnCount()];
        int[] columnColorIndices = new int[lColumnModel.getColumnCount()];

        for (int i = 0; i < columnCount; i++) {

            // Repeats the widths given to the TextColumns, so the RTF output matches the column
            // model.
            widths[i] = i == 0 ? labelsWidth : width;
            columnColorIndices[i] = 17;
        }
        lModel.setRTFColumnWidths(widths);
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(columnColorIndices);

        return lModel;
    }

    /**
     * Mirror of the left table. The right case is passed first to the table model and the left
     * case second, so the right case is the primary one. The dialog keeps the left, right order,
     * and the table is titled with getRightCaseName().
     */
    protected RTFTableData compareCasesRightVersorgtePersonenTable() {

        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();

        // Without a right case, an empty table whose hasData() is false is returned.
        if (compareCasesWindow.getRightManager() == null) {

            return new RTFYearTableData() {
                public boolean hasData() {

                    return false;
                }
            };
        }

        CompareCasesDeTotalSchadenTableModel rightCompareCasesDeTotalSchadenTableModel = new CompareCasesDeTotalSchadenTableModel(
            compareCasesWindow.getRightManager(), compareCasesWindow.getLeftManager(), true);

        CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog = new CompareCasesDeTotalSchadenDialog(compareCasesWindow,
                compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);

        // Same split as the left table: 2000 for labels and 7000 shared by the rest. At least two
        // columns are required.
        int columnCount = rightCompareCasesDeTotalSchadenTableModel.getColumnCount();
        int labelsWidth = 2000;
        int width = (9000 - labelsWidth) / (columnCount - 1);

        for (int i = 0; i < columnCount; i++) {

            final boolean leftAlignment = i == 0;

            lColumnModel.addColumn(new TextColumn(
                rightCompareCasesDeTotalSchadenTableModel.getColumnName(i), i == 0 ? labelsWidth : width, false) {
                public int getAlignment() {

                    return leftAlignment ? javax.swing.SwingConstants.LEFT : javax.swing.SwingConstants.RIGHT;

                }
            });
        }

        DeCompareCasesVersorgtePersonenRtfModel lModel = new DeCompareCasesVersorgtePersonenRtfModel(lColumnModel, fManager,
            rightCompareCasesDeTotalSchadenTableModel, compareCasesDeTotalSchadenDialog.getRightCaseName());

        int[] widths = new int[lColumnModel.getColumnCount()];
        int[] columnColorIndices = new int[lColumnModel.getColumnCount()];

        for (int i = 0; i < columnCount; i++) {

            widths[i] = i == 0 ? labelsWidth : width;
            columnColorIndices[i] = 17;
        }
        lModel.setRTFColumnWidths(widths);
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(columnColorIndices);

        return lModel;
    }

    /**
     * Built from fManager alone with no second case. The fifth constructor argument is the only
     * one of the three Boolean flags set to true.
     */
    protected RTFTableData compareCasesDirectLeftVersorgtePersonenTable() {

        // Of the three trailing flags, only the middle one is true. The others are null.
        CompareCasesDeTotalSchadenTableModel leftCompareCasesDeTotalSchadenTableModel = new CompareCasesDeTotalSchadenTableModel(
            fManager, null, true, null, Boolean.valueOf(true), null);

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);

        int columnCount = leftCompareCasesDeTotalSchadenTableModel.getColumnCount();
        int labelsWidth = 2000;
        // 7000 is divided among the non-label columns. A single-column model would divide by zero.
        int width = (9000 - labelsWidth) / (columnCount - 1);

        for (int i = 0; i < columnCount; i++) {

            final boolean leftAlignment = i == 0;

            lColumnModel.addColumn(new TextColumn(leftCompareCasesDeTotalSchadenTableModel.getColumnName(i), i == 0 ? labelsWidth
                    : width, false) {
                public int getAlignment() {

                    return leftAlignment ? javax.swing.SwingConstants.LEFT : javax.swing.SwingConstants.RIGHT;

                }
            });
        }

        // A null case name is passed, and the title is supplied by overriding getTableTitle
        // instead.
        DeCompareCasesVersorgtePersonenRtfModel lModel = new DeCompareCasesVersorgtePersonenRtfModel(lColumnModel, fManager,
            leftCompareCasesDeTotalSchadenTableModel, null) {
            public String getTableTitle() {
                return LeonardoMessages.getString("rep_gesamtschaden.direktAnsprueche");
            }
        };

        int[] widths = new int[lColumnModel.getColumnCount()];
        int[] columnColorIndices = new int[lColumnModel.getColumnCount()];

        for (int i = 0; i < columnCount; i++) {

            widths[i] = i == 0 ? labelsWidth : width;
            columnColorIndices[i] = 17;
        }
        lModel.setRTFColumnWidths(widths);
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(columnColorIndices);

        return lModel;
    }

    /**
     * Same layout as the direct table. Only the sixth constructor argument is true, and the title
     * comes from the regress message key.
     */
    protected RTFTableData compareCasesRegressLeftVersorgtePersonenTable() {

        CompareCasesDeTotalSchadenTableModel leftCompareCasesDeTotalSchadenTableModel = new CompareCasesDeTotalSchadenTableModel(
            fManager, null, true, null, null, Boolean.valueOf(true));

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);

        int columnCount = leftCompareCasesDeTotalSchadenTableModel.getColumnCount();
        int labelsWidth = 2000;
        // Same 2000 plus an even share of 7000 as the other per-person tables.
        int width = (9000 - labelsWidth) / (columnCount - 1);

        for (int i = 0; i < columnCount; i++) {

            final boolean leftAlignment = i == 0;

            lColumnModel.addColumn(new TextColumn(leftCompareCasesDeTotalSchadenTableModel.getColumnName(i), i == 0 ? labelsWidth
                    : width, false) {
                public int getAlignment() {

                    return leftAlignment ? javax.swing.SwingConstants.LEFT : javax.swing.SwingConstants.RIGHT;

                }
            });
        }

        // The case name is null here as well. The title comes only from the getTableTitle
        // override.
        DeCompareCasesVersorgtePersonenRtfModel lModel = new DeCompareCasesVersorgtePersonenRtfModel(lColumnModel, fManager,
            leftCompareCasesDeTotalSchadenTableModel, null) {
            public String getTableTitle() {
                return LeonardoMessages.getString("rep_gesamtschaden.regressAnsprueche");
            }
        };

        int[] widths = new int[lColumnModel.getColumnCount()];
        int[] columnColorIndices = new int[lColumnModel.getColumnCount()];

        for (int i = 0; i < columnCount; i++) {

            widths[i] = i == 0 ? labelsWidth : width;
            columnColorIndices[i] = 17;
        }
        lModel.setRTFColumnWidths(widths);
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(columnColorIndices);

        return lModel;
    }

    /**
     * Same layout as the direct and regress tables. Only the fourth constructor argument is true,
     * and the title comes from the gesamtschaden message key.
     */
    protected RTFTableData compareCasesGesamtLeftVersorgtePersonenTable() {

        CompareCasesDeTotalSchadenTableModel leftCompareCasesDeTotalSchadenTableModel = new CompareCasesDeTotalSchadenTableModel(
            fManager, null, true, Boolean.valueOf(true), null, null);

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);

        int columnCount = leftCompareCasesDeTotalSchadenTableModel.getColumnCount();
        int labelsWidth = 2000;
        // The label column is 2000, and the other columns share 7000 by integer division.
        int width = (9000 - labelsWidth) / (columnCount - 1);

        for (int i = 0; i < columnCount; i++) {

            final boolean leftAlignment = i == 0;

            lColumnModel.addColumn(new TextColumn(leftCompareCasesDeTotalSchadenTableModel.getColumnName(i), i == 0 ? labelsWidth
                    : width, false) {
                public int getAlignment() {

                    return leftAlignment ? javax.swing.SwingConstants.LEFT : javax.swing.SwingConstants.RIGHT;

                }
            });
        }

        // The case name is null, and the title is taken from getTableTitle.
        DeCompareCasesVersorgtePersonenRtfModel lModel = new DeCompareCasesVersorgtePersonenRtfModel(lColumnModel, fManager,
            leftCompareCasesDeTotalSchadenTableModel, null) {
            public String getTableTitle() {
                return LeonardoMessages.getString("rep_gesamtschaden.gesamtschaden");
            }
        };

        int[] widths = new int[lColumnModel.getColumnCount()];
        int[] columnColorIndices = new int[lColumnModel.getColumnCount()];

        for (int i = 0; i < columnCount; i++) {

            widths[i] = i == 0 ? labelsWidth : width;
            columnColorIndices[i] = 17;
        }
        lModel.setRTFColumnWidths(widths);
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(columnColorIndices);

        return lModel;
    }

}
