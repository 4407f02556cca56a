package ifactory.leonardo.model;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.ZugunstenPersonsColumn;
import ifactory.leonardo.gui.querytable.BasicIVDatesModel;
import ifactory.leonardo.gui.querytable.FurtherPersonsModel;
import ifactory.leonardo.gui.querytable.GenugtuungModel;
import ifactory.leonardo.printing.ColumnTableModel;
import ifactory.tgm.FreeChartHandler;
import ifactory.util.LeoColorsUtil;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Builds the table models and chart handlers for RTF output from the data held in fManager, and
 * formats cell values for the models that receive this bridge.
 */
public class IVRTFBridge implements LeoRTFBridge {

    /* ------------------------- RTF tables Stuff --------------------*/


    // one frame is reused for every chart that is rendered
    protected ObjectSpaceFrame fFrame = new ObjectSpaceFrame();
    /**
     * Every table and chart builder reads from fManager, so it has to be set before any of them is
     * called.
     */
    protected ObjectSpaceManager fManager;


    /**
     * Four columns whose RTF widths sum to 5600 + 1000 + 1400 + 1000 = 9000, the same total as the
     * two-column tables.
     */
    protected ifactory.rtf.RTFTableData ReserveEvaluationTotalDamageTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        lColumnModel.addColumn( new TextColumn( LeonardoMessages.getString( "rtf.schadensposition" ),
        190, false ) );
        lColumnModel.addColumn( new TextColumn( LeonardoMessages.getString( "rtf.tafelwahl" ),
        90, false ) );
        lColumnModel.addColumn( new TextColumn( LeonardoMessages.getString( "rtf.temporaer.bis" ),
        90, false ) {
            public int getAlignment() {
                return 4;
            }
        } );
        // This column has a blank header.
        lColumnModel.addColumn( new TextColumn( " ",
        90, false ) {
          public int getAlignment() {
              return 4;
            }
        } );


        ReserveEvaluationTotalDamageModel lModel =
            new ReserveEvaluationTotalDamageModel( lColumnModel, fManager, this );

        // Unlike the name/value tables, this one prints a column header.
        lModel.setHasRTFColumnHeader( true );
        lModel.setHasRTFBorder( true );
        // One colour entry per column.
        lModel.setRTFColumnColors( new int[] { 17, 17, 17, 17 } );
        lModel.setRTFColumnWidths( new int[] { 5600, 1000, 1400, 1000} );
        return lModel;
    }

    /**
     * The column model is left empty; the model gets the manager and this bridge.
     */
    protected ifactory.rtf.RTFTableData futureTotalDamageTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        return new FutureTotalDamageTablesModel( lColumnModel, fManager, this );
    }

    /**
     * Same as futureTotalDamageTable, but with FutureTotalDamagesTablesModel.
     */
    protected ifactory.rtf.RTFTableData futureTotalDamagesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        return new FutureTotalDamagesTablesModel( lColumnModel, fManager, this );
    }

    protected ifactory.rtf.RTFTableData directDamageTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        lColumnModel.addColumn( new TextColumn( "name", 190, false ) );
        lColumnModel.addColumn( new TextColumn( "value", 90, false ) {
            public int getAlignment() {
                return 4;
            }
        } );
        // Name/value layout shared by the following tables: two columns of 4500, no header,
        // border, and one colour and one style entry per column.
        IvDirectDamageModel lModel = new IvDirectDamageModel( lColumnModel, fManager, this );
        lModel.setRTFColumnWidths( new int[] { 4500, 4500} );
        lModel.setHasRTFColumnHeader( false );
        lModel.setHasRTFBorder( true );
        lModel.setRTFColumnColors( new int[] { 17, 8 } );
        lModel.setRTFColumnStyles( new int[] { 1, 0 } );
        return lModel;
    }


    protected ifactory.rtf.RTFTableData regressTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        lColumnModel.addColumn( new TextColumn( "name", 190, false ) );
        lColumnModel.addColumn( new TextColumn( "value", 90, false ) {
            public int getAlignment() {
                return 4;
            }
        } );
        IvRegressModel lModel = new IvRegressModel( lColumnModel, fManager, this );
        lModel.setRTFColumnWidths( new int[] { 4500, 4500} );
        lModel.setHasRTFColumnHeader( false );
        lModel.setHasRTFBorder( true );
        lModel.setRTFColumnColors( new int[] { 17, 8 } );
        lModel.setRTFColumnStyles( new int[] { 1, 0 } );
        return lModel;
    }

    protected ifactory.rtf.RTFTableData damageTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        lColumnModel.addColumn( new TextColumn( "name", 190, false ) );
        lColumnModel.addColumn( new TextColumn( "value", 90, false ) {
            public int getAlignment() {
                return 4;
            }
        } );
        // Unlike the neighbouring models, this one is built without this bridge.
        IvDamageModel lModel = new IvDamageModel( lColumnModel, fManager );
        lModel.setRTFColumnWidths( new int[] { 4500, 4500} );
        lModel.setHasRTFColumnHeader( false );
        lModel.setHasRTFBorder( true );
        lModel.setRTFColumnColors( new int[] { 17, 8 } );
        lModel.setRTFColumnStyles( new int[] { 1, 0 } );
        return lModel;
    }


    protected ifactory.rtf.RTFTableData AkontozahlungenTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        lColumnModel.addColumn( new TextColumn( "name", 190, false ) );
        lColumnModel.addColumn( new TextColumn( "value", 90, false ) {
            public int getAlignment() {
                return 4;
            }
        } );
        IvAccountModel lModel = new IvAccountModel( lColumnModel, fManager, this );
        lModel.setRTFColumnWidths( new int[] { 4500, 4500} );
        lModel.setHasRTFColumnHeader( false );
        lModel.setHasRTFBorder( true );
        lModel.setRTFColumnColors( new int[] { 17, 8 } );
        lModel.setRTFColumnStyles( new int[] { 1, 0 } );
        return lModel;
    }

    /**
     * Same as AkontozahlungenTable, except that getTableTitle returns null, so the table is built
     * without a title.
     */
    protected ifactory.rtf.RTFTableData AkontozahlungenNoTitleTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        lColumnModel.addColumn( new TextColumn( "name", 190, false ) );
        lColumnModel.addColumn( new TextColumn( "value", 90, false ) {
            public int getAlignment() {
                return 4;
            }
        } );
        IvAccountModel lModel = new IvAccountModel( lColumnModel, fManager, this ) {
            public String getTableTitle() {
                return null;
            }
        };
        lModel.setRTFColumnWidths( new int[] { 4500, 4500} );
        lModel.setHasRTFColumnHeader( false );
        lModel.setHasRTFBorder( true );
        lModel.setRTFColumnColors( new int[] { 17, 8 } );
        lModel.setRTFColumnStyles( new int[] { 1, 0 } );
        return lModel;
    }

    protected ifactory.rtf.RTFTableData VerbleibenderBetragTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        lColumnModel.addColumn( new TextColumn( "name", 190, false ) );
        lColumnModel.addColumn( new TextColumn( "value", 90, false ) {
            public int getAlignment() {
                return 4;
            }
        } );
        IvRemainingSumModel lModel = new IvRemainingSumModel( lColumnModel, fManager, this );
        lModel.setRTFColumnWidths( new int[] { 4500, 4500} );
        lModel.setHasRTFColumnHeader( false );
        lModel.setHasRTFBorder( true );
        lModel.setRTFColumnColors( new int[] { 17, 8 } );
        lModel.setRTFColumnStyles( new int[] { 1, 0 } );
        return lModel;
    }



    protected ifactory.rtf.RTFTableData zinsenTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        lColumnModel.addColumn( new TextColumn( "name", 190, false ) );
        // The value column keeps the default alignment here, unlike the name/value tables above.
        lColumnModel.addColumn( new TextColumn( "value", 90, false ) );
        // Built without this bridge, like IvDamageModel.
        ZinsenModel lModel = new ZinsenModel( lColumnModel, fManager );
        lModel.setRTFColumnWidths( new int[] { 4500, 4500} );
        lModel.setHasRTFColumnHeader( false );
        lModel.setHasRTFBorder( true );
        lModel.setRTFColumnColors( new int[] { 17, 8 } );
        lModel.setRTFColumnStyles( new int[] { 1, 0 } );
        return lModel;
    }

    /**
     * The insurance, regress-interest, SUVA and BSV builders below all pass an empty column model
     * to their list models.
     */
    protected ifactory.rtf.RTFTableData insurancesTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        return new InsurancesTablesListModel( lColumnModel, fManager, this );
    }

    protected ifactory.rtf.RTFTableData regresszinsTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        return new RegresszinsTablesListModel( lColumnModel, fManager, this);
    }

    protected ifactory.rtf.RTFTableData insurances_suvaTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        return new InsurancesTablesListSuvaModel( lColumnModel, fManager, this );
    }

    protected ifactory.rtf.RTFTableData insurances_bsvTable() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        return new InsurancesTablesListBsvModel( lColumnModel, fManager, this );
    }

    // clears everything accumulated by this ObjectSpaceFrame and hides it
    public void cleanup() {
        if (fFrame != null)
        {
            // remove all components from the frame
            while (fFrame.getContentPane().getComponentCount() > 0)
                fFrame.getContentPane().remove(0);
            fFrame.setVisible( false );
        }
    }

    // removes all components from the frame without hiding it
    public void clearFrame() {
        if (fFrame != null)
            while (fFrame.getContentPane().getComponentCount() > 0)
                fFrame.getContentPane().remove(0);
    }

    // =============================================================
    // Genugtuung
    // =============================================================

    protected ifactory.rtf.RTFTableData compensationTable() {
        // The persons column runs its own query before it is added.
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        ZugunstenPersonsColumn lColumn = new ZugunstenPersonsColumn( PrintMessages.getString( "genugtuung.zugunsten" ), 150, fManager );
        lColumn.doQuery();
        lColumnModel.addColumn( lColumn );
        lColumnModel.addColumn( (new IntegerColumn( PrintMessages.getString( "genugtuung.betrag" ), 130, 1 ) ) );
        // The revaluation and total columns exist only when genugtuungverzinsung is set, giving
        // two or four columns.
        if (fManager.findBoolean( "genugtuungverzinsung" ) ) {
            lColumnModel.addColumn( new IntegerColumn( PrintMessages.getString( "genugtuung.aufwertung" ), 80, 0 ) );
            lColumnModel.addColumn( new IntegerColumn( PrintMessages.getString( "genugtuung.total" ), 80, 0 ) );
        }
        GenugtuungModel lModel = new GenugtuungModel( lColumnModel, fManager );
        // The four attribute names are added in the order of the four possible columns and do not
        // depend on the flag.
        lModel.addAttributeName( "persanrech" );
        lModel.addAttributeName( "rawvalue" );
        lModel.addAttributeName( "aufwertung" );
        lModel.addAttributeName( "value" );
        lModel.doQuery();
        return lModel;
    }

    /**
     * Maps the short insurance id to its regress name, e.g. "uvg" becomes "regressuvg". Unknown
     * ids give null. equals is called on the literal, so a null rtfId also gives null rather than
     * throwing.
     */
    protected String convertInsuranceId( String rtfId ) {

        if ("iv".equals( rtfId ))
        {
            return "regressiv";
        }
        if ("bv".equals( rtfId ))
        {
            return "regressbv";
        }
        else if ("mv".equals( rtfId )) {
            return "regressmv";
        }
        else if ("uvg".equals( rtfId )) {
            return "regressuvg";
        }
        else if ("uvz".equals( rtfId )) {
            return "regressuvz";
        }
        else if ("kv".equals( rtfId )) {
            return "regresskv";
        }
        else if ("other".equals( rtfId )) {
            return "regressother";
        }
        return null;
    }

    /** formats values as strings
     */
    public String format( Object value, int type ) {
        // Type 3 and any unlisted code fall through to the default branch, which picks a formatter
        // by the runtime class of the value.
        switch (type) {
            case 0:
                // A null value gives an empty string here. The other cases pass null to their
                // formatters.
                return value != null ? value.toString() : "";
            case 1:
                return IFStringUtils.formatLong( value );
            case 2:
                return IFStringUtils.formatDouble( value );
            case 4:
                return LeoStringUtilities.formatSymbolicDate( value, 0 );
            case 5:
                // Same date formatter as type 4, but with -1 instead of 0 as the second argument.
                return LeoStringUtilities.formatSymbolicDate( value, -1 );
            case 6:
                return LeoStringUtilities.formatMarital( value );
            case 7:
                return LeoStringUtilities.formatGender( value );
            case 8:
                return LeoStringUtilities.formatRSMethod( value );
            case 9:
                // Ignores value; the text comes from fManager.
                return LeoStringUtilities.formatRSCapFactor( fManager );
            default:
                if (value instanceof String)
                    return LeoStringUtilities.formatString( (String) value );
                if (value instanceof Number)
                    return IFStringUtils.formatLong( value );
                if (value instanceof Calendar)
                    return LeoStringUtilities.formatSymbolicDate( value, 0 );
                // Also reached for a null value, since instanceof is false for null.
                return "";
        }
    }

    /**
     * Builds the capitalization table of the further damages
     */

    protected ifactory.rtf.RTFTableData furtherdamagecapitalisationTable() {

        // Each element is cast to Timeline below, and each must have a capitalization stored under
        // Queries.getCapName of its name. A missing one fails at lCap.getMethodString.
        List<NamedObject> lPositions = fManager.queryFurtherDamagesComplex();

        // Both columns are sized from the same list, so they always have equal length. An empty
        // list gives two empty columns.
        String[] lNames = new String[lPositions.size()];
        String[] lCaps = new String[lPositions.size()];
        NamedObject lPosition;
        Timeline lPos;
        NamedCapitalization lCap;
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lPositions.size(); i++) {
            lPosition = lPositions.get( i );
            lPos = (Timeline) lPosition;

            lNames[i] = lPos.getBezeichnung();

            lCap = (NamedCapitalization) fManager.findObject( Queries.getCapName( lPos.getName() ) );

            // The builder is shared across rows, so it is reset before each one.
            sb.setLength( 0 );
            sb.append( lCap.getMethodString() );
            sb.append( ", " );

            if (!lCap.getTemp())
            {
                sb.append( PrintMessages.getString( "nicht_temporaer" ) );
            }
            else
            {
                // Temporary rows read "<method>, <temporaer_bis_ text> <age>", e.g. age 65 ends in
                // " 65".
                sb.append( PrintMessages.getString( "temporaer_bis_" ) );
                sb.append( ' ' );
                sb.append( IFStringUtils.formatLong( lCap.getAge() ) );
            }

            lCaps[i] = sb.toString();

        }

        ColumnTableModel lTableModel = new ColumnTableModel();

        lTableModel.addColumn( lNames );
        lTableModel.addColumn( lCaps );
        lTableModel.setRTFBoorder( false );

        return lTableModel;

    }

    protected ifactory.rtf.RTFTableData furtherpersonsTable() {

        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        lColumnModel.addColumn( new TextColumn( PrintMessages.getString( "haftpflichtige.name" ), 190, false ) );
        lColumnModel.addColumn( new DateFieldColumn( PrintMessages.getString( "Geburtsdatum" ), 90, 0 ) );

        FurtherPersonsModel lModel = new FurtherPersonsModel( lColumnModel, fManager );
        lModel.setRTFColumnWidths( new int[] { 4500, 4500} );
        lModel.setHasRTFColumnHeader( true );
        lModel.setHasRTFBorder( true );
        lModel.setRTFColumnColors( new int[] {17, 17, 17} );
        lModel.addAttributeName( "firstname" );
        lModel.addAttributeName( "birthdate" );
        lModel.doQuery();
        
        // The comment column is added after doQuery has already run on the two-column model.
        boolean hasComments = areBemerkungenIncluded() && lModel.hasComments( "comment" );
        if (hasComments) {
            lColumnModel.addColumn( new TextColumn( "", 300, false ) {
                public int getAlignment() {
                    return 4;
                }
            } );
            lModel.addAttributeName( "comment" );
            
            List<List<Object>> commentsVector = new ArrayList<List<Object>>();
            lModel.setCommentsVector( commentsVector );
            
            // The three widths replace the two-column ones. 4350 + 4350 + 300 = 9000 keeps the
            // same total as 4500 + 4500.
            lModel.setRTFColumnWidths( new int[] {4350, 4350, 300 } );
        }

        return lModel;
    }

    protected ifactory.rtf.RTFTableData basicDatesTable()
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin( 0 );
        lColumnModel.setLeftInset( 0 );
        lColumnModel.addColumn( new TextColumn( "name", 190, false ) );
        // The value column keeps the default alignment, as in zinsenTable.
        lColumnModel.addColumn( new TextColumn( "value", 90, false ) );
        BasicIVDatesModel lModel = new BasicIVDatesModel( lColumnModel, fManager );

        lModel.setRTFColumnWidths( new int[] { 4500, 4500} );
        lModel.setHasRTFColumnHeader( false );
        lModel.setHasRTFBorder( true );
        lModel.setRTFColumnColors( new int[] { 17, 8 } );
        lModel.setRTFColumnStyles( new int[] { 1, 0 } );

        return lModel;
    }

    // ===================================================================
    // charts
    // ===================================================================

    protected ifactory.tgm.StackedFreeChartHandler futurecaredamageStackedFreeChart() {
        // The only stacked chart builder that delegates. The other stacked builders below return
        // null.
        return damageStackedFreeChart( "reports.betreuungdamage.future", "damagebetr", false, true );
    }

    protected ifactory.tgm.StackedFreeChartHandler uvgTaggeldStackedFreeChart() {
        return null;
    }
    protected ifactory.tgm.StackedFreeChartHandler uvgRenteIvStackedFreeChart() {
            return null;
    }

    protected ifactory.tgm.StackedFreeChartHandler ahvTaggeldStackedFreeChart() {
        return null;
    }
    protected ifactory.tgm.StackedFreeChartHandler ahvRenteIvStackedFreeChart() {
            return null;
    }

    protected ifactory.tgm.StackedFreeChartHandler uvgzTaggeldStackedFreeChart() {
        return null;
    }
    protected ifactory.tgm.StackedFreeChartHandler uvgzRenteIvStackedFreeChart() {
            return null;
    }
    protected ifactory.tgm.StackedFreeChartHandler bvRenteIvStackedFreeChart() {
            return null;
    }


    /**
     * Uses the same report key and attribute as futurecaredamageStackedFreeChart.
     */
    protected ifactory.tgm.FreeChartHandler futurecaredamageFreeChart() {
        return damageFreeChart( "reports.betreuungdamage.future", "damagebetr", false, true );
    }

    protected ifactory.tgm.FreeChartHandler uvgTaggeldFreeChart() {
        return handleTaggeldFreeChart("regressuvg","input.insurances.uvg");
    }
    /**
     * The pension charts all pass "harmed" as person id and "pension-iv" as pension id. They
     * differ in the regress name and the mask path used for the title.
     */
    protected ifactory.tgm.FreeChartHandler uvgRenteIvFreeChart() {
        return handleRenteFreeChart("regressuvg","input.insurances.uvg","harmed","pension-iv");
    }

    /**
     * The AHV charts use the IV regress name "regressiv".
     */
    protected ifactory.tgm.FreeChartHandler ahvTaggeldFreeChart() {
        return handleTaggeldFreeChart("regressiv","input.insurances.ivahv");
    }
    protected ifactory.tgm.FreeChartHandler ahvRenteIvFreeChart() {
        return handleRenteFreeChart("regressiv","input.insurances.ivahv","harmed","pension-iv");

    }

    protected ifactory.tgm.FreeChartHandler uvgzTaggeldFreeChart() {
        return  handleTaggeldFreeChart("regressuvz","input.insurances.uvgz");
    }
    protected ifactory.tgm.FreeChartHandler uvgzRenteIvFreeChart() {
        return handleRenteFreeChart("regressuvz","input.insurances.uvgz","harmed","pension-iv");
    }

    protected ifactory.tgm.FreeChartHandler bvRenteIvFreeChart() {
         return handleRenteFreeChart("regressbv","input.insurances.pension","harmed","pension-iv");
    }


    private FreeChartHandler handleRenteFreeChart( String insurance,  String path, String personId, String pensionId ) {
        FreeChartHandler chartHandler = new FreeChartHandler( "" );

        // reuse the cleared frame for this chart
        this.clearFrame();
        fFrame.getContentPane().add( chartHandler.getChartPanel() );

        // The pension is looked up by insurance, pension id and person id.
        PeriodalTimeline lPension = fManager.findOrAddInsurancePension( insurance,pensionId, personId );

        chartHandler.clear();
        chartHandler.setChartMaxDate(null);

        Calendar rdate = fManager.findDate( "billingdate" );
        chartHandler.addMarker( rdate,  LeonardoMessages.getString("date.billing.short"));

        String lName = (String) lPension.getAttribute( "bezeichnung" );
        // The path must contain a dot: with none, lastIndexOf returns -1 and substring(0, -1)
        // throws. For "input.insurances.uvg" the parent is "input.insurances".
        String parentPath = path.substring( 0, path.lastIndexOf( '.' ) );
        // The title joins three parts with spaces: the mask name of the parent path, the mask name
        // of the full path, then the pension's bezeichnung.
        String title = MaskNames.getString( parentPath ) + " " + MaskNames.getString( path ) + " " + lName;
        chartHandler.setChartTitle( title );
        chartHandler.addSerieToChart( null, null, lPension, lName, LeoColorsUtil.getInsuranceColor( insurance ), true );

        // The frame is shown before the panel is sized and validated.
        fFrame.setVisible( true );
        // limit the chart width to 650
        Dimension lSize = chartHandler.getChartPanel().getPreferredSize();
        // The width is capped and the height kept. A preferred size of 800x400 becomes 650x400,
        // while 500x400 stays as it is.
        chartHandler.getChartPanel().setSize( Math.min( lSize.width, 650 ), lSize.height );

        chartHandler.getChartPanel().validate();
        return chartHandler;

    }

    private FreeChartHandler handleTaggeldFreeChart( String insurance, String path ) {
        FreeChartHandler chartHandler = new FreeChartHandler( "" );

        // reuse the cleared frame for this chart
        this.clearFrame();
        fFrame.getContentPane().add( chartHandler.getChartPanel() );

        // The taggeld timeline must already exist under its query name. A null result fails at
        // getAttribute below.
        PeriodalTimeline lTaggeld = (PeriodalTimeline) fManager.findObject( Queries.getTaggeldName( insurance ) );

        chartHandler.clear();
        chartHandler.setChartMaxDate( null );

        Calendar rdate = fManager.findDate( "billingdate" );

        String lName = (String) lTaggeld.getAttribute( "bezeichnung" );
        // Same rule as in handleRenteFreeChart: the path must contain a dot.
        String parentPath = path.substring( 0, path.lastIndexOf( '.' ) );
        String title = MaskNames.getString( parentPath ) + " " +
        MaskNames.getString( path ) + " " + lName;
        chartHandler.setChartTitle( title );

        // This chart gets the same billing-date marker as the pension chart; here it is added
        // after the title.
        chartHandler.addMarker( rdate, LeonardoMessages.getString("date.billing.short"));
        chartHandler.addSerieToChart( null, null, lTaggeld, lName, LeoColorsUtil.getInsuranceColor( insurance ), true );

        fFrame.setVisible( true );
        // limit the chart width to 650
        Dimension lSize = chartHandler.getChartPanel().getPreferredSize();
        chartHandler.getChartPanel().setSize( Math.min( lSize.width, 650 ), lSize.height );

        chartHandler.getChartPanel().validate();
        return chartHandler;
    }



}
