package ifactory.leonardo.gui.casemanager;

import java.util.List;

/**
 * Holder for a case path, its suffix and the selected scenarios. Fields start as null or false,
 * and the list is stored as given.
 */
public class LeoCaseInfo {

	private String casePath;
	private List<String> selectedScenarioNames;
	private String caseSuffix;
	private boolean isMainScenarioSelected;
	
	public String getCasePath() {
		return casePath;
	}
	public void setCasePath(String casePath) {
		this.casePath = casePath;
	}
	public List<String> getSelectedScenarioNames() {
		return selectedScenarioNames;
	}
	public void setSelectedScenarioNames(List<String> selectedScenarioNames) {
		this.selectedScenarioNames = selectedScenarioNames;
	}
	public String getCaseSuffix() {
		return caseSuffix;
	}
	public void setCaseSuffix(String caseSuffix) {
		this.caseSuffix = caseSuffix;
	}
	
	/**
	 * Returns whether the main scenario was selected as well
	 * @return
	 * <ul>
	 * <li>true, if the main scenario was selected, or</li>
	 * <li>false, otherwise</li>
	 * </ul>
	 * 
	 */
	public boolean isMainScenarioSelected() {
		return isMainScenarioSelected;
	}
	public void setMainScenarioSelected(boolean isMainScenarioSelected) {
		this.isMainScenarioSelected = isMainScenarioSelected;
	}
	
	
	
}
