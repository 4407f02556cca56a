package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.math.IFMath;
import com.calbetra.util.IFAlert;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.QueryComboColumn;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.AnwaltsHonorareModel;
import ifactory.leonardo.gui.querytable.AnwaltsKostenModel;
import ifactory.leonardo.gui.querytable.HaftungsQuoteModel;
import ifactory.leonardo.gui.querytable.NamedObjectQueryModel;
import ifactory.leonardo.rtf.RTFLebeFutureLeistungenModel;
import ifactory.leonardo.rtf.RTFLebeFutureRentenModel;
import ifactory.leonardo.rtf.RTFLebePastLeistungenModel;
import ifactory.leonardo.rtf.RTFLebePastRentenModel;
import ifactory.leonardo.rtf.RTFPeriodsTableData;
import ifactory.leonardo.table.PeriodAbstractAddedTotalGetter;
import ifactory.leonardo.table.PeriodAbstractTotalGetter;
import ifactory.leonardo.table.PeriodAttributeGetter;
import ifactory.leonardo.table.PeriodDaysGetter;
import ifactory.leonardo.table.PeriodStartValueGetter;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.DefaultRTFTableData;
import ifactory.rtf.RTFDocument;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.FreeChartHandler;
import ifactory.tgm.StackedFreeChartHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class IVRTFBridge implements LeoRTFBridge {

    protected ObjectSpaceManager fManager;

    // Rounded regress interest minus rounded akonto interest of the insurance named before the first '.'
    private Number getRegresszinsField(String id) {
        if (id.length() > "recint".length() + 2) {
            String lInsuranceId = id.substring(0, id.indexOf('.'));
            // The "insurances" prefix means all insurances: it returns the stored total as is,
            // without the rounding and NaN handling below.
            if ("insurances".equals(lInsuranceId))
                return (Number) fManager.getValue("regminusak_zins");
            lInsuranceId = convertInsuranceId(lInsuranceId);
            NamedObject lLeistungen = fManager.findObject(Names.getRegressPercentageID(lInsuranceId));
            NamedObject lAkontozins = fManager.findObject(Names.getInsuranceAkontoZinsId(lInsuranceId));
            float lFullZins = lLeistungen.getZins();
            float lAkontoZins = IFMath.floatValue((Number) lAkontozins.getValue());
            // A NaN rate counts as absent: the other rate is used alone, negated if only the
            // akonto rate exists.
            if (Float.isNaN(lFullZins))
            {
                if (Float.isNaN(lAkontoZins))
                    return null;
                // Rounding happens before negating, so an akonto rate of 2.5 gives -3, not
                // Math.round(-2.5f) = -2.
                return -Math.round(lAkontoZins);
            }
            if (Float.isNaN(lAkontoZins))
                return Math.round(lFullZins);
            return Math.round(lFullZins) - Math.round(lAkontoZins);
        }

        throw new RTFTagNotFoundError(id);
    }

    /**
     * Looks up the method <id>Table of this class via reflection and returns its table.
     * If there is no such method, the lebe tables are tried; if the table still is not found,
     * an alert is shown and a DefaultRTFTableData is returned whose RTF string shows
     * the id between @ signs in bold, colored text.
     * If the manager is null, null is returned.
     */

    @Override
    public RTFTableData getTable(String id) throws RTFTagNotFoundError {
        if (fManager == null)
            return null;
        try {
            // getDeclaredMethod searches only the runtime class itself, so a no-arg <id>Table
            // method inherited from a superclass is not found and falls through to the lebe
            // tables. The one-argument lebe*Table methods are reachable only through getTable(id,
            // param).
            Method method = getClass().getDeclaredMethod(id + "Table", (Class<?>[]) null);
            return (RTFTableData) method.invoke(this, (Object[]) null);
        } catch (NoSuchMethodException e) {
            try {
                // A missing table is not an error for the document. The user gets an alert, and
                // the output keeps a visible marker instead of the table.
                return getLebeTable(id);
            } catch (RTFTagNotFoundError ex) {
                LeoAlert.showTableMissing(fManager.getView(), id);
                return new DefaultRTFTableData() {
                    @Override
                    public String getRTFAlternativeString() {
                        int pat = 6;
                        // In RTF, \fs18 is a 9-point font (half-points), \b and \b0 switch bold on
                        // and off, and the \cf pair colours only the marker, then returns to
                        // colour index 1.
                        return "\\fs18\\b" + "\\cf" +
                                RTFDocument.adjustColorIndex(6) + " @" +
                                "table " + id +
                                '@' + " \\cf" +
                                RTFDocument.adjustColorIndex(1) +
                                "\\b0 ";
                    }

                    @Override
                    public int getRTFRowCount() {
                        // One row, so the marker is rendered once.
                        return 1;
                    }
                };
            }
        } catch (InvocationTargetException | IllegalAccessException e) {
            IFAlert.logError(e);
            throw new RTFTagNotFoundError(id);
        }
    }

    public RTFTableData getTable(String id, String param) throws RTFTagNotFoundError {
        if (fManager == null)
            return null;
        // A null param means the plain no-arg lookup, including its lebe fallback and placeholder.
        if (param == null)
            return getTable(id);
        try {
            Class<?>[] paramClasses = {String.class};
            // Resolves, for example, "lebeFuturePension" with an insurance id to
            // lebeFuturePensionTable(insurance). Here a missing method always throws, with no
            // alert or placeholder.
            Method method = getClass().getDeclaredMethod(id + "Table", paramClasses);
            Object[] args = {param};
            return (RTFTableData) method.invoke(this, args);
        } catch (NoSuchMethodException e) {
            throw new RTFTagNotFoundError(id);
        } catch (InvocationTargetException | IllegalAccessException e) {
            IFAlert.logError(e);
            throw new RTFTagNotFoundError(id);
        }
    }

    protected RTFTableData incomepensionregressTable() {
        return regressTable(1, "damageincrente");
    }

    protected RTFTableData insurancecompaniesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Gesellschaft"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Branche"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Adresse"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Referenz"), 130, false));
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("input.insurance.person"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Telefon"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Email"), 130, false));
        NamedObjectQueryModel lModel = NamedObjectQueryModel.createVersichererModel(fManager, lColumnModel);
        // Eight colours for seven data columns: the eighth serves the optional comment column
        // added below.
        lModel.setRTFColumnColors(new int[]{17,
                17,
                17,
                17,
                17,
                17,
                17,
                17
        });
        lModel.addAttributeName("versgesellschaft");
        lModel.addAttributeName("versbranche");
        lModel.addAttributeName("versadresse");
        lModel.addAttributeName("versref");
        lModel.addAttributeName("verszustaendig");
        lModel.addAttributeName("verstel");
        lModel.addAttributeName("versemail");
        // doQuery must run before hasComments(), which depends on the queried rows. The comment
        // column is appended afterwards.
        lModel.doQuery();
        boolean hasComments = areBemerkungenIncluded() && lModel.hasComments();
        if (hasComments) {
            lColumnModel.addColumn(new TextColumn("", 300, false) {
                @Override
                public int getAlignment() {
                    return 4;
                }
            });
            lModel.addAttributeName("comment");
            List<List<Object>> commentsVector = new ArrayList<>();
            lModel.setCommentsVector(commentsVector);
            // These widths apply only with the comment column. They sum to 9000, the same total
            // used by the other tables. Without comments the model's default widths stay in
            // effect.
            lModel.setRTFColumnWidths(new int[]{1284, 1211, 1211, 1211, 1286, 1211, 1286, 300});
        }
        return lModel;
    }

    protected RTFTableData arbeitgeberTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Unternehmen"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Branche"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Adresse"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Referenz"), 130, false));
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("input.insurance.person"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Telefon"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Email"), 130, false));
        NamedObjectQueryModel lModel = NamedObjectQueryModel.createArbeitgeberModel(fManager, lColumnModel);
        // As in insurancecompaniesTable, the eighth colour is for the optional comment column.
        lModel.setRTFColumnColors(new int[]{17,
                17,
                17,
                17,
                17,
                17,
                17,
                17
        });
        lModel.addAttributeName("arbeitgeberunternehmen");
        lModel.addAttributeName("arbeitgeberbranche");
        lModel.addAttributeName("arbeitgeberadresse");
        lModel.addAttributeName("arbeitgeberref");
        lModel.addAttributeName("arbeitgeberzustaendig");
        lModel.addAttributeName("arbeitgetbertel");
        lModel.addAttributeName("arbeitgetberemail");
        lModel.doQuery();
        boolean hasComments = areBemerkungenIncluded() && lModel.hasComments();
        if (hasComments) {
            lColumnModel.addColumn(new TextColumn("", 300, false) {
                @Override
                public int getAlignment() {
                    return 4;
                }
            });
            lModel.addAttributeName("comment");
            List<List<Object>> commentsVector = new ArrayList<>();
            lModel.setCommentsVector(commentsVector);
            // The widths sum to 9000, matching insurancecompaniesTable.
            lModel.setRTFColumnWidths(new int[]{1284, 1211, 1211, 1211, 1286, 1211, 1286, 300});
        }
        return lModel;
    }

    protected RTFTableData lawyerexpensesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("anwaltskosten.bezeichnung"), 130, false));
        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("anwaltskosten.von"), 80, 0, 1));
        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("anwaltskosten.bis"), 80, -1, 1));
        lColumnModel.addColumn(new FloatColumn(PrintMessages.getString("anwaltskosten.betrag"), 80, 1));
        AnwaltsKostenModel lModel = new AnwaltsKostenModel(lColumnModel, fManager, true);
        lModel.addAttributeName("bezeichnung");
        lModel.addAttributeName("fromdate");
        lModel.addAttributeName("todate");
        lModel.addAttributeName("value");
        lModel.doQuery();
        return lModel;
    }

    protected RTFTableData lawyerfeeTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("anwaltskosten.taetigkeit"), 130, false));
        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("anwaltskosten.von"), 80, 0, 1));
        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("anwaltskosten.bis"), 80, -1, 1));
        lColumnModel.addColumn(new FloatColumn(PrintMessages.getString("anwaltskosten.betrag"), 80, 1));
        lColumnModel.addColumn(new FloatColumn(PrintMessages.getString("anwaltskosten.zeitaufwand"), 80, 1));
        lColumnModel.addColumn(new FloatColumn(PrintMessages.getString("anwaltskosten.ansatz"), 80, 1));
        AnwaltsHonorareModel lModel = new AnwaltsHonorareModel(lColumnModel, fManager, true);
        // Only the fee table creates a working row before querying; the expenses table does not.
        lModel.createWorkingRow();
        lModel.addAttributeName("taetigkeit");
        lModel.addAttributeName("fromdate");
        lModel.addAttributeName("todate");
        lModel.addAttributeName("value");
        lModel.addAttributeName("zeitaufwand");
        lModel.addAttributeName("ansatz/h");
        lModel.doQuery();
        return lModel;
    }

    protected RTFTableData lebeFutureOtherTable(String insurance) {
        return new RTFLebeFutureLeistungenModel(fManager, insurance);
    }

    protected RTFTableData lebeFuturePensionTable(String insurance) {
        return new RTFLebeFutureRentenModel(fManager, insurance);
    }

    protected RTFTableData lebePastOtherTable(String insurance) {
        return new RTFLebePastLeistungenModel(fManager, insurance);
    }

    protected RTFTableData lebePastPensionTable(String insurance) {
        return new RTFLebePastRentenModel(fManager, insurance);
    }

    protected RTFTableData annahmenTable() {
        RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
        // A title-only table. \s2 selects paragraph style 2, \fs28 sets 14 points, and \keepn
        // keeps the title on the same page as the following paragraph.
        titleData.setRTFAlternativeString("\\s2\\fs28\\keepn "
                + LeonardoMessages.getString("rtf.annahmen"));
        return titleData;
    }

    protected RTFTableData liabilityTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("Schadensposition"), 200));
        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("damage.haftungsquote"), 80));
        HaftungsQuoteModel lModel = new HaftungsQuoteModel(lColumnModel, fManager, null, null, false);
        lModel.addAttributeName("bezeichnung");
        lModel.addAttributeName("quota");
        lModel.doQuery();
        // The header and border flags are set after doQuery. They only affect RTF output.
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        // Colours and styles are positional, one entry per column: label column first, value
        // column second.
        lModel.setRTFColumnColors(new int[]{17,
                8
        });
        lModel.setRTFColumnStyles(new int[]{1, 0});
        return lModel;
    }

    protected RTFTableData interestRateTable() {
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
        // The model receives this bridge, so it can read values through it.
        InterestRateModel lModel = new InterestRateModel(lColumnModel, fManager, this);
        // Two equal halves totalling 9000.
        lModel.setRTFColumnWidths(new int[]{4500, 4500});
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[]{17,
                8
        });
        lModel.setRTFColumnStyles(new int[]{1, 0});
        return lModel;
    }

    protected RTFTableData liablepersonsTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Name"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Adresse"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Telefon"), 130, false));
        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Email"), 130, false));
        QueryComboColumn comboColumn = new QueryComboColumn(DialogMessages.getString("Haftpflichtversicherer"), 120,
                fManager, Queries.getVersichererQuery(),
                "versgesellschaft");
        // The insurer choices are loaded before the column is added, so the model can show insurer
        // names in that column.
        comboColumn.doQuery();
        lColumnModel.addColumn(comboColumn);
        NamedObjectQueryModel lModel = NamedObjectQueryModel.createVersicherterModel(fManager, lColumnModel);
        lModel.addAttributeName("verstname");
        lModel.addAttributeName("verstadresse");
        lModel.addAttributeName("versttel");
        lModel.addAttributeName("verstemail");
        lModel.addAttributeName("versthaftpfl");
        // Six colours for five data columns: the sixth covers the optional comment column.
        lModel.setRTFColumnColors(new int[]{17,
                17,
                17,
                17,
                17,
                17
        });
        // Default widths total 9000. They are replaced below when a comment column is added.
        lModel.setRTFColumnWidths(new int[]{1800, 1700, 1700, 1800, 2000});
        lModel.doQuery();
        boolean hasComments = areBemerkungenIncluded() && lModel.hasComments();
        if (hasComments) {
            lColumnModel.addColumn(new TextColumn("", 300, false) {
                @Override
                public int getAlignment() {
                    return 4;
                }
            });
            lModel.addAttributeName("comment");
            List<List<Object>> commentsVector = new ArrayList<>();
            lModel.setCommentsVector(commentsVector);
            // The last data column shrinks from 2000 to 1700, making room for the 300-wide comment
            // column while the total stays 9000.
            lModel.setRTFColumnWidths(new int[]{1800, 1700, 1700, 1800, 1700, 300});
        }
        return lModel;
    }

    /**
     * Ids without a mapping pass through unchanged.
     */
    public String mappedId(String id) {
        int index = mappingIndex(id);
        if (index == -1)
            return id;
        return sIdMap[index].fInternalName;
    }

    /**
     * The first entry whose external name matches wins. Returns -1 if none matches. A null id
     * throws a NullPointerException.
     */
    public int mappingIndex(String id) {
        for (int i = 0; i < sIdMap.length; i++) {
            if (id.equals(sIdMap[i].fExternalName))
                return i;
        }
        return -1;
    }

    protected FreeChartHandler pastcaredamageFreeChart() {
        return damageFreeChart("reports.betreuungdamage.past", "damagebetr", false, false);
    }

    protected StackedFreeChartHandler pastcaredamageStackedFreeChart() {
        return damageStackedFreeChart("reports.betreuungdamage.past", "damagebetr", false, false);
    }

    protected FreeChartHandler entirecaredamageFreeChart() {
        return damageFreeChart("reports.betreuungdamage.entire", "damagebetr", true, true);
    }

    protected StackedFreeChartHandler entirecaredamageStackedFreeChart() {
        return damageStackedFreeChart("reports.betreuungdamage.entire", "damagebetr", true, true);
    }

    protected RTFTableData pastcaredetailabstractTable() {
        // Rows follow the periods of "damagebetr". The hours and rate columns read their start
        // values from the separate "betrvalid" and "betransatz" timelines.
        PeriodalTimeline lTimeline = (PeriodalTimeline) fManager.findObject("damagebetr");
        RTFPeriodsTableData table = new RTFPeriodsTableData(false);
        table.addColumn(ReportMessages.getString("details.von"),
                new PeriodAttributeGetter("fromdate"),
                null, lTimeline);
        table.addColumn(ReportMessages.getString("details.bis"),
                new PeriodAttributeGetter("todate"),
                null, lTimeline);
        // Days are computed from each period here, while the future table reads the stored
        // "dayscount" attribute.
        table.addColumn(ReportMessages.getString("details.tage"),
                new PeriodDaysGetter(),
                null, lTimeline);
        table.addColumn(ReportMessages.getString("details.stdwoche"),
                new PeriodStartValueGetter(true),
                null, (PeriodalTimeline) fManager.findObject("betrvalid"));
        table.addColumn(ReportMessages.getString("details.ansatz"),
                new PeriodStartValueGetter(true),
                null, (PeriodalTimeline) fManager.findObject("betransatz"));
        table.addColumn(ReportMessages.getString("details.betrschaden"),
                new PeriodAbstractTotalGetter(),
                null, lTimeline);
        table.addColumn(ReportMessages.getString("details.totalbetr"),
                new PeriodAbstractAddedTotalGetter(),
                null, lTimeline);
        // Alignments and formats are positional, one entry per addColumn call and in the same
        // order. Adding or moving a column means editing both arrays.
        int[] lAlignments = {2, 2,
                4, 4,
                4, 4,
                4};
        table.setColAligns(lAlignments);
        int[] lFormats = {4, 5,
                1, 2,
                2, 1,
                1};
        table.setColFormats(lFormats);
        return table;
    }

    protected RTFTableData futurecaredetailabstractTable() {
        // The title is supplied by overriding getTableTitle instead of through a setter.
        RTFPeriodsTableData lTableData = new RTFPeriodsTableData(true) {
            @Override
            public String getTableTitle() {
                return LeonardoMessages.getString("rtf.tabelle.abstrakte.bewertung");
            }
        };
        lTableData.addColumn(ReportMessages.getString("details.von"),
                new PeriodAttributeGetter("fromdate"),
                null, (PeriodalTimeline) fManager.findObject("damagebetr"));
        lTableData.addColumn(ReportMessages.getString("details.bis"),
                new PeriodAttributeGetter("todate"),
                null, (PeriodalTimeline) fManager.findObject("damagebetr"));
        lTableData.addColumn(ReportMessages.getString("details.tage"),
                new PeriodAttributeGetter("dayscount"),
                null, (PeriodalTimeline) fManager.findObject("damagebetr"));
        lTableData.addColumn(ReportMessages.getString("details.stdwoche"),
                new PeriodStartValueGetter(true),
                null, (PeriodalTimeline) fManager.findObject("betrvalid"));
        // Each "average_percent" column follows the value column of the same timeline. These are
        // the two 800-wide columns.
        lTableData.addColumn(ReportMessages.getString("detail.avpercent"),
                new PeriodAttributeGetter("average_percent"),
                null, (PeriodalTimeline) fManager.findObject("betrvalid"));
        lTableData.addColumn(ReportMessages.getString("details.ansatz"),
                new PeriodStartValueGetter(true),
                null, (PeriodalTimeline) fManager.findObject("betransatz"));
        lTableData.addColumn(ReportMessages.getString("detail.avpercent"),
                new PeriodAttributeGetter("average_percent"),
                null, (PeriodalTimeline) fManager.findObject("betransatz"));
        int[] lAlignments = {2, 2,
                4, 4,
                4, 4,
                4};
        lTableData.setColAligns(lAlignments);
        int[] lFormats = {4, 5,
                1, 2, 2,
                2, 2, 2};
        lTableData.setColFormats(lFormats);
        // One width per column, in addColumn order.
        lTableData.setColumnWidths(new int[]{1544, 1544, 1444, 1444, 800, 1444, 800});
        lTableData.setRTFColumnColors(new int[]{17,
                17,
                17,
                17,
                17,
                17,
                17
        });
        return lTableData;
    }

}
