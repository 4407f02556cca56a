package ifactory.leonardo.event;

/**
 * Unlike the other listeners here, this one does not extend EventListener.
 */
public interface SuppliedPersonsListener {
	
	/**
	 * Die versorgten Personen haben sich verändert.
	 */
	void versorgtePersonenChanged();
}
