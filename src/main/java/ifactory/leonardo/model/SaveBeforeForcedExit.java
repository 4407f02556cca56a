package ifactory.leonardo.model;

import java.util.function.BooleanSupplier;

/**
 * Asks whether to save before a forced exit, retries failed saves on request
 * and discards otherwise.
 */
record SaveBeforeForcedExit(BooleanSupplier wantsToSave,
                            BooleanSupplier save,
                            BooleanSupplier wantsToRetry,
                            Runnable discard)
{
  /**
   * Returns true only after a successful save. Declining to save, or not retrying a failed save,
   * runs discard and returns false.
   */
  boolean resolve()
  {
    if(wantsToSave.getAsBoolean())
    {
      do
      {
        if(save.getAsBoolean())
        {
          return true;
        }
      }
      while(wantsToRetry.getAsBoolean());

      // fall through to discard()
    }
    discard.run();
    return false;
  }
}
