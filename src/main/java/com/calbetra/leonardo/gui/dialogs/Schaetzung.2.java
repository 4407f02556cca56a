package com.calbetra.leonardo.gui.dialogs;
import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.print.report.RPTableConstants;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.FreeChartHandler;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;


public final class Schaetzung extends LeoDialog implements
 RTFData, InputValueListener,
 RPTableConstants
{
  /**
   * Notes are printed by default; when this is false the notes title is left out of the document.
   */
  private boolean includeNotices = true;

  // when set, the Rentenschaden amount is not recalculated
  private Number rsBetragOV;

    /**
     * Controls whether the Rentenschaden table gets a Pauschal column and which column widths it
     * uses.
     */
    private boolean rentenschadenPauschalExported;

    /**
     * Dispatches on the identity of the changed field, so pEvent must be the very object returned
     * by the getter. The first matching branch wins, and a field listed again further down never
     * reaches the later branch.
     */
    private void callUpdate(Object pEvent)
  {
    // The calculation day shifts both the past and the future values, so every amount and its
    // Leistungen is rebuilt. Interest comes last because it follows the refreshed past amounts.
    if(pEvent == getRechnungstag())
    {
      updateEABisher();
      updateEAZukunft();
      updateRsBetrag();
      updateHHBisher();
      updateHHZukunft();
      updateBSBisher();
      updateBSZukunft();
      updateWspBisher();
      updateWspZukunft();

      updateEABisherLeistungen();
      updateEAZukunftLeistungen();
      updateRsLeistungen();
      updateHHBisherLeistungen();
      updateHHZukunftLeistungen();
      updateBSBisherLeistungen();
      updateBSZukunftLeistungen();
      updateWspBisherLeistungen();
      updateWspZukunftLeistungen();

      updateZinsenBetrag();
    }
    else if(pEvent == getHaftung())
    {
      updateEABisherErsatz();
      updateEAZukunftErsatz();
      updateRsBetrag();
      updateHHBisherErsatz();
      updateHHZukunftErsatz();
      updateBSBisherErsatz();
      updateBSZukunftErsatz();
      updateKErsatz();
      updateWspBisherErsatz();
      updateWspZukunftErsatz();
      updateGErsatz();
      updateAErsatz();
      updateZErsatz();
    }
    else if(pEvent == getZinsfuss())
    {
      updateEAZukunft();
      updateRsBetrag();
      updateHHZukunft();
      updateBSZukunft();
      updateWspZukunft();

      updateEAZukunftLeistungen();
      updateHHZukunftLeistungen();
      updateBSZukunftLeistungen();
      updateWspZukunftLeistungen();
    }
    else if(pEvent == getEABisherAusfall()
            || pEvent == getEABisherAnstieg())
    {
      updateEABisher();
      updateZinsenBetrag();
    }
    else if(pEvent == getWspBisherAusfall()
            || pEvent == getWspBisherAnstieg())
    {
      updateWspBisher();
      updateZinsenBetrag();
    }
    else if(pEvent == getEAZukunftAusfall()
            || pEvent == getEAZukunftAnstieg())
    {
      updateEAZukunft();
    }
    else if(pEvent == getWspZukunftAusfall()
            || pEvent ==  getWspZukunftAnstieg())
    {
      updateWspZukunft();
    }
    else if(pEvent == getHHBisherFranken()
            || pEvent == getHHBisherStunden()
            || pEvent == getHHBisherAnstieg())
    {
      updateHHBisher();
      updateZinsenBetrag();
    }
    else if(pEvent == getHHZukunftFranken()
            || pEvent == getHHZukunftStunden()
            || pEvent == getHHZukunftAnstieg())
    {
      updateHHZukunft();
    }
    else if(pEvent == getBSBisherFranken()
            || pEvent == getBSBisherStunden()
            || pEvent == getBSBisherAnstieg())
    {
      updateBSBisher();
      updateZinsenBetrag();
    }
    else if(pEvent == getBSZukunftFranken()
            || pEvent == getBSZukunftStunden()
            || pEvent == getBSZukunftAnstieg())
    {
      updateBSZukunft();
    }
    else if(pEvent == getEABisherBetrag())
    {
      updateZinsenBetrag(); 
      updateEABisherErsatz();
      updateEATotal();

    }
    else if(pEvent == getRsBetrag())
    {
      // The Rentenschaden total mirrors its amount one to one; no past and future parts are summed
      // as for the other totals.
      getRsTotal().setValue(getRsBetrag().getValue());
      updateTotal();
      updateRsErsatz();
    }
    else if(pEvent == getEAZukunftBetrag())
    {
      updateEAZukunftErsatz();
      updateEATotal();
    }
    else if(pEvent == getHHBisherBetrag())
    {
      updateHHBisherErsatz();
      updateHHTotal();
      updateZinsenBetrag();
    }
    else if(pEvent == getHHZukunftBetrag())
    {
      updateHHZukunftErsatz();
      updateHHTotal();
    }
    else if(pEvent == getBSBisherBetrag())
    {
      updateBSBisherErsatz();
      updateBSTotal();
      updateZinsenBetrag();
    }
    else if(pEvent == getBSZukunftBetrag())
    {
      updateBSZukunftErsatz();
      updateBSTotal();
    }
    else if(pEvent == getWspBisherBetrag())
    {
      updateZinsenBetrag();//before updateWspBisherErsatz
      updateWspBisherErsatz();
      updateWspTotal();
    }
    else if(pEvent == getWspZukunftBetrag())
    {
      updateWspZukunftErsatz();
      updateWspTotal();
    }
    else if(pEvent == getKBetrag())
    {
      updateKErsatz();
      updateZinsenBetrag();
      updateOtherTotal();
    }
    else if(pEvent == getWspTotal())
    {
      updateTotal();
    }
    else if(pEvent == getGBetrag())
    {
      updateGErsatz();
      updateZinsenBetrag();
      updateOtherTotal();
    }
    else if(pEvent == getABetrag())
    {
      updateAErsatz();
      updateZinsenBetrag();
      updateOtherTotal();
    }
    else if(pEvent == getEATotal()
            || pEvent == getHHTotal()
            || pEvent == getRsTotal())
    {
      updateZinsenBetrag();
      updateTotal();
    }
    else if(pEvent == getBSTotal()
            || pEvent == getOtherTotal())
    {
      updateTotal();
    }
    else if(pEvent == getEABisherErsatz())
    {
      updateEAErsatz();
    }
    else if(pEvent == getRsErsatz())
    {
      updateRsErsatz();
    }
    else if(pEvent == getWspBisherErsatz())
    {
      updateWspErsatz();
      }
      else if(pEvent == getEAZukunftErsatz())
      {
          updateEAErsatz();
      }
      else if(pEvent == getWspZukunftErsatz())
      {
          updateWspErsatz();
      }
    else if(pEvent == getHHBisherErsatz())
    {
      updateHHErsatz();
    }
    else if(pEvent == getHHZukunftErsatz())
    {
      updateHHErsatz();
    }
    else if(pEvent == getBSBisherErsatz())
    {
      updateBSErsatz();
    }
    else if(pEvent == getBSZukunftErsatz())
    {
      updateBSErsatz();
    }
    else if(pEvent == getKErsatz())
    {
      updateOtherErsatz();
    }
    else if(pEvent == getZErsatz())
    {
      // Z also feeds the Leistungen, Direkt and Regress totals, so they are refreshed along with
      // the other Ersatz.
      updateOtherErsatz();
      updateTotalLeistungenDirektRegress();
    }
    else if(pEvent == getZinsenBetrag())
    {
      updateZErsatz();
      updateOtherTotal();
    }
    else if(pEvent == getGErsatz())
    {
      updateOtherErsatz();
    }
    else if(pEvent == getAErsatz())
    {
      updateOtherErsatz();
    }
    else if(pEvent == getEAErsatz()
            || pEvent == getHHErsatz()
            || pEvent == getRsErsatz()
            || pEvent == getWspSchadenersatz())
    {
      updateTotalErsatz();
    }
    else if(pEvent == getBSErsatz()
            || pEvent == getOtherErsatz())
    {
      updateTotalErsatz();
    }
    // Leistungen updates
    else if(pEvent == getEABisherJLeistung())
    {
      updateEABisherLeistungen();
    }
    else if(pEvent == getWspBisherJLeistung())
    {
      updateWspBisherLeistungen();
    }
    else if(pEvent == getEAZukunftJLeistung())
    {
      updateEAZukunftLeistungen();
    }
    else if(pEvent == getWspZukunftJLeistung())
    {
      updateWspZukunftLeistungen();
    }
    else if(pEvent == getHHBisherJLeistung())
    {
      updateHHBisherLeistungen();
    }
    else if(pEvent == getHHZukunftJLeistung())
    {
      updateHHZukunftLeistungen();
    }
    else if(pEvent == getBSBisherJLeistung())
    {
      updateBSBisherLeistungen();
    }
    else if(pEvent == getBSZukunftJLeistung())
    {
      updateBSZukunftLeistungen();
    }
      else if(pEvent == getEABisherLeistungen())
      {
          // Each Leistungen change splits one category into its Direkt and Regress parts from its
          // own amount, Leistungen and Ersatz. After that the grand totals are rebuilt.
          updateDirektRegress(getEABisherBetrag(), getEABisherLeistungen(),getEABisherErsatz(),
                  getEABisherDirekt(), getEABisherRegress());
          updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getWspBisherLeistungen())
      {
          updateDirektRegress(getWspBisherBetrag(), getWspBisherLeistungen(), getWspBisherErsatz(),
                  getWspBisherDirekt(), getWspBisherRegress());
          updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getEAZukunftLeistungen())
      {
          updateDirektRegress(getEAZukunftBetrag(), getEAZukunftLeistungen(), getEAZukunftErsatz(),
                  getEAZukunftDirekt(), getEAZukunftRegress());
          updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getWspZukunftLeistungen())
      {
          updateDirektRegress(getWspZukunftBetrag(), getWspZukunftLeistungen(), getWspZukunftErsatz(),
                  getWspZukunftDirekt(), getWspZukunftRegress());
          updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getHHBisherLeistungen())
      {
          updateDirektRegress(getHHBisherBetrag(), getHHBisherLeistungen(), getHHBisherErsatz(),
                  getHHBisherDirekt(), getHHBisherRegress());
          updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getHHZukunftLeistungen())
      {
          updateDirektRegress(getHHZukunftBetrag(), getHHZukunftLeistungen(), getHHZukunftErsatz(),
                  getHHZukunftDirekt(), getHHZukunftRegress());
          updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getBSBisherLeistungen())
      {
          updateDirektRegress(getBSBisherBetrag(), getBSBisherLeistungen(), getBSBisherErsatz(),
                  getBSBisherDirekt(), getBSBisherRegress());
          updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getBSZukunftLeistungen())
      {
          updateDirektRegress(getBSZukunftBetrag(), getBSZukunftLeistungen(), getBSZukunftErsatz(),
                  getBSZukunftDirekt(), getBSZukunftRegress());
          updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getKLeistungen())
      {
          updateDirektRegress(getKBetrag(), getKLeistungen(), getKErsatz(),
                  getKDirekt(), getKRegress());
          updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getGLeistungen())
      {
            updateDirektRegress(getGBetrag(), getGLeistungen(), getGErsatz(),
                    getGDirekt(), getGRegress());
            updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getALeistungen())
      {
          updateDirektRegress(getABetrag(), getALeistungen(), getAErsatz(),
                  getADirekt(), getARegress());
          updateTotalLeistungenDirektRegress();
      }
      else if(pEvent == getRsYearlyLeistungen())
      {
          updateRsLeistungen();
      }
      else if(pEvent == getRsTotalLeistungen())
      {
          // Rentenschaden keeps its Ersatz, Direkt and Regress in the regress panel fields rather
          // than in the getRs fields.
          updateDirektRegress(getRsBetrag(), getRsTotalLeistungen(), getRegressPanelRsErsatz(),
                  getRegressPanelRsDirect(), getRegressPanelRsRegress());
          updateTotalLeistungenDirektRegress();
      }
  }

    /**
     * rounds a number to two decimal digits
     * @param pDouble the double number
     * @return the two digit number as double
     */
    public double roundValue(double pDouble)   {
        // Math.round rounds halves toward positive infinity, so 12.3456 gives 12.35 but -0.125
        // gives -0.12, not -0.13.
        return Math.round(pDouble * 100) / 100.0;
    }

    /**
     * calculates the Rentenschaden betrag as the sum of the past and the
     * future Rentenschaden, unless an override value is set
     */
    private void updateRsBetrag()   {
        if (rsBetragOV == null){
            Number pastRsBetrag = null;
            Number futureRsBetrag = null;
            Number result = null;
            Number yearlyRs = getRsYearlyBetrag().getValue();
            if (yearlyRs != null) {
                // intValue drops any fraction of the yearly amount, so 1200.75 is used as 1200 for
                // both the past and the future part.
                futureRsBetrag = getFutureRentenschaden(yearlyRs.intValue());
                pastRsBetrag = getPastRentenschaden(yearlyRs.intValue());
                result = MathUtils.addNumber(futureRsBetrag,pastRsBetrag);
            }
            // A missing yearly amount stores null and clears any earlier computed amount.
            getRsBetrag().setValue(result);
        }
        // This runs even when the override is set, so the Rentenschaden total and Ersatz always
        // follow whichever amount is in the field, computed or overridden.
        callUpdate(getRsBetrag());
    }

    /**
     * This dialog supplies no chart, so all three chart handler getters return null.
     */
    @Override
    public FreeChartHandler getChartHandler(java.lang.String s) {
        return null;
    }

    @Override
    public StackedFreeChartHandler getStackedChartHandler(String s) {
        return null;
    }

    @Override
    public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler(String s) {
        return null;
    }

  protected RTFTableData harmedTable()
  {
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);
    lColumnModel.setLeftInset(0);
    lColumnModel.addColumn(new TextColumn("name", 190, false));
    lColumnModel.addColumn(new TextColumn("value", 90, false));
    EstHarmedModel lModel = new EstHarmedModel(lColumnModel, (ObjectSpaceManager) mModel, this);
    // Two equal halves of 9000 for the name and value columns. The colour and style arrays hold
    // one entry per column.
    lModel.setRTFColumnWidths(new int[]{4500, 4500});
    lModel.setHasRTFColumnHeader(false);
    lModel.setHasRTFBorder(true);
    lModel.setRTFColumnColors(new int[]{17, 8});
    lModel.setRTFColumnStyles(new int[]{1, 0});
      return lModel;
  }

    protected RTFTableData rsPauschalTable()
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false));
        EstRsPauschalModel lModel = new EstRsPauschalModel(lColumnModel, (ObjectSpaceManager) mModel, this);
        lModel.setRTFColumnWidths(new int[]{4500, 4500});
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[]{17, 8});
        lModel.setRTFColumnStyles(new int[]{1, 0});
        return lModel;
    }

    protected RTFTableData kapitalisierungTable()
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false));
        EstKapitalisierungModel lModel = new EstKapitalisierungModel(lColumnModel, (ObjectSpaceManager) mModel, this);
        lModel.setRTFColumnWidths(new int[]{4500, 4500});
        lModel.setHasRTFColumnHeader(false);
        lModel.setHasRTFBorder(true);
        lModel.setRTFColumnColors(new int[]{17, 8});
        lModel.setRTFColumnStyles(new int[]{1, 0});
        return lModel;
    }

  protected RTFTableData damageTitleTable()
  {
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);
    lColumnModel.setLeftInset(0);
    lColumnModel.addColumn(new TextColumn("name", 190, false));
    lColumnModel.addColumn(new TextColumn("value", 90, false));

    // Only the columns are set here; no RTF widths, border or colours are given for this title
    // table.
    DamageTitleModel lModel = new DamageTitleModel(lColumnModel, (ObjectSpaceManager) mModel,this);
    return lModel;
  }

  protected RTFTableData notizenTitleTable()
  {
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);
    lColumnModel.setLeftInset(0);
    lColumnModel.addColumn(new TextColumn("name", 190, false));
    lColumnModel.addColumn(new TextColumn("value", 90, false));

    NotizenTitleModel lModel = new NotizenTitleModel(lColumnModel, (ObjectSpaceManager) mModel){
      @Override
      public String getRTFAlternativeString()
      {
        String lNotes = (String) Schaetzung.this.getAuxModel().getValue("est_notes"); //$NON-NLS-1$
        // The notes title is printed only when notes are included and actually present. Otherwise
        // an empty string leaves the title out of the document.
        if(Schaetzung.this.includeNotices && lNotes != null && !lNotes.equals("")) //$NON-NLS-1$
         return super.getRTFAlternativeString();
        return ""; //$NON-NLS-1$
      }
    };

    return lModel;
  }

    protected RTFTableData insurancePaymentsTitleTable()
    {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.setLeftInset(0);
        lColumnModel.addColumn(new TextColumn("name", 190, false));
        lColumnModel.addColumn(new TextColumn("value", 90, false));

        InsurancePaymentsTitleModel lModel = new InsurancePaymentsTitleModel(lColumnModel, (ObjectSpaceManager) mModel,this);
        return lModel;
    }

  /**
   * defines the columns of the Income and Loss table and defines the border of the table
   * @return RTFTableData
   */
  protected RTFTableData incomeLossTable()
  {
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);
    lColumnModel.setLeftInset(0);
    lColumnModel.addColumn(new TextColumn(" ", 190, false));
      // The periods column is shown only when past or future periods exist, and the same flag is
      // passed to the model so the rows line up with it.
      boolean hasPeriods = hasPastPeriods() || hasFuturePeriods();
      if(hasPeriods) {
          lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("periods"), 90, false){
              public int getAlignment()
              {
                  return 0;
              }
          });
      }
    lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("rtf.est.ausfall.per.jahr"), 90, false){
      public int getAlignment()
      {
        return 4;
      }
    });

    lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("rtf.est.veraenderung.per.jahr"), 90, false){
      public int getAlignment()
      {
        return 4;
      }
    });
    lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("rtf.est.ausfall.per.periode"), 90, false){
      public int getAlignment()
      {
        return 4;
      }
    });

    EstIncomeLossModel lModel = new EstIncomeLossModel(lColumnModel, (ObjectSpaceManager) mModel,this, hasPeriods);
    int[]    w      = { 2250,2250,2250,2250};
    // Both width arrays add up to 9000 and must match the column count: four columns without
    // periods, five with periods.
    int[]    wPer = { 2000,1000,2000,2000,2000};
    lModel.setRTFColumnWidths(hasPeriods ? wPer : w);
    lModel.setHasRTFColumnHeader(true);
    lModel.setHasRTFBorder(true);
    // Five colours cover the widest layout, the one with the periods column.
    lModel.setRTFColumnColors(new int[]{17, 17, 17, 17, 17});
      return lModel;
  }

  protected RTFTableData rsTable()
  {
    PanelListColumnModel lColumnModel = new PanelListColumnModel();
    lColumnModel.setColumnMargin(0);
    lColumnModel.setLeftInset(0);
    lColumnModel.addColumn(new TextColumn(" ", 190, false));
      // The Pauschal column is added only when that flag is set. The same flag picks the width
      // array and is passed on to EstRsModel, so all three must agree.
      if (rentenschadenPauschalExported){
          lColumnModel.addColumn(new TextColumn(DialogMessages.getString("rentenschaden.pauschal"),90, false){
              public int getAlignment(){
                  return 0;
              }
          });
      }
    lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("rtf.est.ausfall.per.jahr"),  90, false){
      public int getAlignment()
      {
        return 4;
      }
    });
    lColumnModel.addColumn(new TextColumn(LeonardoMessages.getString("schaetzung.betrag"),  90, false){
      public int getAlignment()
      {
        return 4;
      }
    });


    EstRsModel lModel = new EstRsModel(lColumnModel, (ObjectSpaceManager) mModel,this, rentenschadenPauschalExported);
    int[]    w = { 3000,3000,3000,3000};
    int[] wPau = { 3000,1000,2500,2500};
    lModel.setRTFColumnWidths(rentenschadenPauschalExported ? wPau : w);

    lModel.setHasRTFColumnHeader(true);
    lModel.setHasRTFBorder(true);
    lModel.setRTFColumnColors(new int[]{17, 17, 17, 17, 17});
    return lModel;
  }

    /**
     *
     * @return Table with past periods for income losses table
     */
    protected RTFTableData incomeLossPastPeriodsTable(){
        // No panel is involved when printing, and the cast picks the constructor that takes a
        // SimplificatorPeriodsPanel. false selects past periods.
        EaPeriodsTableModel eaTableModel = new EaPeriodsTableModel(this, (SimplificatorPeriodsPanel) null, false);
        eaTableModel.setRows(getEaPastPeriodsVec());
        // A null period vector yields a total of 0 without asking the model for a total. intValue
        // drops any fraction of the sum.
        Integer total = getEaPastPeriodsVec() == null ? 0 : eaTableModel.getAusfallPerPeriodTotal().intValue();
        String title = LeonardoMessages.getString("simplificatorPrintHandler.eaPastPeriods");
        return periodsTable(total, title, eaTableModel, eaTableModel.getRows());
    }

    /**
     *
     * @return Table with future periods for income losses table
     */
    protected RTFTableData incomeLossFuturePeriodsTable(){
        // true selects future periods; otherwise this matches the past-period table.
        EaPeriodsTableModel eaTableModel = new EaPeriodsTableModel(this, (SimplificatorPeriodsPanel) null, true);
        eaTableModel.setRows(getEaFuturePeriodsVec());
        Integer total = getEaFuturePeriodsVec() == null ? 0 : eaTableModel.getAusfallPerPeriodTotal().intValue();
        String title = LeonardoMessages.getString("simplificatorPrintHandler.eaFuturePeriods");
        return periodsTable(total, title, eaTableModel, eaTableModel.getRows());
    }

    /**
     *
     * @return RTFTableData, a table with past periods data
     */
    protected RTFTableData hhPastPeriodsTable()	{
        HhPeriodsTableModel hhTableModel = new HhPeriodsTableModel(this, (SimplificatorPeriodsPanel) null, false);
        hhTableModel.setRows(getHhPastPeriodsVec());
        // A null vector gives a total of 0. Any fraction in the per-period damage sum is dropped.
        Integer total = getHhPastPeriodsVec() == null ? 0 : hhTableModel.getDamagePerPeriodTotal().intValue();
        String title = LeonardoMessages.getString("simplificatorPrintHandler.hhPastPeriods");
        // Five widths for the five household columns, adding up to the same 9000 as the other
        // tables.
        int[] colWidth = {1800,1800,1500,2100,1800};
        return periodsTable(total, title, hhTableModel, hhTableModel.getRows(), colWidth);
    }
}
