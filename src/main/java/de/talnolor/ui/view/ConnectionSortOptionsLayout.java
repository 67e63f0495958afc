/*
 * A RecyclerView of up to four sort-mode buttons in a grid whose column count follows the number
 * of modes. SortOptionsAdapter reads the modes through a TaskAdapter around a
 * ConnectionGroupConfiguration, labels each button and marks as selected the one whose type equals
 * getSortType. getSortType resolves the current type from preferences, falls back to a
 * configuration default and writes the result back. setConfiguration swaps the adapter's wrapper,
 * resizes the grid and shows the view only when config flags and mode count allow it.
 */
package de.talnolor.ui.view;

import de.talnolor.data.TalnolorDataTypes;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.app.AppPreferences;
import de.talnolor.app.MainConfig;
import de.talnolor.common.R;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.request.connection.groups.ConnectionGroupConfiguration;
import de.talnolor.data.request.connection.groups.ConnectionSortMode;

import app.support.TaskAdapter;

import app.format.ViewUtils;

import app.config.AppConfig;

import app.config2.ConfigRepository;

import app.contacts.ViewActionListener;

import app.journey3.HciUtils;

public class ConnectionSortOptionsLayout extends RecyclerView {
	public static class SortOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		public Context context;
		/**
		 * Replaced by setConfiguration; getItemCount treats null as no modes.
		 */
		public TaskAdapter configurationWrapper;
		public SortModeListener listener;
		public AppPreferences sortSettings;

		public SortOptionsAdapter(Context context, ConnectionGroupConfiguration configuration) {
			this.context = context;
			this.sortSettings = AppPreferences.getInstance();
			this.configurationWrapper = new TaskAdapter(configuration);
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup iconview, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(context);
			TextView modeButton = (TextView) inflater.inflate(de.talnolor.android.R.layout.haf_view_togglebutton_sort_option, iconview,
					false);
			return new SortOptionViewHolder(modeButton);
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

			// onCreateViewHolder only creates SortOptionViewHolder, so this cast holds.
			final SortOptionViewHolder sortOptionViewHolder = (SortOptionViewHolder) holder;

			final ConnectionSortMode sortMode = configurationWrapper.getSortModes().get(position);

			String sortModeName;

			// The server-provided name is used only when the groups flag is on, the repository has
			// groups and the mode has a name; otherwise the nameId resource is tried, and the
			// plain name is used when that yields null.
			if (MainConfig.instance.getBoolean("SRVINFO_CONNECTION_GROUPS", false)
					&& ConfigRepository.getInstance().connectionGroups != null
					&& sortMode.getName() != null) {
				sortModeName = sortMode.getName();
			} else {
				sortModeName = HciUtils.getResourceStringOrDefault(context, sortMode.getNameId(), null);
				if (sortModeName == null) {
					sortModeName = sortMode.getName();
				}
			}

			HciUtils.setHtmlText(sortOptionViewHolder.textView, sortModeName);
			sortOptionViewHolder.textView.setContentDescription(context.getString(R.string
					.haf_conn_sortmode_accessibility, HciUtils.htmlToSpannable(context, sortModeName, true)));
			// getSortType runs once per bound item, and each call may write the resolved type back
			// to preferences.
			sortOptionViewHolder.textView
					.setSelected(getSortType() == sortMode.getType());

			sortOptionViewHolder.textView.setOnClickListener(new ViewActionListener(sortOptionViewHolder, sortMode));
		}

		@Override
		public int getItemCount() {
			// Capped at four: six modes give 4 items, a null wrapper gives 0.
			return Math.min(configurationWrapper != null ? configurationWrapper.getSortModes().size() : 0, 4);
		}

		public TalnolorDataTypes.ConnectionSortType getSortType() {
			TalnolorDataTypes.ConnectionSortType sortType = null;

			if (sortSettings.overviewPersistSortMode) {
				try {
					// Enum.valueOf throws for a null or unknown stored name; the catch leaves
					// sortType null, so the defaults below apply.
					sortType = TalnolorDataTypes.ConnectionSortType.valueOf(sortSettings.appSettingsStore.getString("connectionSortMode"));
				} catch (Exception exception) {
					// stored value missing or invalid
				}
			} else {
				sortType = sortSettings.connectionSortType;
			}

			// A stored type is kept only if one of the current modes has it, so a type missing
			// from this configuration falls back to the default.
			if (sortType != null) {
				boolean found = false;
				for (ConnectionSortMode sortMode : configurationWrapper.getSortModes()) {
					if (sortMode.getType() == sortType) {
						found = true;
						break;
					}
				}

				if (found) {
					return sortType;
				}
			}

			ConnectionGroupConfiguration configuration = (ConnectionGroupConfiguration) configurationWrapper.value;
			// Fallback chain: the configuration's initial mode, else TIME_DEPARTURE when it has
			// none, else TIME_AUTO when there is no configuration.
			sortType = (configuration != null
					? configuration.getInitialSortMode() != null
							? ((ConnectionGroupConfiguration) configurationWrapper.value).getInitialSortMode()
							: new ConnectionSortMode(TalnolorDataTypes.ConnectionSortType.TIME_DEPARTURE)
					: new ConnectionSortMode(TalnolorDataTypes.ConnectionSortType.TIME_AUTO)).getType();

			// The default is saved, so the next call returns it directly while it stays among the
			// modes.
			sortSettings.connectionSortType = sortType;

			if (sortSettings.overviewPersistSortMode) {
				sortSettings.appSettingsStore.putString("connectionSortMode", sortType.name());
			}
			return sortType;
		}

		public class SortOptionViewHolder extends RecyclerView.ViewHolder {
			public final SortOptionsAdapter adapter = SortOptionsAdapter.this;
			public TextView textView;

			public SortOptionViewHolder(View itemView) {
				super(itemView);
				// textView stays null for any view that is not a TextView.
				if (itemView instanceof TextView) {
					textView = (TextView) itemView;
				}
			}
		}

		public interface SortModeListener {
		}

	}
	public GridLayoutManager layoutManager;

	public ConnectionSortOptionsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Starts with one span; setConfiguration sets the real count.
		layoutManager = new GridLayoutManager(getContext(), 1);
		setLayoutManager(layoutManager);
		setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
	}

	public void setConfiguration(ConnectionGroupConfiguration configuration) {
		TaskAdapter configurationWrapper = new TaskAdapter(configuration);
		// Span count is the mode count clamped to 1..4: 0 modes give 1 span, 3 give 3, 7 give 4.
		layoutManager.setSpanCount(Math.min(Math.max(configurationWrapper.getSortModes().size(), 1), 4));
		RecyclerView.Adapter adapter = getAdapter();
		// Only an attached SortOptionsAdapter receives the new wrapper; any other adapter is left
		// untouched.
		if (adapter instanceof SortOptionsAdapter) {
			((SortOptionsAdapter) adapter).configurationWrapper = configurationWrapper;
			adapter.notifyDataSetChanged();
		}
		// getItemCount here reads the new wrapper, which is assigned above.
		ViewUtils.setVisible(this,
				MainConfig.instance.getConnectionGroupMode() == 3
				&& AppConfig.instance.getBoolean("OVERVIEW_SHOW_SORT_BUTTONS", false)
				&& configurationWrapper.getSortModes().size() >= 2
				&& getAdapter() != null
				&& getAdapter().getItemCount() > 0);
	}
}
