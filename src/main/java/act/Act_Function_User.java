/*
 * Shows the signed-in account name and VIP expiry date from App fields filled at login, and routes
 * its buttons to the pay and password-change screens. The log-out button sets App.userLoggedOut
 * before it returns to Act_Root_Login with FLAG_ACTIVITY_CLEAR_TOP, and that screen reads the flag
 * to skip auto-login once.
 */
package act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.App;

import com.example.aplayer.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Act_Function_User extends Activity implements OnClickListener
{

	LinearLayout	ll_title;
	Button			bt_pay;
	Button			bt_alterSecret;
	Button			bt_backLogin;

	TextView		tv_user_value;
	TextView		tv_vip_value;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_function_user);

		setInit();
		setListener();
		setViewValue();
	}

	@SuppressLint("SimpleDateFormat")
	private void setViewValue()
	{

		// Both values come from App fields that Act_Root_Login sets on a successful login. For
		// example, a viptime of 1500000000 becomes 1500000000000 ms before it is formatted, and a
		// non-numeric value makes parseLong throw.
		tv_user_value.setText(App.currentUser);
		// viptime 为秒级时间戳，补三个 0 转为毫秒
		tv_vip_value.setText(new SimpleDateFormat("yyyy-MM-dd到期").format(new Date(Long.parseLong(App.currentVipExpire + "000"))));

	}

	private void setListener()
	{

		bt_pay.setOnClickListener(this);
		bt_alterSecret.setOnClickListener(this);
		bt_backLogin.setOnClickListener(this);
		ll_title.setOnClickListener(this);
	}

	private void setInit()
	{

		ll_title = (LinearLayout) findViewById(R.id.ll_title);

		bt_pay = (Button) findViewById(R.id.bt_pay);
		bt_alterSecret = (Button) findViewById(R.id.bt_alterSecret);
		bt_backLogin = (Button) findViewById(R.id.bt_backLogin);

		tv_user_value = (TextView) findViewById(R.id.tv_user_value);
		tv_vip_value = (TextView) findViewById(R.id.tv_vip_value);
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{

		case R.id.ll_title:
			finish();
			break;
		case R.id.bt_pay:
			startActivity(new Intent().setClass(Act_Function_User.this, Act_User_Pay.class));
			break;
		case R.id.bt_alterSecret:
			startActivity(new Intent().setClass(Act_Function_User.this, Act_User_AlterSecret.class));
			break;
		case R.id.bt_backLogin:
			// Act_Root_Login.setView reads this flag and then resets it, so the login screen does
			// not log straight back in when auto-login is on.
			App.userLoggedOut = true;
			// If an Act_Root_Login is already in the task, CLEAR_TOP closes the activities above
			// it and, with the default launch mode, recreates it, so its onCreate and setView run
			// again.
			startActivity(new Intent().setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setClass(Act_Function_User.this, Act_Root_Login.class));
			break;

		}

	}
}
