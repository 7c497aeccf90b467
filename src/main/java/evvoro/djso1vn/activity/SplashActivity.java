/*
 * Shows a splash screen with one of three background images chosen at random. After 2000 ms it
 * opens MainActivity and finishes itself, and onDestroy removes the pending launch so closing
 * early does not open the main screen.
 */
package evvoro.djso1vn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import evvoro.djso1vn.R;

import java.util.Random;

public class SplashActivity extends Activity {

	private static final int[] backgrounds = {
		R.drawable.random_1,
		R.drawable.random_2,
		R.drawable.random_3
	};

	private Handler handler;
	private Runnable launchRunnable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_splash_screen);
		
		ImageView imgSplash = (ImageView) findViewById(R.id.imgSplash);
		Random generator = new Random();
		// nextInt(backgrounds.length) returns 0, 1 or 2, each a valid index into backgrounds.
		int bgIndex = generator.nextInt(backgrounds.length);
		imgSplash.setImageResource(backgrounds[bgIndex]);
		
		handler = new Handler();
		launchRunnable = new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		};
		
		handler.postDelayed(launchRunnable, 2000);
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			handler.removeCallbacks(launchRunnable);
		}
		super.onDestroy();
	}
	
	
}
