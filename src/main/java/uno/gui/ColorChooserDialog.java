package uno.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import uno.model.Color;

/**
 * Dialogue modal du choix de la couleur active après un Joker : un bouton par
 * couleur. {@link #open()} bloque jusqu'au choix.
 */
public class ColorChooserDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** La couleur cliquée pendant l'ouverture en cours ; null tant qu'aucun choix. */
    private Color chosen;

    public ColorChooserDialog(Frame owner) {
        super(owner, "Choix de la couleur", true /* modal */);
        getContentPane().setBackground(Theme.PANEL_BG);
        setLayout(new BorderLayout(0, 12));
        ((JPanel) getContentPane()).setBorder(new EmptyBorder(16, 22, 18, 22));

        JLabel title = new JLabel("Choisissez la couleur active", SwingConstants.CENTER);
        title.setFont(Theme.headingFont());
        title.setForeground(Theme.TEXT_LIGHT);

        JPanel buttons = new JPanel(new GridLayout(2, 2, 10, 10));
        buttons.setOpaque(false);
        for (final Color c : Color.values()) {
            RoundButton b = new RoundButton(c.getLabel(), Theme.forRgb(c.getRgb()));
            b.setForeground(Theme.TEXT_LIGHT);
            b.setPreferredSize(new Dimension(130, 46));
            b.addActionListener(new ActionListener() {
                @Override public void actionPerformed(ActionEvent e) {
                    chosen = c;
                    setVisible(false);
                }
            });
            buttons.add(b);
        }

        add(title, BorderLayout.NORTH);
        add(buttons, BorderLayout.CENTER);
        setResizable(false);
        pack();
    }

    /** Affiche le dialogue et retourne la couleur choisie, ou null s'il est fermé sans choix. */
    public Color open() {
        chosen = null;
        setLocationRelativeTo(getOwner());
        setVisible(true); // bloque jusqu'au clic ou à la fermeture
        return chosen;
    }
}
