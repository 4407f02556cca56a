/*
 * A combo column that remembers every cell combo it hands out, so the whole column can be refilled
 * when fComboItems changes. getCellRenderer registers each combo, and removeDeletedRenderers drops
 * combos whose row panel has been detached from its list. Each of the three updateAllRenderers
 * overloads works the same way for one kind of row model: it empties and refills every tracked
 * combo, reselects the previous text, and depending on that selection rewrites the congruence
 * name/value pairs on the row's model object. Action listeners are taken off while items are
 * removed and put back before the new items are added.
 */
package ifactory.leonardo.gui.panellist;

import ifactory.leonardo.gui.querytable.DatedFloatQueryModel;
import ifactory.leonardo.gui.querytable.TimelineQueryModel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.model.DatedFloat;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class CongruenceComboColumn extends ComboColumn{
	/**
	 * Every combo from getCellRenderer, kept in creation order. The update methods rely on this
	 * order to pair each combo with its saved selection.
	 */
	private ArrayList<JComponent> renderers = new ArrayList<JComponent>();
	/**
	 * Null when the two-argument constructor is used, in which case the header is left as the
	 * superclass builds it.
	 */
	private JCheckBox checkBox;
	/**
	 * constructs CongruenceComboColumn.
	 * 
	 * @param headerValue
	 * @param width width of the column.
	 */
	public CongruenceComboColumn(Object headerValue, int width) {
		super(headerValue, width);
	}
	/**
	 * constructs CongruenceComboColumn.
	 * 
	 * @param headerValue
	 * @param width width of the column.
	 * @param checkBox aggregate checkBox for the congruences.
	 */
	public CongruenceComboColumn(Object headerValue, int width, JCheckBox checkBox) {
		super(headerValue, width);
		this.checkBox = checkBox;
	}
	
	/**
	 * returns a header renderer for this column.
	 * 
	 * @return header renderer for this column.
	 */
	public JComponent getHeaderRenderer()
	{
		JComponent renderer = super.getHeaderRenderer();
		// The checkbox is added only when the header is a MultiLineLabel, and it goes into that
		// label's lines panel.
		if (checkBox!=null && renderer instanceof MultiLineLabel){
			MultiLineLabel label = (MultiLineLabel)renderer;
			JPanel panel = label.getLinesPanel();
			panel.add(checkBox);
		}
		
		return renderer;
	}
	
	/**
	 * returns a cell renderer for this column.
	 * 
	 * @param height height for this cell.
	 * @return a renderer for this column.
	 */
	public JComponent getCellRenderer(int height)
	{
		JComponent renderer = super.getCellRenderer(height);
		// The new combo is registered before pruning. It has no parent yet, so pruning cannot drop
		// it.
		renderers.add(renderer);
		
		//remove any deleted rows
		removeDeletedRenderers();
		
		return renderer;
	}
	
	@SuppressWarnings("unchecked")
	private void removeDeletedRenderers()
	{
		// Deleted combos are collected first and removed after the loop, so the list is not
		// changed while it is being iterated.
		ArrayList<JComboBox<String>> removes = null;
		
		for(JComponent renderer : renderers){
			if(renderer instanceof JComboBox){
				JComboBox<String> comboBox = (JComboBox<String>)renderer;
				Container parent = comboBox.getParent();
				// A combo counts as deleted only when its parent exists but that parent has no
				// parent itself. Combos not yet added to any parent are kept.
				if (parent != null)
					if(parent.getParent() == null){
						if (removes == null) removes = new  ArrayList<JComboBox<String>>();
						removes.add(comboBox);
					}
			}
		}
		if(removes != null){
			for(JComboBox<String> comboBox : removes)
				renderers.remove(comboBox);
		}
	}
	
	/**
	 * update all renderers belonging to this column.
	 */
	@SuppressWarnings("unchecked")
	public void updateAllRenderers(PeriodsListModel periodListModel, List<String> congruenceList)
	{
		//get the selected items.
		ArrayList<String> selectedItems = new ArrayList<String>();
		// Pruning first keeps selectedItems and the second loop aligned, since both walk the same
		// list and are matched through i.
		removeDeletedRenderers();
		for(JComponent cellRenderer : renderers){
			JComboBox<String> newCombo = (JComboBox<String>) cellRenderer;
			// All selections are captured before any combo is emptied.
			selectedItems.add((String) newCombo.getSelectedItem());
		}
		int i = 0;
		for(JComponent cellRenderer : renderers){
			String firstPeriodfirstCongruenceName = null;
			Number firstPeriodfirstCongruenceValue = null;
			String firstPeriodsecondCongruenceName = null;
			Number firstPeriodsecondCongruenceValue = null;
			Integer index = null;
			TimelinePeriod period = null; 
			String congruenceName = null;
			Number congruenceValue = null;
			 
			// The model row is found only when the combo sits in a PanelListRowPanel inside a
			// PanelListPanel; the row panel's position in that list is the row index.
			if(cellRenderer.getParent() instanceof PanelListRowPanel){
				if(cellRenderer.getParent().getParent() instanceof PanelListPanel){
					PanelListPanel list = (PanelListPanel) cellRenderer.getParent().getParent();
					index = list.getComponentIndex(cellRenderer.getParent());
					period = periodListModel.getPeriod(index, 0); //first period always has the congruence in our case
					// One congruence fills the single name/value pair, and two fill both pairs.
					// Any other count leaves all of them null, so nothing is written back.
					if (period.getCongruenceCount() == 1){
						congruenceName = period.getFirstCongruence();
						congruenceValue = period.getCongruence(0);
					}
					if (period.getCongruenceCount() == 2){
						firstPeriodfirstCongruenceName = period.getFirstCongruence();
						firstPeriodfirstCongruenceValue = period.getCongruence(0);
						firstPeriodsecondCongruenceName = period.getCongruenceName(1);
						firstPeriodsecondCongruenceValue = period.getCongruence(1);
					}
				}
			}
			JComboBox<String> newCombo = (JComboBox<String>) cellRenderer;
			Object selectedObject = selectedItems.get(i++);
			if(newCombo.getItemCount() > 0){
				// The listeners are saved here but are removed and restored only when a period was
				// found.
				ActionListener[] l = newCombo.getActionListeners(); //save action listeners.
				if(period != null){
					// Import color changes stay disabled until the listeners are back in place.
					period.setDisableImportColorChange(true);
					//remove action listeners.
					for(int ii = 0; ii < l.length; ii++)
						newCombo.removeActionListener(l[ii]);
				}
				if(period != null)
					period.setDisableImportColorChange(true);
				newCombo.removeAllItems();
				if(period != null){
					//restore action listeners.
					for(int ii = 0; ii < l.length; ii++)
						newCombo.addActionListener(l[ii]);
					period.setDisableImportColorChange(false);
				}
			}
			// The combo is refilled from the current fComboItems.
			for(Enumeration<String> iEnum = Collections.enumeration(fComboItems); iEnum.hasMoreElements();)
				newCombo.addItem(iEnum.nextElement());
			// A null saved selection skips both the reselect step and every model write.
			if (selectedObject != null){
				boolean checked = false;
				for(int ii = 0; ii < newCombo.getItemCount(); ii++){
					// Matching is by text equality, and the break means the first match wins.
					if(newCombo.getItemAt(ii).equals(selectedObject)){
						newCombo.setSelectedIndex(ii); 
						checked = true;
						// When the last item is selected and the period had two congruences, they
						// are cleared and set again in their original order and values. Example:
						// items [A, B, C] with "C" selected, and the period held X=0.3 and Y=0.7,
						// so it is rebuilt as X then Y.
						if(fComboItems.get(fComboItems.size() - 1).equals(selectedObject)){ 
							//Changes can be done for both periods. If the combo is configured to control two periods
							if(firstPeriodfirstCongruenceName != null){   
								period = periodListModel.getPeriod(index, 0);
								period.removeAllCongruences();
								period.setCongruence(firstPeriodfirstCongruenceName, firstPeriodfirstCongruenceValue);	//first period			
								period.setCongruence(firstPeriodsecondCongruenceName, firstPeriodsecondCongruenceValue);//first period		
							}						
						}
						else if(congruenceName != null){
							period.removeAllCongruences();
							period.setCongruence(congruenceName, congruenceValue);	//first period		
						}
						break;						
					}
				}
				//congruence have been modified and is no longer present in the list of available congruences
				if(!checked && congruenceName != null){ 
					//iterate congruence List to find index matching congruence from timeline
					for(int x=0;x<newCombo.getItemCount();x++){
						// There is no break here, so a later equal entry wins, and each match
						// rewrites the congruence.
						if(congruenceList.get(x).equals(congruenceName)){ 
							newCombo.setSelectedIndex(x);
							period.removeAllCongruences();
							period.setCongruence(congruenceName, congruenceValue);
						}
					}
				}
			}	
		}
	}
	
	/**
	 * update all renderers belonging to this column.
	 */
	@SuppressWarnings("unchecked")
	public void updateAllRenderers(TimelineQueryModel timelineQueryModel, List<String> congruenceList)
	{
		//get the selected items.
		ArrayList<String> selectedItems = new ArrayList<String>();
		// Unlike the period overload, this one does not prune before taking its snapshot.
		for(JComponent cellRenderer : renderers){
			JComboBox<String> newCombo = (JComboBox<String>) cellRenderer;
			selectedItems.add((String) newCombo.getSelectedItem());
		}
		int i = 0;
		for(JComponent cellRenderer : renderers){
			String firstTimelinefirstCongruenceName = null;
			Number firstTimelinefirstCongruenceValue = null;
			String firstTimelinesecondCongruenceName = null;
			Number firstTimelinesecondCongruenceValue = null;
			Integer index = null;
			Timeline timeline = null; 
			String congruenceName = null;
			Number congruenceValue = null;
			if(cellRenderer.getParent() instanceof PanelListRowPanel){
				if(cellRenderer.getParent().getParent() instanceof PanelListPanel){
					PanelListPanel list = (PanelListPanel) cellRenderer.getParent().getParent();
					index = list.getComponentIndex(cellRenderer.getParent());
					// The row model is cast to Timeline and used without a null check.
					timeline = (Timeline)timelineQueryModel.getRowModel(index);
					if (timeline.getCongruenceCount() == 1){
						congruenceName = timeline.getFirstCongruence();
						congruenceValue = timeline.getCongruence(0);
					}
					if (timeline.getCongruenceCount() == 2){
						firstTimelinefirstCongruenceName = timeline.getFirstCongruence();
						firstTimelinefirstCongruenceValue = timeline.getCongruence(0);
						firstTimelinesecondCongruenceName = timeline.getCongruenceName(1);
						firstTimelinesecondCongruenceValue = timeline.getCongruence(1);
					}
				}
			}
			JComboBox<String> newCombo = (JComboBox<String>) cellRenderer;
			Object selectedObject = selectedItems.get(i++);
			// The listeners are always removed and restored here, whatever the row model is.
			if(newCombo.getItemCount() > 0){
				ActionListener[] l = newCombo.getActionListeners(); //save action listeners.
				//remove action listeners.
				for(int ii = 0; ii < l.length; ii++)
					newCombo.removeActionListener(l[ii]);
				newCombo.removeAllItems();
				//restore action listeners.
				for(int ii = 0; ii < l.length; ii++)
					newCombo.addActionListener(l[ii]);
			}
			for(Enumeration<String> iEnum = Collections.enumeration(fComboItems); iEnum.hasMoreElements();)
				newCombo.addItem(iEnum.nextElement());
			if (selectedObject != null){
				boolean checked = false;
				for(int ii = 0; ii < newCombo.getItemCount(); ii++){
					if(newCombo.getItemAt(ii).equals(selectedObject)){
						newCombo.setSelectedIndex(ii); 
						checked = true;
						// Only the last-item case writes back here. The loop has no break, so
						// every matching item is selected in turn.
						if(fComboItems.get(fComboItems.size() - 1).equals(selectedObject)){ 
							//Changes can be done for both periods. If the combo is configured to control two periods
							if(firstTimelinefirstCongruenceName != null){   
								timeline = (Timeline)timelineQueryModel.getRowModel(index);
								// A missing row model skips the rewrite.
								if (timeline != null){
									timeline.removeAllCongruences();
									timeline.setCongruence(firstTimelinefirstCongruenceName, firstTimelinefirstCongruenceValue);	//first Timeline			
									timeline.setCongruence(firstTimelinesecondCongruenceName, firstTimelinesecondCongruenceValue);//first Timeline
								}
							}							
						}
					}
				}
				//congruence have been modified and is no longer present in the list of available congruences
				if(!checked && congruenceName != null){ 
					//iterate congruence List to find index matching congruence from timeline
					for(int x=0;x<newCombo.getItemCount();x++){
						// congruenceList must line up with the combo items and be at least as long
						// as the item count.
						if(congruenceList.get(x).equals(congruenceName)){ 
							newCombo.setSelectedIndex(x);
							timeline.removeAllCongruences();
							timeline.setCongruence(congruenceName, congruenceValue);
						}
					}
				}
			}	
		}
	}

	/**
	 * Only the two-congruence case is handled here, and only selecting the last item rewrites the
	 * model.
	 */
	@SuppressWarnings("unchecked")
	public void updateAllRenderers(DatedFloatQueryModel model) {
		for(JComponent cellRenderer : renderers){
			String firstCongruenceName = null;
			Number firstCongruenceValue = null;
			String secondCongruenceName = null;
			Number secondCongruenceValue = null;
			Integer index = null;
			DatedFloat datedFloat = null; 
			if(cellRenderer.getParent() instanceof PanelListRowPanel){
				if(cellRenderer.getParent().getParent() instanceof PanelListPanel){
					PanelListPanel list = (PanelListPanel) cellRenderer.getParent().getParent();
					index = list.getComponentIndex(cellRenderer.getParent());
					datedFloat = (DatedFloat)model.getRowModel(index);
					// A null row model is tolerated during lookup and leaves the names null.
					if (datedFloat != null && datedFloat.getCongruenceCount() == 2){
						firstCongruenceName = datedFloat.getFirstCongruence();
						firstCongruenceValue = datedFloat.getCongruence(0);
						secondCongruenceName = datedFloat.getCongruenceName(1);
						secondCongruenceValue = datedFloat.getCongruence(1);
					}
				}
			}
			JComboBox<String> newCombo = (JComboBox<String>) cellRenderer;
			// The selection is read just before this combo is refilled. Each combo is handled on
			// its own, so no snapshot is needed.
			Object selectedObject = newCombo.getSelectedItem();
			if(newCombo.getItemCount() > 0){
				ActionListener[] l = newCombo.getActionListeners(); //save action listeners.
				//remove action listeners.
				for(int ii = 0; ii < l.length; ii++)
					newCombo.removeActionListener(l[ii]);
				newCombo.removeAllItems();
				//restore action listeners.
				for(int ii = 0; ii < l.length; ii++)
					newCombo.addActionListener(l[ii]);
			}
			for(Enumeration<String> iEnum = Collections.enumeration(fComboItems); iEnum.hasMoreElements();)
				newCombo.addItem(iEnum.nextElement());
			if (selectedObject != null){
				for(int ii = 0; ii < newCombo.getItemCount(); ii++){
					if(newCombo.getItemAt(ii).equals(selectedObject)){
						newCombo.setSelectedIndex(ii); 
						if(fComboItems.get(fComboItems.size() - 1).equals(selectedObject)){ 
							//Changes can be done for both periods. If the combo is configured to control two periods
							if(firstCongruenceName != null){   
								// The row model is looked up again before both pairs are cleared
								// and set back in their original order.
								datedFloat = (DatedFloat)model.getRowModel(index);
								datedFloat.removeAllCongruences();
								datedFloat.setCongruence(firstCongruenceName, firstCongruenceValue);
								datedFloat.setCongruence(secondCongruenceName, secondCongruenceValue);
							}
						}
					}
				}
			}	
		}
		
	}
		
}
