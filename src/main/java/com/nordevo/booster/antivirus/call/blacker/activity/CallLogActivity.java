/*
 * Reads the system call log, newest first, into parallel lists of names, numbers, type labels and
 * circle colors, and shows them in a ListView built in code. A tap writes that row's name and
 * number to BlockerDatabase, shows a toast and finishes, so CallBlockerActivity's onResume reloads
 * and lists the new entry.
 */
package com.nordevo.booster.antivirus.call.blacker.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.base.UnLockActivity;
import com.nordevo.booster.antivirus.call.blacker.adapter.CallLogAdapter;
import com.nordevo.booster.antivirus.call.blacker.db.BlockerDatabase;

import java.util.ArrayList;

/**
 * The phone's call log, newest first; a tap blocks the row's number and goes back.
 */
public class CallLogActivity extends UnLockActivity
{
	/**
	 * These are fields because the click listener looks up the tapped row by position.
	 */
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<String> numbers = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ListView list = new ListView(this);
		setContentView(list);

		String[] typeNames = getResources().getStringArray(R.array.call_types);
		ArrayList<String> types = new ArrayList<String>();
		ArrayList<Integer> circles = new ArrayList<Integer>();
		Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
				new String[] {CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.TYPE},
				null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
		// A null cursor leaves the list empty.
		if (cursor != null)
		{
			while (cursor.moveToNext())
			{
				String name = cursor.getString(0);
				int type = cursor.getInt(2);
				// A number with no cached name is stored as "" rather than null. CallDetectService
				// treats a null name from getBlockedName as not blocked, so a null here would
				// block nothing.
				names.add(name == null ? "" : name);
				numbers.add(cursor.getString(1));
				// Type codes start at 1, so type 1 takes typeNames[0]. A code outside 1 to
				// typeNames.length gets an empty label.
				types.add(type >= 1 && type <= typeNames.length ? typeNames[type - 1] : "");
				circles.add(CallBlockerActivity.CIRCLES[circles.size()
						% CallBlockerActivity.CIRCLES.length]);
			}
			cursor.close();
		}
		list.setAdapter(new CallLogAdapter(this, names, numbers, types, circles, null));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A short-lived helper is opened and closed around the single insert. A number
				// that is already blocked keeps its first entry.
				BlockerDatabase database = new BlockerDatabase(CallLogActivity.this);
				database.block(names.get(position), numbers.get(position));
				database.close();
				Toast.makeText(CallLogActivity.this,
						getString(R.string.call_blocker_blocked, numbers.get(position)),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
