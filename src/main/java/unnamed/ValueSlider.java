/*
 * Custom-painted horizontal slider holding a value and, in range mode, a lower bound, kept a step
 * apart within minimum and maximum. Mouse presses and drags turn the x position into a value
 * scaled against maximum and truncated to a multiple of step. The value is then routed by button:
 * left moves the lower bound in range mode and the value otherwise, and right always moves the
 * value. paintComponent recomputes the track width on every paint, and the mouse handlers convert
 * positions with the width from the latest paint. Focus follows the pointer, which darkens the
 * knob's outline.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ValueSlider extends JPanel
        implements MouseListener, MouseMotionListener, ChangeListener
{
    private static final long serialVersionUID = 1L;
    /**
     * Pixel width between the paddings. The constructor computes it before the panel has a size,
     * and each paint replaces it with the current width minus 15.
     */
    private int trackWidth;
    private int leftPadding = 5;
    private int rightPadding = 10;
    private int barOffset = 5;
    private int minimum = 0;
    private int maximum = 0;
    /**
     * Lower end of the filled band. It starts at 0 and moves only when setLowValue runs in range
     * mode or setValue pushes it down.
     */
    private int lowValue;
    private int value;
    private Color fillColor = new Color(145, 168, 172, 125);
    /**
     * Static, so every ValueSlider shares the last pressed or dragged point.
     */
    static Point lastPoint;
    /**
     * Kept from the press because the drag handler needs to know which button began the drag.
     */
    private int pressedButton = 0;
    private boolean rangeMode = false;
    private boolean showLabel = true;
    private boolean showPercent = false;
    private int step = 1;

    public ValueSlider(int minimum, int maximum, int step, boolean rangeMode, boolean labelFlag, boolean percentFlag) {
        this.addFocusListener(new FocusHandler(this));

        this.minimum = minimum;
        this.maximum = maximum;
        this.step = step;
        this.rangeMode = rangeMode;
        // The slider starts full, with the value at maximum.
        value = this.maximum;
        Dimension size = new Dimension(200, 20);
        setPreferredSize(size);
        setFocusable(true);
        addMouseListener(this);
        addMouseMotionListener(this);
        setBorder(null);
        setFont(new Font(fontName, Font.PLAIN, 9));
        setLayout(null);
        this.trackWidth = (getWidth() - (this.leftPadding + this.rightPadding));
    }

    @Override
    public boolean hasFocus() {
        return super.hasFocus();
    }

    private static final String fontName;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 104;
                    break;
                case 3:
                    mask = 111;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 56;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (66 ^ mask));
        }
        fontName = new String(chars).intern();
    }

    public int getValue() {
        return value;
    }

    public Object getValueObject() {
        return Integer.valueOf(value);
    }

    @Override
    public void stateChanged(ChangeEvent ev) {}

    /**
     * Clamps to [minimum, maximum] and keeps the value above lowValue. If the value reaches
     * lowValue, the bound moves a step below it; if that passes minimum, the bound sits at minimum
     * and the value one step above. With minimum 0, step 5 and lowValue 40, setValue(30) gives
     * lowValue 25, while setValue(2) gives lowValue 0 and value 5.
     */
    void setValue(int value) {
        int oldValue = this.value;

        this.value = value;

        if (value > maximum) {
            this.value = maximum;
        }
        else if (value < minimum) {
            this.value = minimum;
        }

        if (this.value <= lowValue) {
            lowValue = (this.value - step);
            if (lowValue < minimum) {
                lowValue = minimum;
                this.value = (lowValue + step);
            }
        }

        if (oldValue != lowValue) {
            repaint();
        }

    }

    /**
     * Ignored outside range mode. Clamps the bound; if it meets or passes the value, the value is
     * pushed a step above it, and both are pulled back under maximum. With maximum 100, step 10
     * and value 50, setLowValue(95) ends with value 100 and lowValue 90.
     */
    private void setLowValue(int low) {
        int oldLow = lowValue;
        if (rangeMode) {
            lowValue = low;

            if (low > maximum) {
                lowValue = maximum;
            }
            else if (low < minimum) {
                lowValue = minimum;
            }

            if (lowValue >= value) {
                value = (lowValue + step);
                if (value > maximum) {
                    value = maximum;
                    lowValue = (value - step);
                }
            }
        }
        if (oldLow != lowValue) {
            repaint();
        }
    }

    public void setFillColor(Color color)
    {
        fillColor = color;
    }

    Color getFillColor() {
        return fillColor;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        trackWidth = (getWidth() - (leftPadding + rightPadding));

        // Positions are integer percentages of maximum alone, so maximum must not be zero. On a
        // 200-pixel panel, value 50 of maximum 200 gives 25 percent, trackWidth 185 and valueX 5 +
        // 4625/100 = 51.
        int valuePercent = value * 100 / maximum;
        int valueX = leftPadding + valuePercent * trackWidth / 100;

        int lowPercent = lowValue * 100 / maximum;
        int lowX = leftPadding + lowPercent * trackWidth / 100;

        g2.setColor(Color.LIGHT_GRAY);
        // Drawn in layers: the full-track and band outlines first, then a white interior over
        // them, then the fill colour from lowX across the band.
        g2.drawRect(leftPadding - barOffset, 4, trackWidth, getHeight() - 10);

        g2.setColor(Color.DARK_GRAY);
        g2.drawRect(leftPadding - barOffset, 4, valueX - lowX, getHeight() - 10);

        g2.setColor(Color.white);
        g2.fillRect(leftPadding + 1, 5, trackWidth - 1, getHeight() - 11);

        g2.setColor(fillColor);
        g2.fillRect(lowX, 4, valueX - lowX, getHeight() - 9);

        int w = 12;
        int h = 12;
        Stroke oldStroke = g2.getStroke();
        g2.setColor(Color.WHITE);
        // The knob sits at leftPadding plus the band width valueX - lowX, shifted 5 pixels left
        // and centred vertically one pixel high.
        g2.fillOval(leftPadding + valueX - lowX - 5, getHeight() / 2 - h / 2 - 1, w, h);
        g2.setStroke(new BasicStroke(2.0F));

        // A focused slider draws its knob ring darker.
        if (hasFocus()) {
            g2.setPaint(Color.DARK_GRAY);
        }
        else {
            g2.setPaint(Color.GRAY);
        }

        g2.drawOval(leftPadding + valueX - lowX - 5, getHeight() / 2 - h / 2 - 1, w, h);
        g2.setStroke(oldStroke);


        if (showLabel) {
            String label = "";

            g2.setColor(Color.DARK_GRAY);
            Font f = getFont();

            if (showPercent) {
                label = String.valueOf(valuePercent);
            }
            else {
                label = String.valueOf(value);
            }

            FontMetrics fm = getFontMetrics(f);
            int lw = fm.stringWidth(label);
            int move = 8;
            int shift = 7;
            // The label goes left of the knob, its own width plus 8 pixels back. If that would
            // start left of lowX, it moves to 13 pixels right of valueX.
            int pos = leftPadding + valueX - lowX - (lw + move);
            if (pos < lowX) {
                pos = valueX + move + 5;
            }

            g2.drawString(label, pos, getHeight() - shift);

            // In range mode, the lower bound's percentage is also printed at lowX near the bottom
            // edge.
            if (rangeMode) {
                g2.drawString(String.valueOf(lowPercent), lowX, getHeight() - 3);
            }
        }
    }

    @Override
    public void mouseDragged(MouseEvent pEvent)
    {
        lastPoint = pEvent.getPoint();

        int intValue = lastPoint.x - leftPadding;
        // x is turned into a percentage of the track plus one, then scaled to maximum. On a
        // 200-pixel panel, x 97 gives 9200/185 = 49, plus 1 makes 50, which is 50 of maximum 100.
        int v = intValue * 100 / trackWidth + 1;
        v = v * maximum / 100;

        // v / step is integer division, so Math.round gets a whole number and the value is
        // truncated toward zero to a multiple of step.
        v = Math.round(v / step);
        v *= step;

        // During a drag, the button comes from the press, since pressedButton is updated only in
        // mousePressed.
        if (pressedButton == MouseEvent.BUTTON1) {
            if (rangeMode) {
                setLowValue(v);
            } else
            setValue(v);
        }

        if (pressedButton == MouseEvent.BUTTON3)
            setValue(v);
    }

    @Override
    public void mousePressed(MouseEvent pEvent)
    {
        lastPoint = pEvent.getPoint();

        int intValue = lastPoint.x - leftPadding;
        int v = intValue * 100 / trackWidth + 1;
        v = v * maximum / 100;

        // The unsnapped value tells the nudge below which side of the snapped value the click fell
        // on. With value 50 and step 10, a click mapping to 57 snaps to 50 and then becomes 60.
        int vSource = v;

        int stepValue = Math.round(v / step);
        v = stepValue * step;

        /*
         * If the click rounds onto the current value, move one step towards the click.
         */
        if (v == value) {
            if (vSource > v) {
                v += step;
            }
            else {
                v -= step;
            }
        }

        pressedButton = pEvent.getButton();
        if (pressedButton == MouseEvent.BUTTON1) {
            if (rangeMode) {
                setLowValue(v);
            }
            else
                setValue(v);
        }


        if (pressedButton == MouseEvent.BUTTON3) {
            setValue(v);
        }
    }

    /**
     * Entering takes focus and leaving passes it to the parent, which changes the knob outline
     * colour.
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        requestFocus();
    }

    @Override
    public void mouseExited(MouseEvent e) {
        getParent().requestFocus();
    }

    @Override
    public void mouseReleased(MouseEvent event) {}

    @Override
    public void mouseClicked(MouseEvent event) {}

    @Override
    public void mouseMoved(MouseEvent e) {}

    @Override
    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
    }

    @Override
    public void setMaximumSize(Dimension maximumSize)
    {
        super.setMaximumSize(maximumSize);
    }

    @Override
    public void setMinimumSize(Dimension minimumSize)
    {
        super.setMinimumSize(minimumSize);
    }

    @Override
    public void setVisible(boolean b)
    {
        super.setVisible(b);
    }

    @Override
    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);
    }

    @Override
    public void setLocation(int x, int y)
    {
        super.setLocation(x, y);
    }
}
