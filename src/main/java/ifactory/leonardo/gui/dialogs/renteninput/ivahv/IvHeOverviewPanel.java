/*
 * Builds the benefit overview panel: a read-only periods table with multi-line headers, an
 * accuracy warning label and an additional markers panel. The constructor runs initialize, which
 * calls the lazy getters so that every component and model exists before any public getter is
 * used. The south panel is exposed for the caller to place. updateFromPrefs reloads the additional
 * markers from the object space manager into the markers table model. It also hands each marker
 * date to the wizard.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class IvHeOverviewPanel extends JPanel {

	/**
	 * Preferred viewport height of the overview table in pixels.
	 */
	private static final int SP_HEIGHT = 210;

	private JScrollPane overviewPeriodsScrollPane;
	private IvHeWizard rechner;
	private IvHeOverviewRentenPeriodsTableModel overviewRentenPeriodsTableModel;

	private JTable overviewTable;
	private JPanel overviewTablePanel;
	private IvHeAdditionalMarkersPanel additionalMarkersPanel;
	private AdditionalMarkersTableModel additionalMarkersTableModel;
	private JLabel accuracyWarning;
	private ObjectSpaceManager manager;
	private JPanel accuracyWarningPanel;
	private JPanel southPanel;

	public IvHeOverviewPanel(IvHeWizard rechner, ObjectSpaceManager manager) {
		this.rechner = rechner;
		this.manager = manager;
		initialize();
	}

	/**
	 * Calling the getters here creates the warning panel, the table with its model and the markers
	 * panel. Because of this, getModel, getTable and getAdditionalMarkersTableModel return
	 * non-null values after construction.
	 */
	private void initialize() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("rtf.leistungsuebersicht")));
		getAccuracyWarningPanel();
		getOverviewTablePanel();
		southPanel = new JPanel(new BorderLayout());
		southPanel.add(getAdditionalMarkersPanel(), BorderLayout.CENTER);
	}

	private JPanel getAccuracyWarningPanel() {
		if (accuracyWarningPanel == null) {
			accuracyWarningPanel = new JPanel(new BorderLayout());
			accuracyWarningPanel.add(getAccuracyWarning(), BorderLayout.CENTER);
		}
		return accuracyWarningPanel;
	}

	private JLabel getAccuracyWarning() {
		if (accuracyWarning == null) {
			accuracyWarning = new JLabel(LeonardoMessages.getString("ivHeWizard.AccuracyWarning"));
		}
		return accuracyWarning;
	}

	/**
	 * The markers table model is created together with the panel, so the model field is null until
	 * this getter has run once.
	 */
	public IvHeAdditionalMarkersPanel getAdditionalMarkersPanel() {
		if (additionalMarkersPanel == null) {
			additionalMarkersTableModel = new AdditionalMarkersTableModel();
	        additionalMarkersPanel = new IvHeAdditionalMarkersPanel(rechner, additionalMarkersTableModel, 590);
		}
		return additionalMarkersPanel;
	}

	private JPanel getOverviewTablePanel() {
		if (overviewTablePanel == null) {
			overviewTablePanel = new JPanel(new BorderLayout());
			overviewTablePanel.add(getOverviewTable(), BorderLayout.CENTER);
		}
		return overviewTablePanel;

	}

	/**
	 * Despite its name this returns the scroll pane; the model and the table are built on the
	 * first call and reused afterwards.
	 */
	protected JScrollPane getOverviewTable() {
		if (overviewPeriodsScrollPane == null) {
			overviewRentenPeriodsTableModel = new IvHeOverviewRentenPeriodsTableModel(rechner);
			overviewTable = new TooltipTable(overviewRentenPeriodsTableModel);
			MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer(true);
			overviewPeriodsScrollPane = new JScrollPane(overviewTable);
			overviewTable.setRowHeight(21);
			IvHeRentenFloatRenderer floatRenderer = new IvHeRentenFloatRenderer(rechner, true);
			IvHeRentenIntegerRenderer integerRenderer = new IvHeRentenIntegerRenderer(rechner, true);
			
			// Date, Integer and Float columns each get a renderer tied to the wizard; other column
			// classes keep the table's defaults.
			overviewTable.setDefaultRenderer(Date.class, new IvHeDateRenderer(rechner, true, false));
			
			overviewTable.setDefaultRenderer(Integer.class, integerRenderer);
			overviewTable.setDefaultRenderer(Float.class, floatRenderer);

			// Fixed widths for the first six columns require the model to have at least six
			// columns, otherwise getColumn throws.
			overviewTable.getColumnModel().getColumn(0).setPreferredWidth(70);
			overviewTable.getColumnModel().getColumn(1).setPreferredWidth(70);
			overviewTable.getColumnModel().getColumn(2).setPreferredWidth(50);
			overviewTable.getColumnModel().getColumn(3).setPreferredWidth(90);
			overviewTable.getColumnModel().getColumn(4).setPreferredWidth(70);
			overviewTable.getColumnModel().getColumn(5).setPreferredWidth(70);

			overviewTable.setPreferredScrollableViewportSize(new Dimension(440, SP_HEIGHT));

			// Turning off row, column and cell selection and header reordering leaves the table
			// for display only.
			overviewTable.setRowSelectionAllowed(false);
			overviewTable.setColumnSelectionAllowed(false);
			overviewTable.setCellSelectionEnabled(false);
			overviewTable.getTableHeader().setReorderingAllowed(false);

			int colCount = overviewTable.getColumnCount();
			// One shared multi-line renderer serves every header, whatever the column count.
			for (int i = 0; i < colCount; i++) {
				overviewTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
			}

		}

		return overviewPeriodsScrollPane;
	}

	public IvHeOverviewRentenPeriodsTableModel getModel() {

		return overviewRentenPeriodsTableModel;
	}

	public JTable getTable() {
		return overviewTable;
	}

	public AdditionalMarkersTableModel getAdditionalMarkersTableModel() {
		return additionalMarkersTableModel;
	}

	/**
	 * Nothing changes when the manager has no object of that name, because the error is swallowed
	 * and the vector stays null.
	 */
	public void updateFromPrefs() {

		NamedVector additionalMarkersVec = null;
		try {
			additionalMarkersVec = (NamedVector) manager
					.findObject("ivHeAdditionalMarkers");
		} catch (ObjectNotDeclaredError e) {
		}

		// Clears the table first, so existing rows are replaced by the stored list rather than
		// appended to it.
		if (additionalMarkersVec != null) {
			additionalMarkersTableModel.clear();
			List value = (List) additionalMarkersVec.getValue();
			for(int i = 0; i < value.size(); i++) {
				// Each stored entry is itself a list holding the marker date at index 0 and the
				// comment at index 1.
				List vec = (List)value.get(i);
				Date date = (Date)vec.get(0);
				String comment = (String)vec.get(1);
		  		additionalMarkersTableModel.addRow(date, comment);	
		  		// Every loaded date is also registered with the wizard, in addition to the row
		  		// shown in the table.
		  		rechner.addAdditionalMarker(date);
			}
		}
	}

	public JPanel getSouthPanel() {
		return southPanel;
	}

}
