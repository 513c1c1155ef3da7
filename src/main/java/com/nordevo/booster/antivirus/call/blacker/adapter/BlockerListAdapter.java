package com.nordevo.booster.antivirus.call.blacker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.call.blacker.util.ContactUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows read names, numbers, dates and circles (a background resource each), all by the same
 * position, so each list needs at least names.size() entries.
 */
public class BlockerListAdapter extends BaseAdapter
{
	LayoutInflater inflater;
	private final Context context;
	private ArrayList<String> names, numbers, dates, values5;
	private final ArrayList<Integer> circles;
	/**
	 * Photos keyed by phone number; entries are added only in onPostExecute.
	 */
	private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	private final ArrayList<String> photos;
	
	public BlockerListAdapter(Context context, ArrayList<String> names,
			ArrayList<String> numbers, ArrayList<String> dates, ArrayList<String> values5,
			ArrayList<Integer> circles, ArrayList<String> photos)
	{
		this.context = context;
		this.names = names;
		this.numbers = numbers;
		this.dates = dates;
		this.values5 = values5;
		this.circles = circles;
		this.photos = photos;
	}
	
	@Override
	public int getCount()
	{
		return names.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return names.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	class BlockerViewHolder
	{
		TextView nameView;
		TextView numberView;
		TextView dateView;
		TextView attemptView;
		TextView initialView;
		ImageView photoView;
		
		public BlockerViewHolder(View view)
		{
			nameView = (TextView)view.findViewById(R.id.txtName);
			numberView = (TextView)view.findViewById(R.id.txtNumber);
			dateView = (TextView)view.findViewById(R.id.txtDate);
			attemptView = (TextView)view.findViewById(R.id.txtAttempt);
			initialView = (TextView)view.findViewById(R.id.txtImage);
			photoView = (ImageView)view.findViewById(R.id.head_img);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The inflater is fetched once, on the first getView call.
		if (inflater == null)
		{
			inflater = (LayoutInflater)context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		// New rows get a holder stored in their tag; recycled rows reuse it.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.rowview2, parent, false);
			final BlockerViewHolder viewHolder = new BlockerViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		final BlockerViewHolder holder = (BlockerViewHolder)convertView.getTag();

		holder.nameView.setText(names.get(position));
		holder.numberView.setText(numbers.get(position));
		holder.dateView.setText(dates.get(position));

		// The background is set before the initial, so an empty name still gets its background;
		// the substring exception is caught and the initial is cleared.
		try
		{
			holder.initialView.setBackgroundResource(circles.get(position));
			holder.initialView.setText(names.get(position).substring(0, 1).toUpperCase());
		}
		catch(Exception e)
		{
			holder.initialView.setText("");
		}

		loadContactPhoto(holder.photoView, numbers.get(position));
		
		return convertView;
	}
	
	/**
	 * load contact photo
	 */
	private void loadContactPhoto(ImageView photoView, String number)
	{
		// The view keeps the number it shows, so a lookup that ends after the row was reused for
		// another number leaves it alone.
		photoView.setTag(number);
		// Null or empty numbers get the default face without a lookup.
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
				final BlockerPhotoTask task = new BlockerPhotoTask(photoView, number);
				ContactUtil.executeTask(task, new Void[0]);
			}
		}
		else
		{
			photoView.setImageResource(R.drawable.ic_face);
		}
	}
	
	class BlockerPhotoTask extends AsyncTask<Void, Void, Bitmap>
	{
		private ImageView imageView;
		private String number;
		
		public BlockerPhotoTask(ImageView imageView, String number)
		{
			super();
			this.imageView = imageView;
			this.number = number;
		}
		
		@Override
		protected Bitmap doInBackground(Void... params)
		{
			// contactId is parsed only when the contact exists; otherwise the default face is
			// decoded.
			ContactUtil.lookupContact(context, number);
			String contactId = ContactUtil.getContactId(context, number);
			Bitmap bitmap = null;
			if(ContactUtil.contactExists(context, number))
				bitmap = ContactUtil.getContactPhoto(context, Long.parseLong(contactId));
			else
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.ic_face);
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap bitmap)
		{
			super.onPostExecute(bitmap);

			if (bitmap != null)
			{
				// 60 dp in pixels, for example density 2.0 gives 120; only bitmaps larger on both
				// sides are scaled, to a square.
				int targetSize = (int)(60 * context.getResources().getDisplayMetrics().density);
				if (bitmap != null && bitmap.getWidth() > targetSize
						&& bitmap.getHeight() > targetSize)
				{
					bitmap = Bitmap.createScaledBitmap(bitmap, targetSize, targetSize, true);
				}

				// The scaled bitmap is cached, so later rows reuse it without scaling again.
				bitmapCache.put(number, bitmap);
				if (number.equals(imageView.getTag()))
					imageView.setImageBitmap(bitmap);
			}
		}
	}
}
