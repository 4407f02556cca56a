package ag.leonardo.leonardo.importxml;

/**
 * An entry of an import selection tree: the data of one tree node, which it can write into the
 * case.
 */
public interface ImportDataWrapper {

	/** Writes the entry, and those of its checked child nodes, into the case. */
	void importieren();

	/** Whether the case already holds other values for this entry. */
	boolean isConflicting();
}
