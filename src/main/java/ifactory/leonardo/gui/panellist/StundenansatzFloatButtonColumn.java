/*
 * A FloatButtonColumn subclass that only passes the header and width through.
 */
package ifactory.leonardo.gui.panellist;

public class StundenansatzFloatButtonColumn extends FloatButtonColumn {

    public StundenansatzFloatButtonColumn (Object headerValue, int width) {
        super (headerValue, width);
    }

}
