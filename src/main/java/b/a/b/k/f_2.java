package b.a.b.k;

import java.util.Objects;

/**
 * A library's name b() and version c(). Two with the same name and version are equal, so a set
 * holds each once.
 */
public final class f_2
{
	private final String b;
	private final String c;
	
	public f_2(String b, String c)
	{
		this.b = b;
		this.c = c;
	}
	
	public String b()
	{
		return b;
	}
	
	public String c()
	{
		return c;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof f_2))
		{
			return false;
		}
		f_2 other = (f_2) o;
		return b.equals(other.b) && c.equals(other.c);
	}
	
	@Override
	public int hashCode()
	{
		return Objects.hash(b, c);
	}
}
