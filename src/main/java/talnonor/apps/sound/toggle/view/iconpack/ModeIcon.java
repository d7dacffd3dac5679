/*
 * Ordinals index every pack's icon arrays, so this order must match theirs.
 */
package talnonor.apps.sound.toggle.view.iconpack;

/**
 * The icon each ringer mode shows; an icon pack gives a drawable for each.
 */
public enum ModeIcon
{
	RING,
	RING_VIB,
	MUTE,
	VIB
}
