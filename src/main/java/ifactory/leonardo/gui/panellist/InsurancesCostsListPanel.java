/*
 * List panel whose rows are InsurancesCostsRowPanel instances that share the list model's column
 * model.
 */
package ifactory.leonardo.gui.panellist;

public class InsurancesCostsListPanel extends PanelListPanel {
	
	public InsurancesCostsListPanel ()
	{ 
		super();
		// Only the no-argument constructor sets a row height of 21 and no left inset.
		fRowHeight = 21;
		fLeftInset = 0;
	}

	public InsurancesCostsListPanel ( PanelListColumnModel columnModel, PanelListPanel list )
	{ 
		super( columnModel, list );
	}
	
	//CREATE ROW COMPONENT
	
	public PanelListRowPanel createRowComponent ( int index )
	{ 
		//create row panel for list
		InsurancesCostsRowPanel lPanel = new InsurancesCostsRowPanel( getModel().getColumnModel(), this );
		
		//set 
		lPanel.setSelectionMode( 1 );
		lPanel.setSize( lPanel.getSize().width, fRowHeight );
		
		//return
		return lPanel; 
	}

}
