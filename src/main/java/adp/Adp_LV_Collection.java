/*
 * Backs a ListView of collection entries. Each row shows the entry name and, as its action label,
 * the current value of App.currentActionCollection. Tapping the label either opens Act_Player with
 * that entry or deletes the entry on the server. A delete runs on a background thread that sends a
 * GET with App.currentUserCookie and reads a one-line JSON reply. It then posts to the main looper
 * to change the shared App.al_IC list and refresh App.adp_lv_v.
 */
package adp;

import act.Act_Player;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

import org.json.JSONObject;

public class Adp_LV_Collection extends BaseAdapter {

	private Context context;
	private ArrayList<Info_Collection> infoList;
	/**
	 * Reassigned on every getView call, so it only refers to the holder of the row being bound at
	 * that moment.
	 */
	ViewHolder viewHolder ;
	
	public Adp_LV_Collection(Context context, ArrayList<Info_Collection> infoList) {
		this.context = context;
		this.infoList = infoList;
	}

	@Override
	public int getCount() {
		return infoList.size();
	}

	@Override
	public Object getItem(int position) {
		return infoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so the ids of later rows shift when an entry is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView , ViewGroup parent) {
		
		// A row is inflated only when the ListView has no recycled view to hand back; recycled
		// rows keep their holder in the tag, which skips the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adp_lv_collection , null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_action = (TextView) convertView.findViewById(R.id.tv_action);
			convertView.setTag(viewHolder);
		} else {viewHolder = (ViewHolder) convertView.getTag();}
		
		if (infoList != null) {

			final Info_Collection info = infoList.get(position);
			
			viewHolder.tv_name.setText(info.getName());
			// The label is read when the row is bound, so after App.currentActionCollection
			// changes, rows show the new label only once the list is refreshed.
			viewHolder.tv_action.setText(App.currentActionCollection);
			
			viewHolder.tv_action.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The mode is checked again when the label is tapped; a value that is neither
					// constant makes the tap do nothing.
					if (App.currentActionCollection.equals(App.ACTION_COLLECTION_PLAY)) {
						// FLAG_ACTIVITY_NEW_TASK lets startActivity run when context is not an
						// Activity.
						context.startActivity(new Intent()
						.putExtra("Info_Collection", info)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
						.setClass(context, Act_Player.class));
					} else if (App.currentActionCollection.equals(App.ACTION_COLLECTION_DELETE)) {
						deleteCollectionDirectory(info);
					}
				}
			});
		}

		return convertView;
	}
	
	class ViewHolder {
		TextView tv_name ;
		TextView tv_action ;
	}
	
	//删除收藏夹
	private void deleteCollectionDirectory(final Info_Collection info) {
		new Thread(){
			public void run() {						

				try {
					
					URL url = new URL(App.getPostUrl() + "server/?r=www/default/pc&do=fav&method=del&id=" + info.getId());
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");	
					conn.setRequestProperty("cookie", App.currentUserCookie);
					conn.setConnectTimeout(10000);
					// Any status other than 200 ends the call with no message and no list change;
					// only the first line of the body is read and parsed.
					if (conn.getResponseCode() == 200) {
						BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream() , "utf-8"));
						String str = reader.readLine();
						reader.close();
						System.out.println("删除：" + str);
						final JSONObject jsonObject = new JSONObject(str);
						// the toast and the list change belong on the main thread
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								// A statu other than "1" shows the server's msg text.
								if(!jsonObject.optString("statu").equals("1")){
									Toast.makeText(context , jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();	
								}
								App.al_IC.remove(info);
								App.adp_lv_v.notifyDataSetChanged();
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}.start();
		
	}

}
