/*
 * Describes one icon pack as three arrays of drawable ids, light, dark and auto, each indexed by
 * ModeIcon ordinal. icons(mode) picks the array and the four public getters pick the entry.
 */
package talnonor.apps.sound.toggle.view.iconpack;

import android.content.Context;

import talnonor.apps.sound.toggle.R;

/**
 * A set of mode icons. A pack with styles has light, dark and auto icons; the auto ones follow
 * the device's night mode. Icon arrays are in ModeIcon order: ring, ring and vibrate, mute,
 * vibrate.
 */
public class IconPack
{
	private final String id;
	private final int name;
	private final int[] lightIcons;
	private final int[] darkIcons;
	private final int[] autoIcons;
	
	/**
	 * A pack without styles: every mode value gives the same icons.
	 */
	IconPack(String id, int name, int[] icons)
	{
		// Passing one array three times is what makes hasStyles false, since it compares
		// references.
		this(id, name, icons, icons, icons);
	}
	
	IconPack(String id, int name, int[] lightIcons, int[] darkIcons, int[] autoIcons)
	{
		this.id = id;
		this.name = name;
		this.lightIcons = lightIcons;
		this.darkIcons = darkIcons;
		this.autoIcons = autoIcons;
	}
	
	public String getId()
	{
		return id;
	}
	
	public String getName(Context context)
	{
		return context.getString(name);
	}
	
	public boolean hasStyles()
	{
		// Compares array identity, not contents: a pack built with distinct but equal light and
		// dark arrays still reports styles.
		return lightIcons != darkIcons;
	}
	
	public String[] getStyles(Context context)
	{
		if (!hasStyles())
		{
			return new String[0];
		}
		return new String[]{context.getString(R.string.mode_light), context.getString(R.string.mode_dark), context.getString(R.string.mode_auto)};
	}
	
	public int ringIcon(int mode)
	{
		return icons(mode)[ModeIcon.RING.ordinal()];
	}
	
	public int ringVibIcon(int mode)
	{
		return icons(mode)[ModeIcon.RING_VIB.ordinal()];
	}
	
	public int muteIcon(int mode)
	{
		return icons(mode)[ModeIcon.MUTE.ordinal()];
	}
	
	public int vibIcon(int mode)
	{
		return icons(mode)[ModeIcon.VIB.ordinal()];
	}
	
	/**
	 * Mode values: 1 light, -1 auto, and any other value dark, as the style dialog maps them.
	 */
	int[] icons(int mode)
	{
		// Example: 1 gives light, -1 gives auto, and 0 or 2 give dark. Each array needs four
		// entries, or the getters throw ArrayIndexOutOfBoundsException.
		if (mode == 1)
		{
			return lightIcons;
		}
		if (mode == -1)
		{
			return autoIcons;
		}
		return darkIcons;
	}
}
