package ifactory.leonardo.model;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.math.IFMath;
import ifactory.leonardo.gui.casemanager.CompareCasesIvTotalSchadenDialog;
import ifactory.leonardo.gui.casemanager.CompareCasesWindow;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.IvCompareCasesDsModel;
import ifactory.leonardo.gui.querytable.IvCompareCasesGesamtModel;
import ifactory.leonardo.gui.querytable.IvCompareCasesRegressModel;
import ifactory.leonardo.gui.querytable.IvHarmedAndBasicDatesModel;
import ifactory.leonardo.gui.querytable.IvHarmedModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFTableData;
import ifactory.util.VisibilityUtils;

// Builds the RTF table data for the IV damage report: comparison tables, harmed and damage tables,
// title tables and the various notice, past and future tables.
public class IVRTFBridge implements LeoRTFBridge {
    
    /**
     * Source of every value and object read below; each method dereferences it, so it must be set
     * before any table is built.
     */
    protected ObjectSpaceManager fManager;
    
    protected RTFTableData compareCasesFutureGesamtTable() {
        CompareCasesWindow lMainWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        // A new dialog is built on each call from the compare window's left and right managers.
        // This needs a compare window to be available from the application.
        final CompareCasesIvTotalSchadenDialog lDialog = new CompareCasesIvTotalSchadenDialog(lMainWindow, lMainWindow.getLeftManager(), lMainWindow.getRightManager(), true);
        // Future mode is set before the dialog is queried for names or the quota flag and before
        // it is handed to the model.
        lDialog.setFutureMode();
        
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        // The first column has an empty header and holds the row captions; only the three value
        // columns override the alignment.
        lColumnModel.addColumn(new TextColumn("", 2000, false));
        lColumnModel.addColumn(new TextColumn(lDialog.getLeftCaseName(), 2500, false) {
            public int getAlignment() { return 4; }
        });
        lColumnModel.addColumn(new TextColumn(lDialog.getRightCaseName(), 2500, false) {
            public int getAlignment() { return 4; }
        });
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false) {
            public int getAlignment() { return 4; }
        });
        
        IvCompareCasesGesamtModel lModel = new IvCompareCasesGesamtModel(lColumnModel, fManager, lDialog);
        // Four widths summing to 9000, the same total as the two-column tables (4500+4500) and the
        // quota layouts.
        lModel.setRTFColumnWidths(new int[] { 2000, 2500, 2500, 2000 });
        // The header row is on because the column titles hold the two case names and the
        // difference label.
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 17, 17, 17 });        
        
        return lModel;     
    }
    
    protected RTFTableData compareCasesFutureDsTable() {
        CompareCasesWindow lMainWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        final CompareCasesIvTotalSchadenDialog lDialog = new CompareCasesIvTotalSchadenDialog(lMainWindow, lMainWindow.getLeftManager(), lMainWindow.getRightManager(), true);
        lDialog.setFutureMode();
        
        boolean lUseVariableQuota = lDialog.isProSchadenQuota();
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("", 2000, false));
        // The quota adds an 800-wide column before each case's amount column, and both carry the
        // case name as header. The resulting order (left quota, left amount, right quota, right
        // amount, difference) must match the widths set on the model.
        if (lUseVariableQuota) lColumnModel.addColumn(new TextColumn(lDialog.getLeftCaseName(), 800, false) {
            public int getAlignment() { return 4; }
        });
        lColumnModel.addColumn(new TextColumn(lDialog.getLeftCaseName(), 2500, false) {
            public int getAlignment() { return 4; }
        });
        if (lUseVariableQuota) lColumnModel.addColumn(new TextColumn(lDialog.getRightCaseName(), 800, false) {
            public int getAlignment() { return 4; }
        });
        lColumnModel.addColumn(new TextColumn(lDialog.getRightCaseName(), 2500, false) {
            public int getAlignment() { return 4; }
        });
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false) {
            public int getAlignment() { return 4; }
        });
        
        IvCompareCasesDsModel lModel = new IvCompareCasesDsModel(lColumnModel, fManager, lDialog);
        // The printed widths total 9000 in both layouts: 2000+800+1700+800+1700+2000 and
        // 2000+2500+2500+2000. With the quota, each case gets an 800 column plus a 1700 column,
        // i.e. 2500, the same share as in the plain layout. The array length must equal the number
        // of columns added above: six with the quota, four without.
        if (lUseVariableQuota) lModel.setRTFColumnWidths(new int[] { 2000, 800, 1700, 800, 1700, 2000 });
        else lModel.setRTFColumnWidths(new int[] { 2000, 2500, 2500, 2000 });
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        // Six colour entries, one per column of the quota layout; the same array is passed when
        // only four columns exist.
        lModel.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17 });        
        
        return lModel; 
    }

    protected RTFTableData compareCasesFutureRegressTable() {
        CompareCasesWindow lMainWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
        final CompareCasesIvTotalSchadenDialog lDialog = new CompareCasesIvTotalSchadenDialog(lMainWindow, lMainWindow.getLeftManager(), lMainWindow.getRightManager(), true);
        lDialog.setFutureMode();
        
        boolean lUseVariableQuota = lDialog.isProSchadenQuota();
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("", 2000, false));
        // Same column order as the damage-sum comparison: an optional quota column before each
        // case's amount column, then the difference.
        if (lUseVariableQuota) lColumnModel.addColumn(new TextColumn(lDialog.getLeftCaseName(), 800, false) {
            public int getAlignment() { return 4; }
        });
        lColumnModel.addColumn(new TextColumn(lDialog.getLeftCaseName(), 2500, false) {
            public int getAlignment() { return 4; }
        });
        if (lUseVariableQuota) lColumnModel.addColumn(new TextColumn(lDialog.getRightCaseName(), 800, false) {
            public int getAlignment() { return 4; }
        });
        lColumnModel.addColumn(new TextColumn(lDialog.getRightCaseName(), 2500, false) {
            public int getAlignment() { return 4; }
        });
        lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"), 2000, false) {
            public int getAlignment() { return 4; }
        });
        
        IvCompareCasesRegressModel lModel = new IvCompareCasesRegressModel(lColumnModel, fManager, lDialog);
        // Same width rule as the damage-sum comparison: 9000 in total, six entries with the quota
        // and four without.
        if (lUseVariableQuota) lModel.setRTFColumnWidths(new int[] { 2000, 800, 1700, 800, 1700, 2000 });
        else lModel.setRTFColumnWidths(new int[] { 2000, 2500, 2500, 2000 });
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        // Six colour entries cover the quota layout; the same array is used for the four-column
        // layout.
        lModel.setRTFColumnColors(new int[] { 17, 17, 17, 17, 17, 17 });        
        
        return lModel;     

    }
    
    protected RTFTableData harmedTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        // 190 and 90 are widths on the screen column model; the printed widths are set separately
        // through setRTFColumnWidths below.
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false));

        IvHarmedModel lModel = new IvHarmedModel(lColumnModel, fManager, this);
        lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
        // No header row, since the table is a list of name/value pairs.
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        // The caption and value columns get different colour and style codes. Keep both arrays at
        // two entries to match the two columns.
        lModel.setRTFColumnColors(new int[] { 17, 8 });
        lModel.setRTFColumnStyles(new int[] { 1, 0 });
        return lModel;
    }

    protected RTFTableData harmedAndBasicDatesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false));

        IvHarmedAndBasicDatesModel lModel = new IvHarmedAndBasicDatesModel(lColumnModel, fManager, this);
        lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 8 });
        lModel.setRTFColumnStyles(new int[] { 1, 0 });
        return lModel;
    }
    
    protected RTFTableData bemerkungenTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false));

        // Unlike the other name/value tables, both columns share the same colour and style codes,
        // and the model is built without the bridge.
        BemerkungenModel lModel = new BemerkungenModel(lColumnModel, fManager);
        lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 8, 8 });
        lModel.setRTFColumnStyles(new int[] { 0, 0 });
        return lModel;
    }
    
    protected RTFTableData incomeLossNoticeTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        // Only the margin is set here. No columns, widths, colours or header settings are
        // configured, unlike the name/value tables.
        lColumnModel.setColumnMargin(0);

        IncomeLossNoticeModel lModel = new IncomeLossNoticeModel(lColumnModel, fManager, this);
        return lModel;
    }

    protected RTFTableData incomeLossPastTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        IncomeLossPastModel lModel = new IncomeLossPastModel(lColumnModel, fManager, this);
        return lModel;
    }

    protected RTFTableData rentenschadenPastTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        RentenschadenPastModel lModel = new RentenschadenPastModel(lColumnModel, fManager, this);
        return lModel;
    }

    
    protected RTFTableData rentenschadenFutureTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        RentenschadenFutureModel lModel = new RentenschadenFutureModel(lColumnModel, fManager, this);
        return lModel;
    }
    
    protected RTFTableData incomeLossTitleTable()  {
        // The heading depends on the sum of both income values, so either one being nonzero is
        // enough to show it.
        Number lSumIncome = IFMath.add((Number) fManager.getValue("damageincome"), (Number) fManager.getValue("damageincrente"));        
        boolean lIncomeLossDamage = lSumIncome != null && lSumIncome.doubleValue() != 0;
        RTFPersonalYearTableModel lModel = new RTFPersonalYearTableModel();
        // RTF prefix: \s2 selects paragraph style 2, \fs28 sets the size to 28 half-points (14
        // pt), and \keepn keeps the heading with the next paragraph. When the sum is null or
        // exactly zero, the string is empty, so no heading is printed; a negative sum still gets
        // the heading.
        lModel.setRTFAlternativeString(lIncomeLossDamage ? "\\s2\\fs28\\keepn " + LeonardoMessages.getString("schaetzung.erwerbsausfall") : "");
        return lModel;
    }
    
    protected RTFTableData rentenschadenTitleTable()  {
        boolean lRentenschadenPresent = VisibilityUtils.hasRentenschadenValue(fManager);
        RTFPersonalYearTableModel lModel = new RTFPersonalYearTableModel();
        // Presence is decided by VisibilityUtils here rather than by a null-or-zero check on a
        // sum, unlike the other title tables.
        lModel.setRTFAlternativeString(lRentenschadenPresent ? "\\s2\\fs28\\keepn " + LeonardoMessages.getString("rentenschaden") : "");
        return lModel;
    }
    
    protected RTFTableData costsTitleTable()  {
        Number lSumCosts = (Number) fManager.getValue("damagekosten");        
        // A null or zero cost value gives an empty string and so no heading.
        boolean lCostsDamage = lSumCosts != null && lSumCosts.doubleValue() != 0;
        RTFPersonalYearTableModel lModel = new RTFPersonalYearTableModel();
        lModel.setRTFAlternativeString(lCostsDamage ? "\\s2\\fs28\\keepn " + LeonardoMessages.getString("schaetzung.kosten") : "");
        return lModel;
    }

    protected RTFTableData householdDamageTitleTable()  {
        Number lSumhouseholdDamage = (Number) fManager.getValue("damagehouse");        
        // Same rule as the other title tables: null or zero suppresses the heading.
        boolean lhouseholdDamage = lSumhouseholdDamage != null && lSumhouseholdDamage.doubleValue() != 0;
        RTFPersonalYearTableModel lModel = new RTFPersonalYearTableModel();
        lModel.setRTFAlternativeString(lhouseholdDamage ? "\\s2\\fs28\\keepn " + LeonardoMessages.getString("schaetzung.haushaltschaden") : "");
        return lModel;
    }
    
    protected RTFTableData careDamageTitleTable()  {
        Number lSumCareDamage = (Number) fManager.getValue("damagebetr");        
        // A null or zero care value suppresses the heading; any other value, negative included,
        // shows it.
        boolean lCareDamage = lSumCareDamage != null && lSumCareDamage.doubleValue() != 0;
        RTFPersonalYearTableModel lModel = new RTFPersonalYearTableModel();
        lModel.setRTFAlternativeString(lCareDamage ? "\\s2\\fs28\\keepn " + LeonardoMessages.getString("schaetzung.betreuungsschaden") : "");
        return lModel;
    }

    protected RTFTableData householdNoticeTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        HouseholdNoticeModel lModel = new HouseholdNoticeModel(lColumnModel, fManager, this);
        return lModel;
    }
 
    protected RTFTableData householdDamagePastTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        HouseholdDamagePastModel lModel = new HouseholdDamagePastModel(lColumnModel, fManager, this);
        return lModel;
    }  
  
    protected RTFTableData careNoticeTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        CareNoticeModel lModel = new CareNoticeModel(lColumnModel, fManager, this);
        return lModel;
    }
  
    protected RTFTableData carePastTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        CarePastModel lModel = new CarePastModel(lColumnModel, fManager, this);
        return lModel;
    }
    
    protected RTFTableData genugtuungTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        IvGenugtuungTablesModel lModel = new IvGenugtuungTablesModel(lColumnModel, fManager, this);
        return lModel;
    }
    
    protected RTFTableData schadenzinsenTable() {
        NamedZins lDirectZins = (NamedZins) fManager.findObject("directzins");
        // Returns null when the direct interest object is not set to accrue interest, so callers
        // of this method must accept a null table.
        if (!lDirectZins.getVerzinsen()) return null;
        
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        SchadenzinsenTablesModel lModel = new SchadenzinsenTablesModel(lColumnModel, fManager, this);
        return lModel;        
    }
    
    protected RTFTableData anwaltskostenTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        AnwaltskostenTablesModel lModel = new AnwaltskostenTablesModel(lColumnModel, fManager, this);
        return lModel;        
    }

    protected RTFTableData costsNoticeTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        CostsNoticeModel lModel = new CostsNoticeModel(lColumnModel, fManager, this);
        return lModel;
    }
 
    protected RTFTableData kostenPastTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        CostsPastModel lModel = new CostsPastModel(lColumnModel, fManager, this);
        return lModel;
    }
    
    protected RTFTableData furtherDamagesNoticeTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        FurtherDamageNoticeModel lModel = new FurtherDamageNoticeModel(lColumnModel, fManager, this);
        return lModel;
    }

    protected RTFTableData furtherDamagesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        FurtherDamageTablesModel lModel = new FurtherDamageTablesModel(lColumnModel, fManager, this);
        return lModel;        
    }
    
    protected RTFTableData careFutureTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        CareFutureModel lModel = new CareFutureModel(lColumnModel, fManager, this);
        return lModel;
    }
 
    protected RTFTableData kostenFutureTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        CostsFutureModel lModel = new CostsFutureModel(lColumnModel, fManager, this);
        return lModel;
    }

    protected RTFTableData sachschadenTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        SachschadenModel lModel = new SachschadenModel(lColumnModel, fManager, this);
        return lModel;        
    }
    
    protected RTFTableData totalDamageSummaryTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        // Built without passing the bridge, like the total damage and remarks tables.
        IvTotalDamageSummaryModel lModel = new IvTotalDamageSummaryModel(lColumnModel, fManager);
        return lModel;      
    }
    
    protected RTFTableData incomeLossFutureTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        IncomeLossFutureModel lModel = new IncomeLossFutureModel(lColumnModel, fManager, this);
        return lModel;
    }
    
    protected RTFTableData householdDamageFutureTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        
        HouseholdDamageFutureModel lModel = new HouseholdDamageFutureModel(lColumnModel, fManager, this);
        return lModel;
    }
    
    protected RTFTableData rentenschadenTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);

        RentenschadenModel lModel = new RentenschadenModel(lColumnModel, fManager, this);
        return lModel;
    }
    
    protected RTFTableData rentenschadenSummaryTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false));

        RsSummaryModel lModel = new RsSummaryModel(lColumnModel, fManager, this);
        // Two columns of 4500, the same 9000 total as every bordered table in this class.
        lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 8 });
        lModel.setRTFColumnStyles(new int[] { 1, 0 });
        return lModel;
    }
    
    protected RTFTableData schadenErsatzTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false));
        
        SchadenersatzModel lModel = new SchadenersatzModel(lColumnModel, fManager, this);
        lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 8 });
        lModel.setRTFColumnStyles(new int[] { 1, 0 });
        return lModel;         
    }

    protected RTFTableData TeilungsregelTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false));
        
        TeilungsregelModel lModel = new TeilungsregelModel(lColumnModel, fManager, this);
        lModel.setHasRTFColumnHeader(false);
        lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 8 });
        lModel.setRTFColumnStyles(new int[] { 1, 0 });
        return lModel;         
    }
        
    protected RTFTableData totalDamageTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        // The only name/value table whose value column overrides the alignment, matching the value
        // columns of the comparison tables.
        lColumnModel.addColumn(new TextColumn("value", 90, false) {
            public int getAlignment() { return 4; }
        });

        IvTotalDamageModel lModel = new IvTotalDamageModel(lColumnModel, fManager);
        lModel.setRTFColumnWidths(new int[] { 4500, 4500 });
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[] { 17, 8 });
        lModel.setRTFColumnStyles(new int[] { 1, 0 });
        return lModel;        
    }

    protected RTFTableData pastTotalDamageTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
                
        PastTotalDamageTablesModel lModel = new PastTotalDamageTablesModel(lColumnModel, fManager, this);
        return lModel;        
    }

    protected RTFTableData pastTotalDamagesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
                
        PastTotalDamagesTablesModel lModel = new PastTotalDamagesTablesModel(lColumnModel, fManager, this);
        return lModel;        
    }
    protected RTFTableData gesamtDirectDamagesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
                
        GesamtDirectDamagesTablesModel lModel = new GesamtDirectDamagesTablesModel(lColumnModel, fManager, this);
        return lModel;        
    }

}
