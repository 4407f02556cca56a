/*
 * Declares the two callbacks a class uses to write and read its own fields. StorageInputStream
 * creates such an object with its no-arg constructor and then calls loadFields on it.
 */
package ifactory.leonardo.model;

/** Interface denoting an object to be persistent.
  * 
  * Classes implementing this interface have full control over the 
  * persistence mechanism without loosing the advantage of structured writing.
  * Persistent objects implementing Storage will also be written in the stream
  * as compact as the designer deems to be best - without loosing the provision 
  * for further development.
  * Useful for porting legacy code to this persistence mechanism.
  *
  * @see  ifactory.leonardo.model.StorageOutputStream
  */

public interface Storage {

  void storeFields(StorageOutputStream stream);
	
	/**
	 * Both methods share one sequential stream, so this must read what storeFields wrote, in the
	 * same order.
	 */
	void loadFields(StorageInputStream stream);
	
}
