/*
 * Keeps one lazily created instance whose constructor loads the UtilMsg bundle for the default
 * locale; getMessageResource hands that bundle to the utilities.
 */
package oracle.sysman.assistants.util;

import java.util.ResourceBundle;

/**
 * Holds the resources shared by the utilities, such as the bundle of their messages.
 */
public class UtilResource
{
  private UtilResource()
  {
    m_msgBundle = ResourceBundle.getBundle("oracle.sysman.assistants.util.UtilMsg");
  }

  /**
   * If getBundle throws MissingResourceException, the field stays null, so a later call tries
   * again.
   */
  public static synchronized UtilResource getUtilResource()
  {
    if (s_utilResource == null)
      s_utilResource = new UtilResource();
    return s_utilResource;
  }

  /**
   * Return the bundle of the messages that the utilities format.
   * @return ResourceBundle the message bundle.
   */
  public ResourceBundle getMessageResource()
  {
    return m_msgBundle;
  }

  private static UtilResource s_utilResource;
  private ResourceBundle m_msgBundle;
}
