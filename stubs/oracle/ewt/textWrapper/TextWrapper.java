/* Stand-in for the windowing toolkit's multi-line label, written on plain AWT. */
package oracle.ewt.textWrapper;

import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

/** Breaks a text into lines that fit a width. */
public class TextWrapper
{
  public TextWrapper()
  {
  }

  /**
   * Breaks at spaces and at every line break; a word wider than the width stands alone on its
   * line.
   */
  public String[] wrap(String text, FontMetrics metrics, int width)
  {
    List<String> lines = new ArrayList<>();
    for (String paragraph : text.split("\n", -1))
    {
      String line = "";
      for (String word : paragraph.split(" "))
      {
        if (line.isEmpty())
          line = word;
        else if (metrics.stringWidth(line + " " + word) <= width)
          line += " " + word;
        else
        {
          lines.add(line);
          line = word;
        }
      }
      lines.add(line);
    }
    return lines.toArray(new String[0]);
  }
}
