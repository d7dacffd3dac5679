/*
 * One method, a(), returns the joined library versions string.
 */
package b.a.b.k;

/**
 * Gives the library versions as one string of "name/version" entries, separated by spaces.
 */
public interface h
{
	String a();
}
