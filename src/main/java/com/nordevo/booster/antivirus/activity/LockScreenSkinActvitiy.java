/*
 * Once, at creation, the saved theme list is read from the local theme file into themes, and the
 * grid is then built over it. The adapter and the click listener share one mapping: position 0 is
 * the built-in background and position n is themes[n - 1]. A tap stores the chosen id and turns
 * the random wallpaper off through PrefsHelper, then closes the screen.
 */
package com.nordevo.booster.antivirus.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.base.UnLockActivity;
import com.nordevo.booster.antivirus.bean.ScreenThemeEntity;
import com.nordevo.booster.antivirus.theme.LocalThemeFile;
import com.nordevo.booster.antivirus.util.PrefsHelper;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lock screen skins: the built-in background first, then the themes of local_theme.json. A tap
 * makes it the not-charging lock screen's background, ends the hourly random one, and closes.
 */
public class LockScreenSkinActvitiy extends UnLockActivity {
    /**
     * Filled only in onCreate, before the adapter is attached; both the adapter and the click
     * listener index it with position minus one.
     */
    private final List<ScreenThemeEntity> themes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen_skin);
        File file = LocalThemeFile.localThemeFile();
        // A missing file leaves the list empty, so the grid shows only the built-in cell.
        if (file.exists()) {
            try (FileReader reader = new FileReader(file)) {
                // Gson reads a JSON array of theme entities from the file.
                List<ScreenThemeEntity> saved = new Gson().fromJson(new JsonReader(reader),
                        new TypeToken<ArrayList<ScreenThemeEntity>>() {
                        }.getType());
                // A null result adds nothing, so the grid again shows only the built-in cell.
                if (saved != null) {
                    themes.addAll(saved);
                }
            } catch (IOException ignored) {
            }
        }
        GridView grid = (GridView) findViewById(R.id.gv_skins);
        grid.setAdapter(new SkinAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty id stands for the built-in background.
                PrefsHelper.putString("SELECTED_THEME_ID", position == 0 ? "" : themes.get(position - 1).getThemeId());
                // Turns off the hourly random wallpaper so the skin just chosen stays in place.
                PrefsHelper.putBoolean("sp_random_lock", false);
                finish();
            }
        });
    }

    private class SkinAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra cell for the built-in background; for example, two saved themes give three
            // cells.
            return themes.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            // There is no entity behind the built-in cell, so position 0 gives null.
            return position == 0 ? null : themes.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, so every branch below must set both the image and the
            // name.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_lock_skin, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.iv_skin);
            TextView name = (TextView) convertView.findViewById(R.id.tv_skin);
            if (position == 0) {
                // Cancels any Glide load still pending on this recycled ImageView, so a theme
                // image loading for an earlier position can't replace the built-in picture.
                Glide.clear(image);
                image.setImageResource(R.mipmap.lock_1);
                name.setText(R.string.skin_builtin);
            } else {
                ScreenThemeEntity theme = themes.get(position - 1);
                // DiskCacheStrategy.ALL keeps both the source and the resized image on disk, so
                // reopening the screen needn't fetch the picture again.
                Glide.with(LockScreenSkinActvitiy.this).load(theme.getImgUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
                // The cell's label is the skin_theme string formatted with the theme's id.
                name.setText(getString(R.string.skin_theme, theme.getThemeId()));
            }
            return convertView;
        }
    }
}
