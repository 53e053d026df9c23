/*
 * The main menu reached after login; its three images open the open-link, favourites and account
 * screens. onCreate first records the installed version name and code in App, then fetches the
 * server's latest version on a background thread. getCurrentVersion must run first because the
 * check compares against App.currentVersionName. When statu is "1" and the server's version string
 * differs, Act_UpdateApk is started with the APK link and the version; otherwise the server's msg
 * is shown as a toast.
 */
package act;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import app.App;

import com.example.aplayer.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_Root_Function extends Activity implements OnClickListener
{

	ImageView	iv_open;
	ImageView	iv_collection;
	ImageView	iv_user;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_root_function);
		setInit();
		setListener();

		getCurrentVersion();
		getLatestVersion();
	}

	private void getCurrentVersion()
	{

		try
		{
			PackageInfo pi = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
			// If the package lookup throws, these App fields keep whatever they held before, and
			// the update check then compares against that name.
			App.currentVersionCode = pi.versionCode;
			App.currentVersionName = pi.versionName;
		}
		catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	private void getLatestVersion()
	{

		new Thread()
		{

			@Override
			public void run()
			{

				try
				{
					HttpURLConnection huc = (HttpURLConnection) new URL(App.getPostUrl() + App.VERSION_UPDATE).openConnection();
					huc.setRequestMethod("GET");
					huc.setRequestProperty("x-requested-with", "XMLHttpRequest");
					huc.setConnectTimeout(10000);

					// Any status other than 200 ends the thread silently, with no update prompt
					// and no toast.
					if (huc.getResponseCode() == 200)
					{
						BufferedReader br = new BufferedReader(new InputStreamReader(huc.getInputStream(), "utf-8"));
						final String line = br.readLine();

						// statu is read with getString, which also accepts a numeric value in the
						// reply.
						if (new JSONObject(line).getString("statu").equals("1"))
						{
							// Any difference counts, not only a higher one: a server "1.0" against
							// an installed "1.1" still opens the update screen. Backslashes are
							// removed from the apk link, so escaped slashes such as \/ become /.
							JSONObject jo = new JSONObject(line).getJSONObject("app");
							// 服务器版本与当前版本不同时跳转到更新页
							if (!App.currentVersionName.equals(jo.getString("version")))
								startActivity(new Intent().putExtra("apkUpdatelink", jo.getString("apk").replace("\\","")).putExtra("version", jo.getString("version")).setClass(getApplicationContext(), Act_UpdateApk.class));

						}
						else
						{
							// The failure message is shown on the main thread; line is final so
							// the Runnable can parse it again there.
							runOnUiThread(new Runnable()
							{

								@Override
								public void run()
								{

									try
									{
										Toast.makeText(getApplicationContext(), new JSONObject(line).getString("msg"), Toast.LENGTH_SHORT).show();
									}
									catch (JSONException e)
									{
										e.printStackTrace();
									}
								}
							});
						}

						br.close();
					}

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void setListener()
	{

		iv_open.setOnClickListener(this);
		iv_collection.setOnClickListener(this);
		iv_user.setOnClickListener(this);
	}

	private void setInit()
	{

		iv_open = (ImageView) findViewById(R.id.iv_open);
		iv_collection = (ImageView) findViewById(R.id.iv_collection);
		iv_user = (ImageView) findViewById(R.id.iv_user);
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{

		case R.id.iv_collection:
			startActivity(new Intent().setClass(Act_Root_Function.this, Act_Function_Collection.class));
			break;
		case R.id.iv_open:
			startActivity(new Intent().setClass(Act_Root_Function.this, Act_Function_Open.class));
			break;
		case R.id.iv_user:
			startActivity(new Intent().setClass(Act_Root_Function.this, Act_Function_User.class));
			break;

		default:
			break;
		}

	}
}
