/*
 * Lets the user type a resource link and opens Act_Player with it under the "link" extra; tapping
 * the title bar closes the screen. onClick reads and trims the field on every click, before it
 * checks which view was tapped.
 */
package act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.App;

import com.example.aplayer.R;

public class Act_Function_Open extends Activity implements OnClickListener
{

	private LinearLayout	ll_title;
	private TextView		tv_parse;
	private TextView		tv_previewSeed;
	private EditText		et_link;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_function_open);

		setInit();
		setListener();

	}

	private void setListener()
	{

		ll_title.setOnClickListener(this);
		tv_parse.setOnClickListener(this);
		tv_previewSeed.setOnClickListener(this);
	}

	private void setInit()
	{

		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		tv_parse = (TextView) findViewById(R.id.tv_parse);
		tv_previewSeed = (TextView) findViewById(R.id.tv_previewSeed);
		et_link = (EditText) findViewById(R.id.et_link);
	}

	@Override
	public void onClick(View v)
	{

		String link = et_link.getText().toString().trim();

		switch (v.getId())
		{

		case R.id.ll_title:
			finish();
			break;

		case R.id.tv_parse:
			// getText().toString() does not return null here, so the empty-string test is the one
			// that rejects a blank entry; because trim ran first, spaces alone also count as
			// blank.
			if (link == null || link.equals(""))
				App.makeToast("请先填写资源链接!", Toast.LENGTH_SHORT);
			else
				startActivity(new Intent().putExtra("link", link).setClass(Act_Function_Open.this, Act_Player.class));
			break;

		default:
			break;
		}

	}

}
