/*
 * Builds its layout in code: a list of running process names above a single button. start() is the
 * way in for other screens. A tap measures free memory, calls MemoryCleaner.cleanMemory on the
 * main thread, shows a toast with the MB gained and closes the screen. The list is read once in
 * onCreate and is never refreshed.
 */
package com.zentelin.iphone.deepclean;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ilauncher.ios11.iphone.theme.R;
import com.zentelin.iphone.cleanupwidget.MemoryCleaner;

import java.util.ArrayList;
import java.util.List;

/** The deep clean: lists the apps running in the background and ends them all at a tap. */
public class DeepCleanActivity extends Activity implements View.OnClickListener {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DeepCleanActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> running = new ArrayList<String>();
        List<ActivityManager.RunningAppProcessInfo> processes =
                ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Process names are compared with the package name, which skips this app's default
                // process, since that process is named after the package.
                if (!process.processName.equals(getPackageName())) {
                    running.add(process.processName);
                }
            }
        }
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, running));
        // A height of 0 with weight 1 lets the list fill whatever space the button leaves.
        content.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button clean = new Button(this);
        clean.setText(R.string.deep_clean);
        clean.setOnClickListener(this);
        content.addView(clean);
        setContentView(content);
    }

    @Override
    public void onClick(View v) {
        long before = MemoryCleaner.getAvailableMemory(this);
        MemoryCleaner.cleanMemory(this);
        // Shifting by 20 divides by 1,048,576: a gain of 3,145,728 bytes gives 3. A drop, or a
        // gain under 1 MB, gives 0 or less and the nothing-to-release message.
        int released = (int) ((MemoryCleaner.getAvailableMemory(this) - before) >> 20);
        Toast.makeText(this, released <= 0 ? getString(R.string.cleaner_widget_toast_have_nothing_to_release)
                : getString(R.string.cleaner_widget_toast_have_release, released), Toast.LENGTH_SHORT).show();
        // The screen closes after every clean, whatever the result.
        finish();
    }
}
