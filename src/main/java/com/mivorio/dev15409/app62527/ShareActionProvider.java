package com.mivorio.dev15409.app62527;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupMenu;

import com.actionbarsherlock.view.ActionProvider;

/**
 * The action bar's share button: it lists the apps that take the share intent, the ones picked
 * most and last first (ChooserModel, kept in the history file), and starts the one picked.
 */
public class ShareActionProvider extends ActionProvider
{
	private final Context context;
	private String historyFileName;

	public ShareActionProvider(Context context)
	{
		super(context);
		this.context = context;
	}

	/**
	 * Sets the share history file.
	 */
	public void setShareHistoryFileName(String historyFileName)
	{
		this.historyFileName = historyFileName;
	}

	/**
	 * Sets the intent to share.
	 */
	public void setShareIntent(Intent shareIntent)
	{
		// Call setShareHistoryFileName first. The model is looked up by this file name, and the
		// click handler looks it up again by whatever name is set then.
		ChooserModel.getInstance(context, historyFileName).setIntent(shareIntent);
	}

	@Override
	public View onCreateActionView()
	{
		final ImageButton button = new ImageButton(context, null, android.R.attr.actionButtonStyle);
		button.setImageResource(R.drawable.abs__ic_menu_share_holo_dark);
		button.setContentDescription(context.getString(R.string.audio_context_menu_share));
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final ChooserModel model = ChooserModel.getInstance(context, historyFileName);
				PopupMenu popup = new PopupMenu(context, button);
				PackageManager packageManager = context.getPackageManager();
				// Each menu item's id and order is the model's activity index, so onMenuItemClick
				// can pass getItemId() straight to chooseActivity.
				for (int i = 0; i < model.getActivityCount(); i++)
					popup.getMenu().add(0, i, i, model.getActivity(i).loadLabel(packageManager));
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
				{
					@Override
					public boolean onMenuItemClick(MenuItem item)
					{
						Intent intent = model.chooseActivity(item.getItemId());
						// When chooseActivity gives null, nothing starts, but the click still
						// counts as handled.
						if (intent != null)
						{
							// Clears the chosen app's screen from this task when the task is
							// reset.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
							context.startActivity(intent);
						}
						return true;
					}
				});
				popup.show();
			}
		});
		return button;
	}
}
