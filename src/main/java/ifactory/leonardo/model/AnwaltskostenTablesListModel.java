/*
 * Builds the ordered list of sub-tables that make up the lawyer cost section of an RTF document.
 * The constructor decides everything. When the "lawyer" field holds a real value, it adds a
 * heading and then the liability quota, fee, expenses and summary tables in that order. If a
 * notice text exists, it then appends a notes heading and the notice. getTablesList() returns this
 * list. The model itself carries no data rows, so its overrides reduce it to one placeholder row
 * with no working row and no total.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;

import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;
import ifactory.util.NoticesUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * List model that collects the lawyer cost tables and notices for the RTF output.
 */
public class AnwaltskostenTablesListModel extends PersonsListModel
{
    /** The difference to a normal PersonalYearTableModel is that it contains a collection of models.*/
    private ArrayList<RTFTableData> subModels;

    /**
     * Supplies the "lawyer" field, the Bemerkungen switch and the notice, and is also handed to
     * the quota and summary models.
     */
    private RTFData rtfData;

    /**
     * Creates a new <code>AnwaltskostenTablesListModel</code> instance.
     *
     * @param columnModel a <code>PanelListColumnModel</code> value
     * @param manager a <code>ObjectSpaceManager</code> value
     * @param rtfData a <code>RTFData</code> value
     */
    public AnwaltskostenTablesListModel(PanelListColumnModel columnModel,
                                        ObjectSpaceManager manager,
                                        RTFData rtfData)
    {
        // The extra superclass arguments are left null or false; this model's content comes from
        // subModels, which is filled below.
        super(columnModel, manager, null, null, null, null, false);
        this.rtfData = rtfData;
        subModels = new ArrayList<RTFTableData>();

        String totalStr = this.rtfData.getField("lawyer");
        // Only a non-blank value other than "0" and "-" counts. Null, "", "  ", "0" and "-" all
        // skip the four tables, while a value such as "0.00" still counts.
        boolean tableWithIncome = (totalStr != null && !totalStr.trim().isEmpty() && !totalStr.equals("0") && !totalStr.equals("-"));
        if (tableWithIncome)
        {
            RTFPersonalYearTableModel titleData = null;
            titleData = new RTFPersonalYearTableModel();
            // The heading prefix uses style \s2, \fs28 for a 14 pt font (RTF counts half-points),
            // and \keepn to keep it with the next paragraph.
            titleData.setRTFAlternativeString("\\s2\\fs28\\keepn " + LeonardoMessages.getString("border"));
            subModels.add(titleData);

            // The order of these calls is the order of the tables in the output. The quota and
            // summary tables are always added; the fee and expenses tables only when they have
            // rows.
            setHaftungsquota();
            setLawyerFeeTable();
            setExpensesTable();
            setLawyerSummary();
        }

        // An empty or whitespace-only notice adds nothing, so with neither a lawyer value nor a
        // notice the list stays empty.
        String noticeStr = NoticesUtil.getNoticeStr(manager, rtfData, "NoticeAnwaltskosten");
        if (noticeStr != null &&  !noticeStr.trim().equals(""))
        {
             // A heading is added here only when the lawyer tables were skipped, so the section
             // never gets two headings. This heading has no \s2 style prefix.
             if (subModels.isEmpty())
             {
                 RTFPersonalYearTableModel titleData = null;
                 titleData = new RTFPersonalYearTableModel();
                 titleData.setRTFAlternativeString("\\fs28\\keepn " + LeonardoMessages.getString("border"));
                 subModels.add(titleData);
             }

             RTFPersonalYearTableModel noticeTitleData = new RTFPersonalYearTableModel();
             noticeTitleData.setRTFAlternativeString("\\fs18\\s15 " + DocWindowMessages.getString("notizen.text"));
             subModels.add(noticeTitleData);
             RTFPersonalYearTableModel noticeData = new RTFPersonalYearTableModel();
             noticeData.setRTFAlternativeString(noticeStr);
             // The notice itself is flagged as normal text; the two heading entries before it are
             // not.
             noticeData.setNormalTextRTFAlternativeString(true);
             subModels.add(noticeData);
        }
   }

    @Override
    public ArrayList<RTFTableData> getTablesList()
    {
        // Returns the live list, not a copy, so changes made by the caller affect this model.
        return subModels;
    }


    // creates the Haftungsquota table
    private void setHaftungsquota()
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();

        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn( new TextColumn("name", 190, false) );
        lColumnModel.addColumn( new TextColumn("value", 90, false)
        {
            @Override
            public int getAlignment()
            {
                return(SwingConstants.RIGHT);
            }
        });

        // Two equal RTF columns without a header row. The name column gets colour 17 and style 1;
        // the value column gets colour 8 and style 0.
        LawyerHaftungsquotaModel lModel = new LawyerHaftungsquotaModel(lColumnModel, fManager, rtfData);
        lModel.setRTFColumnWidths( new int[] {4500, 4500} );
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors( new int[] { 17, 8 } );
        lModel.setRTFColumnStyles( new int[] { 1, 0 } );
        subModels.add(lModel);

    }

    // creates the Anwaltskosten Honorare table
    private void setLawyerFeeTable()
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();

        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("anwaltskosten.taetigkeit"), 130, false));
        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("anwaltskosten.von"), 80, 0, DateFieldColumn.MAY_BE_CLEARED));
        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("anwaltskosten.bis"), 80, -1, DateFieldColumn.MAY_BE_CLEARED));
        lColumnModel.addColumn(new FloatColumn(PrintMessages.getString("anwaltskosten.betrag"), 80, FloatColumn.READ_WRITE));
        lColumnModel.addColumn(new FloatColumn(PrintMessages.getString("anwaltskosten.zeitaufwand"), 80, FloatColumn.READ_WRITE));
        lColumnModel.addColumn(new FloatColumn(PrintMessages.getString("anwaltskosten.ansatz"), 80, FloatColumn.READ_WRITE));

        // The attribute names below follow the order of the six columns above.
        RTFAnwaltsHonorareModel lModel = new RTFAnwaltsHonorareModel(lColumnModel, fManager, false);

        lModel.addAttributeName("taetigkeit");
        lModel.addAttributeName("fromdate");
        lModel.addAttributeName("todate");
        lModel.addAttributeName("value");
        lModel.addAttributeName("zeitaufwand");
        lModel.addAttributeName("ansatz/h");

        lModel.setRTFColumnColors( new int[] { 17, 17, 17, 17, 17, 17, 17 } );
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        // The query runs here, before the comment check and the row count below, so both see the
        // rows it loaded.
        lModel.doQuery();
        boolean hasComments = rtfData.areBemerkungenIncluded();
        // A comment column is added only when the document includes Bemerkungen and the model also
        // reports comments; either one alone is not enough.
        hasComments = hasComments && lModel.hasComments();
        if (hasComments)
        {
            lColumnModel.addColumn(new TextColumn("",300)
            {
                @Override
                public int getAlignment()
                {
                    return( SwingConstants.RIGHT );
                }
            });
            lModel.addAttributeName( "comment" );
            List<List<Object>> commentsVector = new ArrayList<List<Object>>();
            lModel.setCommentsVector( commentsVector );

            // Seven widths cover the six columns plus the comment column:
            // 2150+1025+1025+1500+1500+1500+300 totals 9000, the same as the quota table's two
            // 4500 columns. Without comments, no widths are set here.
            lModel.setRTFColumnWidths(new int[] {2150, 1025, 1025, 1500, 1500, 1500, 300});
        }
        // A fee table without rows is dropped entirely, header included.
        if ( lModel.getRowCount() > 0 )
        {
            subModels.add(lModel);
        }
    }

    // creates the table for the 'Bezeichnung' field
    private void setExpensesTable()
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();

        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("anwaltskosten.bezeichnung"), 130, false));
        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("anwaltskosten.von"), 80, 0, DateFieldColumn.MAY_BE_CLEARED));
        lColumnModel.addColumn(new DateFieldColumn(PrintMessages.getString("anwaltskosten.bis"), 80, -1, DateFieldColumn.MAY_BE_CLEARED));
        lColumnModel.addColumn(new FloatColumn(PrintMessages.getString("anwaltskosten.betrag"), 80, FloatColumn.READ_WRITE));

        // Mirrors the fee table, but with four columns: Bezeichnung, from, to and amount.
        RTFAnwaltsKostenModel lModel = new RTFAnwaltsKostenModel(lColumnModel, fManager, false);

        lModel.addAttributeName("bezeichnung");
        lModel.addAttributeName("fromdate");
        lModel.addAttributeName("todate");
        lModel.addAttributeName("value");

        lModel.setRTFColumnColors( new int[] { 17, 17, 17, 17, 17 } );
        lModel.setHasRTFColumnHeader(true);
        lModel.setHasRTFBorder(true);
        lModel.doQuery();

        boolean hasComments = rtfData.areBemerkungenIncluded();
        hasComments = hasComments && lModel.hasComments();
        if (hasComments)
        {
            lColumnModel.addColumn(new TextColumn("",300)
            {
                @Override
                public int getAlignment()
                {
                    return( SwingConstants.RIGHT );
                }
            });
            lModel.addAttributeName( "comment" );
            List<List<Object>> commentsVector = new ArrayList<List<Object>>();
            lModel.setCommentsVector( commentsVector );

            // 4200+1100+1100+2300+300 also totals 9000, matching the other tables' width.
            lModel.setRTFColumnWidths(new int[] {4200, 1100, 1100, 2300, 300});
        }

        // As with the fees, an expenses table without rows is left out.
        if ( lModel.getRowCount() > 0 )
        {
            subModels.add(lModel);
        }
    }

    // creates the Summary table
    private void setLawyerSummary()
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();

        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn( new TextColumn("name", 190, false) );
        lColumnModel.addColumn( new TextColumn("value", 90, false)
        {
            @Override
            public int getAlignment()
            {
                return(SwingConstants.RIGHT);
            }
        });

        // Always added as the last lawyer table, laid out exactly like the quota table.
        LawyerSummaryModel lModel = new LawyerSummaryModel(lColumnModel, fManager, rtfData);
        lModel.setRTFColumnWidths( new int[] {4500, 4500} );
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors( new int[] { 17, 8 } );
        lModel.setRTFColumnStyles( new int[] { 1, 0 } );
        subModels.add(lModel);
    }

    //
    // overridden methods: this model has no data rows of its own, its content is in the sub models
    //

    @Override
    public NamedObject createWorkingRow()
    {
        // Clears the inherited working row and returns null, since this model never has one.
        fWorkingRow = null; // override default method
        return( null );
    }

    @Override
    public boolean mustCreateWorkingRow()
    {
        return( false );
    }

    @Override
    public int getRTFRowCount()
    {
        // Writes one RTF row, whose cells getValue fills with a single space; the sub-tables carry
        // the real content.
        return( 1 ); // override default the method
    }

    @Override
    public void doQuery()
    {
        // no action
    }

    @Override
    public Object getValue(int rowIndex, int columnIndex)
    {
        if ( rowIndex < 0 )
        {
            return( null );
        }
        if ( rowIndex == 0 )
        {
            // Row 0 gets a blank space in every column; negative and higher row indexes return
            // null.
            return( " " );
        }
        return( null );
    }

    @Override
    public boolean isColorAllRows()
    {
        return( true );
    }

    @Override
    public boolean hasRTFTotalRow()
    {
        // No total row is written for this placeholder model.
        return( false );
    }

}
