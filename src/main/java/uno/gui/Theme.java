/*
 * Holds the shared style values for the Swing rendering, namely fixed palette colours, an
 * RGB-to-colour helper and a set of font factories. The font family is picked once, when the class
 * is loaded, by checking a preference list against the fonts installed on the machine. Because the
 * colour constants are objects built at run time and not compile-time constants, reading any of
 * them also loads the class and runs that font lookup. Every font method builds a new Font from
 * the chosen family and its own style and size.
 */
package uno.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Constantes partages de style pour le rendu Swing 2D : couleurs de la
 * palette, tons des cartes et polices.
 */
public final class Theme {

    private Theme() { } // utilitaire statique non instanciable

    /*Couleurs*/
    
    public static final Color BG_TOP = new Color(0x0F2B1E);
    public static final Color BG_BOTTOM = new Color(0x123521);
    public static final Color TABLE_FELT = new Color(0x1B4A32);
    public static final Color TABLE_FELT_EDGE = new Color(0x0D2A1B);
    public static final Color PANEL_BG = new Color(0x14201A);
    public static final Color PANEL_BG_LIGHT = new Color(0x1E2E24);
    public static final Color CARD_FACE = new Color(0xF4F1E8);
    public static final Color CARD_BACK = new Color(0x1B1440);
    public static final Color CARD_BACK_ACCENT = new Color(0xD8342A);
    public static final Color CARD_BORDER = new Color(0x000000);
    public static final Color TEXT_LIGHT = new Color(0xF3EFE2);
    public static final Color TEXT_MUTED = new Color(0xA9C2AE);
    public static final Color TEXT_DARK = new Color(0x241A0F);
    public static final Color ACCENT = new Color(0xE0A030);
    public static final Color ACCENT_DARK = new Color(0xB07A18);
    public static final Color DANGER = new Color(0xE6533C);
    public static final Color SUCCESS = new Color(0x4FBF7A);
    public static final Color INFO = new Color(0x4FA8D8);

    /**
     * Convertit une couleur RGB 24 bits (sans alpha) en couleur AWT.
     * @param rgb valeur 0xRRGGBB.
     * @return la couleur Java correspondante.
     */
    public static Color forRgb(int rgb) {
        // The single-int Color constructor ignores the top 8 bits and always gives an opaque
        // colour, so any alpha packed into rgb is lost.
        return new Color(rgb);
    }

    /*Polices (police systeme avec repli)*/
    
    private static final String FAMILY = pickFamily();

    /**
     * This runs once, while FAMILY is initialised, and asks the local graphics environment for the
     * names of every installed font family.
     */
    private static String pickFamily() {
        String[] preferred = { "Segoe UI", "Helvetica Neue", "Arial", Font.SANS_SERIF };
        // The names are copied into a HashSet so that each preference check is a constant-time
        // lookup and not a scan of the whole array.
        Set<String> available = new HashSet<>(Arrays.asList(
                GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()
        ));
        // The list is tried in order and the first family that is installed wins, so its order
        // sets the priority.
        for (String f : preferred) {
            if (available.contains(f)) return f;
        }
        // This is reached only when none of the preferred names is installed, and it falls back to
        // the logical sans-serif family.
        return Font.SANS_SERIF;
    }

    /**
     * Police gras pour les titres.
     * @return police 24 pt gras.
     */
    public static Font titleFont() {
        // Every call returns a new Font object, so callers can use it without affecting other
        // callers.
        return new Font(FAMILY, Font.BOLD, 24);
    }

    /**
     * Police gras pour les en-tetes de section.
     * @return police 15 pt gras.
     */
    public static Font headingFont() {
        return new Font(FAMILY, Font.BOLD, 15);
    }

    /**
     * Police pour le texte courant.
     * @return police 13 pt plain.
     */
    public static Font bodyFont() {
        return new Font(FAMILY, Font.PLAIN, 13);
    }

    /**
     * Police gras pour les libelles importants en corps de texte.
     * @return police 13 pt gras.
     */
    public static Font bodyBoldFont() {
        return new Font(FAMILY, Font.BOLD, 13);
    }

    /**
     * Police pour les annotations secondaires.
     * @return police 11 pt plain.
     */
    public static Font smallFont() {
        return new Font(FAMILY, Font.PLAIN, 11);
    }

    /**
     * Police pour les libelles minuscules.
     * @return police 9 pt plain.
     */
    public static Font tinyFont() {
        return new Font(FAMILY, Font.PLAIN, 9);
    }

    /**
     * Grande police gras pour les cartes.
     * @return police 30 pt gras.
     */
    public static Font cardBigFont() {
        return new Font(FAMILY, Font.BOLD, 30);
    }

    /**
     * Etiquette d'angle des cartes.
     * @return police 12 pt gras.
     */
    public static Font cardCornerFont() {
        return new Font(FAMILY, Font.BOLD, 12);
    }

    /**
     * Police monospacee du journal.
     * @return police monospacee 12 pt plain.
     */
    public static Font logFont() {
        // Unlike the other factories, this one uses the logical monospaced family and not FAMILY,
        // so the log always keeps fixed-width characters.
        return new Font("Monospaced", Font.PLAIN, 12);
    }
}
