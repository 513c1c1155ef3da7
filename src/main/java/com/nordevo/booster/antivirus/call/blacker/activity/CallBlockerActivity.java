/*
 * Shows two lists read from BlockerDatabase, the blocked numbers and the block history, and
 * rebuilds both on every resume. A tap on a blocked row unblocks that number and reloads at once.
 * The call log button opens CallLogActivity only when READ_CALL_LOG is granted; otherwise it asks
 * again for whatever permissions are still missing. The activity opens one BlockerDatabase in
 * onCreate, uses it in load and in the unblock tap, and closes it in onDestroy.
 */
package com.nordevo.booster.antivirus.call.blacker.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.base.UnLockActivity;
import com.nordevo.booster.antivirus.call.blacker.adapter.BlockedNumberAdapter;
import com.nordevo.booster.antivirus.call.blacker.adapter.BlockerListAdapter;
import com.nordevo.booster.antivirus.call.blacker.db.BlockerDatabase;
import com.nordevo.booster.antivirus.call.blacker.service.CallDetectService;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The call blocker: the blocked numbers (a tap unblocks one), the block history, and a button to
 * block numbers from the call log. Opening it starts CallDetectService.
 */
public class CallBlockerActivity extends UnLockActivity
{
	/**
	 * These are requested together whenever any of them is missing, but here only READ_CALL_LOG
	 * decides whether the call log button opens.
	 */
	static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS,
			Manifest.permission.ANSWER_PHONE_CALLS};

	/** Initial-circle backgrounds, taken in turn by row. */
	static final int[] CIRCLES = {R.drawable.circle_blue, R.drawable.circle_green,
			R.drawable.circle_orange, R.drawable.circle_red};

	private BlockerDatabase database;
	private ListView blockedList;
	private ListView historyList;
	/**
	 * This list is aligned with the blocked list's rows: index n holds the number shown at row n,
	 * which is how a tap finds the number to unblock. load refills it.
	 */
	private final ArrayList<String> blockedNumbers = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_blocker);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		database = new BlockerDatabase(this);
		blockedList = (ListView)findViewById(R.id.blocked_list);
		historyList = (ListView)findViewById(R.id.history_list);
		blockedList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				String number = blockedNumbers.get(position);
				database.unblock(number);
				Toast.makeText(CallBlockerActivity.this,
						getString(R.string.call_blocker_unblocked, number), Toast.LENGTH_SHORT).show();
				// Reloading drops the removed row and keeps blockedNumbers aligned with the rows
				// again.
				load();
			}
		});
		findViewById(R.id.call_log_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ContextCompat.checkSelfPermission(CallBlockerActivity.this,
						Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED)
				{
					startActivity(new Intent(CallBlockerActivity.this, CallLogActivity.class));
				}
				else
				{
					requestMissingPermissions();
				}
			}
		});
		// A started service keeps running after this activity closes, and nothing here stops it.
		startService(new Intent(this, CallDetectService.class));
		// When every permission is already granted, no request is made.
		requestMissingPermissions();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Because load runs on each resume, a number blocked in CallLogActivity shows up here when
		// the user comes back.
		load();
	}

	@Override
	protected void onDestroy()
	{
		database.close();
		super.onDestroy();
	}

	private void requestMissingPermissions()
	{
		ArrayList<String> missing = new ArrayList<String>();
		for (String permission : PERMISSIONS)
		{
			if (ContextCompat.checkSelfPermission(this, permission)
					!= PackageManager.PERMISSION_GRANTED)
			{
				missing.add(permission);
			}
		}
		if (!missing.isEmpty())
		{
			ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 0);
		}
	}

	private void load()
	{
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Integer> circles = new ArrayList<Integer>();
		// The list is cleared before the query so numbers from the last load can't shift
		// positions.
		blockedNumbers.clear();
		Cursor cursor = database.getBlocked();
		while (cursor.moveToNext())
		{
			names.add(cursor.getString(0));
			blockedNumbers.add(cursor.getString(1));
			// Colors cycle by row index. With four drawables, rows 0 to 5 get blue, green, orange,
			// red, blue, green.
			circles.add(CIRCLES[circles.size() % CIRCLES.length]);
		}
		cursor.close();
		// The adapter gets a copy, so clearing blockedNumbers in a later load doesn't change the
		// rows it is still showing.
		blockedList.setAdapter(new BlockedNumberAdapter(this, names,
				new ArrayList<String>(blockedNumbers), circles, null));

		ArrayList<String> historyNames = new ArrayList<String>();
		ArrayList<String> historyNumbers = new ArrayList<String>();
		ArrayList<String> dates = new ArrayList<String>();
		ArrayList<Integer> historyCircles = new ArrayList<Integer>();
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		cursor = database.getHistory();
		while (cursor.moveToNext())
		{
			historyNames.add(cursor.getString(0));
			historyNumbers.add(cursor.getString(1));
			// Column 2 is milliseconds since the epoch, as CallDetectService writes it with
			// System.currentTimeMillis.
			dates.add(format.format(new Date(cursor.getLong(2))));
			// History keeps its own counter, so its colors start again at blue.
			historyCircles.add(CIRCLES[historyCircles.size() % CIRCLES.length]);
		}
		cursor.close();
		historyList.setAdapter(new BlockerListAdapter(this, historyNames, historyNumbers, dates,
				null, historyCircles, null));
	}
}
