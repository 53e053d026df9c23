/*
 * Password change screen for the logged-in user: a tap trims the old, new and repeated passwords,
 * then stops with a toast if any is blank or the two new ones differ. Otherwise it POSTs them on a
 * background thread to App.getPostUrl() + App.URL_ALTER_SECRET with the session cookie from
 * App.currentUserCookie. The one-line JSON reply shows on the UI thread as a success toast or the
 * server's msg, and tapping the title bar closes the screen.
 */
package act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.App;

import com.example.aplayer.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Act_User_AlterSecret extends Activity implements OnClickListener {
	private EditText et_password_old;
	private EditText et_password_new;
	private EditText et_password_repeat;
	private Button bt_alterSecret;
	private LinearLayout ll_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_altersecret);
		setInit();
		setListener();
	}

	private void setListener() {
		bt_alterSecret.setOnClickListener(this);
		ll_title.setOnClickListener(this);
	}

	private void setInit() {
		et_password_old = (EditText) findViewById(R.id.et_password_old);
		et_password_new = (EditText) findViewById(R.id.et_password_new);
		et_password_repeat = (EditText) findViewById(R.id.et_password_repeat);
		bt_alterSecret = (Button) findViewById(R.id.bt_alterSecret);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title:
			finish();
			break;
		case R.id.bt_alterSecret:
			String password_old = et_password_old.getText().toString().trim();
			String password_new = et_password_new.getText().toString().trim();
			String password_repeat = et_password_repeat.getText().toString()
					.trim();
			// Unlike the register screen's helper of the same name, this isEmpty returns true when
			// any field is blank, hence the negation.
			if (!isEmpty(password_old, password_new, password_repeat)) {
				if (isSameAsPassword(password_new, password_repeat)) {
					// postDataToAlterSecret starts its own thread, so calling it from the click
					// handler keeps network work off the UI thread.
					postDataToAlterSecret(password_old, password_new,
							password_repeat);
				}
			}
			break;
		}
	}

	private void postDataToAlterSecret(final String password_old,
			final String password_new, final String password_repeat) {
		new Thread() {
			public void run() {
				try {
					HttpURLConnection huc = (HttpURLConnection) new URL(App
							.getPostUrl()
							+ App.URL_ALTER_SECRET).openConnection();
					huc.setRequestMethod("POST");
					huc.setRequestProperty("x-requested-with",
							"XMLHttpRequest");
					// The cookie ties the request to the current session; it is read when the
					// thread runs, so it must hold the session value by then.
					huc.setRequestProperty("Cookie", App.currentUserCookie);
					huc.setConnectTimeout(10000);
					huc.setDoInput(true);
					huc.setDoOutput(true);
					PrintWriter pw = new PrintWriter(new OutputStreamWriter(huc
							.getOutputStream(), "UTF-8"), true);
					// The bracketed keys f[password], f[newpassword] and f[repassword] are already
					// encoded. println adds a line separator after the body, and close() flushes
					// it before the response is read.
					pw
							.println("f%5Bpassword%5D=" + URLEncoder.encode(password_old, "UTF-8")
									+ "&f%5Bnewpassword%5D=" + URLEncoder.encode(password_new, "UTF-8")
									+ "&f%5Brepassword%5D=" + URLEncoder.encode(password_repeat, "UTF-8")
									+ "&do=pwd&_s=pc");
					pw.close();
					// Non-200 replies end silently; the raw first line of a 200 reply is also
					// logged to stdout.
					if (huc.getResponseCode() == 200) {
						BufferedReader br = new BufferedReader(
								new InputStreamReader(huc.getInputStream(),
										"utf-8"));
						final String line = br.readLine();
						br.close();
						System.out
								.println("Act_User_AlterSecret:修改密码-----------"
										+ line);
						runOnUiThread(new Runnable() {
							public void run() {
								try {
									// statu must be a JSON number for this cast; otherwise the
									// catch swallows the exception and no toast appears.
									if ((Integer) new JSONObject(line)
											.get("statu") == 1) {
										App.makeToast("修改成功！",
												Toast.LENGTH_SHORT);
									} else {
										App.makeToast("" + new JSONObject(line)
												.get("msg"), Toast.LENGTH_SHORT);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private boolean isSameAsPassword(String password_new, String password_repeat) {
		if (password_new.equals(password_repeat)) {
			return true;
		} else {
			App.makeToast("二次密码输入不一致！", Toast.LENGTH_SHORT);
			return false;
		}
	}

	private boolean isEmpty(String password_old, String password_new,
			String password_repeat) {
		if (password_old.equals("") || password_new.equals("")
				|| password_repeat.equals("")) {
			App.makeToast("请将信息填写完整！", Toast.LENGTH_SHORT);
			return true;
		} else {
			return false;
		}
	}
}
