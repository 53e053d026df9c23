/*
 * The login screen and app entry point. It stores the application context in App, restores the
 * saved user name, password and remember/auto-login switches from SharedPreferences, then writes
 * them back at once with an incremented launch count. setView may start a login immediately when
 * auto-login is on and the user did not just log out. login checks the input, posts the
 * credentials on a background thread and keeps the Set-Cookie value in App.currentUserCookie for
 * later requests. On a numeric statu of 1 it fills App's user fields and opens Act_Root_Function.
 */
package act;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

import org.json.JSONException;
import org.json.JSONObject;

public class Act_Root_Login extends Activity implements OnClickListener
{

	private RelativeLayout	rl_rememberSecret;
	private RelativeLayout	rl_autoLogin;

	private TextView		tv_forgetSecret;
	private TextView		tv_freeRegister;
	private Button			bt_login;
	private EditText		et_user;
	private EditText		et_password;
	private ImageView		iv_rememberSecret;
	private ImageView		iv_autoLogin;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_root_login);

		// The context is stored only while the field is empty, so a later recreation of this
		// screen keeps the first context stored.
		if (App.context == null)
			App.context = getApplicationContext();

		setInit();
		setListener();
		// Order matters: the preferences fill the fields and flags before setView reads them, and
		// setSharePreference saves afterwards, which also counts this launch.
		getSharePreference();
		setView();
		setSharePreference();

	}

	private void setView()
	{

		// Trims the restored values in place so that what auto-login sends matches what the fields
		// show.
		et_user.setText(et_user.getText().toString().trim());

		if (App.rememberSecret)
			et_password.setText(et_password.getText().toString().trim());

		if (App.autoLogin)
			iv_autoLogin.setImageResource(R.drawable.select_yes);
		else
			iv_autoLogin.setImageResource(R.drawable.select_no);
		if (App.rememberSecret)
			iv_rememberSecret.setImageResource(R.drawable.select_yes);
		else
			iv_rememberSecret.setImageResource(R.drawable.select_no);

		// Auto-login is skipped exactly once after a log-out from Act_Function_User, which set
		// this flag; resetting it here re-enables auto-login for the next launch.
		if (!App.userLoggedOut)
			if (App.autoLogin)
			{
				login();
			}
		App.userLoggedOut = false;
	}

	private void getSharePreference()
	{

		SharedPreferences sp = getSharedPreferences(App.getSp_properties(), MODE_PRIVATE);

		// Defaults to 0 on the first run; setSharePreference stores this value plus one.
		App.setUseCount(sp.getInt("useCount", 0));

		// A missing key falls back to the current App value rather than to a fixed default.
		App.autoLogin = sp.getBoolean("autoLogin", App.autoLogin);
		App.rememberSecret = sp.getBoolean("rememberSecret", App.rememberSecret);

		et_user.setText(sp.getString("user", ""));
		// A password is restored only when remember is on; otherwise the field starts empty.
		if (App.rememberSecret)
			et_password.setText(sp.getString("password", ""));
		else
			et_password.setText("");

	}

	private void setSharePreference()
	{

		SharedPreferences sp = getSharedPreferences(App.getSp_properties(), MODE_PRIVATE);
		Editor editor = sp.edit();

		// App's in-memory count is never raised here, so every save in one session writes the same
		// value: a count of 4 read at startup is saved as 5 by each toggle and each login attempt.
		int useCount = App.getUseCount() + 1;
		editor.putInt("useCount", useCount);

		editor.putBoolean("autoLogin", App.autoLogin);
		editor.putBoolean("rememberSecret", App.rememberSecret);

		editor.putString("user", et_user.getText().toString().trim());
		// With remember off, an empty string overwrites any stored password, so turning the switch
		// off erases it.
		if (App.rememberSecret)
			editor.putString("password", et_password.getText().toString().trim());
		else
			editor.putString("password", "");
		// commit writes synchronously on the calling thread, here the main thread.
		editor.commit();
	}

	private void setListener()
	{

		tv_forgetSecret.setOnClickListener(this);
		tv_freeRegister.setOnClickListener(this);
		bt_login.setOnClickListener(this);
		rl_rememberSecret.setOnClickListener(this);
		rl_autoLogin.setOnClickListener(this);

	}

	private void setInit()
	{

		tv_forgetSecret = (TextView) findViewById(R.id.tv_forgetSecret);
		tv_freeRegister = (TextView) findViewById(R.id.tv_freeRegister);
		bt_login = (Button) findViewById(R.id.bt_login);
		et_user = (EditText) findViewById(R.id.et_user);
		et_password = (EditText) findViewById(R.id.et_password);
		rl_rememberSecret = (RelativeLayout) findViewById(R.id.rl_rememberSecret);
		rl_autoLogin = (RelativeLayout) findViewById(R.id.rl_autoLogin);
		iv_rememberSecret = (ImageView) findViewById(R.id.iv_rememberSecret);
		iv_autoLogin = (ImageView) findViewById(R.id.iv_autoLogin);

	}

	@Override
	public void onClick(View v)
	{

		// Once the count read at startup is above 200, every click is ignored and a toast is shown
		// instead.
		if (App.getUseCount() <= 200)
			switch (v.getId())
			{

			case R.id.tv_freeRegister:
				startActivity(new Intent().setClass(Act_Root_Login.this, Act_Root_Register.class));
				break;

			case R.id.tv_forgetSecret:
				startActivity(new Intent().setClass(Act_Root_Login.this, Act_Root_ForgetSecret.class));
				break;

			case R.id.rl_rememberSecret:
				if (App.rememberSecret)
				{
					iv_rememberSecret.setImageResource(R.drawable.select_no);
					App.rememberSecret = false;
				}
				else
				{
					iv_rememberSecret.setImageResource(R.drawable.select_yes);
					App.rememberSecret = true;
				}
				// Saved at once so the switch keeps its state even if the user leaves without
				// logging in.
				setSharePreference();
				break;

			case R.id.rl_autoLogin:
				if (App.autoLogin)
				{
					iv_autoLogin.setImageResource(R.drawable.select_no);
					App.autoLogin = false;
				}
				else
				{
					iv_autoLogin.setImageResource(R.drawable.select_yes);
					App.autoLogin = true;
				}
				setSharePreference();
				break;

			case R.id.bt_login:
				login();
				break;

			}
		else
		{
			App.makeToast("请使用正版!", Toast.LENGTH_SHORT);
		}
	}

	private void login()
	{

		String user = et_user.getText().toString().trim();
		String password = et_password.getText().toString().trim();

		// The checks short-circuit, so only one toast appears; the settings are saved on every
		// attempt, valid or not.
		if (!isEmpty(user, password))
			if (isQQEmail(user))
				getUserStatusToLogin(user, password);
		setSharePreference();
	}

	private void getUserStatusToLogin(final String user, final String password)
	{

		new Thread()
		{

			@Override
			public void run()
			{

				try
				{

					HttpURLConnection huc = (HttpURLConnection) new URL(App.getPostUrl() + App.URL_LOGIN).openConnection();
					huc.setRequestMethod("POST");
					huc.setRequestProperty("x-requested-with", "XMLHttpRequest");
					huc.setConnectTimeout(10000);

					huc.setDoInput(true);
					huc.setDoOutput(true);
					PrintWriter pw = new PrintWriter(new OutputStreamWriter(huc.getOutputStream(), "UTF-8"), true);

					// Both values are URL-encoded so that characters such as & or = in the
					// password stay inside their own form fields.
					pw.println("f%5Busername%5D=" + URLEncoder.encode(user, "UTF-8") + "&f%5Bpassword%5D=" + URLEncoder.encode(password, "UTF-8") + "&do=login&_s=pc");
					pw.close();

					// A reply other than 200 ends the attempt with no message shown.
					if (huc.getResponseCode() == 200)
					{
						BufferedReader br = new BufferedReader(new InputStreamReader(huc.getInputStream(), "utf-8"));
						final String line = br.readLine();
						// The Set-Cookie value is kept in App and later sent as the cookie header
						// by Act_Function_Collection's favourites request.
						App.currentUserCookie = huc.getHeaderField("Set-Cookie");//setCookie
						br.close();
						final JSONObject jo = new JSONObject(line);
						runOnUiThread(new Runnable()
						{

							@Override
							public void run()
							{

								try
								{
									if (isApUser((Integer) jo.get("statu"), line)) //statu=1表示是有效用户
									{
										System.out.println("login-->" + line);
										// All three values come from the "data" object; a missing
										// key throws JSONException, which is logged, and the
										// screen stays where it is.
										App.currentUser = (String) jo.getJSONObject("data").get("username");
										App.currentVipExpire = jo.getJSONObject("data").getString("viptime");
										App.isVip = jo.getJSONObject("data").getString("isvip");
										startActivity(new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).setClass(getApplicationContext(), Act_Root_Function.class));
									}
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}
							}
						});
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * login has already trimmed both values, so input of spaces alone counts as empty here.
	 */
	private boolean isEmpty(String user, String password)
	{

		boolean result = false;
		if (user.equals("") || password.equals(""))
		{
			result = true;
			App.makeToast("账号或密码不能为空！", Toast.LENGTH_SHORT);
		}
		return result;
	}

	/**
	 * Takes statu and the raw reply; on failure it parses the reply again to show the server's msg
	 * as a toast.
	 */
	private boolean isApUser(int statu, String msg)
	{

		boolean result = false;
		if (statu != 1)
			try
			{
				App.makeToast(new JSONObject(msg).getString("msg"), Toast.LENGTH_SHORT);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		else
			result = true;
		return result;
	}

	/**
	 * Lower-cases the name first, so a domain typed in capitals still passes.
	 */
	private boolean isQQEmail(String user)
	{

		boolean result = false;
		if (!user.toLowerCase().endsWith("@qq.com"))
			App.makeToast("请输入QQ邮箱！", Toast.LENGTH_SHORT);
		else
			result = true;
		return result;
	}

}
