/*
 * Shows the goods details held in App's static goodsName, goodsDescript and goodsPrice, which the
 * previous screen must already have set. On a tap it sends the order string to PayTask on a worker
 * thread. getResultMessage reduces the SDK's raw answer to a status code, and the matching message
 * appears as a toast on the UI thread.
 */
package pay.zfb;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.App;

import com.alipay.sdk.app.PayTask;
import com.example.aplayer.R;

import info.Info_CreatePayForm;

/**
 * Payment screen: shows the goods chosen on Act_User_Pay and hands the order's payInfo (the extra
 * "ID_SIGN") to the Alipay SDK.
 */
public class Act_Pay_ZFB extends Activity implements OnClickListener {
	private TextView productName;
	private TextView productDescript;
	private TextView productPrice;
	private Button pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_pay_zfb);
		setInit();
		pay.setOnClickListener(this);
		productName.setText(App.goodsName);
		productDescript.setText(App.goodsDescript);
		productPrice.setText(App.goodsPrice);
	}

	private void setInit() {
		productName = (TextView) findViewById(R.id.productName);
		productDescript = (TextView) findViewById(R.id.productDescript);
		productPrice = (TextView) findViewById(R.id.productPrice);
		pay = (Button) findViewById(R.id.pay);
	}

	public void onClick(View v) {
		// The extra is read on every tap, so each tap starts a new thread that submits the same
		// order again.
		final String payInfo = ((Info_CreatePayForm) getIntent().getSerializableExtra("ID_SIGN")).getPayInfo();
		// PayTask.pay blocks until the payment ends, so it runs off the main thread.
		new Thread() {
			public void run() {
				final String result = new PayTask(Act_Pay_ZFB.this).pay(payInfo, true);
				// Toasts must be shown from the UI thread, so the result is posted back with
				// runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						App.makeToast(getResultMessage(result), Toast.LENGTH_SHORT);
					}
				});
			}
		}.start();
	}

	/** Reads resultStatus={...} from the SDK's answer: 9000 paid, 8000 being confirmed, else not paid. */
	private String getResultMessage(String result) {
		// Example: for "resultStatus={6001};memo={...}", start lands just after the opening brace,
		// the text up to the next closing brace is "6001", and the not-paid message is returned.
		int start = result.indexOf("resultStatus={") + "resultStatus={".length();
		String status = result.substring(start, result.indexOf("}", start));
		if (status.equals("9000")) {
			return "支付成功";
		} else if (status.equals("8000")) {
			return "支付结果确认中";
		}
		return "支付失败";
	}
}
