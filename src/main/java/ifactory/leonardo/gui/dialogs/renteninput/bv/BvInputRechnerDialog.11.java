package ifactory.leonardo.gui.dialogs.renteninput.bv;
import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.util.IFPlatformUtils;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.personschart.JPersonsChart;
import ifactory.personschart.Person;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
 * Rente input calculator dialog: koordination table setup, the persons chart and
 * additional markers, and helpers that compare the insurance data shown in the dialog.
 */
public final class BvInputRechnerDialog extends JDialog implements NavigationListener {

	private ObjectSpaceManager manager;

	private InsurancePanel insurancePanel;

    private Date billingDate;

    private Date startDate;
    private Calendar cal2022;

    private JTable periodsTable;
    private BvRentenPeriodsTableModel bvRentenPeriodsTableModel;

    private Date ahvDate;

    private Calendar kapeaCal;
	private List<NamedPerson> persons;

	private Calendar cal;

	private BvLeistungsdauerPanel bvLeistungsdauerPanel;
	
	private BvLeistungenOverviewPanel bvLeistungenOverviewPanel;

	private BvKoordinationTableModel bvKoordinationTableModel;
	private JTable koordinationTable;
	private transient WizardContextMenuCreator wizardContextMenuCreator;
	private JPersonsChart personsChart;
	private ArrayList<Date> additionalDates;
	private AdditionalMarkersTableModel additionalMarkersTableModel;
	private BvAdditionalMarkersPanel additionalMarkersPanel;
	private JPanel personsChartAndMarkersPanel;

    @SuppressWarnings("nls")
	public void initKoordinationTable()
    {
    	  // Widths are set by model column index mapped to the view position. Columns 0, 5 and 11
    	  // keep their default width.
    	  koordinationTable.getColumnModel().getColumn(bvKoordinationTableModel.mapRealColumnToView(1)).setPreferredWidth(90);

          koordinationTable.getColumnModel().getColumn(bvKoordinationTableModel.mapRealColumnToView(2)).setPreferredWidth(90);

          koordinationTable.getColumnModel().getColumn(bvKoordinationTableModel.mapRealColumnToView(3)).setPreferredWidth(100);
          koordinationTable.getColumnModel().getColumn(bvKoordinationTableModel.mapRealColumnToView(4)).setPreferredWidth(110);
          koordinationTable.getColumnModel().getColumn(bvKoordinationTableModel.mapRealColumnToView(6)).setPreferredWidth(130);
          // Columns 7 to 9 get 20 more pixels on macOS.
          koordinationTable.getColumnModel().getColumn(bvKoordinationTableModel.mapRealColumnToView(7)).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 100);
          koordinationTable.getColumnModel().getColumn(bvKoordinationTableModel.mapRealColumnToView(8)).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 100);
          koordinationTable.getColumnModel().getColumn(bvKoordinationTableModel.mapRealColumnToView(9)).setPreferredWidth(IFPlatformUtils.isMacPlatform() ? 120 : 100);
          koordinationTable.getColumnModel().getColumn(bvKoordinationTableModel.mapRealColumnToView(10)).setPreferredWidth(120);
          koordinationTable.getColumnModel().getColumn(bvKoordinationTableModel.mapRealColumnToView(12)).setPreferredWidth(280);

          MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
          int colCount = koordinationTable.getColumnCount();
          // Only columns present at this point get the multi-line header renderer.
          for (int i = 0; i < colCount; i++) {
            koordinationTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
          }

          // Adding, removing, moving or resizing a column calls koordinationTableChanged.
          // Selection changes are ignored.
          koordinationTable.getColumnModel().addColumnModelListener(new TableColumnModelListener()
          {

              public void columnAdded(TableColumnModelEvent e) {
                  koordinationTableChanged();
              }

              public void columnMarginChanged(ChangeEvent e) {
                  koordinationTableChanged();
              }

              public void columnMoved(TableColumnModelEvent e) {
                  koordinationTableChanged();
              }

              public void columnRemoved(TableColumnModelEvent e) {
                  koordinationTableChanged();
              }

              public void columnSelectionChanged(ListSelectionEvent e) {
              }

          });

          Dimension dim = koordinationTable.getTableHeader().getPreferredSize();
          // Adds 10 pixels to the header height on top of its preferred size.
          koordinationTable.getTableHeader().setPreferredSize(new Dimension(dim.width, dim.height + 10));

    }

    public BvKoordinationTableModel getBvKoordinationTableModel() {
		return bvKoordinationTableModel;
	}

    /**
     * Returns a new calendar on each call, so callers may change it without affecting startDate.
     */
    public Calendar getStartCalendar() {
        Calendar startCal = Calendar.getInstance();
        startCal.setTime(startDate);
        return startCal;
    }

    public Calendar getCall2022() {
        return cal2022;
    }

	private void saveStufenlos()
	{
        NamedBoolean stufenlos = getNamedBoolean("bvInputRechnerStufenlos");
        stufenlos.setValue(bvRentenPeriodsTableModel.hasStufenlos());
	}

	/**
	 * Created lazily on first call, and again after recreatePersonsChart clears the field.
	 */
	public JPersonsChart getPersonsChart()
	{
	    if (personsChart == null) {
	        personsChart = new JPersonsChart();
            personsChart.setHasInfinity(true);
            personsChart.setInfinityString(DialogMessages.getString("deathstring"));
            personsChart.setPeriodText(DialogMessages.getString("periode"));
	    }
        return personsChart;
	}

	private BvAdditionalMarkersPanel getAdditionalMarkersPanel() {
	    if (additionalMarkersPanel == null) {
            if (additionalMarkersTableModel == null) {
                additionalMarkersTableModel = new AdditionalMarkersTableModel();
            }
            // The width passed to the panel grows by 20 for each person beyond three. For example,
            // 5 persons give an offset of 40 and a width of 1040, while 2 persons clamp to 0 and
            // give 1000.
            int offset = (persons.size() - 3) * 20;
            if (offset < 0) {
                offset = 0;
            }
	        additionalMarkersPanel = new BvAdditionalMarkersPanel(this, additionalMarkersTableModel, 1050 + offset - 50);
	    }
        return additionalMarkersPanel;
	}

    /**
     * Removes only the first equal date.
     */
    public void removeAdditionalMarker(Date date) {
        additionalDates.remove(date);
        setModified(true);
        updateKoordinationTable();
        updateChart();
        updatePersonsChart();
    }

    /**
     * Checks the dates in column 1 of the koordination table first, then the additional markers.
     * Dates compare by their millisecond value.
     */
    public boolean containsMarker(Date date) {
        for (int i = 0; i < bvKoordinationTableModel.getRowCount(); i++) {
            Date tableDate = (Date)bvKoordinationTableModel.getValueAt(i, 1);
            if (date.equals(tableDate)) {
                return true;
            }
        }
        return additionalDates.contains(date);
    }

    public boolean dateAfterAhv(Date date) {
        return date.after(ahvDate);
    }

    /**
     * Row 0, column 0 of the periods table is the renten start, the same value updatePersonsChart
     * uses.
     */
    public boolean dateBeforeRentenBegin(Date date) {
        Date start = (Date)periodsTable.getValueAt(0, 0);
        return date.before(start);
    }

	public void addAdditionalMarker(Date date) {
	    additionalDates.add(date);
        setModified(true);
        updateKoordinationTable();
        updateChart();
        updatePersonsChart();
	}

    /**
     * Rebuilds the chart from scratch on every call. Row 0, column 0 of the periods table is taken
     * as the renten start, and the visible range ends one year after the AHV date.
     */
    public void updatePersonsChart()
    {
        recreatePersonsChart();

        ArrayList<Person> personsVec = new ArrayList<Person>();

        Date rentenStartDate = (Date)periodsTable.getValueAt(0, 0);

        NamedPerson partner = getPartnerNamedPerson();
        if (partner != null) {
            handleNonNullPartner(personsVec, rentenStartDate, partner);
        }

        int childIndex = 0;
        for (NamedPerson person : persons) {
            if (person.getRelativeName().startsWith("child")){
                handleChildInPersonsChart(personsVec, rentenStartDate, childIndex, person);
                childIndex++;
            }
        }

        // This local calendar shadows the field of the same name.
        Calendar cal = Calendar.getInstance();
        cal.setTime(ahvDate);
        cal.add(Calendar.YEAR, 1);

        ArrayList<Date> allDates = new ArrayList<Date>();
        for (int i = 0; i < bvLeistungenOverviewPanel.getTable().getRowCount(); i++) {
            allDates.add((Date)bvLeistungenOverviewPanel.getTable().getValueAt(i, 1));
        }
        for (Date date : additionalDates) {
            conditionallyAddDateToAllDates(allDates, date);
        }

        // The overview dates and the additional markers are merged and sorted before they are
        // handed to the chart.
        Collections.sort(allDates);

        personsChart.setRange(rentenStartDate, cal.getTime());
        personsChart.setAhvDate(ahvDate);
        personsChart.setRtDate(billingDate);
        personsChart.setPersons(personsVec, allDates, additionalDates, DialogMessages.getString("Perioden"));
        personsChart.getChartPanel().revalidate();
        ((javax.swing.JComponent)getContentPane()).revalidate();
    }

    /**
     * The bar starts at the latest of the late start date, the first of the birth month and the
     * renten start. For example, a birthday on the 17th counts from the 1st of that month. The
     * child is left out when the renten start or the end date is null.
     */
    private void handleChildInPersonsChart(ArrayList<Person> personsVec, Date rentenStartDate, int childIndex,
            NamedPerson person) {
        Date endDate = bvLeistungsdauerPanel.getChildEndDate(person, childIndex);
        Date startingDate = bvLeistungsdauerPanel.getChildLateStartDate(childIndex);
        Date birthday = person.getBirthdate().getTime();
        // Uses the cal field, not the local calendar declared in updatePersonsChart.
        cal.setTime(birthday);
        cal.set(Calendar.DATE, 1);
        birthday = cal.getTime();
        if (startingDate == null  || startingDate.before(birthday)) {
        	startingDate = birthday;
        }
        if (rentenStartDate != null && startingDate != null && endDate != null) {
            if (startingDate.before(rentenStartDate)) {
                startingDate = rentenStartDate;
            }
            personsVec.add(new Person(person.getFullName(), startingDate, endDate, false));
        }
    }

    /**
     * The partner is shown only if the Zusatzrente ends on or after the renten start. A late start
     * replaces the renten start only when it falls after it and no later than the end date.
     */
    private void handleNonNullPartner(ArrayList<Person> personsVec, Date rentenStartDate,
            NamedPerson partner) {
        Date endDate = bvLeistungsdauerPanel.getZustazrenteEndDate();
        if (endDate != null && !endDate.before(rentenStartDate)) {
            Date lateStartDate = bvLeistungsdauerPanel.getZustazrenteLateDate();
            Date partnerStartDate = rentenStartDate;
            if (lateStartDate != null && lateStartDate.after(rentenStartDate) && !lateStartDate.after(endDate)) {
                partnerStartDate = lateStartDate;
            }
            personsVec.add(new Person(partner.getFullName(), partnerStartDate, endDate, false));
        }
    }

    /**
     * Returns null when no partner is declared.
     */
    private NamedPerson getPartnerNamedPerson() {
        NamedPerson partner = null;
        try {
            partner = (NamedPerson)manager.findObject("partner");
        } catch (ObjectNotDeclaredError e) {
        }
        return partner;
    }

    /**
     * Acts only when both the chart and its container exist. Clearing the field makes
     * getPersonsChart build a new instance, which replaces the old one in the center slot.
     */
    private void recreatePersonsChart() {
        if (personsChart != null && personsChartAndMarkersPanel != null) {
            personsChartAndMarkersPanel.remove(personsChart);
            personsChart = null;
            personsChartAndMarkersPanel.add(getPersonsChart(), BorderLayout.CENTER);
        }
    }

	public boolean isEditCheckBoxSelected() {
	    return getEditableLeistungenOverviewPanel().isEditCheckBoxSelected();
	}

    /**
     * The card shown follows the checkbox: the markers panel when it is selected, the graphic
     * otherwise.
     */
    public void doEditCheckBoxAction(JCheckBox editCheckBox) {
        getEditableLeistungenOverviewPanel().getModel().fireTableDataChanged();
        CardLayout cl = (CardLayout)(getGraphicAndMarkersPanel().getLayout());
        cl.show(getGraphicAndMarkersPanel(), editCheckBox.isSelected() ? "MARKERS_PANEL" : "GRAPHIC_PANEL");
        updatePersonsChart();
        setModified(true);
    }


    class MyBooleanEditor extends DefaultCellEditor {

        private JCheckBox checkBox;
        private int editedRow;
        private int editedColumn;
        private JTable editedTable;

        public MyBooleanEditor() {
            super(new JCheckBox());
            setFocusable(false);
            checkBox = (JCheckBox)getComponent();
            checkBox.setFocusable(true);
            checkBox.setFocusPainted(true);
            checkBox.setHorizontalAlignment(SwingConstants.CENTER);
            configureTabKey(checkBox);
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
                int column) {
            editedRow = row;
            editedColumn = column;
            editedTable = table;
            // A null or non-Boolean value shows as unchecked.
            checkBox.setSelected((value != null && Boolean.TRUE.equals(value)));
            return checkBox;
        }

        /**
         * Tab and Shift+Tab on the checkbox move from the cell last passed to
         * getTableCellEditorComponent.
         */
        private void configureTabKey(javax.swing.JComponent comp) {
            javax.swing.Action tabAction = new AbstractAction() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    handleTab(MyBooleanEditor.this, editedRow, editedColumn, editedTable);
                }
            };

            javax.swing.Action tabBackwardAction = new AbstractAction() {
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    handleBackwardTab(MyBooleanEditor.this, editedRow, editedColumn, editedTable);
                }
            };

            comp.getInputMap().put(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_TAB, 0), "handleTab");
            comp.getActionMap().put("handleTab", tabAction);

            comp.getInputMap().put(javax.swing.KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
            comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
        }
    }

    /**
     * Each row is stored as a two-element list of date then comment. restoreAdditionalMarkers
     * reads the entries in this order.
     */
    private void saveAdditionalMarkers(NamedVector namedVector) {
        List<List<Object>> value = new ArrayList<List<Object>>();
        for (int i = 0; i < additionalMarkersTableModel.getRowCount(); i++) {
            List<Object> vec = new ArrayList<Object>();
            vec.add(additionalMarkersTableModel.getValueAt(i, 0));
            vec.add(additionalMarkersTableModel.getValueAt(i, 1));
            value.add(vec);
        }
        namedVector.setValue(value);
    }

    /**
     * Reads the stored list of [date, comment] pairs written by saveAdditionalMarkers. When
     * nothing is stored, the table model is left as it is. Each restored row also goes through
     * addAdditionalMarker, so the dialog is marked modified and the table and charts refresh once
     * per row.
     */
    @SuppressWarnings("unchecked")
    private void restoreAdditionalMarkers() {
        NamedVector additionalMarkersVec = null;
        try
        {
            additionalMarkersVec =(NamedVector)manager.findObject("bvWizardAdditionalMarkers");
        }
        catch (ObjectNotDeclaredError e)
        {
        }
        if (additionalMarkersVec != null) {
            additionalMarkersTableModel.clear();
            List<Object> value = (List<Object>)additionalMarkersVec.getValue();
            for (int i = 0; i < value.size(); i++)
            {
                List<Object> vec = (List<Object>)value.get(i);
                Date date = (Date)vec.get(0);
                String comment = (String)vec.get(1);
                additionalMarkersTableModel.addRow(date, comment);
                addAdditionalMarker(date);
            }
        }
    }

    /**
     * Scans from the last row upward. Returns null when the table is empty or every row starts an
     * AHV or KAPEA period.
     */
    private Integer getLastNonAhvRow() {
        for (int i = bvKoordinationTableModel.getRowCount() - 1; i >= 0; i--) {
            Date from = (Date)bvKoordinationTableModel.getValueAt(i, 1);
            if (!isAhvOrKapeaPeriod(from)) {
                return i;
            }
        }
        return null;
    }

    /**
     * Never returns null: a missing object is created and registered with the manager.
     */
    private NamedDate getNamedDate(String name)
	{
		NamedDate namedDate = null;
		try
		{
			namedDate = (NamedDate)manager.findObject(name);
		}
		catch (ObjectNotDeclaredError e)
		{
		}
		if (namedDate == null)
		{
			namedDate = new NamedDate(name, manager);
			manager.addObject(namedDate);
		}
		return namedDate;
	}

	/**
	 * Returns two flags, IV first and UV/MV second, telling whether importing the insurance masks
	 * would change columns 7 and 8 of the koordination table. The table is snapshotted,
	 * overwritten by the imports, snapshotted again and then restored, so it ends up unchanged.
	 */
	public List<Boolean> getIvUvgMvDataChanged()
	{
		List<Boolean> retVec = new ArrayList<Boolean>();
		boolean ivChanged = false;
		boolean uvMvChanged = false;
		if (insurancePanel == null) {
			restoreKoordinationTable();
		}
		List<Integer> currentKoordinationIvValues = new ArrayList<Integer>();
		List<Integer> currentKoordinationUvMvValues = new ArrayList<Integer>();
		List<Integer> masksIvValues = new ArrayList<Integer>();
		List<Integer> masksUvMvValues = new ArrayList<Integer>();
		int rowCount = bvKoordinationTableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			currentKoordinationIvValues.add((Integer)bvKoordinationTableModel.getRealValueAt(i, 7));
			currentKoordinationUvMvValues.add((Integer)bvKoordinationTableModel.getRealValueAt(i, 8));
		}

		importIvInsurances();
		importUvgMvInsurances();

		rowCount = bvKoordinationTableModel.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			masksIvValues.add((Integer)bvKoordinationTableModel.getRealValueAt(i, 7));
			masksUvMvValues.add((Integer)bvKoordinationTableModel.getRealValueAt(i, 8));
		}
		// Must come after the second snapshot; otherwise the imported mask values would stay in
		// the table.
		restoreKoordinationTable(); // reverting the data changes in koordination table

		// A different row count after the import counts as both kinds changed, and the per-row
		// comparison is skipped.
		if (currentKoordinationIvValues.size() != masksIvValues.size()) {
			retVec.add(true);
			retVec.add(true);
			return retVec;
		}

		for (int i = 0; i < currentKoordinationIvValues.size(); i++) {
			if (!sameObjects(currentKoordinationIvValues.get(i), masksIvValues.get(i))) {
				ivChanged = true;
			}
			if (!sameObjects(currentKoordinationUvMvValues.get(i), masksUvMvValues.get(i))) {
				uvMvChanged = true;
			}
		}
		retVec.add(ivChanged);
		retVec.add(uvMvChanged);
		return retVec;
	}

    public Object getInsurancePanel() {
        return insurancePanel;
    }

	@Override
	public void dispose() {
		// The dialog is disposed before the context menu creator.
		super.dispose();
		wizardContextMenuCreator.dispose();
	}
	public Calendar getKapeaCal() {
		return kapeaCal;
	}
	/**
	 * Returns a Boolean. If the editable overview table has red entries, anything but Yes in the
	 * warning returns false and reloads nothing. Yes clears the red entries before reloading.
	 */
	public Object importValidProJahrValues() {
		if (isEditableOverviewTableRed()) {
			int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
			if (result != JOptionPane.YES_OPTION) {
				return false;
			} else {
				clearRedInEditableOverviewTable();
			}
		}
		reloadValidProYear();
		return true;
	}

	public Date getKapeaDate() {
		return kapeaCal.getTime();
	}

}
