/*
 * Registration screen: a tap on the register button reads and trims the mail field and both
 * password fields, then checks them in turn (all filled, mail ending in @qq.com ignoring case,
 * both passwords equal). It stops at the first failed check and shows that check's toast. When
 * every check passes, a background thread POSTs the form to App.getPostUrl() + App.URL_REGISTER
 * and shows either a success toast or the server's msg on the UI thread.
 */
package act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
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

public class Act_Root_Register extends Activity implements OnClickListener {
	private EditText et_mail;
	private EditText et_password;
	private EditText et_repeat;
	private Button bt_register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_root_register);
		setInit();
		setListener();
	}

	private void setListener() {
		bt_register.setOnClickListener(this);
	}

	private void setInit() {
		et_mail = (EditText) findViewById(R.id.et_mail);
		et_password = (EditText) findViewById(R.id.et_password);
		et_repeat = (EditText) findViewById(R.id.et_repeat);
		bt_register = (Button) findViewById(R.id.bt_register);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_register:
			final String email = et_mail.getText().toString().trim();
			final String password = et_password.getText().toString().trim();
			final String repeat = et_repeat.getText().toString().trim();
			// This isEmpty returns true when all three fields are filled, so the chain only goes
			// on with complete input. Each helper toasts its own failure, so a tap gives at most
			// one warning.
			if (isEmpty(email, password, repeat)) {
				if (isQQEmail(email)) {
					if (isSameAsPassword(password, repeat)) {
						// The request runs off the UI thread because Android refuses network
						// access on the main thread.
						new Thread() {
							public void run() {
								postInfoToRegister(email, password, repeat);
							}
						}.start();
					}
				}
			}
			break;
		}
	}

	private void postInfoToRegister(String email, String password,
			String repeat) {
		try {
			HttpURLConnection huc = (HttpURLConnection) new URL(App
					.getPostUrl()
					+ App.URL_REGISTER).openConnection();
			huc.setRequestMethod("POST");
			huc.setRequestProperty("x-requested-with", "XMLHttpRequest");
			huc.setDoInput(true);
			huc.setDoOutput(true);
			huc.setConnectTimeout(10000);
			// Brackets in the keys are already encoded as %5B/%5D, so the server sees f[username],
			// f[password] and f[repassword]. Values are URL-encoded as UTF-8, so an & or + in a
			// password cannot split the body.
			String register = "f%5Busername%5D=" + URLEncoder.encode(email, "UTF-8")
					+ "&f%5Bpassword%5D=" + URLEncoder.encode(password, "UTF-8")
					+ "&f%5Brepassword%5D=" + URLEncoder.encode(repeat, "UTF-8")
					+ "&do=register_new&_s=app";
			PrintWriter pw = new PrintWriter(new OutputStreamWriter(huc
					.getOutputStream(), "UTF-8"), true);
			// print does not trigger the writer's auto-flush, so close() is what sends the body,
			// and it must run before the response is read.
			pw.print(register);
			pw.close();
			// Any other status is dropped without a toast. Only the first line is read, so the
			// reply must be one-line JSON.
			if (huc.getResponseCode() == 200) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						huc.getInputStream(), "utf-8"));
				final String line = br.readLine();
				br.close();
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// statu must arrive as a JSON number; any other type, or malformed
							// JSON, ends in the catch below and no toast appears.
							if ((Integer) new JSONObject(line).get("statu") == 1) {
								App.makeToast("注册成功！", Toast.LENGTH_SHORT);
							} else {
								App.makeToast("" + new JSONObject(line).get("msg"), Toast.LENGTH_SHORT);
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

	private boolean isSameAsPassword(String password, String repeat) {
		if (password.equals(repeat)) {
			return true;
		} else {
			App.makeToast("二次密码输入不一致!", Toast.LENGTH_SHORT);
			return false;
		}
	}

	private boolean isQQEmail(String email) {
		if (email.toLowerCase().endsWith("@qq.com")) {
			return true;
		} else {
			App.makeToast("请使用QQ邮箱注册!", Toast.LENGTH_SHORT);
			return false;
		}
	}

	private boolean isEmpty(String email, String password, String repeat) {
		if (email.equals("") || password.equals("") || repeat.equals("")) {
			App.makeToast("请将信息填写完整!", Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}
}
