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
 * Rows read names, numbers and circles (a background resource each) by the same position, so
 * each needs at least names.size() entries.
 */
public class BlockedNumberAdapter extends BaseAdapter
{
	LayoutInflater inflater;
	private final Context context;
	private ArrayList<String> names;
	private final ArrayList<String> numbers;
	private final ArrayList<Integer> circles;
	private final ArrayList<String> values4;
	/**
	 * Photos keyed by phone number; entries are added only in onPostExecute.
	 */
	private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	
	public BlockedNumberAdapter(Context context, ArrayList<String> names, ArrayList<String> numbers,
			ArrayList<Integer> circles, ArrayList<String> values4)
	{
		this.context = context;
		this.names = names;
		this.numbers = numbers;
		this.circles = circles;
		this.values4 = values4;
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
	
	class BlockedViewHolder
	{
		TextView nameView;
		TextView numberView;
		TextView initialView;
		ImageView photoView;
		
		public BlockedViewHolder(View view)
		{
			nameView = (TextView)view.findViewById(R.id.txtName);
			numberView = (TextView)view.findViewById(R.id.txtNumber);
			initialView = (TextView)view.findViewById(R.id.txt_img);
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
			convertView = inflater.inflate(R.layout.rowview, parent, false);
			final BlockedViewHolder viewHolder = new BlockedViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		final BlockedViewHolder holder = (BlockedViewHolder) convertView.getTag();

		holder.nameView.setText(names.get(position));
		holder.numberView.setText(numbers.get(position));

		// The background is set before the initial, so an empty name still gets its background;
		// the substring exception is caught and the initial is cleared.
		try
		{
			holder.initialView.setBackgroundResource(circles.get(position));
			holder.initialView.setText(names.get(position).substring(0, 1)
					.toUpperCase());
		}
		catch(Exception e)
		{
			holder.initialView.setText("");
		}

		// Photo loading is keyed by number, not by position.
		loadPhoto(holder.photoView, numbers.get(position));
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
				BlockedPhotoTask task = new BlockedPhotoTask(photoView, number);
				ContactUtil.executeTask(task, new Void[0]);
			}
		}
		else
		{
			photoView.setImageResource(R.drawable.ic_face);
		}
	}
	
	class BlockedPhotoTask extends AsyncTask<Void, Void, Bitmap>
	{
		private ImageView imageView;
		private String number;
		
		public BlockedPhotoTask(ImageView imageView, String number)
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

			// 60 dp in pixels, for example density 1.5 gives 90; only bitmaps larger on both sides
			// are scaled, to a square.
			int targetSize = (int)(60 * context.getResources().getDisplayMetrics().density);
			if (bitmap != null)
			{
				if (bitmap.getWidth() > targetSize && bitmap.getHeight() > targetSize)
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
