/*
 * Keeps one shared, insertion-ordered set of f_2 values: a() gives that instance, c() adds under
 * the set's lock, and b() copies under the same lock, so callers never iterate the live set.
 */
package b.a.b.k;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The process-wide registry of library versions that are not components of a container.
 */
public class d_2
{
	private static final d_2 INSTANCE = new d_2();
	private final Set<f_2> versions = new LinkedHashSet<>();
	
	public static d_2 a()
	{
		return INSTANCE;
	}
	
	/**
	 * A copy of the registered versions, in the order they were registered.
	 */
	public Set<f_2> b()
	{
		synchronized (versions)
		{
			return Collections.unmodifiableSet(new LinkedHashSet<>(versions));
		}
	}
	
	public void c(f_2 version)
	{
		synchronized (versions)
		{
			versions.add(version);
		}
	}
}
