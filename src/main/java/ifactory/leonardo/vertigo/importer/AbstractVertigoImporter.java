/*
 * Base for importers into a LeonardoCase: subclasses implement doImport and call importField for
 * each id, which finds the named object, marks it imported and sets the value. Helpers fetch case
 * persons by the name root child or person.
 */
package ifactory.leonardo.vertigo.importer;

import com.calbetra.util.IFAlert;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;

import java.util.List;

public abstract class AbstractVertigoImporter {

  protected final LeonardoCase leonardoCase;
  protected final boolean isDeath;

  protected AbstractVertigoImporter(LeonardoCase aCase) {
    this.leonardoCase = aCase;
    // isDeath is fixed at construction and is true only for case kind 1.
    this.isDeath = aCase.getCaseKind() == 1;
  }

  protected abstract void doImport();

  protected void importField(String id, Object value) {
    try {
      NamedObject o = leonardoCase.findObject(id);
      markImported(o);
      o.setValue(value);
    } catch (ObjectNotDeclaredError e) {
      IFAlert.logError(e);
    }
  }

  protected void markImported(NamedObject o) {
    o.setAttribute("imported", 2);
  }

  protected java.util.List<NamedPerson> queryChildren() {
    return queryNamedPersons("child");
  }

  protected java.util.List<NamedPerson> queryOtherPersons() {
    return queryNamedPersons("person");
  }

  /**
   * Liest die Fallpersonen mit dem gegebenen Namensroot.
   */
  protected List<NamedPerson> queryNamedPersons(String nameRootFilter) {
    return VertigoPersonQuery.byNameRoot(leonardoCase, nameRootFilter);
  }
}
