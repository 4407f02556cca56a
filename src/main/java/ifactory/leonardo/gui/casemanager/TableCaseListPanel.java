/*
 * Panel that hosts a scrollable case table and passes selection, expansion, filtering and font
 * requests through to it. The table is created lazily on first access and takes whatever
 * application is bound at that moment, so calling setApplication first gives the table its
 * application. setApplication also puts the scroller in the center of the border layout. Most
 * public methods simply delegate to the table.
 */
package ifactory.leonardo.gui.casemanager;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.List;

import javax.swing.JScrollPane;

public class TableCaseListPanel extends ObjectSpacePanel {
	private transient LeonardoApplication mApplication;

	private TableCaseList ivjCaseList = null;
	private JScrollPane ivjListScroller = null;

	public TableCaseListPanel() {
		super();
		initialize();
	}

	/**
	 * Detaches the table from the application's case listeners. If the table was never created,
	 * there is nothing to detach.
	 */
	public void removeCaseListenerFromApplication() {
		if (ivjCaseList != null)
			mApplication.removeCaseListener(ivjCaseList);
	}

	public void selectFirstCase() {
		getTableCaseList().selectFirstCase();
	}

	public void collapseAll() {
		getTableCaseList().collapseAll();
	}

	public void expandLastCollapsed() {
		getTableCaseList().expandLastCollapsed();
	}

	/**
	 * Return the CaseList property value.
	 * 
	 * @return the lazily created TableCaseList
	 */
	public TableCaseList getTableCaseList() {
		// The first call creates the table with the current value of mApplication. Later calls
		// return the same instance even if the application changes.
		if (ivjCaseList == null) {
			ivjCaseList = new TableCaseList(mApplication);
			ivjCaseList.setName("TableCaseList");
		}
		return ivjCaseList;
	}

	/**
	 * The bigFont argument is not passed on to the table.
	 */
	@Override
	public void updateComponentsFont(boolean bigFont) {
		getTableCaseList().updateComponentsFont();
	}

	public TableCaseList getCaseListPublic() {
		return getTableCaseList();
	}

	public LeonardoApplication getLeoApplication() {
		return mApplication;
	}

	/**
	 * Return the ListScroller property value.
	 * 
	 * @return javax.swing.JScrollPane
	 */
	private JScrollPane getListScroller() {
		if (ivjListScroller == null) {
			// The scroller wraps the table and is created once; the white viewport shows in any
			// area the table rows do not cover.
			ivjListScroller = new JScrollPane(getTableCaseList());
			ivjListScroller.setName("ListScroller");
			ivjListScroller.getViewport().setBackground(Color.white);
		}
		return ivjListScroller;
	}

	public ObjectSpaceManager getManager() {
		// fManager is inherited from ObjectSpacePanel.
		return fManager;
	}

	public LeonardoCase getSelectedCase() {
		return getTableCaseList().getSelectedCase();
	}

	public List<LeonardoCase> getSelectedCases() {
		return getTableCaseList().getSelectedCases();
	}

	public String getSelectedScenario() {
		return getTableCaseList().getSelectedScenario();
	}

	public List<String> getSelectedScenarios(LeonardoCase lc) {
		return getTableCaseList().getSelectedScenarios(lc);
	}

	private void initialize() {
		setName("TableCaseListPanel");
		// Only the layout is set here; the scroller is added later by setApplication.
		setLayout(new java.awt.BorderLayout());
	}

	/**
	 * Set the LeoApplication to which this list will be bound.
	 * 
	 * @param application
	 */
	void setApplication(LeonardoApplication application) {
		// The application is stored before the scroller is fetched. If the table does not exist
		// yet, it is then created with this application.
		mApplication = application;
		this.add(getListScroller(), "Center");
	}

	/**
	 * Get search filter.
	 * 
	 */
	public String getSearchFilter() {
		return getTableCaseList().getsearchFilter();
	}

	public void setSearchFilter(String searchFilter) {
		getTableCaseList().setSearchFilter(searchFilter);
	}

	public void allowMultipleSelection() {
		getTableCaseList().allowMultipleSelection();
	}

	public boolean isMainScenarioSelected(LeonardoCase lDocument) {
		return getTableCaseList().isMainScenarioSelected(lDocument);
	}
}
