package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * Takes the colour chosen in a colour picker: the target (the frame's content where none is given) is
 * painted in it and the frame's title names it.
 */
class ColorChoiceListener implements ActionListener {

    final JFrame frame;
    final Component target;
    final String command;
    final ColorPickerPanel canvas;

    ColorChoiceListener(JFrame frame, Component target, String command, ColorPickerPanel canvas) {
        this.frame = frame;
        this.target = target;
        this.command = command;
        this.canvas = canvas;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A null command accepts every action; otherwise only actions with the same command are
        // taken.
        if (command != null && !command.equals(e.getActionCommand())) {
            return;
        }
        Color color = canvas.getAwtColor();
        Component painted = target != null ? target : frame.getContentPane();
        painted.setBackground(color);
        // The title is the colour in hex; RGB (255, 128, 0) gives "#ff8000". Alpha is not shown.
        frame.setTitle(String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue()));
    }
}
