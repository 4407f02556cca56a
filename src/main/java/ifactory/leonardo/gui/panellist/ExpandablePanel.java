/*
 * Panel-list row with a tree-style expand and collapse control. Component 0 is the header row that
 * is always visible; components from index 1 on are shown only when expanded, and adjustHeight
 * resizes the panel to match. updateUI borrows the expand and collapse icons from a fresh JTree's
 * BasicTreeUI and computes the clickable control area from the left inset and row height. A mouse
 * release inside that area calls toggleExpandedState. paintImpl draws the icon, grey connector
 * lines to the children and an optional separation strip.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;

/**
 * Superclass for all panels with an expand/collapse button.
 */
public class ExpandablePanel extends PanelListPanel {
	/**
	 * Gap in pixels left between each horizontal connector line and the child it points to.
	 */
	private static final int LINE_OFFSET_X = 5;
	
    protected transient Icon fCollapsedIcon;
    protected transient Icon fExpandedIcon;
    protected transient Icon fActiveIcon;
    /**
     * Stays null until updateControlArea runs with an icon; paintImpl and processMouseEvent use it
     * whenever there is more than one component.
     */
    protected Rectangle fControlArea;
    protected boolean fSelectedFlag;
	private boolean fExpanded;
	private boolean drawSeparationLine;

    public ExpandablePanel()
    {
        super();

        //
        // Assign some defaults
        //
        fLeftInset = 20;
        fTopInset = 0;
        fRightInset = 0;
        fBottomInset = 0;

        //
        // Make the background white
        // 
        setBackground(Color.white);
    }

    public void adjustHeight()
    {
        if (fExpanded) {
            // Index 0 is skipped because the header row is never hidden.
            for (int i = 1; i < getComponentCount(); i++) {
            	Component component = getComponent(i);
                component.setVisible(true);
            }
            super.adjustHeight();
        }
        else {
            //
            // Adjust the height to the only visible component (the first one!)
            //
            Dimension lSize = getSize();
            
            // With no components there is no header to measure, so the size is left as it is.
            if(getComponentCount() == 0) return;
            
            Component lComponent = getComponent(0);
            // Example: a header at y 0 with height 20 and bottom inset 0 gives a panel height of
            // 20.
            lSize.height = lComponent.getLocation().y + lComponent.getSize().height + fBottomInset;
            setPreferredSize(lSize);
            setSize(lSize);

            //
            // Hide all the others
            //
            for (int i = 1; i < getComponentCount(); i++) {
            	Component component = getComponent(i);
                component.setVisible(false);
            }
        }
    }

    /**
     * determines whether this panel or one of its component has the focus
     *  
     * @return true if this panel or one of its components has the focus
     */
    public boolean hasFocussedCell() {
        if (hasFocus())
            return true;

        for (int i = 0; i < getComponentCount(); i++) {
            // Assumes every child is a JComponent; any other child would raise ClassCastException
            // here.
            JComponent lComponent = (JComponent)getComponent(i);
            if (lComponent.hasFocus())
                return true;
        }
        return false;
    }

    public boolean hasSomethingToExpand()
    {
        return getComponentCount() > 1;
    }

    public void paintImpl(Graphics pGraphics)
    {
        super.paintImpl(pGraphics);

        if (hasSomethingToExpand()) {
            fActiveIcon.paintIcon(this, pGraphics, fControlArea.x, fControlArea.y);

            if (fExpanded) {
                //
                // Paint the "tree"
                //
                int lVertLineX = fControlArea.x + fActiveIcon.getIconWidth() / 2;
                int lVertLineY = fControlArea.y + fControlArea.height;
                int lCurrentY = 0;

                pGraphics.setColor(Color.lightGray);
                for (int i = 1; i < getComponentCount(); i++) {
                    Component lComp = getComponent(i);

                    // Each horizontal line is drawn at the vertical middle of its child and ends
                    // LINE_OFFSET_X pixels left of the child.
                    lCurrentY = lComp.getLocation().y + lComp.getSize().height / 2;
                    pGraphics.drawLine(lVertLineX, lCurrentY, lComp.getLocation().x - LINE_OFFSET_X, lCurrentY);
                }

                // After the loop, lCurrentY is the middle of the last child, so the vertical line
                // ends there; it is skipped when that middle works out to 0.
                if (lCurrentY != 0) {
                    pGraphics.drawLine(lVertLineX, lVertLineY, lVertLineX, lCurrentY);
                }
            }

            // Called only when there is something to expand, so a single-row panel never gets the
            // strip even if the flag is set.
            conditionallyDrawSeparationLine(pGraphics);
        }
    }

	private void conditionallyDrawSeparationLine(Graphics pGraphics) {
		if (drawSeparationLine) {
            pGraphics.setColor(LeoColors.SEPARATION_COLOR);
            
            // The strip starts at y 0 under a VersorgungsausfallPeriodsListPanel or
            // IncomePeriodsListPanel and at y 1 otherwise. It spans from x 0 to the header's left
            // edge inclusive and is 3 pixels high under VersorgungsausfallPeriodsListPanel, 2
            // otherwise.
            int y = !((getParent() instanceof VersorgungsausfallPeriodsListPanel) ||(getParent() instanceof IncomePeriodsListPanel)) ? 1 : 0;
            pGraphics.fillRect(0, y, getComponent(0).getX()+1, getParent() instanceof VersorgungsausfallPeriodsListPanel ? 3 : 2);
        }
	}
    
    public boolean getDrawSeparationLine() {
		return drawSeparationLine;
	}

	public void setDrawSeparationLine(boolean drawSeparationLine) {
		this.drawSeparationLine = drawSeparationLine;
	}
	
    public void processMouseEvent(MouseEvent pEvent)
    {
        super.processMouseEvent(pEvent);

        // Reacts only to release, not press, and only when the point lies inside the icon's
        // control area.
        if (pEvent.getID() == MouseEvent.MOUSE_RELEASED
         && hasSomethingToExpand()
         && fControlArea.contains(pEvent.getPoint())) {
            toggleExpandedState();
        }
    }

    public void setInsets(int pLeft, int pTop, int pRight, int pBottom)
    {
        fLeftInset = pLeft;
        fTopInset = pTop;
        fRightInset = pRight;
        fBottomInset = pBottom;

        // The control area depends on the left and top insets, so it must be recomputed after they
        // change.
        updateControlArea();
    }

    public void toggleExpandedState()
    {
        fExpanded = !fExpanded;

        // The icon is swapped before adjustHeight so the next paint shows the new state. validate
        // then re-lays out the resized panel.
        fActiveIcon = fExpanded ? fExpandedIcon : fCollapsedIcon;
        adjustHeight();
        validate();
        repaint();
    }

    public void updateControlArea()
    {
        if(fActiveIcon == null) return;
        
        // Centres the icon horizontally in the left inset and vertically in the top inset plus row
        // height, using integer division. For example, a left inset of 20 and an icon 9 wide give
        // x = 5.
        fControlArea = new Rectangle((fLeftInset - fActiveIcon.getIconWidth()) / 2, (fTopInset + fRowHeight - fActiveIcon.getIconHeight()) / 2, fActiveIcon
                .getIconWidth(), fActiveIcon.getIconHeight());

    }

    /**
     * Update internal icons for expand/collapse state.
     */
    public void updateUI()
    {
        super.updateUI();

        //
        // Initialize icons
        //
        JTree lTree = new JTree();
        
        BasicTreeUI lUI = (BasicTreeUI) lTree.getUI();
        
        fCollapsedIcon = lUI.getCollapsedIcon();
        fExpandedIcon = lUI.getExpandedIcon();
        fActiveIcon = fExpanded ? fExpandedIcon : fCollapsedIcon;
        updateControlArea();
    }

	/**
	 * Unlike toggleExpandedState, this changes neither the active icon nor the height. Those
	 * follow only when updateUI or adjustHeight next run.
	 */
	public void setExpanded(boolean expanded) {
		this.fExpanded = expanded;		
	}
}
