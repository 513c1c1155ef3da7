package com.nordevo.booster.antivirus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.nordevo.booster.antivirus.base.UnLockActivity;

/**
 * The main screen: a toolbar over an entry for each tool. Each entry names the screen it opens
 * in its tag.
 */
public class MainActivity extends UnLockActivity {

    /** Brings the main screen to the front, over whatever task the caller is in. */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    /** The click handler of every entry. */
    public void openEntry(View entry) {
        startActivity(new Intent().setClassName(this, (String) entry.getTag()));
    }
}
