package unnamed;

import java.awt.Color;

class GradientAnimator extends Thread {
    double phase = 0.0;

    @Override
    public void run() {
        int[] flags = FileChecker.getFlags();
        boolean checkAnimating = flags == null;

        while (true) {

            // stop as soon as the panel no longer animates
            if (checkAnimating) {
                if (!panel.animating) {
                    return;
                }
                checkAnimating = false;
                continue;
            }

            if (panel.mode == 3) {
                panel.hue += 10;
            }
            else if (panel.mode == 4 && panel.gradient != null) {

                // translate a linear value to a cosine-based phase to smoothen the phase movement
                phase += 0.3141592653589793;

                // from 'phase' to the weights of both colors
                double v1 = (1 + Math.cos(phase)) / 2.0;
                double v2 = (1 - Math.cos(phase)) / 2.0;

                // keep it in range of 2π
                phase %= 2 * Math.PI;

                Color c1 = panel.gradient.getColor1();
                Color c2 = panel.gradient.getColor2();

                int red = Math.min(Math.max((int) ((c1.getRed() * v1) + (c2.getRed() * v2)),0),255);
                int green = Math.min(Math.max((int) ((c1.getGreen() * v1) + (c2.getGreen() * v2)),0),255);
                int blue = Math.min(Math.max((int) ((c1.getBlue() * v1) + (c2.getBlue() * v2)),0),255);

                panel.setForeground(new Color(red, green, blue));
            }

            panel.repaint();

            try {
                sleep(panel.delay);
            } catch (InterruptedException e) {
                if (flags == null) {
                    return;
                }
            }
            checkAnimating = true;
        }
    }

    final StyledLabel panel;

    GradientAnimator(StyledLabel panel) {
        this.panel = panel;
    }
}
