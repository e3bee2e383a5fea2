/**
 * What Player and Session share: a name, and the two comparisons.
 */
public interface Named
{
	public String getName();

	public boolean equals(Named object);

	public boolean matches(Named object);
}
