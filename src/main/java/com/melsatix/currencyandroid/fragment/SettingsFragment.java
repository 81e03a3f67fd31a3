/*
 * Shows the app's settings as one list whose rows come from an ordered list of row kinds that the
 * fragment and its inner adapter share. The adapter turns each row into one of four view types and
 * reads current values from the Rates and Settings singletons on every bind. The fragment's click
 * handler maps a tapped position back to its row and opens a choice dialog, another screen, an
 * email chooser or a link. Each dialog writes the chosen value back and asks the adapter to
 * redraw, while the inverse currency switch writes its value as soon as it changes. The two
 * upgrade rows are added at the top or removed when the adapter is built and again on every
 * resume.
 */
package com.melsatix.currencyandroid.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.melsatix.currencyandroid.R;
import com.melsatix.currencyandroid.activity.UpgradeActivity;
import com.melsatix.currencyandroid.data.Rates;
import com.melsatix.currencyandroid.data.Settings;
import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own listener for the inverse currency row, so both a tap on that row and a change of
 * its switch come back to this class.
 */
public class SettingsFragment
		extends ListFragment
		implements
		CompoundButton.OnCheckedChangeListener,
		View.OnClickListener {

	/**
	 * The ordinals are the view type ids given to the ListView, so every ordinal returned must
	 * stay below getViewTypeCount, which counts these constants.
	 */
	private enum ViewType {
		DEFAULT,
		DETAIL,
		SWITCH,
		FOOTER
	}

	/**
	 * Kinds of rows. The display order comes from mRows, not from the order declared here.
	 */
	private enum Row {
		CURRENCY_PRO,
		CURRENCY_PRO_FOOTER,
		UPDATE_RATES,
		THEME,
		FLAG_SIZE,
		INVERSE_CURRENCY,
		INVERSE_CURRENCY_FOOTER,
		FEEDBACK,
		PRIVACY_POLICY,
		RATE,
		FOOTER
	}

	/**
	 * Holds the rows in position order and is shared by the click handler and the adapter, so one
	 * ListView position names the same row in both. It must stay mutable because the adapter
	 * inserts and removes the two upgrade rows at the front.
	 */
	private List<Row> mRows = Lists.newArrayList(
			Row.UPDATE_RATES,
			Row.THEME,
			Row.FLAG_SIZE,
			Row.INVERSE_CURRENCY,
			Row.INVERSE_CURRENCY_FOOTER,
			Row.FEEDBACK,
			Row.PRIVACY_POLICY,
			Row.RATE,
			Row.FOOTER
	);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		FragmentActivity activity = getActivity();
		// The adapter constructor already decides whether the upgrade rows are shown, before the
		// list first draws.
		setListAdapter(new SettingsAdapter(activity, LayoutInflater.from(activity)));
	}

	@Override
	public void onResume() {
		super.onResume();

		ListAdapter adapter = getListAdapter();
		// Runs on each resume so the upgrade rows follow the current result of allowUpgrading, for
		// example after the user returns from the upgrade screen.
		if (adapter != null && adapter instanceof SettingsAdapter) {
			((SettingsAdapter) adapter).updateCurrencyProRowVisibility(getContext());
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The position indexes mRows directly because the adapter counts and draws the same list.
		// Footer rows and the inverse currency row do nothing here; the inverse row has its own
		// click listener.
		Row row = mRows.get(position);
		if (row == Row.CURRENCY_PRO) {
			showCurrencyProActivity();
		} else if (row == Row.UPDATE_RATES) {
			showUpdateRatesDialog();
		} else if (row == Row.THEME) {
			showThemeDialog();
		} else if (row == Row.FLAG_SIZE) {
			showFlagSizeDialog();
		} else if (row == Row.FEEDBACK) {
			showFeedbackSupport();
		} else if (row == Row.PRIVACY_POLICY) {
			showPrivacyPolicy();
		} else if (row == Row.RATE) {
			rateInGooglePlay();
		}
	}

	private void showCurrencyProActivity() {
		startActivity(new Intent(getContext(), UpgradeActivity.class));
	}

	private void showUpdateRatesDialog() {
		// Choice index 0 means automatic and 1 means manual, so when updates are automatic the
		// dialog opens with item 0 checked.
		boolean isManuallyChecked = !Rates.get().isUpdateAutomatically();

		// show rate update type dialog
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.settings_update_rates)
				.setSingleChoiceItems(
						R.array.settings_update_rates,
						isManuallyChecked ? 1 : 0,
						(dialog, which) -> {
							// Writes only when the pick differs from the state at opening. For
							// example, if it opened as automatic, tapping 1 stores automatic as
							// false, and tapping 0 again only closes the dialog.
							if (isManuallyChecked != (which == 1)) {
								Rates.get().setUpdateAutomatically(which == 0);
								((SettingsAdapter) getListAdapter()).notifyDataSetChanged();
							}

							dialog.dismiss();
						})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void showThemeDialog() {
		Settings.Appearance themeAppearance = Settings.get().getThemeAppearance();
		// Picks either a three-item list that starts with a system option or a two-item list
		// without it. Every index below depends on this choice.
		int themeArrayId = Settings.supportsSystemThemeAppearance()
				? R.array.settings_themes_system
				: R.array.settings_themes;

		// Assigned once on each path that reaches the dialog, which keeps it effectively final for
		// use in the lambda. For example, DARK maps to 2 when the system option is listed and to 1
		// when it is not.
		int checkedThemeIndex;
		switch (themeAppearance) {
			case SYSTEM:
				checkedThemeIndex = 0;
				break;
			case LIGHT:
				checkedThemeIndex = Settings.supportsSystemThemeAppearance() ? 1 : 0;
				break;
			case DARK:
				checkedThemeIndex = Settings.supportsSystemThemeAppearance() ? 2 : 1;
				break;
			default:
				// Any other appearance value shows no dialog.
				return;
		}

		// show theme dialog
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.settings_theme)
				.setSingleChoiceItems(
						themeArrayId,
						checkedThemeIndex,
						(dialog, which) -> {
							// Reverses the index-to-appearance mapping above, split by whether the
							// system entry is in the list.
							if (checkedThemeIndex != which) {
								if (Settings.supportsSystemThemeAppearance()) {
									switch (which) {
										case 0:
											Settings.get().setThemeAppearance(Settings.Appearance.SYSTEM);
											break;
										case 1:
											Settings.get().setThemeAppearance(Settings.Appearance.LIGHT);
											break;
										case 2:
											Settings.get().setThemeAppearance(Settings.Appearance.DARK);
											break;
									}
								} else {
									switch (which) {
										case 0:
											Settings.get().setThemeAppearance(Settings.Appearance.LIGHT);
											break;
										case 1:
											Settings.get().setThemeAppearance(Settings.Appearance.DARK);
											break;
									}
								}

								((SettingsAdapter) getListAdapter()).notifyDataSetChanged();
								// Recreating the activity applies the new theme; the notify before
								// it only redraws the current list.
								getActivity().recreate();
							}

							dialog.dismiss();
						})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private void showFlagSizeDialog() {
		boolean isSmallChecked = Settings.get().isFlagSizeSmall();

		// show flag size dialog
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.settings_flag_size)
				.setSingleChoiceItems(
						R.array.settings_flag_size,
						isSmallChecked ? 1 : 0,
						(dialog, which) -> {
							// Index 1 is small and 0 is large. The value is written only when the
							// pick differs from the state at opening.
							if (isSmallChecked != (which == 1)) {
								Settings.get().setFlagSizeSmall(which == 1);
								((SettingsAdapter) getListAdapter()).notifyDataSetChanged();
							}

							dialog.dismiss();
						})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton switchView, boolean isChecked) {
		// Stores each switch change at once, with no dialog or redraw.
		Rates.get().setInverseCurrency(isChecked);
	}

	@Override
	public void onClick(View v) {
		// Lets a tap anywhere on the inverse currency row flip its switch.
		CompoundButton switchView = v.findViewById(R.id.settings_switch);
		if (switchView != null) {
			boolean isChecked = switchView.isChecked();
			onCheckedChanged(switchView, isChecked);
			switchView.setChecked(!isChecked);
		}
	}

	private void showFeedbackSupport() {
		new AlertDialog.Builder(getActivity())
				.setTitle(R.string.settings_feedback_support)
				.setMessage(R.string.settings_feedback_prompt)
				.setNegativeButton(android.R.string.cancel, null)
				.setPositiveButton(R.string.settings_feedback_email, (dialog, which) ->
						emailSupport()
				)
				.show();
	}

	private void emailSupport() {
		// Fallbacks used in the message if the package lookup fails: an empty version name and
		// code -1.
		String version = "";
		Integer code = -1;

		PackageManager pm = getActivity().getPackageManager();
		try {
			PackageInfo pinfo = pm.getPackageInfo(getActivity().getPackageName(), 0);
			version = pinfo.versionName;
			code = pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Currency", "Unable to get app package version", e);
		}

		// build the support email subject with the version number
		String subject = String.format(
				"Currency Android v%s - %s",
				version,
				getString(R.string.settings_feedback_support));

		// The body lines use Locale.US so the version code and device details read the same in any
		// device language. With the fallbacks they read "App Version:  (-1)".
		String app = String.format(Locale.US, "App Version: %s (%d)", version, code);
		String device = String.format(Locale.US, "Android %s %s %s", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE);

		Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
		// The message/rfc822 type aims the send at apps that handle email messages.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// The body opens with blank lines so the user can type above the version and device
		// details.
		emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n" + app + "\n" + device + "\n\n");

		// The chooser makes the system ask which app to send with.
		Intent emailSelectorIntent = Intent.createChooser(emailIntent, getString(R.string.settings_feedback_email));

		// If no app can handle the send, the failure is only logged and the user sees nothing.
		try {
			startActivity(emailSelectorIntent);
		} catch (ActivityNotFoundException ex) {
			Log.e("Currency", "Can't launch email chooser", ex);
		}
	}

	private void showPrivacyPolicy() {
		final String privacyPolicyUrl = "http://vendor.example/privacy/";
		// Opens the policy page in whichever app handles web links.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl));
		startActivity(intent);
	}

	private void rateInGooglePlay() {
		// The market scheme with this package's id opens the app's store listing. If no app
		// handles it, the exception is logged and the tap has no effect.
		Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Log.e("Currency", "Can't launch Google Play to rate app", ex);
		}
	}

	/**
	 * Draws mRows into the list, choosing a layout per row kind and reading live values from Rates
	 * and Settings on each bind.
	 */
	private class SettingsAdapter extends BaseAdapter {

		private final LayoutInflater mInflater;

		public SettingsAdapter(Context context, LayoutInflater inflater) {
			mInflater = inflater;
			// Runs before the adapter is attached, so the notify inside has no observers yet and
			// only the row list itself changes.
			updateCurrencyProRowVisibility(context);
		}

		private void updateCurrencyProRowVisibility(Context context) {
			if (UpgradeActivity.allowUpgrading(context)) {
				// The contains check keeps repeated resumes from adding the pair twice. The row
				// and its footer always go in at positions 0 and 1.
				if (!mRows.contains(Row.CURRENCY_PRO)) {
					mRows.add(0, Row.CURRENCY_PRO);
					mRows.add(1, Row.CURRENCY_PRO_FOOTER);
					notifyDataSetChanged();
				}
			} else {
				// remove returns true only when the row was present, so the footer is dropped and
				// the list redrawn only on a real change.
				if (mRows.remove(Row.CURRENCY_PRO)) {
					mRows.remove(Row.CURRENCY_PRO_FOOTER);
					notifyDataSetChanged();
				}
			}
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// Footer rows are plain text and do not respond to taps.
			Row row = mRows.get(position);
			return row != Row.CURRENCY_PRO_FOOTER
					&& row != Row.INVERSE_CURRENCY_FOOTER
					&& row != Row.FOOTER;
		}

		@Override
		public int getCount() {
			return mRows.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids because rows carry no other identity.
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// FEEDBACK, PRIVACY_POLICY and RATE fall through to DEFAULT. They inflate the same
			// detail layout as DETAIL rows but are recycled in their own pool, so a convertView
			// always matches the layout its case expects.
			Row row = mRows.get(position);

			switch (row) {
				case CURRENCY_PRO:
				case UPDATE_RATES:
				case THEME:
				case FLAG_SIZE:
					return ViewType.DETAIL.ordinal();
				case INVERSE_CURRENCY:
					return ViewType.SWITCH.ordinal();
				case CURRENCY_PRO_FOOTER:
				case INVERSE_CURRENCY_FOOTER:
				case FOOTER:
					return ViewType.FOOTER.ordinal();
			}

			return ViewType.DEFAULT.ordinal();
		}

		@Override
		public int getViewTypeCount() {
			// Gives four types, one per ViewType constant; each value returned above is below this
			// count.
			return ViewType.values().length;
		}

		@Override
		public synchronized View getView(int position, View convertView, ViewGroup parent) {
			// A non-null convertView was built for this row's view type, so each case inflates
			// only when it is null and then rebinds every field it shows.
			View view = convertView;
			Row row = mRows.get(position);

			switch (row) {
				case INVERSE_CURRENCY: {
					if (view == null) {
						view = mInflater.inflate(R.layout.settings_switch_list_item, parent, false);
					}

					TextView textView = view.findViewById(R.id.settings_text_view);
					SwitchCompat switchView = view.findViewById(R.id.settings_switch);
					ImageView imageView = view.findViewById(R.id.image_view);
					textView.setText(R.string.settings_inverse_currency);
					switchView.setChecked(Rates.get().isInverseCurrency());
					imageView.setImageResource(R.drawable.ic_swap_vert_grey600_24dp);

					// Both the row and its switch call back into the fragment; see onClick and
					// onCheckedChanged.
					view.setOnClickListener(SettingsFragment.this);
					switchView.setOnCheckedChangeListener(SettingsFragment.this);

					break;
				}

				case FEEDBACK:
				case PRIVACY_POLICY:
				case RATE: {
					if (view == null) {
						view = mInflater.inflate(R.layout.settings_detail_list_item, parent, false);
					}

					TextView textView = view.findViewById(R.id.settings_text_view);
					TextView detailTextView = view.findViewById(R.id.settings_detail_text_view);
					ImageView imageView = view.findViewById(R.id.image_view);
					// These rows show only a title, so the detail layout's subtitle is hidden.
					detailTextView.setVisibility(View.GONE);

					if (row == Row.FEEDBACK) {
						textView.setText(R.string.settings_feedback_support);
						imageView.setImageResource(R.drawable.ic_feedback_grey600_24dp);
					} else if (row == Row.PRIVACY_POLICY) {
						textView.setText(R.string.settings_privacy_policy);
						imageView.setImageResource(R.drawable.ic_security_grey600_24dp);
					} else if (row == Row.RATE) {
						textView.setText(R.string.settings_rate);
						imageView.setImageResource(R.drawable.ic_shop_grey600_24dp);
					}

					break;
				}

				case CURRENCY_PRO: {
					if (view == null) {
						view = mInflater.inflate(R.layout.settings_detail_list_item, parent, false);
					}

					TextView textView = view.findViewById(R.id.settings_text_view);
					TextView detailTextView = view.findViewById(R.id.settings_detail_text_view);
					ImageView imageView = view.findViewById(R.id.image_view);
					detailTextView.setVisibility(View.VISIBLE);

					textView.setText(R.string.settings_upgrade);
					// The subtitle names what the upgrade offers.
					detailTextView.setText(R.string.upgrade_remove_ads);
					imageView.setImageResource(R.drawable.ic_new_releases_grey600_24dp);

					break;
				}

				case CURRENCY_PRO_FOOTER: {
					if (view == null) {
						view = mInflater.inflate(R.layout.settings_footer_list_item, parent, false);
					}

					TextView textView = view.findViewById(R.id.settings_text_view);
					// Clears the text so this footer is an empty spacer under the upgrade row.
					textView.setText(null);
					break;
				}

				case UPDATE_RATES: {
					if (view == null) {
						view = mInflater.inflate(R.layout.settings_detail_list_item, parent, false);
					}

					TextView textView = view.findViewById(R.id.settings_text_view);
					TextView detailTextView = view.findViewById(R.id.settings_detail_text_view);
					ImageView imageView = view.findViewById(R.id.image_view);
					detailTextView.setVisibility(View.VISIBLE);

					textView.setText(R.string.settings_update_rates);

					// Automatic shows a fixed label. Manual adds the last fetch time in
					// parentheses when one is known, formatted as a medium date and short time in
					// the default locale.
					if (Rates.get().isUpdateAutomatically()) {
						detailTextView.setText(R.string.settings_update_rates_automatically);
					} else {
						Date lastFetchedRatesDate = Rates.get().getLastFetchedRatesDate();
						if (lastFetchedRatesDate != null) {
							String updateRatesManually = getString(R.string.settings_update_rates_manually);
							String lastFetched = SimpleDateFormat
									.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.SHORT)
									.format(lastFetchedRatesDate);
							detailTextView.setText(String.format("%s (%s)", updateRatesManually, lastFetched));
						} else {
							detailTextView.setText(R.string.settings_update_rates_manually);
						}
					}

					imageView.setImageResource(R.drawable.ic_autorenew_grey600_24dp);

					break;
				}

				case THEME: {
					if (view == null) {
						view = mInflater.inflate(R.layout.settings_detail_list_item, parent, false);
					}

					TextView textView = view.findViewById(R.id.settings_text_view);
					TextView detailTextView = view.findViewById(R.id.settings_detail_text_view);
					ImageView imageView = view.findViewById(R.id.image_view);
					detailTextView.setVisibility(View.VISIBLE);

					textView.setText(R.string.settings_theme);

					Settings.Appearance theme = Settings.get().getThemeAppearance();
					// LIGHT is labelled with the default theme string.
					switch (theme) {
						case SYSTEM:
							detailTextView.setText(R.string.settings_theme_system);
							break;
						case LIGHT:
							detailTextView.setText(R.string.settings_theme_default);
							break;
						case DARK:
							detailTextView.setText(R.string.settings_theme_dark);
							break;
					}

					imageView.setImageResource(R.drawable.ic_brightness_medium_grey600_24dp);

					break;
				}

				case FLAG_SIZE: {
					if (view == null) {
						view = mInflater.inflate(R.layout.settings_detail_list_item, parent, false);
					}

					TextView textView = view.findViewById(R.id.settings_text_view);
					TextView detailTextView = view.findViewById(R.id.settings_detail_text_view);
					ImageView imageView = view.findViewById(R.id.image_view);
					detailTextView.setVisibility(View.VISIBLE);

					textView.setText(R.string.settings_flag_size);
					detailTextView.setText(Settings.get().isFlagSizeSmall()
							? R.string.settings_flag_size_small
							: R.string.settings_flag_size_large);
					imageView.setImageResource(R.drawable.ic_view_list_grey600_24dp);

					break;
				}

				case INVERSE_CURRENCY_FOOTER: {
					if (view == null) {
						view = mInflater.inflate(R.layout.settings_footer_list_item, parent, false);
					}

					TextView textView = view.findViewById(R.id.settings_text_view);
					// Two paragraphs of explanation, separated by a blank line.
					textView.setText(getString(R.string.settings_inverse_currency_footer1) + "\n\n" +
							getString(R.string.settings_inverse_currency_footer2));
					break;
				}

				case FOOTER: {
					if (view == null) {
						view = mInflater.inflate(R.layout.settings_footer_list_item, parent, false);
					}

					TextView textView = view.findViewById(R.id.settings_text_view);

					String legal = getString(R.string.settings_legal);
					String year = new SimpleDateFormat("yyyy").format(new Date());
					textView.setText(legal + "\n\n" + getString(R.string.settings_copyright, year));

					break;
				}

			}

			return view;
		}

	}

}
