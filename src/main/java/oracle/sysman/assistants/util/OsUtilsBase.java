/*
 * Offers one shared instance whose validateRawDevice reads a path's basic attributes and reports
 * true only for a file that is not a regular file, a directory or a symbolic link.
 */
package oracle.sysman.assistants.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Operating system utilities used when the machine is not part of a cluster.
 */
public class OsUtilsBase
{
  /**
   * Return the utilities for this operating system.
   * @return OsUtilsBase the shared instance.
   */
  public static OsUtilsBase getOsUtils()
  {
    return s_osUtils;
  }

  /**
   * Checks on this machine if the path is a raw device.
   * @param path the path of the device.
   * @return true if the path is a device file, false for a regular file or a directory.
   * @throws RawDeviceException if the path does not exist.
   */
  public boolean validateRawDevice(String path) throws RawDeviceException
  {
    try
    {
      // Symbolic links are followed, so a link to a device such as /dev/null gives true.
      return Files.readAttributes(Paths.get(path), BasicFileAttributes.class).isOther();
    }
    catch (IOException e)
    {
      // Any IOException, whether a missing path or denied access, passes on only its message.
      throw new RawDeviceException(path + ": " + e.getMessage());
    }
  }

  private static final OsUtilsBase s_osUtils = new OsUtilsBase();
}
