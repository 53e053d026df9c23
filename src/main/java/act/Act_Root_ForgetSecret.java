/*
 * Requests a password-reset email for the typed account. The click handler trims the input and
 * rejects it with a toast if it is empty or lacks the required mail domain. Otherwise it posts a
 * form-encoded forgetpwd request on a background thread. The single-line JSON reply is parsed on
 * the main thread: a numeric statu of 1 shows a sent-to-mailbox toast, and anything else shows the
 * server's msg.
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

public class Act_Root_ForgetSecret extends Activity implements OnClickListener
{

	private EditText	et_user;
	private Button		bt_getSecret;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_root_forgetsecret);
		
		setInit();
		setListener();
	}

	private void setListener()
	{

		bt_getSecret.setOnClickListener(this);
	}

	private void setInit()
	{

		et_user = (EditText) findViewById(R.id.et_user);
		bt_getSecret = (Button) findViewById(R.id.bt_getSecret);
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{

		case R.id.bt_getSecret:
			String user = et_user.getText().toString().trim();

			// isEmpty runs first, so an empty name gets only the empty-account toast and not the
			// mail-domain one as well; each helper shows its own toast when its check fails.
			if (!isEmpty(user))
				if (isQQEmail(user))
					postUserToGetSecret(user);
			break;

		}

	}

	private void postUserToGetSecret(final String user)
	{

		new Thread()
		{

			@Override
			public void run()
			{

				try
				{

					HttpURLConnection huc = (HttpURLConnection) new URL(App.getPostUrl() + App.URL_GET_SECRET).openConnection();
					huc.setRequestMethod("POST");
					huc.setRequestProperty("x-requested-with", "XMLHttpRequest");
					huc.setConnectTimeout(10000);

					huc.setDoInput(true);
					huc.setDoOutput(true);

					PrintWriter pw = new PrintWriter(new OutputStreamWriter(huc.getOutputStream(), "UTF-8"), true);
					// The field name is the URL-encoded form of f[username], and the user value is
					// encoded too, so characters such as @ or & can't break the form body.
					pw.println("f%5Busername%5D=" + URLEncoder.encode(user, "UTF-8") + "&do=forgetpwd&_s=pc");
					// Closing the writer ends the request body, and the reply can only be read
					// after that.
					pw.close();

					BufferedReader br = new BufferedReader(new InputStreamReader(huc.getInputStream(), "utf-8"));

					final String line = br.readLine();
					br.close();

					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{

							try
							{
								// The cast needs statu to arrive as a JSON number; a string "1"
								// throws ClassCastException, which is only logged, so no toast
								// appears.
								if ((Integer) new JSONObject(line).get("statu") == 1)
									Toast.makeText(getApplicationContext(), "已发送至邮箱,赶快查收！", Toast.LENGTH_SHORT).show();
								else
									App.makeToast(new JSONObject(line).get("msg") + "", Toast.LENGTH_SHORT);
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					});
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Compares against the lower-cased name, so a domain typed in capitals still passes; a failure
	 * shows its own toast.
	 */
	private boolean isQQEmail(String user)
	{

		boolean result = false;
		if (user.toLowerCase().endsWith("@qq.com"))
		{
			result = true;
		}
		else
			App.makeToast("请输入QQ邮箱账号！", Toast.LENGTH_SHORT);

		return result;
	}

	/**
	 * Expects an already trimmed string, and only an exactly empty one counts.
	 */
	private boolean isEmpty(String user)
	{

		boolean result = false;
		if (user.equals(""))
		{
			result = true;
			App.makeToast("账户不能为空！", Toast.LENGTH_SHORT);
		}
		return result;
	}

}
