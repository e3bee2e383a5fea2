import java.util.Vector;

/**
 * A card of a CardPanel that brings controls of its own: the CardPanel shows them along its
 * bottom edge, sized by the matching Dimension, while the card is visible.
 */
public interface CardInfo
{
	public Vector getSubComponents();
	public Vector getSubDimensions();
}
