package ifactory.leonardo.vertigo;

import com.calbetra.util.IFAlert;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import lombok.Getter;

/**
 * Thread to run continuously in the background and watch the ZAS to BSV directory for new
 * file creation operations.
 */
public class WatchDirThread extends Thread {

	private final SedexVertigoExchange exchange;
	@Getter
	private WatchDir watchDir;

	/**
	 * @param exchange exchange object notified about arrived answers
	 */
	public WatchDirThread(SedexVertigoExchange exchange) {
		this.exchange = exchange;
	}

	/**
	 * Watches the ZAS to BSV directory. If no path is configured, the thread ends at once and
	 * getWatchDir stays null.
	 */
	public void run() {
		String zasPath = VertigoUtils.fetchVertigoZasToBsvPath();

		if (zasPath != null) {
			// register directory and process its events
			Path dir = Paths.get(zasPath);
			try {
				watchDir = new WatchDir(dir);
				watchDir.setExchange(exchange);
				watchDir.processEvents();
			} catch (IOException e) {
				IFAlert.logError(e);
			}
		}
	}
	
}
