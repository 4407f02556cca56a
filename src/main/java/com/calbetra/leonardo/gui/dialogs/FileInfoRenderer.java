/*
 * Renders each recently used file as a padded list cell with a small fixed icon and two HTML
 * lines: the file name with suffix above its personal path. Unselected rows are tinted light grey
 * while the owning panel reports the mouse over them.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.util.ImageUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.border.Border;

public class FileInfoRenderer extends DefaultListCellRenderer {
    
    private static final Color MOUSE_OVER_COLOR = new Color(240, 240, 240);
    
    private ImageIcon imageIcon;
    private transient Border emptyBorder;
    private LeoRecentlyUsedPanel leoRecentlyUsedPanel;
    
    public FileInfoRenderer(LeoRecentlyUsedPanel leoRecentlyUsedPanel) {
        this.leoRecentlyUsedPanel = leoRecentlyUsedPanel;
        
        // Icon and border are built once here and reused for every cell.
        this.imageIcon = ImageUtils.getLeoImageIcon(20, 20);
        this.emptyBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    }
    
    @Override
    public Component getListCellRendererComponent(
        JList<?> list, 
        Object value,
        int index, 
        boolean isSelected, 
        boolean cellHasFocus
        ) {
            
        // Lets the default renderer set fonts and colors first; border, icon, text and colors are
        // then overridden.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        setBorder(emptyBorder);
        setIcon(imageIcon);
        
        // The list value's toString is treated as the file path.
        LeonardoCase file = new LeonardoCase(null, value.toString());
        // Non-breaking spaces keep the HTML label from wrapping the file name at its spaces.
        String fname = file.getNameAndSuffix().replace(" ", "&nbsp;");
        String text = "<html>" + fname + "<br>" + file.getPersonalPath() + "</html>";
        
        setText(text);
        
        if (isSelected) {
            setForeground(list.getForeground());
            setBackground(LeoColors.SELECTION_COLOR);
        } else {
            setForeground(list.getForeground());
            // Selection takes precedence; the hover tint only applies to rows that are not
            // selected.
            setBackground(index == leoRecentlyUsedPanel.getMouseOverIndex() ? MOUSE_OVER_COLOR : list.getBackground());
        }
        
        return this;
    }
}
