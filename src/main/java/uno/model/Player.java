package uno.model;

import java.util.ArrayList;
import java.util.List;

/** Un joueur, humain ou ordinateur, et sa main. */
public final class Player {
	private final String name;
	private final boolean ai;
	private final List<Card> hand = new ArrayList<>();  // modifiee sur place par le moteur
	
	public Player(String name, boolean ai) {
		this.name = name; this.ai = ai;
	}
	public String getName() { return name; }
	public boolean isAi() { return ai; }
	public List<Card> getHand() { return hand; }
	
	/** Vrai tant que la main ne contient qu'une carte. */
	public boolean needsUnoCall() { return hand.size() == 1; }
}
