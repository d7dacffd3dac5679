/*
 * Wizard page where the user picks which of the ring, ring-and-vibrate, mute and vibrate modes are
 * enabled, an icon pack and its style, and the crash reporting opt-in. bindViews loads saved
 * values from SettingsStore into the checkboxes and working fields, and then onCreateView wires
 * the buttons. Theme and style choices only change fields and previews until the manage button
 * saves everything, broadcasts a widget update and finishes the activity. When isStandalone is
 * false, it also returns the widget id from the activity's intent as RESULT_OK. When it is true,
 * no result is set and the button reads Update.
 */
package talnonor.apps.sound.toggle.config.pages;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import talnonor.apps.sound.toggle.R;
import talnonor.apps.sound.toggle.ToggleWidget;
import talnonor.apps.sound.toggle.settings.SettingsStore;
import talnonor.apps.sound.toggle.view.IconPackAdapter;
import talnonor.apps.sound.toggle.view.iconpack.IconPack;
import talnonor.apps.sound.toggle.view.iconpack.IconPackRepository;

import java.util.ArrayList;
import java.util.List;

public class WidgetSettingsFragment extends Fragment implements WizardStep {
    /**
     * Read from the activity's intent in onCreateView; it keeps the invalid value when the intent
     * carries no extras.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private CheckBox ringCheckBox;
    private CheckBox ringVibCheckBox;
    private CheckBox muteCheckBox;
    private CheckBox vibCheckBox;
    private CheckBox crashlyticsCheckBox;

    /**
     * Clicking it saves the settings, updates the widgets and finishes; its label depends on
     * isStandalone.
     */
    private Button manageWidgetButton;
    private Button themeButton;
    private Button backgroundButton;
    private Button styleButton;

    /**
     * Working icon pack id and mode, loaded in bindViews and changed by the theme and style
     * dialogs; they are written to SettingsStore only when the manage button is pressed.
     */
    private String iconPackTheme;
    private int iconPackMode;
    /**
     * False returns the widget id to the host as a result; true shows the Update label and sets no
     * result.
     */
    private boolean isStandalone;

    private IconPackRepository iconPackRepository;
    private ImageView ringImage;
    private ImageView ringVibImage;
    private ImageView muteImage;
    private ImageView vibImage;

    /**
     * The fragment framework uses this no-argument constructor when it re-creates the fragment,
     * and the re-created page then behaves as standalone.
     */
    public WidgetSettingsFragment() {
        this.isStandalone = true;
        iconPackRepository = new IconPackRepository();
    }

    public WidgetSettingsFragment(boolean isStandalone) {
        this.isStandalone = isStandalone;
        iconPackRepository = new IconPackRepository();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.configuration_fragment_widget, container, false);

        // Extras may be missing, in which case appWidgetId keeps its invalid default.
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Bind xml references
        bindViews(isStandalone, viewGroup);

        // Set button Listeners
        manageWidgetButton.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FragmentActivity activity = getActivity();
                List<Boolean> values = new ArrayList<Boolean>();

                // Save Settings
                final Boolean isRing = ringCheckBox.isChecked();
                // On Android 6.0 and later, ring-and-vibrate is always saved as false, whatever
                // the disabled box shows.
                final Boolean isRingVib = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? false : ringVibCheckBox.isChecked();
                final Boolean isMute = muteCheckBox.isChecked();
                final Boolean isVib = vibCheckBox.isChecked();
                // The crash reporting box is not a mode and is left out of the count.
                values.add(isRing);
                values.add(isRingVib);
                values.add(isMute);
                values.add(isVib);

                // Are at least 2 modes selected
                if(!hasEnoughSelected(values)) {
                    // With fewer than two modes, the close button does nothing more, so the user
                    // stays on the page and nothing is saved.
                    new AlertDialog.Builder(activity)
                            .setTitle(getString(R.string.dialog_configuration_title))
                            .setMessage(getString(R.string.dialog_configuration_message))
                            .setPositiveButton(getString(R.string.dialog_button_close),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                            .show();
                } else {
                    // Settings
                    SettingsStore.putBoolean(activity, "isRing", isRing);
                    SettingsStore.putBoolean(activity, "isRingVib", isRingVib);
                    SettingsStore.putBoolean(activity, "isMute", isMute);
                    SettingsStore.putBoolean(activity, "isVib", isVib);
                    // These keys must match the ones bindViews reads, or saved choices will not
                    // reload the next time the page opens.
                    SettingsStore.putBoolean(activity, "crashlytics", crashlyticsCheckBox.isChecked());
                    SettingsStore.putString(activity, "iconPackTheme", iconPackTheme);
                    SettingsStore.putInt(activity, "iconPackMode", iconPackMode);

                    // Trigger the update
                    sendWidgetUpdate(activity);

                    // Return the widget id to the widget host
                    if(!isStandalone) {
                        // WidgetConfigurationActivity sets RESULT_CANCELED at creation, so the
                        // host only keeps the new widget if this result is set before finishing.
                        Intent resultValue = new Intent();
                        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                        getActivity().setResult(Activity.RESULT_OK, resultValue);
                    }
                    // Both modes close the activity after a successful save.
                    getActivity().finish();
                }
            }
        });

        // Set up our button listers for the theme
        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog content is inflated without a parent and handed to the AlertDialog as
                // its view.
                LinearLayout dialog = (LinearLayout) getLayoutInflater().inflate(R.layout.icon_pack_select_dialog, null);
                ListView listView = dialog.findViewById(R.id.listViewIconPack);

                // Create show the ui dialog
                final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.icon_pack_dialog_title))
                        .setView(dialog)
                        .show();

                // Populate the list with the available packs
                IconPackRepository repository = new IconPackRepository();
                // A fresh repository is made for this list, while id lookups elsewhere use the
                // field.
                List<IconPack> iconPacks = repository.getIconPacks();
                final IconPackAdapter adapter = new IconPackAdapter(requireContext(), iconPacks);
                listView.setAdapter(adapter);

                // Add an onClick dismiss all and reset the style button
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        IconPack pack = adapter.getItem(position);
                        // Only the theme changes here; the current iconPackMode is kept and
                        // applied to the new pack's previews.
                        iconPackTheme = pack.getId();

                        updateStyleButton(pack);
                        applyIcons(pack);

                        alertDialog.dismiss();
                    }
                });
            }
        });

        // Set up listeners for style button
        styleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Context context = requireContext();
                final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_singlechoice);
                // The pack is looked up by the current iconPackTheme, so a theme just chosen in
                // the theme dialog is the one whose styles appear.
                final IconPack iconPack = iconPackRepository.getIconPack(iconPackTheme);
                // The labels listed are the pack's own style strings, later compared against the
                // light and auto mode strings.
                String[] styles = iconPack.getStyles(context);

                for(String style : styles) {
                    adapter.add(style);
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle(R.string.dialog_set_style)
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String style = adapter.getItem(which);

                                // Mode values: 1 light, -1 auto, 2 dark
                                if (context.getString(R.string.mode_light).equals(style)) {
                                    iconPackMode = 1;
                                } else if (context.getString(R.string.mode_auto).equals(style)) {
                                    iconPackMode = -1;
                                } else {
                                    // Any label that matches neither light nor auto maps to 2; for
                                    // example, choosing the dark label matches neither comparison
                                    // and sets 2.
                                    iconPackMode = 2;
                                }

                                // Previews are redrawn with the same pack and the new mode;
                                // nothing is saved yet.
                                applyIcons(iconPack);
                                dialog.dismiss();
                            }
                        });
                builder.show();
            }
        });

        return viewGroup;
    }

    @Override
    public boolean isStepComplete() {
        // Always false, so this page never reports itself complete; the wizard ends when the
        // manage button finishes the activity.
        return false;
    }

    private void setupRingingOption(View mScrollView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On Marshmallow and later the Ring/Vibrate option is disabled
            CheckBox checkBox = mScrollView.findViewById(R.id.checkBoxRingVib);
            // The box is unchecked and made inert so that what it shows matches the false value
            // saved for ring-and-vibrate.
            checkBox.setChecked(false);
            checkBox.setEnabled(false);
            checkBox.setFocusable(false);
            checkBox.setClickable(false);
            checkBox.setFocusableInTouchMode(false);

            // Create a dialog to explain the reason
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.android6_explain_title))
                            .setMessage(getString(R.string.android6_explain_content))
                            .setPositiveButton(getString(R.string.dialog_button_close),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                            .show();
                }
            };

            // Make it touchable
            View layout = mScrollView.findViewById(R.id.ringingAndVibrationOption);
            // Tapping the row shows the explanation dialog instead of toggling the box.
            layout.setClickable(true);
            layout.setOnClickListener(onClickListener);
        }
    }

    private void updateStyleButton(IconPack iconPack) {
        // The background button is hidden for every pack; the style button appears only when the
        // pack reports styles.
        backgroundButton.setVisibility(View.GONE);

        if (iconPack.hasStyles()) {
            styleButton.setVisibility(View.VISIBLE);
        } else {
            styleButton.setVisibility(View.GONE);
        }
    }

    private boolean hasEnoughSelected(List<Boolean> values) {
        int selected = 0;
        for(boolean value : values) {
            if(value) {
                selected++;
            }
        }
        // Counts the true entries. For example, ring and mute checked with the other two off gives
        // 2 and passes, while a single mode gives 1 and fails.
        return selected >= 2;
    }

    /**
     * Must run before onCreateView attaches listeners, since it assigns the button fields. It also
     * assigns the image fields before applyIcons uses them.
     */
    private void bindViews(boolean isStandalone, final ViewGroup mScrollView) {
        Context context = requireContext();

        // Load the modes
        ringImage = mScrollView.findViewById(R.id.ringImageView);
        ringVibImage = mScrollView.findViewById(R.id.ringVibImageView);
        muteImage = mScrollView.findViewById(R.id.muteImageView);
        vibImage = mScrollView.findViewById(R.id.vibImageView);

        // Bind the checkboxes
        ringCheckBox = mScrollView.findViewById(R.id.checkBoxRing);
        ringVibCheckBox = mScrollView.findViewById(R.id.checkBoxRingVib);
        muteCheckBox = mScrollView.findViewById(R.id.checkBoxMute);
        vibCheckBox = mScrollView.findViewById(R.id.checkBoxVib);
        crashlyticsCheckBox = mScrollView.findViewById(R.id.crashlyticsCheckBox);

        // Each box starts from its saved value, using the same keys that are written on save.
        ringCheckBox.setChecked(SettingsStore.getBoolean(context, "isRing"));
        ringVibCheckBox.setChecked(SettingsStore.getBoolean(context, "isRingVib"));
        muteCheckBox.setChecked(SettingsStore.getBoolean(context, "isMute"));
        vibCheckBox.setChecked(SettingsStore.getBoolean(context, "isVib"));
        crashlyticsCheckBox.setChecked(SettingsStore.getBoolean(context, "crashlytics"));

        // Initialise Marshmallow message
        setupRingingOption(mScrollView);

        // Bind Theme and Style values
        this.iconPackTheme = SettingsStore.getString(context, "iconPackTheme");
        // With no saved theme, the pack id falls back to "default".
        if (this.iconPackTheme == null) {
            this.iconPackTheme = "default";
        }

        // -100 marks a mode that was never saved; on a first run the store returns -100 and the
        // mode becomes 2, the same value the style dialog sets for dark.
        this.iconPackMode = SettingsStore.getIntWithDefault(context, "iconPackMode", -100);
        if (this.iconPackMode == -100) {
            this.iconPackMode = 2;
        }

        // Set up buttons
        manageWidgetButton = mScrollView.findViewById(R.id.button_manage_widget);
        // In host-launched mode the button keeps the text from the layout.
        if(isStandalone) {
            // When opened for an already placed widget, the button text should be Update
            manageWidgetButton.setText(R.string.button_update_widget);
        }

        themeButton = mScrollView.findViewById(R.id.buttonSetTheme);
        backgroundButton = mScrollView.findViewById(R.id.buttonSetBackground);
        styleButton = mScrollView.findViewById(R.id.buttonSetStyle);

        // Match the current setting
        IconPack iconPack = iconPackRepository.getIconPack(this.iconPackTheme);
        // Buttons and previews are set from the saved pack and mode before the user changes
        // anything.
        updateStyleButton(iconPack);
        applyIcons(iconPack);
    }

    private void applyIcons(IconPack iconPack) {
        Resources res = requireContext().getResources();
        // Each pack method takes the current mode and returns a drawable resource id, which is
        // loaded and set as the image background; call this after iconPackMode changes so the
        // previews follow it.
        ringImage.setBackground(res.getDrawable(iconPack.ringIcon(iconPackMode)));
        ringVibImage.setBackground(res.getDrawable(iconPack.ringVibIcon(iconPackMode)));
        muteImage.setBackground(res.getDrawable(iconPack.muteIcon(iconPackMode)));
        vibImage.setBackground(res.getDrawable(iconPack.vibIcon(iconPackMode)));
    }

    private void sendWidgetUpdate(Context context) {
        // An explicit ACTION_APPWIDGET_UPDATE broadcast to ToggleWidget carries the ids of every
        // placed instance, so all copies redraw with the new settings, not only appWidgetId.
        Intent intent = new Intent(context, ToggleWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        // Get the widget IDs
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName widgetName = new ComponentName(context, ToggleWidget.class);
        int[] ids = appWidgetManager.getAppWidgetIds(widgetName);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

        context.sendBroadcast(intent);
    }
}
