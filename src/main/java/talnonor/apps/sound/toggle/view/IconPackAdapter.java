/*
 * Shows each IconPack in a one-line list row labelled with its localized name.
 */
package talnonor.apps.sound.toggle.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import talnonor.apps.sound.toggle.view.iconpack.IconPack;

import java.util.List;

/**
 * Lists icon packs by name; getItem gives the pack.
 */
public class IconPackAdapter extends ArrayAdapter<IconPack>
{
	public IconPackAdapter(Context context, List<IconPack> iconPacks)
	{
		// The platform's simple_list_item_1 row is one TextView, so the cast in getView holds.
		super(context, android.R.layout.simple_list_item_1, iconPacks);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TextView view = (TextView) super.getView(position, convertView, parent);
		// Replaces the base adapter's toString() text with the pack's name resource.
		view.setText(getItem(position).getName(getContext()));
		return view;
	}
}
