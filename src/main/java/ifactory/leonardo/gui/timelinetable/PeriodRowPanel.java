/*
 * Serves as one row of a table of timeline periods, and ties painting, button actions, row-wide
 * validation and person range checks to the TimelinePeriod each column maps to. The list model
 * turns a component's column index into its period, and the dialogs opened from buttons write
 * their results back into that period's attributes. A bar is painted at the top of the row where a
 * future period follows a past one, and the enclosing ExpandablePanel is kept in sync with that
 * choice. Edits are checked across the whole row before they are accepted; share and amount
 * results are written back later on the event thread. The panel that decides the painting is
 * looked up once and then kept in a field.
 */
package ifactory.leonardo.gui.timelinetable;

import com.calbetra.leonardo.gui.dialogs.KalkulatorAGB;
import com.calbetra.leonardo.gui.dialogs.KalkulatorANB20;
import com.calbetra.leonardo.gui.dialogs.NominallohnWizard;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.ActionPanel;
import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.casemanager.CompareCasesErwerbsausfallDialog;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.input.EinkommenModellierung;
import ifactory.leonardo.gui.masks.input.FloatModellierung;
import ifactory.leonardo.gui.masks.input.death.BestimmungVAErwerb;
import ifactory.leonardo.gui.masks.input.death.BestimmungVAHaushalt;
import ifactory.leonardo.gui.masks.input.death.BestimmungVARenten;
import ifactory.leonardo.gui.masks.input.death.GeldleistungDeathPanel;
import ifactory.leonardo.gui.masks.input.death.HouseholdDeathPanel;
import ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel;
import ifactory.leonardo.gui.masks.input.invalidity.BetreuungsPanel;
import ifactory.leonardo.gui.masks.input.invalidity.DamagePositionsIncomePanel;
import ifactory.leonardo.gui.masks.input.invalidity.HouseholdPanel;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.gui.masks.input.invalidity.WeitereSchadenspositionen;
import ifactory.leonardo.gui.panellist.ExpandablePanel;
import ifactory.leonardo.gui.panellist.FloatButtonColumn;
import ifactory.leonardo.gui.panellist.NominallohnButtonColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.PersonalTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A row of a PanelListPanel; the column model and list go to the superclass, which provides fList,
 * getRootFrame and the column lookups used below.
 */
public class PeriodRowPanel extends PanelListRowPanel
{
  public PeriodRowPanel(PanelListColumnModel pColModel, PanelListPanel pList)
  {
    super(pColModel, pList);
  }

  /**
   * Set lazily on the first handleSeparation call and kept afterwards; if the window is neither a
   * comparison dialog nor a DocumentWindow it stays null, and the lookup is repeated on every
   * later call.
   */
  ObjectSpacePanel currentPanel;
  /**
   * Paints the bar only for the listed panel kinds, and only when this row's period is the first
   * future one after a past period. It then mirrors that decision into the parent
   * ExpandablePanel's flag.
   */
  public void handleSeparation(Graphics g, Component c)
  {
    if (null == currentPanel)
    {
      getTheCurrentPanel();
    }
    boolean drawSeparationLine = false;
    // && binds tighter than ||, so there are two independent groups: damage-type panels tested
    // against the assigned-period model, and insurance panels tested against the self-adding
    // model.
    if( (currentPanel instanceof DamagePositionsIncomePanel || 
         currentPanel instanceof HouseholdPanel || 
         currentPanel instanceof GeldleistungDeathPanel || 
         currentPanel instanceof HouseholdDeathPanel || 
         currentPanel instanceof BetreuungsPanel || 
         currentPanel instanceof WeitereSchadenspositionen) && shouldDrawDamagePeriodInRed() ||
         (currentPanel instanceof InsurancePanel || 
          currentPanel instanceof InsuranceDeathPanel) && shouldDrawInsurancePeriodInRed() )
    {
      g.setColor(LeoColors.SEPARATION_COLOR);
      // The height is 2 in every branch. y stays 0 only for death panels other than
      // InsuranceDeathPanel shown outside a JDialog; every other case draws one pixel lower.
      int height = 2;
      int y      = 0;
      if(currentPanel instanceof InsuranceDeathPanel)
      {
        y      = 1;
        height = 2;
      }
      else if(SwingUtilities.getRoot(this) instanceof JDialog)
        y = 1;
      else if(!currentPanel.isDeath())
      {
        y      = 1;
        height = 2;
      }
       
      g.fillRect(0, y, c.getBounds().width, height);
      drawSeparationLine = true;
    }
    // The flag is compared before it is set, so the parent is repainted only when the decision
    // actually changes, not on every call.
    JComponent parent = (JComponent)getParent();
    if (parent instanceof ExpandablePanel )
    {
      ExpandablePanel expandablePanel = (ExpandablePanel) parent;
      boolean currentDrawSeparationLine = expandablePanel.getDrawSeparationLine();
      if(currentDrawSeparationLine != drawSeparationLine)
      {
        ((ExpandablePanel)parent).setDrawSeparationLine(drawSeparationLine);
        ((ExpandablePanel)parent).repaint();
      }
    }
  }

  private void getTheCurrentPanel()
  {
    // The root pane's parent is the window. A comparison dialog is asked for the panel that owns
    // this row; a DocumentWindow supplies its currently shown panel.
    Window frame = (Window)this.getRootPane().getParent();
    boolean isErwerbsausfall = frame instanceof CompareCasesErwerbsausfallDialog;
    if ( isErwerbsausfall )
    {
      this.currentPanel = ((CompareCasesErwerbsausfallDialog)frame)
          .getObjectSpacePanelFor(this);
    }
    else if ( this.getRootFrame() instanceof DocumentWindow )
    {
      DocumentWindow documentWindow = (DocumentWindow) this.getRootFrame();
      currentPanel = documentWindow.getCurrentPanel();
    }
  }

  /**
   * Insurance rows read their period from a SelfAddingPeriodsListModel by row index and column 0.
   * Any other model type never triggers the bar.
   */
  private boolean shouldDrawInsurancePeriodInRed()
  {
    if (this.fList.getModel() instanceof SelfAddingPeriodsListModel)
    {
      SelfAddingPeriodsListModel timelinePeriodModel = (SelfAddingPeriodsListModel) this.fList.getModel();
      TimelinePeriod period = timelinePeriodModel.getPeriod(this.fList.getComponentIndex(this), 0);
      return shouldDrawPeriodInRed(period);
    }
    return false;
  }

  /**
   * Damage rows read the period assigned to this row's index in a TimelinePeriodModel; other
   * models give false.
   */
  private boolean shouldDrawDamagePeriodInRed()
  {
    if (this.fList.getModel() instanceof TimelinePeriodModel)
    {
      TimelinePeriodModel timelinePeriodModel = (TimelinePeriodModel) this.fList.getModel();
      TimelinePeriod period = timelinePeriodModel.getAssignedPeriod(this.fList.getComponentIndex(this));
      return shouldDrawPeriodInRed(period);
    }
    return false;
  }

  /**
   * True only at the boundary from past to future within the period's own timeline. For example,
   * with periods past, past, future, future, only index 2 qualifies. Index 0 never does, because
   * it has no predecessor.
   */
  private boolean shouldDrawPeriodInRed(TimelinePeriod period)
  {
    boolean isFuture = period.isFuturePeriod();
    if(isFuture)
    {
      int index                  = period.getTimeline().getPeriodIndex(period);
      if(index == 0)
        return false;
      PeriodalTimeline timeline  = period.getTimeline();
      TimelinePeriod   prevPeriod= timeline.getPeriod(index - 1);
      return !prevPeriod.isFuturePeriod();
    }
    return false;
  }

  /**
   * The source button is disabled before dispatch, and the finally block always runs the cleanup,
   * even when a dialog throws. Unknown commands fall through to the superclass.
   */
  public void actionPerformed(ActionEvent ev)
  {
    NominallohnButtonColumn nominallohnButtonColumn = null;
    Frame frame = null;
    if (ev.getSource() instanceof ActionPanel
        && ((ActionPanel) ev.getSource()).getButton() != null)
    {
       ((ActionPanel) (ev.getSource())).getButton().setEnabled(false);
    }
    try
    {
      if (ev.getActionCommand().equals("MODEL"))
      {
        processModelActionCommand(ev);
      }
      else if (ev.getActionCommand().equals("MODEL_F"))
      {
        // The float field gets its own action event first, so text typed but not yet confirmed is
        // committed before the modelling dialog reads the period.
        if(	ev.getSource() instanceof ActionPanel)
        {
          ActionPanel actionPanel = ( ( ActionPanel ) ev.getSource() );
          Component comp =  actionPanel.getNonButtonComponent( );
          if( comp instanceof FloatField)
          {
            /* Das Event an den FloatField feuern, das es als X-Ereigniss
             registriert */
            ActionEvent ae = new ActionEvent( comp, ActionEvent.ACTION_PERFORMED, null);
            ((FloatField) comp).actionPerformed( ae );
          }
        }	
        // The source's component index is the column index, which the model maps to the period for
        // that column.
        int lColIndex = this.getComponentIndex((Component) ev.getSource());
        TimelinePeriod lPeriod = ((TimelinePeriodModel)this.fList.getModel()).getAssignedPeriod(lColIndex);	
        FloatModellierung lModDialog = new FloatModellierung (this.getRootFrame(), lPeriod);
        lModDialog.updateFromPrefs();
        lModDialog.setVisible(true);
      }
      else if (ev.getActionCommand().equals("CALC"))
      {
        processCalcActionCommand(ev);
      }
      else if (ev.getActionCommand().equals("DEATH_GELD_ERWERB_CALC"))
      {
        processErwerbCalcActionCommand(ev);
      }
      else if (ev.getActionCommand().equals("NOMINALLOHN"))
      {
       // This path mirrors the other calculators, but it also records the frame and the wizard
       // column for the cleanup.
       int lColIndex = this.getComponentIndex((Component) ev.getSource());
       TimelinePeriod lPeriod = ((TimelinePeriodModel)this.fList.getModel()).getAssignedPeriod(lColIndex);
       frame = this.getRootFrame();
       // Column 2 of the parent column model is taken as the Nominallohn column. The frame is
       // assigned one line earlier, so whenever this variable is non-null in the cleanup, the
       // frame is non-null too.
       nominallohnButtonColumn = (NominallohnButtonColumn)(((TimelinePeriodModel)this.fList.getModel()).getParentModel()).getColumnModel().getColumn(2);
       NominallohnWizard dialog = new NominallohnWizard(frame, lPeriod); 
       dialog.setModel(lPeriod.getManager());
       // The wait cursor is set before the wizard opens and is reset only in the cleanup.
       frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
       dialog.setVisible(true);
      } 
      else if (ev.getActionCommand().equals("DEATH_HOUSEHOLD_CALC"))
      {
        processHouseholdCalcActionCommand(ev);
      }
      else if (ev.getActionCommand().equals("DEATH_GELD_RENTEN_CALC"))
      {
        processRentenCalcActionCommand(ev);
      }
      else
        super.actionPerformed(ev);
    }
    finally
    {
      doTheFinallyOnProcessingActionEvent(ev, nominallohnButtonColumn, frame);
    }
  }

  /**
   * Acts only for ActionPanel sources that have a button. After a Nominallohn wizard it refreshes
   * the calculator icon and restores the default cursor. Otherwise it re-enables the button
   * disabled at the start.
   */
  private void doTheFinallyOnProcessingActionEvent(
      ActionEvent ev,
      NominallohnButtonColumn nominallohnButtonColumn, Frame frame)
  {
    if (ev.getSource() instanceof ActionPanel
        && ((ActionPanel) ev.getSource()).getButton() != null)
    {
      if ( nominallohnButtonColumn!= null )
      {
        nominallohnButtonColumn
            .updateCalculatorIcon((JComponent) ev.getSource());
        frame.setCursor(Cursor.getDefaultCursor());
      }
      else
      {
         ((ActionPanel) (ev.getSource())).getButton().setEnabled(true);
      }
    }
  }

  /**
   * The value in column 2 of this row is passed as the dialog's starting number. The result is
   * read after setVisible returns. Only on OK is the quota stored as "percentstartvalue"; a cancel
   * leaves the period unchanged.
   */
  private void processRentenCalcActionCommand(ActionEvent ev)
  {
    int lColIndex = this.getComponentIndex((Component) ev.getSource());
    TimelinePeriod lPeriod = ((TimelinePeriodModel)this.fList.getModel())
      .getAssignedPeriod(lColIndex);
    BestimmungVARenten lVARDialog = new BestimmungVARenten (
          this.getRootFrame(), lPeriod.getManager(), lPeriod,
         ( Number ) this.fList.getModel().getValue(this.getRowIndex(), 2));
     
    lVARDialog.center( getRootFrame() );
    lVARDialog.setVisible(true);
    if (lVARDialog.getOK())
    {
      lPeriod.setAttribute("percentstartvalue", lVARDialog.getResultQuota());
    }
  }

  /**
   * Same sequence as the pension case, with the household dialog: period for the column, column 2
   * value as input, quota stored on OK.
   */
  private void processHouseholdCalcActionCommand(ActionEvent ev)
  {
    int lColIndex = this.getComponentIndex((Component) ev.getSource());
    TimelinePeriod lPeriod = ((TimelinePeriodModel)this.fList.getModel())
      .getAssignedPeriod(lColIndex);
    BestimmungVAHaushalt lDialog =
      new BestimmungVAHaushalt ( this.getRootFrame(), lPeriod.getManager(),
          lPeriod, 
          ( (Number) this.fList.getModel().getValue(this.getRowIndex(), 2)));

    lDialog.center( getRootFrame() );
    lDialog.setVisible(true);
    if (lDialog.getOK())
    {
      lPeriod.setAttribute("percentstartvalue", lDialog.getResultQuota());
    }
  }

  /**
   * Same sequence again for the earnings dialog; all three store their quota under the same
   * "percentstartvalue" attribute.
   */
  private void processErwerbCalcActionCommand(ActionEvent ev)
  {
    int lColIndex = this.getComponentIndex((Component) ev.getSource());
    TimelinePeriod lPeriod = ((TimelinePeriodModel)this.fList.getModel()).getAssignedPeriod(lColIndex);
    BestimmungVAErwerb lVAEDialog =
      new BestimmungVAErwerb(getRootFrame(), lPeriod.getManager(), 
             lPeriod,(Number) fList.getModel().getValue(getRowIndex(), 2));
    
    lVAEDialog.center( getRootFrame() );
    lVAEDialog.setVisible(true);
    if (lVAEDialog.getOK())
    {
      lPeriod.setAttribute("percentstartvalue", lVAEDialog.getResultQuota());
    }
  }

  /**
   * The integer field is committed first so the income modelling dialog sees the current value;
   * that dialog is then primed from preferences before it is shown.
   */
  private void processModelActionCommand(ActionEvent ev)
  {
    int lColIndex = getComponentIndex((Component) ev.getSource());
    TimelinePeriod lPeriod = ((TimelinePeriodModel)fList.getModel()).getAssignedPeriod(lColIndex);
    if(	ev.getSource() instanceof ActionPanel )
    {
      ActionPanel actionPanel = ( ( ActionPanel ) ev.getSource() );
      Component comp =  actionPanel.getNonButtonComponent( );
      if( comp instanceof IntegerField)
      {
        /* Das Event an den IntegerField feuern, das es als X-Ereigniss
         registriert */
        ActionEvent ae = new ActionEvent( comp, ActionEvent.ACTION_PERFORMED, null);
        ((IntegerField) comp).actionPerformed( ae );
      }
    }
    EinkommenModellierung lModDialog = new EinkommenModellierung(getRootFrame(), lPeriod);
    lModDialog.updateFromPrefs();
    lModDialog.setVisible(true);
  }

  /**
   * "rentenmethode" selects the calculator. Method 0 opens ANB20 only for case kind 1 and does
   * nothing otherwise. Method 1 opens ANB20 for every case kind. Method 2 opens AGB, which has no
   * save branch. Any other value does nothing.
   */
  private void processCalcActionCommand(ActionEvent ev)
  {
    int lColIndex = getComponentIndex((Component) ev.getSource());
    TimelinePeriod lPeriod = ((TimelinePeriodModel)fList.getModel()).getAssignedPeriod(lColIndex);
    int lMethod = lPeriod.getManager().findInteger("rentenmethode");
    switch (lMethod)
    {
      case 0:
        if ( lPeriod.getManager().getCaseKind() == 1 )
        {
          KalkulatorANB20 lANBDialog = new KalkulatorANB20(getRootFrame(), lPeriod);
          lANBDialog.setModel(lPeriod.getManager());
          lANBDialog.setVisible(true);
          if (lANBDialog.getOK())
          {
            // OK stores the result as "pstartvalue". A save without OK only refreshes the
            // calculator icon of column 5 with the panel's current value.
            lPeriod.setAttribute("pstartvalue", lANBDialog.getResult());
          }
          else if (lANBDialog.isSave() )
          {
            FloatButtonColumn anbColumn = (FloatButtonColumn)
               ((TimelinePeriodModel)fList.getModel()).getParentModel().getColumnModel().getColumn( 5 );
            anbColumn.updateCalculatorIcon(
              (ActionPanel)ev.getSource(), 
              ((ActionPanel)ev.getSource()).getValue());
          }
        }
        break;
      case 1:
        boolean isDeath = lPeriod.getManager().getCaseKind() == 1;
        KalkulatorANB20 lANBDialog = new KalkulatorANB20(getRootFrame(), lPeriod);
        lANBDialog.setModel( lPeriod.getManager() );
        lANBDialog.setVisible(true);
        if (lANBDialog.getOK())
        {
          lPeriod.setAttribute("pstartvalue", lANBDialog.getResult());
        }
        else if (lANBDialog.isSave() )
        {
          // The icon column depends on the case kind: column 5 for case kind 1, column 9 for any
          // other kind.
          FloatButtonColumn anbColumn = (FloatButtonColumn)
             ((TimelinePeriodModel)fList.getModel()).getParentModel().
                getColumnModel().getColumn(isDeath ? 5 : 9 );
          anbColumn.updateCalculatorIcon(
             (ActionPanel)ev.getSource(), 
             ((ActionPanel)ev.getSource()).getValue());
        }
        break;
      case 2:
        KalkulatorAGB lAGBDialog = new KalkulatorAGB(getRootFrame(), lPeriod);
        lAGBDialog.setModel(lPeriod.getManager());
        lAGBDialog.setVisible(true);
        if (lAGBDialog.getOK())
        {
          lPeriod.setAttribute("pstartvalue", lAGBDialog.getResult());
        }
        break;
      default:
    }
  }

  /**
   * Returns true only when a model exists, rowIndex is not -1, and no check below sets an error
   * code. Every error shows an alert and returns false. Columns from 5 onward hold per-person
   * values, and the value being edited replaces the stored one for its own column.
   */
  public boolean checkAcrossRow(int rowIndex, int colIndex, Object value)
  {
    PanelListModel lModel = getPanelList().getModel();
    
    if ((lModel != null)&&(rowIndex != -1))
    {
      NamedPerson person = null;
      int result = 	0;
      float percSum = 0.0F;
      float absoluteSum = 0.0F;
      String lAttribute = lModel.getAttributeName(colIndex); 
      // Percentage shares are summed, and a total above 100 is rejected with -7. Otherwise column
      // 3 receives the sum and column 4 receives income / 100 × sum. For example, an income of
      // 3000 with shares 40 and 30 gives a sum of 70 and 30 × 70 = 2100.
      if(lAttribute.startsWith("rawpersanrech"))
      {
        int colCount = lModel.getColumnCount();
        for (int i = 5; i < colCount; i++)
        { 
          Number val = ( i == colIndex ? (Number)value : (Number)lModel.getValue(rowIndex, i));
          if(val != null)
            percSum +=  val.floatValue();
        }
        if(percSum > 100f)
        {
          result =	-7;
        }
        else
        {
          // The lambda needs effectively final copies. invokeLater delays the writes until after
          // this check has returned.
          final float sum           = percSum;
          final PanelListModel model= lModel;
          SwingUtilities.invokeLater(
              () ->
              {
                model.setValue(rowIndex, 3 , sum);
                Float incomeInt1 = ((Float) model.getValue(rowIndex, 2));
                // A missing income counts as 0, and intValue drops any fraction before the
                // multiplication.
                int income1 = incomeInt1 == null ? 0 : incomeInt1.intValue();
                model.getColumnModel().getColumn( 4).setCellValue( (JComponent) getComponent(4), (income1 / 100f) * sum);
              });
        }
      }
      else if(lAttribute.startsWith("versorgungabsolut"))
      {
        int colCount = lModel.getColumnCount();
        for (int i = 5; i < colCount; i++)
        { 
          Number val = ( i == colIndex ? (Number)value : (Number)lModel.getValue(rowIndex, i));
          if(val != null)
          {
            absoluteSum +=  val.floatValue();
          }
        }
        Float incomeInt = ( (Float) lModel.getValue(rowIndex, 2));
        int income = incomeInt == null ? 0 : incomeInt.intValue();
        
        if(absoluteSum > income)
        {
          result =	-8;
        }
        else
        {
          final PanelListModel model  = lModel;
          final float totalSum        = absoluteSum;
          final int numOfPersons      = lModel.getColumnCount() - 5;
          // The values are captured now, including the pending edit, because the deferred code
          // must not read the model for the column still being edited.
          Number [] absValues         = new Number[numOfPersons];
          for(int i = 0;i<numOfPersons;i++)  
            absValues[i] = (i + 5 == colIndex ? (Number)value : (Number)lModel.getValue(rowIndex, i + 5));
      
          SwingUtilities.invokeLater(
            () ->
            {
              // for each cell
              int incomeVal = incomeInt == null ? 0 : incomeInt.intValue();
              // Each person column's amount becomes a percent of income, stored on that column's
              // period as "rawpersanrech" plus the person's name. For example, an income of 4000
              // with amounts 1000 and 0 gives 25.0 and null. Column 3 then gets 25.0 and column 4
              // gets 1000.
              TimelinePeriod lPeriod = ((TimelinePeriodModel)model).getAssignedPeriod(colIndex);
              List<NamedPerson> persons = lPeriod.getManager().queryVersorgtePersonen();
              for(int i = 0;i<absValues.length;i++)
              {
                float absValue = absValues[i] == null ? 0f : absValues[i].floatValue();
                // The column header is matched against each supported person's "firstname"
                // attribute. If no one matches, name stays null and the key becomes
                // "rawpersanrech" followed by the text "null".
                String id        = ((TimelinePeriodModel)model).getParentModel().getColumnModel().getColumn(i + 5).getHeaderValue().toString();
                lPeriod          = ((TimelinePeriodModel)model).getAssignedPeriod(i + 5);
                String name     = null;
                for(Iterator it = persons.iterator();it.hasNext();)
                {
                  NamedPerson obj = (NamedPerson)it.next();
                  Object  firstname = obj.getAttribute("firstname");
                  if(id.equals(firstname))
                  {
                    name = obj.getName();
                    break;
                  }
                }
                Float absVal;
                // A zero income gives null instead of dividing by zero, and a zero amount also
                // gives null rather than 0.
                if(incomeVal == 0)
                { 
                  absVal = null;    
                }
                else
                  absVal = absValue == 0 ? null : Float.valueOf((absValue / incomeVal) * 100f);
                    
                lPeriod.setAttribute("rawpersanrech" + name, incomeVal == 0 ? null : absVal);
              }
              model.setValue(rowIndex, 3 , incomeVal == 0 ? null : Float.valueOf((totalSum / incomeVal) * 100f));
              model.getColumnModel().getColumn( 4).setCellValue( (JComponent) getComponent(4), totalSum == 0 ? null : Float.valueOf(totalSum));
            }
          );
        } 
      }
  
      // The date checks use the parent model, because a TimelinePeriodModel wraps the
      // PeriodsListModel that resolves a period from row and column.
      if(lModel instanceof TimelinePeriodModel)
        lModel = ((TimelinePeriodModel)lModel).getParentModel();
     if (lAttribute.equals("todate"))
     {
       if (lModel instanceof PeriodsListModel)
       {
         PeriodsListModel model = (PeriodsListModel)lModel;
         TimelinePeriod lPeriod = model.getPeriod(rowIndex, colIndex);
         // The person is kept so that code -1 can name them in its message.
         person = lPeriod.getPerson();
         result = lPeriod.checkUserToDate(value);
       }
    }
    else if(lAttribute.equals("fromdate"))
    {
      if (lModel instanceof PeriodsListModel)
      {
        PeriodsListModel model = (PeriodsListModel)lModel;
        TimelinePeriod lPeriod = model.getPeriod(rowIndex, colIndex);
        person = lPeriod.getPerson();
        result = lPeriod.checkFromDate(value);
      }
    }
    // Codes -8 and -7 come from the sums; the others come from the period's date checks. Code -1
    // shows the unknown-sex alert when the person's sex is 2, and the birthdate alert in every
    // other case. Codes -3 and -6 share one alert. Every other code, 0 included, accepts the edit.
    switch (result)    
    {
        case -8:
          LeoAlert.showErrorAlert(getRootPane(), "totalanteilgroesserAlsIncome", null, null, null);
          return false;
        case -7:
          LeoAlert.showErrorAlert(getRootPane(), "totalanteilgroesser100", null, null, null);
          return false;
      case -1:
        if ((person != null) && (person.getSex() == 2))
        {
            LeoAlert.showErrorAlert(getRootPane(), "unknownPersonSex", 
                        (String) value, (String) person.getAttribute("bezeichnung"), null);
        }else
            LeoAlert.showErrorAlert(getRootPane(), "mustsetbd", null, null);
        return false;
      case -2:
        LeoAlert.showErrorAlert(getRootPane(), "tobeforefrom", null, null);
        return false;
      case -4:
        LeoAlert.showErrorAlert(getRootPane(), "fromafterto", null, null);
        return false;
      case -5:
        LeoAlert.showErrorAlert(getRootPane(), "nodateinfuture", null, null);
        return false;
      case -6:
      case -3:
        LeoAlert.showErrorAlert(getRootPane(), "anrechenbarkeit", null, null);
        return false;
      default:
        return true;
      }
    }
    else return false;      
  }
  /**
   * Person columns start at index 5 in the same order as queryVersorgtePersonen, so colIndex − 5
   * picks the person. The list is copied into a new ArrayList, so the removals below leave the
   * manager's list untouched. The person counts as supported if they survive
   * removeOutOfRangePersons.
   */
  public boolean isPersonVersorgt( PanelListModel model, int colIndex )
  {
    TimelinePeriod lPeriod = ((TimelinePeriodModel) model)
        .getAssignedPeriod(colIndex);
    List allPersons = lPeriod.getManager( ).queryVersorgtePersonen( );
    List<NamedPerson> persons = new ArrayList<>(allPersons);
    NamedPerson person = persons.get( colIndex - 5 );
    removeOutOfRangePersons( lPeriod, persons );

    return persons.contains(person);
  }
  
  /**
   * Only an attribute equal to Boolean.FALSE excludes the person outright; a missing or other
   * value continues to the range check.
   */
  public boolean isPersonVersorgt(PanelListModel model, int colIndex,
      String versorgungstype)
  {
    TimelinePeriod lPeriod = ((TimelinePeriodModel) model)
        .getAssignedPeriod(colIndex);
    List allPersons = lPeriod.getManager().queryVersorgtePersonen();
    List<NamedPerson> persons = new ArrayList<>(allPersons);
    NamedPerson person = persons.get(colIndex - 5);
    Object attr = person.getAttribute(versorgungstype);
    if (Boolean.FALSE.equals(attr)) return false;
    
    removeOutOfRangePersons( lPeriod, persons );

    return persons.contains(person);
  }

  /**
   * The loop runs from the end, so removing index i never shifts the entries not yet visited. A
   * null period leaves the list as it is.
   */
  private void removeOutOfRangePersons( TimelinePeriod period,
       List<NamedPerson> persons )
  {
    if ( period == null ) return;
    Calendar fromDate = period.getFromDate( );
    Calendar toDate = period.getToDate( );
    int size = persons.size( );
    for ( int i = size - 1; i >= 0; i-- )
    {
      NamedPerson person = persons.get( i );
      Calendar bd = getBirthday( person, period );
      // von...vor Geburt
      if ( !bd.before( toDate ) )
      {
        persons.remove( i );
      }
      else
        // leistungsende vor to date
      {
        // The clone lets the year be replaced without changing the person's stored birthdate. The
        // supply end is that birthdate moved to the year getYearForAge gives for the end age.
        Calendar cal = ( Calendar ) person.getBirthdate( ).clone( );
        int age = person.getSupplyEndage( period.getSupplyKind( ) );
        // An end age of 0 for the period's supply kind falls back to the mortal age. If the year
        // cannot be found, DateNotSetError is logged and the person is kept.
        if ( age == 0 )
        {
          Integer mortalAge = person.getMortalAge( );

          try
          {
            int year = person.getYearForAge( mortalAge.intValue( ) );
            cal.set( Calendar.YEAR, year );
            Date date = cal.getTime( );
            conditionallyRemovePerson( persons, fromDate, i, date );
          }
          catch (DateNotSetError e)
          {
            IFAlert.logError( e );
          }
        }
        else
        {
          try
          {
            int year = person.getYearForAge( age );
            cal.set( Calendar.YEAR, year );
            Date date = cal.getTime( );
            conditionallyRemovePerson( persons, fromDate, i, date );
          }
          catch (DateNotSetError e)
          {
            IFAlert.logError( e );
          }
        }
      }
    }
  }

  /**
   * Removes the person when the supply end falls on or before the period start. A null start date
   * removes no one.
   */
  private void conditionallyRemovePerson( List<NamedPerson> persons, Calendar fromDate, int i, Date date )
  {
    if ( fromDate != null && !date.after( fromDate.getTime( ) ) )
      persons.remove( i );
  }

  /**
   * For a PersonalTimeline, a person start date later than the birthdate replaces it. Only the
   * before-end test uses this effective birthday; the supply end is still computed from the real
   * birthdate.
   */
  private Calendar getBirthday( NamedPerson person, TimelinePeriod period )
  {
    Calendar bd = person.getBirthdate( );
    PeriodalTimeline timeline = period.getTimeline( );
    if ( timeline instanceof PersonalTimeline )
    {
      PersonalTimeline pl = ( PersonalTimeline ) timeline;
      Calendar psdate = pl.getPersonStartDate( person );
      if ( psdate != null && psdate.after( bd ) )
      {
        bd = psdate;
      }
    }
    return bd;
  }
}
