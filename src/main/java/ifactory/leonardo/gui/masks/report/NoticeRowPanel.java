package ifactory.leonardo.gui.masks.report;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.dialogs.rtfeditor.TejNoticePanel;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.printing.ChangeFont;
import ifactory.printing.LineBreak;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrintText;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.util.NoticesUtil;
import ifactory.util.ScaledRTFEditorKit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * JPanel showing a single notice in a PanelList.
 * 
 */
public class NoticeRowPanel   extends PanelListRowPanel
   {

	/**
	 * Right margin of the text pane.
	 */
    private static final int MARGIN_RIGHT = 50;
    /**
     * This is the shown component, added in initialize. setValue writes to this field directly, so
     * every constructor must call initialize first.
     */
    private TejNoticePanel tejTextPane;
    private String fTitle = "";
    /**
     * Created lazily and used only by printBody as the source of the printed text. It is not added
     * to the panel.
     */
    private JTextPane textPane;

    /**
     * Leerer Konstruktor.
     */
    public NoticeRowPanel() {
        super();
        initialize();
    }

    /**
     * Erzeugt ein neues Notiz-Panel fuer die Listenanzeige.
     * 
     * @param columnModel
     *            Spalten
     * @param list
     *            Liste
     */
    public NoticeRowPanel(PanelListColumnModel columnModel,
                          PanelListPanel list) {

        super(columnModel, list);
        initialize();

    }

    /**
     * Returns the textPane to set or view the text contained within
     * 
     * @return a JTextPane
     */
    private JTextPane getTextPane() {

        if (textPane == null) {
            textPane = new JTextPane() {
                @Override
                public void repaint(int x,
                                    int y,
                                    int width,
                                    int height) {
                    // Any partial repaint request repaints the whole pane.
                    super.repaint(0, 0, getWidth(), getHeight());
                }

            };
            textPane.setName("textPane");
            textPane.setEditable(false);
            textPane.setMargin(GuiKonstanten.TEXT_INSETS);
            // Wheel events over the text are re-dispatched to this row panel.
            textPane.addMouseWheelListener(this::dispatchEvent);

            textPane.setFont(LeoIdConstants.NOTICE_FONT);
            RTFEditorKit rtf = new ScaledRTFEditorKit();
            // leave some space for scrollbar, so that it does not cover rightmost line of text
            textPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, MARGIN_RIGHT));
            textPane.setEditorKit(rtf);
            textPane.getDocument().putProperty("i18n", Boolean.TRUE);
            textPane.getDocument().putProperty("ZOOM_FACTOR", LeoIdConstants.ZOOM_FACTOR);

        }

        return textPane;
    }
    
    private TejNoticePanel getTejTextPane() {
        if (tejTextPane == null) {            
            tejTextPane = new TejNoticePanel(null, null, false) {
                @Override
                public void repaint(int x,
                                    int y,
                                    int width,
                                    int height) {
                    // Same full-area repaint as for the text pane, using the Tej panel's own size.
                    super.repaint(0, 0, tejTextPane.getWidth(), tejTextPane.getHeight());
                }
            };
            
            tejTextPane.setBackground(Color.WHITE);
        }
        return tejTextPane;
    }

    /**
     * Redefiniert {@link PanelListRowPanel#repaint(int, int, int, int)} und beauftragt explizit
     * das TejNoticePanel zu repainten.
     * 
     * @param x
     *            The x ordinate of the upper left corner
     * @param y
     *            The y ordinate of the upper left corner
     * @param width
     *            The width in pixels
     * @param height
     *            The height in pixels
     */
    @Override
    public void repaint(int x,
                        int y,
                        int width,
                        int height) {
        super.repaint(x, y, width, height);
        // The Tej panel is repainted in full after every repaint of this row, whatever region was
        // asked for.
        getTejTextPane().repaint();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        setName("NoticeRowPanel");
        setLayout(new BorderLayout());
        add(getTejTextPane(), BorderLayout.CENTER);
    }

    /**
     * Builds the printable body: the title followed by the plain text of the text pane.
     */
    protected PrinterObjectContainer printBody(PrintReport report) {

        // Order is title font, title, line break, text font, text, then two line breaks. A
        // BadLocationException is reported and the body is returned without the text.
        PrinterObjectContainer lBody = new PrinterObjectContainer(report);

        lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
        lBody.addObject(new PrintSimpleText(lBody, fTitle));
        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
        StyledDocument doc = getTextPane().getStyledDocument();
        try {
            lBody.addObject(new PrintText(lBody, doc.getText(0, doc.getLength())));
        }
        catch (BadLocationException e) {
            handleException(e);
        }

        lBody.addObject(new LineBreak(lBody));
        lBody.addObject(new LineBreak(lBody));

        return lBody;
    }

    /**
     * Method not supported by this class.
     * 
     * @param colIndex
     *            Column index starting with 0.
     * @param color
     *            Color of the foreground.
     */
    @Override
    public void setFieldForeground(int colIndex,
                                   Color color) {
        // nothing
    }

    private void handleException(Throwable exception) {
        LeoAlert.verboseInternalError(getRootFrame(), exception);
    }

    /**
     * Of all fields that can be set, just column 0 and 1 are set.
     * 
     * @param colIndex
     *            Column index.
     * @param value
     *            Value for the field with the column index.
     */
    @Override
    public void setValue(
                         int colIndex,
                         Object value) {

        if (colIndex == 0) {
            fTitle = (String) value;
            // fTitle keeps the raw title for printBody. A null value gives a border with no title.
            setBorder(BorderFactory.createTitledBorder(value != null ? value.toString() : null));
        }
        else if (colIndex == 1) {
            String lText = (value != null) ? value.toString() : "";
            if (lText == null) {
                lText = "";
            }
            try {
                // Text that is neither RTF nor Tej is wrapped as RTF at 10 pt (\fs20 counts
                // half-points). Its newlines become paragraph breaks, e.g. "a\nb" becomes
                // {\rtf1\ansi\fs20 a\par b}.
                if (!lText.startsWith("{\\rtf1\\ansi") && ( ! NoticesUtil.isTej(lText))) {
                    lText = lText.replace("\\", "\\\\").replace("{", "\\{").replace("}", "\\}");
                    lText = "{\\rtf1\\ansi\\fs20 " + lText + "}";
                    lText = lText.replaceAll("\n", "\\\\par ");
                }
                // This also matches text wrapped just above, so all RTF text gets the standard
                // fonts. Tej text that lacks the RTF header is passed on unchanged.
                if (lText.startsWith("{\\rtf1\\ansi")) {
                    lText = NoticesUtil.replaceFontsByStandard(lText);
                    getTextPane().setText(lText);
                }
                tejTextPane.setData(lText);
            }
            catch (Exception e) {
                // The error is reported, and the sizing below still runs.
                handleException(e);
            }
            // Height is fixed at 200, and the width is taken from this panel's preferred width.
            getTejTextPane().setPreferredSize(new Dimension(getPreferredSize().width, 200));
            // Deferred onto the event queue so the size is applied after this call returns.
            SwingUtilities.invokeLater(() -> {
                // TejNoticePanel muss seine Grosse bekommen
                setSize(getTejTextPane().getPreferredSize());
                revalidate();
            });          
        }
    }

    
	public void repaintTej() {
    	getTejTextPane().getTej().repaint();	        	    
	}				

}
