package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import ifactory.leonardo.gui.panellist.AgeColumn;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHierarchicalColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.AnwaltsHonorareModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.rtf.RTFLebeFutureLeistungenModel;
import ifactory.rtf.RTFTableData;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * This class bridges between transient data and RTF tables.
 * Methods are named as <name>Table.
 *
 * Methods return RTFTableData.
 */
public class DERTFBridge implements LeoRTFBridge {

  /**
   * Variable containing the Leonardo ObjectSpaceManager.
   */
  protected ObjectSpaceManager fManager;

  /** get model
  */
  protected RTFTableData renten_supply_loss_partitionTable() {
    // create columns
    PanelListHierarchicalColumnModel lColumnModel = new PanelListHierarchicalColumnModel();
    lColumnModel.setColumnMargin(0);

    lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.from"),
                                          80, 0, true, fManager) );
    lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.to"),
                                         80, -1, true, fManager) );
    // persons
    List<NamedPerson> persons = fManager.queryVersorgtePersonen();
    for (NamedPerson person : persons) {
      PanelListColumn personColumn = new FloatColumn(person.getAttribute("firstname"),
                                                    83, 1, 0, 100);
      lColumnModel.addColumn(personColumn);
    }


    // create the model
    PeriodsListModel lModel = new PeriodsListModel(lColumnModel) {
      public String getTableTitle() { return LeonardoMessages.getString("rtf.versorgungsanteile.inProzenten"); }
    };

    // The cast throws ClassCastException if the object found is not a PeriodalTimeline. A null
    // result passes through the cast unchanged.
    lModel.setMainTimeline((PeriodalTimeline)fManager.findObject("damagerente"));
    lModel.addAttributeName("fromdate");
    lModel.addAttributeName("todate");

    // persons
    for (NamedPerson person : persons) {
      // This loop walks the persons in the same order as the column loop, so the nth person
      // attribute fills the nth person column. Two persons with the same name would read the same
      // attribute.
      lModel.addAttributeName("rawpersanrech"+person.getName());
    }

    // format
    int colors[] = new int[2 + persons.size()];
    for (int i = 0; i < colors.length; i++) {
      colors[i] = 17;
    }

    lModel.setRTFColumnColors(colors);
    lModel.setHasRTFBorder(true);

    // The widths array is as long as the colors array, so it has 2 + persons entries. With three
    // persons it holds 1500, 1500 and then three equal widths from getTableColumnWidth.
    int[] widths = new int[colors.length];
    widths[0] = 1500;
    widths[1] = 1500;
    // Only the first date column's width is passed on as the margin.
    int marginWidth = widths[0];
    int width = this.getTableColumnWidth(persons, marginWidth);
    // The loop starts after the two date columns. With no persons it does nothing.
    for (int i = 2; i < widths.length; i++) {
      widths[i] = width;
    }
    lModel.setRTFColumnWidths(widths);

    return lModel;
  }

  /** get model
  */
  protected RTFTableData renten_supply_loss_partition_absoluteTable() {
    // create columns
    PanelListHierarchicalColumnModel lColumnModel = new PanelListHierarchicalColumnModel();
    lColumnModel.setColumnMargin(0);

    lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.from"),
                                          80, 0, true, fManager) );
    lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.to"),
                                         80, -1, true, fManager) );
    // persons
    List<NamedPerson> persons = fManager.queryVersorgtePersonen();
    for (NamedPerson person : persons) {
      PanelListColumn personColumn = new IntegerColumn(person.getAttribute("firstname"),
                                                    83, 1, 0, 100);
      lColumnModel.addColumn(personColumn);
    }


    // create the model
    PeriodsListModel lModel = new PeriodsListModel(lColumnModel) {
      public String getTableTitle() { return LeonardoMessages.getString("rtf.versorgungsanteile.absolute"); }
    };

    lModel.setMainTimeline((PeriodalTimeline)fManager.findObject("damagerente"));
    lModel.addAttributeName("fromdate");
    lModel.addAttributeName("todate");

    // persons
    for (NamedPerson person : persons) {
      // This is the absolute counterpart of the percentage table. It uses the attribute
      // "versorgungabsolut" per person, shown in IntegerColumns instead of FloatColumns.
      lModel.addAttributeName("versorgungabsolut"+person.getName());
    }

    // format
    int colors[] = new int[2 + persons.size()];
    for (int i = 0; i < colors.length; i++) {
      colors[i] = 17;
    }

    lModel.setRTFColumnColors(colors);
    lModel.setHasRTFBorder(true);

    int[] widths = new int[colors.length];
    widths[0] = 1500;
    widths[1] = 1500;
    int marginWidth = widths[0];
    // As in the percentage table, only the first date column's width is passed as the margin.
    int width = this.getTableColumnWidth(persons, marginWidth);
    for (int i = 2; i < widths.length; i++) {
      widths[i] = width;
    }

    lModel.setRTFColumnWidths(widths);

    return lModel;
  }

  /** get model
  */
  protected RTFTableData income_supply_loss_partitionTable() {
    // create columns
    PanelListHierarchicalColumnModel lColumnModel = new PanelListHierarchicalColumnModel();
    lColumnModel.setColumnMargin(0);

    lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.from"),
                                          80, 0, true, fManager) );
    lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.to"),
                                         80, -1, true, fManager) );
    // persons
    List<NamedPerson> persons = fManager.queryVersorgtePersonen();
    for (NamedPerson person : persons) {
      PanelListColumn personColumn = new FloatColumn(person.getAttribute("firstname"),
                                                    83, 1, 0, 100);
      lColumnModel.addColumn(personColumn);
    }


    // create the model
    PeriodsListModel lModel = new PeriodsListModel(lColumnModel) {
      public String getTableTitle() { return LeonardoMessages.getString("rtf.versorgungsanteile.inProzenten"); }
    };

    // This method matches renten_supply_loss_partitionTable except for the damageincome timeline
    // and the narrower date columns of 1404.
    lModel.setMainTimeline((PeriodalTimeline)fManager.findObject("damageincome"));
    lModel.addAttributeName("fromdate");
    lModel.addAttributeName("todate");

    // persons
    for (NamedPerson person : persons) {
      lModel.addAttributeName("rawpersanrech"+person.getName());
    }

    // format
    int colors[] = new int[2 + persons.size()];
    for (int i = 0; i < colors.length; i++) {
      colors[i] = 17;
    }

    lModel.setRTFColumnColors(colors);
    lModel.setHasRTFBorder(true);

    int[] widths = new int[colors.length];
    // The date columns are 1404 wide here, not the 1500 used by the renten variant.
    widths[0] = 1404;
    widths[1] = 1404;
    int marginWidth = widths[0];
    int width = this.getTableColumnWidth(persons, marginWidth);
    for (int i = 2; i < widths.length; i++) {
      widths[i] = width;
    }

    lModel.setRTFColumnWidths(widths);

    return lModel;
  }

  /** get model
  */
  protected RTFTableData income_supply_loss_partition_absoluteTable() {
    // create columns
    PanelListHierarchicalColumnModel lColumnModel = new PanelListHierarchicalColumnModel();
    lColumnModel.setColumnMargin(0);

    lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.from"),
                                          80, 0, true, fManager) );
    lColumnModel.addColumn(new DateColumn(DialogMessages.getString("damage.income.to"),
                                         80, -1, true, fManager) );
    // persons
    List<NamedPerson> persons = fManager.queryVersorgtePersonen();
    for (NamedPerson person : persons) {
      PanelListColumn personColumn = new IntegerColumn(person.getAttribute("firstname"),
                                                    83, 1, 0, 100);
      lColumnModel.addColumn(personColumn);
    }


    // create the model
    PeriodsListModel lModel = new PeriodsListModel(lColumnModel) {
      public String getTableTitle() { return LeonardoMessages.getString("rtf.versorgungsanteile.absolute"); }
    };

    lModel.setMainTimeline((PeriodalTimeline)fManager.findObject("damageincome"));
    lModel.addAttributeName("fromdate");
    lModel.addAttributeName("todate");

    // persons
    for (NamedPerson person : persons) {
      lModel.addAttributeName("versorgungabsolut"+person.getName());
    }

    // format
    int colors[] = new int[2 + persons.size()];
    for (int i = 0; i < colors.length; i++) {
      colors[i] = 17;
    }

    lModel.setRTFColumnColors(colors);
    lModel.setHasRTFBorder(true);

    int[] widths = new int[colors.length];
    widths[0] = 1404;
    widths[1] = 1404;
    int marginWidth = widths[0];
    int width = this.getTableColumnWidth(persons, marginWidth);
    for (int i = 2; i < widths.length; i++) {
      widths[i] = width;
    }

    lModel.setRTFColumnWidths(widths);

    return lModel;
  }

  /** get supply kind model
  */
  protected RTFTableData income_supply_durationTable() {
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);

    TextColumn lTextColumn = new TextColumn(DialogMessages.getString("person"), 130, true);
    lColumnModel.addColumn(lTextColumn);

    DateFieldColumn lDateColumn = new DateFieldColumn(DialogMessages.getString("basic.partner.birthdate"),
                                                      130, 0, true);
    lColumnModel.addColumn(lDateColumn);

    AgeColumn lAgeColumn = new AgeColumn(DialogMessages.getString("laengstensbis"),
                                         130,
                                         1);
    lColumnModel.addColumn(lAgeColumn);

    lAgeColumn.addSymbol("AGE");
    lAgeColumn.addSymbol("MO");

    PersonsListModel lModel = PersonsListModel.createVersorgtePersonenModel(fManager,
                                    lColumnModel,
                                    "rtf.versorgtePersonenTitle");

    lModel.addAttributeName("bezeichnung");
    lModel.addAttributeName("birthdate");
    lModel.addAttributeName("endageea");
    lModel.setRTFColumnWidths(new int[]{3000, 3000, 3000});
    lModel.setRTFColumnColors(new int[]{17, 17, 17, 17});
    lModel.setHasRTFColumnHeader(true);
    lModel.setHasRTFBorder(true);
    // The query runs before hasComments is asked below. The comment column and its attribute are
    // only added after the query.
    lModel.doQuery();

    // The && short-circuits, so the model is asked about comments only when remarks are included
    // in the output.
    boolean hasComments = this.areBemerkungenIncluded()
                    && lModel.hasComments("comment-SupplyKind2");
    if (hasComments) {
      // The column is appended last, after the three data columns. Its width is set in the
      // replacement widths array further down.
      lColumnModel.addColumn(new TextColumn("", 300, false) {
          public int getAlignment() { return 4; }
        });
      lModel.addAttributeName("comment-SupplyKind2");
      List<List<Object>> commentsVector = new ArrayList<>();
      // Each call hands the model its own new, empty list.
      lModel.setCommentsVector(commentsVector);
      // The widths still add up to 9000 (3000 + 2700 + 3000 + 300), the same total as the
      // three-column layout. The birthdate column gives up 300 for the comment column.
      lModel.setRTFColumnWidths(new int[]{3000, 2700, 3000, 300});
    }

    return lModel;
  }

  /** get supply kind model
  */
  protected RTFTableData renten_supply_durationTable() {
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);

    TextColumn lTextColumn = new TextColumn(DialogMessages.getString("person"), 130, true);
    lColumnModel.addColumn(lTextColumn);

    DateFieldColumn lDateColumn = new DateFieldColumn(DialogMessages.getString("basic.partner.birthdate"),
                                                      130, 0, true);
    lColumnModel.addColumn(lDateColumn);

    AgeColumn lAgeColumn = new AgeColumn(DialogMessages.getString("laengstensbis"),
                                         130,
                                         1);
    lColumnModel.addColumn(lAgeColumn);

    lAgeColumn.addSymbol("AGE");
    lAgeColumn.addSymbol("MO");

    PersonsListModel lModel = PersonsListModel.createVersorgtePersonenModel(fManager,
                                lColumnModel,
                                "rtf.versorgtePersonenTitle");

    lModel.addAttributeName("bezeichnung");
    lModel.addAttributeName("birthdate");
    // This method matches income_supply_durationTable except for the end-age attribute "endagers"
    // and the comment key "comment-SupplyKind1".
    lModel.addAttributeName("endagers");
    lModel.setRTFColumnWidths(new int[]{3000, 3000, 3000});
    lModel.setRTFColumnColors(new int[]{17, 17, 17, 17});
    lModel.setHasRTFColumnHeader(true);
    lModel.setHasRTFBorder(true);
    lModel.doQuery();

    boolean hasComments = this.areBemerkungenIncluded()
                    && lModel.hasComments("comment-SupplyKind1");
    if (hasComments) {
      lColumnModel.addColumn(new TextColumn("", 300, false) {
          public int getAlignment() { return 4; }
        });
      lModel.addAttributeName("comment-SupplyKind1");
      List<List<Object>> commentsVector = new ArrayList<>();
      lModel.setCommentsVector(commentsVector);
      lModel.setRTFColumnWidths(new int[]{3000, 2700, 3000, 300});
    }

    return lModel;
  }

  /** Income supply loss model.
  */
  protected RTFTableData income_supply_lossTable() {
    // create columns
    PanelListHierarchicalColumnModel lColumnModel = new PanelListHierarchicalColumnModel();
    lColumnModel.setColumnMargin(0);

    DateColumn lDateColumn = new DateColumn(DialogMessages.getString("damage.income.from"),
                                            80, 0, true, fManager);
    lColumnModel.addColumn(lDateColumn);

    lDateColumn = new DateColumn(DialogMessages.getString("damage.income.to"),
                                             80, -1, true, fManager);
    lColumnModel.addColumn(lDateColumn);

    FloatColumn lPercentColumn = new FloatColumn(ReportMessages.getString("detail.avpercent"),
                                                 20, 1) {
                                   // A null value is shown as "-" and is not passed on to the
                                   // inherited formatter.
                                   public String formatValue(Object value) {
                                     if (value == null) return "-";
                                     return super.formatValue(value);
                                   }

                                   public int getAlignment() {
                                     return 0;
                                   }
                                 };
    lColumnModel.addColumn(lPercentColumn);

    PanelListColumn lColumn = new IntegerColumn(DialogMessages.getString("damage.einkommenjahr"),
                                              90, 0);
    lColumnModel.addColumn(lColumn);

    lColumn = new FloatColumn(DialogMessages.getString("damage.versorgungsquoteproz"),
                              140, 0, 100);
    lColumnModel.addColumn(lColumn);

    lColumn = new IntegerColumn(DialogMessages.getString("damage.versorgungsausfalljahr"),
                                130, 1);
    lColumnModel.addColumn(lColumn);

    // create the model
    PeriodsListModel lModel = new PeriodsListModel(lColumnModel) {
      public String getTableTitle() { return LeonardoMessages.getString("rtf.versorgungausfall.gesamt"); }
    };

    lModel.setMainTimeline((PeriodalTimeline)fManager.findObject("damageincome"));
    lModel.addAttributeName("fromdate");
    lModel.addAttributeName("todate");
    // The order of the attribute names matches the order of the columns: from, to, percent, yearly
    // income, quota, yearly loss.
    lModel.addAttributeName("average_percent");
    lModel.addAttributeName("rawstartvalue");
    lModel.addAttributeName("percentstartvalue");
    lModel.addAttributeName("startvalue");
    lModel.setHasRTFBorder(true);

    // format
    lModel.setRTFColumnColors(new int[] {17, 17, 17, 17, 17, 17, 17});

    // The six widths total 9000 (1404 + 1404 + 480 + 3 × 1904). The colors array above already
    // holds a seventh entry, which covers the optional comment column.
    lModel.setRTFColumnWidths(new int[]{1404 /*from*/, 1404 /*to*/,
                                        480/*percent*/,
                                        1904/*income*/, 1904/*yearly*/,
                                        1904/*monthly*/});

    // Here hasComments takes no attribute name, unlike the supply duration tables, which ask about
    // a specific comment key.
    boolean hasComments = this.areBemerkungenIncluded() && lModel.hasComments();
    if (hasComments) {
      lColumnModel.addColumn(new TextColumn("", 300, false) {
          public int getAlignment() { return 4; }
        });
      // The comment attribute is registered last, so it lines up with the comment column appended
      // just above.
      lModel.addAttributeName("comment");
      List<List<Object>> commentsVector = new ArrayList<>();
      lModel.setCommentsVector(commentsVector);
      // This layout also totals 9000 (1404 + 1404 + 480 + 1604 + 1904 + 1904 + 300). The income
      // column shrinks by 300 to make room for the comment column.
      lModel.setRTFColumnWidths(new int[] { 1404  /*from*/, 1404 /*to*/,
                                                480 /*percent*/,
                                                1604 /*income*/, 1904/*yearly*/,
                                                1904/*monthly*/, 300 /*comment*/});
    }

    return lModel;
  }

  /** Renten model.
  */
  protected RTFTableData renten_supply_lossTable() {
    // create columns
    PanelListHierarchicalColumnModel lColumnModel = new PanelListHierarchicalColumnModel();
    lColumnModel.setColumnMargin(0);

    DateColumn lDateColumn = new DateColumn(DialogMessages.getString("damage.income.from"),
                                            80, 0, true, fManager);
    lColumnModel.addColumn(lDateColumn);

    lDateColumn = new DateColumn(DialogMessages.getString("damage.income.to"),
                                             80, -1, true, fManager);

    lColumnModel.addColumn(lDateColumn);

    PanelListColumn lColumn = new IntegerColumn(DialogMessages.getString("damage.durchschnittrente"),
                                              90, 0);
    lColumnModel.addColumn(lColumn);

    lColumn = new FloatColumn(DialogMessages.getString("damage.versorgungsquoteproz"),
                              140, 0, 100);
    lColumnModel.addColumn(lColumn);

    lColumn = new IntegerColumn(DialogMessages.getString("damage.versorgungsausfalljahr"),
                                130, 1);
    lColumnModel.addColumn(lColumn);

    // create the model
    PeriodsListModel lModel = new PeriodsListModel(lColumnModel) {
      public String getTableTitle() { return LeonardoMessages.getString("rtf.versorgungausfall.gesamt"); }
    };

    // This method matches income_supply_lossTable except for the rente timeline and the missing
    // percent column and its average_percent attribute.
    lModel.setMainTimeline((PeriodalTimeline)fManager.findObject("damagerente"));
    lModel.addAttributeName("fromdate");
    lModel.addAttributeName("todate");
    // The three values line up with the average pension, quota and yearly loss columns.
    lModel.addAttributeName("rawstartvalue");
    lModel.addAttributeName("percentstartvalue");
    lModel.addAttributeName("startvalue");
    lModel.setHasRTFBorder(true);

    // format
    lModel.setRTFColumnColors(new int[] {17, 17, 17, 17, 17, 17});


    // The widths total 9000 (1500 + 1500 + 3 × 2000). The six colors leave room for the optional
    // comment column.
    lModel.setRTFColumnWidths(new int[]{1500, 1500, 2000, 2000, 2000});

    boolean hasComments = this.areBemerkungenIncluded() && lModel.hasComments();
    if (hasComments) {
      lColumnModel.addColumn(new TextColumn("", 300, false) {
          public int getAlignment() { return 4; }
        });
      lModel.addAttributeName("comment");
      List<List<Object>> commentsVector = new ArrayList<>();
      lModel.setCommentsVector(commentsVector);
      // The layout stays at 9000 in total (1500 + 1500 + 1850 + 1850 + 2000 + 300). The two middle
      // columns each give up 150 for the comment column.
      lModel.setRTFColumnWidths(new int[]{1500, 1500, 1850, 1850, 2000, 300});
    }

    return lModel;
  }

  /** Income table.
  */
  protected RTFTableData incomeTable() {
    // create columns
    PanelListHierarchicalColumnModel lColumnModel = new PanelListHierarchicalColumnModel();
    lColumnModel.setColumnMargin(0);

    DateColumn lDateColumn = new DateColumn(DialogMessages.getString("damage.income.from"),
                                            116, 0, fManager);
    lColumnModel.addColumn(lDateColumn);

    lDateColumn = new DateColumn(DialogMessages.getString("damage.income.to"),
                                116, -1, fManager);
    lColumnModel.addColumn(lDateColumn);

    IntegerColumn lColumn = new IntegerColumn(DialogMessages.getString("damage.einkommenjahr"),
                                              130, 1);
    lColumnModel.addColumn(lColumn);

    FloatColumn lPercentColumn = new FloatColumn(ReportMessages.getString("detail.avpercent"),
                                                 20, 1) {
                                    // A null value is shown as "-" and is not passed on to the
                                    // inherited formatter.
                                    public String formatValue(Object value) {
                                      if (value == null) return "-";
                                      return super.formatValue(value);
                                    }

                                    public int getAlignment() {
                                      return 0;
                                    }
                                  };
    lColumnModel.addColumn(lPercentColumn);

    // create the model
    PeriodalTimeline rawIncomeTimeline = (PeriodalTimeline)fManager.findObject("rawdamageincome");
    PeriodsListModel lModel = new PeriodsListModel(lColumnModel) {
      public String getTableTitle() { return DialogMessages.getString("damages.income.phases"); }
    };

    lModel.setMainTimeline(rawIncomeTimeline);
    lModel.addAttributeName("fromdate");
    lModel.addAttributeName("todate");
    // The order follows the columns: yearly income comes before the average percent.
    lModel.addAttributeName("startvalue");
    lModel.addAttributeName("average_percent");
    lModel.setHasRTFBorder(true);

    // format
    lModel.setRTFColumnColors(new int[] {17, 17, 17, 17, 17});

    // The widths total 9000 (3 × 2840 + 480). Here the percent column is the last one, after the
    // yearly income.
    lModel.setRTFColumnWidths(new int[]{2840, 2840, 2840, 480});

    boolean hasComments = this.areBemerkungenIncluded() && lModel.hasComments();
    if (hasComments) {
      lColumnModel.addColumn(new TextColumn("", 300, false) {
          public int getAlignment() { return 4; }
        });
      lModel.addAttributeName("comment");
      List<List<Object>> commentsVector = new ArrayList<>();
      lModel.setCommentsVector(commentsVector);
      // The total stays at 9000 (3 × 2740 + 480 + 300). Each of the first three columns gives up
      // 100 for the comment column.
      lModel.setRTFColumnWidths(new int[]{2740, 2740, 2740, 480, 300});
    }

    return lModel;
  }

  /** Renten table.
  */
  protected RTFTableData renteTable() {
    // create columns
    PanelListHierarchicalColumnModel lColumnModel = new PanelListHierarchicalColumnModel();
    lColumnModel.setColumnMargin(0);

    DateColumn lDateColumn = new DateColumn(DialogMessages.getString("damage.income.from"),
                                            116, 0, fManager);
    lColumnModel.addColumn(lDateColumn);

    lDateColumn = new DateColumn(DialogMessages.getString("damage.income.to"),
                                116, -1, fManager);
    lColumnModel.addColumn(lDateColumn);

    IntegerColumn lColumn = new IntegerColumn(DialogMessages.getString("damage.durchschnittrente"),
                                              130, 1);
    lColumnModel.addColumn(lColumn);

    // create the model
    PeriodalTimeline rawIncomeTimeline = (PeriodalTimeline)fManager.findObject("rawdamagerente");
    PeriodsListModel lModel = new PeriodsListModel(lColumnModel) {
      public String getTableTitle() { return DialogMessages.getString("insurances.payment.kind.pension"); }
    };

    lModel.setMainTimeline(rawIncomeTimeline);
    lModel.addAttributeName("fromdate");
    lModel.addAttributeName("todate");
    lModel.addAttributeName("startvalue");
    lModel.setHasRTFBorder(true);

    // format
    lModel.setRTFColumnColors(new int[] {17, 17, 17, 17, 17});

    lModel.setRTFColumnWidths(new int[]{3000, 3000, 3000});

    boolean hasComments = this.areBemerkungenIncluded() && lModel.hasComments();
    if (hasComments) {
      lColumnModel.addColumn(new TextColumn("", 300, false) {
          public int getAlignment() { return 4; }
        });
      lModel.addAttributeName("comment");
      List<List<Object>> commentsVector = new ArrayList<>();
      lModel.setCommentsVector(commentsVector);
      lModel.setRTFColumnWidths(new int[]{2740, 2740, 2740, 480, 300});
    }

    return lModel;
  }

  /** Lawyer fee table.
  */
  protected RTFTableData lawyerfeeTable() {
    // create columns
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);
    lColumnModel.setLeftInset(0);

    TextColumn lTextColumn = new TextColumn(PrintMessages.getString("anwaltskosten.taetigkeit"),
                                       130, false);
    lColumnModel.addColumn(lTextColumn);

    DateFieldColumn lDateColumn = new DateFieldColumn(PrintMessages.getString("anwaltskosten.von"),
                                        80, 0, 1);
    lColumnModel.addColumn(lDateColumn);

    lDateColumn = new DateFieldColumn(PrintMessages.getString("anwaltskosten.bis"),
                                        80, -1, 1);
    lColumnModel.addColumn(lDateColumn);

    FloatColumn lFloatColumn = new FloatColumn(PrintMessages.getString("anwaltskosten.betrag"),
                                            80, 1);
    lColumnModel.addColumn(lFloatColumn);

    lFloatColumn = new FloatColumn(PrintMessages.getString("anwaltskosten.zeitaufwand"),
                                     80, 1);
    lColumnModel.addColumn(lFloatColumn);

    lFloatColumn = new FloatColumn(PrintMessages.getString("anwaltskosten.ansatz"),
                                     80, 1);
    lColumnModel.addColumn(lFloatColumn);

    AnwaltsHonorareModel lModel = new AnwaltsHonorareModel(lColumnModel, fManager, true);
    // The working row is created before the attribute names are registered and before doQuery.
    lModel.createWorkingRow();

    // The six attribute names follow the order of the six columns above.
    lModel.addAttributeName("taetigkeit");
    lModel.addAttributeName("fromdate");
    lModel.addAttributeName("todate");
    lModel.addAttributeName("value");
    lModel.addAttributeName("zeitaufwand");
    lModel.addAttributeName("ansatz/h");

    lModel.doQuery();

    return lModel;
  }


  /** OtherTable.
  */
  protected RTFTableData lebeFutureOtherTable(String insurance) {
    // The insurance argument is passed on unchanged, with no check in this method.
    RTFLebeFutureLeistungenModel lTableData = new RTFLebeFutureLeistungenModel(fManager, insurance);
    return lTableData;
  }

}
