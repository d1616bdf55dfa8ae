/*
 * Card values: digit cards carry their number, while action and wild cards carry -1, so isNumber()
 * and getLabel() branch on that sign.
 */
package uno.model;

/** Valeurs de cartes. isWild() = cartes noires jouables a tout moment. */
public enum Value {
	ZERO(0), UN(1), DEUX(2), TROIS(3), QUATRE(4),
	CINQ(5), SIX(6), SEPT(7), HUIT(8), NEUF(9),
	PASSE(-1), INVERSE(-1), PIOCHE_DEUX(-1), JOKER(-1), JOKER_PIOCHE_QUATRE(-1);
	
	private final int number;
	Value(int n) { this.number = n; }
	public int getNumber() { return number; }
	public boolean isNumber() { return number >= 0; }
	/**
	 * Only the two black cards count as wild; PASSE, INVERSE and PIOCHE_DEUX are not.
	 */
	public boolean isWild() { return this == JOKER || this == JOKER_PIOCHE_QUATRE; }
	
	public String getLabel() {
		switch (this) {
			case PASSE: return "Passe";
			case INVERSE: return "Inverse";
			case PIOCHE_DEUX: return "+2";
			case JOKER: return "Joker";
			case JOKER_PIOCHE_QUATRE: return "Joker +4";
			default: return String.valueOf(number);
		}
	}
}
