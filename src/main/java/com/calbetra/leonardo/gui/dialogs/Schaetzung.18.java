package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.core.api.utils.MathUtils;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.math.IFMath;
import com.calbetra.print.report.RPTableConstants;
import com.calbetra.swing.event.InputValueListener;
import com.calbetra.util.IFAlert;
import ifactory.rtf.RTFData;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public final
class Schaetzung extends LeoDialog implements RTFData, InputValueListener, RPTableConstants {

    @Getter
    private Number bsBisherOV, bsZukunftOV, eaBisherOV, wspBisherOV, eaZukunftOV, wspZukunftOV, hhBisherOV, hhZukunftOV;

    @Getter
    private boolean includeNotices = true;

    @Getter
    private transient List<List<Object>> eaPastPeriodsVec, eaFuturePeriodsVec, hhPastPeriodsVec,
                                        hhFuturePeriodsVec, bsPastPeriodsVec, bsFuturePeriodsVec,
                                        wspPastPeriodsVec, wspFuturePeriodsVec;

    @Getter
    @Setter
    private Integer valideneinkommenBetrag;

    @Getter
    @Setter
    private Float invalidityPercent;

    @Getter
    @Setter
    private Float hypAltersleistungenPercent;

    // Splits the interest compensation between the direct and the recourse part in proportion to their totals
    private void updateZDirektAndRegress() {
        Number direktWithoutZinsen = getDirektTotalWithoutZinsen();
        Number regressWithoutZinsen = getRegressTotalWithoutZinsen();

        Number direktPlusRegress = MathUtils.addNumber(direktWithoutZinsen, regressWithoutZinsen);
        Number zinsenErsatz = getZErsatz().getValue();
        // If either input is missing, both parts are cleared so no stale split stays visible.
        if (zinsenErsatz == null || direktPlusRegress == null) {
            getZDirekt().setValue(null);
            getZRegress().setValue(null);
        } else {
            // Direct share is the compensation times direct/(direct+recourse), e.g. 40 ×
            // 300/(300+100) = 30.
            getZDirekt().setValue(IFMath.multiply(zinsenErsatz, IFMath.divide(direktWithoutZinsen, direktPlusRegress)));
            // Recourse is taken as the remainder rather than its own ratio, so the two parts add
            // up exactly to the compensation; with the example above it gets 40 − 30 = 10.
            getZRegress().setValue(MathUtils.subtractNumbers(getZErsatz().getValue(), getZDirekt().getValue()));
        }
    }

    public void refreshSchadenLayout() {
        getEaPastDamagePeriodsPanel().revalidate();
        getEaFutureDamagePeriodsPanel().revalidate();
        getHhPastDamagePeriodsPanel().revalidate();
        getSchadenPanel().revalidate();
    }

    private boolean rentenschadenPauschalExported;

    public void setRentenschadenPauschalExported(boolean exported) {
        rentenschadenPauschalExported = exported;
        // The amount is only recomputed and pushed to listeners when exported; the icon is updated
        // in both cases.
        if (exported) {
            updateRsBetrag();
            callUpdate(getRsBetrag());
        }
        updateRsPauschalIcon(exported);
    }

    public boolean isRsPauschalExported() {
        return rentenschadenPauschalExported;
    }

    private void deleteFile(String path) {
        try {
            Files.delete(Paths.get(path));
        } catch (IOException ex) {
            IFAlert.logError(ex);
        }
    }
}
