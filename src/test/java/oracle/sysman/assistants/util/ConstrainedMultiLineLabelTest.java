/*
 * Checks three things about ConstrainedMultiLineLabel. It wraps to its parent's width less the
 * parent's border and its GridBag insets, and its minimum size then equals its preferred size.
 * Without a laid-out parent, it keeps its last wrap.
 */
package oracle.sysman.assistants.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class ConstrainedMultiLineLabelTest
{
  @Test
  void wrapsToItsParentLessBothInsets()
  {
    ConstrainedMultiLineLabel label = new ConstrainedMultiLineLabel("wrap ".repeat(20).trim());
    JPanel parent = new JPanel(new GridBagLayout());
    parent.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = new Insets(0, 10, 0, 10);
    parent.add(label, constraints);
    // Room for four words less one pixel, besides the insets: three words a line, seven lines.
    FontMetrics metrics = parent.getFontMetrics(parent.getFont());
    // The 30 is the border of 5+5 plus the insets of 10+10; one pixel short of four words means a
    // fourth word never fits, so 20 words give 6 full lines of three and a seventh line of two.
    parent.setSize(30 + metrics.stringWidth("wrap wrap wrap wrap") - 1, 100);

    Dimension wrapped = label.getPreferredSize();
    assertEquals(new Dimension(metrics.stringWidth("wrap wrap wrap"), 7 * metrics.getHeight()), wrapped);
    assertEquals(wrapped, label.getMinimumSize());

    // A parent not laid out yet, or no parent, locks wrapping: a wider wrap width is not taken.
    parent.setSize(0, 0);
    label.setWrapWidth(1000);
    assertEquals(wrapped, label.getPreferredSize());
    parent.remove(label);
    assertEquals(wrapped, label.getPreferredSize());

    label.setMinimumPreferred(false);
    assertEquals(metrics.stringWidth("wrap"), label.getMinimumSize().width);
  }
}
