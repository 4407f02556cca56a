/*
 * Wraps the accident data. Importing writes its Schaden number into the case's referencenumber
 * value and marks that value as imported. The display name joins a localized label with the same
 * number, separated by a space.
 */
package ag.leonardo.leonardo.suva.datawrapper;

import ag.leonardo.leonardo.suva.UnfallDatenDto;
import ag.leonardo.leonardo.suva.adapter.UnfallDatenDtoAdapter;

import com.calbetra.leonardo.gui.messages.SuvaMessages;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedString;

public class UnfalldatenWrapper extends SuvaDataWrapper {
    private UnfallDatenDtoAdapter unfalldaten;

    public UnfalldatenWrapper(UnfallDatenDto unfalldaten, LeonardoCase leoCase) {
        super(leoCase);
        this.unfalldaten = new UnfallDatenDtoAdapter(unfalldaten);
        anzeigeName = SuvaMessages.getString("tree.unfalldaten") + " " + this.unfalldaten.getSchadenNr();
    }

    @Override
    public void importieren() {
        leoCase.setValue("referencenumber", unfalldaten.getSchadenNr());
        // The container is fetched after setValue, so the imported attribute lands on the object
        // that now holds the number.
        NamedString referenz = (NamedString) leoCase.getValueContainer("referencenumber");
        referenz.setAttribute("imported", Integer.valueOf(1));
    }
}
