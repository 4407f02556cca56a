package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;
import ifactory.leonardo.gui.panellist.AgeColumn;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHierarchicalColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.VersorgtePersonenComboColumn;
import ifactory.leonardo.gui.querytable.DatedFloatQueryModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.rtf.RTFTableData;
import java.util.ArrayList;
import java.util.List;

// Builders that create the RTF table models for the damage and household parts of a report.
// Each builder sets up columns, queries data, and adjusts widths and colors.
public class DERTFBridge implements LeoRTFBridge
{
    /**
     * Every builder reads fManager, so it must be set before any builder is called.
     */
    protected ObjectSpaceManager fManager;

    protected RTFTableData ausRentenTable()
    {
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        return new TablesListModel(lColumnModel, fManager, "damagerente");
    }

    protected RTFTableData konkreteBetragTable()
    {
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        return new TablesListModel(lColumnModel,fManager,"damagekonkret",true, this);
    }

    protected RTFTableData ausHaushaltTable()
    {
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        return new TablesListModel(lColumnModel, fManager, "damagehouse");
    }

    protected RTFTableData weitereschadenTable()
    {
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        return new WSTablesListModel(lColumnModel, fManager, this);
    }

    protected RTFTableData genugtuungTable()
    {
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        return new GenugtuungTablesListModel(lColumnModel, fManager, this);
    }

    protected RTFTableData schadenzinsenTable()
    {
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        // The Method B interest table is used when that method is active; otherwise the default
        // model is built.
        if (fManager.isActiveMethodB())
        {
            return new SchadenzinsenTablesModelMethodB(lColumnModel, fManager, this);
        }
        return new SchadenzinsenTablesModel(lColumnModel, fManager, this);
    }

    protected RTFTableData anwaltskostenTable()
    {
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        return new AnwaltskostenTablesListModel(lColumnModel, fManager, this);
    }

    protected RTFTableData sakeVersorgungsleistungenTable()
    {
        // findObject must return a NamedPerson for "harmed". A null result fails at getSex below,
        // and any other type fails at the cast.
        NamedPerson harmed = (NamedPerson)fManager.findObject("harmed");
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);

        lColumnModel.addColumn(new DateFieldColumn(InputMessages.getString("bfs.table.von"),80,0,1)
                               {
                                   public String formatValue(Object value)
                                   {
                                       // A value that is already a String prints unchanged;
                                       // anything else goes through the column's date formatting.
                                       if (value instanceof String)
                                       {
                                           return value.toString();
                                       }
                                       else
                                       {
                                           return super.formatValue(value);
                                       }
                                   }
                               });

        lColumnModel.addColumn(new DateFieldColumn(InputMessages.getString("bfs.table.bis"),80,-1,1)
                               {
                                   public String formatValue(Object value)
                                   {
                                       if (value instanceof String)
                                       {
                                           return value.toString();
                                       }
                                       else
                                       {
                                           return super.formatValue(value);
                                       }
                                   }
                               });

        // getSex() == 0 selects the first header wording; any other value selects the second.
        lColumnModel.addColumn(new FloatColumn(harmed.getSex() == 0 ? LeonardoMessages.getString("bfs.zeitaufwantVersorger") :
                                               LeonardoMessages.getString("bfs.zeitaufwantVersorgerin"),80,1));
        lColumnModel.addColumn(new FloatColumn(harmed.getSex() == 0 ? LeonardoMessages.getString("bfs.zeitaufwantVersorgte") :
                                               LeonardoMessages.getString("bfs.zeitaufwantVersorgter"),80,1));
        lColumnModel.addColumn(new FloatColumn(LeonardoMessages.getString("bfs.zeitaufwantTotal"),80,1));
        lColumnModel.addColumn(new FloatColumn(LeonardoMessages.getString("bfs.eigenversorgungRtf"),80,1));
        lColumnModel.addColumn(new FloatColumn(LeonardoMessages.getString("bfs.zeitaufwantReduziert"),80,1));
        lColumnModel.addColumn(new FloatColumn(LeonardoMessages.getString("abstract.std"),80,1));
        return new SakeVersorgungsleistungenModel(lColumnModel, fManager);
    }

    protected RTFTableData further_damageTable()
    {
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);

        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("insurances.payment.what"),130, false));
        lColumnModel.addColumn(new IntegerColumn(DialogMessages.getString("insurances.payment.value"),80,1));
        lColumnModel.addColumn(new DateFieldColumn(DialogMessages.getString("insurances.payment.date"),100,0, 1, fManager));
        VersorgtePersonenComboColumn lPersonsCombo = new VersorgtePersonenComboColumn(DialogMessages.getString("Anrechenbarkeit"),180,fManager,"bezeichnung");
        // The combo's choices are queried before the column joins the model.
        lPersonsCombo.doQuery();
        lColumnModel.addColumn(lPersonsCombo);

        DatedFloatQueryModel lModel = new DatedFloatQueryModel(lColumnModel,
                                                               fManager,
                                                               Queries.getUebrigeKostenQuery(),
                                                               Queries.getUebrigeKostenRoot(),
                                                               Queries.getUebrigeKostenAttributeNames(),
                                                               Queries.getUebrigeKostenAttributeValues(),
                                                               null,
                                                               false);
        // Attribute names follow column order: text, amount, date, then person.
        lModel.addAttributeName("bezeichnung");
        lModel.addAttributeName("value");
        lModel.addAttributeName("date");
        lModel.addAttributeName("persanrech");
        lModel.doQuery();
        // Four widths summing to 9000, in the order of the four columns and attributes.
        lModel.setRTFColumnWidths(new int[]{3500,1100,1500,2900});

        return lModel;
    }

    protected RTFTableData household_supply_durationTable()
    {
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);

        lColumnModel.addColumn(new TextColumn(DialogMessages.getString("person"),130,true));

        lColumnModel.addColumn(new DateFieldColumn(DialogMessages.getString("basic.partner.birthdate"),130,0,true));
        AgeColumn lAgeColumn = new AgeColumn(DialogMessages.getString("laengstensbis"),130,1);
        lColumnModel.addColumn(lAgeColumn);
        lAgeColumn.addSymbol("AGE");
        lAgeColumn.addSymbol("MO");

        PersonsListModel lModel = PersonsListModel.createVersorgtePersonenModel(fManager, lColumnModel,"rtf.versorgtePersonenTitle");
        lModel.addAttributeName("bezeichnung");
        lModel.addAttributeName("birthdate");
        lModel.addAttributeName("endagehh");
        lModel.setRTFColumnWidths(new int[]{3000,3000,3000});
        lModel.setRTFColumnColors (new int[]{17,17,17,17});
        lModel.setHasRTFColumnHeader (true);
        lModel.setHasRTFBorder(true);
        lModel.doQuery();
        
        // The key checked here must be the same one added as an attribute below. Otherwise the
        // comment column would show without data, or the data would have no column.
        boolean hasComments = areBemerkungenIncluded() && lModel.hasComments("comment-SupplyKind0");
        if (hasComments)
        {
            // The comment column has an empty header, a width of 300 and alignment 4. It is added
            // last so it lines up with the last width entry and the last attribute name.
            lColumnModel.addColumn(new TextColumn("",300, false)
                                   { 
                                           @Override
                                public int getAlignment()
                                   { 
                                       return 4; 
                                    }
                                   });
                   lModel.addAttributeName("comment-SupplyKind0");
                   List<List<Object>> commentsVector = new ArrayList<>();
                   // Each table gets its own fresh, empty list to hold its collected comments.
                   lModel.setCommentsVector(commentsVector);
                   // With comments the birthdate column shrinks from 3000 to 2700 to fit the
                   // 300-wide comment column, keeping the total at 9000.
                   lModel.setRTFColumnWidths(new int[]{3000,2700,3000,300});
        }

        return lModel;
    }

    protected RTFTableData household_concreteExpensesTable()
    {
        PanelListColumnModel columnModel = new PanelListColumnModel(0);
        columnModel.setColumnMargin(0);

        columnModel.addColumn(new TextColumn(LeonardoMessages.getString("auslagen.what"),166,LeoColors.MANDATORY));
        columnModel.addColumn(new FloatColumn(LeonardoMessages.getString("auslagen.value"),91,1,LeoColors.MANDATORY));
        columnModel.addColumn(new DateFieldColumn(LeonardoMessages.getString("auslagen.date"),96,0, fManager, 7));
        columnModel.addColumn(new DateFieldColumn(LeonardoMessages.getString("auslagen.from"),96,0,1));
        columnModel.addColumn(new DateFieldColumn(LeonardoMessages.getString("auslagen.to"),96,-1,1));
        VersorgtePersonenComboColumn zugunstenColumn = new VersorgtePersonenComboColumn(LeonardoMessages.getString("auslagen.zugunsten"),166,fManager,LeoColors.MANDATORY);
        zugunstenColumn.doQuery();
        columnModel.addColumn(zugunstenColumn);
        columnModel.addColumn(new TextColumn(LeonardoMessages.getString("auslagen.ref"),122));

        DatedFloatQueryModel model = new DatedFloatQueryModel(
                                                              columnModel,
                                                              fManager,
                                                              Queries.getHouseholdConcreteQuery(),
                                                              "household",
                                                              "auslagen",
                                                              "damagehouse",
                                                              true)
                                     {
                                         @Override
                                         public String getTableTitle()
                                         {
                                             return LeonardoMessages.getString("concrete.title");
                                         }
                                     };
        model.createWorkingRow();
        // Eight colors cover the seven data columns plus the optional comment column.
        model.setRTFColumnColors (new int[]{17,17,17,17,17,17,17,17});
        // Seven widths summing to 9000, in column order.
        model.setRTFColumnWidths (new int[]{1300,1000,1500,1000,1000,2000,1200});

        // Attribute names are matched to columns by position, in the order the seven columns were
        // added.
        model.addAttributeName("bezeichnung");
        model.addAttributeName("value");
        model.addAttributeName("date");
        model.addAttributeName("fromdate");
        model.addAttributeName("todate");
        model.addAttributeName("persanrech");
        model.addAttributeName("referenz");
        model.doQuery();

        boolean hasComments = areBemerkungenIncluded() && model.hasComments();
        if (hasComments)
        {
            columnModel.addColumn(new TextColumn("",300, false)
                                  { 
                                          @Override
                                public int getAlignment()
                                  { 
                                      return 4; 
                                    }
                                  });
            model.addAttributeName("comment");
            List<List<Object>> commentsVector = new ArrayList<>();
            model.setCommentsVector(commentsVector);
            // The comment column takes 300 from the person column (2000 to 1700), so the total
            // stays at 9000 with eight widths for eight columns.
            model.setRTFColumnWidths (new int[]{1300,1000,1500,1000,1000,1700,1200,300});
        }

        return model;
    }

    protected RTFTableData household_abstractTable()
    {
        PanelListHierarchicalColumnModel lColumnModel= new PanelListHierarchicalColumnModel();
        lColumnModel.setColumnMargin(0);

        DateColumn lDateColumn = new DateColumn(LeonardoMessages.getString("abstract.from"),80,0,fManager);
        lDateColumn.addSymbol("DATE");
        lDateColumn.addSymbol("AGE");
        lDateColumn.addSymbol("DE");
        lDateColumn.addSymbol("NOW");
        lDateColumn.addSymbol("BI");
        lColumnModel.addColumn(lDateColumn);
        // The end column registers the same symbols as the start column, plus EAHD.
        lDateColumn = new DateColumn(LeonardoMessages.getString("abstract.to"),80,-1,fManager);
        lDateColumn.addSymbol("DATE");
        lDateColumn.addSymbol("AGE");
        lDateColumn.addSymbol("DE");
        lDateColumn.addSymbol("NOW");
        lDateColumn.addSymbol("BI");
        lDateColumn.addSymbol("EAHD");
        lColumnModel.addColumn(lDateColumn);
        lColumnModel.addColumn(new FloatColumn(LeonardoMessages.getString("abstract.std"),80));
        
        // A null value prints as "-" and is not passed to the float formatter. The column uses
        // alignment 0 in place of the inherited one.
        lColumnModel.addColumn(new FloatColumn(ReportMessages.getString("detail.avpercent"),80)
                               {
                                   public String formatValue(Object value)
                                   {
                                       if (value == null)
                                       {
                                           return "-";
                                       }
                                       else
                                       {
                                           return super.formatValue(value);
                                       }
                                   }
                                   public int getAlignment()
                                   {
                                       return 0;
                                   }
                               });
        
        lColumnModel.addColumn(new FloatColumn(LeonardoMessages.getString("abstract.ansatz"),60));
        
        lColumnModel.addColumn(new FloatColumn(ReportMessages.getString("detail.avpercent"),80)
                               {
                                   public String formatValue(Object value)
                                   {
                                       if (value == null)
                                       {
                                           return "-";
                                       }
                                       else
                                       {
                                           return super.formatValue(value);
                                       }
                                   }
                                   
                                   public int getAlignment()
                                   {
                                       return 0;
                                   }
                               });
        lColumnModel.addColumn(new IntegerColumn(LeonardoMessages.getString("abstract.week.death"),70));
        lColumnModel.addColumn(new IntegerColumn(LeonardoMessages.getString("abstract.period.death"),70));

        PeriodalTimeline lValidTimeline = (PeriodalTimeline)fManager.findObject("housevalid");
        PeriodalTimeline lDamageTimeline = (PeriodalTimeline)fManager.findObject("rawdamagehousehold");
        PeriodalTimeline lAnsatzTimeline = (PeriodalTimeline)fManager.findObject("houseansatz");

        PeriodsListModel lModel = new PeriodsListModel(lColumnModel)
                                      {
                                          public String getTableTitle()
                                          {
                                              return LeonardoMessages.getString("abstract.title") + RTFSakeTitleUtils.getSakeStr(this);
                                          }
                                      };
        // The damage timeline drives the rows; the ansatz and valid timelines only supply values
        // for them.
        lModel.setMainTimeline(lDamageTimeline);
        // Each attribute feeds the column at the same position, taken from the timeline given with
        // it. The from and to dates come from the damage timeline, then start value and average
        // percent from the ansatz timeline, the same pair from the valid timeline, and finally
        // start value and total from the damage timeline. Reordering either the columns or these
        // calls misaligns the table.
        lModel.addAttributeName("fromdate", lDamageTimeline);
        lModel.addAttributeName("todate", lDamageTimeline);
        lModel.addAttributeName("startvalue", lAnsatzTimeline);
        lModel.addAttributeName("average_percent", lAnsatzTimeline);
        lModel.addAttributeName("startvalue", lValidTimeline);
        lModel.addAttributeName("average_percent", lValidTimeline);
        lModel.addAttributeName("startvalue", lDamageTimeline);
        lModel.addAttributeName("abstracttotal", lDamageTimeline);
        // Eight widths, one per data column, summing to 9000.
        lModel.setRTFColumnWidths (new int[]{1800,1800,1200,600,1000,600,1000,1000});
        // Nine colors cover the eight data columns plus the optional comment column.
        lModel.setRTFColumnColors (new int[]{17,17,17,17,17,17,17,17,17});

        boolean hasComments = areBemerkungenIncluded() && lModel.hasComments();
        if (hasComments)
        {
            lColumnModel.addColumn(new TextColumn("",300, false)
                                   { 
                                          @Override
                                public int getAlignment()
                                   { 
                                       return 4; 
                                    }
                                   });
            lModel.addAttributeName("comment");
            List<List<Object>> commentsVector = new ArrayList<>();
            lModel.setCommentsVector(commentsVector);
            // Both date columns give up 150 each (1800 to 1650) to make room for the 300-wide
            // comment column, so the total stays at 9000 with nine widths for nine columns.
            lModel.setRTFColumnWidths (new int[]{1650,1650,1200,600,1000,600,1000,1000, 300});
        }

        return lModel;
    }

    protected RTFTableData household_supply_lossTable()
    {
        PanelListHierarchicalColumnModel lColumnModel= new PanelListHierarchicalColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.from"),80,0,true,fManager));
        lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.to"),80,-1,true,fManager));
        lColumnModel.addColumn(new IntegerColumn(DialogMessages.getString("damage.betrag"),90,0));
        lColumnModel.addColumn(new FloatColumn(DialogMessages.getString("damage.versorgungsquoteproz"),140,0,100));
        lColumnModel.addColumn(new IntegerColumn(DialogMessages.getString("damage.ausfalljahr"),130,1));

        PeriodsListModel lModel = new PeriodsListModel(lColumnModel)
                                      {
                                          public String getTableTitle()
                                          {
                                              return LeonardoMessages.getString("rtf.versorgungausfall.gesamt");
                                          }
                                      };
        lModel.setMainTimeline((PeriodalTimeline)fManager.findObject("damagehouse"));
        lModel.addAttributeName("fromdate");
        lModel.addAttributeName("todate");
        lModel.addAttributeName("rawstartvalue");
        lModel.addAttributeName("percentstartvalue");
        lModel.addAttributeName("startvalue");
        lModel.setHasRTFBorder(true);
        // Six colors cover the five data columns plus the optional comment column.
        lModel.setRTFColumnColors (new int[]{17,17,17,17,17,17});
        // Five widths summing to 9000.
        lModel.setRTFColumnWidths (new int[]{1500,1500,2000,2000,2000});

        boolean hasComments = areBemerkungenIncluded() && lModel.hasComments();
        if (hasComments)
        {       
            lColumnModel.addColumn(new TextColumn("",300, false)
                                   { 
                                   	  @Override
                                   	  public int getAlignment()
                                      { 
                                          return 4; 
                                       }
                                   });
            lModel.addAttributeName("comment");
            List<List<Object>> commentsVector = new ArrayList<>();
            lModel.setCommentsVector(commentsVector);
            // The amount column gives up 300 (2000 to 1700) for the comment column, so the total
            // stays at 9000.
            lModel.setRTFColumnWidths (new int[]{1500,1500,1700,2000,2000,300});
        }

        return lModel;
    }

    protected RTFTableData household_supply_loss_partitionTable()
    {
        PanelListHierarchicalColumnModel lColumnModel= new PanelListHierarchicalColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.from"),80,0,true,fManager));
        lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.to"),80,-1,true,fManager));
        // The person list is read once and reused for the columns, the attribute names and the
        // widths, so all three counts stay equal.
        List <NamedPerson> persons = fManager.queryVersorgtePersonen();
        for(NamedPerson person : persons)
            {
                PanelListColumn personColumn = new FloatColumn(person.getAttribute("firstname"),83,1,0,100);
                lColumnModel.addColumn(personColumn);
            }

        PeriodsListModel lModel = new PeriodsListModel(lColumnModel)
                                      {
                                          public String getTableTitle()
                                          {
                                              return LeonardoMessages.getString("rtf.versorgungsanteile.inProzenten");
                                          }
                                      };
        lModel.setMainTimeline((PeriodalTimeline)fManager.findObject("damagehouse"));
        lModel.addAttributeName("fromdate");
        lModel.addAttributeName("todate");
        // Attribute names map to columns by position, so this loop must walk the persons in the
        // same order as the column loop above.
        for(NamedPerson person : persons)
            {
                lModel.addAttributeName("rawpersanrech" + person.getName());
            }
        // There is one color per column: the two date columns plus one per person. The length
        // therefore follows the columns built above, and an empty list gives just two entries.
        int[] colors = new int[2 + persons.size()];
        int i=0;
        for ( i=0; i < colors.length; i++)
            {
                colors[i]=17;
            }
        lModel.setRTFColumnColors(colors);
        lModel.setHasRTFBorder(true);
        // widths must be as long as colors and the column count. Indexes 0 and 1 are the date
        // columns and use the same 1500 that is passed as marginWidth, which keeps the row at
        // 9000.
        int[] widths = new int[colors.length];
        widths[0] = 1500;
        widths[1] = 1500;
        int marginWidth = 1500;
        int width = getTableColumnWidth( persons,
                                         marginWidth);
        for ( i=2; i < widths.length; i++)
        {
            widths[i] = width;
        }
        lModel.setRTFColumnWidths(widths);

        return lModel;
    }

    /**
     * Splits what is left of a 9000-wide table, after the two date columns, evenly among the
     * person columns. With marginWidth 1500 and three persons: (9000 - 2*1500) / 3 = 2000 each, so
     * 1500 + 1500 + 3*2000 = 9000. Integer division drops any remainder: seven persons get 857
     * each, leaving the row a few units short of 9000.
     */
    private int getTableColumnWidth(List <NamedPerson> persons, int marginWidth)
    {
        int numOfPersons = persons.size();
        // An empty person list counts as one so the division never divides by zero. The result
        // (6000) then goes unused, because the width loop starts at index 2 and the array has only
        // the two date entries.
        if (numOfPersons==0)
            numOfPersons=1;
        return (9000 - 2*marginWidth)/numOfPersons;
    }

    protected RTFTableData TeilungsregelTable()
    {
        PanelListColumnModel lColumnModel= new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name",190, false));
        lColumnModel.addColumn(new TextColumn("value",90, false));

        TeilungsregelModel lModel = new TeilungsregelModel(lColumnModel, fManager, this);
        lModel.setHasRTFColumnHeader(false);
        // Two columns of 4500 fill the same 9000 total as the other tables, and no header row is
        // written.
        lModel.setRTFColumnWidths(new int[]{4500,4500});
        lModel.setHasRTFBorder(true);
        // The first column gets color 17 and style 1, the second color 8 and style 0, so the two
        // columns render differently.
        lModel.setRTFColumnColors (new int[]{17,8});
        lModel.setRTFColumnStyles (new int[]{1,0});

        return lModel;
    }

    protected RTFTableData household_supply_loss_partition_absoluteTable()
    {
        PanelListHierarchicalColumnModel lColumnModel= new PanelListHierarchicalColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.from"),80,0,true,fManager));
        lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.to"),80,-1,true,fManager));
        // As in the percentage table, one list drives the columns, the attributes and the widths,
        // so their counts match.
        List <NamedPerson> persons = fManager.queryVersorgtePersonen();
        for(NamedPerson person : persons)
            {
                PanelListColumn personColumn = new IntegerColumn(person.getAttribute("firstname"),83,1,0,100);
                lColumnModel.addColumn(personColumn);
            }

        PeriodsListModel lModel = new PeriodsListModel(lColumnModel)
                                      {
                                          public String getTableTitle()
                                          {
                                              return LeonardoMessages.getString("rtf.versorgungsanteile.absolute");
                                          }
                                      };
        lModel.setMainTimeline((PeriodalTimeline)fManager.findObject("damagehouse"));
        lModel.addAttributeName("fromdate");
        lModel.addAttributeName("todate");
        // Same positional rule: the persons must be walked in the same order as their columns.
        for(NamedPerson person : persons)
            {
                lModel.addAttributeName("versorgungabsolut" + person.getName());
            }
        int[] colors = new int[2 + persons.size()];
        int i=0;
        for ( i=0; i < colors.length; i++)
            {
                colors[i]=17;
            }
        lModel.setRTFColumnColors(colors);
        lModel.setHasRTFBorder(true);
        int[] widths = new int[colors.length];
        widths[0] = 1500;
        widths[1] = 1500;
        int marginWidth = 1500;
        int width = getTableColumnWidth( persons,
                                         marginWidth);
        for ( i=2; i < widths.length; i++)
        {
            widths[i] = width;
        }
        lModel.setRTFColumnWidths(widths);

        return lModel;
    }
}
