/*
 * Holds process-wide state as static fields that other classes read and write directly. This state
 * covers the server base URL and relative endpoint paths, the logged-in user, cookie and VIP
 * status, and playback values for the current video. It also holds the collection list with its
 * adapter and the details of a pending payment. Requests are built by joining getPostUrl() with an
 * endpoint constant. makeToast shows a custom-styled toast through one shared Toast instance and
 * does nothing until context is set. Nothing here saves these values, so they exist only while the
 * process runs.
 */
package app;

import adp.Adp_LV_Collection;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.aplayer.R;

import info.Info_Collection;

import java.util.ArrayList;

public class App extends Application {

	/**
	 * Adp_LV_Collection's delete callback removes entries here on the main thread and then
	 * refreshes adp_lv_v, so both fields must be set before a delete reply arrives.
	 */
	public static ArrayList<Info_Collection> al_IC; // 收藏夹列表
	public static Adp_LV_Collection adp_lv_v; // 用户收藏夹，供删除与添加视频时 listView刷新
	
	/**
	 * This class never assigns it; until some caller does, makeToast shows nothing.
	 */
	public static Context context;
	private static Toast toast;

	public static boolean autoLogin;// 自动登录
	public static boolean rememberSecret;// 记住密码

	private static String sp_properties = "properties";
	/**
	 * The endpoint constants below are relative paths appended straight to this value, so it has
	 * to end with a slash.
	 */
	private static String postUrl = "http://www.movieapp.example/";
	
	//URL地址
	public static final String URL_VERIFICATION_CODE = "server/?r=default/verfy";//验证码地址
	/**
	 * The trailing '&' (and the trailing '=' on PAY_GET_FORM and PAY_CREATE_form) means callers
	 * append more query text to these paths.
	 */
	public static final String URL_REGISTER = "server/?r=www/user/register&";//注册地址
	public static final String URL_LOGIN = "server/?r=www/user/login";//登陆地址
	public static final String URL_GET_SECRET = "server/?r=www/user/forgetpwd";//找回密码地址
	public static final String URL_ALTER_SECRET = "server/?r=www/user/pwd";//修改密码地址
	
	public static final String PAY_PRICE_TABLE = "server/?r=www/default/pc&do=getRecharge";//会员列表
	public static final String PAY_GET_FORM = "server/?r=www/default/pc&do=getOrder&orderId=";//获取表单地址
	public static final String PAY_CREATE_form = "server/?r=www/user/recharge&do=recharge&f[time]=";//创建表单地址
	public static final String PAY_AGENT_INFO = "server/?r=www/default/pc&do=getAlipay";//支付接口
	
	public static final String VERSION_UPDATE = "server/?r=www/default/pc&do=appversion";//版本更新
	
	//当前视频id&当前线路&是否收藏
	public static long currentId;

	public static String currentVideoName = "";
	public static String currentIndex;
	public static boolean userLoggedOut; // 用户已返回登录页，此时不再自动登录
	public static String currentUser;
	public static String currentUserCookie;

	private static String user;
	private static String password;

	public static String isVip; // 是否开通 Vip
	public static String currentVipExpire; // vip 到期时间
	public static String currentEngineId = "1"; // 默认第一条线路

	public static boolean isCollection; // 是否收藏
	/**
	 * The collection adapter shows this as each row's label and compares it with
	 * ACTION_COLLECTION_PLAY or ACTION_COLLECTION_DELETE when a label is tapped.
	 */
	public static String currentActionCollection; // 用户收藏夹按钮的状态

	public static final String ACTION_COLLECTION_PLAY = "播放";
	public static final String ACTION_COLLECTION_DELETE = "删除";

	public static String currentHash;
	public static long currentPostion;
	public static int currentVolume;
	public static int currentPlayState;

	public static float currentAlpha = 0; // 当前Alpha值

	public static int screenWidth; // 屏幕宽度
	
	
	//当前支付商品的信息
	public static String goodsName = "APP会员充值";
	public static String goodsDescript = "";
	/**
	 * The price is kept as text.
	 */
	public static String goodsPrice = "0";
	public static int goodsPayId = 0;
	public static int goodsPayTime = 1;
	
	//版本更新
	public static int currentVersionCode;//当前版本号
	public static String currentVersionName;//当前版本名称

	public static String getUserName() {
		return user;
	}

	public static void setUser(String user) {
		App.user = user;
	}

	public static String getPassword() {
		return password;
	}

	public static void setPassword(String password) {
		App.password = password;
	}

	public static int getUseCount() {
		return useCount;
	}

	public static String getPostUrl() {
		return postUrl;
	}

	public static void setPostUrl(String postUrl) {
		App.postUrl = postUrl;
	}

	public static void setUseCount(int useCount) {
		App.useCount = useCount;
	}

	private static int useCount;

	public static String getSp_properties() {
		return sp_properties;
	}

	public static void setSp_properties(String sp_properties) {
		App.sp_properties = sp_properties;
	}

	@SuppressLint("InflateParams")
	public static void makeToast(String msg, int time) {

		// The Toast is created once and then reused; every call inflates a fresh view for it.
		if (context != null && toast == null) {
			toast = new Toast(context);
		}
		if (toast != null && context != null) {
			View view = LayoutInflater.from(context).inflate(R.layout.toast_style_yellow, null);
			TextView tv_toast = (TextView) view.findViewById(R.id.tv_toast);
			tv_toast.setText(msg);
			toast.setView(view);
			// time goes straight to setDuration, so callers pass Toast.LENGTH_SHORT or
			// Toast.LENGTH_LONG.
			toast.setDuration(time);
			toast.show();
		}
		System.out.println(context);
		System.out.println(toast);
	}

}
