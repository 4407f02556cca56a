/*
 * A table model over queried timelines that shows only rows starting on or after the billing date.
 * doQuery detaches listeners from the old rows and reports their removal, then reloads rows from
 * the manager's query. It filters and sorts them, reattaches listeners, and reports the additions.
 * User edits through setValue set fromdate to "BI", which the filter keeps, and the auto-add
 * working row is kept at repeat factor 1.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.TimelineAndDatedFloatComparator;
import ifactory.leonardo.gui.querytable.TimelineQueryModel;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.SporadicTimeline;
import ifactory.leonardo.model.Timeline;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class FutureTimelineQueryModel extends TimelineQueryModel {

  /**
   * Loaded from the manager's "billingdate" object on first need and never refreshed afterwards.
   */
  private Calendar billingDate;

  public FutureTimelineQueryModel(PanelListColumnModel columnModel, ObjectSpaceManager manager,
                                  String query, String nameRoot, String kind, String defaultCongruence, boolean autoAdd) {
    super(columnModel, manager, query, nameRoot, kind, defaultCongruence, autoAdd);
  }

  public FutureTimelineQueryModel(PanelListColumnModel columnModel, ObjectSpaceManager manager,
                                  String query, String nameRoot, String kind, boolean autoAdd) {
    super(columnModel, manager, query, nameRoot, kind, autoAdd);
  }

  public FutureTimelineQueryModel(PanelListColumnModel columnModel, ObjectSpaceManager manager,
                                  String query, String nameRoot, List<String> attrNames,
                                  List<Object> attrValues, String defaultCongruence, boolean autoAdd) {
    super(columnModel, manager, query, nameRoot, attrNames, attrValues, defaultCongruence, autoAdd);
    // Only this constructor forces repeat factor 1 on the initial working row; the other two keep
    // what the superclass created.
    if (fWorkingRow instanceof SporadicTimeline) {
      SporadicTimeline sporadicTimeline = ((SporadicTimeline)fWorkingRow);
      sporadicTimeline.setRepeatFactor(1);
    }
  }

  @Override
public void doQuery() {
    if (fQuery == null) {
      return;
    }
    // Listeners come off the old rows before fRows is replaced, so timelines no longer shown stop
    // notifying this model.
    if (!fRows.isEmpty()) {
      Enumeration<NamedObject> i = Collections.enumeration(fRows);
      while (i.hasMoreElements()) {
        NamedObject lRow = i.nextElement();
        if (lRow instanceof Timeline) {
          ((Timeline)lRow).removeTimelineChangeListener(this);
        }
      }
      fireRowRemoved (new IFTableModelEvent (this, 0, fRows.size() - 1));
    }

    fRows = fManager.queryObjects(fQuery);
    // Filtering happens before sorting and before listeners are attached, so dropped rows get no
    // listener and the added-rows event counts only kept rows.
    removePastRows();

    if (!fRows.isEmpty()) {
      Collections.sort(fRows, new TimelineAndDatedFloatComparator());
      Enumeration<NamedObject> i = Collections.enumeration(fRows);
      while (i.hasMoreElements()) {
        NamedObject lRow = i.nextElement();
        if (lRow instanceof Timeline) {
          ((Timeline) lRow).addTimelineChangeListener(this);
        }
      }
      fireRowAdded (new IFTableModelEvent (this, 0, fRows.size() - 1));
    }
  }

  /**
   * Keeps only SporadicTimeline rows whose fromdate attribute is a String, or a Calendar not
   * before the billing date. With a billing date of Jun 1, a row from Jun 1 stays and one from May
   * 31 goes. Rows of any other type, or with a missing or differently typed fromdate, are dropped,
   * and the kept rows retain their order.
   */
  private void removePastRows() {
    List<NamedObject> vec = new ArrayList<>();
    Enumeration<NamedObject> i = Collections.enumeration(fRows);
    while (i.hasMoreElements()) {
      NamedObject lRow = i.nextElement();
      if (lRow instanceof SporadicTimeline sporadicTimeline) {
        Object from = sporadicTimeline.getAttribute("fromdate");
        if (from instanceof String) {
          vec.add(lRow);
          continue;
        }
        if (from instanceof Calendar calendar) {
          // The billing date is fetched only once a Calendar-dated row appears, so results that
          // hold only String dates never touch the billingdate object.
          ensureBillingDateIsNotNull();
          if (!calendar.before(billingDate)) {
            vec.add(lRow);
          }
        }
      }
    }
    fRows = vec;
  }

  private void ensureBillingDateIsNotNull() {
    if (billingDate == null) {
      NamedDate lBillingDate = (NamedDate)fManager.findObject("billingdate");
      billingDate = (Calendar)lBillingDate.getValue();
    }
  }

  @Override
public void setValue (int rowIndex, int columnIndex, Object value) {
    // Negative row indexes and columns without an attribute name are ignored.
    if (rowIndex < 0) {
      return;
    }

    String lAttrName = getAttributeName(columnIndex);
    if (lAttrName == null) {
      return;
    }
    if (rowIndex < fRows.size()) {
      NamedObject lObject = fRows.get(rowIndex);
      lObject.setAttribute(lAttrName, value);
      // Forcing fromdate to the string marks the row so that removePastRows keeps it on every
      // later query, whatever its dates.
      lObject.setAttribute("fromdate", "BI"); //default, when changed by user

      Object o = lObject.getAttribute("imported");
      // The row-changed event fires only when an imported flag above zero is cleared.
      if ((o instanceof Integer) && (((Integer)o).intValue()>0)) {
          // wenn der User einen importierten Wert aendert, wird das Flag
          // imported zurueckgesetzt.
          lObject.setAttribute("imported", 0);
          fireRowChanged (new IFTableModelEvent (this, rowIndex));
      }
    }
    else if (fAutoAdd) {
      fWorkingRow.setAttribute(lAttrName, value);
      if (mustCreateWorkingRow() || value != null) {
        fWorkingRow.setAttribute("fromdate", "BI"); //default, when added by user
        fManager.addObject (fWorkingRow);
        fRows.add (fWorkingRow);
        fWorkingRow = createWorkingRow ();
        if (fWorkingRow instanceof SporadicTimeline) {
          SporadicTimeline sporadicTimeline = ((SporadicTimeline)fWorkingRow);
          sporadicTimeline.setRepeatFactor(1);
        }
        fireRowAdded (new IFTableModelEvent (this, fRows.size()));
      }
    }
  }

  /**
   * Reapplies the fromdate default and repeat factor 1 that the constructor and setValue give each
   * new working row.
   */
  @Override
public void restoreWorkingRowAttributes() {
    if (fWorkingRow != null) {
      fWorkingRow.setAttribute("fromdate", "BI");
      if (fWorkingRow instanceof SporadicTimeline) {
        SporadicTimeline sporadicTimeline = ((SporadicTimeline)fWorkingRow);
        sporadicTimeline.setRepeatFactor(1);
      }
    }
  }

}
