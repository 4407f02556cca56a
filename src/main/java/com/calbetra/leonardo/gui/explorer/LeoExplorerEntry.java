package com.calbetra.leonardo.gui.explorer;

import com.calbetra.leonardo.gui.messages.MaskNames;

import java.io.Serializable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Holds a masks name and title
 */
public class LeoExplorerEntry implements Serializable
{
  private static final Logger LOGGER =
    LogManager.getLogger(LeoExplorerEntry.class);

  private String mTitle;

  private String mMask;

  /**
   * Constructor
   * 
   * @param mask the mask, also used to look up the title
   */
  public LeoExplorerEntry(String mask)
  {
    mMask = mask;
    // The title is looked up once, here; later changes to the mask names do not reach an existing
    // entry.
    mTitle = getTitle(mask);
  }

  /**
   * Constructor
   * 
   * @param mask the mask
   * @param title the title
   */
  public LeoExplorerEntry(String mask, String title)
  {
    mMask = mask;
    mTitle = title;
  }

  /**
   * Get Title for the given mask
   * 
   * @param key the mask
   * @return the title, or "?" if it can't be looked up
   */
  public static String getTitle(String key)
  {
    // Any exception from the lookup is logged as a warning and "?" is returned, so creating an
    // entry never fails on an unknown key.
    try
    {
      return MaskNames.getString(key);
    }
    catch (Exception e)
    {
      LOGGER.warn(e);
      return "?";
    }
  }

  /**
   * Returns the mask
   * 
   * @return the mask
   */
  public String getMask()
  {
    return mMask;
  }

  /**
   * Getter for title
   * 
   * @return the title
   */
  public String getTitle()
  {
    return mTitle;
  }

  /**
   * Returns the title
   * 
   * @return the title
   */
  @Override
  public String toString()
  {
    // A tree that renders nodes through toString shows the title rather than the mask.
    return mTitle;
  }
}
