/*
 * Puts a ConstrainedMultiLineLabel alone in a GridBagLayout panel at the centre of a 320 by 240
 * frame. The label shows the command-line arguments joined by spaces, or a fixed sentence when
 * there are none, and closing the window disposes it.
 */
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import oracle.sysman.assistants.util.ConstrainedMultiLineLabel;

/** A window whose label wraps its text to the window's width, again at each resize. */
public class LabelExample
{
  public static void main(String[] args)
  {
    String text = args.length > 0 ? String.join(" ", args)
      : "This label wraps its text to the width of the window, less the insets, and wraps it again when the window is resized.";
    Panel panel = new Panel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = new Insets(10, 10, 10, 10);
    constraints.fill = GridBagConstraints.HORIZONTAL;
    // With weightx 1 and horizontal fill, the cell, and so the label, spans the panel's width less
    // the 10-pixel insets.
    constraints.weightx = 1;
    panel.add(new ConstrainedMultiLineLabel(text), constraints);

    Frame frame = new Frame("ConstrainedMultiLineLabel");
    frame.add(panel, BorderLayout.CENTER);
    frame.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        e.getWindow().dispose();
      }
    });
    frame.setSize(320, 240);
    frame.setVisible(true);
  }
}
