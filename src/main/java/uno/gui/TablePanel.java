/*
 * Draws a Uno table from a snapshot of game state and reports clicks on the draw pile. A caller
 * passes the players, current player, top discard, active colour, direction and pile size through
 * setState, which stores them and asks for a repaint. paintComponent then draws, in order, the
 * background gradient, the felt, a chip for every player along the top, the two central piles and
 * the direction arc. While drawing the piles it records the draw pile's bounds, and the mouse
 * listener tests clicks against those bounds, so clicks only register once a paint has run.
 */
package uno.gui;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.util.List;

import javax.swing.JPanel;

import uno.model.Card;
import uno.model.Color;
import uno.model.Player;

/**
 * Vue de table : tapis de jeu, joueurs (avec leurs infos), pioche,
 * défausse et sens du jeu. Rendu Swing 2D (sans image).
 *
 * Le composant ne contient AUCUNE logique de jeu : il prend un instantané
 * ({@link #setState}) et dessine. Un clic sur la pioche est signalé au
 * {@link Listener} enregistré.
 */
public class TablePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Notifié quand l'utilisateur clique sur la pioche.
     */
    public interface Listener {
        /** Appelé quand la pioche est cliquée. */
        void onDrawPileClicked();
    }

    /**
     * These snapshot fields stay null until setState is first called, and each painting helper
     * checks the ones that may be null before it draws with them.
     */
    private List<Player> players;
    private Player currentPlayer;
    private Card discardTop;
    private Color activeColor;
    /**
     * Only the sign is read: a positive value picks one arc orientation, and zero or a negative
     * value picks the other.
     */
    private int direction = 1;
    private int drawPileSize;

    private Listener listener;

    /* Zones cliquables mises en cache pendant le dessin. */
    private double drawPileX, drawPileY, drawPileW, drawPileH;

    /**
     * Crée la vue de table.
     */
    public TablePanel() {
        // The panel is opaque because paintComponent fills every pixel with the gradient, so Swing
        // need not paint anything behind it.
        setOpaque(true);
        setBackground(Theme.BG_TOP);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // drawPileW stays 0 until paintPiles has run once, so clicks before the first
                // paint, or with no listener set, are ignored.
                if (listener == null || drawPileW <= 0) return;
                // The bounds test includes the edges, so a click exactly on the card outline still
                // counts as a draw.
                if (e.getX() >= drawPileX && e.getX() <= drawPileX + drawPileW
                        && e.getY() >= drawPileY && e.getY() <= drawPileY + drawPileH) {
                    listener.onDrawPileClicked();
                }
            }
        });
    }

    /**
     * Enregistre l'auditeur qui réagit aux clics sur la table.
     *
     * @param l auditeur ou {@code null}
     */
    public void setListener(Listener l) {
        // Passing null turns off click reporting, because the mouse handler returns early when no
        // listener is set.
        this.listener = l;
    }

    /**
     * Met à jour l'instantané affiché et redessine.
     *
     * @param players liste des joueurs
     * @param currentPlayer joueur dont c'est le tour (peut etre {@code null})
     * @param discardTop carte du dessus de la défausse (peut etre {@code null})
     * @param activeColor couleur active (peut etre {@code null})
     * @param direction sens du jeu (positif = sens normal)
     * @param drawPileSize nombre de cartes restantes dans la pioche
     */
    public void setState(List<Player> players, Player currentPlayer,
                         Card discardTop, Color activeColor, int direction,
                         int drawPileSize) {
        // The list is kept as the same reference the caller passed, so later changes to it appear
        // on the next repaint even without another setState call.
        this.players = players;
        this.currentPlayer = currentPlayer;
        this.discardTop = discardTop;
        this.activeColor = activeColor;
        this.direction = direction;
        this.drawPileSize = drawPileSize;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Drawing happens on a copy of the graphics context and that copy is disposed at the end,
        // so the antialiasing hint and stroke changes do not reach Swing's own context.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Dégradé du fond
        g2.setPaint(new GradientPaint(0, 0, Theme.BG_TOP, 0, getHeight(), Theme.BG_BOTTOM));
        g2.fillRect(0, 0, getWidth(), getHeight());

        int w = getWidth();
        int h = getHeight();

        // --- Tapis arrondi (feutre) ---
        RoundRectangle2D.Double felt =
                new RoundRectangle2D.Double(16, 16, w - 32, h - 32, 40, 40);
        // The felt is inset 16 px on every side, so its size is w-32 by h-32 with 40 px rounded
        // corners, and then a 6 px edge is drawn over its outline.
        g2.setColor(Theme.TABLE_FELT);
        g2.fill(felt);
        g2.setColor(Theme.TABLE_FELT_EDGE);
        g2.setStroke(new BasicStroke(6f));
        g2.draw(felt);
        g2.setStroke(new BasicStroke(1f));

        if (players != null) {
            paintPlayers(g2, w, h);
        }
        // Later calls draw on top of earlier ones, so the piles and the direction arc cover any
        // player chip that overlaps them.
        paintPiles(g2, w, h);
        paintDirectionArrow(g2, w, h);
        g2.dispose();
    }

    /* ================================================================ */
    /* Joueurs, répartis sur le haut de la table */
    private void paintPlayers(Graphics2D g2, int w, int h) {
        int n = players.size();
        // An empty list draws no chips, and this check also keeps n-1 from reaching zero in the
        // spread formula below.
        if (n == 0) return;

        double centerY = 55;
        double margin = 70;
        double usableW = w - 2 * margin;

        for (int i = 0; i < n; i++) {
            Player p = players.get(i);
            // The players are spread evenly from the left margin to the right margin, and a single
            // player sits at the centre so the code never divides by n-1 = 0. For example, with
            // w=800 and n=3, usableW is 660 and the chips are centred at x = 70, 400 and 730.
            double fx = (n == 1) ? 0.5 : (double) i / (n - 1);
            double x = margin + fx * usableW;
            paintPlayerChip(g2, p, x, centerY);
        }
    }

    private void paintPlayerChip(Graphics2D g2, Player p, double cx, double cy) {
        // This compares references, so a chip is highlighted only when currentPlayer is the same
        // object as the one in the list.
        boolean active = (p == currentPlayer);
        double w = 132, h = 58;

        RoundRectangle2D.Double chip =
                new RoundRectangle2D.Double(cx - w / 2, cy - h / 2, w, h, 14, 14);
        java.awt.Color base = active ? Theme.PANEL_BG_LIGHT.brighter() : Theme.PANEL_BG_LIGHT;
        g2.setColor(base);
        g2.fill(chip);
        g2.setColor(active ? Theme.ACCENT : new java.awt.Color(0, 0, 0, 90));
        g2.setStroke(new BasicStroke(active ? 2.4f : 1.2f));
        g2.draw(chip);
        g2.setStroke(new BasicStroke(1f));

        // Nom
        g2.setFont(Theme.bodyBoldFont());
        g2.setColor(Theme.TEXT_LIGHT);
        // Each text line is centred by subtracting half its measured width from the chip's centre
        // x.
        String name = p.getName() + (p.isAi() ? " (IA)" : "");
        FontMetrics fm = g2.getFontMetrics();
        int tw = fm.stringWidth(name);
        g2.drawString(name, (float) (cx - tw / 2.0), (float) (cy - h / 2 + 18));

        // info cartes + UNO
        g2.setFont(Theme.smallFont());
        g2.setColor(Theme.TEXT_MUTED);
        String info = p.getHand().size() + " carte(s)"
                + (p.needsUnoCall() ? "  UNO !" : "");
        int infoWidth = g2.getFontMetrics().stringWidth(info);
        // When a Uno call is needed the whole info line turns to the danger colour, not only the
        // "UNO !" suffix.
        g2.setColor(p.needsUnoCall() ? Theme.DANGER : Theme.TEXT_MUTED);
        g2.drawString(info, (float) (cx - infoWidth / 2.0), (float) (cy - h / 2 + 36));

        // petit éventail de dos de carte
        int shown = Math.min(p.getHand().size(), 6);
        double cw = 16, ch = 22;
        // At most 6 card backs are drawn, each shifted 6 px from the last so they overlap. For
        // example, with 6 cards startX is cx-18 and the backs start at cx-18, cx-12 and so on up
        // to cx+12.
        double startX = cx - (shown * 6) / 2.0;
        for (int i = 0; i < shown; i++) {
            CardRenderer.drawBack(g2, startX + i * 6, cy - h / 2 + 40, cw, ch);
        }
    }

    /* ================================================================ */
    /* Zone centrale : pioche + défausse*/
    private void paintPiles(Graphics2D g2, int w, int h) {
        double cx = w / 2.0;
        // The pile area sits 20 px below the vertical centre, with the draw pile 24 px to the left
        // of centre and the discard 24 px to the right. For example, with 800x600 the draw pile
        // covers x 280 to 376 and y 250 to 390.
        double cy = h / 2.0 + 20;
        double cardW = 96, cardH = 140;

        // Pioche (à gauche)
        drawPileX = cx - cardW - 24;
        // These four values are the click area that the mouse listener reads, so they must be set
        // on every paint to follow resizes.
        drawPileY = cy - cardH / 2;
        drawPileW = cardW;
        drawPileH = cardH;
        CardRenderer.drawBack(g2, drawPileX, drawPileY, cardW, cardH);
        g2.setFont(Theme.smallFont());
        g2.setColor(Theme.TEXT_LIGHT);
        String sizeLabel = drawPileSize + " carte(s)";
        FontMetrics fm = g2.getFontMetrics();
        int tw = fm.stringWidth(sizeLabel);
        g2.drawString(sizeLabel, (float) (drawPileX + cardW / 2 - tw / 2.0),
                (float) (drawPileY + cardH + 18));
        g2.setColor(Theme.TEXT_MUTED);
        String hint = "Piocher";
        int hintWidth = fm.stringWidth(hint);
        g2.drawString(hint, (float) (drawPileX + cardW / 2 - hintWidth / 2.0),
                (float) (drawPileY - 8));

        // Défausse (à droite)
        double discardX = cx + 24;
        double discardY = cy - cardH / 2;
        // With no top card the discard area stays empty felt, but the colour indicator below is
        // still drawn if a colour is set.
        if (discardTop != null) {
            CardRenderer.drawFace(g2, discardTop, discardX, discardY, cardW, cardH, false);
        }

        // Indicateur de couleur active
        if (activeColor != null) {
            double r = 20;
            // The indicator is a 40 px disc centred over the discard and placed 10 px above its
            // top edge. A darker copy of the disc, offset by (-2, +2), is drawn first to act as
            // its shadow.
            double bx = discardX + cardW / 2 - r;
            double by = discardY - r * 2 - 10;
            g2.setColor(new java.awt.Color(0, 0, 0, 130));
            g2.fill(new Ellipse2D.Double(bx - 2, by + 2, r * 2, r * 2));
            g2.setColor(Theme.forRgb(activeColor.getRgb()));
            g2.fill(new Ellipse2D.Double(bx, by, r * 2, r * 2));
            g2.setColor(java.awt.Color.WHITE);
            g2.setStroke(new BasicStroke(1.6f));
            g2.draw(new Ellipse2D.Double(bx, by, r * 2, r * 2));
            g2.setStroke(new BasicStroke(1f));
        }
    }

    private void paintDirectionArrow(Graphics2D g2, int w, int h) {
        double cx = w / 2.0;
        double cy = 130;
        double r = 46;
        g2.setColor(new java.awt.Color(255, 255, 255, 70));
        g2.setStroke(new BasicStroke(3f));
        // Arc2D angles are in degrees and run counter-clockwise. The arc spans 300 degrees and
        // leaves a 60 degree gap, and a start of 20 or 200 turns that gap to opposite sides to
        // show the direction.
        double startAngle = (direction > 0) ? 20 : 200;
        g2.draw(new Arc2D.Double(cx - r, cy - r, r * 2, r * 2, startAngle, 300, Arc2D.OPEN));
        g2.setStroke(new BasicStroke(1f));
    }
}
