/*
 * Renders each tag string as its localized label and highlights the row under the mouse.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import com.calbetra.leonardo.gui.messages.RtfTagsDeathMessages;
import com.calbetra.leonardo.gui.messages.RtfTagsMessages;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class RtfTagCellRenderer extends JLabel implements ListCellRenderer<String> {

    private static final Color MOUSE_OVER_COLOR = new Color(240, 240, 240);

    private boolean invalidity;

    public RtfTagCellRenderer(boolean invalidity) {
        this.invalidity = invalidity;
        setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends String> list, String value, int index,
        boolean isSelected, boolean cellHasFocus) {

        // The tag becomes a message key: '@' is removed and spaces and colons turn into dots, so
        // "@A B:C@" becomes "A.B.C".
        String str = value.replaceAll("@", "");
        str = str.replaceAll(" ", ".");
        str = str.replaceAll(":", ".");

        // The invalidity flag picks the bundle; the other bundle is never consulted.
        setText(invalidity ? RtfTagsMessages.getString(str) : RtfTagsDeathMessages.getString(str));

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            // This cast requires that the renderer be installed only on RtfTagList instances.
            RtfTagList tagList = (RtfTagList) list;
            setBackground(tagList.getHoveredIndex() == index ? MOUSE_OVER_COLOR : list.getBackground());
            setForeground(list.getForeground());
        }

        return this;
    }

}
