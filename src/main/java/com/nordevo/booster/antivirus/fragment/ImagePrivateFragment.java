/*
 * Shows the files in FloatWindowManager's private folder as a grid of thumbnails, and tapping one
 * passes it to FloatWindowManager.restore and then reloads the grid. The fragment and its inner
 * adapter share the photos list. loadPhotos refills the list and notifies the adapter, which reads
 * it by position for the count, the items and the Glide-loaded views. The list is read again on
 * every resume and after each restore.
 */
package com.nordevo.booster.antivirus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.common.BaseFragment;
import com.nordevo.booster.antivirus.photo.lock.floatwindoiw.FloatWindowManager;
import com.nordevo.booster.antivirus.util.DensityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The private photo page: the hidden photos as a grid; a tap puts one back where it came from.
 */
public class ImagePrivateFragment extends BaseFragment {
    /**
     * The adapter reads this list by position, and loadPhotos is where it is refilled and the
     * adapter told in the same step.
     */
    private final List<File> photos = new ArrayList<>();
    private final PhotoAdapter adapter = new PhotoAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_private, container, false);
        GridView grid = (GridView) view.findViewById(R.id.gv_photos);
        // The empty view takes the grid's place while getCount is 0, for example before any photo
        // has been hidden.
        grid.setEmptyView(view.findViewById(R.id.tv_empty));
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The position indexes photos directly because the adapter shows the list in the
                // same order.
                FloatWindowManager.restore(getActivity(), photos.get(position));
                // Reading the folder again, instead of dropping one entry, makes the grid match
                // whatever restore left there, whether the move worked or not.
                loadPhotos();
            }
        });
        return view;
    }

    /** Photos hidden while the page was away show when it comes back. */
    @Override
    public void onResume() {
        super.onResume();
        loadPhotos();
    }

    private void loadPhotos() {
        photos.clear();
        // listFiles returns files in no fixed order, so a photo's position can change between
        // loads.
        photos.addAll(Arrays.asList(FloatWindowManager.getPrivateDir(getActivity()).listFiles()));
        adapter.notifyDataSetChanged();
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Object getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is an ImageView this adapter built, so only a fresh one needs its
            // size, background and scale type set.
            ImageView image = (ImageView) convertView;
            if (image == null) {
                image = new ImageView(parent.getContext());
                // Cells are a fixed 110dp tall, and the width fills the grid column.
                image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dpToPx(parent.getContext(), 110)));
                image.setBackgroundResource(R.color.photo_thumb);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // The photo is loaded on every call, recycled view or not, so a reused view shows its
            // new position's photo. Glide tied to the fragment follows its lifecycle.
            Glide.with(ImagePrivateFragment.this).load(photos.get(position)).centerCrop().into(image);
            return image;
        }
    }
}
