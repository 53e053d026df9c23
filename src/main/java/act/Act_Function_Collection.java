/*
 * Shows the signed-in user's favourites list and lets the user switch it between play and delete
 * mode. onCreate resets the shared collection mode to play, makes sure App.al_IC exists, binds the
 * views and then fetches the list on a background thread. The fetch sends App.currentUserCookie
 * with a GET request and refills App.al_IC from the "datas" array when "statu" is "1". Afterwards
 * it always installs a new Adp_LV_Collection on the main thread, whether the request worked or
 * not. The edit toggle flips App.currentActionCollection and asks the adapter to redraw.
 */
package act;

import adp.Adp_LV_Collection;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.App;

import com.example.aplayer.R;

import info.Info_Collection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_Function_Collection extends Activity implements OnClickListener
{

	private ListView		lv_list;
	private LinearLayout	ll_title;
	private TextView		tv_editor;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_function_collection);

		// Each visit starts in play mode, whatever mode an earlier visit left behind.
		App.currentActionCollection = App.ACTION_COLLECTION_PLAY;

		// The list is created only once, so later visits reuse it; if a later fetch fails, the
		// entries from an earlier visit are what the adapter shows.
		if (App.al_IC == null)
			App.al_IC = new ArrayList<Info_Collection>();

		// Views must be looked up before the listeners and the fetch's finally block use them.
		setInit();
		setListener();
		setAdapter();

	}

	private void setAdapter()
	{

		new Thread()
		{

			@Override
			public void run()
			{

				try
				{

					// Asks for up to 1000 favourites on a single page; any entries past that are
					// not loaded.
					HttpURLConnection huc = (HttpURLConnection) new URL(App.getPostUrl() + "server/?r=www/default/pc&do=fav&method=get&persize=1000&page=1").openConnection();
					huc.setRequestMethod("GET");
					huc.setRequestProperty("cookie", App.currentUserCookie);
					huc.setConnectTimeout(10000);
					if (huc.getResponseCode() == 200)
					{
						BufferedReader br = new BufferedReader(new InputStreamReader(huc.getInputStream(), "utf-8"));
						// Only the first line of the body is read, so the whole JSON reply must
						// sit on one line.
						String line = br.readLine();
						System.out.println("收藏：" + line);

						JSONObject jo = new JSONObject(line);
						if (jo.getString("statu").equals("1"))
						{

							// The list is cleared only after a successful status, so a failed
							// reply leaves the earlier entries in place.
							App.al_IC.clear();
							JSONArray ja = (JSONArray) jo.get("datas");

							JSONObject jo_ic;
							for (int x = 0; x < ja.length(); x++)
							{
								jo_ic = ja.getJSONObject(x);
								System.out.println(jo_ic.getString("name"));
								// Every entry must carry all six string keys; a missing key
								// throws, the outer catch ends the loop, and the list keeps only
								// the entries added before it.
								App.al_IC.add(new Info_Collection(jo_ic.getString("name"), jo_ic.getString("hash"), jo_ic.getString("index"), jo_ic.getString("ct"), jo_ic.getString("engineID"), jo_ic.getString("id")));
							}

						}
						else
						{
							// Toasts must be shown on the main thread, so the server's message is
							// posted there.
							runOnUiThread(new Runnable()
							{

								@Override
								public void run()
								{

									try
									{
										App.makeToast(jo.getString("msg"), Toast.LENGTH_SHORT);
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
				finally
				{
					//请求结束后在主线程设置列表适配器
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{

							// The adapter is stored in App so that onClick can reach it for
							// notifyDataSetChanged; until this runs it is null, which the check in
							// onClick allows for.
							App.adp_lv_v = new Adp_LV_Collection(getApplicationContext(), App.al_IC);
							lv_list.setAdapter(App.adp_lv_v);
						}
					});
				}
			}
		}.start();
	}

	private void setListener()
	{

		tv_editor.setOnClickListener(this);
		ll_title.setOnClickListener(this);
	}

	private void setInit()
	{

		tv_editor = (TextView) findViewById(R.id.tv_editor);
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		lv_list = (ListView) findViewById(R.id.lv_list);
	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{

		case R.id.ll_title:
			finish();
			break;

		case R.id.tv_editor:
			// The button's own label holds the toggle state: "编辑" means play mode is active, so a
			// tap switches to delete mode and relabels the button "完成".
			if (tv_editor.getText().toString().equals("编辑"))
			{
				App.currentActionCollection = App.ACTION_COLLECTION_DELETE;
				tv_editor.setText("完成");
			}
			else
			{
				App.currentActionCollection = App.ACTION_COLLECTION_PLAY;
				tv_editor.setText("编辑");
			}
			if (App.adp_lv_v != null) // 列表尚未取回时还没有适配器
				App.adp_lv_v.notifyDataSetChanged();
			break;

		default:
			break;
		}

	}

}
