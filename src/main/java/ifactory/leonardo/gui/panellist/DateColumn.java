/*
 * Builds the per-cell date editors for a panel-list column. While the column is enabled a cell is
 * an editable DateCombo that uses a DateField as its editor; while disabled the cell is the bare
 * DateField. Symbols registered with addSymbol are offered in that field, filtered by canAddItem
 * against the current timeline and the manager's "casekind". The combo's list renderer appends a
 * person suffix, chosen from the timeline name, to three age and date entries. The choice between
 * combo and field is fixed when getCellRenderer runs, but suffixes and separation painting read
 * timeline and disabled live.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.DateCombo;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.masks.input.invalidity.ErwerbRentenschadenTimeline;
import ifactory.leonardo.gui.timelinetable.PeriodRowPanel;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Timeline;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingUtilities;

/**
 * A column that can display the content of a @{@link DateCombo}. 
 */
public class DateColumn extends PanelListColumn {
  /**
   * Check-method flags handed unchanged to every DateField this column creates.
   */
  public final static int CHECK_NONE          = 0; //0 0 0
  public final static int CHECK_LOWER         = 1; //0 0 1
  public final static int CHECK_UPPER         = 4; //1 0 0
  public final static int CHECK_BOTH          = 7; //1 1 1
  
  private final static String PARTNER_STR = "Partner";
  
  /**
   * Stays CHECK_NONE unless one of the constructors that take a checkMethod sets it.
   */
  protected int fCheckMethod = CHECK_NONE; 
  /**
   * Kept in insertion order, which is the order getCellRenderer offers the symbols to each new
   * DateField.
   */
  private ArrayList<String> fSymbols = new ArrayList<String>();
  
  /**
   * Day shift used both when formatting values and when the DateField displays them; the factories
   * use 0 for from-columns and -1 for to-columns.
   */
  private int fDayOffset;
  private boolean fMayBeCleared;
  /**
   * May stay null when a constructor without a manager is used; it is passed as is to DateField
   * and to the formatter.
   */
  private ObjectSpaceManager fManager;
  private Timeline timeline;
  private boolean disabled;

  public DateColumn(Object headerValue, int width, int dayoffset) {
    super(headerValue, width);
    
    fDayOffset = dayoffset;
    fMayBeCleared = false;
  }

  public DateColumn(Object headerValue, int width, int dayoffset, ObjectSpaceManager manager) {
    this(headerValue, width, dayoffset);
    fManager = manager;
  }
  
  public DateColumn(Object headerValue, int width, int dayoffset, ObjectSpaceManager manager, int checkMethod) {
    this(headerValue, width, dayoffset, manager);
    fCheckMethod = checkMethod;
  }
  
  public DateColumn(Object headerValue, int width, int dayoffset, Color color) {
    super(headerValue, width, color);
    
    fDayOffset = dayoffset;
    fMayBeCleared = false;
  }
  
  public DateColumn(Object headerValue, int width, int dayoffset, Color color, ObjectSpaceManager manager) {
    this(headerValue, width, dayoffset, color);
    fManager = manager;
  }
  
  public DateColumn(Object headerValue, int width, int dayoffset, Color color, ObjectSpaceManager manager, int checkMethod) {
    this(headerValue, width, dayoffset, color);
    fManager = manager;
    fCheckMethod = checkMethod;
  }

  public DateColumn(Object headerValue, int width, int dayoffset, boolean mayBeCleared) {
    super(headerValue, width);
    
    fDayOffset = dayoffset;
    fMayBeCleared = mayBeCleared;
  }

  public DateColumn(Object headerValue, int width, int dayoffset, boolean mayBeCleared, ObjectSpaceManager manager) {
    this(headerValue, width, dayoffset, mayBeCleared);
    fManager = manager;
  }
  
  public DateColumn(Object headerValue, int width, int dayoffset, boolean mayBeCleared, Color color) {
    super(headerValue, width, color);
    
    fDayOffset = dayoffset;
    fMayBeCleared = mayBeCleared;
  }
  
  public DateColumn(Object headerValue, int width, int dayoffset, boolean mayBeCleared, Color color, ObjectSpaceManager manager) {
    this(headerValue, width, dayoffset, mayBeCleared, color);
    fManager = manager;
  }
  
  public DateColumn(Object headerValue, int width, int dayoffset, boolean mayBeCleared, Color color, ObjectSpaceManager manager, int checkMethod) {
    this(headerValue, width, dayoffset, mayBeCleared, color);
    fManager = manager;
    fCheckMethod = checkMethod;
  }

  
  /**
   * Builds a 96-wide from-column with no day shift; unlike the to-columns, it offers "AC" and not
   * "EAD".
   */
  public static DateColumn createFurtherFromColumn(String header) {
    DateColumn lColumn = new DateColumn(header, 96, 0);
    lColumn.addSymbol("DATE");
    lColumn.addSymbol("AGE");
    lColumn.addSymbol("AC");
    lColumn.addSymbol("NOW");
    lColumn.addSymbol("BI");
    
    return lColumn;
  }

  public static DateColumn createFurtherFromColumn(String header, ObjectSpaceManager manager) {
    DateColumn lColumn = new DateColumn(header, 96, 0, manager);
    lColumn.addSymbol("DATE");
    lColumn.addSymbol("AGE");
    lColumn.addSymbol("AC");
    lColumn.addSymbol("NOW");
    lColumn.addSymbol("BI");
    
    return lColumn;
  }
  
  /**
   * Builds a 96-wide to-column with offset -1; unlike the from-columns, it offers "EAD" and not
   * "AC".
   */
  public static DateColumn createFurtherToColumn(String header) {
    DateColumn lColumn = new DateColumn(header, 96, -1);
    lColumn.addSymbol("DATE");
    lColumn.addSymbol("AGE");
    lColumn.addSymbol("NOW");
    lColumn.addSymbol("BI");
    lColumn.addSymbol("EAD");
    
    return lColumn;
  }

  public static DateColumn createFurtherToColumn(String header, ObjectSpaceManager manager) {
    DateColumn lColumn = new DateColumn(header, 96, -1, manager);
    lColumn.addSymbol("DATE");
    lColumn.addSymbol("AGE");
    lColumn.addSymbol("NOW");
    lColumn.addSymbol("BI");
    lColumn.addSymbol("EAD");
    
    return lColumn;
  }
  
  /**
   * Decides which component getCellRenderer returns next time. Already created cells only change
   * how they paint, because the paint override reads the flag live.
   */
  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }
  
  public void setTimeline(Timeline timeline) {
    this.timeline = timeline;
  }

  /**
   * Add a symbol string that is recognized in the date column. 
   * 
   * @param symbol a String like "NOW"
   */
  public void addSymbol(String symbol) {
    fSymbols.add(symbol);
  }

  /**
   * Delegates to LeoStringUtilities with this column's manager and day offset, so symbolic values
   * are formatted the same way as the cells display them.
   */
  public String formatValue(Object pValue) {
    return LeoStringUtilities.formatSymbolicDate(pValue, fManager, fDayOffset);
  }

  
  /**
   * Returns the DateField alone when disabled, otherwise a DateCombo with that field installed as
   * editor. In the disabled case lCellRenderer stays null and is never touched.
   */
  public JComponent getCellRenderer(int height) {
    DateCombo lCellRenderer = null;
    
    /*
     * Create the combo box 
     */
    if (!disabled) {
      lCellRenderer = getDateCombo();
      lCellRenderer.setEnabled(!disabled);

      // Swaps in the list renderer that adds the person suffix to the age entries.
      lCellRenderer.setRenderer(getDefaultListCellRenderer());
    }
    
    /*
     * The DateField that may be viewed and edited by the combobox.
     */
    DateField lDateField = getDateField();
    lDateField.setEditable(!disabled);
    lDateField.setFocusable(!disabled);
    lDateField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
    // Applies the same day shift as formatValue, so edited and formatted values agree.
    lDateField.setDisplayDayOffset(fDayOffset);

    // Only the symbols allowed for the current timeline are offered
    Enumeration<String> symbols = Collections.enumeration(fSymbols);
    while (symbols.hasMoreElements()) {
      String item = symbols.nextElement();
      if (canAddItem(item)) {
        lDateField.addSymbolicValue(item);
      }
    }
    
    if (!disabled && lCellRenderer != null) {
      // Installs the DateField as the combo's editor; setCellForeground relies on this editor
      // being a Component.
      lCellRenderer.setEditor(lDateField);
      
      lCellRenderer.setEditable(true);
      // Only the combo gets an explicit size; the disabled DateField keeps whatever size its
      // container gives it.
      lCellRenderer.setSize(getWidth(), height);
      lCellRenderer.setRequestFocusEnabled(true);
    }
    lDateField.setBackground(fBackgroundColor);
    
    return disabled ? lDateField: lCellRenderer;
  }

  /**
   * Each combo gets its own renderer instance. The instance reads the column's timeline at render
   * time, so a later setTimeline changes the suffix of existing combos.
   */
  private DefaultListCellRenderer getDefaultListCellRenderer() {
    return new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Object valueVar = addPersonSuffix(value);

        return super.getListCellRendererComponent(list, valueVar, index, isSelected, cellHasFocus);   
      }

      private Object addPersonSuffix(Object value) {
        Object valueVar = value;
        // Only the three entries that isSuffixStr recognises get a suffix; other values pass
        // through unchanged.
        if (DateColumn.this.isSuffixStr(valueVar)) {
          String suffix = getSuffix();
          if (!"".equals(suffix)) {
            valueVar = value+suffix ;
          }
        }
        return valueVar;
      }

      private String getSuffix() {
        String suffix = "";
        // The "child" test runs first, so a name containing both "child" and "partner" gets the
        // "Kind" suffix. Because && binds tighter than ||, any ErwerbRentenschadenTimeline gets
        // the partner suffix whatever its name, while the name tests need a non-null timeline.
        if (DateColumn.this.timeline != null && DateColumn.this.timeline.getName().indexOf("child") != -1) {
          suffix = " (" + DialogMessages.getString("Kind") + ")";
        } else if (DateColumn.this.timeline != null && 
                (DateColumn.this.timeline.getName().indexOf("partner") != -1 ||
                 DateColumn.this.timeline.getName().indexOf("witwe")   != -1 ||
                 DateColumn.this.timeline.getName().indexOf("witwer")  != -1)
                || DateColumn.this.timeline instanceof ErwerbRentenschadenTimeline) {
          String partnerStr = getPartnerStr();
          suffix =  " ("+partnerStr+")";
        }
        return suffix;
      }

      private String getPartnerStr() {
        // Default label, kept when the manager has no object declared as "partner"
        // (ObjectNotDeclaredError is swallowed).
        String partnerStr = DialogMessages.getString(DateColumn.PARTNER_STR);
        try {
          NamedPerson partner = (NamedPerson)(DateColumn.this.timeline.getManager().findObject("partner"));
          int partnerSex = partner.getSex();
          // Sex value 1 selects the "Partnerin" key; any other value keeps the PARTNER_STR key.
          partnerStr =  (partnerSex == 1) ? DialogMessages.getString("Partnerin") : DialogMessages.getString(DateColumn.PARTNER_STR);
        } catch (ObjectNotDeclaredError e) {
        }
        return partnerStr;
      }      
    };
  }

  private DateField getDateField() {
    return new DateField(fMayBeCleared, fManager, fCheckMethod) {
      public void paint(Graphics g) {
        super.paint(g);
        
        // Separation drawing happens only for the disabled, stand-alone field; inside an enabled
        // combo the DateCombo override does it instead.
        if (DateColumn.this.disabled) {
          Container parent = getParent();
          if (parent instanceof PeriodRowPanel) {
            PeriodRowPanel periodRowPanel = (PeriodRowPanel)parent;
            periodRowPanel.handleSeparation(g, this);
          }
        }
      }};
  }

  private DateCombo getDateCombo() {
    return new DateCombo() {
      public void paint(Graphics g) {
        super.paint(g);
        
        Container parent = getParent();
        if (parent instanceof PeriodRowPanel) {
          PeriodRowPanel periodRowPanel = (PeriodRowPanel)parent;
          periodRowPanel.handleSeparation(g, this);
        }
      }};
  }
  

  /**
   * Returns false only when all three hold: the item is "AHV", a timeline is set whose name
   * contains "child", and the manager's "casekind" is 0. For example, "AHV" on a "child" timeline
   * with casekind 2 is still offered, and any other symbol is always offered.
   */
  private boolean canAddItem(String item) {
    return timeline == null || !"AHV".equals(item) || 
        (timeline.getName().indexOf("child") == -1) || 
        (fManager.findInteger("casekind") != 0);
  }

  /**
   * Any other component type is ignored. The repaint is queued with invokeLater so it runs after
   * the current event has finished.
   */
  public void setCellValue(JComponent pCellRenderer, Object pValue) {
    if (pCellRenderer instanceof DateCombo) {
      DateCombo lCombo = (DateCombo)pCellRenderer;
      lCombo.setDate(pValue);
      SwingUtilities.invokeLater(lCombo::repaint);
    } else if (pCellRenderer instanceof DateField) {
      DateField dateField = (DateField)pCellRenderer;
      dateField.setDate(pValue);
      SwingUtilities.invokeLater(((DateField)pCellRenderer)::repaint);
    }
  }
  
  public void setCellForeground(JComponent cellRenderer, Color color) {
    if (cellRenderer instanceof DateCombo) {
      // For a combo, the colour goes to its editor component, the DateField that actually shows
      // the text, rather than to the combo itself.
      JComboBox<?> lCombo = (JComboBox<?>)cellRenderer; 
      Component lEditor = (Component)lCombo.getEditor();
      lEditor.setForeground(color);
    } else {
      cellRenderer.setForeground(color);
    }
  }

  /**
   * Compares against localized message texts, so it matches only list values equal to the current
   * translation of one of the three keys.
   */
  private boolean isSuffixStr(Object valueVar) {
    return LeonardoMessages.getString("date.age.long").equals(valueVar) || 
        LeonardoMessages.getString("date.ahvage.long").equals(valueVar) || 
        LeonardoMessages.getString("date.mortal.long").equals(valueVar);
  }

}
