package ifactory.printing;

import java.awt.AWTException;

/**
 * This exception occurs when
 *   something wrong during the printing is detected. Occurance of abnormal
 *   conditions can be handled different way, so this class tries to make a
 *   difference in the case.
 */

public class ReportPrinterException extends AWTException
{
        /**
         * This is true only when set through the boolean constructor. ReportPrinter treats such an
         * exception as a page break, not as an error.
         */
        private boolean isLineFeedException;
        public ReportPrinterException()
        {
                super("unknown exception");
        }

        public ReportPrinterException(boolean isLineFeedException)
        {
                super("unknown exception");
                this.isLineFeedException = isLineFeedException;
        }

        public ReportPrinterException(String msg)
        {
                super(msg);
        }

        public boolean isLineFeedException() {
                return isLineFeedException;
        }
}
