package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;

import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.gui.casemanager.CompareCasesDeTotalSchadenDialog;
import ifactory.leonardo.gui.casemanager.CompareCasesWindow;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.QueryComboColumn;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.DeCompareCasesDsModel;
import ifactory.leonardo.gui.querytable.DeCompareCasesGesamtModel;
import ifactory.leonardo.gui.querytable.DeCompareCasesRegressModel;
import ifactory.leonardo.gui.querytable.DeDsQuotaTitleModel;
import ifactory.leonardo.gui.querytable.DeRegressQuotaTitleModel;
import ifactory.leonardo.gui.querytable.FurtherDamagesModel;
import ifactory.leonardo.gui.querytable.HaftungsQuoteModel;
import ifactory.leonardo.gui.querytable.NamedObjectQueryModel;
import ifactory.leonardo.rtf.RTFLebeFutureRentenModel;
import ifactory.leonardo.rtf.RTFLebePastLeistungenModel;
import ifactory.leonardo.rtf.RTFLebePastRentenModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFTableData;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingConstants;

/**
 * Supplies the table data for RTF export. Each method builds a new column model and table model on
 * every call, so nothing is shared between two exports.
 */
public class DERTFBridge implements LeoRTFBridge
{
    protected ObjectSpaceFrame fFrame = new ObjectSpaceFrame();
    protected ObjectSpaceManager fManager;
    
    /**
     * Thin factory: each call builds a new model over fManager for the given insurance.
     */
    protected RTFTableData lebeFuturePensionTable(String insurance)
    {
	RTFTableData lTableData;
	
	lTableData = new RTFLebeFutureRentenModel(fManager, insurance);
	return lTableData;
    }
    
    protected RTFTableData lebePastOtherTable(String insurance)
    {
	RTFTableData lTableData;
	
	lTableData = new RTFLebePastLeistungenModel(fManager, insurance);
	return lTableData;
    }
    
    protected RTFTableData lebePastPensionTable(String insurance)
    {
	RTFTableData lTableData;
	
	lTableData = new RTFLebePastRentenModel(fManager, insurance);
	return lTableData;
    }
    
    protected RTFTableData annahmenTable()
    {
	RTFPersonalYearTableModel titleData;
	
	titleData = new RTFPersonalYearTableModel();
	// RTF control words: \s2 selects paragraph style 2, \fs28 sets a 14-point font because sizes
	// count half-points, and \keepn keeps the heading on the same page as the next paragraph. The
	// trailing space ends the control word so it does not run into the message text.
	titleData.setRTFAlternativeString("\\s2\\fs28\\keepn " +
					  LeonardoMessages.getString("rtf.annahmen"));
	return titleData;
    }
    
    protected RTFTableData liabilityTable()
    {
	PanelListColumnModel lColumnModel;
	HaftungsQuoteModel lModel;
	
	lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);
	
	lColumnModel.addColumn(new TextColumn(PrintMessages.getString("Schadensposition"),200, true));
	lColumnModel.addColumn(new FloatColumn(PrintMessages.getString("damage.haftungsquote"),80, 1,0,100)); 
	lModel = new HaftungsQuoteModel(lColumnModel,fManager,null,null,false);
	
	// Attribute names are added in column order: bezeichnung for the text column, quota for the
	// float column.
	lModel.addAttributeName("bezeichnung");
	lModel.addAttributeName("quota");
	
	// The query runs only after all attribute names are registered.
	lModel.doQuery();
	// Two equal halves totalling 9000, the same total the other tables use.
	lModel.setRTFColumnWidths(new int[]{4500, 4500});
	lModel.setHasRTFColumnHeader(false);
	lModel.setHasRTFBorder(true);
	lModel.setRTFColumnColors(new int[]{17, 8});
	lModel.setRTFColumnStyles(new int[]{1,0});
	return lModel;
    }
    
    /**
     * Liable persons table: four text columns and an insurer combo column, plus a comment column
     * when remarks apply.
     */
    protected RTFTableData liablepersonsTable()
    {
	PanelListColumnModel lColumnModel;
	NamedObjectQueryModel lModel;
	boolean hasComments;
	
	lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);
	
	lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Name"),130,false));
	lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Adresse"),130,false));
	lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Telefon"),130,false));
	lColumnModel.addColumn(new TextColumn(DialogMessages.getString("Email"),130,false));
	
	QueryComboColumn comboColumn = 
	    new QueryComboColumn(DialogMessages.getString("Haftpflichtversicherer"),120,
				 fManager,Queries.getVersichererQuery(),"versgesellschaft");
	// The insurer choices are loaded before the column joins the model.
	comboColumn.doQuery();
	lColumnModel.addColumn(comboColumn);
	
	lModel = NamedObjectQueryModel.createVersicherterModel(fManager,lColumnModel);
	lModel.addAttributeName("verstname");
	lModel.addAttributeName("verstadresse");
	lModel.addAttributeName("versttel");
	lModel.addAttributeName("verstemail");
	lModel.addAttributeName("versthaftpfl");
	
	lModel.setRTFColumnColors(new int[] {17,17,17,17,17,17});
	// Five widths, one per column above, which sum to 9000.
	lModel.setRTFColumnWidths(new int[] {1800,1700,1700,1800,2000});
	
	lModel.doQuery();
	
	// Whether comments exist is known only after the query, so this check must follow doQuery
	// above. The comment column is added only when remarks are included and the model reports
	// comments.
	hasComments = areBemerkungenIncluded() && lModel.hasComments();
	if(hasComments) {
	    // Comment column with an empty header and right alignment.
	    lColumnModel.addColumn(new TextColumn("",300,false) {
		    public int getAlignment() {
			return SwingConstants.RIGHT;
		    }
		});
	    
	    lModel.addAttributeName("comment");
	    List<List<Object>> commentsVector = new ArrayList<List<Object>>();
	    // Starts empty and is handed to the model.
	    lModel.setCommentsVector(commentsVector);
	    
	    // The 300-wide comment column takes its width from the insurer column, so the total stays
	    // at 9000: 1800+1700+1700+1800+1700+300.
	    lModel.setRTFColumnWidths(new int[] {1800,1700,1700,1800,1700,300});
	}
	
	return lModel;
    }
    
    /**
     * Shared by all instances. Each entry pairs an external name with the internal name that
     * mappedId returns.
     */
    protected static RTFMapEntry[] sIdMap;

    /**
     * Maps an external id to its internal name. Returns null when no entry matches, so callers
     * must check the result.
     */
    public String mappedId(String id) {
	int index = mappingIndex(id);
	if (index == -1) return null;
	return sIdMap[index].fInternalName;
    }

    /**
     * Linear search that returns the first entry whose external name equals id, or -1 if none
     * does. When names repeat, the earliest entry wins. A null id or a null sIdMap throws
     * NullPointerException.
     */
    public int mappingIndex(String id) {
	for (int i = 0; i < sIdMap.length; i++) {
	    if (id.equals(sIdMap[i].fExternalName)) return i;
	}
	return -1;
    }
    
    public RTFTableData furtherdamageTable()
    {

	PanelListColumnModel lColumnModel;
	FurtherDamagesModel lModel;


	lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);

	lColumnModel.addColumn(new TextColumn(PrintMessages.getString("Schadensposition"),200, true));
	lColumnModel.addColumn(new IntegerColumn(PrintMessages.getString("detail.damage"),80, 1));
	lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("leistungen"),80, 1));
	lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("ungedeckterdirektschaden"),80, 1));
	lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("h3anspruch"),80, 1));
	lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("direktschaden"),80, 1));
	lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("regressubstrat"),80, 1));


	// The seven attribute names below are added in the same order as the seven columns above.
	lModel = new FurtherDamagesModel(lColumnModel,fManager,null,null,null,false);
	lModel.addAttributeName("bezeichnung");
	lModel.addAttributeName("pastvalue");
	lModel.addAttributeName("pastregressvalue");
	lModel.addAttributeName("pastdirectvalue");
	lModel.addAttributeName("quotedpastvalue");
	lModel.addAttributeName("quotedpastdirectvalue");
	lModel.addAttributeName("quotedpastregressvalue");
	lModel.doQuery();

	return lModel;
    }
    
    /**
     * Final, so subclasses cannot change the title, position, layout or size of the export frame.
     */
    protected final void updateFrame() {
	fFrame.setTitle(ReportMessages.getString("rtfexport.title"));
	// At 10000,10000 the frame sits far outside the visible area of usual screens.
	fFrame.setLocation(10000,10000);
	// With a null layout, every component added later needs explicit bounds.
	fFrame.getContentPane().setLayout(null);
	fFrame.setSize(500,400);
        
    }

    /**
     * Builds a new comparison dialog over the compare-cases window's left and right managers. Its
     * mode is set before any names or values are read from it.
     */
    protected RTFTableData compareCasesGesamtGesamtTable() {
	CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
	CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog =
	    new CompareCasesDeTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());
	compareCasesDeTotalSchadenDialog.setGesamtschadenMode();
    
	PanelListColumnModel lColumnModel;
	DeCompareCasesGesamtModel lModel;
        
	lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);
        
	lColumnModel.addColumn(new TextColumn("",2000, false));
	// Right alignment keeps the case values flush at the column edge.
	lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(),2500,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
	lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(),2500,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
	lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"),2000,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
    
	lModel = new DeCompareCasesGesamtModel(lColumnModel,fManager,compareCasesDeTotalSchadenDialog);
	lModel.setRTFColumnWidths(new int[]{2000,2500,2500,2000});
	lModel.setHasRTFColumnHeader(true);
	lModel.setHasRTFBorder(true);
	lModel.setRTFColumnColors(new int[]{17, 17, 17, 17});
	return lModel;
    }
    

    /**
     * Title row showing the left and right quota strings, printed without header or border.
     */
    protected RTFTableData compareCasesGesamtDsTitleTable() {
	CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
	CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog =
	    new CompareCasesDeTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());
	compareCasesDeTotalSchadenDialog.setGesamtschadenMode();
    
	PanelListColumnModel lColumnModel;
	DeDsQuotaTitleModel lModel;
        
	lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);
        
	lColumnModel.addColumn(new TextColumn("",2000, false));
        String leftQuotaStr = compareCasesDeTotalSchadenDialog.getLeftQuotaStr();
	lColumnModel.addColumn(new TextColumn(leftQuotaStr,2000,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        String rightQuotaStr = compareCasesDeTotalSchadenDialog.getRightQuotaStr();
	lColumnModel.addColumn(new TextColumn(rightQuotaStr,2000,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        
	lModel = new DeDsQuotaTitleModel(lColumnModel,fManager,compareCasesDeTotalSchadenDialog);
	lModel.setRTFColumnWidths(new int[]{2000,2500,2500,2000});
	lModel.setHasRTFColumnHeader(false);
	lModel.setHasRTFBorder(false);
	return lModel;
    }
    

    /**
     * Same as compareCasesGesamtDsTitleTable except for the model class, DeRegressQuotaTitleModel.
     */
    protected RTFTableData compareCasesGesamtRegressTitleTable() {
	CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
	CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog =
	    new CompareCasesDeTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());
	compareCasesDeTotalSchadenDialog.setGesamtschadenMode();
    
	PanelListColumnModel lColumnModel;
	DeRegressQuotaTitleModel lModel;
        
	lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);
        
	lColumnModel.addColumn(new TextColumn("",2000, false));
        String leftQuotaStr = compareCasesDeTotalSchadenDialog.getLeftQuotaStr();
	lColumnModel.addColumn(new TextColumn(leftQuotaStr,2000,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        String rightQuotaStr = compareCasesDeTotalSchadenDialog.getRightQuotaStr();
	lColumnModel.addColumn(new TextColumn(rightQuotaStr,2000,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        
	lModel = new DeRegressQuotaTitleModel(lColumnModel,fManager,compareCasesDeTotalSchadenDialog);
	lModel.setRTFColumnWidths(new int[]{2000,2500,2500,2000});
	lModel.setHasRTFColumnHeader(false);
	lModel.setHasRTFBorder(false);
	return lModel;
    }
    
    protected RTFTableData compareCasesGesamtDsTable() {
	CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
	CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog =
	    new CompareCasesDeTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());
	compareCasesDeTotalSchadenDialog.setGesamtschadenMode();
        
        // The flag is read once so that the column set and the width array below come from the
        // same value. The two must agree: six columns with six widths, or four with four.
        boolean isProSchadenQuota = compareCasesDeTotalSchadenDialog.isProSchadenQuota();
    
	PanelListColumnModel lColumnModel;
	DeCompareCasesDsModel lModel;
        
	lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);
        
	lColumnModel.addColumn(new TextColumn("",2000, false));

        if (isProSchadenQuota) {
            // In the pro-claim layout each case gets an extra 800-wide column, headed with the
            // same case name and placed before its main column.
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(),800,false) {
                    public int getAlignment() { return SwingConstants.RIGHT; }
                });
        }
	lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(),2500,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(),800,false) {
                    public int getAlignment() { return SwingConstants.RIGHT; }
                });
        }
        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(),2500,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
	lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"),2000,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        
	lModel = new DeCompareCasesDsModel(lColumnModel,fManager,compareCasesDeTotalSchadenDialog);
        if (isProSchadenQuota) {
            // The pro-claim layout splits each case's 2500 into 800 plus 1700, so both layouts
            // total 9000: 2000+800+1700+800+1700+2000 against 2000+2500+2500+2000.
            lModel.setRTFColumnWidths(new int[]{2000,800,1700,800,1700,2000});
        } else {
            lModel.setRTFColumnWidths(new int[]{2000,2500,2500,2000});
        }
	lModel.setHasRTFColumnHeader(true);
	lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[]{17, 17, 17, 17, 17, 17});
	return lModel;
    }
    
    
    /**
     * Same layout rules as compareCasesGesamtDsTable. Only the model class differs.
     */
    protected RTFTableData compareCasesGesamtRegressTable() {
	CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
	CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog =
	    new CompareCasesDeTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());
	compareCasesDeTotalSchadenDialog.setGesamtschadenMode();
    
        boolean isProSchadenQuota = compareCasesDeTotalSchadenDialog.isProSchadenQuota();
    
	PanelListColumnModel lColumnModel;
	DeCompareCasesRegressModel lModel;
        
	lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);
        
	lColumnModel.addColumn(new TextColumn("",2000, false));

        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(),800,false) {
                    public int getAlignment() { return SwingConstants.RIGHT; }
                });
        }
	lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(),2500,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(),800,false) {
                    public int getAlignment() { return SwingConstants.RIGHT; }
                });
        }
        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(),2500,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
	lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"),2000,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        
	lModel = new DeCompareCasesRegressModel(lColumnModel,fManager,compareCasesDeTotalSchadenDialog);
        if (isProSchadenQuota) {
            lModel.setRTFColumnWidths(new int[]{2000,800,1700,800,1700,2000});
        } else {
            lModel.setRTFColumnWidths(new int[]{2000,2500,2500,2000});
        }
	lModel.setHasRTFColumnHeader(true);
	lModel.setHasRTFBorder(true);
	lModel.setRTFColumnColors(new int[]{17, 17, 17, 17, 17, 17});
	return lModel;
    }
    
    
    /**
     * Same columns, widths and model class as compareCasesGesamtGesamtTable. The only difference
     * is that the dialog gets setPastMode instead of setGesamtschadenMode.
     */
    protected RTFTableData compareCasesPastGesamtTable() {
	CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
	CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog =
	    new CompareCasesDeTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());
	compareCasesDeTotalSchadenDialog.setPastMode();
    
	PanelListColumnModel lColumnModel;
	DeCompareCasesGesamtModel lModel;
        
	lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);
        
	lColumnModel.addColumn(new TextColumn("",2000, false));
	lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(),2500,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
	lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(),2500,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
	lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"),2000,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        
	lModel = new DeCompareCasesGesamtModel(lColumnModel,fManager,compareCasesDeTotalSchadenDialog);
	lModel.setRTFColumnWidths(new int[]{2000,2500,2500,2000});
	lModel.setHasRTFColumnHeader(true);
	lModel.setHasRTFBorder(true);
	lModel.setRTFColumnColors(new int[]{17, 17, 17, 17});
	return lModel;
    }

    /**
     * Past-mode counterpart of compareCasesGesamtDsTable. Columns and widths follow the same
     * isProSchadenQuota rule.
     */
    protected RTFTableData compareCasesPastDsTable() {
	CompareCasesWindow compareCasesWindow = fManager.getLeonardoApplication().getCompareCasesWindow();
	CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog =
	    new CompareCasesDeTotalSchadenDialog(compareCasesWindow, compareCasesWindow.getLeftManager(), compareCasesWindow.getRightManager());
	compareCasesDeTotalSchadenDialog.setPastMode();
        
        boolean isProSchadenQuota = compareCasesDeTotalSchadenDialog.isProSchadenQuota();
    
	PanelListColumnModel lColumnModel;
	DeCompareCasesDsModel lModel;
        
	lColumnModel = new PanelListColumnModel();
	lColumnModel.setColumnMargin(0);
	lColumnModel.setLeftInset(0);
        
	lColumnModel.addColumn(new TextColumn("",2000, false));

        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(),800,false) {
                    public int getAlignment() { return SwingConstants.RIGHT; }
                });
        }

        lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getLeftCaseName(),2500,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        if (isProSchadenQuota) {
            lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(),800,false) {
                    public int getAlignment() { return SwingConstants.RIGHT; }
                });
        }

	lColumnModel.addColumn(new TextColumn(compareCasesDeTotalSchadenDialog.getRightCaseName(),2500,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
	lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("differenz"),2000,false) {
		public int getAlignment() {
		    return SwingConstants.RIGHT;
		}
	    });
        
	lModel = new DeCompareCasesDsModel(lColumnModel,fManager,compareCasesDeTotalSchadenDialog);
        if (isProSchadenQuota) {
            lModel.setRTFColumnWidths(new int[]{2000,800,1700,800,1700,2000});
        } else {
            lModel.setRTFColumnWidths(new int[]{2000,2500,2500,2000});
        }
	lModel.setHasRTFColumnHeader(true);
	lModel.setHasRTFBorder(true);
	lModel.setRTFColumnColors(new int[]{17, 17, 17, 17, 17, 17});
	return lModel;
    }
    

}
