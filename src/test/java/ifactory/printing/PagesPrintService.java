/*
 * Stands in for the JVM's printers during tests. The install method adds a lookup whose only and
 * default service is the singleton. A job's print call hands the pageable to render, which updates
 * mPages and mText, and tests read both afterwards through pages and text. Rendering, reading and
 * install's reset all lock the singleton, so a read never sees a page half recorded. Attribute
 * queries answer empty or null, and listeners are ignored.
 */
package ifactory.printing;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUIFactory;
import javax.print.attribute.Attribute;
import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintJobAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.PrintServiceAttribute;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterName;
import javax.print.event.PrintJobAttributeListener;
import javax.print.event.PrintJobListener;
import javax.print.event.PrintServiceAttributeListener;

/**
 * Test helper standing in for the printer: a print service of this JVM that the print dialog
 * offers and that renders each page of the job's pageable to an image, asking each page twice as
 * a printer job does (format, printable, a first look and the drawing), and keeps the texts
 * drawn. {@link #install()} registers it once.
 */
public final class PagesPrintService implements PrintService {

	/**
	 * The one instance every lookup, job and install call returns; its state is reset between
	 * tests, never replaced.
	 */
	private static final PagesPrintService INSTANCE = new PagesPrintService();
	/**
	 * Only service-formatted pageables and printables are offered, yet print always casts the data
	 * to Pageable.
	 */
	private static final DocFlavor[] FLAVORS = { DocFlavor.SERVICE_FORMATTED.PAGEABLE,
			DocFlavor.SERVICE_FORMATTED.PRINTABLE };

	/**
	 * Guarded by the instance lock, like mText.
	 */
	private int mPages;
	private final StringBuilder mText = new StringBuilder();

	private PagesPrintService() {
	}

	/** Registers the service (once) as this JVM's default printer and forgets earlier jobs. */
	public static synchronized PagesPrintService install() {
		// Registers only when this service is not yet the default, so repeated install calls add
		// no further providers.
		if (PrintServiceLookup.lookupDefaultPrintService() != INSTANCE) {
			PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
				@Override
				public PrintService[] getPrintServices(DocFlavor pFlavor, AttributeSet pAttributes) {
					// Ignores flavor and attributes and always offers the one service.
					return getPrintServices();
				}

				@Override
				public PrintService[] getPrintServices() {
					return new PrintService[] { INSTANCE };
				}

				@Override
				public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] pFlavors, AttributeSet pAttributes) {
					return new MultiDocPrintService[0];
				}

				@Override
				public PrintService getDefaultPrintService() {
					return INSTANCE;
				}
			});
		}
		// Locks INSTANCE, the same lock as the synchronized instance methods, so the reset cannot
		// interleave with a render.
		synchronized (INSTANCE) {
			INSTANCE.mPages = 0;
			INSTANCE.mText.setLength(0);
		}
		return INSTANCE;
	}

	/** The pages printed since {@link #install()}. */
	public synchronized int pages() {
		return mPages;
	}

	/** The texts drawn on those pages, one a line. */
	public synchronized String text() {
		return mText.toString();
	}

	private synchronized void render(Pageable pPageable) throws PrinterException {
		// At most 100 pages; a pageable that never answers NO_SUCH_PAGE stops there.
		for (int lIndex = 0; lIndex < 100; lIndex++) {
			PageFormat lFormat = pPageable.getPageFormat(lIndex);
			Printable lPrintable = pPageable.getPrintable(lIndex);
			// The page size comes from the format, truncated to whole pixels.
			BufferedImage lPage = new BufferedImage((int) lFormat.getWidth(), (int) lFormat.getHeight(), BufferedImage.TYPE_INT_RGB);
			// The first call draws on a throwaway 1×1 image only to learn whether the page exists,
			// and records nothing.
			Graphics2D lScratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
			// NO_SUCH_PAGE ends the job, leaving mPages at the number of pages drawn.
			if (lPrintable.print(lScratch, lFormat, lIndex) == Printable.NO_SUCH_PAGE) {
				return;
			}
			Graphics2D lGraphics = lPage.createGraphics();
			lGraphics.setColor(Color.WHITE);
			lGraphics.fillRect(0, 0, lPage.getWidth(), lPage.getHeight());
			lGraphics.setColor(Color.BLACK);
			// The second call draws for real through TextRecordingGraphics, which is handed mText
			// to keep the texts; its return value is not checked.
			lPrintable.print(new TextRecordingGraphics(lGraphics, mText), lFormat, lIndex);
			mPages++;
		}
	}

	@Override
	public String getName() {
		return "Test pages"; //$NON-NLS-1$
	}

	@Override
	public DocPrintJob createPrintJob() {
		return new DocPrintJob() {
			@Override
			public PrintService getPrintService() {
				return INSTANCE;
			}

			@Override
			public PrintJobAttributeSet getAttributes() {
				return null;
			}

			@Override
			public void addPrintJobListener(PrintJobListener pListener) {
			}

			@Override
			public void removePrintJobListener(PrintJobListener pListener) {
			}

			@Override
			public void addPrintJobAttributeListener(PrintJobAttributeListener pListener, PrintJobAttributeSet pAttributes) {
			}

			@Override
			public void removePrintJobAttributeListener(PrintJobAttributeListener pListener) {
			}

			@Override
			public void print(javax.print.Doc pDoc, PrintRequestAttributeSet pAttributes) throws PrintException {
				try {
					// A doc that is not a Pageable fails the cast and, like any failure while
					// rendering, surfaces as a PrintException.
					render((Pageable) pDoc.getPrintData());
				} catch (Exception e) {
					throw new PrintException(e);
				}
			}
		};
	}

	@Override
	public void addPrintServiceAttributeListener(PrintServiceAttributeListener pListener) {
	}

	@Override
	public void removePrintServiceAttributeListener(PrintServiceAttributeListener pListener) {
	}

	@Override
	public PrintServiceAttributeSet getAttributes() {
		// The only attribute reported is the printer name.
		return new HashPrintServiceAttributeSet(new PrinterName(getName(), null));
	}

	@Override
	public <T extends PrintServiceAttribute> T getAttribute(Class<T> pCategory) {
		return null;
	}

	@Override
	public DocFlavor[] getSupportedDocFlavors() {
		// Returns a copy, so callers cannot change the shared array.
		return FLAVORS.clone();
	}

	@Override
	public boolean isDocFlavorSupported(DocFlavor pFlavor) {
		return pFlavor.equals(FLAVORS[0]) || pFlavor.equals(FLAVORS[1]);
	}

	@Override
	public Class<?>[] getSupportedAttributeCategories() {
		return new Class<?>[0];
	}

	@Override
	public boolean isAttributeCategorySupported(Class<? extends Attribute> pCategory) {
		return false;
	}

	@Override
	public Object getDefaultAttributeValue(Class<? extends Attribute> pCategory) {
		return null;
	}

	@Override
	public Object getSupportedAttributeValues(Class<? extends Attribute> pCategory, DocFlavor pFlavor, AttributeSet pAttributes) {
		return null;
	}

	@Override
	public boolean isAttributeValueSupported(Attribute pValue, DocFlavor pFlavor, AttributeSet pAttributes) {
		return false;
	}

	@Override
	public AttributeSet getUnsupportedAttributes(DocFlavor pFlavor, AttributeSet pAttributes) {
		return null;
	}

	@Override
	public ServiceUIFactory getServiceUIFactory() {
		return null;
	}
}
