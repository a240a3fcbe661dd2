/*
 * Paints a tooltip as a blue rounded rectangle, inset by 4 pixels, with a 2-pixel black border and
 * white bold 12-point text. The tooltip and an opaque parent are made non-opaque so the area
 * outside the corners is not filled. getPreferredSize adds room for the inset and the 13-pixel
 * text start. fontName is decoded once by the static block, by XOR with a cycling mask.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.JToolTip;

/**
 * Tool tip drawn as a filled rounded rectangle with a border.
 */
public class RoundedToolTip extends JToolTip {

	private static final String fontName;
	
	public RoundedToolTip() {
		super();
		//
		setOpaque(false);
	}

	@Override
	public void paintComponent(Graphics g) {

		// make the parent transparent so the rounded corners show through
		Container container = getParent();
		if (container != null && container instanceof JComponent) {
			JComponent parent = (JComponent) container;
			// The parent's opacity is changed on the first paint and stays changed afterwards.
			if (parent.isOpaque()) {
				parent.setOpaque(false);
			}
		}
		
	    final int GAP = 4;
		// The rectangle is inset GAP on each side, with 15-pixel corner arcs. For example, a width
		// of 100 gives x = 4 and a rectangle width of 100 - 1 - 8 = 91.
		RoundRectangle2D.Float r2d = new RoundRectangle2D.Float(GAP, GAP, this.getWidth() - 1 - GAP * 2, this.getHeight() - 1 - GAP * 2, 15, 15);
		
		Graphics2D g2d = (Graphics2D)g;

        g2d.setRenderingHint(
                           RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);

		// fill background
		g2d.setColor(new Color(102, 162, 214));
		g2d.fill(r2d);
		
		// draw border
        g2d.setColor(new Color(0, 0, 0));
        g2d.setStroke(new BasicStroke(2));       
        g2d.draw(r2d);

        // Antialiasing is switched off again before the text is drawn, so only the shape is
        // smoothed.
        g2d.setRenderingHint(
                           RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_DEFAULT);

        String tip = getComponent().getToolTipText();
        if (tip != null) {
        	FontMetrics metrics = g2d.getFontMetrics();
            int ascent = metrics.getAscent();
            // The baseline centres the ascent vertically: a height of 40 with ascent 12 gives y =
            // 26. The metrics come from the font that was current before setFont.
            int y = (this.getHeight()  + ascent) / 2;
            
            g2d.setColor(new Color(255, 255, 255));
            
            g2d.setFont(new Font(fontName, Font.BOLD, 12));
            g2d.drawString(tip, 13, y);
        }
    }
	
	@Override
	public Dimension getPreferredSize() {
		Dimension dim = super.getPreferredSize();
		// 50 extra width and 20 extra height make room for the 4-pixel inset on each side and the
		// text starting at x = 13.
		return new Dimension((int)dim.getWidth() + 50, (int)dim.getHeight() + 20);
	}

	// STATIC 
	
    static {

        char[] cArr = "\032\014J%o>\" \013".toCharArray();
        int uIndex = 0;

        // Each character is masked with the key and a value cycling through seven constants
        do {
            int mask;

            switch (uIndex % 7) {
            case 0: mask = 66;
            break;
            case 1: mask = 102;
            break;
            case 2: mask = 47;
            break;
            case 3: mask = 93;
            break;
            case 4: mask = 55;
            break;
            case 5: mask = 80;
            break;
            default: mask = 91; }

            // Each char is XORed with 11 ^ mask: pos 0 uses 11 ^ 66 = 73.
            cArr[uIndex] = (char) (cArr[uIndex] ^ (11 ^ mask));
            uIndex += 1;
        } while (uIndex < cArr.length);

        fontName = new String(cArr).intern();
    }
}
