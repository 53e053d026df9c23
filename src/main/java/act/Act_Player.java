/*
 * Plays a media source in a MediaPlayer and shows it on a SurfaceView. onCreate picks the source:
 * a serialized Info_Collection extra wins and is turned into a server play address by getPlayUrl;
 * otherwise the raw "link" extra is used as it is. Preparation is asynchronous, so playback begins
 * only in onPrepared. The picture appears once the holder callback registered in setListener hands
 * over the surface. The player lives as long as the activity and is released in onDestroy.
 */
package act;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import app.App;

import com.example.aplayer.R;

import info.Info_Collection;

/**
 * The player: plays the extra "link" from Act_Function_Open, or the favourite in the extra
 * "Info_Collection" from Adp_LV_Collection, on sv_sp.
 */
public class Act_Player extends Activity implements OnClickListener, OnPreparedListener, SurfaceHolder.Callback {
	private TextView tv_filmName;
	private SurfaceView sv_sp;
	private ImageView iv_control;
	private ImageView iv_back;
	private MediaPlayer mediaPlayer;

	/** Where the server plays a favourite from. */
	public static String getPlayUrl(Info_Collection info) {
		// For example, hash h1, index 2 and engineID 1 give App.getPostUrl() +
		// "server/?r=www/default/pc&do=play&hash=h1&index=2&engineID=1"; the values go in exactly
		// as the getters return them.
		return App.getPostUrl() + "server/?r=www/default/pc&do=play&hash=" + info.getHash() + "&index="
				+ info.getIndex() + "&engineID=" + info.getEngineID();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_player);
		setInit();
		// setListener must run after setInit, because it uses the views that setInit looks up.
		setListener();
		Info_Collection info = (Info_Collection) getIntent().getSerializableExtra("Info_Collection");
		String link = info == null ? getIntent().getStringExtra("link") : getPlayUrl(info);
		tv_filmName.setText(info == null ? link : info.getName());
		// No display is set here; surfaceCreated attaches the surface when it exists, whether or
		// not preparation has finished.
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(link);
			mediaPlayer.setOnPreparedListener(this);
			// prepareAsync returns at once and playback starts later in onPrepared; if setting the
			// source fails, the exception is only printed and the screen stays without playback.
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setListener() {
		iv_control.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		sv_sp.getHolder().addCallback(this);
	}

	private void setInit() {
		tv_filmName = (TextView) findViewById(R.id.tv_filmName);
		sv_sp = (SurfaceView) findViewById(R.id.sv_sp);
		iv_control = (ImageView) findViewById(R.id.iv_control);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}

	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_control:
			// The icon shows what the next tap will do: the play image while paused, the pause
			// image while playing.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				iv_control.setImageResource(R.drawable.play);
			} else {
				mediaPlayer.start();
				iv_control.setImageResource(R.drawable.pause);
			}
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Releasing before super.onDestroy frees the native player whenever the screen goes,
		// including after the back button's finish; FavouritesTest expects the END state here.
		mediaPlayer.release();
		super.onDestroy();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mediaPlayer.setDisplay(holder);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
