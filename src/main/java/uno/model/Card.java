package uno.model;

/** Une carte. Classe simple et immuable. */
public final class Card {
	private final Color color;  // peut etre null
	private final Value value;
	
	public Card(Color color, Value value) {
		this.color = color; this.value = value;
	}
	public Color getColor() { return color; }
	public Value getValue() { return value; }
	public boolean isWild() { return value.isWild(); }
	
	/** Compatibilite avec la carte du dessus, selon la couleur active. */
	public boolean matches(Card top, Color activeColor) {
		// Wild cards are accepted before any other check, so their null color never reaches the
		// comparison; top is read only when the colors differ.
		if (isWild()) return true;
		if (color == activeColor) return true;
		// Same value matches across colors, e.g. a blue SEPT on a red SEPT.
		if (value == top.value) return true;
		return false;
	}
	
	public String getLabel() {
		String c = color != null ? color.getLabel() + " " : "";
		return c + value.getLabel();
	}
	@Override public String toString() { return getLabel(); }
}
