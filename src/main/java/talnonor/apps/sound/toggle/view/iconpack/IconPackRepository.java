/*
 * Holds the shipped packs and looks one up by id.
 */
package talnonor.apps.sound.toggle.view.iconpack;

import talnonor.apps.sound.toggle.R;

import java.util.Arrays;
import java.util.List;

/**
 * The icon packs the app ships. The first one, "default", is used when no pack or an unknown
 * pack is asked for.
 */
public class IconPackRepository
{
	/**
	 * Arrays.asList gives a fixed-size list that is shared with getIconPacks callers: add or
	 * remove throws UnsupportedOperationException, and the first entry must stay the fallback.
	 */
	private final List<IconPack> iconPacks = Arrays.asList(
			new IconPack("default", R.string.icon_pack_default,
					new int[]{R.drawable.default_ring_light, R.drawable.default_ring_vib_light, R.drawable.default_mute_light, R.drawable.default_vib_light},
					new int[]{R.drawable.default_ring_dark, R.drawable.default_ring_vib_dark, R.drawable.default_mute_dark, R.drawable.default_vib_dark},
					new int[]{R.drawable.default_ring_auto, R.drawable.default_ring_vib_auto, R.drawable.default_mute_auto, R.drawable.default_vib_auto}),
			new IconPack("simple", R.string.icon_pack_simple,
					new int[]{R.drawable.simple_ring, R.drawable.simple_ring_vib, R.drawable.simple_mute, R.drawable.simple_vib}));
	
	public List<IconPack> getIconPacks()
	{
		return iconPacks;
	}
	
	public IconPack getIconPack(String id)
	{
		for (IconPack iconPack : iconPacks)
		{
			// A null id never matches, since equals is called on the pack's id, so it falls back
			// to the first pack like an unknown id.
			if (iconPack.getId().equals(id))
			{
				return iconPack;
			}
		}
		return iconPacks.get(0);
	}
	
	public int getIconResource(ModeIcon icon, IconPack iconPack, int mode)
	{
		// Picks by ordinal: VIB is index 3.
		return iconPack.icons(mode)[icon.ordinal()];
	}
}
