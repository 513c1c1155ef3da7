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
 * Rows read values1 as name, values2 as number, values3 as date and values4 as a background
 * resource, all by the same position, so each list needs at least values1.size() entries.
 */
public class BlockerListAdapter extends BaseAdapter
{
	LayoutInflater inflater;
	private final Context context;
	private ArrayList<String> values1, values2, values3, values5;
	private final ArrayList<Integer> values4;
	/**
	 * Photos keyed by phone number; entries are added only in onPostExecute.
	 */
	private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	private final ArrayList<String> photos;
	
	public BlockerListAdapter(Context context, ArrayList<String> values1,
			ArrayList<String> values2, ArrayList<String> values3, ArrayList<String> values5,
			ArrayList<Integer> values4, ArrayList<String> photos)
	{
		this.context = context;
		this.values1 = values1;
		this.values2 = values2;
		this.values3 = values3;
		this.values5 = values5;
		this.values4 = values4;
		this.photos = photos;
	}
	
	@Override
	public int getCount()
	{
		return values1.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return values1.get(position);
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
	public View getView(int position, View con, ViewGroup convertView)
	{
		// The inflater is fetched once, on the first getView call.
		if (inflater == null)
		{
			inflater = (LayoutInflater)context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		// New rows get a holder stored in their tag; recycled rows reuse it.
		if (con == null)
		{
			con = inflater.inflate(R.layout.rowview2, convertView, false);
			final BlockerViewHolder viewHolder = new BlockerViewHolder(con);
			con.setTag(viewHolder);
		}
		final BlockerViewHolder holder = (BlockerViewHolder)con.getTag();

		holder.nameView.setText(values1.get(position));
		holder.numberView.setText(values2.get(position));
		holder.dateView.setText(values3.get(position));

		// The background is set before the initial, so an empty name still gets its background;
		// the substring exception is caught and the initial is cleared.
		try
		{
			holder.initialView.setBackgroundResource(values4.get(position));
			holder.initialView.setText(values1.get(position).substring(0, 1).toUpperCase());
		}
		catch(Exception e)
		{
			holder.initialView.setText("");
		}

		loadContactPhoto(holder.photoView, values2.get(position));
		
		return con;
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
					Bitmap scaled = Bitmap.createScaledBitmap(bitmap, targetSize,
							targetSize, true);
					bitmap = scaled;
				}

				// The scaled bitmap is cached, so later rows reuse it without scaling again.
				bitmapCache.put(number, bitmap);
				if (number.equals(imageView.getTag()))
					imageView.setImageBitmap(bitmap);
			}
		}
	}
}
