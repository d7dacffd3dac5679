/*
 * Holds a fixed name and version pair whose equality and hash both use the two strings, so hash
 * sets keep one copy of each matching pair.
 */
package b.a.b.k;

import java.util.Objects;

/**
 * A library's name b() and version c(). Two with the same name and version are equal, so a set
 * holds each once.
 */
public final class f_2
{
	private final String name;
	private final String version;
	
	public f_2(String name, String version)
	{
		this.name = name;
		this.version = version;
	}
	
	public String b()
	{
		return name;
	}
	
	public String c()
	{
		return version;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof f_2))
		{
			return false;
		}
		f_2 other = (f_2) o;
		// Both fields must be non-null here: a null name throws NullPointerException.
		return name.equals(other.name) && version.equals(other.version);
	}
	
	@Override
	public int hashCode()
	{
		return Objects.hash(name, version);
	}
}
