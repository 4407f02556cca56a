package ifactory.leonardo.license;

import ag.leonardo.iffc.license.LeonardoLicenseFacade;
import ag.leonardo.iffc.license.LicenseStatus;

import java.util.function.Supplier;

/**
 * The real license check, in the shape the monitor expects: triggers a V2C update, then checks
 * the validity of the license.
 */
public final class LicenseValidityCheck implements Supplier<LicenseStatus> {
    @Override
    public LicenseStatus get() {
        // The update runs first, so the validity check reads the state it leaves behind.
        LeonardoLicenseFacade.triggerV2CUpdate();
        return LeonardoLicenseFacade.checkLicenseValidity();
    }
}
