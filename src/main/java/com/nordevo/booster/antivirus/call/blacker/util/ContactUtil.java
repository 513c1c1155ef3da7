package com.nordevo.booster.antivirus.call.blacker.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

/**
 * Contact lookups by phone number for the call blocker's rows.
 */
public class ContactUtil
{
	/**
	 * Runs the task on the shared thread pool, so rows load their photos side by side.
	 */
	@SafeVarargs
	public static <P> void executeTask(AsyncTask<P, ?, ?> task, P... params)
	{
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	/**
	 * The name of the contact with this number, or null.
	 */
	public static String lookupContact(Context context, String number)
	{
		return lookup(context, number, ContactsContract.PhoneLookup.DISPLAY_NAME);
	}

	/**
	 * The id of the contact with this number, or null.
	 */
	public static String getContactId(Context context, String number)
	{
		return lookup(context, number, ContactsContract.PhoneLookup._ID);
	}

	public static boolean contactExists(Context context, String number)
	{
		return getContactId(context, number) != null;
	}

	/**
	 * The contact's photo, or null when it has none.
	 */
	public static Bitmap getContactPhoto(Context context, long id)
	{
		Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
		InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
				context.getContentResolver(), contactUri);
		if (input == null)
		{
			return null;
		}
		try
		{
			return BitmapFactory.decodeStream(input);
		}
		finally
		{
			try
			{
				input.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	private static String lookup(Context context, String number, String column)
	{
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		Cursor cursor = context.getContentResolver().query(uri, new String[] {column}, null,
				null, null);
		if (cursor == null)
		{
			return null;
		}
		try
		{
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		}
		finally
		{
			cursor.close();
		}
	}
}
