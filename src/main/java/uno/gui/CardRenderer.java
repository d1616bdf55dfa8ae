package uno.gui;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;

import uno.model.Card;

/**
 * Dessin des cartes en Java 2D (sans image) : dos et face, à n'importe quelle
 * taille, des petits éventails des joueurs jusqu'aux cartes de la main.
 */
public final class CardRenderer {

    private CardRenderer() { } // utilitaire statique non instanciable

    /** Dessine le dos d'une carte : fond sombre et ovale incliné. */
    public static void drawBack(Graphics2D g, double x, double y, double w, double h) {
        RoundRectangle2D.Double body = outline(x, y, w, h);
        g.setColor(Theme.CARD_BACK);
        g.fill(body);
        g.setColor(Theme.CARD_BACK_ACCENT);
        g.fill(tiltedOval(x, y, w, h));
        g.setColor(Theme.CARD_BORDER);
        g.setStroke(new BasicStroke((float) Math.max(1, w / 60)));
        g.draw(body);
        g.setStroke(new BasicStroke(1f));
    }

    /**
     * Dessine la face d'une carte : corps de sa couleur (sombre pour les Jokers),
     * libellé au centre et dans le coin ; {@code highlighted} entoure une carte jouable.
     */
    public static void drawFace(Graphics2D g, Card card, double x, double y, double w, double h,
                                boolean highlighted) {
        RoundRectangle2D.Double body = outline(x, y, w, h);
        java.awt.Color bodyColor = card.getColor() != null
                ? Theme.forRgb(card.getColor().getRgb()) : Theme.CARD_BACK;
        // Liseré clair autour du corps coloré.
        g.setColor(Theme.CARD_FACE);
        g.fill(body);
        double m = w * 0.06;
        g.setColor(bodyColor);
        g.fill(outline(x + m, y + m, w - 2 * m, h - 2 * m));
        g.setColor(Theme.CARD_FACE);
        g.fill(tiltedOval(x, y, w, h));

        // Libellé central, réduit s'il est plus large que l'ovale.
        String label = card.getValue().getLabel();
        Font big = Theme.cardBigFont();
        FontMetrics fm = g.getFontMetrics(big);
        double maxW = w * 0.7;
        if (fm.stringWidth(label) > maxW) {
            big = big.deriveFont((float) (big.getSize2D() * maxW / fm.stringWidth(label)));
            fm = g.getFontMetrics(big);
        }
        g.setFont(big);
        g.setColor(bodyColor);
        g.drawString(label, (float) (x + (w - fm.stringWidth(label)) / 2),
                (float) (y + (h - fm.getHeight()) / 2 + fm.getAscent()));

        // Libellé d'angle.
        g.setFont(Theme.cardCornerFont());
        g.setColor(Theme.CARD_FACE);
        g.drawString(label, (float) (x + m + 4), (float) (y + m + g.getFontMetrics().getAscent() + 2));

        g.setColor(Theme.CARD_BORDER);
        g.draw(body);
        if (highlighted) {
            g.setColor(Theme.ACCENT);
            g.setStroke(new BasicStroke(3f));
            g.draw(outline(x - 2, y - 2, w + 4, h + 4));
            g.setStroke(new BasicStroke(1f));
        }
    }

    private static RoundRectangle2D.Double outline(double x, double y, double w, double h) {
        double arc = Math.min(w, h) * 0.2;
        return new RoundRectangle2D.Double(x, y, w, h, arc, arc);
    }

    /** Ovale central incliné, commun au dos et à la face. */
    private static Shape tiltedOval(double x, double y, double w, double h) {
        Ellipse2D.Double oval = new Ellipse2D.Double(x + w * 0.06, y + h * 0.28, w * 0.88, h * 0.44);
        return AffineTransform.getRotateInstance(Math.toRadians(-28), x + w / 2, y + h / 2)
                .createTransformedShape(oval);
    }
}
