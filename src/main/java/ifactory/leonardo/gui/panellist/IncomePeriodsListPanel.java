/*
 * Lists income periods as rows, each row being a TimelinePeriodListPanel that edits one period
 * across several assigned timelines. createRowComponent gives every row its own column model,
 * registered as a dependant of the list's hierarchical column model and sized from its first four
 * columns. It also gives each row a TimelinePeriodModel that binds each column to that row's
 * period of a timeline. rowRemoved refreshes the remaining timeline rows after the base removal.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodListPanel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodModel;

import java.awt.Component;

public class IncomePeriodsListPanel extends PanelListPanel {

	public IncomePeriodsListPanel() {
		super();
	}

	public IncomePeriodsListPanel ( PanelListColumnModel columnModel, PanelListPanel list )
	{ 
		super( columnModel, list );
	}
	
	//CREATE ROW COMPONENT
	
	public PanelListRowPanel createRowComponent ( int index )
	{ 
		//create
		TimelinePeriodListPanel lPanel = new TimelinePeriodListPanel();
		lPanel.updateUI();
		lPanel.setSelectionMode( 1 );
		lPanel.setInsets( 20, 1, 1, 1 );
		
		//column model
		PeriodsListModel lMyModel = (PeriodsListModel)getModel();
		PanelListHierarchicalColumnModel lMainColumnModel = (PanelListHierarchicalColumnModel)lMyModel.getColumnModel();
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin( 0 );
		
		lMainColumnModel.addDependant( lColumnModel );

		//set column model
		lColumnModel.addColumn( new ReadOnlyColumn( "", lMainColumnModel.getColumnWidth( 0 )) );
		lColumnModel.addColumn( new WhiteColumn( "", lMainColumnModel.getColumnWidth( 1 )) );
		lColumnModel.addColumn( new IntegerColumn( "", lMainColumnModel.getColumnWidth( 2 ), LeoColors.MANDATORY ));

		lColumnModel.addColumn( new TextColumn( "", lMainColumnModel.getColumnWidth( 3 )) );

		//create model
		TimelinePeriodModel lModel = new TimelinePeriodModel( lColumnModel, index, lMyModel );
		// Attribute names pair with the columns in order; the white column gets an empty name and
		// no period, and timeline 1 is not used.
		lModel.addAttributeName( "unit", lMyModel.getAssignedTimeline( 0 ).getPeriod( index ) );
		lModel.addAttributeName( "" );
		lModel.addAttributeName( "fullunitvalue", lMyModel.getAssignedTimeline( 2 ).getPeriod( index ) );
		lModel.addAttributeName( "comment", lMyModel.getAssignedTimeline( 3 ).getPeriod( index ) );

		//set
		lPanel.setSelectionModel( getSelectionModel() );
		lPanel.setModel( lModel );
		lPanel.setSize( lPanel.getSize().width, fRowHeight );
		
		return lPanel;
	}
	
	public void rowRemoved ( IFTableModelEvent ev )
	{
		super.rowRemoved(ev);
		
		//update the rows view on a unit sum removal and relayout of the panel at least
		for (Component c : this.getComponents()){
			// Only TimelinePeriodListPanel children are handled; calling toggleExpandedState twice
			// brings each one back to its starting state.
			if(c instanceof TimelinePeriodListPanel){
				TimelinePeriodListPanel timelinePeriodListPanel = (TimelinePeriodListPanel)c;
				timelinePeriodListPanel.toggleExpandedState();
				timelinePeriodListPanel.toggleExpandedState();
			}
		}
		
	}
}
