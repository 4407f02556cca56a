/*
 * Swing table model for a dialog that picks attachments of a LeonardoCase when saving. It has two
 * columns: a Boolean check and the attachment itself. The check flags live in mCheckList, kept
 * index-aligned with the case's attachment list. getAttachmentsToRemove returns the attachments
 * whose flag is still false.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.gui.messages.DialogMessages;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedAttachment;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class AttachmentsSaveAsModel extends AbstractTableModel
{
    /**
     * Column indices used by getColumnName, getColumnClass, getValueAt and setValue.
     */
    public static final int CHECK = 0;
    public static final int NAME = 1;

    /**
     * Parallel to mAttachmentsList: entry i is the check state of attachment i.
     */
    private List<Boolean> mCheckList;
    private List<NamedAttachment> mAttachmentsList;

    public AttachmentsSaveAsModel(LeonardoCase leocase)
    {
        // Keeps the list returned by the case, while mCheckList is sized only once, here.
        mAttachmentsList = leocase.getAttachments();
        mCheckList = new ArrayList<Boolean>();

        int lNbrOfAttachments = mAttachmentsList.size();
        for (int i = 0; i < lNbrOfAttachments; i++)
        {
            // Every attachment starts unchecked, so it is reported by getAttachmentsToRemove until
            // it is checked.
            mCheckList.add(false);
        }
    }

    public void toggleAttachmentsSelection(int row)
    {
        // Rows outside 0..getRowCount()-1 are ignored without an event.
        if (row >= 0 && row < this.getRowCount())
        {
            // Toggle selection
            Boolean value = mCheckList.get(row);
            mCheckList.set(row, !value);

            // Only the toggled row is announced, so the view repaints just that row.
            fireTableRowsUpdated(row, row);
        }
    }

    public int getColumnCount()
    {
        return 2;
    }
    
    public String getColumnName(int col)
    {
        switch (col)
        {
        case CHECK:
            return " ";
        case NAME:
            return DialogMessages.getString("saveas.attachmentname");
        // Any other column index gets the placeholder "???".
        default: return "???";
        }
    }

    public Class<?> getColumnClass(int col)
    {
        switch (col)
        {
        case CHECK:
            return Boolean.class;
        case NAME:
            return NamedAttachment.class;
        default: return Object.class;
        }
    }

    public int getRowCount()
    {
        return mAttachmentsList.size();
    }

    public List<NamedAttachment> getAttachmentsToRemove()
    {
        List<NamedAttachment> al = new ArrayList<NamedAttachment>();
        
        int lNbrOfAttachments = mAttachmentsList.size();
        for (int i = 0; i < lNbrOfAttachments; i++)
        {
            // Checked rows are left out. With three attachments where only row 1 is checked, the
            // result holds rows 0 and 2.
            if (Boolean.FALSE.equals(mCheckList.get(i))) al.add(mAttachmentsList.get(i));
        }
        return al;
    }
    
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        switch (columnIndex)
        {
        case CHECK: return mCheckList.get(rowIndex);
        case NAME: return mAttachmentsList.get(rowIndex);
        default: return null;
        }
    }

    /**
     * Writes only to the CHECK column and fires no event. Callers must notify listeners
     * themselves, as selectAll and deselectAll do.
     */
    public void setValue(int rowIndex, int columnIndex, Object value)
    {
        if (columnIndex == CHECK)
        {
            mCheckList.set(rowIndex, (Boolean)value);
        }
    }

    public void selectAll()
    {
        // Flags are set one by one without events, and a single fireTableDataChanged afterwards
        // refreshes the whole table.
        for (int i = 0; i < getRowCount(); i++) { 
        	setValue(i, 0, true);
        }
        fireTableDataChanged();
    }
    
    public void deselectAll()
    {
        for (int i = 0; i < getRowCount(); i++) { 
        	setValue(i, 0, false);
        }
        fireTableDataChanged();
    }
}
