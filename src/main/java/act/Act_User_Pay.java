/*
 * VIP purchase screen with four price rows. Each onStart fetches the price table on a background
 * thread, and setView writes one "months月/price元" label per row on the UI thread, keeps the list
 * in al_vip and re-applies the current choice. Row taps set App.goodsPayId (0–3), from which
 * App.goodsPayTime, the selection icons, App.goodsDescript and App.goodsPrice are derived. On a
 * worker thread, the pay button creates a payment order and fetches agent payment info, then opens
 * Act_Pay_ZFB with both, or shows a toast if either is null.
 */
package act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.App;

import com.example.aplayer.R;

import info.Info_AgentZFBInfo;
import info.Info_CreatePayForm;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pay.zfb.Act_Pay_ZFB;

public class Act_User_Pay extends Activity implements OnClickListener {
	private LinearLayout ll_title;
	private RelativeLayout rl_pay1;
	private RelativeLayout rl_pay2;
	private RelativeLayout rl_pay3;
	private RelativeLayout rl_pay4;
	private Button bt_payAtOnce;
	private ImageView iv_price1;
	private ImageView iv_price2;
	private ImageView iv_price3;
	private ImageView iv_price4;
	private TextView tv_price1;
	private TextView tv_price2;
	private TextView tv_price3;
	private TextView tv_price4;
	/**
	 * Index i of both arrays is row rl_pay(i+1) and matches the App.goodsPayId value that row
	 * sets.
	 */
	private ImageView[] iv_currentPayWay;
	private TextView[] tv_currentPayWay;
	/**
	 * The list index follows App.goodsPayId. The fetch thread started in onStart and setView on
	 * the UI thread both write it, and row taps read it.
	 */
	ArrayList<HashMap<String, String>> al_vip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_user_pay);
		setInit();
		setListener();
		// Must follow setInit: the arrays copy the view references present at this moment, so
		// running it earlier would fill them with nulls.
		setViewArray();
	}

	/**
	 * Prices are fetched again on every onStart. al_vip stays null until the prices are shown, and
	 * until then row taps fall back to defaults.
	 */
	protected void onStart() {
		new Thread() {
			public void run() {
				// On any failure getVipPriceForm returns null, so a failed refetch replaces an
				// earlier list with null, and row taps go back to the 1-month default.
				al_vip = getVipPriceForm();
				super.run();
			}
		}.start();
		super.onStart();
	}

	private ArrayList<HashMap<String, String>> getVipPriceForm() {
		try {
			HttpURLConnection huc = (HttpURLConnection) new URL(App
					.getPostUrl()
					+ App.PAY_PRICE_TABLE)
					.openConnection();
			huc.setRequestMethod("GET");
			huc.setRequestProperty("x-requested-with", "XMLHttpRequest");
			huc.setConnectTimeout(10000);
			// A non-200 status falls through to return null without any toast.
			if (huc.getResponseCode() == 200) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						huc.getInputStream(), "utf-8"));
				final String line = br.readLine();
				br.close();
				if (new JSONObject(line).getString("statu").equals("1")) {
					JSONArray ja = new JSONObject(line).getJSONArray("datas");
					ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
					// each map holds a single entry: months -> price
					for (int x = 0; x < ja.length(); x++) {
						JSONObject j_p = (JSONObject) ja.get(x);
						HashMap<String, String> hm = new HashMap<String, String>();
						// time holds the months and price the amount, both kept as strings; rows
						// with equal months stay separate because each has its own map.
						hm.put(j_p.getString("time"), j_p.getString("price"));
						list.add(hm);
					}
					// The UI update is posted from here, before the list is returned, so it stores
					// the list in al_vip itself.
					setView(list);
					return list;
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								App.makeToast(new JSONObject(line)
										.getString("msg"), Toast.LENGTH_SHORT);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void setView(final ArrayList<HashMap<String, String>> al_vip) {
		runOnUiThread(new Runnable() {
			public void run() {
				// The table must hold at most four entries, one per row; with fewer entries, the
				// remaining rows keep their layout text.
				for (int x = 0; x < al_vip.size(); x++) {
					HashMap<String, String> hm = al_vip.get(x);
					Iterator<Entry<String, String>> i = hm.entrySet()
							.iterator();
					Entry<String, String> e = i.next();
					tv_currentPayWay[x].setText(e.getKey() + "月/"
							+ e.getValue() + "元");
				}
				// Assigned before the next calls because getGoodsPayTime and setPayInfo read the
				// field and skip their lookups while it is null. App.goodsPayId must also be below
				// the list size.
				Act_User_Pay.this.al_vip = al_vip;
				App.goodsPayTime = getGoodsPayTime(App.goodsPayId);
				setCurrentPayWay(iv_currentPayWay);
				setPayInfo();
			}
		});
	}

	private void setViewArray() {
		iv_currentPayWay = new ImageView[] { iv_price1, iv_price2, iv_price3,
				iv_price4 };
		tv_currentPayWay = new TextView[] { tv_price1, tv_price2, tv_price3,
				tv_price4 };
	}

	private void setListener() {
		rl_pay1.setOnClickListener(this);
		rl_pay2.setOnClickListener(this);
		rl_pay3.setOnClickListener(this);
		rl_pay4.setOnClickListener(this);
		ll_title.setOnClickListener(this);
		bt_payAtOnce.setOnClickListener(this);
	}

	private void setInit() {
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		rl_pay1 = (RelativeLayout) findViewById(R.id.rl_pay1);
		rl_pay2 = (RelativeLayout) findViewById(R.id.rl_pay2);
		rl_pay3 = (RelativeLayout) findViewById(R.id.rl_pay3);
		rl_pay4 = (RelativeLayout) findViewById(R.id.rl_pay4);
		bt_payAtOnce = (Button) findViewById(R.id.bt_payAtOnce);
		iv_price1 = (ImageView) findViewById(R.id.iv_price1);
		iv_price2 = (ImageView) findViewById(R.id.iv_price2);
		iv_price3 = (ImageView) findViewById(R.id.iv_price3);
		iv_price4 = (ImageView) findViewById(R.id.iv_price4);
		tv_price1 = (TextView) findViewById(R.id.tv_price1);
		tv_price2 = (TextView) findViewById(R.id.tv_price2);
		tv_price3 = (TextView) findViewById(R.id.tv_price3);
		tv_price4 = (TextView) findViewById(R.id.tv_price4);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title:
			finish();
			break;
		case R.id.rl_pay1:
			// Rows 1–4 set ids 0–3. The id is stored first because each of the three calls after
			// it reads App.goodsPayId.
			App.goodsPayId = 0;
			App.goodsPayTime = getGoodsPayTime(App.goodsPayId);
			setCurrentPayWay(iv_currentPayWay);
			setPayInfo();
			break;
		case R.id.rl_pay2:
			App.goodsPayId = 1;
			App.goodsPayTime = getGoodsPayTime(App.goodsPayId);
			setCurrentPayWay(iv_currentPayWay);
			setPayInfo();
			break;
		case R.id.rl_pay3:
			App.goodsPayId = 2;
			App.goodsPayTime = getGoodsPayTime(App.goodsPayId);
			setCurrentPayWay(iv_currentPayWay);
			setPayInfo();
			break;
		case R.id.rl_pay4:
			App.goodsPayId = 3;
			App.goodsPayTime = getGoodsPayTime(App.goodsPayId);
			setCurrentPayWay(iv_currentPayWay);
			setPayInfo();
			break;
		case R.id.bt_payAtOnce:
			// Both requests run one after the other on this thread. A null from either one,
			// whether from the network, the HTTP status, statu or the JSON, gives the generic
			// failure toast.
			new Thread() {
				public void run() {
					// The month count, e.g. 3 for a row keyed "3", is appended straight after
					// App.PAY_CREATE_form.
					Info_CreatePayForm i_cpf = createPayForm(App.goodsPayTime
							+ "");
					Info_AgentZFBInfo i_azi = getAgentZfbInfo();
					System.out.println("Info_CreatePayForm-->" + i_cpf);
					System.out.println("Info_AgentZFBInfo-->" + i_azi);
					if (i_cpf == null || i_azi == null) {
						runOnUiThread(new Runnable() {
							public void run() {
								App.makeToast("服务端或网络出现故障！", Toast.LENGTH_SHORT);
							}
						});
					} else {
						// Both info objects travel as intent extras, so they must be Serializable
						// or Parcelable.
						startActivity(new Intent().putExtra("ID_SIGN", i_cpf)
								.putExtra("AGENT_INFO", i_azi).setClass(
										getApplicationContext(),
										Act_Pay_ZFB.class));
					}
				}
			}.start();
			break;
		}
	}

	/**
	 * Fetches with the session cookie and returns pid and account from data. It returns null on a
	 * non-200 status, on a statu other than "1" (after toasting msg), or on any exception.
	 */
	private Info_AgentZFBInfo getAgentZfbInfo() {
		try {
			HttpURLConnection huc = (HttpURLConnection) new URL(App
					.getPostUrl()
					+ App.PAY_AGENT_INFO)
					.openConnection();
			huc.setRequestMethod("GET");
			huc.setRequestProperty("x-requested-with", "XMLHttpRequest");
			huc.setRequestProperty("cookie", App.currentUserCookie);
			huc.setConnectTimeout(10000);
			System.out.println(huc.getURL());
			if (huc.getResponseCode() == 200) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						huc.getInputStream(), "utf-8"));
				final String line = br.readLine();
				br.close();
				System.out.println(line);
				if (new JSONObject(line).getString("statu").equals("1")) {
					JSONObject jo = new JSONObject(line).getJSONObject("data");
					return new Info_AgentZFBInfo(jo.getString("pid"), jo
							.getString("account"));
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								App.makeToast(new JSONObject(line)
										.getString("msg"), Toast.LENGTH_SHORT);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Keys of al_vip are months, e.g. an entry {"6":"60"} gives 6, and while al_vip is null the
	 * result is 1. The key must parse as an int, and goodsPayId must index the list.
	 */
	private int getGoodsPayTime(int goodsPayId) {
		int base = 1;
		if (al_vip != null) {
			HashMap<String, String> hm = al_vip.get(goodsPayId);
			Iterator<Entry<String, String>> i = hm.entrySet().iterator();
			Entry<String, String> e = i.next();
			base = Integer.parseInt(e.getKey());
		}
		return base;
	}

	/**
	 * The query carries the month count, then App.goodsName and App.goodsDescript URL-encoded as
	 * alipay[subject] and alipay[body]; goodsDescript is whatever setPayInfo last left. All nine
	 * data fields must be present, or the JSONException leads to null.
	 */
	private Info_CreatePayForm createPayForm(String payWayId) {
		try {
			HttpURLConnection huc = (HttpURLConnection) new URL(App
					.getPostUrl()
					+ App.PAY_CREATE_form
					+ payWayId
					+ "&alipay[subject]="
					+ URLEncoder.encode(App.goodsName, "utf-8")
					+ "&alipay[body]="
					+ URLEncoder.encode(App.goodsDescript, "utf-8") + "&_s=app")
					.openConnection();
			huc.setRequestMethod("GET");
			huc.setRequestProperty("x-requested-with", "XMLHttpRequest");
			huc.setRequestProperty("cookie", App.currentUserCookie);
			huc.setConnectTimeout(10000);
			System.out.println(huc.getURL());
			if (huc.getResponseCode() == 200) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						huc.getInputStream(), "utf-8"));
				final String line = br.readLine();
				br.close();
				System.out.println(line);
				if (new JSONObject(line).getString("statu").equals("1")) {
					JSONObject jo = new JSONObject(line).getJSONObject("data");
					return new Info_CreatePayForm(jo.getString("money"), jo
							.getString("rechargetime"), jo
							.getString("createtime"), jo
							.getString("finishtime"), jo.getString("uid"), jo
							.getString("step"), jo.getString("id"), jo
							.getString("sn"), jo.getString("payInfo"));
				} else {
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								App.makeToast(new JSONObject(line)
										.getString("msg"), Toast.LENGTH_SHORT);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * For entry {"6":"60"} this sets goodsDescript to 6月/60元 and goodsPrice to 60元; nothing
	 * changes while al_vip is null.
	 */
	private void setPayInfo() {
		if (al_vip != null) {
			HashMap<String, String> hm = al_vip.get(App.goodsPayId);
			Iterator<Entry<String, String>> i = hm.entrySet().iterator();
			Entry<String, String> e = i.next();
			App.goodsDescript = e.getKey() + "月/" + e.getValue() + "元";
			App.goodsPrice = e.getValue() + "元";
		}
	}

	/**
	 * Marks only the icon at App.goodsPayId as selected; an id outside 0–3 leaves all four icons
	 * unselected.
	 */
	private void setCurrentPayWay(ImageView[] iv_currentPayWay) {
		for (int x = 0; x < iv_currentPayWay.length; x++) {
			if (x == App.goodsPayId) {
				iv_currentPayWay[App.goodsPayId]
						.setImageResource(R.drawable.select_yes);
			} else {
				iv_currentPayWay[x].setImageResource(R.drawable.select_no);
			}
		}
	}
}
