/*
 * Checks whether PSN is up by reading a support page on a background thread and then showing the
 * result as text plus an online or offline image. The thread writes its result into data. A timer
 * checks that field every 100 ms and, once it is non-empty, hands GotData to the UI thread, which
 * stops the timer and reveals the result. A bottom-aligned banner ad is added while the check
 * runs.
 */
package com.solvonex.psnstatus;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {

	/**
	 * Shared between the check thread and the timer; an empty string means no result yet.
	 */
	public String data = "";
	/**
	 * Created in onCreate and cancelled by GotData or onDestroy; calling Timer.cancel again has no
	 * effect.
	 */
	private Timer timer;
	private TimerTask check;
	private AdView adview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		TextView Data = findViewById(R.id.Status);
		Data.setTextColor(Color.WHITE);
		ImageView mImg = findViewById(R.id.StatusImage);
		mImg.setVisibility(View.INVISIBLE);

		// Scan the status page; a title mentioning "Offline" means PSN is down
		Thread Check = new Thread(new Runnable() {
			public void run() {

				try {

					String urlString = "https://support.us.playstation.com/app/answers/detail/a_id/237/kw/psn%20status";

					URL url = new URL(urlString);
					URLConnection conn = url.openConnection();

					InputStream in = conn.getInputStream();

					BufferedReader br;
					br = new BufferedReader(new InputStreamReader(in));
					String str;
					while ((str = br.readLine()) != null) {

						// Both markers must be on the same line, so a title split across lines is
						// read as Online.
						if (str.contains("<title>") && str.contains("Offline")) {
							data = "Offline";
							br.close();
							return;
						}
					}
					br.close();
					// Reached only after the whole page was read with no match, so any page
					// lacking the marker counts as Online.
					data = "Online";

				} catch (Exception e1) {
					// Any network or read error ends here. The value is non-empty, so the timer
					// still stops and the UI shows this text.
					data = "Check failed";
					return;
				}

			}
		});

		Check.start();

		adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);
		adview.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest.Builder builder = new AdRequest.Builder();
		AdRequest adRequest = builder.build();

		RelativeLayout layout = findViewById(R.id.MainLayout);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.addView(adview, param);
		adview.loadAd(adRequest);

		// Poll until the background thread has a result, then update the UI
		timer = new Timer();
		check = new TimerTask() {

			public void run() {
				// Ticks start at 100 ms, so GotData can be posted more than once before the cancel
				// takes hold. A repeat call redraws the same result.
				if (!data.equals("")) {
					runOnUiThread(new Runnable() {
						public void run() {
							GotData();
						}
					});
				}
			}

		};

		timer.scheduleAtFixedRate(check, 100, 100);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	public void GotData() {

		timer.cancel();
		ProgressBar mLoading = findViewById(R.id.LoadingBar);
		mLoading.setVisibility(View.INVISIBLE);

		TextView Data = findViewById(R.id.Status);
		ImageView mImg = findViewById(R.id.StatusImage);
		mImg.setVisibility(View.VISIBLE);

		// Any value other than Online shows the offline image.
		if (!data.equals("Online")) {
            mImg.setImageDrawable(getResources().getDrawable(R.drawable.offline_image));
		} else {
            mImg.setImageDrawable(getResources().getDrawable(R.drawable.online_image));
        }

		// The raw string is shown, so a failure reads "Check failed" next to the offline image.
		Data.setText(data);

		return;
	}
}
