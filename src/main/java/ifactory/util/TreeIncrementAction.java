package ifactory.util;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

// This Action increments the selection of a JTree. Typically,
// this is bound to the UP and DOWN arrow keys.
//
// spiffy feature: autoexpand collapsed folders when the change 
// selection action crosses the parent folder.
public class TreeIncrementAction extends AbstractAction {
   
   // 1 = down, -1 = up
   protected int direction;
   /**
    * When null, actionPerformed does nothing and isEnabled reports false.
    */
   private JTree mTree;
   
   /**
    * direction is expected to be 1 or -1. Other values would skip rows.
    */
   public TreeIncrementAction(int direction, JTree tree) {
      super();
      this.direction = direction;
      this.mTree = tree;
   }
   
   public void actionPerformed(ActionEvent e) {
      if (mTree != null && (mTree.getSelectionModel() != null)) {
         int rowCount = mTree.getRowCount();
         if (rowCount > 0) {
            int selIndex = mTree.getLeadSelectionRow();
            int newIndex;
            // With no lead selection, moving down starts at the first row and moving up starts at
            // the last.
            if (selIndex == -1) {
               if (direction == 1) {
                  newIndex = 0;
               }
               else {
                 newIndex = rowCount -1;
               }     
            }
            else {
               // The index is clamped so moving past either end stays on the end row. For example,
               // up from row 0 stays at 0.
               newIndex = 
                  Math.min(rowCount - 1, Math.max(0, selIndex + direction));
            }
            
            boolean isLeaf = false;
            // Selection only lands on leaves. Folders are expanded and stepped over, one row per
            // pass.
            while (!isLeaf) {
               TreePath path = mTree.getPathForRow(newIndex);
               DefaultMutableTreeNode lNode = 
                  (DefaultMutableTreeNode)path.getLastPathComponent();
               isLeaf = lNode.isLeaf();
               if (!isLeaf) {
                  if (direction == 1) {
                     // Expanding puts the children directly after the folder, so the next step
                     // reaches its first child.
                     mTree.expandPath(path);
                  }
                  else {
                     // When moving up onto a folder whose upper neighbour is also a folder, that
                     // neighbour is expanded. Its children then appear above, and the current
                     // folder's row is re-read because it shifts down.
                     TreePath upPath = mTree.getPathForRow(newIndex - 1);
                     if (upPath != null) {
                        DefaultMutableTreeNode lUpNode = 
                           (DefaultMutableTreeNode)upPath.getLastPathComponent();
                        if (!lUpNode.isLeaf()) {
                           mTree.expandPath(upPath);
                           newIndex = mTree.getRowForPath(path);
                        }
                     }
                  }
                  newIndex += direction;
                  if (newIndex < 0 || newIndex >= mTree.getRowCount()) {
                     // Reaching either end while still on a folder leaves the selection unchanged.
                     return;
                  }
               }
            }
            mTree.setSelectionInterval(newIndex,newIndex);
            ensureRowsAreVisible(newIndex, newIndex);
            mTree.requestFocus();
         }
      }
   }
   
    public boolean isEnabled() {
        return mTree != null && mTree.isEnabled();
    }
   
   // If only one row is specified, that row is scrolled into view. If two
   // rows are specified, both are scrolled into view.
   protected void ensureRowsAreVisible(int beginRow, int endRow){
      // Rows outside the tree's current range are ignored.
      if((mTree != null) && (beginRow >= 0) && (endRow < mTree.getRowCount())) {
         if (beginRow == endRow) {
            Rectangle scrollBounds = 
               mTree.getPathBounds(mTree.getPathForRow(beginRow));
            if (scrollBounds != null) {
               mTree.scrollRectToVisible(scrollBounds);
            }
         }
         else {
            // if the second row is bigger than the viewport we make sure
            // at least the first row is completely in view.
            Rectangle beginRect = 
               mTree.getPathBounds(mTree.getPathForRow(beginRow));
            Rectangle visRect = mTree.getVisibleRect();
            Rectangle testRect = beginRect;
            int beginY = beginRect.y;
            int maxY = beginY + visRect.height;
            for (int counter = beginRow + 1; counter <= endRow; counter++) {
               testRect = mTree.getPathBounds(mTree.getPathForRow(counter));
               if (testRect.y + testRect.height > maxY) {
                  // Setting the counter to endRow ends the loop at the first row that would extend
                  // past one viewport height below beginRow.
                  counter = endRow; // out of loop
               }
            }
            // The rectangle is 1 pixel wide at the current x, so only vertical scrolling happens.
            mTree.scrollRectToVisible(new Rectangle(visRect.x,
                  beginY, 1, (testRect.y + testRect.height) - beginY));
         }
      }
   }
}
