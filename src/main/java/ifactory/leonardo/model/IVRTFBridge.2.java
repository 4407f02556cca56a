package ifactory.leonardo.model;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import ifactory.leonardo.gui.casemanager.CompareCasesIvTotalSchadenDialog;
import ifactory.leonardo.gui.casemanager.CompareCasesWindow;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.ChildrenModel;
import ifactory.leonardo.gui.querytable.IvCompareCasesDsModel;
import ifactory.leonardo.gui.querytable.IvCompareCasesGesamtModel;
import ifactory.leonardo.gui.querytable.IvCompareCasesRegressModel;
import ifactory.leonardo.gui.querytable.IvDsQuotaTitleModel;
import ifactory.leonardo.gui.querytable.IvRegressQuotaTitleModel;
import ifactory.leonardo.gui.querytable.LawyerModel;
import ifactory.leonardo.gui.querytable.PartnerModel;
import ifactory.rtf.RTFTableData;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the RTFTableData models for the IV print tables. Each table gets a column model with zero
 * margin and left inset, and RTF column widths that add up to 9000 in every layout. Keep that sum
 * when changing a width so the tables stay the same printed width.
 */
public class IVRTFBridge implements LeoRTFBridge
{
    /**
     * Must be set before any table method runs, because every method here dereferences it.
     */
    protected ObjectSpaceManager fManager;

    protected RTFTableData childrenTable()
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("haftpflichtige.name"), 190, false));
        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("Geburtsdatum"), 90, 0));
        ChildrenModel lModel = new ChildrenModel(lColumnModel, fManager);

        // Two-column layout: 4500 + 4500 = 9000.
        lModel.setRTFColumnWidths(new int[]{4500, 4500});
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.addAttributeName("firstname");
        lModel.addAttributeName("birthdate");

        // Three colour entries, one for each column once the optional comment column is appended.
        lModel.setRTFColumnColors(new int[] {17,17,17});
        // The query runs before hasComments is asked, so the decision to add the comment column is
        // made on the loaded rows.
        lModel.doQuery();

        // Short-circuits: when areBemerkungenIncluded() is false, the model is never asked about
        // comments and the table stays two columns.
        boolean hasComments = areBemerkungenIncluded() && lModel.hasComments("comment"); 

        if (hasComments)
        {
            // The comment column is appended last, after the query, and only when comments exist.
            // Its header is empty.
            lColumnModel.addColumn(new TextColumn("", 300, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });

            lModel.addAttributeName("comment");
            List<List<Object>> commentsVector = new ArrayList<List<Object>>();
            lModel.setCommentsVector(commentsVector);

            // Replaces the two-column widths. The name and date columns each give up 150 so the
            // total stays 9000: 4350 + 4350 + 300.
            lModel.setRTFColumnWidths(new int[]{4350, 4350, 300});
        }

        return lModel;
    }

    /**
     * Label/value table with no header row. Unlike childrenTable and partnerTable, it does not run
     * doQuery here.
     */
    protected RTFTableData lawyerTable()
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false));
        LawyerModel lModel = new LawyerModel(lColumnModel, fManager);

        // 2800 + 6200 = 9000, matching the other tables' total width.
        lModel.setRTFColumnWidths(new int[]{2800, 6200});
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);

        lModel.setRTFColumnColors(new int[] {17,8});
        // Styles are given per column in order: the first column gets 1 and the second gets 0.
        lModel.setRTFColumnStyles(new int[] {1, 0});
        return lModel;
    }

    /**
     * Same layout and comment handling as childrenTable, but the first column reads "name" instead
     * of "firstname".
     */
    protected RTFTableData partnerTable()
    {

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("haftpflichtige.name"), 190, false));
        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("Geburtsdatum"), 90, 0));
        PartnerModel lModel = new PartnerModel(lColumnModel, fManager);

        lModel.setRTFColumnWidths(new int[]{4500, 4500});
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.addAttributeName("name");
        lModel.addAttributeName("birthdate");

        lModel.setRTFColumnColors(new int[] {17,17,17});
        lModel.doQuery();

        boolean hasComments = areBemerkungenIncluded() && lModel.hasComments("comment"); 

        if (hasComments)
        {
            lColumnModel.addColumn(new TextColumn("", 300, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });

            lModel.addAttributeName("comment");
            List<List<Object>> commentsVector = new ArrayList<List<Object>>();
            lModel.setCommentsVector(commentsVector);

            lModel.setRTFColumnWidths(new int[]{4350, 4350, 300});
        }

        return lModel;
    }

    /**
     * Each call builds a new dialog on the left and right managers of the compare window. That
     * window must exist, because its managers are read without a null check.
     */
    protected RTFTableData compareCasesGesamtGesamtTable()
    {
        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog =  new CompareCasesIvTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager(), true);
        // The mode is set before the case names are read from the dialog, so they are taken in
        // total-damage mode.
        compareCasesIvTotalSchadenDialog.setGesamtschadenMode();
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        // The first column is the row label, with an empty header and default alignment. Every
        // value column after it overrides the alignment to 4.
        lColumnModel.addColumn(new TextColumn("", 2000, false));
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getLeftCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getRightCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });

        IvCompareCasesGesamtModel lModel = new IvCompareCasesGesamtModel(lColumnModel, fManager, compareCasesIvTotalSchadenDialog);

        // 2000 + 2500 + 2500 + 2000 = 9000.
        lModel.setRTFColumnWidths(new int[]{2000, 2500, 2500, 2000});

        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);

        lModel.setRTFColumnColors(new int[] {17,17,17,17});
        return lModel;
    }

    /**
     * Title row showing each case's quota string. It is printed with no header row and no border.
     */
    protected RTFTableData compareCasesGesamtDsTitleTable()
    {
        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog =  new CompareCasesIvTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager(), true);
        compareCasesIvTotalSchadenDialog.setGesamtschadenMode();
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn("", 2000, false));
        {
            // The quota strings become the column titles of the two value columns.
            final String leftQuotaStr = compareCasesIvTotalSchadenDialog.getLeftQuotaStr();
            lColumnModel.addColumn(new TextColumn(leftQuotaStr, 2000, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        }
        {
            final String rightQuotaStr = compareCasesIvTotalSchadenDialog.getRightQuotaStr();
            lColumnModel.addColumn(new TextColumn(rightQuotaStr, 2000, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        }
        IvDsQuotaTitleModel lModel = new IvDsQuotaTitleModel(lColumnModel, fManager, compareCasesIvTotalSchadenDialog);

        lModel.setRTFColumnWidths(new int[]{2000, 2500, 2500, 2000});

        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(false);

        return lModel;
    }

    /**
     * Same columns and settings as compareCasesGesamtDsTitleTable. Only the model class differs.
     */
    protected RTFTableData compareCasesGesamtRegressTitleTable()
    {
        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog =  new CompareCasesIvTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager(), true);
        compareCasesIvTotalSchadenDialog.setGesamtschadenMode();
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn("", 2000, false));
        {
            final String leftQuotaStr = compareCasesIvTotalSchadenDialog.getLeftQuotaStr();
            lColumnModel.addColumn(new TextColumn(leftQuotaStr, 2000, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        }
        {
            final String rightQuotaStr = compareCasesIvTotalSchadenDialog.getRightQuotaStr();
            lColumnModel.addColumn(new TextColumn(rightQuotaStr, 2000, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        }
        IvRegressQuotaTitleModel lModel = new IvRegressQuotaTitleModel(lColumnModel, fManager, compareCasesIvTotalSchadenDialog);

        lModel.setRTFColumnWidths(new int[]{2000, 2500, 2500, 2000});

        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(false);

        return lModel;
    }

    /**
     * The column count depends on isProSchadenQuota. It is 4 columns normally and 6 when a quota
     * column precedes each case column.
     */
    protected RTFTableData compareCasesGesamtDsTable()
    {
        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog =  new CompareCasesIvTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager(), true);
        compareCasesIvTotalSchadenDialog.setGesamtschadenMode();
        // Read only after setGesamtschadenMode, so the flag reflects that mode.
        boolean isProSchadenQuota = compareCasesIvTotalSchadenDialog.isProSchadenQuota();
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn("", 2000, false));
        
        // The extra 800-wide column carries the same case-name header as the case column that
        // follows it.
        if (isProSchadenQuota)
            lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getLeftCaseName(), 800, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getLeftCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });

        if (isProSchadenQuota)
            lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getRightCaseName(), 800, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getRightCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });

        IvCompareCasesDsModel lModel = new IvCompareCasesDsModel(lColumnModel, fManager, compareCasesIvTotalSchadenDialog);

        // In the six-column layout each case's 2500 share is split 800 + 1700. Both layouts
        // therefore sum to 9000: 2000 + 2500 + 2500 + 2000 and 2000 + 800 + 1700 + 800 + 1700 +
        // 2000.
        if (isProSchadenQuota)
            lModel.setRTFColumnWidths(new int[]{2000, 800, 1700, 800, 1700, 2000});
        else
            lModel.setRTFColumnWidths(new int[]{2000, 2500, 2500, 2000});

        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);

        // Six colour entries cover the wider layout, so the same array serves both column counts.
        lModel.setRTFColumnColors(new int[] {17,17,17,17,17,17});
        return lModel;
    }

    /**
     * Same column logic and widths as compareCasesGesamtDsTable. Only the model class differs.
     */
    protected RTFTableData compareCasesGesamtRegressTable()
    {
        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog =  new CompareCasesIvTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager(), true);
        compareCasesIvTotalSchadenDialog.setGesamtschadenMode();
        boolean isProSchadenQuota = compareCasesIvTotalSchadenDialog.isProSchadenQuota();
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn("", 2000, false));
        
        // As in the Ds table, this 800-wide column is added only in pro-Schaden mode.
        if (isProSchadenQuota)
            lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getLeftCaseName(), 800, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getLeftCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        if (isProSchadenQuota)
            lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getRightCaseName(), 800, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getRightCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });

        IvCompareCasesRegressModel lModel = new IvCompareCasesRegressModel(lColumnModel, fManager, compareCasesIvTotalSchadenDialog);

        // 800 + 1700 = 2500 per case, so the total stays 9000 in either layout.
        if (isProSchadenQuota)
            lModel.setRTFColumnWidths(new int[]{2000, 800, 1700, 800, 1700, 2000});
        else
            lModel.setRTFColumnWidths(new int[]{2000, 2500, 2500, 2000});

        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);

        lModel.setRTFColumnColors(new int[] {17,17,17,17,17,17});
        return lModel;
    }

    /**
     * Counterpart of compareCasesGesamtGesamtTable with the dialog in past mode. The columns,
     * widths and model class are identical.
     */
    protected RTFTableData compareCasesPastGesamtTable()
    {
        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog =  new CompareCasesIvTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager(), true);
        // The mode must be set before the case names are read, as in the total-damage variants.
        compareCasesIvTotalSchadenDialog.setPastMode();
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn("", 2000, false));
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getLeftCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getRightCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });

        IvCompareCasesGesamtModel lModel = new IvCompareCasesGesamtModel(lColumnModel, fManager, compareCasesIvTotalSchadenDialog);

        lModel.setRTFColumnWidths(new int[]{2000, 2500, 2500, 2000});

        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);

        lModel.setRTFColumnColors(new int[] {17,17,17,17});
        return lModel;
    }

    /**
     * Counterpart of compareCasesGesamtDsTable with the dialog in past mode. It likewise has 4 or
     * 6 columns depending on isProSchadenQuota.
     */
    protected RTFTableData compareCasesPastDsTable()
    {
        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog =  new CompareCasesIvTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager(), true);
        compareCasesIvTotalSchadenDialog.setPastMode();
        // Read only after setPastMode, so the column layout follows the past-mode setting.
        boolean isProSchadenQuota = compareCasesIvTotalSchadenDialog.isProSchadenQuota();
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn("", 2000, false));
        
        if (isProSchadenQuota)
            lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getLeftCaseName(), 800, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getLeftCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        if (isProSchadenQuota)
            lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getRightCaseName(), 800, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getRightCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });

        IvCompareCasesDsModel lModel = new IvCompareCasesDsModel(lColumnModel, fManager, compareCasesIvTotalSchadenDialog);

        // Same width split as the total-damage Ds table: 800 + 1700 = 2500 per case, 9000 overall.
        if (isProSchadenQuota)
            lModel.setRTFColumnWidths(new int[]{2000, 800, 1700, 800, 1700, 2000});
        else
            lModel.setRTFColumnWidths(new int[]{2000, 2500, 2500, 2000});

        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);

        lModel.setRTFColumnColors(new int[] {17,17,17,17,17,17});
        return lModel;
    }

    /**
     * Counterpart of compareCasesGesamtRegressTable with the dialog in past mode.
     */
    protected RTFTableData compareCasesPastRegressTable()
    {
        CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog =  new CompareCasesIvTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager(), true);
        compareCasesIvTotalSchadenDialog.setPastMode();
        // Read only after setPastMode, so the column layout follows the past-mode setting.
        boolean isProSchadenQuota = compareCasesIvTotalSchadenDialog.isProSchadenQuota();
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn("", 2000, false));
        
        if (isProSchadenQuota)
            lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getLeftCaseName(), 800, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getLeftCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        if (isProSchadenQuota)
            lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getRightCaseName(), 800, false)
            {
                public int getAlignment()
                {
                    return 4;
                }
            });
        lColumnModel.addColumn(new TextColumn(compareCasesIvTotalSchadenDialog.getRightCaseName(), 2500, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false)
        {
            public int getAlignment()
            {
                return 4;
            }
        });

        IvCompareCasesRegressModel lModel = new IvCompareCasesRegressModel(lColumnModel, fManager, compareCasesIvTotalSchadenDialog);

        // Both width arrays sum to 9000, and each must have as many entries as columns were added
        // above.
        if (isProSchadenQuota)
            lModel.setRTFColumnWidths(new int[]{2000, 800, 1700, 800, 1700, 2000});
        else
            lModel.setRTFColumnWidths(new int[]{2000, 2500, 2500, 2000});

        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);

        lModel.setRTFColumnColors(new int[] {17,17,17,17,17,17});
        return lModel;
    }
}
