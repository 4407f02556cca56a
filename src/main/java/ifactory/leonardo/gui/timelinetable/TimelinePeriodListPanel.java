/*
 * Builds the rows of an expandable sublist and paints a separation strip above it. Row 0 uses a
 * PeriodRowPanel on the parent model's column model so it lines up with the outer table, while
 * other rows use plain row panels on the sublist model's own columns; both copy each column's
 * value in at creation. After normal painting, a 3-pixel strip is filled along the top edge when
 * the enclosing DocumentWindow's manager reports case kind 1 and drawing the separation line is
 * enabled.
 */
package ifactory.leonardo.gui.timelinetable;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.ExpandablePanel;
import ifactory.leonardo.gui.panellist.PanelListModel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;

import java.awt.Graphics;

/**
 * The Class TimelinePeriodListPanel.
 */
public class TimelinePeriodListPanel extends ExpandablePanel {

	/*
	 * (non-Javadoc)
	 * @see ifactory.leonardo.gui.panellist.ExpandablePanel#createRowComponent(int)
	 */
	public PanelListRowPanel createRowComponent(int rowIndex) {
		// The model is cast to TimelinePeriodModel only for row 0, to reach its parent model's
		// columns.
		if (rowIndex==0) {
			PanelListModel lParentModel = ((TimelinePeriodModel)getModel()).getParentModel();
			PeriodRowPanel lRowPanel = new PeriodRowPanel(lParentModel.getColumnModel(),this);
			lRowPanel.setSelectionMode(0);
			lRowPanel.setSize(lRowPanel.getSize().width,fRowHeight);
			for (int i=0;i<getModel().getColumnCount();i++) {
				lRowPanel.setValue(i,getModel().getValue(rowIndex,i));
			}
			return lRowPanel;
		} else {
			PanelListRowPanel lRowPanel = new PanelListRowPanel(getModel().getColumnModel(), this);
			lRowPanel.setSelectionMode(0);	
			lRowPanel.setSize(lRowPanel.getSize().width,fRowHeight);
			for (int i=0;i<getModel().getColumnCount();i++) {
				lRowPanel.setValue(i,getModel().getValue(rowIndex,i));
			}
			return lRowPanel;
		}
	}

	@Override
	public void paintImpl(Graphics g) {
		super.paintImpl(g);

		boolean isDeath = isDeath();

		if (isDeath && getDrawSeparationLine()) {
			g.setColor(LeoColors.SEPARATION_COLOR);
			g.fillRect(0, 0, getBounds().width, 3);
		}
	}

	private boolean isDeath() {
		
		boolean ret = false;

		// Outside a DocumentWindow the result is false, so no strip is drawn.
		if (getRootFrame() instanceof DocumentWindow dw) {
			ret = dw.getManager().getCaseKind() == 1;
		}
		
		return ret;
	}
}
