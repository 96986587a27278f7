/*
 * Checked exception whose message names the path that could not be read.
 */
package oracle.sysman.assistants.util;

/**
 * Thrown when a path cannot be checked as a raw device.
 */
public class RawDeviceException extends Exception
{
  public RawDeviceException(String _msg)
  {
    super(_msg);
  }
}
