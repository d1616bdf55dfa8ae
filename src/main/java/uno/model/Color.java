/*
 * Four card colors, each holding a display label and a packed RGB value.
 */
package uno.model;

/** Couleurs du jeu. */
public enum Color {
	ROUGE("Rouge", 0xD8, 0x34, 0x2A),
	JAUNE("Jaune", 0xE8, 0xB9, 0x00),
	VERT("Vert", 0x2E, 0x9E, 0x4C),
	BLEU("Bleu", 0x1E, 0x6F, 0xD9);
	
	private final String label;
	private final int rgb;
	/**
	 * Packs each channel into 0xRRGGBB; ROUGE gives 0xD8342A.
	 */
	Color(String label, int r, int g, int b) { this.label = label; this.rgb = (r<<16)|(g<<8)|b; }
	public String getLabel() { return label; }
	public int getRgb() { return rgb; }
	@Override public String toString() { return label; }
}
