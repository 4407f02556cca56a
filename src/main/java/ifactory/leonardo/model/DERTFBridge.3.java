package ifactory.leonardo.model;
import com.calbetra.leonardo.gui.messages.PrintMessages;

import javax.swing.SwingConstants;

import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.ZugunstenPersonsColumn;
import ifactory.leonardo.gui.querytable.BasicDEDatesModel;
import ifactory.leonardo.gui.querytable.DeathHarmedAndBasicDatesModel;
import ifactory.leonardo.gui.querytable.GenugtuungModel;
import ifactory.leonardo.gui.querytable.HarmedModel;
import ifactory.leonardo.gui.querytable.LawyerModel;
import ifactory.leonardo.gui.querytable.PartnerModel;
import ifactory.rtf.RTFTableData;

/**
 * Builds the RTF table models for a report. Each table method creates a new column model and table
 * model on every call. fManager must be set before any of them runs: it is passed to every model
 * and dereferenced directly in futureReductionsTable and satisfactionTable.
 */
public class DERTFBridge implements LeoRTFBridge {
    /**
     * The frame is created together with the bridge. The field is protected and can be replaced,
     * which is why cleanup and clearFrame check it for null.
     */
    protected ObjectSpaceFrame fFrame = new ObjectSpaceFrame();
    protected ObjectSpaceManager fManager;


    protected RTFTableData partnerTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("haftpflichtige.name"),190,false));
        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("Geburtsdatum"),90,0));
        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("schaetzung.geschlecht"),190,false));
        PartnerModel lModel=new PartnerModel(lColumnModel,fManager);
        // One RTF width per column, in addColumn order; these are separate from the screen widths
        // 190, 90 and 190 above. They sum to 8950, while the two-column tables use 9000.
        int[] lColWidths={4500,2225,2225};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        // Attribute names pair with columns by position: name, birthdate, sex, in the order the
        // columns were added above.
        lModel.addAttributeName("name");
        lModel.addAttributeName("birthdate");
        lModel.addAttributeName("sex");
        // Colors, like widths and styles elsewhere, take one entry per column in column order.
        int[] lColors={17,17,17};
        lModel.setRTFColumnColors(lColors);
        // Only this method and satisfactionTable call doQuery before returning. Every other table
        // method returns its model without querying.
        lModel.doQuery();
        return lModel;
    }

    protected RTFTableData harmedTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        // Titles here are raw keys rather than PrintMessages strings, and the RTF column header is
        // turned off for this table.
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false));
        HarmedModel lModel=new HarmedModel(lColumnModel,fManager);
        // Two equal halves of 9000. The name column gets color 17 and style 1, the value column 8
        // and 0; every two-column table uses these same pairs.
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }


    protected RTFTableData interestRateTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        // Right alignment is set on the value column only. harmedTable, billingDateTable,
        // zinsenTable, capitalizationTable, basicDatesTable, lawyerTable and
        // harmedAndBasicDatesTable keep the column's default alignment.
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        // This model, like the billing date, capitalization, total damage, summary, direct damage
        // and regress models, receives the bridge itself as a constructor argument.
        InterestRateModel lModel=new InterestRateModel(lColumnModel,fManager,this);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Value column keeps the default alignment. The bridge is passed to the model, as in
     * interestRateTable.
     */
    protected RTFTableData billingDateTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false));
        CapitalizationBillingDateModel lModel=new CapitalizationBillingDateModel(lColumnModel,fManager,this);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    protected RTFTableData zinsenTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false));
        ZinsenModel lModel=new ZinsenModel(lColumnModel,fManager);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    protected RTFTableData reMarriageTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }

        });
        ReMarriageModel lModel=new ReMarriageModel(lColumnModel,fManager);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    protected RTFTableData futureReductionsTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }

        });
        // Method B selects a different model, but both branches give it the same widths, colors
        // and styles, so a layout change has to be made in both. fManager is dereferenced directly
        // here and must not be null.
        if (fManager.isActiveMethodB()){
            KorrekturzuschlagModel lModel=new KorrekturzuschlagModel(lColumnModel,fManager);
            int[] lColWidths={4500,4500};
            lModel.setRTFColumnWidths(lColWidths);
            lModel.setHasRTFColumnHeader(false);
            lModel.setHasRTFBorder(true);
            int[] lColors={17,8};
            lModel.setRTFColumnColors(lColors);
            int[] lStyles={1,0};
            lModel.setRTFColumnStyles(lStyles);
            return lModel;
        }else{
            FutureAbzuegeModel lModel=new FutureAbzuegeModel(lColumnModel,fManager);
            int[] lColWidths={4500,4500};
            lModel.setRTFColumnWidths(lColWidths);
            lModel.setHasRTFColumnHeader(false);
            lModel.setHasRTFBorder(true);
            int[] lColors={17,8};
            lModel.setRTFColumnColors(lColors);
            int[] lStyles={1,0};
            lModel.setRTFColumnStyles(lStyles);
            return lModel;          
        }
    }


    /**
     * Value column keeps the default alignment here, unlike totalDamageTable and the insurance
     * tables.
     */
    protected RTFTableData capitalizationTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false));
        CapitalizationModel lModel=new CapitalizationModel(lColumnModel,fManager,this);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    protected RTFTableData totalDamageTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        TotalDamageModel lModel=new TotalDamageModel(lColumnModel,fManager,this);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * No columns, left inset, widths, colors or styles are set here; only the column margin is
     * zeroed before the model is built.
     */
    protected RTFTableData totalDamageSummaryTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        return new DeTotalDamageSummaryModel(lColumnModel,fManager,this);
    }

    protected RTFTableData ivInsuranceTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        // The key must be one of the strings convertInsuranceId returns. The six insurance tables
        // differ only in this key, so a new insurance needs both a branch there and a table method
        // here.
        InsuranceModel lModel=new InsuranceModel(lColumnModel,fManager,"regressiv");
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    protected RTFTableData uvgInsuranceTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        InsuranceModel lModel=new InsuranceModel(lColumnModel,fManager,"regressuvg");
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    protected RTFTableData bvInsuranceTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        InsuranceModel lModel=new InsuranceModel(lColumnModel,fManager,"regressbv");
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    protected RTFTableData uvzInsuranceTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        InsuranceModel lModel=new InsuranceModel(lColumnModel,fManager,"regressuvz");
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    protected RTFTableData kvInsuranceTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        InsuranceModel lModel=new InsuranceModel(lColumnModel,fManager,"regresskv");
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    protected RTFTableData mvInsuranceTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        InsuranceModel lModel=new InsuranceModel(lColumnModel,fManager,"regressmv");
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    protected RTFTableData otherInsuranceTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        InsuranceModel lModel=new InsuranceModel(lColumnModel,fManager,"regressother");
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Same bare setup as totalDamageSummaryTable: margin only, no columns and no RTF layout.
     */
    protected RTFTableData totalInsurancesTitleTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        return new TotalInsurancesTitleModel(lColumnModel,fManager);
    }

    protected RTFTableData totalVersorgtenTitleTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        return new TotalVersorgtenModel(lColumnModel,fManager);
    }

    protected RTFTableData directDamageTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        DirectDamageModel lModel=new DirectDamageModel(lColumnModel,fManager,this);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Same layout as directDamageTable; the two differ only in the model class.
     */
    protected RTFTableData regressTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        RegressModel lModel=new RegressModel(lColumnModel,fManager,this);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Unlike directDamageTable and regressTable, this model is not given the bridge.
     */
    protected RTFTableData totalDirectDamageAndRegressTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false){
            public int getAlignment(){
                return SwingConstants.RIGHT;
            }
        });
        TotalDirectDamageAndRegressModel lModel=new TotalDirectDamageAndRegressModel(lColumnModel,fManager);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    protected RTFTableData basicDatesTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false));
        BasicDEDatesModel lModel=new BasicDEDatesModel(lColumnModel,fManager);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    protected RTFTableData lawyerTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false));
        LawyerModel lModel=new LawyerModel(lColumnModel,fManager);
        // Same 9000 total as the other two-column tables, split 2800 and 6200 so the value column
        // gets the wider share.
        int[] lColWidths={2800,6200};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    protected RTFTableData harmedAndBasicDatesTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190,false));
        lColumnModel.addColumn(new TextColumn("value",90,false));
        DeathHarmedAndBasicDatesModel lModel=new DeathHarmedAndBasicDatesModel(lColumnModel,fManager);
        int[] lColWidths={4500,4500};
        lModel.setRTFColumnWidths(lColWidths);
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        int[] lColors={17,8};
        lModel.setRTFColumnColors(lColors);
        int[] lStyles={1,0};
        lModel.setRTFColumnStyles(lStyles);
        return lModel;
    }

    /**
     * Removes components from index 0 until the content pane is empty, then hides the frame. The
     * frame object itself is kept.
     */
    public void cleanup(){
        if (fFrame!=null){
            while (fFrame.getContentPane().getComponentCount()>0){
                fFrame.getContentPane().remove(0);
            }
            fFrame.setVisible(false);
        }
    }

    /**
     * Same emptying loop as cleanup, but the frame keeps its current visibility.
     */
    public void clearFrame(){
        if (fFrame!=null){
            while (fFrame.getContentPane().getComponentCount()>0){
                fFrame.getContentPane().remove(0);
            }
        }
    }

    /**
     * No RTF widths, colors or styles are set for this table. The column model's screen widths are
     * 150 and 130, plus 80 for each optional column.
     */
    protected RTFTableData satisfactionTable(){
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        // The persons column runs its own query before it is added, separately from the model
        // query below.
        ZugunstenPersonsColumn lColumn=new ZugunstenPersonsColumn(PrintMessages.getString("genugtuung.zugunsten"),150,fManager);
        lColumn.doQuery();
        lColumnModel.addColumn(lColumn);
        lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("genugtuung.betrag"),130,1));
        // The two extra columns are added only when genugtuungverzinsung is set, so the table has
        // either two or four columns.
        if (fManager.findBoolean("genugtuungverzinsung")){
            lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("genugtuung.aufwertung"),80,0));
            lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("genugtuung.total"),80,0));
        }
        GenugtuungModel lModel=new GenugtuungModel(lColumnModel,fManager);
        // Attribute names follow the order of the four possible columns. They are added even when
        // only two columns exist.
        lModel.addAttributeName("persanrech");
        lModel.addAttributeName("rawvalue");
        lModel.addAttributeName("aufwertung");
        lModel.addAttributeName("value");
        lModel.doQuery();
        return lModel;
    }


    /**
     * Maps a short insurance id to the key used by the insurance tables, so "uvg" gives
     * "regressuvg". Matching is exact and case-sensitive. "UVG", an unknown id or null all return
     * null. A null argument does not throw, because the literal is the receiver of equals.
     */
    protected String convertInsuranceId(String rtfId){
        if ("iv".equals(rtfId)){
            return "regressiv";
        }else if ("bv".equals(rtfId)){
            return "regressbv";
        }else if ("mv".equals(rtfId)){
            return "regressmv";
        }else if ("uvg".equals(rtfId)){
            return "regressuvg";
        }else if ("uvz".equals(rtfId)){
            return "regressuvz";
        }else if ("kv".equals(rtfId)){
            return "regresskv";
        }else if ("other".equals(rtfId)){
            return "regressother";
        }else{
            return null;
        }
    }

}
