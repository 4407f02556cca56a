/*
 * Source of tag groups and an optional comment for RTFStringsPanel.
 */
package ifactory.leonardo.gui.dialogs.rtfeditor;

import java.util.List;

public interface RtfStrings {

    public List<StringsGroup> getList();

    public String getComment();

}
