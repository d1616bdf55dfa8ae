package uno.gui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

import uno.model.Card;

/**
 * Main du joueur humain : une rangée de cartes, les jouables entourées, qui se
 * chevauchent quand la rangée est plus large que le panneau. Un clic sur une carte
 * est signalé au {@link Listener}, jouable ou non : le moteur tranche.
 */
public class HandPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Notifié quand l'utilisateur clique sur une carte de la main. */
    public interface Listener {
        void onCardClicked(Card c);
    }

    private static final double CARD_W = 96, CARD_H = 140, GAP = 10, MARGIN = 16;

    private List<Card> hand = Collections.emptyList();
    private Set<Card> playable = Collections.emptySet();
    private Listener listener;

    public HandPanel() {
        setOpaque(true);
        setBackground(Theme.BG_BOTTOM);
        setPreferredSize(new Dimension(0, (int) (CARD_H + 2 * MARGIN)));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                Card c = cardAt(e.getX(), e.getY());
                if (listener != null && c != null) listener.onCardClicked(c);
            }
        });
    }

    public void setListener(Listener l) {
        this.listener = l;
    }

    /** Met à jour la main affichée et l'ensemble des cartes jouables, puis redessine. */
    public void setHand(List<Card> hand, Set<Card> playable) {
        this.hand = hand;
        this.playable = playable;
        repaint();
    }

    /** Pas horizontal entre deux cartes : réduit (chevauchement) si la rangée déborde. */
    private double step() {
        int n = hand.size();
        if (n <= 1) return 0;
        return Math.max(0, Math.min(CARD_W + GAP, (getWidth() - 2 * MARGIN - CARD_W) / (n - 1)));
    }

    private double startX(double step) {
        return (getWidth() - ((hand.size() - 1) * step + CARD_W)) / 2;
    }

    /** La carte sous le pointeur ; la plus à droite est dessinée au-dessus, donc testée d'abord. */
    private Card cardAt(int px, int py) {
        if (py < MARGIN || py > MARGIN + CARD_H) return null;
        double step = step();
        double x0 = startX(step);
        for (int i = hand.size() - 1; i >= 0; i--) {
            double x = x0 + i * step;
            if (px >= x && px <= x + CARD_W) return hand.get(i);
        }
        return null;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Theme.TABLE_FELT_EDGE);
        g2.fillRect(0, 0, getWidth(), 3);
        double step = step();
        double x0 = startX(step);
        for (int i = 0; i < hand.size(); i++) {
            Card c = hand.get(i);
            CardRenderer.drawFace(g2, c, x0 + i * step, MARGIN, CARD_W, CARD_H, playable.contains(c));
        }
        g2.dispose();
    }
}
