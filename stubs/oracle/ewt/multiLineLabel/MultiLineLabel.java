/* Stand-in for the windowing toolkit's multi-line label, written on plain AWT. */
package oracle.ewt.multiLineLabel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import oracle.ewt.textWrapper.TextWrapper;

/** A label whose text is wrapped to a width. */
public class MultiLineLabel extends Component
{
  private final TextWrapper m_wrapper;
  private final String m_text;
  private String[] m_lines;
  private int m_wrapWidth;
  private boolean m_wrappingLocked;

  public MultiLineLabel()
  {
    this("");
  }

  public MultiLineLabel(String text)
  {
    this(new TextWrapper(), text);
  }

  public MultiLineLabel(TextWrapper wrapper, String text)
  {
    m_wrapper = wrapper;
    m_text = text;
    m_lines = text.split("\n", -1);
  }

  /** The width to wrap at; 0, the default, keeps the text's own lines. */
  public void setWrapWidth(int width)
  {
    m_wrapWidth = width;
  }

  /** While locked, the lines of the last wrap are kept. */
  public void setWrappingLocked(boolean locked)
  {
    m_wrappingLocked = locked;
  }

  public Dimension getPreferredSize()
  {
    FontMetrics metrics = getFontMetrics(font());
    if (!m_wrappingLocked && m_wrapWidth > 0)
      m_lines = m_wrapper.wrap(m_text, metrics, m_wrapWidth);
    return size(m_lines, metrics);
  }

  /** The text wrapped at the width of its widest word. */
  public Dimension getMinimumSize()
  {
    FontMetrics metrics = getFontMetrics(font());
    int widest = 0;
    for (String word : m_text.split("[ \n]"))
      widest = Math.max(widest, metrics.stringWidth(word));
    return size(m_wrapper.wrap(m_text, metrics, widest), metrics);
  }

  public void paint(Graphics g)
  {
    g.setFont(font());
    FontMetrics metrics = g.getFontMetrics();
    for (int i = 0; i < m_lines.length; i++)
      g.drawString(m_lines[i], 0, metrics.getAscent() + i * metrics.getHeight());
  }

  private Font font()
  {
    Font font = getFont();
    return font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 12);
  }

  private static Dimension size(String[] lines, FontMetrics metrics)
  {
    int width = 0;
    for (String line : lines)
      width = Math.max(width, metrics.stringWidth(line));
    return new Dimension(width, lines.length * metrics.getHeight());
  }
}
