/*
 * Splash activity that leads to Auth. onCreate sets a full-screen window with no title, loads the
 * splash layout, calls FishDatabase.copyDatabaseFromAssets, and starts animations on the title
 * image and the tap prompt. Screentap then opens Auth and finishes this activity.
 */
package com.telsaza.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsaza.util.FishDatabase;

public class splash extends Activity
{
    public void Screentap(View v){
        // запускаем основную Activity
        Intent intent = new Intent(this, Auth.class);
        // устанавливаем флаг, чтобы закрыть все вышележащие активити
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP drops any activities above an existing Auth, and finish() below removes the
        // splash so Back does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);
        (new FishDatabase(this)).copyDatabaseFromAssets();
        final ImageView titleImage = (ImageView) findViewById(R.id.titleimage);
        titleImage.setAnimation(AnimationUtils.loadAnimation(this,R.anim.in_animation));
        final TextView tapText = (TextView) findViewById(R.id.textView1);
        tapText.setAnimation(AnimationUtils.loadAnimation(this,R.anim.flash_animation));
    }
}
