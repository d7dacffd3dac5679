/*
 * Builds a Firebase component whose a() returns one space-separated string of "b()/c()" pairs
 * taken from f_2 entries. The set supplied by the container is joined once at construction. The
 * set from registry.b() is read and joined again on every a() call.
 */
package b.a.b.k;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class c_2 implements h
{
	private final String containerVersions;
	private final d_2 registry;
	
	c_2(Set<f_2> set, d_2 registry)
	{
		this.containerVersions = join(set);
		this.registry = registry;
	}
	
	public static Component<h> b()
	{
		Component.Builder<h> builder = Component.builder(h.class);
		builder.add(Dependency.setOf(f_2.class));
		builder.factory(container -> new c_2(container.setOf(f_2.class), d_2.a()));
		return builder.build();
	}
	
	// Joins the entries as "name/version", separated by spaces
	private static String join(Set<f_2> set)
	{
		StringBuilder sb = new StringBuilder();
		Iterator<f_2> it = set.iterator();
		while (it.hasNext())
		{
			f_2 libraryVersion = it.next();
			sb.append(libraryVersion.b());
			sb.append('/');
			sb.append(libraryVersion.c());
			if (it.hasNext())
			{
				sb.append(' ');
			}
		}
		return sb.toString();
	}
	
	@Override
	public String a()
	{
		// Skipping an empty set avoids a trailing space: "x/1" with an empty registry set gives
		// "x/1", not "x/1 ".
		if (registry.b().isEmpty())
		{
			return containerVersions;
		}
		return containerVersions + " " + join(registry.b());
	}
}
