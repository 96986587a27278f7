/*
 * A multi-line label that, before reporting its minimum or preferred size, sets its wrap width to
 * the parent's current width less the parent's insets and, under GridBagLayout, less this label's
 * own constraint insets as well. By default the minimum size is the preferred size, so layouts get
 * the full wrapped height as the minimum.
 */
package oracle.sysman.assistants.util;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import oracle.ewt.multiLineLabel.MultiLineLabel;
import oracle.ewt.textWrapper.TextWrapper;

/**
 * An extension to MultiLineLabel that has a 'minimumIsPreferred' feature and enforces
 * a maximum width for word wrapping.
 */
public class ConstrainedMultiLineLabel extends MultiLineLabel
{
  public ConstrainedMultiLineLabel() 
  {
  }

  public ConstrainedMultiLineLabel(String _text) 
  {
    super(_text);
  }

  public ConstrainedMultiLineLabel(TextWrapper _textWrapper, String _text) 
  {
    super(_textWrapper, _text);
  }
  
  public boolean isMinimumPreferred()
  {
    return m_minimumIsPreferred;
  }

  public void setMinimumPreferred(boolean _minimumIsPreferred)
  {
    m_minimumIsPreferred = _minimumIsPreferred;
  }

  /**
   * The minimum size may actually be the preferred size, so disallow the
   * MultiLineLabel default behavior of calculating it.
   */
  public Dimension getMinimumSize() 
  {
    if (m_minimumIsPreferred)
      return getPreferredSize();

    lockWrapping();
    return super.getMinimumSize();
  }

  public Dimension getPreferredSize() 
  {
    lockWrapping();
    return super.getPreferredSize();
  }

  private void lockWrapping()
  {
    Container parent = getParent();

    if (parent != null)
    {
      Insets insets = parent.getInsets();

      if (parent.getLayout() instanceof GridBagLayout)
      {
        GridBagConstraints gridBagConstraints = ((GridBagLayout) parent.getLayout()).getConstraints(this);
        insets.left += gridBagConstraints.insets.left;
        insets.right += gridBagConstraints.insets.right;
      }
      
      int maxWidth = parent.getSize().width;
      
      // For example, a parent 400 wide with insets 10 and 10 and grid insets 5 and 5 gives a wrap
      // width of 370.
      maxWidth -= insets.left + insets.right;
      
      // A parent not yet sized gives a width of zero or less, so wrapping is locked rather than
      // wrapping to that width.
      if (maxWidth > 0)
      {
        setWrappingLocked(false);
        setWrapWidth(maxWidth);
      }
      else
        setWrappingLocked(true);
    }
  }
  
  private boolean m_minimumIsPreferred = true;
}
