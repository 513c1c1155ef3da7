/*
 * Binds a call-log list: each row shows a name, number and call type, a coloured initial, and a
 * contact photo. Rows are indexed by position across names, numbers, types and colors, so each of
 * those lists needs at least as many entries as names. Photos load through background tasks that
 * fill a per-adapter cache keyed by number. Each view records the number it currently shows, so a
 * task whose row was recycled does not overwrite it.
 */
package com.nordevo.booster.antivirus.call.blacker.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.call.blacker.util.ContactUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CallLogAdapter extends ArrayAdapter<String>
{
	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	static class CallLogViewHolder
	{
		public TextView nameView;
		public TextView numberView;
		public TextView typeView;
		public TextView initialView;
		public ImageView photoView;
	}
	
	public ArrayList<String> names = new ArrayList<String>();
	public ArrayList<String> numbers = new ArrayList<String>();
	public ArrayList<String> types = new ArrayList<String>();
	private Activity activity;
	/**
	 * Drawable resource ids used as the initial's background, one per row.
	 */
	private final ArrayList<Integer> colors;
	private final ArrayList<String> extras;
	/**
	 * Keyed by phone number and only ever grows for the adapter's lifetime; it is touched only on
	 * the main thread.
	 */
	private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	
	public CallLogAdapter(Activity activity, ArrayList<String> names,
			ArrayList<String> numbers, ArrayList<String> types,
			ArrayList<Integer> colors, ArrayList<String> extras)
	{
		// ArrayAdapter counts rows from names, so names sets the row count.
		super(activity, R.layout.activity_calllog_call, names);
		
		this.activity = activity;
		this.names = names;
		this.numbers = numbers;
		this.types = types;
		this.colors = colors;
		this.extras = extras;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CallLogViewHolder viewHolder;
		if (convertView == null)
		{
			// Inflated with no parent, so layout params from the list are not applied at this
			// point.
			convertView = activity.getLayoutInflater().inflate(R.layout.activity_calllog_call,
					null, true);
			
			viewHolder = new CallLogViewHolder();
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.txtName);
			viewHolder.numberView = (TextView)convertView
					.findViewById(R.id.txtNumber);
			viewHolder.typeView = (TextView)convertView.findViewById(R.id.txtType);
			viewHolder.initialView = (TextView)convertView
					.findViewById(R.id.txtImage);
			viewHolder.photoView = (ImageView)convertView.findViewById(R.id.head_img);
			convertView.setTag(viewHolder);
		}
		else
		{
			// A recycled row already carries its holder in the tag.
			viewHolder = (CallLogViewHolder)convertView.getTag();
		}

		viewHolder.nameView.setText(names.get(position));
		viewHolder.numberView.setText(numbers.get(position));
		viewHolder.typeView.setText(types.get(position));

		// The background is set before the initial, so an empty name still gets its background;
		// the substring exception is caught and the initial is cleared.
		try
		{
			// For example, a name of "alice" shows "A" on the colour at this position.
			viewHolder.initialView.setBackgroundResource(colors.get(position));
			viewHolder.initialView.setText(names.get(position).substring(0, 1)
					.toUpperCase());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			viewHolder.initialView.setText("");
		}
		// Runs on every bind, so a recycled row's photo is replaced before any task finishes.
		loadPhoto(viewHolder.photoView, numbers.get(position));

		return convertView;
	}
	
	/**
	 * load contact photo
	 */
	private void loadPhoto(ImageView photoView, String number)
	{
		// The view keeps the number it shows, so a lookup that ends after the row was reused for
		// another number leaves it alone.
		photoView.setTag(number);
		if (number != null && number.length() > 0)
		{
			if (bitmapCache.containsKey(number))
			{
				photoView.setImageBitmap(bitmapCache.get(number));
			}
			else
			{
				// On a miss the default face shows while a background task starts; the same number
				// may be looked up again until the first task fills the cache.
				photoView.setImageResource(R.drawable.ic_face);
				CallLogPhotoTask task = new CallLogPhotoTask(photoView, number);
				ContactUtil.executeTask(task, new Void[0]);
			}
		}
		else
		{
			photoView.setImageResource(R.drawable.ic_face);
		}
	}
	
	/**
	 * Resolves a number to a contact photo off the main thread, then caches and shows it on the
	 * main thread.
	 */
	class CallLogPhotoTask extends AsyncTask<Void, Void, Bitmap>
	{
		private ImageView imageView;
		private String number;
		
		public CallLogPhotoTask(ImageView imageView, String number)
		{
			super();
			this.imageView = imageView;
			this.number = number;
		}
		
		@Override
		protected Bitmap doInBackground(Void... params)
		{
			// Long.parseLong below throws if the contact id is null or not numeric, so it relies
			// on contactExists agreeing with getContactId.
			ContactUtil.lookupContact(activity, number);
			String contactId = ContactUtil.getContactId(activity, number);
			Bitmap bitmap = null;
			// Numbers with no contact get the default face bitmap, which is then cached like a
			// real photo.
			if(ContactUtil.contactExists(activity, number))
				bitmap = ContactUtil.getContactPhoto(activity, Long.parseLong(contactId));
			else
				bitmap = BitmapFactory.decodeResource(activity.getResources(),
						R.drawable.ic_face);
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			super.onPostExecute(bitmap);

			if (bitmap != null)
			{
				// The target is 60 dp in pixels; for example, density 2.0 gives 120.
				int targetSize = (int) (60 * activity.getResources()
						.getDisplayMetrics().density);
				// Scaling happens only when both sides exceed the target and ignores aspect ratio:
				// 300x200 becomes 120x120, while 300x100 stays unscaled.
				if (bitmap != null && bitmap.getWidth() > targetSize
						&& bitmap.getHeight() > targetSize)
				{
					bitmap = Bitmap.createScaledBitmap(bitmap, targetSize, targetSize, true);
				}
				// Caching before the tag check keeps the result even when the row has moved on to
				// another number.
				bitmapCache.put(number, bitmap);
				// The tag holds the number the view shows now; a mismatch means the row was
				// reused.
				if (number.equals(imageView.getTag()))
					imageView.setImageBitmap(bitmap);
			}
		}
		
	}

}
