package uno;

import javax.swing.SwingUtilities;

import uno.gui.MainFrame;

/** Point d'entrée : ouvre la fenêtre principale, qui lance la configuration de la partie. */
public final class Main {

    private Main() {
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override public void run() { new MainFrame().setVisible(true); }
        });
    }
}
