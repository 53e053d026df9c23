/*
 * Update notice screen: the version and update link arrive as intent extras, and the version is
 * shown in the title text. Tapping the title bar closes the screen, and the update button shows
 * the link in a toast.
 */
package act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.App;

import com.example.aplayer.R;

public class Act_UpdateApk extends Activity implements OnClickListener {
	private LinearLayout ll_title;
	private TextView tv_title;
	private Button bt_updateAtOnce;
	private String version;
	private String apkUpdatelink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_updateapk);
		init();
		setListerner();
		// Must run before setView; without the extra, version is null and the title reads
		// 新版本null发布.
		getIntentInfo();
		setView();
	}

	private void setView() {
		tv_title.setText("新版本" + version + "发布");
	}

	private void getIntentInfo() {
		this.apkUpdatelink = getIntent().getStringExtra("apkUpdatelink");
		this.version = getIntent().getStringExtra("version");
	}

	private void setListerner() {
		ll_title.setOnClickListener(this);
		bt_updateAtOnce.setOnClickListener(this);
	}

	private void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		bt_updateAtOnce = (Button) findViewById(R.id.bt_updateAtOnce);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title:
			finish();
			break;
		case R.id.bt_updateAtOnce:
			App.makeToast(apkUpdatelink, Toast.LENGTH_SHORT);
			break;
		}
	}
}
