/*
 * Paints a flat rounded button entirely by hand. The constructor turns off all of Swing's own
 * button painting and sets padding and a hand cursor, so paintComponent alone draws the rounded
 * fill and the centred label. The fill darkens while the model reports a press, and a disabled
 * button is drawn at 35% opacity.
 */
package uno.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

/**
 * Bouton plat aux coins arrondis, peint dans sa couleur de fond avec son texte
 * centré. Un bouton désactivé est dessiné estompé.
 */
public class RoundButton extends JButton {

    private static final long serialVersionUID = 1L;

    public RoundButton(String text, Color background) {
        super(text);
        setBackground(background);
        setForeground(Theme.TEXT_DARK);
        setFont(Theme.bodyBoldFont());
        // Swing ne peint ni fond ni bordure : paintComponent dessine tout le bouton.
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusPainted(false);
        // Left non-opaque so the corners outside the rounded fill show the parent's background.
        setOpaque(false);
        setBorder(new EmptyBorder(9, 20, 9, 20));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (!isEnabled()) {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f));
        }
        Color bg = getModel().isPressed() ? getBackground().darker() : getBackground();
        g2.setColor(bg);
        g2.fill(new RoundRectangle2D.Double(0, 0, getWidth() - 1, getHeight() - 1, 16, 16));

        g2.setFont(getFont());
        g2.setColor(getForeground());
        FontMetrics fm = g2.getFontMetrics();
        int x = (getWidth() - fm.stringWidth(getText())) / 2;
        // Baseline for vertical centring: take the top of the text box, (height − line height) /
        // 2, then add the ascent; with height 40, line height 18 and ascent 14 this gives 11 + 14
        // = 25.
        int y = (getHeight() - fm.getHeight()) / 2 + fm.getAscent();
        g2.drawString(getText(), x, y);
        g2.dispose();
    }
}
